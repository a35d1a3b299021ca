package com.calbedor.cis4.util;

import java.io.File;
import java.util.List;

import javax.activation.FileDataSource;

import junit.framework.TestCase;

public class FileUtilTest extends TestCase {
	private File writeFile;
	private File readFile;

	protected void setUp() throws Exception {
		super.setUp();
		// Relative paths resolve against the working directory. FileDataSource is used here only
		// to get a File.
		FileDataSource fds = new FileDataSource("resource/文件读写测试.txt");
		writeFile = fds.getFile();

		fds = new FileDataSource("resource/韩文内容.txt");
		readFile = fds.getFile();
	}

	/**
	 * Needs this absolute Windows folder to exist. The test asserts nothing and fails only if an
	 * exception is thrown.
	 */
	public void testAppendFile() throws Exception {
		String filePath = "E:\\1111\\111.txt";
		String content = "sdfsdf文件读写测试sdfsdf";
		FileUtil.appendFile(filePath, "\r\n", content);
	}

	public void testListAllFiles() throws Exception {
		String folder = "E:\\temp\\7942\\db";
		List list = FileUtil.listAllFiles(folder);
		for (int i = 0; i < list.size(); i++) {
			String dir = (String) list.get(i);
			System.out.println(dir);
		}
	}

	public void testGetAllFolders() throws Exception {
		String folder = "E:\\temp\\7942\\db";

		String folders = FileUtil.getAllFolders(folder);
		// getAllFolders returns the folders as one comma-separated string.
		String[] dirs = folders.split(",");
		for (int i = 0; i < dirs.length; i++) {
			System.out.println(dirs[i]);
		}
	}

	public void testGetFileExtendName() throws Exception {
		// Both null and a name without a dot give an empty extension.
		assertEquals("", FileUtil.getFileExtendName(null));
		assertEquals("", FileUtil.getFileExtendName("test"));

		assertEquals("txt", FileUtil.getFileExtendName("temp.txt"));
	}

	public void testGetFileName() throws Exception {
		assertEquals("", FileUtil.getFileName(null));
		assertEquals("test", FileUtil.getFileName("c:\\test.txt"));

		assertEquals("temp.txt", FileUtil.getFileFullName("c:\\temp.txt"));
	}

	public void testWriteFile() throws Exception {
		String readContent = FileUtil.readFile(readFile);
		FileUtil.writeFile(writeFile, readContent, "UTF-8");

		String writeContent = FileUtil.readFile(writeFile);

		// Compared after trimming, so differences in leading or trailing whitespace are ignored.
		assertEquals(writeContent.trim(), readContent.trim());
	}

}
