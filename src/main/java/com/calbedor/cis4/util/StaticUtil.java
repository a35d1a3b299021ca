/*
 * Holds one public static boolean flag, false until code changes it.
 */
package com.calbedor.cis4.util;

public class StaticUtil {
	public static boolean trsconst_cst = false;

}
