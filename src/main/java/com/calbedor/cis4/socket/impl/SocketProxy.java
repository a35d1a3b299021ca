/*
 * Forwards every IRobotSocket call through a JDK dynamic proxy to one SocketImpl, so each call
 * passes through SocketHandler before reaching the implementation. All state lives in that
 * implementation's RobotBean: the config, the send bytes, the received bytes and a read position.
 * Set calls append fields to the send bytes in call order, checkExecute then connects, and get
 * calls read the reply in order, each moving the shared read position. Calls must therefore be
 * made in the same order as the packet layout.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;
import com.calbedor.cis4.socket.config.RobotBean;
import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.util.ExceptionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class SocketProxy implements IRobotSocket {

	/**
	 * The only reference to the wrapped implementation, so one SocketProxy holds exactly one send
	 * buffer and one read position.
	 */
	private IRobotSocket robotSocket;

	public SocketProxy() {
		SocketImpl rImpl = new SocketImpl();
		InvocationHandler iHandler = new SocketHandler(rImpl);
		Class cls = rImpl.getClass();
		// getInterfaces lists only interfaces declared directly on SocketImpl; it declares
		// IRobotSocket itself, so the proxy implements it and this cast holds.
		robotSocket =(IRobotSocket)Proxy.newProxyInstance(cls.getClassLoader(), cls.getInterfaces(), iHandler);
	}

	@Override
	public void setRobotConfig(RobotConfig robotConfig) {
		robotSocket.setRobotConfig(robotConfig);

	}

	@Override
	public void setCommand(int command) {
		robotSocket.setCommand(command);

	}

	@Override
	public RobotBean getRobotParams() {

		return robotSocket.getRobotParams();
	}

	@Override
	public void initData() {
		// Replaces the whole bean with one built from the current config, so call it after
		// setRobotConfig and before appending any fields.
		robotSocket.initData();

	}

	@Override
	public void setNoWaitReceiveDataPackage(boolean noWaitReceiveDataPackage) {
		robotSocket.setNoWaitReceiveDataPackage(noWaitReceiveDataPackage);

	}

	@Override
	public void setDWord(long dword) {
		// Appends a 4-byte number after whatever was appended before; setWord(1) then setDWord(2)
		// gives 2 bytes, then 4.
		robotSocket.setDWord(dword);

	}

	@Override
	public void setSendBytes(byte[] sendBytes) {
		robotSocket.setSendBytes(sendBytes);

	}

	@Override
	public void setReceiveBytes(byte[] receiveBytes) {
		robotSocket.setReceiveBytes(receiveBytes);
	}

	@Override
	public void setStream(String stream) {
		robotSocket.setStream(stream);
	}

	@Override
	public void setString(String string) {
		robotSocket.setString(string);
	}

	@Override
	public void setContent(String content) {
		robotSocket.setContent(content);
	}

	@Override
	public void setWord(int word) {
		robotSocket.setWord(word);
	}

	@Override
	public void checkExecute() throws ExceptionUtil{
		// Connects only while no reply bytes are held; after setReceiveBytes it does nothing.
		robotSocket.checkExecute();
	}

	@Override
	public long getDWord() throws ExceptionUtil{
		return robotSocket.getDWord();
	}

	@Override
	public long[] getDWords() throws ExceptionUtil {
		return robotSocket.getDWords();
	}

	@Override
	public byte[] getReceiveBytes() throws ExceptionUtil{
		return robotSocket.getReceiveBytes();
	}

	@Override
	public int getReturnCode() throws ExceptionUtil{
		return robotSocket.getReturnCode();
	}

	@Override
	public String getReturnLog() throws ExceptionUtil{
		return robotSocket.getReturnLog();
	}

	@Override
	public String getStream() throws ExceptionUtil{
		return robotSocket.getStream();
	}

	@Override
	public String[] getStreams() throws ExceptionUtil {
		return robotSocket.getStreams();
	}

	@Override
	public String getString() throws ExceptionUtil{
		// Reads a 2-byte length at the current position, then that many bytes, and moves the
		// position past both.
		return robotSocket.getString();
	}

	@Override
	public String getContent() throws ExceptionUtil{
		return robotSocket.getContent();
	}

	@Override
	public String[] getStrings() throws ExceptionUtil {
		// Parses the whole reply from its first byte, not from the current position, and leaves
		// the position at the end.
		return robotSocket.getStrings();
	}

	@Override
	public byte[] getStreamb() throws ExceptionUtil{
		return robotSocket.getStreamb();
	}

	@Override
	public byte[] getStringb() throws ExceptionUtil{
		return robotSocket.getStringb();
	}

	@Override
	public byte[] getContentb() throws ExceptionUtil{
		return robotSocket.getContentb();
	}

	@Override
	public int getWord() throws ExceptionUtil{
		return robotSocket.getWord();
	}

	@Override
	public int[] getWords() throws ExceptionUtil {
		return robotSocket.getWords();
	}

	@Override
	public int getByte() throws ExceptionUtil {
		return robotSocket.getByte();
	}

	@Override
	public int[] getBytes() throws ExceptionUtil{
		return robotSocket.getBytes();
	}

	@Override
	public long getLWord() throws ExceptionUtil{
		return robotSocket.getLWord();
	}

	@Override
	public long[] getLWords() throws ExceptionUtil {
		return robotSocket.getLWords();
	}

	@Override
	public String[] getCustom(String[] datasType) throws ExceptionUtil {
		return robotSocket.getCustom(datasType);
	}

	@Override
	public String[] getCustom(int countLength, String[] datasType)
			throws ExceptionUtil {
		// Reads the count field first, then records until the reply ends; element 0 of the result
		// is the count.
		return robotSocket.getCustom(countLength, datasType);
	}

	@Override
	public long getXWord() throws ExceptionUtil{
		return robotSocket.getXWord();
	}

	@Override
	public long[] getXWords() throws ExceptionUtil {
		return robotSocket.getXWords();
	}

	@Override
	public void setByte(int _byte) {
		robotSocket.setByte(_byte);

	}

	@Override
	public void setLWord(long lword) {
		robotSocket.setLWord(lword);

	}

	@Override
	public void setXWord(long xword) {
		robotSocket.setXWord(xword);

	}

}
