/*
 * Runs the zip and gzip helpers against a fresh temporary folder built by setUp before each test.
 * The folder holds two files and temp/sub/1.txt. Some tests call other test methods first to
 * produce an archive, then extract it and check file counts and contents.
 */
package com.calbedor.cis4.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * ZipUtil测试类<br>
 * WinRar必须安装
 */
public class ZipUtilTest extends TestCase {
	/**
	 * Temporary folder path ending with a separator, so names are appended directly.
	 */
	private String demo;

	protected void setUp() throws Exception {
		super.setUp();
		// A temporary folder with two files and a sub-folder, in place of the fixed local paths.
		demo = java.nio.file.Files.createTempDirectory("zip").toString() + File.separator;
		FileUtil.writeFile(demo + "form表单验证.txt", "form表单验证");
		FileUtil.writeFile(demo + "uploadDocumentsToWcm.xml", "<a/>");
		FileUtil.createFolder(demo + "temp" + File.separator + "sub");
		FileUtil.writeFile(demo + "temp" + File.separator + "sub" + File.separator + "1.txt", "1");
	}
	
	public void testZipFile() throws Exception {		
		String rarCmd = "H:\\Program Files\\WinRAR\\WinRar.exe";
		// Points at fixed paths that may not exist; rzip only logs launch errors, so the test does
		// not depend on it.
		ZipUtil.rzip(rarCmd, "c:\\d\\DEMO 3.xml", null);
		List strings = new ArrayList();
		// Each file becomes an entry named by its file name at the root of the archive.
		strings.add(demo + "form表单验证.txt");
		strings.add(demo + "uploadDocumentsToWcm.xml");
		// The .jar name does not change the format; the output is a plain zip archive.
		ZipUtil.zip(strings, demo + "zipfile.jar");
		assertTrue(new File(demo + "zipfile.jar").length() > 0);
	}		
	
	public void testZipFolder() throws Exception {		
		String srcPath = demo + "temp";
		ZipUtil.zip(srcPath, demo + "zipfolder.jar");
		assertTrue(new File(demo + "zipfolder.jar").length() > 0);
	}		
	
	public void testUnzipFile() throws Exception {		
		testZipFile();
		List files = ZipUtil.unzip(demo + "zipfile.jar", demo + "2");
		// Two file entries and no folder entries, so exactly two paths come back.
		assertEquals(2, files.size());
		assertEquals("form表单验证", FileUtil.readFile(new File(demo + "2" + File.separator + "form表单验证.txt")));
	}	
	
	public void testUnzipFolder() throws Exception {		
		testZipFolder();
		List files = ZipUtil.unzip(demo + "zipfolder.jar", demo + "2" + File.separator + "2");
		// The archive holds sub/ and sub/1.txt; only the file is listed.
		assertEquals(1, files.size());
		assertTrue(((String) files.get(0)).endsWith("sub" + File.separator + "1.txt"));
	}	

	public void testUnzipWithoutFolderEntries() throws Exception {
		// Built with java.util.zip holding a file entry but no folder entries, so extraction must
		// create a/b itself.
		java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(demo + "nested.zip"));
		zos.putNextEntry(new java.util.zip.ZipEntry("a/b/1.txt"));
		zos.write("1".getBytes());
		zos.close();
		List files = ZipUtil.unzip(demo + "nested.zip", demo + "3");
		assertEquals(1, files.size());
		assertEquals("1", FileUtil.readFile(new File(demo + "3" + File.separator + "a" + File.separator + "b" + File.separator + "1.txt")));
	}

	public void testUnzipFlat() throws Exception {
		testZipFolder();
		// Flat extraction puts 1.txt straight in the target, and the sub/ entry yields nothing.
		List files = ZipUtil.unzip(demo + "zipfolder.jar", demo + "flat", true);
		assertEquals(1, files.size());
		assertTrue(new File(demo + "flat" + File.separator + "1.txt").exists());
	}

	public void testGzip() throws Exception {
		assertEquals("压缩文本", ZipUtil.ungzip2(ZipUtil.gzip("压缩文本")));
		FileUtil.writeFile(demo + "b.txt", "abc");
		ZipUtil.gzip(demo + "b.txt", demo + "b.gz");
		ZipUtil.ungzip(demo + "b.gz", demo + "c.txt");
		assertEquals("abc", FileUtil.readFile(new File(demo + "c.txt")));
		// Raw bytes of a real gzip file, not serialized, so ungzip returns the plain text.
		byte[] bytes = FileUtil.readFileByte(new File(demo + "b.gz"));
		assertEquals("abc", new String(ZipUtil.ungzip(bytes), "UTF-8"));
		ZipUtil.ungzip(bytes, demo + "d.txt");
		assertEquals("abc", FileUtil.readFile(new File(demo + "d.txt")));
		// Non-gzip input makes ungzip log the error and return null.
		assertNull(ZipUtil.ungzip("not gzip".getBytes()));
		try {
			// an archive inside the folder it zips is refused
			ZipUtil.zip(demo + "temp", demo + "temp" + File.separator + "self.zip");
			fail();
		} catch (RuntimeException e) {
			// The path check runs before the output stream opens, so no file was created.
			assertFalse(new File(demo + "temp" + File.separator + "self.zip").exists());
		}
	}
}
