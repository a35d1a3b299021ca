/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: takes the charset
 * that an HTML meta tag or an XML declaration names. Written from EncodingUtil's calls alone.
 */
package cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingDetector implements ICodepageDetector {
	private static final Pattern DECLARED = Pattern.compile(
			"(?i)(?:<meta[^>]*charset\\s*=\\s*[\"']?|<\\?xml[^>]*encoding\\s*=\\s*[\"'])([A-Za-z0-9_.:-]+)");

	private final boolean verbose;

	public ParsingDetector(boolean verbose) {
		this.verbose = verbose;
	}

	public Charset detectCodepage(InputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		int read = 0, len;
		while (read < length && (len = in.read(bytes, read, length - read)) != -1) {
			read += len;
		}
		Matcher m = DECLARED.matcher(new String(bytes, 0, read, "ISO-8859-1"));
		if (m.find() && Charset.isSupported(m.group(1))) {
			if (verbose) System.out.println("declared charset: " + m.group(1));
			return Charset.forName(m.group(1));
		}
		return null;
	}
}
