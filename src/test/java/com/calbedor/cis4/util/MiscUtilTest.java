/*
 * Tests a mix of helpers: XmlReader building beans from XML, ClassValueUtil setting fields from
 * strings and copying one bean into a new one, ErrorLoginLogic lockout counting (including a
 * concurrent run), GenerateUtil id formats, JRTInfoUtil environment and command output, and
 * StringUtil text and HTML helpers. Column and Priced are the beans these helpers fill. The test
 * reads their private fields directly, which Java allows because they are nested in this class.
 * The lockout test changes ErrorLoginLogic's static limits and sets them to 5 errors and three
 * minutes at its end, so tests run afterwards see those values.
 */
package com.calbedor.cis4.util;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

/**
 * U3/U4 XML to beans, U11 lockout, U12 ids, U13 JVM and OS info, U14 text helpers.
 */
public class MiscUtilTest extends TestCase {

	/** A bean read from XML. */
	public static class Column {
		private String name;
		/**
		 * These fields have setters but no getters, so the assertions read them directly.
		 */
		private int sortid;
		private boolean visible;
		/**
		 * The Boolean wrapper sits beside the primitive visible field so that string-to-boolean
		 * conversion is checked for both kinds.
		 */
		private Boolean checked;
		private java.util.Date created;

		public void setName(String name) { this.name = name; }
		public void setSortid(int sortid) { this.sortid = sortid; }
		public void setVisible(boolean visible) { this.visible = visible; }
		public void setChecked(Boolean checked) { this.checked = checked; }
		public void setCreated(java.util.Date created) { this.created = created; }
		public String getName() { return name; }
	}

	/** A bean copied by the class-based overload. */
	public static class Priced {
		/**
		 * A primitive, a wrapper and a nested bean give three different cases for the class-based
		 * copy to handle.
		 */
		private double price;
		private Double rate;
		private com.calbedor.cis4.bean.DocFormat format;

		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public Double getRate() { return rate; }
		public void setRate(Double rate) { this.rate = rate; }
		public com.calbedor.cis4.bean.DocFormat getFormat() { return format; }
		public void setFormat(com.calbedor.cis4.bean.DocFormat format) { this.format = format; }
	}

	public void testXmlReaderFillsBeans() throws Exception {
		String file = java.nio.file.Files.createTempDirectory("xml").toString() + File.separator + "c.xml";
		// The second column has no sortid or created element, and its visible value is "0". The
		// first column's date "2008.1.5" is dotted and uses single-digit month and day.
		FileUtil.writeFile(file, "<columns><column><name>新闻</name><sortid>3</sortid><visible>1</visible>"
				+ "<checked>1</checked><created>2008.1.5</created></column>"
				+ "<column><name>b</name><visible>0</visible></column></columns>");
		List list = XmlReader.readXmlToList(file, Column.class.getName(), null);
		assertEquals(2, list.size());
		Column c = (Column) list.get(0);
		assertEquals("新闻", c.name);
		assertEquals(3, c.sortid);
		assertTrue(c.visible);
		assertEquals(Boolean.TRUE, c.checked);
		// The dotted date is expected to parse to midnight on 5 January 2008.
		assertEquals("2008-01-05 00:00:00", DateTimeUtil.getYMDHMSFromDate(c.created));
		assertFalse(((Column) list.get(1)).visible);
		// A file that does not exist is expected to give an empty list, not an exception.
		assertTrue(XmlReader.readXmlToList(file + ".none", Column.class.getName(), null).isEmpty());
	}

