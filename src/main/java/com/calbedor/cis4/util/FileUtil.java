/*
 * Reads, writes, copies and lists files, and splits paths into folder, name and extension. Reads
 * load the whole file into memory through readFileByte, and text reads then decode it with a named
 * charset. Every write goes through one private write method that opens, writes and closes a
 * writer. I/O failures are rethrown as ExceptionUtil with the path in the message. The listing
 * helpers return empty results for a missing folder instead of failing.
 */
package com.calbedor.cis4.util;

import com.calbedor.cis4.bean.SysApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类<br>
 * 读写文件、列出目录、取文件名等
 */
public class FileUtil {

	/**
	 * 按UTF-8读取文件
	 */
	public static String readFile(File file) throws ExceptionUtil {
		// A null file throws NullPointerException here, because getPath runs before any try block.
		return readFile(file.getPath(), "UTF-8");
	}

	public static String readFile(String path, String charset) throws ExceptionUtil {
		try {
			return new String(readFileByte(new File(path)), charset);
		} catch (ExceptionUtil e) {
			// An ExceptionUtil from readFileByte is rethrown as it is, so it is not wrapped a
			// second time.
			throw e;
		} catch (Exception e) {
			// Only the byte-to-text conversion can reach this point, mainly with a charset name
			// that is not supported.
			throw new ExceptionUtil("读文件错误！" + path, e);
		}
	}

	public static byte[] readFileByte(File file) throws ExceptionUtil {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer grows as needed, so the whole file is held in memory, limited only by the
			// heap.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file. The write uses len because the last chunk may be
			// shorter than 8192 bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new ExceptionUtil("读文件错误！" + file, e);
		} finally {
			// Runs on success and on failure; if the open itself failed, in is still null and
			// CloseUtil skips it.
			CloseUtil.closeInputStream(in);
		}
	}

	public static void writeFile(File file, String content, String charset) throws ExceptionUtil {
		write(file, content, charset, false);
	}

	/**
	 * 按UTF-8写文件
	 */
	public static void writeFile(String path, String content) throws ExceptionUtil {
		write(new File(path), content, "UTF-8", false);
	}

	/**
	 * 在文件末尾追加内容，文件已有内容时先写分隔符
	 */
	public static void appendFile(String path, String separator, String content) throws ExceptionUtil {
		File file = new File(path);
		// Missing parent folders are created first; writeFile does not create them.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		// Example: with separator "\n", appending b to a file holding a gives "a\nb". On a missing
		// or empty file only b is written, so there is never a leading separator.
		String text = (file.exists() && file.length() > 0) ? separator + content : content;
		write(file, text, "UTF-8", true);
	}

	/**
	 * With append false an existing file is truncated; with append true the content goes at the
	 * end.
	 */
	private static void write(File file, String content, String charset, boolean append) throws ExceptionUtil {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), charset);
			writer.write(content);
		} catch (Exception e) {
			throw new ExceptionUtil("写文件错误！" + file, e);
		} finally {
			try {
				// Closing flushes the writer's buffer, so a failure here can mean the content
				// never reached the file. That is why this error is rethrown rather than ignored.
				if (writer != null) writer.close();
			} catch (Exception e) {
				throw new ExceptionUtil("写文件错误！" + file, e);
			}
		}
	}

	/**
	 * 列出目录及其子目录下的全部文件（全路径）
	 */
	public static List listAllFiles(String folder) {
		List list = new ArrayList();
		// listFiles returns null for a missing path or a non-directory; the null check in the loop
		// then gives an empty result.
		File[] files = new File(folder).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Recursion is depth-first, and a folder contributes the files inside it but never
				// its own path.
				list.addAll(listAllFiles(files[i].getPath()));
			} else {
				list.add(files[i].getPath());
			}
		}
		return list;
	}

	/**
	 * 列出目录下的文件（全路径，不含子目录）
	 */
	public static List listFiles(String folder) {
		List list = new ArrayList();
		File[] files = new File(folder).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) list.add(files[i].getPath());
		}
		return list;
	}

	/**
	 * 目录及其子目录下的全部目录，以逗号分隔
	 */
	public static String getAllFolders(String folder) {
		StringBuffer sb = new StringBuffer();
		File[] files = new File(folder).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				// A comma goes only between entries, so the result has no leading or trailing
				// comma. Example: x holding a, which holds b, plus c gives x/a,x/a/b,x/c, with
				// each deeper folder right after its parent.
				if (sb.length() > 0) sb.append(',');
				sb.append(files[i].getPath());
				String sub = getAllFolders(files[i].getPath());
				// An empty result from a subfolder adds nothing, which keeps commas from doubling.
				if (sub.length() > 0) sb.append(',').append(sub);
			}
		}
		return sb.toString();
	}

	public static void copyFile(String sourcePath, String destPath) throws ExceptionUtil {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourcePath);
			// The source is opened first, so if it cannot be opened the destination is never
			// created or truncated.
			out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			throw new ExceptionUtil("复制文件错误！" + sourcePath, e);
		} finally {
			// Each close is attempted even if the other fails, because CloseUtil only logs its
			// errors.
			CloseUtil.closeInputStream(in);
			CloseUtil.closeOutputStream(out);
		}
	}

	/**
	 * 创建目录，包括不存在的上级目录
	 */
	public static void createFolder(String folder) {
		new File(folder).mkdirs();
	}

	/**
	 * 扩展名，不含点，保留大小写；没有时为""
	 */
	public static String getFileExtendName(String filename) {
		if (filename == null) return "";
		// The last dot counts, so archive.tar.gz gives gz, and a name ending in a dot gives "".
		int dot = filename.lastIndexOf('.');
		if (dot < 0) return "";
		return filename.substring(dot + 1);
	}

	/**
	 * 不含目录和扩展名的文件名，"c:\\test.txt"为"test"
	 */
	public static String getFileName(String filePath) {
		// Example: c:\dir\a.b.txt gives a.b, and a name with no dot comes back whole.
		String name = getFileFullName(filePath);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * 不含目录的文件名，"c:\\temp.txt"为"temp.txt"
	 */
	public static String getFileFullName(String filePath) {
		if (filePath == null) return "";
		// separatorIndex is -1 when there is no separator, so adding 1 keeps the whole string.
		return filePath.substring(separatorIndex(filePath) + 1);
	}

	/**
	 * 文件所在目录，以分隔符结尾
	 */
	public static String getFolderPath(String filePath) {
		// With no separator in the path the result is "".
		return filePath.substring(0, separatorIndex(filePath) + 1);
	}

	private static int separatorIndex(String filePath) {
		// Both slash styles count and whichever comes last wins, so a mixed path such as
		// c:\a/b.txt splits at the forward slash.
		return Math.max(filePath.lastIndexOf('\\'), filePath.lastIndexOf('/'));
	}

	/**
	 * 正文缓存目录：数据目录下由内码前6位组成的子目录，以分隔符结尾
	 */
	public static String getDocFolder(String docid) {
		// getAbsolutePath resolves a relative htm folder against the working directory.
		String folder = SysApplication.getSystemExecuteFolder_Htm() + ConstUtil.DIR_SEPERATOR + getDocidFolder(docid);
		return new File(folder).getAbsolutePath() + ConstUtil.DIR_SEPERATOR;
	}

	/**
	 * 由内码前6位组成的相对子目录
	 */
	public static String getDocidFolder(String docid) {
		// Example: abcdefgh gives abcdef, and an id of six characters or fewer is used whole.
		return docid.length() > 6 ? docid.substring(0, 6) : docid;
	}
}
