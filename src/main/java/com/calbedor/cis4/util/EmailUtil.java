package com.calbedor.cis4.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessagePreparator;

/**
 * 邮件发送工具，需要依赖Spring框架的配置<br>
 * 用法说明：参见单元测试用例
 */
public class EmailUtil {

	/**
	 * Failed sends are written both to standard output and to this logger.
	 */
	private static final Logger logger = Logger.getLogger(EmailUtil.class);

	private JavaMailSender mailSender;

	private SimpleMailMessage mailMessage;

	public void setMailMessage(SimpleMailMessage mailMessage) {
		this.mailMessage = mailMessage;
	}

	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

	public JavaMailSender getMailSender() {
		return mailSender;
	}

	public SimpleMailMessage getMailMessage() {
		return mailMessage;
	}

	/**
	 * 发送纯文本邮件
	 * 
	 * @param to
	 *            收件人列表
	 * @param cc
	 *            抄送人列表
	 * @param bcc
	 *            密送人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 */
	public boolean sendTextMail(String[] to, String[] cc, String[] bcc,
			String subject, String content) {

		// Nothing is sent and false is returned when all three lists count as empty. A list with
		// even one null or "" entry counts as empty.
		if (isEmpty(to) && isEmpty(cc)
				&& isEmpty(bcc)) {
			return false;
		}

		boolean success = false;

		// Work on a copy so that per-call recipients, subject and text never change the shared
		// template bean.
		SimpleMailMessage message = new SimpleMailMessage(mailMessage);

		// The template subject is used as a prefix, e.g. "[CIS] " + "Report" gives "[CIS] Report".
		// A null template subject adds the text "null".
		String prefix = mailMessage.getSubject();
		message.setSubject(prefix + subject);

		// A list that counts as empty is left off the message entirely, not just its blank
		// entries.
		if (!isEmpty(to))
			message.setTo(to);
		if (!isEmpty(cc))
			message.setCc(cc);
		if (!isEmpty(bcc))
			message.setBcc(bcc);

		message.setText(content);

		try {
			mailSender.send(message);
			if (logger.isDebugEnabled()) {
				logger.debug("Send plain text email successfully!");
			}
			success = true;
		} catch (MailException e) {
			System.out.println(e);
			logger.error("Send plain text email failure!", e);
		}

		return success;
	}

	/**
	 * 发送纯文本邮件
	 * 
	 * @param to
	 *            收件人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 */
	public boolean sendTextMail(String[] to, String subject, String content) {
		return sendTextMail(to, null, null, subject, content);
	}

