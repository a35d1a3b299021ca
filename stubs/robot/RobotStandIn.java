/*
 * Stand-in for the outside "robot" services that socket/ talks to, which cannot be had here.
 * Written from the wire format alone: for each connection it reads one packet (14-byte
 * little-endian header: marker FE FF FF FF, CRC32 of the body, uint16 code, uint32 body length;
 * then the body) and answers code 0 with the request's body echoed back, or, when the marker or
 * the CRC is wrong, a nonzero code (65235 for the marker, 65234 for the CRC, read by the client as
 * -301 and -302) whose body is a message (uint16 length, GB18030 bytes). Then it closes.
 *
 * Start: java robot.RobotStandIn [port]   (default 8300, on 127.0.0.1)
 */
package robot;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

public class RobotStandIn implements Runnable {
	private static final int MARKER = 0xFFFFFFFE;

	private final ServerSocket server;

	public RobotStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/**
	 * Starts a robot on a thread of its own; port 0 takes a free port.
	 * @return the port it listens on
	 */
	public static int start(int port) throws IOException {
		RobotStandIn robot = new RobotStandIn(port);
		Thread thread = new Thread(robot, "RobotStandIn");
		thread.setDaemon(true);
		thread.start();
		return robot.server.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		RobotStandIn robot = new RobotStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8300);
		System.out.println("robot stand-in listening on 127.0.0.1:" + robot.server.getLocalPort());
		robot.run();
	}

	public void run() {
		while (true) {
			try {
				Socket socket = server.accept();
				try {
					answer(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				System.out.println("robot stand-in: " + e);
			}
		}
	}

	private static void answer(DataInputStream in, OutputStream out) throws IOException {
		byte[] head = new byte[14];
		in.readFully(head);
		ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		int marker = header.getInt();
		long crc = header.getInt() & 0xFFFFFFFFL;
		header.getShort();
		byte[] body = new byte[header.getInt()];
		in.readFully(body);
		if (marker != MARKER) {
			out.write(packet(65235, message("marker wrong")));
		} else if (crc != crc32(body)) {
			out.write(packet(65234, message("CRC32 wrong")));
		} else {
			out.write(packet(0, body));
		}
		out.flush();
	}

	private static byte[] message(String text) throws IOException {
		byte[] bytes = text.getBytes("GB18030");
		return ByteBuffer.allocate(2 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short) bytes.length).put(bytes).array();
	}

	private static byte[] packet(int code, byte[] body) {
		return ByteBuffer.allocate(14 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(MARKER)
				.putInt((int) crc32(body)).putShort((short) code).putInt(body.length).put(body).array();
	}

	private static long crc32(byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(body);
		return crc.getValue();
	}
}
