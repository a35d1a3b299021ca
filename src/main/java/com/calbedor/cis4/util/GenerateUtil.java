/*
 * Static helpers that produce random numbers of a fixed digit count. generateRandomNum and
 * generateRandomNumLong scale Math.random() into an inclusive range. The String variants join
 * several such blocks, so the text length matches the number in the method name.
 */
package com.calbedor.cis4.util;

public class GenerateUtil {
	private GenerateUtil() {
		System.out.println(generate12());
	}
	
	public static long generateRandomNumLong(long minLong , long maxLong ){
		// Adding 1 makes maxLong reachable, because the cast truncates toward zero; min 100 and
		// max 999 give 900 possible values.
		return (long)(Math.random() * (maxLong - minLong + 1) + minLong);
	}
	
	public static long generateLong12() {
		return generateRandomNumLong(100000000000L, 999999999999L);
	}
	
	public static long generateLong15() {
		return generateRandomNumLong(100000000000000L, 999999999999999L);
	}
	
	public static long generateLong18() {
		return generateRandomNumLong(100000000000000000L, 999999999999999999L);
	}
	
	public static int generateRandomNum(int minInt, int maxInt) {
		return (int)(Math.random() * (maxInt - minInt + 1) + minInt);
	}
	
	public static int generate3() {
		return generateRandomNum(100, 999);
	}
	
	public static int generate6() {
		return generateRandomNum(100000, 999999);
	}
	
	public static int generate9() {
		return generateRandomNum(100000000, 999999999);
	}
	
	public static String generate12() {
		// Each block starts at 100, so it always has exactly three digits, and four blocks make 12
		// characters.
		StringBuffer buffer = new StringBuffer(12);
		buffer.append(generateRandomNum(100, 999));
		buffer.append(generateRandomNum(100, 999));
		buffer.append(generateRandomNum(100, 999));
		buffer.append(generateRandomNum(100, 999));
		return buffer.toString();
	}
	
	public static String generate16() {
		StringBuffer buffer = new StringBuffer(16);
		// Each block lies between 10000000 and 99999999, so it always adds 8 digits: two blocks
		// give 16 characters here, three give 24 and four give 32 below.
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		return buffer.toString();
	}

	public static String generate24() {
		StringBuffer buffer = new StringBuffer(24);
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		return buffer.toString();
	}

	public static String generate32() {
		StringBuffer buffer = new StringBuffer(32);
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		buffer.append(generateRandomNum(10000000, 99999999));
		return buffer.toString();
	}

}
