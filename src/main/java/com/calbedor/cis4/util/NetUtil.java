/*
 * Static network helpers that check whether a TCP port accepts connections, list the local
 * interface addresses, fetch a page's text over HTTP and download a remote file into a local
 * directory. The methods share no state except the logger, so any of them can be called alone and
 * in any order. The text fetchers differ in how they choose a charset, which headers they send and
 * whether line breaks survive. The single-argument fetchHtmlSource picks a charset through
 * EncodingUtil and then hands off to the two-argument form.
 */
package com.calbedor.cis4.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/*************************************************************************************
 * 网络工具类
 *************************************************************************************/
@SuppressWarnings("all")
public class NetUtil {

	private static final Logger log = Logger.getLogger(NetUtil.class);

	/**
	 * 判断给定地址的端口是否可以连接。
	 * @param host 服务器
	 * @param port 端口
	 * @return boolean true:可以连接 false:不可以连接
	 */
	public static boolean canConnect(String host, int port) {
		if (host == null) {
			return false;
		}
		// Ports 0 through 65535 pass this check, and anything outside that range returns false
		// without a connection attempt.
		if (port < 0 || port > 65535) {
			return false;
		}
		// The host is trimmed first, so a host of only spaces counts as empty and is rejected.
		host = host.trim();
		if (host.length() == 0) {
			return false;
		}

		Socket socket = null;
		try {
			// The Socket constructor connects at once, so reaching the return after the try means
			// the connection succeeded; the finally block closes the socket on both the success
			// and failure paths.
			socket = new Socket(host, port);
		} catch (UnknownHostException e) {
			log.error("UnknownHost! host=" + host, e);
			return false;
		} catch (IOException e) {
			log.error("IOException! host=" + host + ", port=" + port, e);
			return false;
		} finally {
			CloseUtil.closeSocket(socket);
		}
		return true;
	}

	public static String getIPAddress() {

		Enumeration nets = null;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (nets == null) {
			return "";
		}
		while (nets.hasMoreElements()) {
			NetworkInterface netInterface = (NetworkInterface) nets.nextElement();
			Enumeration ips = netInterface.getInetAddresses();
			// A null address enumeration ends the whole search with "" instead of moving on to the
			// next interface.
			if (ips == null) {
				return "";
			}
			while (ips.hasMoreElements()) {
				InetAddress address = (InetAddress) ips.nextElement();
				String ipAddress = address.getHostAddress();
				if (ipAddress.indexOf("0:0:0") >= 0) {
					continue;
				}
				if (!ipAddress.equals("127.0.0.1")) {
					return ipAddress;
				}
			}
		}
		// If no address qualifies, or there are no interfaces, the result is the empty string
		// rather than null.
		return "";
	}

	/**
	 * 取得服务器的网络IP地址，有多个地址时排除127.0.0.1回环地址
	 *
	 * @return String[]
	 */
	public static String[] getHostNameIps() {
		// This is null only when the interface enumeration could not be obtained.
		InetAddress[] ias = getAllInetAdresses();
		if (ias == null) {
			return null;
		}
		List<String> results = new ArrayList<String>();
		for (int i = 0; i < ias.length; i++) {
			if ("127.0.0.1".equals(ias[i].getHostAddress()) && ias.length > 1) {
				continue;
			}
			results.add(ias[i].getHostAddress());
		}
		return results.toArray(new String[results.size()]);
	}

