/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: reads a Unicode
 * byte-order mark. Written from EncodingUtil's calls alone.
 */
package cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class UnicodeDetector implements ICodepageDetector {

	public static UnicodeDetector getInstance() {
		return new UnicodeDetector();
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		int b0 = in.read(), b1 = in.read(), b2 = in.read();
		if (length >= 3 && b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) return Charset.forName("UTF-8");
		if (length >= 2 && b0 == 0xFE && b1 == 0xFF) return Charset.forName("UTF-16BE");
		if (length >= 2 && b0 == 0xFF && b1 == 0xFE) return Charset.forName("UTF-16LE");
		return null;
	}
}
