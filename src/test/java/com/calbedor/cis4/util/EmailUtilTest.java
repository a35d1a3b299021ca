package com.calbedor.cis4.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.activation.FileDataSource;
import javax.imageio.ImageIO;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import junit.framework.TestCase;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class EmailUtilTest extends TestCase {

	/**
	 * The template, the attachment and spring-mail.xml are test resources; the mail goes to an SMTP
	 * server on loopback that each test starts.
	 */
	String folder = new File("src/test/resources/mail").getAbsolutePath() + File.separator;

	private GreenMail greenMail;

	String subject = "测试邮件标题";

	String body = "测试邮件正文";

	String[] toArray = new String[1];

	List attachList = new ArrayList();

	/**
	 * The display name of the attachment, with a space, as the template's link names it.
	 */
	List attachNameList = new ArrayList();

	List imageList = new ArrayList();

	private EmailUtil emailUtil;

	protected void setUp() throws Exception {
		super.setUp();

		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		System.setProperty("smtp.port", String.valueOf(greenMail.getSmtp().getPort()));

		toArray[0] = "test.user@mail.example";

		FileDataSource fds = new FileDataSource(folder
				+ "mail_templet.html");
		String emailContent = FileUtil.readFile(fds.getFile());

		emailContent = StringUtil.replaceString(emailContent, "[subject]",
				subject);
		emailContent = StringUtil.replaceString(emailContent, "[content]",
				body);

		// From here on, the body is the HTML template with its [subject] and [content]
		// placeholders filled in.
		body = emailContent;

		// 添加附件
		attachList.add(folder + "文件读写测试.txt");
		attachNameList.add("季度报表 Q1.txt");

		// 添加图片: two tiny images made here
		File images = java.nio.file.Files.createTempDirectory("mail").toFile();
		imageList.add(image(images, "inline.jpg"));
		// An image is only shown inline if the template's img src holds its file name after a
		// slash or backslash. Otherwise it is just attached.
		imageList.add(image(images, "047E76958.000010C2.0124_0.jpg"));

		ApplicationContext ctx = new FileSystemXmlApplicationContext("file:" + folder
				+ "spring-mail.xml");
		// The bean must be configured with a mail sender and a template message whose from address
		// and subject prefix are set.
		emailUtil = (EmailUtil) ctx.getBean("emailUtil");

	}

	protected void tearDown() throws Exception {
		greenMail.stop();
		super.tearDown();
	}

	private static String image(File folder, String name) throws Exception {
		File file = new File(folder, name);
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpeg", file);
		return file.getPath();
	}

	private MimeMessage received() {
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		return messages[0];
	}

	/** The HTML body, the decoded attachment names and the content-ids of the parts. */
	private void assertMimeReceived(boolean withParts) throws Exception {
		MimeMessage message = received();
		assertEquals("test.user@mail.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("[cis4]" + subject, message.getSubject());
		List names = new ArrayList();
		List ids = new ArrayList();
		StringBuffer html = new StringBuffer();
		collect(message, names, ids, html);
		assertTrue(html.indexOf("测试邮件正文") >= 0);
		if (withParts) {
			// the template's quoted link, spaces and all, points to the attachment's content-id
			String attachId = (String) ids.get(names.indexOf("季度报表 Q1.txt"));
			assertTrue(html.indexOf("<a href=\"cid:" + attachId.substring(1, attachId.length() - 1) + "\">") >= 0);
			assertTrue(names.contains("inline.jpg"));
			// the image named in the template is shown inline by its content-id, which the header
			// holds in angle brackets
			String id = (String) ids.get(names.indexOf("inline.jpg"));
			assertTrue(id, id.startsWith("<") && id.endsWith(">"));
			assertTrue(html.indexOf("cid:" + id.substring(1, id.length() - 1)) >= 0);
			assertTrue(html.indexOf("images/inline.jpg") < 0);
		}
	}

	private static void collect(Part part, List names, List ids, StringBuffer html) throws Exception {
		if (part.getContent() instanceof Multipart) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				collect(multipart.getBodyPart(i), names, ids, html);
			}
		} else if (part.getFileName() != null) {
			names.add(MimeUtility.decodeText(part.getFileName()));
			String[] id = part.getHeader("content-id");
			ids.add(id == null ? null : id[0]);
		} else if (part.getContent() instanceof String) {
			html.append(part.getContent());
		}
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendTextMail(String[], String, String)'
	 */
	public void testSendTextMailStringArrayStringString() throws Exception {
		boolean bsendmail = emailUtil.sendTextMail(toArray, subject, body);
		assertEquals(bsendmail, true);
		assertEquals("[cis4]" + subject, received().getSubject());
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String, List,
	 * List, List)'
	 */
	public void testSendTextMailStringArrayStringArrayStringArrayStringString() throws Exception {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body,
				attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
		assertMimeReceived(true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendTextMailSeparately(String[], String, String)'
	 */
	public void testSendTextMailSeparately() throws Exception {
		String[] two = { "a.user@mail.example", "b.user@mail.example" };
		int count = emailUtil.sendTextMailSeparately(two, subject, body);
		// one mail per recipient
		assertEquals(2, count);
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(2, messages.length);
		assertEquals(1, messages[1].getAllRecipients().length);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String)'
	 */
	public void testSendMimeMailStringArrayStringString() throws Exception {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body);
		assertEquals(bsendmail, true);
		assertMimeReceived(false);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String[], String[],
	 * String, String)'
	 */
	public void testSendMimeMailStringArrayStringArrayStringArrayStringString() throws Exception {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, null, null, subject,
				body);
		assertEquals(bsendmail, true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String, String, List,
	 * List, List)'
	 */
	public void testSendMimeMailStringArrayStringStringListListList() throws Exception {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, subject, body,
				attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
		assertMimeReceived(true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMail(String[], String[], String[],
	 * String, String, List, List, List)'
	 */
	public void testSendMimeMailStringArrayStringArrayStringArrayStringStringListListList() throws Exception {
		boolean bsendmail = emailUtil.sendMimeMail(toArray, null, null, subject,
				body, attachList, attachNameList, imageList);
		assertEquals(bsendmail, true);
		assertMimeReceived(true);
	}

	/*
	 * Test method for
	 * 'com.calbedor.cis4.util.EmailUtil.sendMimeMailSeparately(String[], String, String,
	 * List, List, List)'
	 */
	public void testSendMimeMailSeparately() throws Exception {
		int count = emailUtil.sendMimeMailSeparately(toArray, subject, body,
				attachList, attachNameList, imageList);
		assertEquals(1, count);
		assertMimeReceived(true);
	}

}
