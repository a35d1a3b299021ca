/*
 * Prints each ConstUtil value with a label, so the runtime environment the class picks up can be
 * read from the test output. Nothing is asserted, so the test fails only if reading a constant
 * throws.
 */
package com.calbedor.cis4.util;

import junit.framework.TestCase;

public class ConstUtilTest extends TestCase {

  @SuppressWarnings("static-access")
  public void testPrintConst() throws Exception {
    System.out.println("DIR_SEPERATOR:" + ConstUtil.DIR_SEPERATOR);
    System.out.println("EXECUTE_PATH:" + ConstUtil.EXECUTE_PATH);
    System.out.println("JAVA_CLASS_PATH:" + ConstUtil.JAVA_CLASS_PATH);
    System.out.println("JAVA_HOME:" + ConstUtil.JAVA_HOME);
    System.out.println("JAVA_VENDOR:" + ConstUtil.JAVA_VENDOR);
    System.out.println("JAVA_VERSION:" + ConstUtil.JAVA_VERSION);
    System.out.println("LINE_FEED:" + ConstUtil.LINE_FEED);
    System.out.println("LOCAL_ENCODING:" + ConstUtil.LOCAL_ENCODING);
    System.out.println("OS_ARCH:" + ConstUtil.OS_ARCH);
    System.out.println("OS_NAME:" + ConstUtil.OS_NAME);
    System.out.println("OS_VERSION:" + ConstUtil.OS_VERSION);
    // These labels print literal values written here rather than ConstUtil fields.
    System.out.println("RETURN_DOS:" + "\r\n");
    System.out.println("RETURN_MAC:" + "\r");
    System.out.println("RETURN_UNIX:" + "\n");
    System.out.println("TRSCHAR_FIELD:" + "\377");
    System.out.println("TRSCHAR_VALUE:" + ";");
    System.out.println("WORK_DIR:" + ConstUtil.WORK_DIR);
  }
}
