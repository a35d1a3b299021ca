/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: asks the added
 * detectors in the order they were added, and the first that can tell gives the charset.
 * Written from EncodingUtil's calls alone.
 */
package cpdetector.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CodepageDetectorProxy {
	private static final int URL_LENGTH = 65536;

	private final List detectors = new ArrayList();

	/**
	 * A new proxy each call, so detectors added by one caller do not pile up for the next.
	 */
	public static CodepageDetectorProxy getInstance() {
		return new CodepageDetectorProxy();
	}

	public void add(ICodepageDetector detector) {
		detectors.add(detector);
	}

	public Charset detectCodepage(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return detectCodepage(in, URL_LENGTH);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads at most length bytes of the stream and hands them to each detector.
	 * @throws IOException when no detector can tell
	 */
	public Charset detectCodepage(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while (out.size() < length && (len = in.read(buffer, 0, Math.min(buffer.length, length - out.size()))) != -1) {
			out.write(buffer, 0, len);
		}
		byte[] bytes = out.toByteArray();
		for (int i = 0; i < detectors.size(); i++) {
			Charset charset = ((ICodepageDetector) detectors.get(i)).detectCodepage(new ByteArrayInputStream(bytes), bytes.length);
			if (charset != null) return charset;
		}
		throw new IOException("charset unknown");
	}
}
