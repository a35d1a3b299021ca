package com.calbedor.cis4.util;

import junit.framework.TestCase;

/**
 * XmlUtil测试类
 */
public class XmlUtilTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.writeObject(String, Object)'
	 */
	public void testWriteObject() {
		// Exceptions are only printed, so this test passes even when writing fails. It writes to a
		// fixed path on drive C.
		try{
			String filename = "c:\\1.xml";
			XmlUtil robotConfig = new XmlUtil();
			XmlUtil.writeObject(filename, robotConfig);
		}catch(Exception e){
			System.out.println(e);
		}
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.readObject(String)'
	 */
	public void testReadObject() {
		// Expects the file written by testWriteObject. A missing file or a different object type
		// is printed, not failed.
		try{
			String filename = "c:\\1.xml";
			Object object = XmlUtil.readObject(filename);
			
			XmlUtil robotConfig = (XmlUtil)object;
			
			System.out.println(robotConfig.getClass().toString());
		}catch(Exception e){
			System.out.println(e);
		}
	}

	/*
	 * Test method for 'com.calbedor.cis4.util.XmlUtil.generateFile(String, String)'
	 */
	public void testGenerateFile() {
		try{
			String content = "文件名、目录名或卷标语法文件名、目录名或卷标语法文件名、目录名或卷标语法";
			String filePath = "c:\\2.xml";
			XmlUtil.generateFile(content, filePath);
		}catch(Exception e){
			System.out.println(e);
		}
	}

}