	/**
	 * 依次发送纯文本邮件，每一封之间独立出来。
	 * 
	 * @param to
	 *            收件人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @return 发送邮件的成功数
	 */
	public int sendTextMailSeparately(String[] to, String subject, String content) {

		if (isEmpty(to)) {
			return 0;
		}

		int count = 0;
		for (int i = 0; i < to.length; i++) {
			// Each recipient gets a separate message, so one failed address does not stop the
			// rest. A null or "" entry is skipped and not counted.
			boolean bsend = sendTextMail(new String[] { to[i] }, null, null,
					subject, content);
			if (bsend) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 发送ＨＴＭＬ格式邮件
	 * 
	 * @param to
	 *            收件人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @return 是否发送成功
	 */
	public boolean sendMimeMail(String[] to, String subject, String content) {
		return sendMimeMail(to, null, null, subject, content, null, null, null);
	}

	/**
	 * 发送ＨＴＭＬ格式邮件
	 * 
	 * @param to
	 *            收件人列表
	 * @param cc
	 *            抄送人列表
	 * @param bcc
	 *            密送人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @return 是否发送成功
	 */
	public boolean sendMimeMail(String[] to, String[] cc, String[] bcc,
			String subject, String content) {
		return sendMimeMail(to, cc, bcc, subject, content, null, null, null);
	}

	/**
	 * 发送ＨＴＭＬ格式邮件，可以带附件和图片
	 * 
	 * @param to
	 *            收件人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @param attachList
	 *            附件列表，此处输入的路径是绝对路径。
	 * @param attachNameList
	 *            附件名列表 如果attachNameList为null的时候，则附件名用的是绝对路径中的真实文件名。<br>
	 *            附件名不为null的时候，attachNameList中要有和attachList的项数相等的名字
	 * @param imageList
	 *            图片列表，图片默认会当成附件发送，并在邮件中显示
	 */
	public boolean sendMimeMail(String[] to, String subject, String content,
			List attachList, List attachNameList, List imageList) {
		return sendMimeMail(to, null, null, subject, content, attachList,
				attachNameList, imageList);
	}

	/**
	 * 发送ＨＴＭＬ格式邮件，可以带附件和图片
	 * 
	 * @param to
	 *            收件人列表
	 * @param cc
	 *            抄送人列表
	 * @param bcc
	 *            密送人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @param attachList
	 *            附件列表，此处输入的路径是绝对路径。
	 * @param attachNameList
	 *            附件名列表，如果attachNameList为null的时候，则附件名用的是绝对路径中的真实文件名。<br>
	 *            附件名不为null的时候，attachNameList中要有和attachList的项数相等的名字
	 * @param imageList
	 *            图片列表，图片默认会当成附件发送，并在邮件中显示
	 * @return 是否发送成功
	 */
	public boolean sendMimeMail(String[] to, String[] cc, String[] bcc,
			final String subject, String content, final List attachList,
			final List attachNameList, final List imageList) {

		if (isEmpty(to) && isEmpty(cc)
				&& isEmpty(bcc)) {
			return false;
		}

		boolean success = false;

		// The preparator runs inside mailSender.send. A MessagingException thrown here reaches the
		// caller as a MailException and is caught below.
		MimeMessagePreparator mimeMail = new MimeMessagePreparator() {
			public void prepare(MimeMessage mimeMessage)
					throws MessagingException {

				// The same rule as in sendTextMail applies: a list with any blank entry is not set
				// at all.
				if (!isEmpty(to)) {
					mimeMessage.setRecipients(Message.RecipientType.TO,
							getRecipients(to));
				}
				if (!isEmpty(cc)) {
					mimeMessage.setRecipients(Message.RecipientType.CC,
							getRecipients(cc));
				}
				if (!isEmpty(bcc)) {
					mimeMessage.setRecipients(Message.RecipientType.BCC,
							getRecipients(bcc));
				}

				// 发送人地址已在配置文件中写好
				mimeMessage.setFrom(new InternetAddress(mailMessage.getFrom()));

				// 标题
				String prefix = mailMessage.getSubject();
				// The subject is encoded as UTF-8 so that non-ASCII text survives in the header.
				mimeMessage.setSubject(prefix + subject, "UTF-8");

				// 发送时间
				mimeMessage.setSentDate(new Date());

				// 设置正文
				mimeMessage.setContent(getMultipartContent(content, attachList,
						attachNameList, imageList));

			}
		};

		try {
			mailSender.send(mimeMail);
			if (logger.isDebugEnabled()) {
				logger.debug("Send html email successfully!");
			}
			success = true;
		} catch (MailException e) {
			System.out.println(e);
			logger.error("Send html email failure!", e);
		}

		return success;
	}

	/**
	 * 依次发送ＨＴＭＬ格式邮件，每一封之间独立出来
	 * 
	 * @param to
	 *            收件人列表
	 * @param subject
	 *            邮件标题
	 * @param content
	 *            邮件正文
	 * @param attachList
	 *            附件列表，此处输入的路径是绝对路径。
	 * @param attachNameList
	 *            附件名列表 如果attachNameList为null的时候，则附件名用的是绝对路径中的真实文件名。<br>
	 *            附件名不为null的时候，attachNameList中要有和attachList的项数相等的名字
	 * @param imageList
	 *            图片列表，图片默认会当成附件发送，并在邮件中显示
	 * @return 发送邮件的成功数
	 */
	public int sendMimeMailSeparately(String[] to, String subject,
			String content, List attachList, List attachNameList, List imageList) {

		if (isEmpty(to)) {
			return 0;
		}

		int count = 0;
		for (int i = 0; i < to.length; i++) {
			// Every recipient gets the same attachments and images in a separate message. The
			// return value counts only the successful sends.
			boolean bsend = sendMimeMail(new String[] { to[i] }, null, null,
					subject, content, attachList, attachNameList, imageList);
			if (bsend) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 对ArrayUtils.isEmpty方法的重写，其中判断每一个String项是否为null以及length=0
	 * 
	 * @param to
	 *            地址数组
	 * @return 数组为空或含有空项时返回true
	 */
	private boolean isEmpty(String[] to) {

		// A single null or "" entry makes the whole array count as empty, not only a null or
		// zero-length array.
		if (to == null || to.length == 0) {
			return true;
		}

		for (int i = 0; i < to.length; i++) {

			if (to[i] == null || to[i].length() == 0) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 将收件人列表解析为地址列表
	 * 
	 * @param to
	 *            收件人列表
	 * @return 解析成功的地址
	 */
	private Address[] getRecipients(String[] to) {
		// Addresses that fail to parse are logged and dropped. If all of them fail, an empty array
		// is set as the recipients.
		List addressList = new ArrayList();
		for (int i = 0; i < to.length; i++) {
			try {
				addressList.add(new InternetAddress(to[i]));
			} catch (AddressException e) {
				logger.error(new StringBuilder("error while parse the address:[").append(to[i])
						.append("]").toString(), e);
			}
		}
		return (Address[]) addressList
				.toArray(new Address[addressList.size()]);
	}

	/**
	 * 把附件或者图片加到multipart正文去
	 * 
	 * @param multipart
	 *            MimeMultipart
	 * @param content
	 *            String
	 * @param filepath
	 *            String
	 * @throws MessagingException
	 * @return 替换了附件路径后的正文
	 */
	private String addAttachPart(Multipart multipart, String content,
			String filepath, String newfilename, boolean isImage)
			throws MessagingException {
		// Adds one file as a part, then rewrites the matching links in the HTML so they point to
		// that part.
		MimeBodyPart bodyPart = new MimeBodyPart();
		// 根据filpath得到文件数据源
		FileDataSource dataSource = new FileDataSource(filepath);
		// 设置数据处理器
		bodyPart.setDataHandler(new DataHandler(dataSource));
		// This is the real file name taken from the path. It is used when no display name is
		// given, which is always the case for images.
		String filename = dataSource.getName();

		// JDK本身提供了对BASE64编码的实现
		try {
			java.util.Base64.Encoder encoder = java.util.Base64.getEncoder();
			if (StringUtil.isEmpty(newfilename)) {
				newfilename = filename;
			}
			// RFC 2047 encoded-word form, so non-ASCII names survive in the header. For example,
			// "a.txt" becomes "=?UTF-8?B?YS50eHQ=?=".
			bodyPart.setFileName("=?UTF-8?B?"
					+ encoder.encodeToString(newfilename.getBytes("UTF-8")) + "?=");
		} catch (UnsupportedEncodingException ex) {}

		// The header set below still applies, because it is set on the same part object after it
		// is added.
		multipart.addBodyPart(bodyPart);

		// 设置附件或图片的id
		String contentId = "ATT" + GenerateUtil.generate9();

		// The body refers to this part as "cid:" plus this id; the header holds it in angle brackets.
		bodyPart.setHeader("content-id", "<" + contentId + ">");

		// 根据附件或图片的id，替换掉正文中的路径
		List list;
		// Group 1 is the path alone, without its quotes or the other attributes: a quoted path up
		// to its closing quote, spaces included, an unquoted one up to the first space or ">".
		if (isImage) {
			list = RegexUtil.getMatchGroupList(content,
					"(?i)<img +src *= *['\"]?((?<=['\"])[^'\"]*|[^'\"\\s>]+)", 1);
		} else {
			list = RegexUtil.getMatchGroupList(content,
					"(?i)<a +href *= *['\"]?((?<=['\"])[^'\"]*|[^'\"\\s>]+)", 1);
		}
		for (int i = 0; i < list.size(); i++) {
			String imagePath = (String) list.get(i);
			// Only paths with the name after a slash or backslash are rewritten. For example,
			// src="img/logo.jpg" matches logo.jpg, but a bare src="logo.jpg" does not. Attachments
			// match on the display name, not the real file name.
			if (imagePath.indexOf("/" + newfilename) != -1
					|| imagePath.indexOf("\\" + newfilename) != -1) {
				content = StringUtil.replaceString(content, imagePath, "cid:"
						+ contentId);
			}
		}
		return content;
	}

	/**
	 * 得到Body的内容
	 * 
	 * @param content
	 *            String
	 * @param attachList
	 *            List
	 * @param attachNameList
	 *            List
	 * @param imageList
	 *            List
	 * @throws MessagingException
	 * @return MimeMultipart
	 */
	private Multipart getMultipartContent(String content,
			List attachList, List attachNameList, List imageList)
			throws MessagingException {
		// The "related" subtype lets the HTML part refer to the other parts by cid.
		MimeMultipart multipart = new MimeMultipart("related");

		String newfilename;
		String filepath;

		if (attachList != null) {
			for (int i = 0; i < attachList.size(); i++) {
				filepath = (String) attachList.get(i);
				// 没有对应的附件名时使用真实文件名
				try {
					// If attachNameList is null or shorter than attachList, the get throws here
					// and the real file name is used instead.
					newfilename = (String) attachNameList.get(i);
				} catch (Exception ex) {
					newfilename = null;
				}
				content = addAttachPart(multipart, content, filepath,
						newfilename, false);
			}
		}

		if (imageList != null) {
			for (int i = 0; i < imageList.size(); i++) {
				filepath = (String) imageList.get(i);
				content = addAttachPart(multipart, content, filepath, null, true);
			}
		}

		MimeBodyPart contentPart = new MimeBodyPart();
		contentPart.setText(content, "utf-8", "html");
		// The HTML is added last because each addAttachPart call rewrites it. Index 0 puts it
		// first, as the root part.
		multipart.addBodyPart(contentPart, 0);
		return multipart;
	}

}
