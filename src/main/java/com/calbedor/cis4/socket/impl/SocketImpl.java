package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.IRobotSocket;
import com.calbedor.cis4.socket.config.RobotBean;
import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.socket.config.RobotValue;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Outgoing data is built by appending to the bean's send bytes. Incoming data is read from the
 * bean's return bytes at curBytePosition. Single-value readers move the position by what they use,
 * while the array readers and getContent move it to the end.
 */
public class SocketImpl extends SocketConnect implements IRobotSocket {

	private final Logger log = Logger.getLogger(this.getClass());
	
	/**
	 * Reads a saved receive package from disk and prints its strings,
	 * three per line.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// a packet saved by SocketUtils (saveData true): the file given, under the datas folder
		String filename = args.length > 0 ? args[0] : "接收数据-301-(2008-12-15 10-23-12).dat";
		String folder = ConstUtil.EXECUTE_PATH + ConstUtil.DIR_SEPERATOR + "datas" + ConstUtil.DIR_SEPERATOR;
		try {
			RobotBean robotBean = new RobotBean();

			// A file shorter than 14 bytes makes the array size below negative; the resulting
			// exception is printed by the catch.
			byte[] returnAllBytes = FileUtil.readFileByte(new File(folder
					+ filename));

			// skip the first 14 bytes of the saved package
			byte[] returnBytes = new byte[returnAllBytes.length - RobotValue.DATA_PACKAGE_LENGTH];
			for (int i = 0; i < returnBytes.length; i++) {
				returnBytes[i] = returnAllBytes[i + RobotValue.DATA_PACKAGE_LENGTH];
			}
			robotBean.setReturnBytes(returnBytes);
			robotBean.setRobotConfig(new RobotConfig());
			SocketImpl socketImpl = new SocketImpl();
			socketImpl.setRobotBean(robotBean);

			String[] beanStrings = socketImpl.getStrings();
			for (int i = 0; i < beanStrings.length; i++) {
				System.out.print(beanStrings[i]);
				System.out.print("\t");
				// A line break follows every third string, after indexes 2, 5, 8 and so on.
				if (i % 3 == 2) {
					System.out.println();
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	@Override
	public void setRobotConfig(RobotConfig robotConfig) {
		RobotBean robotBean = getRobotBean();
		robotBean.setRobotConfig(robotConfig);
		setRobotBean(robotBean);
	}

	@Override
	public RobotBean getRobotParams() {
		return getRobotBean();
	}

	@Override
	public void setCommand(int sendCode) {
		RobotBean robotBean = getRobotBean();
		robotBean.setSendCode(sendCode);
		setRobotBean(robotBean);
	}

	/** Replaces the current bean with a fresh one built from the current config. */
	@Override
	public void initData() {
		RobotConfig robotConfig = getRobotBean().getRobotConfig();
		// A null config is only logged; the new bean is still built with it.
		if (robotConfig == null) {
			log.error("错误，采集工具参数robotConfig为空值!");
		}
		// After this, anything set on the previous bean is no longer reachable through this
		// object.
		RobotBean robotBean = new RobotBean(robotConfig);
		setRobotBean(robotBean);
	}

	@Override
	public void setSendBytes(byte[] sendBytes) {
		RobotBean robotBean = getRobotBean();
		robotBean.setSendBytes(sendBytes);
		setRobotBean(robotBean);
	}

	/** Sets the received bytes and resets the read position to the start. */
	@Override
	public void setReceiveBytes(byte[] receiveBytes) {
		RobotBean robotBean = getRobotBean();
		robotBean.setReturnBytes(receiveBytes);
		// Resetting to 0 makes the next single-value read start at the first received byte.
		robotBean.setCurBytePosition(0);
		setRobotBean(robotBean);
	}

	@Override
	public void setNoWaitReceiveDataPackage(boolean noWaitReceiveDataPackage) {
		RobotBean robotBean = getRobotBean();
		robotBean.setNoWaitReceiveDataPackage(noWaitReceiveDataPackage);
		setRobotBean(robotBean);
	}

