/*
 * Runs one real ServerSocketPool on a free local port for the whole test run and talks to it
 * through IRobotSocket clients obtained from HandlerProxy. Pushed packets are polled from
 * ServerByteData. Other packets are built with SocketUtils and decoded in memory, checking the
 * header, the checksum, length-prefixed strings, custom records, and the error numbers raised for
 * bad packets, a closed port and a nonzero return code. serverPort is shared state, where zero
 * means no server has been started yet.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;
import com.calbedor.cis4.socket.config.RobotBean;
import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.List;

import junit.framework.TestCase;

/**
 * K1 server, K3 push, K4 offline decoding, and the packet rules they rest on.
 */
public class SocketServerTest extends TestCase {
	private static int serverPort;

	private static int freePort() throws Exception {
		// Port 0 lets the operating system pick a free port; closing the socket releases it, so
		// nothing listens there until something binds it again.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * synchronized together with the zero check, so only the first caller starts the server.
	 */
	private static synchronized int startServer() throws Exception {
		if (serverPort == 0) {
			serverPort = freePort();
			final ServerSocketPool server = new ServerSocketPool(serverPort, 3, 5);
			// Handlers are set up before the accept loop starts.
			server.setUpHandlers();
			Thread t = new Thread(new Runnable() {
				public void run() {
					server.acceptConnections();
				}
			});
			// Daemon thread, so the blocking accept loop does not keep the JVM alive once the
			// tests finish.
			t.setDaemon(true);
			t.start();
			// Gives the accept thread time to start before the first client connects.
			Thread.sleep(300);
		}
		return serverPort;
	}

	private IRobotSocket client(int port) {
		IRobotSocket robotSocket = new HandlerProxy().getHandlerImpl();
		RobotConfig robotConfig = new RobotConfig();
		robotConfig.setRobothost("127.0.0.1");
		robotConfig.setRobotport(port);
		robotSocket.setRobotConfig(robotConfig);
		return robotSocket;
	}

	private void push(String text) throws Exception {
		IRobotSocket robotSocket = client(startServer());
		// The command travels as the packet's code, and the received packet reports it as its
		// status.
		robotSocket.setCommand(5);
		robotSocket.setNoWaitReceiveDataPackage(true);
		robotSocket.setString(text);
		// the first getter sends; no reply is awaited
		assertNull(robotSocket.getReceiveBytes());
	}

	private RobotString awaitByte() throws Exception {
		// Polls up to 100 times at 50 ms intervals, about five seconds, and returns null if
		// nothing arrives.
		for (int i = 0; i < 100; i++) {
			RobotString b = ServerByteData.getByte();
			if (b != null) return b;
			Thread.sleep(50);
		}
		return null;
	}

	public void testPushArrivesInServerByteData() throws Exception {
		push("推送");
		RobotString b = awaitByte();
		assertNotNull(b);
		assertEquals(5, b.getStatus());
		// The content begins with a string whose length prefix is two bytes wide.
		assertEquals("推送", SocketUtils.getStringsValue(b.getContent(), 2)[0]);
	}

	public void testSavedPacketDecodesOffline() throws Exception {
		String folder = ConstUtil.EXECUTE_PATH + ConstUtil.DIR_SEPERATOR + "datas";
		// saveData is a static switch; it is reset in finally so later tests do not write files.
		SocketUtils.saveData = true;
		try {
			push("saved");
			assertNotNull(awaitByte());
		} finally {
			SocketUtils.saveData = false;
		}
		List files = FileUtil.listFiles(folder);
		byte[] content = null;
		for (int i = 0; i < files.size(); i++) {
			String name = (String) files.get(i);
			// Only the received-data file is kept for decoding, and every file in the folder is
			// deleted.
			if (name.indexOf("接收数据") >= 0) content = FileUtil.readFileByte(new File(name));
			new File(name).delete();
		}
		assertNotNull(content);
		IRobotSocket robotSocket = new HandlerProxy().getHandlerImpl();
		robotSocket.setReceiveBytes(content);
		// the header: marker, CRC32, code 5, length 7
		assertEquals(0xFFFFFFFEL, robotSocket.getDWord());
		robotSocket.getDWord();
		assertEquals(5, robotSocket.getWord());
		// 7 is the two-byte length prefix plus the five bytes of "saved".
		assertEquals(7, robotSocket.getDWord());
		assertEquals("saved", robotSocket.getString());
	}

	public void testCrcAndHeaderChecks() throws Exception {
		// Pins the checksum of the ASCII digits 1 to 9 to a fixed expected value.
		assertEquals(0xCBF43926L, SocketUtils.rtk_stream_crc32("123456789".getBytes("US-ASCII")));
		byte[] packet = SocketUtils.packageData(7, "abc".getBytes("US-ASCII"));
		// A well-formed packet round-trips with code 7 and payload abc.
		RobotString ok = SocketUtils.receiveStream(new DataInputStream(new ByteArrayInputStream(packet)));
		assertEquals(7, ok.getStatus());
		assertEquals("abc", new String(ok.getContent(), "US-ASCII"));

		byte[] badMarker = packet.clone();
		// Zeroing the first byte breaks the marker.
		badMarker[0] = 0;
		assertErrNo(-301, badMarker);
		byte[] badCrc = packet.clone();
		// Offset 14 is the first payload byte after the 4+4+2+4-byte header read back in the
		// offline test, so the marker still holds but the checksum no longer matches.
		badCrc[14] = 'x';
		assertErrNo(-302, badCrc);
	}

	private void assertErrNo(int errNo, byte[] packet) {
		try {
			SocketUtils.receiveStream(new DataInputStream(new ByteArrayInputStream(packet)));
			fail();
		} catch (ExceptionUtil e) {
			assertEquals(errNo, e.getErrNo());
		}
	}

	public void testLengthsAndCustomRecords() throws Exception {
		byte[] word = SocketUtils.addStringValue("ab", 2);
		// With width 2, ab becomes a length field followed by the bytes, 4 bytes in all with 2 at
		// index 0. With width 4, a becomes 5 bytes.
		assertEquals(4, word.length);
		assertEquals(2, word[0]);
		assertEquals(5, SocketUtils.addStringValue("a", 4).length);

		IRobotSocket robotSocket = new HandlerProxy().getHandlerImpl();
		byte[] records = new byte[0];
		String[] values = { "x", "yz" };
		for (int i = 0; i < values.length; i++) {
			records = concat(records, SocketUtils.addLengthByteValue(i + 1, 2));
			records = concat(records, SocketUtils.addStringValue(values[i], 2));
		}
		// The count 2 sits in a four-byte field ahead of the records. getCustom reads the count
		// first and then reads each record as a word and a string, which gives 2,1,x,2,yz.
		robotSocket.setReceiveBytes(concat(SocketUtils.addLengthByteValue(2, 4), records));
		String[] custom = robotSocket.getCustom(4, new String[] { "word", "string" });
		assertEquals("2,1,x,2,yz", String.join(",", custom));

		// a misspelled type reads nothing: the records end instead of looping on
		final IRobotSocket misspelled = new HandlerProxy().getHandlerImpl();
		final byte[] bytes = records;
		final String[][] read = new String[1][];
		Thread t = new Thread(new Runnable() {
			public void run() {
				misspelled.setReceiveBytes(bytes);
				try {
					// An unknown type name consumes no bytes; the test only needs getCustom to
					// return.
					read[0] = misspelled.getCustom(new String[] { "wrod" });
				} catch (ExceptionUtil e) {
				}
			}
		});
		// A daemon thread plus a five-second join keeps a looping read from hanging the run; in
		// that case read[0] stays null and the assert fails.
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertNotNull(read[0]);

		try {
			// A two-byte read from an empty array fails with -303.
			SocketUtils.getRobotValue(0, new byte[0], 2);
			fail();
		} catch (ExceptionUtil e) {
			assertEquals(-303, e.getErrNo());
		}
	}

	/**
	 * Returns a new array holding a followed by b, leaving both inputs unchanged.
	 */
	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public void testNothingListeningGives101() throws Exception {
		// freePort closes its socket, so a connection to this port finds nothing listening.
		IRobotSocket robotSocket = client(freePort());
		robotSocket.setCommand(1);
		try {
			robotSocket.getString();
			fail();
		} catch (ExceptionUtil e) {
			assertEquals(-101, e.getErrNo());
		}
	}

	public void testNonzeroReturnCodeRoutesToReturnLog() throws Exception {
		SocketImpl impl = new SocketImpl();
		RobotBean bean = impl.getRobotBean();
		// The bean is preloaded with return code -301 and a return text, without any network
		// traffic.
		bean.setReturnCode(-301);
		bean.setReturnBytes(SocketUtils.addStringValue("标记码错误", 2));
		// Through SocketHandler, the nonzero return code makes the getDWord call fail with -401,
		// and the error message ends with the return text.
		IRobotSocket robotSocket = (IRobotSocket) Proxy.newProxyInstance(impl.getClass().getClassLoader(),
				impl.getClass().getInterfaces(), new SocketHandler(impl));
		try {
			robotSocket.getDWord();
			fail();
		} catch (ExceptionUtil e) {
			assertEquals(-401, e.getErrNo());
			assertTrue(e.getMessage().endsWith("标记码错误"));
		}
		// Resetting the position to 0 makes getReturnLog read the text from its start.
		bean.setCurBytePosition(0);
		assertEquals("标记码错误", robotSocket.getReturnLog());
	}
}
