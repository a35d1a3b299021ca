package com.calbedor.cis4.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 */
public class RegexUtil {

	/**
	 * 取得每个匹配的第group组，按出现顺序
	 * @param content 内容
	 * @param regex 正则表达式
	 * @param group 组号，0为整个匹配
	 * @return List 可修改，不会为null
	 */
	public static List getMatchGroupList(String content, String regex, int group) {
		List list = new ArrayList();
		if (content == null) return list;
		Matcher m = Pattern.compile(regex).matcher(content);
		while (m.find()) {
			list.add(m.group(group));
		}
		return list;
	}
}
