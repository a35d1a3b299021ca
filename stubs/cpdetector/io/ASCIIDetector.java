/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: US-ASCII when no
 * byte has the high bit set. Written from EncodingUtil's calls alone.
 */
package cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ASCIIDetector implements ICodepageDetector {

	public static ASCIIDetector getInstance() {
		return new ASCIIDetector();
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		int b;
		for (int i = 0; i < length && (b = in.read()) != -1; i++) {
			if (b >= 0x80) return null;
		}
		return Charset.forName("US-ASCII");
	}
}
