/*
 * Stand-in for cpdetector (cpdetector.io), which no package registry serves: a codepage detector
 * that CodepageDetectorProxy asks in turn. Written from EncodingUtil's calls alone.
 */
package cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface ICodepageDetector {

	/**
	 * @return the charset, or null when this detector cannot tell
	 */
	Charset detectCodepage(InputStream in, int length) throws IOException;
}