	public void testClassValueUtilConversions() throws Exception {
		Column c = new Column();
		// The assertion below shows that the upper-cased key with its IR_ prefix still reaches the
		// name field.
		ClassValueUtil.setObjectValue(c, "IR_NAME", "x", null);
		// An empty string is expected to leave the int at 0.
		ClassValueUtil.setObjectValue(c, "sortid", "", null);
		// The word "true" leaves visible false, so the XML test's "1" is the form this helper
		// reads as true.
		ClassValueUtil.setObjectValue(c, "visible", "true", null);
		ClassValueUtil.setObjectValue(c, "created", "2009.2.3", null);
		assertEquals("x", c.name);
		assertEquals(0, c.sortid);
		assertFalse(c.visible);
		assertEquals("2009-02-03 00:00:00", DateTimeUtil.getYMDHMSFromDate(c.created));

		Priced source = new Priced();
		source.setPrice(2.5);
		source.setRate(new Double(0.75));
		source.setFormat(new com.calbedor.cis4.bean.DocFormat());
		source.getFormat().setMimetype("text/plain");
		// The Priced.class overload returns a new Priced filled from source. The checks cover the
		// primitive, the wrapper and the mimetype inside the nested format bean.
		Priced copy = (Priced) ClassValueUtil.setObjectValue(Priced.class, source, null);
		assertEquals(2.5, copy.getPrice(), 0);
		assertEquals(new Double(0.75), copy.getRate());
		assertEquals("text/plain", copy.getFormat().getMimetype());
	}

