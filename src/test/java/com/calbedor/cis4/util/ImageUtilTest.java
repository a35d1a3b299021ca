/*
 * JUnit 3 tests that write black JPEG fixtures into fresh temporary folders and check ImageUtil's
 * dimension readers, default output naming, and resize return codes. The limits ImageUtil uses are
 * static, so each resize test sets them itself before calling.
 */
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
		// A black 2048x1536 fixture, so the expected dimensions are known exactly.
		ImageIO.write(new BufferedImage(2048, 1536, BufferedImage.TYPE_INT_RGB), "jpeg", file);

	}

	public void testGetDefaultDestPath() throws Exception {
		String filepath = file.getPath();
		// The case-insensitive replace turns "Thailand.JPG" into "Thailand_s.jpg", matching
		// getDefaultDestPath's output.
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
		// With limits equal to the image size, the copy branch is skipped because neither side is
		// strictly smaller. The ratio difference is 0, so it scales by width and returns 2, not 0.
		ImageUtil.setMaxWidth(2048);
		ImageUtil.setMaxHeight(1536);
		assertFalse(ImageUtil.resizeFix(sourcePath) == 0);
		String destPath = ImageUtil.getDefaultDestPath(sourcePath);
		// 1024x768 has the same 4:3 shape: ratio 0, width 1024, height 1024*1536/2048 = 768.
		ImageUtil.setMaxWidth(1024);
		ImageUtil.setMaxHeight(768);
		// A scaled image gives 1 or 2; 0 means copied.
		assertTrue(ImageUtil.resizeFix(sourcePath) > 0);
		assertEquals(1024, ImageUtil.getImageWidth(destPath));
		assertEquals(768, ImageUtil.getImageHeight(destPath));
	}


	/**
	 * Each call makes a new temporary folder, so equal sizes never share a file.
	 */
	private static String image(int width, int height) throws Exception {
		File f = new File(Files.createTempDirectory("image").toFile(), width + "x" + height + ".jpg");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpeg", f);
		return f.getPath();
	}

	public void testResizeCodes() throws Exception {
		// Resets the limits that testResizeFix may have left changed.
		ImageUtil.setMaxWidth(200);
		ImageUtil.setMaxHeight(200);
		String wide = image(400, 300);
		assertEquals(2, ImageUtil.resizeFix(wide));
		assertEquals(200, ImageUtil.getImageWidth(ImageUtil.getDefaultDestPath(wide)));
		assertEquals(150, ImageUtil.getImageHeight(ImageUtil.getDefaultDestPath(wide)));
		String tall = image(300, 600);
		String dest = tall + ".out.jpg";
		// 300x600 against 200x200 scales by height to 100x200, written to the explicit
		// destination.
		assertEquals(1, ImageUtil.resizeFix(tall, dest));
		assertEquals(100, ImageUtil.getImageWidth(dest));
		// resizeCheck gives the code and writes nothing
		String check = image(300, 600);
		// Same shape as above, so code 1, and no _s.jpg file appears.
		assertEquals(1, ImageUtil.resizeCheck(check));
		assertFalse(new File(ImageUtil.getDefaultDestPath(check)).exists());
		// smaller than the limits: copied
		assertEquals(0, ImageUtil.resizeFix(image(150, 120)));
		// refusals: out of proportion, too small, unreadable
		assertEquals(-2, ImageUtil.resizeFix(image(400, 40)));
		// 30/30 passes the proportion check but both sides are below 200/3 = 66, giving -3.
		assertEquals(-3, ImageUtil.resizeFix(image(30, 30)));
		// The path still ends in .jpg, so only the missing file causes -11.
		assertEquals(-11, ImageUtil.resizeFix(image(30, 30) + ".missing.jpg"));
	}
}
