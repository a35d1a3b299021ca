package com.calbedor.cis4.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class ImageUtilTest extends TestCase {
	private File file;

	/*
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// The fixture is a 2048x1536 JPEG made in a temporary folder.
		file = new File(Files.createTempDirectory("image").toFile(), "Thailand.JPG");
		ImageIO.write(new BufferedImage(2048, 1536, BufferedImage.TYPE_INT_RGB), "jpeg", file);

	}

	public void testGetDefaultDestPath() throws Exception {
		String filepath = file.getPath();
		// Thailand.JPG is expected to become Thailand_s.jpg, matching the extension without regard
		// to case.
		assertEquals(filepath.replaceAll("(?i)\\.jpg", "_s\\.jpg"), ImageUtil
				.getDefaultDestPath(filepath));
	}

	public void testGetImageHeight() throws Exception {

		assertEquals(1536, ImageUtil.getImageHeight(file.getPath()));
	}

	public void testGetImageWidth() throws Exception {
		assertEquals(2048, ImageUtil.getImageWidth(file.getPath()));

	}
	public void testResizeFix() throws Exception {
		String sourcePath = file.getPath();
		// These static limits stay set for any test that runs afterwards.
		ImageUtil.setMaxWidth(2048);
		ImageUtil.setMaxHeight(1536);
		// Limits equal to the image size skip the copy branch, so a nonzero scaling code is
		// expected.
		assertFalse(ImageUtil.resizeFix(sourcePath) == 0);
		String destPath = ImageUtil.getDefaultDestPath(sourcePath);
		ImageUtil.setMaxWidth(1024);
		ImageUtil.setMaxHeight(768);
		// A scaled image gives 1 or 2; 0 means copied.
		assertTrue(ImageUtil.resizeFix(sourcePath) > 0);
		assertEquals(1024, ImageUtil.getImageWidth(destPath));
		assertEquals(768, ImageUtil.getImageHeight(destPath));
	}

}