	public void testLockoutAfterRepeatedFailures() throws Exception {
		ErrorLoginLogic.setMaxErrorCount(2);
		ErrorLoginLogic.setMaxErrorLastTime(60000);
		// Each check records one failed attempt for the user and address pair. With a limit of 2,
		// the first two calls pass and the third is refused.
		assertTrue(ErrorLoginLogic.check("u", "1.1.1.1"));
		assertTrue(ErrorLoginLogic.check("u", "1.1.1.1"));
		assertFalse(ErrorLoginLogic.check("u", "1.1.1.1"));
		// another address is counted apart
		assertTrue(ErrorLoginLogic.check("u", "2.2.2.2"));
		// Clearing the pair drops its count, so the next check passes again.
		ErrorLoginLogic.clean("u", "1.1.1.1");
		assertTrue(ErrorLoginLogic.check("u", "1.1.1.1"));
		// after the window the record starts again
		ErrorLoginLogic.setMaxErrorLastTime(0);
		assertTrue(ErrorLoginLogic.check("u", "1.1.1.1"));

		// eight threads at once for one pair: only two get through, every round
		ErrorLoginLogic.setMaxErrorLastTime(60000);
		// Each round uses a new user, so it starts with no record. The barrier releases all eight
		// threads together, and exactly 2 passes proves that the counting and the check are done
		// together for concurrent callers.
		for (int round = 0; round < 200; round++) {
			final String user = "r" + round;
			final java.util.concurrent.CyclicBarrier barrier = new java.util.concurrent.CyclicBarrier(8);
			final java.util.concurrent.atomic.AtomicInteger allowed = new java.util.concurrent.atomic.AtomicInteger();
			Thread[] threads = new Thread[8];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new Thread(new Runnable() {
					public void run() {
						try {
							// An interrupted or broken wait is ignored, and the thread still makes
							// its check.
							barrier.await();
						} catch (Exception e) {
						}
						if (ErrorLoginLogic.check(user, "3.3.3.3")) allowed.incrementAndGet();
					}
				});
				threads[i].start();
			}
			for (int i = 0; i < threads.length; i++) threads[i].join();
			// The user name is passed as the message, so a failure shows which round went wrong.
			assertEquals(user, 2, allowed.get());
		}
		// These calls run only when every assertion above has passed. A failure leaves the limits
		// at 2 and 60 seconds for any test run later in the same JVM.
		ErrorLoginLogic.setMaxErrorCount(5);
		ErrorLoginLogic.setMaxErrorLastTime(3 * 60 * 1000);
	}

	public void testGeneratedIds() throws Exception {
		// The 12- and 16-digit ids must not start with 0, while the 24- and 32-digit forms may.
		assertTrue(GenerateUtil.generate12().matches("[1-9]\\d{11}"));
		assertTrue(GenerateUtil.generate16().matches("[1-9]\\d{15}"));
		assertTrue(GenerateUtil.generate24().matches("\\d{24}"));
		assertTrue(GenerateUtil.generate32().matches("\\d{32}"));
		assertEquals(9, String.valueOf(GenerateUtil.generate9()).length());
		assertEquals(18, String.valueOf(GenerateUtil.generateLong18()).length());
	}

	public void testJvmAndOsInfo() throws Exception {
		assertTrue(JRTInfoUtil.getJavaEnvInfo().indexOf(ConstUtil.EXECUTE_PATH) >= 0);
		// The echo output "hello" comes back after a CRLF, so each output line is expected to be
		// preceded by one.
		assertEquals("\r\nhello", JRTInfoUtil.getCommandInfo("echo hello"));
		// A command that cannot run is expected to give an empty string, not an exception.
		assertEquals("", JRTInfoUtil.getCommandInfo("no-such-command-here"));
		assertTrue(JRTInfoUtil.getDiskSpaceInfo("/").startsWith("diskno=/ freespace="));
		// A path with no disk behind it gives an empty string instead of the diskno line.
		assertEquals("", JRTInfoUtil.getDiskSpaceInfo("/no/such/disk"));
	}

	public void testTextHelpers() throws Exception {
		// Only the keyword in text is wrapped, and the same word inside the img src attribute is
		// left alone.
		assertEquals("a<font color=\"red\">中国</font>b<img src=\"中国.jpg\">",
				StringUtil.highlight("a中国b<img src=\"中国.jpg\">", new String[] { "中国" }, null));
		// a keyword in two text pieces is wrapped once in each
		assertEquals("<font color=\"red\">中国</font><b>x</b><font color=\"red\">中国</font>",
				StringUtil.highlight("中国<b>x</b>中国", new String[] { "中国" }, null));
		// This helper writes the color without quotes, unlike highlight.
		assertTrue(StringUtil.keywordShow("<p>今天天气很好</p>", "天气").indexOf("<font color=red>天气</font>") >= 0);
		// Tags are removed together with their attributes, leaving the text pieces joined with
		// nothing between them.
		assertEquals("标题正文", StringUtil.htmlRemove("<b>标题</b><p class=\"x\">正文</p>"));
		// The 12-character string is over the limit of 10, so 7 characters plus "..." fill exactly
		// 10.
		assertEquals("abcdefg...", StringUtil.subString("abcdefghijkl", 10));
		// Each Chinese character counts as two: with a limit of 9, three characters (6) plus "..."
		// (3) make 9.
		assertEquals("中国人...", StringUtil.subString("中国人民共和国", 9));
		assertEquals("short", StringUtil.subString("short", 10));
		// Without the flag, =, ( and ) get a backslash and % is left alone. With true, % and ? are
		// escaped as well.
		assertEquals("a\\=b\\(c\\)%", StringUtil.replace4TRS("a=b(c)%"));
		assertEquals("a\\%\\?", StringUtil.replace4TRS("a%?", true));
		// The tags differ in case, quote style and path separator. Only the file name is kept in
		// each case, put after the given prefix and "/".
		List images = StringUtil.distillImagesFromContent("<img src=\"/up/a.jpg\"> x <IMG SRC='c:\\p\\b.gif' >", "/img");
		assertEquals("/img/a.jpg", images.get(0));
		assertEquals("/img/b.gif", images.get(1));
		assertTrue(StringUtil.distillImagesFromContent(null, "/img").isEmpty());
		// The brief is taken from the text around the highlighted keyword and keeps its font tag.
		String brief = StringUtil.generateBriefFromContent("前面的文字<br>这是<font color=red>关键</font>所在的句子。后面");
		assertTrue(brief.indexOf("<font color=red>关键</font>") >= 0);
		// Content with no highlighted keyword gives null rather than an empty brief.
		assertNull(StringUtil.generateBriefFromContent("没有标红的文字"));

		// kept tags stay, dangerous ones and the input's own 〈〉 are escaped
		String[] label = StringUtil.processHTMLLabel("<b>x</b><script>a()</script><iframe src=y><svg onload=z><body onload=w>〈i〉");
		// Only the b tags survive. Every other tag's angle brackets become entities, and the
		// input's own U+3008 and U+3009 brackets become numeric references.
		assertEquals("<b>x</b>&lt;script&gt;a()&lt;/script&gt;&lt;iframe src=y&gt;&lt;svg onload=z&gt;&lt;body onload=w&gt;&#12296;i&#12297;", label[1]);
		// Line breaks in both cases pass through unchanged. The trim allows for whitespace the
		// helper may add around the result.
		assertEquals("a<BR>b<br>c", StringUtil.htmlNoRemoveShowTagsAndTranfer("a<BR>b<br>c").trim());
	}
}
