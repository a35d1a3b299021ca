/*
 * Static string helpers that prepare stored article text for HTML display: normalising breaks and
 * spaces, escaping all but selected tags, highlighting query words, cutting text to a display
 * width and building a keyword-centred brief. formatShow first turns line breaks into <br>, then
 * runs processSpecialAscii, then processLastChars when porcessSuffixChars is set, then
 * processPicDemo. keywordShow cleans a query and passes it to setHighlight.
 * generateBriefFromContent splits on the same raw red font tag that setHighlight writes. The
 * public static fields are shared settings read on each call, so changing one changes later
 * results for all callers.
 */
package com.calbedor.cis4.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

/**
 * 字符操作方法类
 */
public class StringUtil {
	
	/**
	 * Characters that replace4TRS puts a backslash before wherever they appear in a keyword; '%'
	 * and '?' are handled separately there, behind a flag.
	 */
	public static final char[] TRSServerReservedChars =new char[] {'=','(',')','[',']',',','/','@','>','<','!','&','*','^','-','+','\'','\\'};
	
	/** 控制正文显示的最大字数 */
	public static int maxContentLength = 30000;
	/** 处理正文包含的分页符 */
	public static boolean porcessSuffixChars = true;

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Sample run: prints one paragraph with <br> breaks and leading spaces, before and after
		// formatShow, to show the re-indenting.
		String d = "    据重庆日报消息 27日，市委书记薄熙来，市领导何事忠、陈存根、徐鸣，与出席第十一届国史学术年会的20多位专家座谈，认真研讨了“党的执政经验与中国特色社会主义”等问题。<br>    重庆的改革探索，为丰富党的执政经验，提供了新素材、新实践和新思路<br>    座谈会上，中国社科院副院长";
		System.out.println(d);
		d = formatShow(d);
		System.out.println(d);
	}

	
	/**
	 * split
	 * @param inStr
	 * @return
	 */
	public static String[] split(String inStr){
		// Null gives null and a blank string gives an empty array. Otherwise each line is trimmed,
		// which also drops the \r of a CRLF break. Blank lines inside stay as empty entries, but
		// String.split drops trailing empty ones, so "a\n\nb\n\n" gives ["a", "", "b"].
		if(inStr == null) return null;
		if(inStr.trim().length() == 0) return new String[]{};
		String[] retstr = inStr.split("\n");
		for (int i = 0; i < retstr.length; i++) {
			retstr[i]=retstr[i].trim();
		}
		return retstr;
	}

	/**
	 * 判断字符串是否在某一组字符串中
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean contains(String str1, String str2) {
		if (str1 == null || str2 == null)
			return false;
		String[] temp;
		int i;
		// A comma list takes precedence over a newline list. Comma pieces are compared untrimmed,
		// so contains("a, b", "b") is false. Newline pieces and a single value are trimmed first.
		// str2 itself is never trimmed.
		if (str1.indexOf(",") >= 0) {
			temp = str1.split(",");
			for (i = 0; i < temp.length; i++) {
				if (temp[i].equals(str2))
					return true;
			}
			return false;
		} else if (str1.indexOf("\n") >= 0) {
			temp = str1.split("\n");
			for (i = 0; i < temp.length; i++) {
				if (temp[i].trim().equals(str2))
					return true;
			}
			return false;
		} else if (str1.trim().equals(str2)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断字符串是否在某一组字符串中
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean contains(String str1, String str2, String charcode) {
		// Here the roles are swapped: str2 is the list and str1 the value sought. charcode is a
		// regular expression for String.split, so a separator such as "|" or "." has to be
		// escaped. Pieces are compared untrimmed and empty ones are skipped: contains("b", "a;;b",
		// ";") is true.
		if (str1 == null || str2 == null)
			return false;
		String[] temp;
		int i;
		temp = str2.split(charcode);
		for (i = 0; i < temp.length; i++) {
			String string = temp[i];
			if (string.equals(""))
				continue;
			if (string.equals(str1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <br>
	 * checkEqualsIgnoreNull
	 * </br>
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean checkEqualsIgnoreNull(String str1, String str2) {
		// Treats null as the empty string, so null and "" compare equal.
		if (str1 == null)
			str1 = "";
		if (str2 == null)
			str2 = "";

		if (!str1.equals(str2)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * <br>
	 * checkEquals
	 * </br>
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean checkEquals(String str1, String str2) {
		// Unlike checkEqualsIgnoreNull, null equals only null: checkEquals(null, "") is false.
		if (str1 == null) {
			if (str2 == null) {
				// 相同
			} else {
				return false;
			}
		} else {
			if (!str1.equals(str2)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * checkUserIP
	 * 用户输入IP是否有权限
	 * @param userip
	 * @param dbip
	 * @return
	 */
	public static boolean checkUserIP(String userip, String dbip) {
		if (StringUtil.isEmpty(userip))
			return false;
		if (StringUtil.isEmpty(dbip))
			return false;

		try {
			// Dots become "P" so the addresses can be split on a literal letter; String.split
			// takes a regular expression, in which an unescaped dot matches any character.
			userip = StringUtil.replaceString(userip, ".", "P");
			dbip = StringUtil.replaceString(dbip, ".", "P");

			String[] dbipm = new String[1];
			dbipm[0] = dbip;
			if (dbip.indexOf(";") >= 0)
				dbipm = dbip.split(";");
			if (dbip.indexOf(" ") >= 0)
				dbipm = dbip.split("[; ]");

			for (int j = 0; j < dbipm.length; j++) {
				String ip = dbipm[j];
				if (ip == null || ip.length() <= 0) {
					continue;
				}
				String[] dbip1 = ip.split("P");
				String[] userip1 = userip.split("P");

				// Both sides must have exactly four parts. The first pattern that does not ends
				// the whole check with false, without trying later patterns.
				if (userip1 == null || userip1.length != 4) {
					return false;
				}
				if (dbip1 == null || dbip1.length != 4) {
					return false;
				}

				boolean stat = true;
				for (int i = 0; i < dbip1.length; i++) {
					if (dbip1[i].equals("*") )
						continue;
					if(dbip1[i].equals(userip1[i])){
						continue;
					}
					stat = false;
				}
				if (stat) {
					return true;
				}
			}
			
			return false;
		} catch (Exception e) {
			System.out.println("checkIP " + e);
		}

		return false;
	}

	/**
	 * processHTMLLabel 转换敏感的Html标签
	 * 
	 * @param inputStr
	 * @return
	 */
	public static String[] processHTMLLabel(String inputStr) {
		// Returns two views of inputStr. [0] has the kept tags deleted and [1] keeps them as
		// markup; in both, every other < and > is escaped. For "<b>x</b><script>" that is
		// "x&lt;script&gt;" and "<b>x</b>&lt;script&gt;". On an exception the values reached so
		// far are returned, and a null input gives two nulls.
		String noHtmlValue = inputStr;
		String changeHtmlValue = inputStr;
		try {
			List<String> list = new ArrayList<String>();
			// The input's own 〈〉 stay text; only the kept tags' marks become brackets below.
			changeHtmlValue = inputStr.replace("〈", "&#12296;").replace("〉", "&#12297;");

			if (inputStr.indexOf("<") >= 0) {
				// Script, frame, style, svg and body tags, and any tag with an on... handler, are
				// not kept: they are escaped with the rest.
				String strRegex = "<(?!/?(?i:script|iframe|frame|frameset|style|svg|body)\\b)(?![^>]*[\\s/'\"](?i:on)\\w+\\s*=)([tbufsi/].*?)>";
				// A tag is kept only if its name starts with t, b, u, f, s, i or a slash, matched
				// case-sensitively, so <B> and <p> are escaped.
				list = RegexUtil.getMatchGroupList(inputStr, strRegex, 0);
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						String strName = list.get(j);
						noHtmlValue = StringUtil.replaceString(noHtmlValue, strName, "");

						// Kept tags have their brackets swapped for the 〈〉 placeholders. These
						// survive the escaping below and are turned back into < and > at the end.
						String newstrName = StringUtil.replaceString(strName, "<", "〈");
						newstrName = StringUtil.replaceString(newstrName, ">", "〉");
						changeHtmlValue = StringUtil.replaceString(changeHtmlValue, strName, newstrName);
					}
				}

				// Whatever the pattern still finds after the loop is removed from both views.
				noHtmlValue = noHtmlValue.replaceAll(strRegex, "");
				changeHtmlValue = changeHtmlValue.replaceAll(strRegex, "");
			}

			// The order matters: the placeholders may become real brackets only after the
			// remaining brackets are escaped, or the kept tags would be escaped too.
			noHtmlValue = StringUtil.replaceString(noHtmlValue, "<", "&lt;");
			noHtmlValue = StringUtil.replaceString(noHtmlValue, ">", "&gt;");
			changeHtmlValue = StringUtil.replaceString(changeHtmlValue, "<", "&lt;");
			changeHtmlValue = StringUtil.replaceString(changeHtmlValue, ">", "&gt;");
			changeHtmlValue = StringUtil.replaceString(changeHtmlValue, "〈", "<");
			changeHtmlValue = StringUtil.replaceString(changeHtmlValue, "〉", ">");
		} catch (Exception e) {
			System.out.println("processHTMLLabel 错误！" + inputStr + " " + e);
		}
		String[] ret = new String[2];
		ret[0] = noHtmlValue;
		ret[1] = changeHtmlValue;
		return ret;
	}

	/**
	 * 格式化html显示
	 * 
	 * @param content
	 * @return
	 */
	public static String formatShow(String content) {
		// Blank input is returned unchanged. On an exception the partly formatted text is
		// returned.
		if (StringUtil.isEmpty(content)) {
			return content;
		}

		// 一个英文空格
		String englishOneBlanks = " ";
		// 两个英文空格
		String englishTwoBlanks = englishOneBlanks + englishOneBlanks;
		// 一个中文空格(Unicode值:12288)
		String chineseOneBlanks = "　";
		// 两个中文空格
		String chineseTwoBlanks = chineseOneBlanks + chineseOneBlanks;
		String chineseTwoBlank2 = "\ue5d9" + "\ue5d9";
		String chineseTwoBlank3 = "\ue5e5" + "\ue5e5";
		try {
			content = content.trim();

			// CRLF is replaced before lone \n and \r, or one break would give two <br>. Only
			// opening <p>/<P> tags become breaks; closing </p> tags stay.
			content = StringUtil.replaceString(content, "\r\n", "<br>");
			content = StringUtil.replaceString(content, "\n", "<br>");
			content = StringUtil.replaceString(content, "\r", "<br>");
			content = StringUtil.replaceString(content, "<p>", "<br>");
			content = StringUtil.replaceString(content, "<P>", "<br>");
			content = StringUtil.replaceString(content, "<BR>", "<br>");

			// Runs before the space rules, so tabs, leftover control characters and no-break
			// spaces are already plain spaces by then. Breaks must already be <br> at this point,
			// since processSpecialAscii turns raw line breaks into spaces.
			content = processSpecialAscii(content);

			// 去掉标签后面的空格
			content = content.replaceAll(">" + englishTwoBlanks, ">");
			// replaceAll resumes after each match, so one pass strips only two spaces from each
			// run. After four passes, ">" followed by five spaces keeps one space.
			content = content.replaceAll(">" + englishTwoBlanks, ">");
			content = content.replaceAll(">" + englishTwoBlanks, ">");
			content = content.replaceAll(">" + englishTwoBlanks, ">");

			// 去掉换行后开头的两个中文空格（或两个对应的私用区字符）
			content = content.replaceAll("<br>" + chineseTwoBlanks, "<br>");
			// Only one pair of indent characters is removed after each break; the indent is added
			// back uniformly below.
			content = content.replaceAll("<br>" + chineseTwoBlank2, "<br>");
			content = content.replaceAll("<br>" + chineseTwoBlank3, "<br>");

			// 去掉正文开头的中文空格
			while (content.length() > 1 && content.substring(0, 1).equals(chineseOneBlanks)) {
				// The loop keeps the last character, so text made only of full-width spaces keeps
				// one.
				content = content.substring(1);
			}

			// 去掉<br>后面有空格的情况
			content = content.replaceAll("<br>" + englishOneBlanks, "<br>");
			// A single space or full-width space after a <br> is dropped here; the run rule then
			// collapses <br><br> and longer runs into one break.
			content = content.replaceAll("<br>" + chineseOneBlanks, "<br>");
			// 连续的两个以上的回车
			content = content.replaceAll("(<br>){2,}", "<br>");

			// 去掉末尾的非任意字符, 分页符如下， <br><br>　24<br><br>　-1<br><br>　I<br><br>　-25<br><br>
			if (porcessSuffixChars) {
				// processLastChars also drops the empty pieces between breaks and any short
				// trailing lines.
				content = processLastChars(content);
			}

			// 处理图片下面的文字描述
			content = processPicDemo(content);

			// Every break gets a two-character full-width indent. The text gets one at its start
			// unless it already starts with one or with two &nbsp; entities. The final trim
			// removes only characters up to U+0020, so the leading indent survives.
			content = content.replaceAll("<br>", "<br>" + chineseTwoBlanks);
			if (content.indexOf("&nbsp;&nbsp;") != 0 && content.indexOf(chineseTwoBlanks) != 0) {
				// 开头不是以两个空格字符开始的
				content = chineseTwoBlanks + content;
			}

			content = content.trim();
		} catch (Exception e) {
			System.out.println("正文格式化显示错误！" + e);
		}
		return content;
	}

	/**
	 * 判断页码字符串
	 * @param content
	 * @return
	 */
	public static boolean isPageParam(String content) {
		if (StringUtil.isEmpty(content))
			return false;

		// True only when every character is in this set. So "12", "下一页" and "[3]" count as page
		// links, while "-1" does not, because '-' is missing. The "10" in the set adds nothing
		// beyond '1' and '0'.
		String pageParams = "12345678910上下一页|<>【】[]";
		for (int i = 0; i < content.length(); i++) {
			String chars = content.substring(i, i + 1);
			if (pageParams.indexOf(chars) == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * processLastChars
	 * 处理最后的空行，去掉末尾的非任意字符, 分页符如下， <br><br>　24<br><br>　-1<br><br>　I<br><br>　-25<br><br>
	 * @param content
	 * @return
	 */
	public static String processLastChars(String content){
		// Uses <br> as the break marker.
		return processLastChars(content,"<br>");
	}
		
	/**
	 * processLastChars
	 * 处理最后的空行，去掉末尾的非任意字符, 分页符如下， <br><br>　24<br><br>　-1<br><br>　I<br><br>　-25<br><br>
	 * @param content
	 * @param splits
	 * @return
	 */
	public static String processLastChars(String content, String splits) {
		if (StringUtil.isEmpty(content))
			return content;

		try {
			// 换行的分割符
			if (StringUtil.isEmpty(splits))
				splits = "<br>";
			// 根据换行分割符分开成数组
			String brarr[] = content.split(splits);
			for (int i = brarr.length - 1; i >= 0; i--) {
				if (brarr[i].trim().toLowerCase().equals(("<TRS_PAGE_SEPARATOR>").toLowerCase())) {
					brarr[i] = "";
				} else if (brarr[i].trim().toLowerCase().equals(("</TRS_PAGE_SEPARATOR>").toLowerCase())) {
					brarr[i] = "";
				} else if (StringUtil.isPageParam(brarr[i].trim())) {
					// 分页符，置空
					brarr[i] = "";
				} else if (brarr[i].trim().length() > 3) {
					break;
				} else {
					brarr[i] = "";
				}
			}

			String newcontent = "";
			for (int i = 0; i < brarr.length; i++) {
				if (brarr[i].equals(""))
					continue;
				if (newcontent.length() == 0) {
					newcontent = brarr[i];
				} else {
					newcontent = newcontent + splits + brarr[i];
				}

			}

			return newcontent;
		} catch (Exception e) {
			System.out.println("处理最后字符错误！" + e);
		}
		return content;
	}

	/**
	 * processPicDemo
	 * 处理图片的描述文字，修改格式成居中显示。
	 * @param content
	 * @return
	 */
	public static String processPicDemo(String content){
		// Uses <br> as the break marker.
		return processPicDemo(content,"<br>");
	}
	
	/**
	 * 处理图片的描述文字，修改格式成居中显示。
	 * @param content
	 * @param splits
	 * @return
	 */
	public static String processPicDemo(String content,String splits) {
		if (StringUtil.isEmpty(content))
			return content;

		try {
			// 换行的分割符
			if (StringUtil.isEmpty(splits))
				splits = "<br>";
			// 根据换行分割符分开成数组
			String brarr[] = content.split(splits);

			String newpicdemo;
			String picdemo;
			boolean beforeIsPic = false;
			// brlink[i] is the separator written before piece i on rejoining. An empty piece gets
			// none, so both it and its separator vanish.
			String[] brlink = new String[brarr.length];
			for (int i = 0; i < brarr.length; i++) {
				brlink[i] = splits;
				picdemo = brarr[i];
				if (picdemo.equals("")) {
					brlink[i] = "";
					continue;
				}

				// A picture line arms beforeIsPic; empty lines in between do not clear it. The
				// next non-empty line clears it, and if that line has at most 40 characters it
				// becomes a centred caption.
				if (StringUtil.isPicSrc(picdemo)) {
					beforeIsPic = true;
				} else {
					if (beforeIsPic) {
						beforeIsPic = false;
						if (picdemo.length() <= 40) {
							// 图片下面不超过40个字符的行作为描述文字
							newpicdemo = "<p align=\"center\">" + picdemo + "</p>";
							brarr[i] = newpicdemo;

							// The caption loses its own separator and the one before the previous
							// piece, which is the picture line when the two are adjacent. So
							// "text<br><img src=a><br>Cap" becomes "text<img src=a><p
							// align="center">Cap</p>". i is at least 1 here, because beforeIsPic
							// cannot be set before piece 0.
							brlink[i] = "";
							brlink[i - 1] = "";
						}
					}
				}
			}

			String newcontent = "";
			for (int i = 0; i < brarr.length; i++) {
				// Leading empty pieces are skipped, since newcontent stays empty until the first
				// non-empty piece.
				if (newcontent.length() == 0) {
					newcontent = brarr[i];
				} else {
					newcontent = newcontent + brlink[i] + brarr[i];
				}
			}
			return newcontent;
		} catch (Exception e) {
			System.out.println("处理图片下的文字描述错误！" + e);
		}

		return content;
	}

	/**
	 * isPicSrc
	 * 是否为图片标签
	 * @param picdemo
	 * @return
	 */
	private static boolean isPicSrc(String picdemo) {
		if (StringUtil.isEmpty(picdemo)) {
			return false;
		}

		// Matching is case-sensitive: upper-case IMAGE/IMG with IDX, or lower-case img src. A tag
		// written as <IMG SRC= is not a picture line.
		if (picdemo.indexOf("<IMAGE IDX=") >= 0 || picdemo.indexOf("<IMG IDX=") >= 0) {
			return true;
		} else if (picdemo.indexOf("<img src=") >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * 处理非打印字符
	 * 
	 * @param content
	 * @return
	 */
	public static String processSpecialAscii(String content) {
		if (StringUtil.isEmpty(content))
			return content;

		try {

			// The literal entity &#xD; is deleted before the byte scan.
			content = StringUtil.replaceString(content, "&#xD;", "");

			// 处理非打印字符
			byte[] bytes = content.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				
				// Java bytes are signed, so -62, -96 is the UTF-8 pair C2 A0 of U+00A0. It becomes
				// two spaces in place, which keeps the byte count. Bytes of other multi-byte
				// characters are negative and never hit the range test below, so those characters
				// come back intact.
				if (i + 1 < bytes.length && bytes[i] == -62 && bytes[i+1] == -96) {
					// UTF-8编码的不换行空格(U+00A0)
					bytes[i] = 32;
					bytes[i + 1] = 32;//两个空格
				}
				
				// Every byte from 0 to 32, such as tab, CR or LF, becomes a space.
				if (bytes[i] >= 0 && bytes[i] <= 32) {
					// 英文一个空格
					bytes[i] = 32;
				} 
			}

			content = new String(bytes, "UTF-8");

			content = content.trim();
		} catch (Exception e) {
			System.out.println("处理非打印字符错误！" + e);
		}
		return content;
	}

	/**
	 * 关键词反色显示
	 * 
	 * @param content
	 * @param keyword
	 * @return
	 */
	public static String keywordShow(String content, String keyword) {
		// Content is returned unchanged in four cases: it or the keyword is blank; the keyword
		// holds "cdata" or "]]" (case-insensitive) after its first character; or the content is
		// longer than maxContentLength characters.
		if (StringUtil.isEmpty(content)) {
			return content;
		}
		if (StringUtil.isEmpty(keyword)) {
			return content;
		}
		if (keyword.toLowerCase().indexOf("cdata") > 0 || keyword.toLowerCase().indexOf("]]") > 0) {
			return content;
		}
		if (content.length() > maxContentLength) {
			//长数据不做关键字处理
			return content;
		}

		try {
			// 替换中文的标点和虚词
			keyword = keyword.replaceAll("的", " ");
			// Punctuation, the character 的 and a lower-case standalone "of" all become word
			// breaks, and runs of spaces are then collapsed. So "重庆的改革,of x" ends as "重庆 改革 x".
			keyword = keyword.replaceAll("，", " ");
			keyword = keyword.replaceAll("。", " ");
			keyword = keyword.replaceAll("‘", " ");
			keyword = keyword.replaceAll("“", " ");
			keyword = keyword.replaceAll("\\bof\\b", " ");
			keyword = keyword.replaceAll(",", " ");
			keyword = keyword.replaceAll("\\.", " ");
			keyword = keyword.replaceAll("'", " ");
			keyword = keyword.replaceAll("\"", " ");
			keyword = keyword.replaceAll("&", " ");
			keyword = keyword.replaceAll("\\\\", " ");
			keyword = keyword.replaceAll("\\*", " ");
			keyword = keyword.replaceAll("\\(", " ");
			keyword = keyword.replaceAll("\\)", " ");
			keyword = keyword.replaceAll("=", " ");

			keyword = keyword.replaceAll("( ){2,}", " ");

			content = setHighlight(content, keyword);
		} catch (Exception e) {
			System.out.println("反显示关键字错误1！" + keyword + " " + e);
		}
		return content;
	}

	/**
	 * 将正文中标签以外的关键字标红
	 * 
	 * @param content
	 * @param keyword
	 * @return
	 */
	private static String setHighlight(String content, String keyword) {
		try {
			// 判断是否英文
			boolean isEnglish = false;
			// The content counts as English when its byte count in the platform default charset
			// equals its character count. In that case keywords must match as whole words.
			if (content.getBytes().length == content.length()) {
				isEnglish = true;
			}

			// 根据空格分开成数组
			String kStrings[] = keyword.split(" ");
			List<String> list = new ArrayList<String>();
			// A word is skipped if it is empty, repeated, a boolean operator or operator symbol,
			// or contains "ir_". A single character with code 0 to 128 is skipped too, unless it
			// is '#', '$' or '%'.
			for (int i = 0; i < kStrings.length; i++) {
				String word = kStrings[i];
				if (word.equals(""))
					continue;
				if (list.contains(word))
					continue;
				if (word.toLowerCase().equals("and"))
					continue;
				if (word.toLowerCase().equals("or"))
					continue;
				if (word.toLowerCase().equals("not"))
					continue;
				if (word.toLowerCase().equals("*"))
					continue;
				if (word.toLowerCase().equals("+"))
					continue;
				if (word.toLowerCase().equals("-"))
					continue;
				if (word.toLowerCase().equals("!"))
					continue;
				if (word.toLowerCase().indexOf("ir_") >= 0)
					continue;

				if (word.length() == 1) {
					int intCode = (int) word.charAt(0);

					if (intCode >= 0 && intCode <= 128) {
						if (intCode != 35 && intCode != 36 && intCode != 37) {
							// 字母不需要处理反显
							continue;
						}
					}
				}
				list.add(word);

				// Pattern.quote makes regex characters in the word literal.
				String quotedWord = Pattern.quote(word);
				String regstr = "(" + quotedWord + ")";
				if (isEnglish) {
					// 查找英文单词
					regstr = "\\b(" + quotedWord + ")\\b";
				} else {
					// 查找中文词语
					regstr = "(" + quotedWord + ")";
				}

				// 前后加空格
				content = " " + content + " ";
				// The content is padded with a space at each end for every word and trimmed once
				// at the return. The trailing space keeps a last piece after a final tag, since
				// split drops trailing empty strings. The pieces then number one more than the
				// tags, as the rejoin below needs.
				String htmlOut[];
				// When the content holds escaped tags, those are the tags to skip, and the red tag
				// is written escaped as well. Raw tags are used only when there are none.
				String regStr = "(?i)&lt;.*?&gt;";// 先取转义的标签
				String repStr = "&lt;font color=red&gt;$0&lt;/font&gt;";
				List htmlin = RegexUtil.getMatchGroupList(content, regStr, 0);

				// 转义的符号个数为0的情况下，取标签
				if (htmlin.size() == 0) {
					regStr = "(?i)<.*?>";
					repStr = "<font color=red>$0</font>";
					htmlin = RegexUtil.getMatchGroupList(content, regStr, 0);
				}

				htmlOut = content.split(regStr);
				// Matching is case-insensitive, and $0 keeps the matched text as written. Earlier
				// red tags are split off with the other tags, so a later word cannot match inside
				// them. With "<b>重庆</b>改革" and the word 重庆, the result is "<b><font
				// color=red>重庆</font></b>改革".
				Pattern pattern = Pattern.compile(regstr, Pattern.CASE_INSENSITIVE);
				for (int j = 0; j < htmlOut.length; j++) {
					String htmlOutlen = htmlOut[j];

					Matcher matcher = pattern.matcher(htmlOutlen);
					htmlOutlen = matcher.replaceAll(repStr);
					htmlOut[j] = htmlOutlen;
				}

				content = "";
				for (int j = 0; j < htmlOut.length; j++) {
					if (j == htmlOut.length - 1) {
						content = content + htmlOut[j];
					} else {
						content = content + htmlOut[j] + (String) htmlin.get(j);
					}
				}
			}
			return content.trim();
		} catch (Exception e) {
			System.out.println("反显关键字错误2！" + keyword + " " + e);
		}
		return content;
	}

	/**
	 * 關鍵字高亮
	 * 
	 * @param content
	 * @param keywords
	 * @param colors
	 * @return
	 */
	public static String highlight(String content, String[] keywords, String[] colors) {
		// Blank content gives "" rather than the input. Each keyword uses the colour at the same
		// index, or red when colors is null or shorter. Replacement is literal and case-sensitive,
		// and a null or empty keyword leaves the content as it is.
		if (StringUtil.isEmpty(content)) {
			return "";
		}

		String defaultColor = "red";
		if (keywords != null && keywords.length > 0) {
			for (int i = 0; i < keywords.length; i++) {
				String keyword = keywords[i];

				// 是否存在有效的颜色
				boolean isValidColor = colors != null && colors.length > i;
				// 有效关键字颜色：用关键字自己的颜色；或者用默认颜色进行配色。
				String color = isValidColor ? colors[i] : defaultColor;

				// Every tag is split off, so the font tags of earlier keywords are not matched. The
				// pieces are joined again with the tags in their order, so each is replaced in its
				// own place only.
				String oldParts[] = content.split("<.*?>");
				// The matcher walks the tags in the same order that split cut at them, so tag j is
				// appended after part j. A leading tag still pairs up, since split keeps the empty
				// first part.
				Matcher tag = Pattern.compile("<.*?>").matcher(content);
				StringBuffer buffer = new StringBuffer();
				for (int j = 0; j < oldParts.length; j++) {
					String oldPart = oldParts[j];
					String newPart = StringUtil.replaceString(oldPart, keyword,
							"<font color=\"" + color + "\">" + keyword + "</font>");
					buffer.append(newPart);
					if (tag.find()) {
						buffer.append(tag.group());
					}
				}
				// split leaves out the empty pieces after the last tags
				while (tag.find()) {
					buffer.append(tag.group());
				}
				content = buffer.toString();
			}
		}

		return content;
	}

	/**
	 * isEmpty
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty.
		if (string == null || string.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Exact inverse of isEmpty.
	 */
	public static boolean isNotEmpty(String string) {
		if (string != null && string.trim().length() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * replaceString
	 * 
	 * @param source
	 * @param keyword
	 * @param replacement
	 * @return
	 */
	public static String replaceString(String source, String keyword, String replacement) {
		// A null source gives "", not null. A null or empty keyword, a null replacement, or a
		// keyword equal to the replacement leaves the source unchanged.
		if (source == null)
			return "";
		if (keyword == null || keyword.equals("") || replacement==null || keyword.equals(replacement))
			return source;

		StringBuffer buffer = new StringBuffer(source.length() * 2);
		int lineBegin = 0;
		int lineEnd = 0;
		// Plain-text, non-overlapping search on the source, resuming after each match. Replacing
		// "aa" in "aaa" with "X" gives "Xa", and a replacement that contains the keyword is never
		// searched again.
		while ((lineEnd = source.indexOf(keyword, lineBegin)) != -1) {
			buffer.append(source.substring(lineBegin, lineEnd));
			buffer.append(replacement);
			lineBegin = lineEnd + keyword.length();
		}
		buffer.append(source.substring(lineBegin, source.length()));
		return buffer.toString();
	}

	/**
	 * Blank content or a blank directory gives the immutable empty list.
	 */
	public static List distillImagesFromContent(String content, String imageDir) {
		if (isEmpty(content) || isEmpty(imageDir)) {
			// 如果 content 或 imageDir 为空, 则直接返回一个空的集合.
			return Collections.EMPTY_LIST;
		}

		// imageDir gets a trailing slash unless it already ends with / or \, so "pics" becomes
		// "pics/".
		if (!(imageDir.endsWith("/") || imageDir.endsWith("\\"))) {
			imageDir = imageDir + "/";
		}

		// 获得图片文件名的集合.
		List list = RegexUtil.getMatchGroupList(content, "(?i)<img +src *= *(['\"])?[^>]*[/\\\\]([^/\\\\'\">]+)\\1?[ >]", 2);

		// Group 2 is the file name after the last / or \ in an img tag whose first attribute is
		// src. So <img src="/upload/a/b.jpg"> yields "b.jpg", which then becomes "pics/b.jpg". A
		// tag with no / or \ before its closing bracket gives nothing.
		int len = list.size();
		for (int i = 0; i < len; i++) {
			String filename = (String) list.get(i);
			// 新的集合覆盖.
			list.set(i, imageDir + filename.trim());
		}
		return list;
	}

	/**
	 * 如果非空且不以某一字符结尾，则加上此字符
	 * 
	 * @param string
	 *            被考察的字符串
	 * @param chrEnd
	 *            要以此为结尾
	 * @return
	 */
	public static String setStrEndWith(String string, char chrEnd) {
		// Null stays null and "" stays "". Otherwise chrEnd is appended once if it is missing:
		// ("abc", '/') gives "abc/".
		if (string == null) {
			return null;
		}

		if (string.length() > 0 && string.charAt(string.length() - 1) != chrEnd) {
			return string + chrEnd;
		} else {
			return string;
		}
	}

	/**
	 * 返回一个在trs数据库中安全的关键字.
	 */
	public static String replace4TRS(String keyword) {
		// Leaves % and ? unescaped.
		return replace4TRS(keyword, false);
	}

	/**
	 * 返回一个在trs数据库中安全的关键字.
	 * 
	 * @param keyword
	 *            待处理的关键字.
	 * @param escapeSimilarSearchChar
	 *            是否转义 % 和 ?
	 * @return
	 */
	public static String replace4TRS(String keyword, boolean escapeSimilarSearchChar) {
		// Null gives "". Each reserved character gets a backslash before it, and % and ? get one
		// only when escapeSimilarSearchChar is set. So "a-b%" becomes "a\-b\%" with the flag and
		// "a\-b%" without it.
		if (keyword == null) {
			return "";
		}

		StringBuffer buffer = new StringBuffer(keyword.length() * 2);
		for (int i = 0; i < keyword.length(); i++) {
			char ch = keyword.charAt(i);
			// 在 trs 服务引擎里面, 对这些都进行转义.
			boolean escaped = false;
			for (int j = 0; j < StringUtil.TRSServerReservedChars.length; j++) {
				if (ch == StringUtil.TRSServerReservedChars[j]) {
					buffer.append("\\");
					escaped = true;
					break;
				}
			}
			if (!escaped) {
				if (escapeSimilarSearchChar) {
					if (ch == '%' || ch == '?') {
						buffer.append("\\");
					}
				}
			}
			buffer.append(ch);
		}
		return buffer.toString();
	}

	/**
	 * Case-insensitive regex fragments for the display markup, which
	 * htmlNoRemoveShowTagsAndTranfer keeps and htmlRemoveShowTagsAndTranfer strips. ".?" allows an
	 * optional quote around an attribute value, and the div entry takes the whole centred div
	 * together with its text.
	 */
	public static String[] htmlShowTags = { "<font color=.?red.?>", "</font>", "<p align=.?center.?>", "<p>", "</p>", "<br>", "<div align=.?center.?>.*?</div>" };

	/**
	 * 删除html中的标记
	 * 
	 * @param string
	 * @return
	 * @throws JspException
	 */
	public static String htmlRemove(String string) throws JspException {
		if (StringUtil.isEmpty(string)) {
			return string;
		}

		try {
			String noHtmlValue = string;

			// The lazy pattern removes each tag, but '.' does not match a line break, so a tag
			// split across lines stays.
			noHtmlValue = noHtmlValue.replaceAll("<.*?>", "");

			return noHtmlValue;
		} catch (Exception e) {
			System.out.println("htmlRemove!" + e);
		}
		return string;
	}

	/**
	 * 删除html中的标记, 并转换<>
	 * 
	 * @param string
	 * @return
	 * @throws JspException
	 */
	public static String htmlRemoveAndTransfer(String string) throws JspException {
		if (StringUtil.isEmpty(string)) {
			return string;
		}

		try {
			String noHtmlValue = string;

			noHtmlValue = noHtmlValue.replaceAll("<.*?>", "");
			// Brackets left after tag removal are escaped: "a<b>c>d" gives "ac&gt;d".
			noHtmlValue = noHtmlValue.replaceAll("<", "&lt;");
			noHtmlValue = noHtmlValue.replaceAll(">", "&gt;");

			return noHtmlValue;
		} catch (Exception e) {
			System.out.println("htmlRemove!" + e);
		}
		return string;
	}

	/**
	 * 删除显示的样式，以及转换<>
	 * 
	 * @param string
	 * @return
	 * @throws JspException
	 */
	public static String htmlRemoveShowTagsAndTranfer(String string) throws JspException {
		if (StringUtil.isEmpty(string)) {
			return string;
		}

		try {
			String noHtmlValue = string;

			for (int i = 0; i < htmlShowTags.length; i++) {
				// Removes only the display tags; any other tag is escaped so it shows as text.
				// "<font color=red>x</font><i>" gives "x&lt;i&gt;".
				noHtmlValue = noHtmlValue.replaceAll("(?i)" + htmlShowTags[i], "");
			}

			noHtmlValue = noHtmlValue.replaceAll("<", "&lt;");
			noHtmlValue = noHtmlValue.replaceAll(">", "&gt;");

			return noHtmlValue;
		} catch (Exception e) {
			System.out.println("htmlRemoveTagTranfer!" + e);
		}
		return string;
	}

	/**
	 * 转换<>，但是保留显示的样式
	 * 
	 * @param string
	 * @return
	 * @throws JspException
	 */
	public static String htmlNoRemoveShowTagsAndTranfer(String string) throws JspException {
		if (StringUtil.isEmpty(string)) {
			return string;
		}

		try {
			String regex = "";
			// Joins htmlShowTags into one alternation.
			for (int i = 0; i < htmlShowTags.length; i++) {
				if (regex.equals("")) {
					regex = htmlShowTags[i];
				} else {
					regex = regex + "|" + htmlShowTags[i];
				}
			}

			// 前后加空格分开
			String htmlValue = " " + string + " ";
			// The padding keeps split from dropping an empty text part after a final tag, and the
			// trim at the end removes it. Every backslash, in text as well as in tags, becomes a
			// forward slash.
			htmlValue = htmlValue.replaceAll("\\\\", "/");

			// split and the matcher below both run case-insensitively over the same text, so part
			// i and tag i come in document order. The loop joins text part 0, tag 0, part 1 and so
			// on, filling in "" when the counts differ. "<br>a<b>" gives "<br>a&lt;b&gt;".
			String[] changeChars = htmlValue.split("(?i)" + regex);
			for (int i = 0; i < changeChars.length; i++) {
				changeChars[i] = changeChars[i].replaceAll("<", "&lt;");
				changeChars[i] = changeChars[i].replaceAll(">", "&gt;");
			}

			// 大小写不敏感地取出保留的样式标签
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(htmlValue);

			List noChangeChars = new ArrayList();
			while (matcher.find()) {
				String noChangeChar = matcher.group();
				noChangeChars.add(noChangeChar);
			}

			String retValue = "";
			int maxCount = noChangeChars.size();
			if (changeChars.length > maxCount) {
				maxCount = changeChars.length;
			}

			for (int i = 0; i < maxCount; i++) {
				String change = "";
				if (i <= changeChars.length - 1) {
					change = changeChars[i];
				}

				String noChangeChar = "";
				if (i <= noChangeChars.size() - 1) {
					noChangeChar = (String) noChangeChars.get(i);
				}

				retValue = retValue + change + noChangeChar;
			}

			return retValue.trim();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("htmlNoRemoveTagTranfer!" + e);
		}
		return string;
	}

	/**
	 * 截断字符串
	 * 
	 * @param _s
	 *            未使用
	 * @param actuallength
	 *            限制字符长度,即返回值中的字符串长度不超过此值
	 * @param _p
	 * @return
	 * @throws JspException
	 */
	public static String[] subStringTag(String value, int _s, int actuallength, int _p, String ELLIPSIS) throws JspException {
		// _s and _p are ignored, and escapeXml is false, so a cut value carries the full-text
		// title span. Only ret[0] is set; ret[1] stays null.
		boolean escapeXml = false;
		String[] ret = new String[2];
		String temp = subString(value, actuallength, escapeXml, ELLIPSIS);
		ret[0] = temp;

		return ret;
	}

	/**
	 * 截断字符串
	 * 
	 * @param string
	 *            被截断的字符串
	 * @param actuallength
	 *            限制字符长度
	 * @param escapeXml
	 *            为 true 时截断后不加带完整内容的 span 提示
	 * @return
	 * @throws JspException
	 */
	public static String subString(String string, int actuallength, boolean escapeXml, String suffixChar) throws JspException {
		if (StringUtil.isEmpty(string)) {
			return string;
		}

		try {
			// Two views are built: the title text with display tags removed, and the text to cut,
			// in which only display tags keep raw brackets and every other bracket is already an
			// entity.
			String removeShowTagsAndTranfer = htmlRemoveShowTagsAndTranfer(string);

			// 转换<>并保留显示的样式
			String noRemoveShowTagsAndTranfer = htmlNoRemoveShowTagsAndTranfer(string);

			String retValue = noRemoveShowTagsAndTranfer;

			if (actuallength > 0) {
				int totallength = 0;

				boolean ishtml = false;
				boolean cutOff = false;
				// A character with code 0 to 128 counts 1 and any other character counts 2. Each
				// tag character, brackets included, raises both the count and the limit, so tags
				// cost nothing. An entity such as &lt; counts as four text characters. With limit
				// 4, "ab中文" reaches 6 at 文 and is cut to "ab中" plus suffixChar.
				for (int i = 0; i < noRemoveShowTagsAndTranfer.length(); i++) {
					String charValue = noRemoveShowTagsAndTranfer.substring(i, i + 1);
					// 标签内的字符不计入长度
					if (charValue.equals("<")) {
						actuallength++;
						totallength++;
						ishtml = true;

						// After the cut, tag characters are still appended, so the display tags
						// that follow, such as a closing </font>, remain; the text between them
						// does not.
						if (cutOff) {
							retValue = retValue + charValue;
						}
					} else if (charValue.equals(">")) {
						actuallength++;
						totallength++;
						ishtml = false;

						if (cutOff) {
							retValue = retValue + charValue;
						}
					} else {
						if (ishtml) {
							actuallength++;
							totallength++;

							if (cutOff) {
								retValue = retValue + charValue;
							}
						} else {
							if (!cutOff) {
								// 一个汉字占两个字节
								int intCode = (int) noRemoveShowTagsAndTranfer.charAt(i);
								if (intCode >= 0 && intCode <= 128) {
									totallength++;
								} else {
									totallength += 2;
								}

								if (totallength > actuallength) {
									retValue = noRemoveShowTagsAndTranfer.substring(0, i) + suffixChar;
									cutOff = true;
								}
							}
						}
					}
				}

				if (cutOff) {
					if (!escapeXml) {
						// 用完整内容作为提示
						String altValue = removeShowTagsAndTranfer.replaceAll(" ", "&nbsp;");
						altValue = altValue.replaceAll("\"", "“");
						altValue = altValue.replaceAll("'", "‘");
						retValue = "<span title=\"" + altValue + "\">" + retValue + "</span>";
					}
				}

				// Drops empty <> pairs.
				retValue = retValue.replaceAll("<>", "");
			}

			if (isEmpty(retValue)) {
				// A blank result is replaced by the word 无 (none).
				retValue = "无";
			}

			return retValue;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ContextPathTag2:/" + actuallength + " " + e.getMessage());
		}
		return string;
	}

	/**
	 * The three wrappers differ only in the width of a character above code 128: 1, 2 or 3.
	 */
	public static String subStringChar(String string, int length) {
		return StringUtil.subString(string, length, 1);
	}

	public static String subString(String str, int len) {
		return StringUtil.subString(str, len, 2);
	}

	public static String subStringUTF8(String str, int len) {
		return StringUtil.subString(str, len, 3);
	}

	/**
	 * 对字符串进行截取指定长度
	 * 
	 * @param str
	 *            要截取的字符串
	 * @param len
	 *            要截取字符串长度
	 * @param chineseLen
	 *            汉字占用的长度
	 * @return 返回一个截取后的指定长度的字符串。
	 */
	public static String subString(String str, int len, int chineseLen) {
		if (str == null || str.length() == 0) {
			return "";
		}

		// A limit of 0, or one above the total width, returns str whole. A string exactly as wide
		// as the limit is still cut.
		int totallength = StringUtil.getStringLen(str, chineseLen);
		if (len == 0 || len > totallength) {
			return str;
		}

		String ret = str;
		totallength = 0;
		for (int i = 0; i < str.length(); i++) {
			String s = str.substring(i, i + 1);
			// For a one-character string, hashCode equals the character code.
			int intCode = s.hashCode();
			if (intCode >= 0 && intCode <= 128) {
				totallength++;
			} else {
				totallength += chineseLen;
			}

			// The cut leaves room for the three dots: "abcdef" with limit 6 becomes "abc...", and
			// a limit of 3 or less leaves only "...".
			if (totallength > len - 3) {
				ret = str.substring(0, i) + "...";
				break;
			}
		}

		return ret;
	}

	/**
	 * getStringLen  得到字符串长度
	 * @param str
	 * @return
	 */
	public static int getStringLen(String str) {
		return StringUtil.getStringLen(str, 2);
	}

	/**
	 * getStringLenUTF8 
	 * 得到字符串长度(UTF8规则)
	 * @param str
	 * @return
	 */
	public static int getStringLenUTF8(String str) {
		return StringUtil.getStringLen(str, 3);
	}

	/**
	 * Adds 1 for each character with code 0 to 128 and chineseLen for each other character, so
	 * "a中" is 3 with chineseLen 2. str must not be null.
	 */
	public static int getStringLen(String str, int chineseLen) {
		int totallength = 0;
		for (int i = 0; i < str.length(); i++) {
			String s = str.substring(i, i + 1);
			int intCode = s.hashCode();
			if (intCode >= 0 && intCode <= 128) {
				totallength++;
			} else {
				totallength += chineseLen;
			}
		}

		return totallength;
	}

	/**
	 * 连接两个字符串
	 * 
	 * @param add1
	 *            原字符串
	 * @param add2
	 *            添加的字符串
	 * @param delm
	 *            分隔符
	 * @return
	 */
	public static String addString(String add1, String add2, String delm) {
		// Null and "" count as missing, and delm is added only between two present values. ("a",
		// "b", ",") gives "a,b", and (null, "", ",") gives "".
		if (add1 == null || add1.equals("")) {
			return add2;
		}
		if (add2 == null || add2.equals("")) {
			return add1;
		}

		return add1 + delm + add2;
	}

	/**
	 * Settings for generateBriefFromContent: keywordNum sets how keyword passages are grouped,
	 * headnum caps the text kept before a keyword and tailnum caps the text after it.
	 */
	public static int keywordNum = 5;
	public static int headnum = 30;
	public static int tailnum = 50;

	/**
	 * 从正文中获取摘要.
	 * @param content
	 * @return
	 */
	public static String generateBriefFromContent(String content) {
		// Blank content is returned as it is. Content without a red keyword tag, or an exception,
		// gives null.
		if (StringUtil.isEmpty(content)) {
			return content;
		}

		try {
			// 处理红色字的标签
			content = content.replaceAll("<font color=red>", "nsRedStartns");
			// Red tags are swapped for marker words so the tag removal below keeps them; every
			// </font>, red or not, is marked. Breaks, <p> and <div> tags become the full stop 。 so
			// that they end sentences.
			content = content.replaceAll("</font>", "nsRedEndns");
			content = content.replaceAll("(?i)<br>", "。");
			content = content.replaceAll("\r\n", "。");
			content = content.replaceAll("(?i)<p.*?>", "。");
			content = content.replaceAll("(?i)<div.*?>", "。");

			content = content.replaceAll("<.*?>", "");
			content = content.replaceAll("nsRedStartns", "<font color=red>");
			content = content.replaceAll("nsRedEndns", "</font>");

			// Part 0 is the text before the first keyword. Each later part starts with a keyword,
			// then </font>, then the text up to the next keyword.
			String[] multiline = content.split("<font color=red>");
			int lineCount = multiline.length;
			if (lineCount <= 1) {
				return null;
			}

			String dataline;
			String beforeString = "";
			String singleline;

			String oneBefore = "";
			String oneEnd = "";

			String fontbef;
			String fontend;
			String backString;

			for (int j = 0; j < lineCount; j++) {
				dataline = multiline[j];
				singleline = dataline;

				// A part with no </font>, normally part 0, gives only the lead-in for the next
				// keyword: the text after its last 。, shortened to headnum characters.
				if (dataline.indexOf("</font>") == -1) {
					// 长度大于30的，取结尾的30字
					if (dataline.lastIndexOf("。") >= 0) {
						if (lineCount == 2) {
							// 只有一个关键字，单独取前面部分
							oneBefore = dataline.substring(0, dataline.indexOf("。"));
							if (oneBefore.indexOf("。") >= 0) {
								oneBefore = oneBefore.substring(oneBefore.indexOf("。") + 1);
							}
							if (oneBefore.length() > headnum) {
								oneBefore = oneBefore.substring(oneBefore.length() - headnum);
							}

							oneBefore = oneBefore + " ... ";
						}
						singleline = dataline.substring(dataline.lastIndexOf("。") + 1);
					}
					if (singleline.length() > headnum) {
						// Up to ten leading clauses are dropped at the full-width comma. A hard
						// cut then keeps the last headnum characters, and "..." marks the
						// shortening.
						for (int i = 0; i < 10; i++) {
							if (singleline.indexOf("，") >= 0) {
								singleline = singleline.substring(singleline.indexOf("，") + 1);
							}
							if (singleline.length() <= headnum) {
								break;
							}
						}

						if (singleline.length() > headnum) {
							singleline = singleline.substring(singleline.length() - headnum);
						}
						singleline = "..." + singleline;
					}

					beforeString = singleline;
					multiline[j] = "";
					continue;
				}

				// 字符串的前部
				fontbef = dataline.substring(0, dataline.indexOf("</font>"));
				// 7 is the length of </font>.
				fontend = dataline.substring(dataline.indexOf("</font>") + 7);
				backString = "";
				dataline = fontend;

				// The keyword's passage runs to the first 。, inclusive. The text after the last 。
				// is carried forward as the lead-in for the next keyword. Without a 。, both are
				// the whole remainder.
				if (dataline.indexOf("。") >= 0) {
					if (lineCount == 2) {
						// 只有一个关键字，单独取后面部分
						oneEnd = dataline.substring(dataline.indexOf("。") + 1);
						if (oneEnd.indexOf("。") >= 0) {
							oneEnd = oneEnd.substring(oneEnd.indexOf("。") + 1);
						}
						if (oneEnd.length() > tailnum) {
							oneEnd = oneEnd.substring(0, tailnum);
						}

						oneEnd = oneEnd + " ... ";
					}
					singleline = dataline.substring(0, dataline.indexOf("。") + 1);
					backString = dataline.substring(dataline.lastIndexOf("。") + 1);
				} else {
					singleline = dataline;
					backString = dataline;
				}

				// 关键字后面部分取前面50字
				if (singleline.length() > tailnum) {
					// Trailing clauses are cut at the last full-width comma, up to ten times, and
					// the result is then hard-cut to tailnum characters.
					for (int i = 0; i < 10; i++) {
						if (singleline.lastIndexOf("，") >= 0) {
							singleline = singleline.substring(0, singleline.lastIndexOf("，"));
						}
						if (singleline.length() <= tailnum) {
							break;
						}
					}

					if (singleline.length() > tailnum) {
						singleline = singleline.substring(0, tailnum);
					}

					singleline = singleline + " ... ";
				}

				// A passage is the lead-in kept from the previous part, then the red keyword, then
				// the following text.
				singleline = beforeString + "<font color=red>" + fontbef + "</font>" + singleline;
				if (backString.length() > headnum) {
					for (int i = 0; i < 10; i++) {
						if (backString.indexOf("，") >= 0) {
							backString = backString.substring(backString.indexOf("，") + 1);
						}
						if (backString.length() <= headnum) {
							break;
						}
					}

					if (backString.length() > headnum) {
						backString = backString.substring(backString.length() - headnum);
					}
				}
				beforeString = backString;
				multiline[j] = singleline;
			}

			// 关键字按行数平均分成组，取出每组的第一行
			int modnum = (lineCount - 1) / keywordNum + 1;
			String brief = "";

			for (int j = 1; j < lineCount; j += modnum) {
				if (j > lineCount) {
					break;
				}

				if (modnum >= 2) {
					if (j == 1) {
						continue;
					}
					if (!brief.equals("")) {
						brief = brief + " ... ";
					}
				}

				brief = brief + multiline[j];
			}

			// With one keyword, the passage is framed by the single-keyword head and tail, joined
			// with ".".
			if (lineCount == 2) {
				brief = oneBefore + "." + brief + "." + oneEnd;
			}

			// 去掉所有的标签后，没有字符(全角空格除外)
			boolean allDataShort = true;
			// If no passage has two or more characters besides its red keyword and full-width
			// spaces, the brief is prefixed with the last headnum characters of the first sentence
			// of the stripped content.
			for (int j = 0; j < lineCount; j++) {
				String value = multiline[j].replaceAll("<font color=red>.*?</font>", "");
				value = value.replaceAll("　", "");
				if (value.length() >= 2) {
					allDataShort = false;
					break;
				}
			}
			if (allDataShort) {
				// 取第一句的最后30个字
				String befString = content.indexOf("。") >= 0 ? content.substring(0, content.indexOf("。")) : content;
				if (befString.length() > headnum) {
					befString = befString.substring(befString.length() - headnum);
				}
				brief = befString + "..." + brief;
			}

			// 全角空格
			brief = brief.replaceAll("　", "");
			brief = brief.replaceAll("<div style=\"display:none\">", "");
			return brief;
		} catch (Exception e) {
			System.out.println("从正文中获取摘要错误！" + e);
			e.printStackTrace();
		}

		return null;
	}

}
