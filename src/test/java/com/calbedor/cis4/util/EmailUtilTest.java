package com.calbedor.cis4.util;

import java.util.ArrayList;
import java.util.List;

import javax.activation.FileDataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class EmailUtilTest extends TestCase {

	/**
	 * These tests send real mail. They need the resource files and spring-mail.xml under this
	 * absolute folder, and a mail server that is reachable.
	 */
	String folder = "E:\\program\\workspace\\cis4util\\";

	String subject = "测试邮件标题";

	String body = "测试邮件正文";

	String[] toArray = new String[1];

	List attachList = new ArrayList();

	/**
	 * Left empty, so every attachment goes out under its real file name.
	 */
	List attachNameList = new ArrayList();

	List imageList = new ArrayList();

	private EmailUtil emailUtil;

	protected void setUp() throws Exception {
		super.setUp();

		toArray[0] = "test.user@mail.example";

		FileDataSource fds = new FileDataSource(folder
				+ "resource/mail_templet.html");
		String emailContent = FileUtil.readFile(fds.getFile());

		emailContent = StringUtil.replaceString(emailContent, "[subject]",
				subject);
		emailContent = StringUtil.replaceString(emailContent, "[content]",
				body);

		// From here on, the body is the HTML template with its [subject] and [content]
		// placeholders filled in.
		body = emailContent;

		// 添加附件
		attachList.add(folder + "resource/文件读写测试.txt");

		// 添加图片
		imageList.add(folder + "resource/陶语 徽州印象.01.jpg");
		// An image is only shown inline if the template's img src holds its file name after a
		// slash or backslash. Otherwise it is just attached.
		imageList.add(folder + "resource/047E76958.000010C2.0124_0.jpg");

		ApplicationContext ctx = new FileSystemXmlApplicationContext(folder
				+ "src\\" + "spring-mail.xml");
		// The bean must be configured with a mail sender and a template message whose from address
		// and subject prefix are set.
		emailUtil = (EmailUtil) ctx.getBean("emailUtil");

	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendTextMail(String[], String, String)'
	 */
	public void testSendTextMailStringArrayStringString() {
		boolean bsendmail = emailUtil.sendTextMail(toArray, subject, body);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String, List,
	 * List, List)'
	 */
	public void testSendTextMailStringArrayStringArrayStringArrayStringString() {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body,
				attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendTextMailSeparately(String[], String, String)'
	 */
	public void testSendTextMailSeparately() {
		int count = emailUtil.sendTextMailSeparately(toArray, subject, body);
		// Passes if at least one of the separate sends succeeds.
		if (count > 0) {
			assertTrue(true);
		} else {
			assertTrue(false);
		}
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String)'
	 */
	public void testSendMimeMailStringArrayStringString() {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String[], String[],
	 * String, String)'
	 */
	public void testSendMimeMailStringArrayStringArrayStringArrayStringString() {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, null, null, subject,
				body);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String, List,
	 * List, List)'
	 */
	public void testSendMimeMailStringArrayStringStringListListList() {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body,
				attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String[], String[],
	 * String, String, List, List, List)'
	 */
	public void testSendMimeMailStringArrayStringArrayStringArrayStringStringListListList() {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, null, null, subject,
				body, attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMailSeparately(String[], String, String,
	 * List, List, List)'
	 */
	public void testSendMimeMailSeparately() {
		int count = emailUtil.sendMimeMailSeparately(toArray, subject, body,
				attachList, attachNameList, imageList);
		if (count > 0) {
			assertTrue(true);
		} else {
			assertTrue(false);
		}
	}

}