	/** Appends a string with a 2-byte length prefix. */
	@Override
	public void setString(String string) {
		setStringValue(string, 2);
	}

	/** Appends a string with no length prefix. */
	@Override
	public void setContent(String content) {
		setContentValue(content);
	}

	/** Appends a string with a 4-byte length prefix. */
	@Override
	public void setStream(String stream) {
		setStringValue(stream, 4);
	}

	@Override
	public void setByte(int _byte) {
		setIntValue(_byte, 1);
	}

	@Override
	public void setWord(int word) {
		setIntValue(word, 2);
	}

	@Override
	public void setDWord(long dword) {
		setLongValue(dword, 4);
	}

	@Override
	public void setXWord(long xword) {
		setLongValue(xword, 6);
	}

	@Override
	public void setLWord(long lword) {
		setLongValue(lword, 8);
	}

	/**
	 * Appends a string to the send bytes; null is sent as an empty string.
	 * 
	 * @param value
	 *            the string to append
	 * @param length
	 *            size of the length prefix in bytes
	 */
	private void setStringValue(String value, int length) {
		if (value == null) {
			value = "";
		}
		addByteValues(SocketUtils.addStringValue(value, length));
	}

	/**
	 * Appends a string without length prefix; null is sent as an empty string.
	 * 
	 * @param value
	 *            the string to append
	 */
	private void setContentValue(String value) {
		if (value == null) {
			value = "";
		}
		addByteValues(SocketUtils.addStringValue(value, 0));
	}

	private void setIntValue(int value, int length) {
		addByteValues(SocketUtils.addLengthByteValue(new Long(value), length));
	}

	private void setLongValue(long value, int length) {
		addByteValues(SocketUtils.addLengthByteValue(value, length));
	}

	/**
	 * Appends the given bytes to the end of the send bytes.
	 * 
	 * @param addBytes
	 */
	private void addByteValues(byte[] addBytes) {
		RobotBean robotBean = getRobotBean();
		// Send bytes start as null and are treated as empty so the first append has something to
		// copy.
		if (robotBean.getSendBytes() == null) {
			robotBean.setSendBytes(new byte[0]);
		}
		// Every append allocates a new array and copies the old bytes before the new ones, so the
		// order of set calls is the byte order of the send buffer.
		byte[] newdata = new byte[robotBean.getSendBytes().length
				+ addBytes.length];
		for (int i = 0; i < newdata.length; i++) {
			if (i < robotBean.getSendBytes().length) {
				newdata[i] = robotBean.getSendBytes()[i];
			} else {
				newdata[i] = addBytes[i - robotBean.getSendBytes().length];
			}
		}
		robotBean.setSendBytes(newdata);
		setRobotBean(robotBean);
	}

	/** Connects only if nothing has been received yet. */
	@Override
	public void checkExecute() throws ExceptionUtil {
		// Bytes already set through setReceiveBytes mean no connection is made; only a null buffer
		// leads to socketConnect.
		if (getRobotBean().getReturnBytes() == null) {
			socketConnect();
		}
	}

	@Override
	public byte[] getReceiveBytes() throws ExceptionUtil {
		return getRobotBean().getReturnBytes();
	}

	@Override
	public int getReturnCode() throws ExceptionUtil {
		return getRobotBean().getReturnCode();
	}

	@Override
	public String getReturnLog() throws ExceptionUtil {
		// No return log is kept; this always returns null.
		return null;
	}

	@Override
	public String getString() throws ExceptionUtil {
		return SocketUtils.getString(getByteValue(2));
	}

	@Override
	public String getContent() throws ExceptionUtil {
		return SocketUtils.getString(getByteValue());
	}

	@Override
	public String getStream() throws ExceptionUtil {
		return SocketUtils.getString(getByteValue(4));
	}

	@Override
	public String[] getStrings() throws ExceptionUtil {
		return getStringsValue(2);
	}

	@Override
	public String[] getStreams() throws ExceptionUtil {
		return getStringsValue(4);
	}

	@Override
	public byte[] getStringb() throws ExceptionUtil {
		return getByteValue(2);
	}

	@Override
	public byte[] getContentb() throws ExceptionUtil {
		return getByteValue();
	}

