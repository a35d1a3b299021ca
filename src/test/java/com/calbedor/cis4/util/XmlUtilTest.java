/*
 * Exercises XmlUtil's static helpers against files in a fresh temporary folder: writing an XmlUtil
 * instance to a file, reading one back, and writing a text string to a file. Each test turns any
 * exception into a failure that carries the exception's text.
 */
package com.calbedor.cis4.util;

import java.io.File;

import junit.framework.TestCase;

/**
 * XmlUtil测试类
 */
public class XmlUtilTest extends TestCase {

	private String folder;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The trailing separator lets tests append bare file names, and setUp runs before each
		// test, so every test gets its own empty folder.
		folder = java.nio.file.Files.createTempDirectory("xml").toString() + File.separator;
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.writeObject(String, Object)'
	 */
	public void testWriteObject() {
		try{
			String filename = folder + "1.xml";
			XmlUtil robotConfig = new XmlUtil();
			XmlUtil.writeObject(filename, robotConfig);
			assertTrue(new File(filename).length() > 0);
		}catch(Exception e){
			fail(e.toString());
		}
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.readObject(String)'
	 */
	public void testReadObject() {
		try{
			String filename = folder + "1.xml";
			// Writing the file here keeps this test independent of testWriteObject's run order.
			XmlUtil.writeObject(filename, new XmlUtil());
			Object object = XmlUtil.readObject(filename);
			
			// A read-back object of any other type throws ClassCastException, which the catch
			// reports as a failure.
			XmlUtil robotConfig = (XmlUtil)object;
			
			assertEquals(XmlUtil.class, robotConfig.getClass());
		}catch(Exception e){
			fail(e.toString());
		}
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.generateFile(String, String)'
	 */
	public void testGenerateFile() {
		try{
			// Non-ASCII characters check that the text survives writing and reading back
			// unchanged.
			String content = "文件名、目录名或卷标语法文件名、目录名或卷标语法文件名、目录名或卷标语法";
			String filePath = folder + "2.xml";
			XmlUtil.generateFile(content, filePath);
			// Passes when the content appears anywhere in the file, so extra surrounding text is
			// allowed.
			assertTrue(FileUtil.readFile(new File(filePath)).indexOf(content) >= 0);
		}catch(Exception e){
			fail(e.toString());
		}
	}

}
