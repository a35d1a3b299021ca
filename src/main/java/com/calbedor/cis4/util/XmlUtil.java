/*
 * Moves objects and text between memory and files: readObject and writeObject use the JavaBeans
 * XML decoder and encoder, and generateFile writes a string as a UTF-8 text file.
 */
package com.calbedor.cis4.util;

import java.beans.XMLDecoder;

import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * XML工具类<br>
 * 主要用来读取和写入XML文件
 */
public class XmlUtil {
	/**
	 * 读取XML文件转换为对象
	 * @param filename XML文件的完整路径
	 * @return 根据XML内容确定的对象
	 * @throws IOException
	 */
	public static Object readObject(String filename) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				filename));
		XMLDecoder decoder = new XMLDecoder(in);
		// Returns only the first object encoded in the file.
		return decoder.readObject();
	}
	
	/**
	 * 把对象转换为XML，写入给定位置文件
	 * @param filename 文件全路径
	 * @param object 写入文件的对象
	 * @throws IOException
	 */
	public static void writeObject(String filename, Object object)
			throws IOException {
		FileOutputStream out = new FileOutputStream(filename);
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(out));
		encoder.writeObject(object);
		// Closing the encoder writes the closing XML and flushes the buffered stream; without it
		// the file can be left incomplete.
		encoder.close();
	}
	
	/**
	 * 生成对应的XML文件
	 * @param content 生成的XML文件内容
	 * @param filePath XML文件存放路径
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException 
	 */
	public static void generateFile(String content,String filePath) 
			throws FileNotFoundException, UnsupportedEncodingException{
		String charsetName = "UTF-8";
		FileOutputStream fos = new FileOutputStream(new File(filePath));
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos,charsetName));
        PrintWriter pw = new PrintWriter(bw);
		// println adds a line separator after the content; an existing file at filePath is
		// overwritten.
		pw.println(content);
        // 不能遗漏，否则写入失败，该方法会自动关闭文件操作
        pw.close();
	}
}