	@Override
	public byte[] getStreamb() throws ExceptionUtil {
		return getByteValue(4);
	}

	@Override
	public int getByte() throws ExceptionUtil {
		return getIntValue(1);
	}
	
	@Override
	public int[] getBytes() throws ExceptionUtil {
		return getIntsValue(1);
	}

	@Override
	public int getWord() throws ExceptionUtil {
		return getIntValue(2);
	}
	
	@Override
	public int[] getWords() throws ExceptionUtil {
		return getIntsValue(2);
	}

	@Override
	public long getDWord() throws ExceptionUtil {
		return getLongValue(4);
	}
	
	@Override
	public long[] getDWords() throws ExceptionUtil {
		return getLongsValue(4);
	}

	@Override
	public long getXWord() throws ExceptionUtil {
		return getLongValue(6);
	}
	
	@Override
	public long[] getXWords() throws ExceptionUtil {
		return getLongsValue(6);
	}

	@Override
	public long getLWord() throws ExceptionUtil {
		return getLongValue(8);
	}
	
	@Override
	public long[] getLWords() throws ExceptionUtil {
		return getLongsValue(8);
	}

	/**
	 * Reads records of the given field types until the received bytes are
	 * used up.
	 * 
	 * @param datasType
	 *            field types: byte,word,dword,xword,lword,string,stream
	 * @return all read values as strings
	 * @throws ExceptionUtil
	 */
	@Override
	public String[] getCustom(String[] datasType) throws ExceptionUtil {
		if (datasType.length == 0) {
			return new String[0];
		}
		List list = new ArrayList();
		while (true) {
			RobotBean robotBean = getRobotBean();
			if (robotBean.getCurBytePosition() >= robotBean.getReturnBytes().length) {
				break;
			}
			// Each pass of the while loop reads one whole record of every field type, and the end
			// check runs only before a record, so the result length is always a multiple of
			// datasType.length. A record that reads nothing (no known type) ends the loop.
			int startPosition = robotBean.getCurBytePosition();
			for (int i = 0; i < datasType.length; i++) {
				String value = "";
				if (datasType[i].toLowerCase().equals("byte")) {
					value = new Long(getLongValue(1)).toString();
				} else if (datasType[i].toLowerCase().equals("word")) {
					value = new Long(getLongValue(2)).toString();
				} else if (datasType[i].toLowerCase().equals("dword")) {
					value = new Long(getLongValue(4)).toString();
				} else if (datasType[i].toLowerCase().equals("xword")) {
					value = new Long(getLongValue(6)).toString();
				} else if (datasType[i].toLowerCase().equals("lword")) {
					value = new Long(getLongValue(8)).toString();
				} else if (datasType[i].toLowerCase().equals("string")) {
					value = getString();
				} else if (datasType[i].toLowerCase().equals("stream")) {
					value = getStream();
				} else {
					log.error("传入的获取字节流参数不正确！第" + i + "个：" + datasType[i]);
				}
				list.add(value);
			}
			if (robotBean.getCurBytePosition() == startPosition) {
				break;
			}
		}
		String[] retStrings = new String[list.size()];
		for (int i = 0; i < retStrings.length; i++) {
			retStrings[i] = (String) list.get(i);
		}
		return retStrings;
	}

	/**
	 * Reads a record count first, then the records like
	 * {@link #getCustom(String[])}.
	 * 
	 * @param datasType
	 *            field types: byte,word,dword,xword,lword,string,stream
	 * @param countLength
	 *            size of the count field in bytes
	 * @return element [0] is the count, the rest are the read values
	 * @throws ExceptionUtil
	 */
	@Override
	public String[] getCustom(int countLength, String[] datasType)
			throws ExceptionUtil {
		if (countLength == 0 || datasType.length == 0) {
			return new String[0];
		}
		// The count is read first, so the records start right after it. The count is only
		// returned; records are still read until the received bytes run out. For countLength 2 and
		// types {word, string}, the result is [count, word1, string1, word2, string2, ...].
		long datacount = getLongValue(countLength);
		String[] datas = getCustom(datasType);
		String[] retStrings = new String[datas.length + 1];
		retStrings[0] = new Long(datacount).toString();
		for (int i = 1; i < retStrings.length; i++) {
			retStrings[i] = datas[i - 1];
		}
		return retStrings;
	}

