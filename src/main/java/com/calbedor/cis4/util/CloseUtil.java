/*
 * Null-tolerant close helpers for input streams, output streams, readers and sockets. Each one
 * skips a null argument. Any exception thrown by close is logged at debug level and not rethrown,
 * so the helper can sit in a finally block without replacing an exception thrown earlier.
 */
package com.calbedor.cis4.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * 关闭流和连接，可传入null，关闭时的异常只记日志
 */
public class CloseUtil {
	private static final Logger log = Logger.getLogger(CloseUtil.class);

	public static void closeInputStream(InputStream in) {
		try {
			if (in != null) in.close();
		} catch (Exception e) {
			log.debug(e);
		}
	}

	public static void closeOutputStream(OutputStream out) {
		try {
			if (out != null) out.close();
		} catch (Exception e) {
			log.debug(e);
		}
	}

	public static void closeReader(Reader reader) {
		try {
			if (reader != null) reader.close();
		} catch (Exception e) {
			log.debug(e);
		}
	}

	public static void closeSocket(Socket socket) {
		try {
			if (socket != null) socket.close();
		} catch (Exception e) {
			log.debug(e);
		}
	}
}
