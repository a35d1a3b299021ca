/*
 * Guesses the character set of a URL, a file or the first bytes of a stream with the cpdetector
 * library, and checks whether a pair of bytes falls within the ranges tested for GB2312, GBK or
 * BIG5. All three detectCharset overloads get the same detector proxy from prepareDetector, which
 * registers the detectors on the first call only. Each overload returns the name of the Charset
 * the proxy reports and logs it at debug level. The main method prints the byte-pair checks for
 * three sample characters.
 */
package com.calbedor.cis4.util;

import cpdetector.io.ASCIIDetector;
import cpdetector.io.CodepageDetectorProxy;
import cpdetector.io.JChardetFacade;
import cpdetector.io.ParsingDetector;
import cpdetector.io.UnicodeDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * 编码工具类<br>
 * 使用cpdetector.jar做编码的探测<br>
 * 用法示例<br>
 * String charset = EncodingUtil.detectCharset(url);<br>
 * String charset = EncodingUtil.detectCharset(file);<br>
 * String charset = EncodingUtil.detectCharset(in,8192);<br>
 */
public class EncodingUtil {

	private static final Logger logger = Logger.getLogger(EncodingUtil.class);

	/**
	 * Both the byte counts and the pair checks depend on the platform default charset that
	 * getBytes uses, so the output differs between machines.
	 */
	public static void main(String[] args) {

		String sGB = "爱";
		String sGBK = "愛";

		String sBIG5 = "稲";
		
		byte[] sChars =(byte[]) null;

		try{
			String sss="wrwer士大夫wegwg,.,/34234]234,23,./34";
			// String.length counts chars, while the array length counts encoded bytes, so the two
			// printed numbers differ for any non-ASCII text.
			byte[] aa=sss.getBytes();
			
			System.out.println(sss.length()+" "+aa.length);
		
		}catch(Exception ex){
			
		}
		
		// Only the first two encoded bytes are tested, which assumes each sample character encodes
		// to at least two bytes.
		sChars = sGB.getBytes();
		System.out.println(new StringBuilder(sGB)
				.append(" is ")
				.append(isGB2312(sChars[0], sChars[1]))
				.append(" for GB2312;")
				.append(isGBK(sChars[0], sChars[1]))
				.append(" for GBK,")
				.append(isBIG5(sChars[0], sChars[1]))
				.append(" for BIG5")
				.toString());

		sChars = sGBK.getBytes();
		System.out.println(new StringBuilder(sGBK)
				.append(" is ")
				.append(isGB2312(sChars[0], sChars[1]))
				.append(" for GB2312;")
				.append(isGBK(sChars[0], sChars[1]))
				.append(" for GBK,")
				.append(isBIG5(sChars[0], sChars[1]))
				.append(" for BIG5")
				.toString());

		sChars = sBIG5.getBytes();
		System.out.println(new StringBuilder(sBIG5)
				.append(" is ")
				.append(isGB2312(sChars[0], sChars[1]))
				.append(" for GB2312;")
				.append(isGBK(sChars[0], sChars[1]))
				.append(" for GBK,")
				.append(isBIG5(sChars[0], sChars[1]))
				.append(" for BIG5")
				.toString());

	}

	public static boolean isGB2312(byte head, byte tail) {
		// Masking with 0xFF turns the signed byte into 0..255; for example, byte -95 becomes 161
		// (0xA1), which is inside the head range.
		int iHead = head & 0x0FF;
		int iTail = tail & 0x0FF;
		return (iHead >= 0x00A1 && iHead <= 0x00f7)
				&& (iTail >= 0x00A1 && iTail <= 0x00fe);
	}

	/**
	 * The trail byte may lie in either of two ranges, so 0x7F is the only value between 0x40 and
	 * 0xFE that is rejected.
	 */
	public static boolean isGBK(byte head, byte tail) {
		int iHead = head & 0x0FF;
		int iTail = tail & 0x0FF;
		return (iHead >= 0x0081 && iHead <= 0x00fe)
				&& ((iTail >= 0x0040 && iTail <= 0x007e) || (iTail >= 0x0080 && iTail <= 0x00fe));
	}

	/**
	 * The head byte is checked against 0xA1..0xF9, and the trail byte against 0x40..0x7E or
	 * 0xA1..0xFE.
	 */
	public static boolean isBIG5(byte head, byte tail) {
		int iHead = head & 0x0FF;
		int iTail = tail & 0x0FF;
		return (iHead >= 0x00a1 && iHead <= 0x00f9)
				&& ((iTail >= 0x0040 && iTail <= 0x007e) || (iTail >= 0x00a1 && iTail <= 0x00fe));
	}

	/**
	 * 探测URL的编码<br>
	 * 
	 * @param url
	 * @return 编码名称
	 */
	public static String detectCharset(URL url) throws IOException {
		// The same proxy serves every call, so detection never adds detectors again.
		CodepageDetectorProxy detector = prepareDetector();
		Charset charset = detector.detectCodepage(url);
		String charsetname = charset.name();
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Input url is :[")
					.append(url.toString()).append("], guess charset is :[")
					.append(charsetname).append("]").toString());
		}
		return charsetname;
	}

	/** The proxy with its detectors, prepared by the first call. */
	private static CodepageDetectorProxy preparedDetector = null;

	/**
	 * 注册检测器
	 */
	private static synchronized CodepageDetectorProxy prepareDetector() {
		// The proxy is shared, so the detectors are added to it once.
		if (preparedDetector != null)
			return preparedDetector;
		// The method is synchronized, so two first callers cannot both add the four detectors to
		// the shared proxy.
		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
		detector.add(new ParsingDetector(false));
		detector.add(JChardetFacade.getInstance());
		detector.add(ASCIIDetector.getInstance());
		detector.add(UnicodeDetector.getInstance());
		// The proxy is cached only after all four detectors have been added.
		preparedDetector = detector;
		return detector;
	}

	/**
	 * 探测文件的编码
	 * 
	 * @param file
	 * @return 编码名称
	 */
	public static String detectCharset(File file) throws IOException {
		CodepageDetectorProxy detector = prepareDetector();
		// The file is handed to the proxy as a file URL, so this follows the same detection path
		// as the URL overload.
		Charset charset = detector.detectCodepage(file.toURI().toURL());
		String charsetname = charset.name();

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Input file is :[")
					.append(file.getName()).append("], guess charset is :[")
					.append(charsetname).append("]").toString());
		}
		return charsetname;
	}

	/**
	 * 探测inputstream的编码
	 * 
	 * @param in
	 * @param length
	 * @return 编码名称
	 */
	public static String detectCharset(InputStream in, int length)
			throws IOException {
		CodepageDetectorProxy detector = prepareDetector();
		// The length argument is the number of bytes the proxy may read from the stream to make
		// its guess.
		Charset charset = detector.detectCodepage(in, length);
		String charsetname = charset.name();
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("InputStream, guess charset is :[")
					.append(charsetname).append("]").toString());
		}
		return charsetname;
	}
}
