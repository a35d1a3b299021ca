/*
 * Pairs raw packet bytes with an int status; the socket tests read that status as the packet's
 * command code.
 */
package com.calbedor.cis4.socket.config;

public class RobotString {

	private byte[] content;
	private int status;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
