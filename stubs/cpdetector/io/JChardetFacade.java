/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: guesses the charset
 * from the bytes, handing the guessing on to juniversalchardet. Written from EncodingUtil's calls
 * alone.
 */
package cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public class JChardetFacade implements ICodepageDetector {

	public static JChardetFacade getInstance() {
		return new JChardetFacade();
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		UniversalDetector detector = new UniversalDetector(null);
		byte[] buffer = new byte[4096];
		int read = 0, len;
		while (read < length && !detector.isDone() && (len = in.read(buffer, 0, Math.min(buffer.length, length - read))) != -1) {
			detector.handleData(buffer, 0, len);
			read += len;
		}
		detector.dataEnd();
		String name = detector.getDetectedCharset();
		return (name != null && Charset.isSupported(name)) ? Charset.forName(name) : null;
	}
}