	/**
	 * 获取所有的InetAdress信息
	 *
	 * @return InetAddress[]
	 */
	public static InetAddress[] getAllInetAdresses() {
		// Collects every address of every interface, loopback and IPv6 included, and returns null
		// when the interface enumeration fails.
		Enumeration nets = null;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			log.error("fail to getNetworkInterfaces!", e);
		}
		if (nets == null) {
			return null;
		}
		List<InetAddress> results = new ArrayList<InetAddress>();
		while (nets.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface) nets.nextElement();
			if (log.isDebugEnabled()) {
				log.debug("name:" + ni.getName() + ", displayName:" + ni.getDisplayName());
			}
			Enumeration ips = ni.getInetAddresses();
			if (ips == null) {
				continue;
			}
			while (ips.hasMoreElements()) {
				results.add((InetAddress) ips.nextElement());
			}
		}
		return results.toArray(new InetAddress[results.size()]);
	}

	/**
	 * 读取strURL页面上的内容
	 *
	 * @param strURL String 页面地址
	 * @return String
	 * @throws IOException
	 */
	public static String fetchHtmlSource(String strURL) throws IOException {
		// A malformed URL fails here as MalformedURLException, which is an IOException, before any
		// request is made.
		String encoding = EncodingUtil.detectCharset(new URL(strURL));
		return fetchHtmlSource(strURL, encoding);
	}

	/**
	 * @param strURL   String  页面地址
	 * @param encoding String 编码
	 * @return String
	 * @throws IOException
	 */
	public static String fetchHtmlSource(String strURL, String encoding) throws IOException {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept", "text/html");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 2.0.50727)");
			conn.setRequestProperty("Accept-Language", "zh-cn");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The Host header takes only the host name from the URL, with no port.
			conn.setRequestProperty("Host", url.getHost());
			conn.setUseCaches(false);
			// Only this connection stops following redirects.
			conn.setInstanceFollowRedirects(false);
			is = conn.getInputStream();
			// An unknown encoding name makes this constructor throw UnsupportedEncodingException,
			// which is an IOException.
			isr = new InputStreamReader(is, encoding);
			br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer(4096);
			int bchar;
			// Reading char by char from the BufferedReader keeps every character, line breaks
			// included, so the whole body comes back unchanged after decoding.
			while ((bchar = br.read()) != -1) {
				sb.append((char) bchar);
			}
			return sb.toString();
		} finally {
			CloseUtil.closeReader(br);
			CloseUtil.closeReader(isr);
			CloseUtil.closeInputStream(is);
		}
	}

	/**
	 * 下载远程附件
	 *
	 * @param strURL  String 页面地址
	 * @param destDir String 下载到本地的目录
	 * @return String
	 * @throws IOException
	 */
	public static String fetchWebFile(String strURL, String destDir) throws IOException {
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 2.0.50727)");
			conn.setRequestProperty("Accept-Language", "zh-cn");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Host", url.getHost());
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(false);
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			// The local name is a generated name plus the extension taken from the URL, and only
			// this name is returned, not the full path under destDir.
			String fileName = GenerateUtil.generate9() + "." + FileUtil.getFileExtendName(strURL);
			String filePath = destDir + ConstUtil.DIR_SEPERATOR + fileName;
			// FileOutputStream truncates any existing file with the same path.
			fos = new FileOutputStream(filePath);
			byte buffer[] = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1, writing only the bytes that each
			// read actually filled.
			int size = bis.read(buffer);
			while (size != -1) {
				fos.write(buffer, 0, size);
				size = bis.read(buffer);
			}
			return fileName;
		} finally {
			CloseUtil.closeInputStream(is);
			CloseUtil.closeInputStream(bis);
			CloseUtil.closeOutputStream(fos);
		}
	}

	/**
	 * A manual check that fetches a sample URL with execute2 and prints the text, or the
	 * exception.
	 */
	public static void main(String[] args) {
		String aaa = "http://site.example/user/status";
		try {
			String cc = execute2(aaa);
			System.out.println("5 " + cc);
			System.out.println("-------------------------");
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static String execute5(String strURL) {
		StringBuffer contentBuffer = new StringBuffer();
		try {
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			conn.connect();
			String content = conn.getContentType();
			// The header value after "charset=" runs to the end of the header, so "text/html;
			// charset=UTF-8" gives "UTF-8".
			String ending = (content != null && content.indexOf("charset=") > -1 ? (String) content.subSequence(content.indexOf("charset=") + 8, content.length()) : "");
			if (ending == null || ending.equals("")) {
				// 响应头中没有字符集时，从页面前几行的 charset= 中获取
				contentBuffer = new StringBuffer();
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				String inputLine = null;
				int i = 0;
				while ((inputLine = reader.readLine()) != null) {
					i++;
					contentBuffer.append(inputLine);
					contentBuffer.append("\n");
					// The counter rises before this test, so the loop stops after appending the
					// 11th line; these lines are decoded with the platform default charset.
					if (i > 10) {
						break;
					}
				}
				ending = contentBuffer.toString();
				if (ending != null && ending.indexOf("charset=") > -1) {
					ending = (String) ending.subSequence(ending.indexOf("charset=") + 8, ending.length());
					// A quoted value, as in <meta charset="utf-8">, starts after its quote.
					if (ending.startsWith("\"")) {
						ending = ending.substring(1);
					}
					// The value is cut at the first quote, else at "/", else at ">": from
					// content="text/html; charset=gbk" /> the text after charset= is gbk" /> and
					// the cut leaves gbk.
					if (ending != null && ending.indexOf("\"") > -1) {
						ending = (String) ending.subSequence(0, ending.indexOf("\""));
					} else if (ending != null && ending.indexOf("/") > -1) {
						ending = (String) ending.subSequence(0, ending.indexOf("/"));
					} else if (ending != null && ending.indexOf(">") > -1) {
						ending = (String) ending.subSequence(0, ending.indexOf(">"));
					}
				}
				is.close();
			}
			if (ending != null) {
				ending = ending.toUpperCase();
			}
			// After upper-casing, any name other than GB2312, GBK, UTF-8 or ISO-8859-1 becomes
			// "gb2312". This also covers the whole prefix text that is left when no charset= was
			// found in it.
			if (!(ending != null && ending.equals("GB2312")) && !(ending != null && ending.equals("GBK")) && !(ending != null && ending.equals("UTF-8")) && !(ending != null && ending.equals("ISO-8859-1"))) {
				ending = "gb2312";
			}
			log.info("ending=" + ending);

			// The buffer is cleared so that the result holds only the second, fully decoded read,
			// not the prefix lines used for detection.
			int t = contentBuffer.length();
			contentBuffer.delete(0, t);
			// A second connection is opened, so the URL is requested twice when the header had no
			// charset.
			URLConnection conn1 = url.openConnection();
			InputStream is = conn1.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, ending));
			String inputLine = null;
			while ((inputLine = reader.readLine()) != null) {
				contentBuffer.append(inputLine);
				contentBuffer.append("\n");
			}
			is.close();

		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// When an exception occurs, the result is whatever the buffer held at that moment,
		// possibly partial or empty.
		return contentBuffer.toString();
	}

	//--------------------------------------------------------
	public static String execute1(String strURL) {
		// Lines are joined with no separator, so line breaks are lost. The platform default
		// charset decodes the body, and after any exception the text read so far is returned.
		String content = "";
		InputStream inStream = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection l_connection = null;
			l_connection = (HttpURLConnection) url.openConnection();
			l_connection.connect();

			inStream = l_connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inStream));

			String sCurrentLine = "";
			while ((sCurrentLine = reader.readLine()) != null) {
				content = content + sCurrentLine;
			}

			reader.close();
			inStream.close();
			return content;
		} catch (Exception e) {
			log.error("strURL " + e);
			try {
				if (reader != null)
					reader.close();
				if (inStream != null)
					inStream.close();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return content;
	}

	public static String execute2(String strURL) {
		String content = "";
		InputStream inStream = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword," + "application/x-shockwave-flash, */*");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 2.0.50727)");
			conn.setRequestProperty("Accept-Language", "zh-cn");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Host", url.getHost());
			conn.setUseCaches(false);

			conn.setInstanceFollowRedirects(false);
			// Do not allow the HttpURLConnection to silently follow redirects

			inStream = conn.getInputStream();
			// The body is always decoded as UTF-8, whatever the response headers declare.
			reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));

			String sCurrentLine = "";
			while ((sCurrentLine = reader.readLine()) != null) {
				content = content + sCurrentLine;
			}

			reader.close();
			inStream.close();
			return content;
		} catch (Exception e) {
			log.error("strURL " + e);
			try {
				if (reader != null)
					reader.close();
				if (inStream != null)
					inStream.close();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return content;
	}

	public static String execute3(String strURL) {
		String content = "";
		InputStream inStream = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(strURL);

			// openStream sends no custom headers and leaves redirect handling at the connection
			// default.
			inStream = url.openStream();
			reader = new BufferedReader(new InputStreamReader(inStream));

			String sCurrentLine = "";
			while ((sCurrentLine = reader.readLine()) != null) {
				content = content + sCurrentLine;
			}

			reader.close();
			inStream.close();
			return content;
		} catch (Exception e) {
			log.error("strURL " + e);
			try {
				if (reader != null)
					reader.close();
				if (inStream != null)
					inStream.close();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return content;
	}

	public static String execute4(String strURL) {
		StringBuffer sb = new StringBuffer();
		if (strURL == null || strURL.trim().length() == 0) {
			return "";
		}
		strURL = strURL.trim();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			String host = "";
			String url = "";
			// The response is always decoded as GB18030, whatever charset the server declares.
			String charset = "GB18030";

			// A URL without a scheme is taken as http.
			URL parsed = new URL(strURL.indexOf("://") < 0 ? "http://" + strURL : strURL);
			// A URL with an empty path, such as "example.com", returns "" with no request;
			// "example.com/" passes.
			if (parsed.getPath().indexOf("/") == -1) {
				return "";
			}
			host = parsed.getHost();
			// getFile keeps the query string, so the request line includes it.
			url = parsed.getFile();
			// The URL's own scheme and port are used; -1 is the scheme's default port.
			HttpHost target = new HttpHost(host, parsed.getPort(), parsed.getProtocol());
			HttpGet req = new HttpGet(url);
			log.info("executing request to " + target);
			HttpResponse rsp = httpclient.execute(target, req);
			HttpEntity entity = rsp.getEntity();
			log.info("----------------------------------------");
			log.info(rsp.getStatusLine());
			Header[] headers = rsp.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				// Each header value is re-encoded as ISO-8859-1 and then decoded as UTF-8, so raw
				// UTF-8 bytes in a header show readably in the log.
				log.info(headers[i].getName() + " - " + new String(headers[i].getValue().getBytes("iso-8859-1"), "UTF-8"));
			}
			log.info("----------------------------------------");

			String content = "";
			BufferedReader read = new BufferedReader(new InputStreamReader(entity.getContent(), charset));
			while ((content = read.readLine()) != null) {
				// readLine drops line breaks, so the lines are joined with no separator.
				sb.append(content);
			}
			log.info(sb.toString());
		} catch (Exception e) {
			log.error(e);
		} finally {
			// A new client is created on every call, so shutting down its connection manager here
			// releases that call's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return sb.toString();
	}

}
