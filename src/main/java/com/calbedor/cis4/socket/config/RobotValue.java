/*
 * Collects shared constants: type names for typed values, robot kind codes, save-data modes, byte
 * widths and negative error codes. It has no methods; other classes read its fields, as
 * RobotConfig does with SAVEDATA_NONE.
 */
package com.calbedor.cis4.socket.config;

public interface RobotValue {

	// 参数类型
	public final static String CRAWLER_RTK_BYTE = "byte";
	/**
	 * These strings are the type names passed to getCustom, as in the test's lists such as
	 * "string", "word" and "stream".
	 */
	public final static String CRAWLER_RTK_WORD = "word";
	public final static String CRAWLER_RTK_DWORD = "dword";
	public final static String CRAWLER_RTK_XWORD = "xword";
	public final static String CRAWLER_RTK_LWORD = "lword";
	public final static String CRAWLER_RTK_STRING = "string";
	public final static String CRAWLER_RTK_STREAM = "stream";

	// 机器人类型
	public final static int ROBOTVALUE_MAIL = 1000;
	public final static int ROBOTVALUE_FILE = 2000;
	public final static int ROBOTVALUE_CIS = 3000;
	public final static int ROBOTVALUE_GATEWAY = 4000;
	public final static int ROBOTVALUE_RADAR = 5000;
	public final static int ROBOTVALUE_NETSNAP = 6000;

	// 数据保存类型
	public final static int SAVEDATA_NONE = 0;
	/**
	 * SAVEDATA_ALL, 3, equals SEND (1) plus RECEIVE (2).
	 */
	public final static int SAVEDATA_SEND = 1;
	public final static int SAVEDATA_RECEIVE = 2;
	public final static int SAVEDATA_ALL = 3;
	
	// 数据字节类型
	public final static int DATA_LENGTH_1BYTE = 1;//8or1
	/**
	 * The trailing comments give each width as bits or bytes; for example, 4 bytes is 32 bits.
	 */
	public final static int DATA_LENGTH_2BYTE = 2;//16or2
	public final static int DATA_LENGTH_4BYTE = 4;//32or4
	public final static int DATA_LENGTH_6BYTE = 6;//48or6
	public final static int DATA_LENGTH_8BYTE = 8;//64or8
	public final static int DATA_PACKAGE_LENGTH = 14;//数据包头部长度
	
	//返回错误码
	//--连接错误
	public final static int ROBOT_RETURNERROR_IO = -101;//连接异常
	
	//--发送与接受错误
	public final static int ROBOT_RETURNERROR_SENDDATA = -201;//发送数据失败
	/**
	 * Error codes are negative and grouped by hundreds: -1xx for connection, -2xx for sending and
	 * receiving, -3xx for checks on the reply, and -4xx for the interface and unknown errors.
	 */
	public final static int ROBOT_RETURNERROR_READDATA = -202;//接受数据失败
	
	//--校验错误
	public final static int ROBOT_RETURNERROR_HEADDATA = -301;//头部校验错误
	public final static int ROBOT_RETURNERROR_CRC32 = -302;//crc32校验错误
	public final static int ROBOT_RETURNERROR_NODATA = -303;//数据包无法读取到数据
	public final static int ROBOT_RETURNERROR_NODATA2 = -304;//无法读取数据
	public final static int ROBOT_RETURNERROR_DATALENGTH = -305;//数据长度错误
	public final static int ROBOT_RETURNERROR_DATALENGTH2 = -306;//char数据长度[n]错误
	public final static int ROBOT_RETURNERROR_DATALENGTH3 = -307;//[stream]数量[n]错误
	
	//--接口错误
	public final static int ROBOT_RETURNERROR_NOMETHOD = -401;//方法不存在
	
	//--未知错误
	public final static int ROBOT_RETURNERROR_UNKNOWN = -402;//未知错误
}
