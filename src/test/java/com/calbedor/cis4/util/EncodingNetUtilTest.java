/*
 * Tests EncodingUtil's charset detection on files, a byte stream and a URL, its byte-pair checks
 * for GB2312, GBK and Big5, and NetUtil's fetch, download and connectivity helpers. setUp starts a
 * loopback HttpServer on a free port before each test, and tearDown stops it. The handler answers
 * a path ending in "moved" with a 302 to /a.txt. It serves the shared text inside an HTML page
 * declaring UTF-8 for meta.html or GBK for gbk.html, and as plain UTF-8 bytes for any other path.
 */
package com.calbedor.cis4.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * U7 encoding detection and U10 network helpers, against an HTTP server on loopback.
 */
public class EncodingNetUtilTest extends TestCase {
	/**
	 * The same text is used for every file and response, so each check compares against one known
	 * string. All of its characters are non-ASCII, so its bytes differ between UTF-8 and GBK.
	 */
	private static final String TEXT = "中文内容的编码检测，这是一段足够长的中文文字，用来判断文件的编码。";

	private HttpServer server;

	private String base;

	protected void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the base URL. A
		// backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				if (path.endsWith("moved")) {
					exchange.getResponseHeaders().add("Location", "/a.txt");
					// A length of -1 tells HttpExchange there is no body. Closing the exchange
					// then ends the response with only the Location header.
					exchange.sendResponseHeaders(302, -1);
					exchange.close();
					return;
				}
				if (path.endsWith("meta.html")) {
					body = ("<html><head><meta charset=\"utf-8\"></head><body>" + TEXT + "</body></html>").getBytes("UTF-8");
				} else if (path.endsWith("gbk.html")) {
					body = ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\"></head><body>"
							+ TEXT + "</body></html>").getBytes("GBK");
				} else {
					body = TEXT.getBytes("UTF-8");
				}
				// The byte length is known before writing, so the response is sent with a fixed
				// Content-Length rather than chunked.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	protected void tearDown() throws Exception {
		server.stop(0);
	}

	public void testDetectFileStreamAndUrl() throws Exception {
		File folder = java.nio.file.Files.createTempDirectory("enc").toFile();
		File utf8 = new File(folder, "utf8.txt");
		FileUtil.writeFile(utf8, TEXT, "UTF-8");
		assertEquals("UTF-8", EncodingUtil.detectCharset(utf8));
		File gbk = new File(folder, "gbk.txt");
		FileUtil.writeFile(gbk, TEXT, "GBK");
		// The check accepts any name starting with GB, since the detector may report GB2312, GBK
		// or GB18030 for the same bytes.
		assertTrue(EncodingUtil.detectCharset(gbk).startsWith("GB"));
		File ascii = new File(folder, "ascii.txt");
		FileUtil.writeFile(ascii, "plain text", "US-ASCII");
		assertEquals("US-ASCII", EncodingUtil.detectCharset(ascii));

		assertEquals("UTF-8", EncodingUtil.detectCharset(new ByteArrayInputStream(TEXT.getBytes("UTF-8")), 8192));
		// the charset declared in the page's head
		assertEquals("GBK", EncodingUtil.detectCharset(new URL(base + "gbk.html")));
	}

	public void testGbAndBig5Checks() throws Exception {
		byte[] gb = "爱".getBytes("GB2312");
		// The simplified character exists in GB2312, so both checks accept its two bytes.
		assertTrue(EncodingUtil.isGB2312(gb[0], gb[1]));
		assertTrue(EncodingUtil.isGBK(gb[0], gb[1]));
		byte[] gbk = "愛".getBytes("GBK");
		// The traditional character exists in GBK but not in GB2312, so only the wider check
		// accepts it.
		assertFalse(EncodingUtil.isGB2312(gbk[0], gbk[1]));
		assertTrue(EncodingUtil.isGBK(gbk[0], gbk[1]));
		byte[] big5 = "愛".getBytes("Big5");
		assertTrue(EncodingUtil.isBIG5(big5[0], big5[1]));
		// Two ASCII bytes are not a Big5 double-byte pair, so the check must reject them.
		assertFalse(EncodingUtil.isBIG5((byte) 'a', (byte) 'b'));
	}

	public void testFetchAndDownload() throws Exception {
		assertTrue(NetUtil.fetchHtmlSource(base + "gbk.html").indexOf(TEXT) >= 0);
		assertEquals(TEXT, NetUtil.fetchHtmlSource(base + "a.txt", "UTF-8"));
		String folder = java.nio.file.Files.createTempDirectory("net").toString() + File.separator;
		String name = NetUtil.fetchWebFile(base + "file.txt", folder);
		assertTrue(name.endsWith(".txt"));
		// The folder string already ends with a separator, and File collapses the doubled one when
		// building the path.
		assertEquals(TEXT, FileUtil.readFile(new File(folder + File.separator + name)));

		// a redirect is not followed, and other connections still follow theirs
		assertEquals("", NetUtil.fetchHtmlSource(base + "moved", "UTF-8"));
		// The static HttpURLConnection default must still be on. Redirects are therefore expected
		// to be turned off per connection, not for the whole JVM.
		assertTrue(java.net.HttpURLConnection.getFollowRedirects());
		// the charset of a short meta tag; the URL's own port
		assertTrue(NetUtil.execute5(base + "meta.html").indexOf(TEXT) >= 0);
		assertTrue(NetUtil.execute4(base + "gbk.html").indexOf(TEXT) >= 0);
	}

	public void testPortsAndAddresses() throws Exception {
		assertTrue(NetUtil.canConnect("127.0.0.1", server.getAddress().getPort()));
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		// This port was bound and released just above, so nothing should be listening on it.
		assertFalse(NetUtil.canConnect("127.0.0.1", closed));
		// A blank host and a port above 65535 are both expected to give false rather than throw.
		assertFalse(NetUtil.canConnect(" ", 80));
		assertFalse(NetUtil.canConnect("127.0.0.1", 70000));
		assertTrue(NetUtil.getAllInetAdresses().length > 0);
		assertTrue(NetUtil.getHostNameIps().length > 0);
	}
}
