package com.calbedor.cis4.util;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * ZipUtil测试类<br>
 * WinRar必须安装
 */
public class ZipUtilTest extends TestCase {

	
	public void testZipFile() throws Exception {		
		// Needs WinRAR installed at this path. rzip runs asynchronously and only logs failures, so
		// this part cannot fail the test.
		String rarCmd = "H:\\Program Files\\WinRAR\\WinRar.exe";
		ZipUtil.rzip(rarCmd, "c:\\d\\DEMO 3.xml", null);
		List strings = new ArrayList();
		// Fixed local paths on drive E. Each file becomes an entry named by its file name at the
		// root of the archive.
		strings.add("E:\\demo\\util\\resource\\form表单验证.txt");
		strings.add("E:\\demo\\util\\resource\\uploadDocumentsToWcm.xml");
		strings.add("E:\\demo\\util\\resource\\uploadDocumentsToWcm.zip");
		ZipUtil.zip(strings, "E:\\demo\\util\\zipfile.jar");
	}		
	
	public void testZipFolder() throws Exception {		
		String srcPath = "E:\\program\\workspace\\radarresources\\WebRoot\\jsp\\data\\temp";
		ZipUtil.zip(srcPath, "E:\\zipfolder.jar");
	}		
	
	public void testUnzipFile() throws Exception {		
		// Reads the archive written by testZipFile and extracts it with folders kept.
		ZipUtil.unzip("E:\\demo\\util\\zipfile.jar", "d:\\2");
	}	
	
	public void testUnzipFolder() throws Exception {		
		ZipUtil.unzip("E:\\demo\\util\\zipfolder.jar", "d:\\2\\2");
	}	
}
