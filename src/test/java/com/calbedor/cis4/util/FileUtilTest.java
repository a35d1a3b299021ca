/*
 * JUnit tests for FileUtil that run against a fresh temporary folder built in setUp. The folder
 * holds a UTF-8 Korean text file and a db/sub folder containing 1.txt. Each test checks one
 * FileUtil operation against that layout or against literal paths.
 */
package com.calbedor.cis4.util;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

public class FileUtilTest extends TestCase {
	private File writeFile;
	private File readFile;
	private String folder;

	protected void setUp() throws Exception {
		super.setUp();
		// A temporary folder with a Korean UTF-8 text and a sub-folder, in place of fixed paths.
		folder = java.nio.file.Files.createTempDirectory("file").toString() + File.separator;
		writeFile = new File(folder + "文件读写测试.txt");
		readFile = new File(folder + "韩文内容.txt");
		FileUtil.writeFile(readFile.getPath(), "한국어 내용 테스트");
		FileUtil.createFolder(folder + "db" + File.separator + "sub");
		FileUtil.writeFile(folder + "db" + File.separator + "sub" + File.separator + "1.txt", "1");
	}

	public void testAppendFile() throws Exception {
		String filePath = folder + "111.txt";
		String content = "sdfsdf文件读写测试sdfsdf";
		FileUtil.appendFile(filePath, "\r\n", content);
		FileUtil.appendFile(filePath, "\r\n", content);
		// Two appends are expected to yield the content twice with a single "\r\n" between them,
		// with no leading separator.
		assertEquals(content + "\r\n" + content, FileUtil.readFile(new File(filePath)));
	}

	public void testListAllFiles() throws Exception {
		List list = FileUtil.listAllFiles(folder + "db");
		// db holds no files directly, only sub/1.txt, so the expected count of 1 means the listing
		// descends into sub.
		assertEquals(1, list.size());
		for (int i = 0; i < list.size(); i++) {
			String dir = (String) list.get(i);
			System.out.println(dir);
		}
	}

	public void testGetAllFolders() throws Exception {
		String folders = FileUtil.getAllFolders(folder);
		String[] dirs = folders.split(",");
		// The temporary folder contains db and db/sub, so two comma-separated entries are
		// expected.
		assertEquals(2, dirs.length);
		for (int i = 0; i < dirs.length; i++) {
			System.out.println(dirs[i]);
		}
	}

	public void testGetFileExtendName() throws Exception {
		// A null name and a name with no dot are both expected to give an empty extension.
		assertEquals("", FileUtil.getFileExtendName(null));
		assertEquals("", FileUtil.getFileExtendName("test"));

		assertEquals("txt", FileUtil.getFileExtendName("temp.txt"));
	}

	public void testGetFileName() throws Exception {
		assertEquals("", FileUtil.getFileName(null));
		// getFileName is expected to drop the backslash path and the extension, while
		// getFileFullName keeps the extension.
		assertEquals("test", FileUtil.getFileName("c:\\test.txt"));

		assertEquals("temp.txt", FileUtil.getFileFullName("c:\\temp.txt"));
	}

	public void testWriteFile() throws Exception {
		String readContent = FileUtil.readFile(readFile);
		FileUtil.writeFile(writeFile, readContent, "UTF-8");

		String writeContent = FileUtil.readFile(writeFile);

		// Both sides are trimmed, so a trailing newline or whitespace added by the write or read
		// does not fail the comparison.
		assertEquals(writeContent.trim(), readContent.trim());
	}

}