	/**
	 * Reads all received bytes as length-prefixed strings and moves the
	 * read position to the end.
	 * 
	 * @param length
	 *            size of each length prefix in bytes
	 * @return
	 */
	private String[] getStringsValue(int length) throws ExceptionUtil {
		RobotBean robotBean = getRobotBean();
		// The whole received array is passed without the current position, so earlier reads do not
		// change where parsing starts. Afterwards the position sits at the end, and getCustom
		// returns an empty array.
		String[] receiveStrings = SocketUtils.getStringsValue(robotBean
				.getReturnBytes(), length);
		int curBytePosition = robotBean.getReturnBytes().length;
		robotBean.setCurBytePosition(curBytePosition);
		setRobotBean(robotBean);
		return receiveStrings;
	}

	private int getIntValue(int length) throws ExceptionUtil {
		// intValue keeps only the low 32 bits, so a value wider than that loses its upper bits
		// here.
		return new Long(getLongValue(length)).intValue();
	}

	/**
	 * Reads a number at the current position and advances past it.
	 * 
	 * @param length
	 *            size of the number in bytes
	 * @return
	 */
	private long getLongValue(int length) throws ExceptionUtil {
		RobotBean robotBean = getRobotBean();
		long dataInt = SocketUtils.getLongValue(robotBean.getCurBytePosition(),
				robotBean.getReturnBytes(), length);
		int curBytePosition = robotBean.getCurBytePosition() + length;
		robotBean.setCurBytePosition(curBytePosition);
		setRobotBean(robotBean);
		return dataInt;
	}
	
	private int[] getIntsValue(int length) throws ExceptionUtil {
		long[] dataInt = getLongsValue(length);
		int[] retInt = new int[dataInt.length];
		for(int i = 0; i < retInt.length; i++) {
			retInt[i] = new Long(dataInt[i]).intValue();
		}

		return retInt;
	}
	
	/**
	 * Reads all received bytes as numbers and moves the read position to
	 * the end.
	 * 
	 * @param length
	 *            size of each number in bytes
	 * @return
	 */
	private long[] getLongsValue(int length) throws ExceptionUtil {
		RobotBean robotBean = getRobotBean();
		// Like getStringsValue, this parses the whole received array regardless of the current
		// position.
		long[] dataInt = SocketUtils.getLongsValue(robotBean.getReturnBytes(), length);
		int curBytePosition = robotBean.getReturnBytes().length;
		robotBean.setCurBytePosition(curBytePosition);
		setRobotBean(robotBean);
		
		return dataInt;
	}
	
	

	/**
	 * Reads a length-prefixed value at the current position and advances
	 * past the prefix and the content.
	 * 
	 * @param length
	 *            size of the length prefix in bytes
	 * @return
	 */
	private byte[] getByteValue(int length) throws ExceptionUtil {
		RobotBean robotBean = getRobotBean();
		RobotString robotString = SocketUtils.getRobotValue(robotBean
				.getCurBytePosition(), robotBean.getReturnBytes(), length);
		// The position moves past the prefix and then by the status of the returned RobotString.
		// At position 10 with a 2-byte prefix and a status of 5, the next read starts at 17.
		int curBytePosition = robotBean.getCurBytePosition() + length
				+ robotString.getStatus();
		robotBean.setCurBytePosition(curBytePosition);
		setRobotBean(robotBean);
		return robotString.getContent();
	}

	/** Returns all received bytes and moves the read position to the end. */
	private byte[] getByteValue() throws ExceptionUtil {
		// The current position is ignored, so bytes already read are returned again.
		RobotBean robotBean = getRobotBean();
		byte[] bytes = robotBean.getReturnBytes();
		int curBytePosition = robotBean.getReturnBytes().length;
		robotBean.setCurBytePosition(curBytePosition);
		setRobotBean(robotBean);
		return bytes;
	}

}
