/*
 * Frames and parses a binary socket protocol. packageData builds a frame of a 14-byte header
 * (marker, CRC of the body, command code, body length, all little-endian) followed by the body,
 * and sendStream writes it in 8192-byte blocks. receiveStream reads a header and then the body,
 * checks the marker and CRC, and returns the header code as status with the body as content. Body
 * fields are decoded by getStringsValue, getLongsValue and getRobotValue over little-endian
 * prefixes read by getLongValue, and encoded by addStringValue and addLengthByteValue. Text uses
 * getCharset, and frames are dumped to files when the static saveData flag is set.
 */
package com.calbedor.cis4.socket.impl;

import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.socket.config.RobotString;
import com.calbedor.cis4.socket.config.RobotValue;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.DateTimeUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class SocketUtils {
	
	private static final Logger log = Logger.getLogger(SocketUtils.class);
	
	/**
	 * Process-wide switch read by saveData(String, byte[]); while true, every frame passing
	 * through sendStream and receiveStream is also written to disk.
	 */
	public static boolean saveData = false;
	
	/**
	 * Folds the bytes as an unsigned big-endian number, with index 0 most significant; each byte
	 * is widened to 0..255 and multiplied by 256 to the power of its distance from the end.
	 * Example: {0x01, 0x02} gives 1*256 + 2 = 258. Eight bytes with the top bit set wrap to a
	 * negative long.
	 */
	public static long getLongFromBytes(byte[] byteValue)
	{
		long retValue = 0;
		int[] intValue = new int[byteValue.length];
		long value;
		for(int i = byteValue.length - 1 ; i>=0; i-- )
		{
			if(byteValue[i] < 0)
				intValue[i] = 256 + byteValue[i];
			else
				intValue[i] = byteValue[i];
			value = 1;
			for(int j = 0; j<byteValue.length - 1 - i; j++)
			{
				value *= 256;
			}
			retValue += intValue[i] * value;
		}
		return retValue;
	}
	
	/**
	 * 拼接字节数组
	 * 前面是自定义的长度，后面是具体字节内容
	 * @param _content 字符串
	 * @param length 自定义的长度
	 * @return 字节数组
	 * 
	 */
	public static byte[] addStringValue(String _content, int length)
	{
		// Null is encoded as an empty string, giving only a zero prefix. Example with a
		// one-byte-per-character charset: ("ab", 4) gives [2,0,0,0,'a','b'], a little-endian byte
		// count followed by the encoded bytes.
		if(_content == null)
			_content = "";
		byte[] content = getBytes(_content);
		//获取数据长度
		int contentLen = content.length;
		//存储整个字节串
		byte[] bufferStream = new byte[length + contentLen];
		//获取长度字节
		byte[] contentLengByte = addLengthByteValue(contentLen, length);
		//存储于返回字节串
		for(int i = 0;i < length;i++)
			bufferStream[i] = contentLengByte[i];
		//获取具体字节串
		for(int i = 0; i < contentLen; i++)
			bufferStream[i + length] = content[i];
		return bufferStream;
	}
	
	/**
	 * Returns the low "length" bytes of content in little-endian order; the big-endian bytes are
	 * built first and then reversed by the final loop. Example: (300, 2) gives [0x2C, 0x01]. Only
	 * lengths 1, 2, 4, 6 and 8 are filled; any other length returns zeros.
	 */
	public static byte[] addLengthByteValue(long content, int length) {
		byte[] bufferStream = new byte[length];
		byte[] contentLengByte = new byte[length];
		
		if(length == 8)
		{
			contentLengByte[0] = (byte)(content >>  56);
			contentLengByte[1] = (byte)(content >>  48);
			contentLengByte[2] = (byte)(content >>  40);
			contentLengByte[3] = (byte)(content >>  32);
			contentLengByte[4] = (byte)(content >>  24);
			contentLengByte[5] = (byte)(content >>  16);
			contentLengByte[6] = (byte)(content >>  8);
			contentLengByte[7] = (byte)(content >>  0);
		}
		else if(length == 6)
		{
			contentLengByte[0] = (byte)(content >>  40);
			contentLengByte[1] = (byte)(content >>  32);
			contentLengByte[2] = (byte)(content >>  24);
			contentLengByte[3] = (byte)(content >>  16);
			contentLengByte[4] = (byte)(content >>  8);
			contentLengByte[5] = (byte)(content >>  0);
		}
		else if(length == 4)
		{
			contentLengByte[0] = (byte)(content >>  24);
			contentLengByte[1] = (byte)(content >>  16);
			contentLengByte[2] = (byte)(content >>  8);
			contentLengByte[3] = (byte)(content >>  0);
		}
		else if(length == 2)
		{
			contentLengByte[0] = (byte)(content >>  8);
			contentLengByte[1] = (byte)(content >>  0);
		}
		else if(length == 1)
		{
			contentLengByte[0] = (byte)(content >>  0);
		}
		// 逆序处理
		for(int i = 0;i < length;i++)
			bufferStream[i] = contentLengByte[length - 1 -i];
		return  bufferStream;
	}
	
	
	/**
	 * 获取字节数组里面的字符串
	 * @param bufferBytes 字节数组
	 * @param length 长度
	 * @return 字符串数组
	 * @throws ExceptionUtil
	 */
	public static String[] getStringsValue(byte[] bufferBytes, int length) throws ExceptionUtil  {
		// Null, empty or non-positive length yields an empty array rather than an exception.
		if (bufferBytes == null || bufferBytes.length == 0 || length<=0)
		{
			return new String[0];
		}
		List list = new ArrayList();
		int prePosition = 0;
	      do 
	      {
	    	RobotString robotString = getRobotValue(prePosition, bufferBytes, length);
	        // Each field is a length-byte prefix plus content, so the cursor advances by the
	        // prefix width plus the content length that getRobotValue returns in status. Example
	        // with length 2 over [1,0,'x',0,0]: first "x" (cursor 3), then "" (cursor 5), then the
	        // loop stops.
	        prePosition =prePosition+ length+ robotString.getStatus();
	        list.add(getString(robotString.getContent()));
	      }
	      while (bufferBytes.length> prePosition);

	      String[] ret = new String[list.size()];
	      for (int i = 0; i < list.size(); i++) 
	      {
	        ret[i] = ((String)list.get(i));
	      }
	      return ret;
	}
	
	/**
	 * 获取字节数组里面的长整型数值
	 * @param bufferBytes 字节数组
	 * @param length 长度
	 * @return 长整型数组
	 * @throws ExceptionUtil
	 */
	public static long[] getLongsValue(byte[] bufferBytes, int length) throws ExceptionUtil 
	{
		// Null, empty or non-positive length yields an empty array.
		if ((bufferBytes == null) || (bufferBytes.length == 0 )|| (length<=0))
		{
			return new long[0];
		}
		List list = new ArrayList();      
		int prePosition = 0;
	    do {
	    	long value = getLongValue(prePosition, bufferBytes, length);
	        // Values are fixed-width and packed back to back; a trailing run shorter than length
	        // makes getLongValue throw. Example: 8 bytes with length 4 give two values.
	        prePosition += length;
	        list.add(new Long(value));
	      }
	      while (bufferBytes.length> prePosition);

	      long[] ret = new long[list.size()];
	      for (int i = 0; i < list.size(); i++) 
	      {
	        ret[i] = ((Long)list.get(i)).longValue();
	      }
	      return ret;
	}
	
	/**
	 * 获取字节数组里面的字符串
	 * @param prePosition 指定位置
	 * @param bufferBytes 字节数组
	 * @param length 长度
	 * @return RobotString
	 * @throws ExceptionUtil
	 */
	public static RobotString getRobotValue(int prePosition, byte[] bufferBytes, int length) throws ExceptionUtil 
	{
	    // Reads one length-prefixed field at prePosition. The returned status holds the content
	    // length, not a return code, which getStringsValue relies on to move its cursor.
	    RobotString robotString= new RobotString();
	    if ((bufferBytes == null )|| (bufferBytes.length == 0 ))
	    {
	      log.error("没有数据(-303) pos="+prePosition+" len="+length);
	      throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_NODATA,"没有数据！");
	    }

	    long lenLong = getLongValue(prePosition, bufferBytes, length);
	    // The declared content length must fit in what remains after the prefix; a negative value
	    // can only come from an 8-byte prefix with its top bit set.
	    if (lenLong < 0 || lenLong > bufferBytes.length - prePosition - length)
	    {
	      log.error("数据越界(-307) "+lenLong+" ("+prePosition + " " + length + ") " + bufferBytes.length);
	      throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_DATALENGTH3, "数组越界！", lenLong + " (" + bufferBytes.length + ") ("+prePosition + " " + length + ")");
	    }
	    int lenInt = (int) lenLong;
	    byte[] bytes = new byte[lenInt];
	    for (int i = 0; i < lenInt; i++) 
	    {
	      int lengthSize = prePosition + length +i;
	      if (lengthSize >= bufferBytes.length) 
	      {
	    	String logData = "";
	    	if (bufferBytes.length<100)
	    	{
	    		for(int j = 0; j < bufferBytes.length; j++)
	    		{
	    			logData = logData + " " + bufferBytes[j];
	    		}
	    	}
	        log.error("数据越界(-307) "+lenInt+" (" + lengthSize + " " + bufferBytes.length + ") ("+prePosition + " " + length + ") "+logData);
	        throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_DATALENGTH3, "数组越界！", lenInt + " (" + lengthSize+ " " + bufferBytes.length + ") ("+prePosition + " " + length + ") "+logData);
	      }
	      bytes[i] = bufferBytes[lengthSize];
	    }
	    robotString.setContent( bytes);
	    robotString.setStatus(lenInt);
	    return robotString;
	}
	
	/**
	 * 1、 获取字符串 (将字节数组变成字符串)
	 * @param bytes 字节数组
	 * @param charset 编码
	 * @return 字符串
	 */
	public static String getString(byte[] bytes, String charset)
	{
		// Null input returns null and an empty array returns "". If decoding throws, the error is
		// logged and "" is returned.
		String retStr = "";
		if(bytes == null)
			return null;
		if(bytes.length == 0)
			return retStr;
		// Null or empty charset falls back to GB18030.
		if(charset == null || charset.equals(""))
			charset = "GB18030";
		try
		{
			retStr = new String(bytes, charset);
		}
		catch(Exception e)
		{
			log.error("getContentValue:" + e + " charset:" + charset);
		}
		return retStr;
	}
	
	/**
	 * 2、 获取字符串 (将字节数组变成字符串)
	 * @param bytes 字节数组
	 * @return 字符串
	 */
	public static String getString(byte[] bytes)
	{
		// The charset is looked up again on every call.
		String charset = getCharset();
		return getString(bytes, charset);
	}
	
	/**
	 * Encodes with the configured charset. Any exception, including one from a null input, is
	 * logged and null is returned instead of being thrown.
	 */
	public static byte[] getBytes(String _content)
	{
		String charset = getCharset();
		byte[] content = (byte[])null;
		try
		{
			content = _content.getBytes(charset);
		}
		catch(Exception e)
		{
			log.error("getBytes:" + e + " charset:" + charset);
		}
		return content;
	}
	
	/**
	 * Reads an unsigned little-endian integer of "length" bytes starting at prePosition. Example:
	 * [0x10,0,0,0] at position 0 with length 4 gives 16.
	 */
	public static long getLongValue(int prePosition, byte[] bufferBytes, int length) throws ExceptionUtil 
	{
		if ((bufferBytes == null )|| (bufferBytes.length == 0 ))
		{
			log.error("没有数据(-304) pos="+prePosition+" len="+length);
			throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_NODATA2,"没有数据！");
		}
		int len2 = bufferBytes.length;
		// The whole field must lie inside the buffer, otherwise an exception carrying the
		// data-length code is thrown.
		if(prePosition + length > len2)
		{
			int len1 = prePosition + length;
			log.error(len1 + " / "+ len2+ " 数据总长度不正确("+RobotValue.ROBOT_RETURNERROR_DATALENGTH+") ");
			throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_DATALENGTH, "数据总长度不正确！",  "（字节长度不正确" + len1 + "/" + len2+ "）");
		}
		byte[] lenBytes = new byte[length];
		// Copies the bytes in reverse so getLongFromBytes, which expects big-endian order, sees
		// the most significant byte first.
		for (int i = 0; i < length; i++) 
		{
			int len1 = prePosition + length -1 - i;
			if( len1  >len2 -1)
			{
				log.error(len1+ " / "+ len2+ " 获取数据长度发生错误("+RobotValue.ROBOT_RETURNERROR_DATALENGTH2+") ");
				throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_DATALENGTH2, "获取数据长度发生错误！", "（字节长度不正确" + len1 + "/" + len2+ "）");
			}
			lenBytes[i] = bufferBytes[len1];
		}
		long dataLong = getLongFromBytes(lenBytes);  
		return dataLong;
	}
	
	/**
	 * Same as receiveStream(in, null): the whole header is read from the stream.
	 */
	public static RobotString receiveStream(DataInputStream in) throws ExceptionUtil
	{
		return receiveStream(in , null);
	}
	//开始接收数据
	public static RobotString receiveStream(DataInputStream in, byte[] befBytes) throws ExceptionUtil
	{
		// befBytes are header bytes already consumed by the caller; they are placed first and only
		// the rest of the DATA_PACKAGE_LENGTH header is read.
		RobotString robotString = new RobotString();
		byte []bufferBytes = new byte[0];
	    //接收数据包
		byte[] receiveBytes = new byte[RobotValue.DATA_PACKAGE_LENGTH];
		int befCount = 0;
		if(befBytes != null)
			befCount = befBytes.length;
		byte[] readBytes = readDatas(in,receiveBytes.length-befCount);
		for(int i =0;i < receiveBytes.length;i++)
		{
			if(i < befCount)
			{
				receiveBytes[i] = befBytes[i];
			}
			else
			{
				receiveBytes[i] = readBytes[i-befCount];
			}
		}
		//数据标记
		int[] startInt = {255,255,255,254};
		// Bytes 0 to 3 must be 254, 255, 255, 255; startInt lists them from byte 3 down, and
		// signed bytes are widened to 0..255 before comparing.
		for(int i = 0; i < 4; i++)
		{
			int dataInt = receiveBytes[3-i];
			if(dataInt<0)
			{
				dataInt +=256;
			}
			if(startInt[i] != dataInt)
			{
				log.error(" 接收数据标记码不正确(-301) ("+startInt[i]+"/"+dataInt+")");
				throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_HEADDATA,"接收数据标记码不正确!","("+startInt[i]+"/"+dataInt+")");
			}
		}
		//CRC32校验码
		byte[] crc32Stream = new byte[4];
		// Bytes 4 to 7 hold the CRC little-endian; reversing them gives big-endian order, matching
		// crc32Buffer built below.
		for(int i=0;i<4;i++)
		{
			crc32Stream[i] = receiveBytes[7-i];
		}
		
		//返回码
		byte[] commandBytes = new byte[2];
		// Bytes 8 and 9 hold the code little-endian and become the status of the result. Example:
		// [0x02, 0x01] gives 0x0102 = 258.
		for(int i = 0; i < 2; i++)
		{
			commandBytes[i] = receiveBytes[9-i];
		}
		int returnCode = new Long(getLongFromBytes(commandBytes)).intValue();
		robotString.setStatus(returnCode);
		//数据长度域
		byte[] bufferLenBytes = new byte[4];
		// Bytes 10 to 13 hold the body length little-endian; the cast to int makes values of 2^31
		// and above negative.
		for(int i = 0; i < 4; i++)
		{
			bufferLenBytes[i] = receiveBytes[13-i];
		}
		int bufferLength = new Long(getLongFromBytes(bufferLenBytes)).intValue();
		
		// Blocks until the whole body arrives; a zero or negative length reads nothing and leaves
		// the body empty.
		bufferBytes = readDatas(in,bufferLength);
		
		//保存接收的数据
		byte[] paramBuffer = new byte[receiveBytes.length + bufferBytes.length];
		// Header and body are joined only for the optional file dump; the CRC below covers the
		// body alone.
		for(int i = 0; i <receiveBytes.length + bufferBytes.length; i++)
		{
			if( i < RobotValue.DATA_PACKAGE_LENGTH )
			{
				paramBuffer[i] = receiveBytes[i];
			}
			else
			{
				paramBuffer[i] = bufferBytes[i-RobotValue.DATA_PACKAGE_LENGTH];
			}
		}
		// The dump happens before the CRC check, so frames that then fail the check are still
		// saved.
		saveData("接收数据", paramBuffer);
		//计算CRC
		long icrc32Buffer = rtk_stream_crc32(bufferBytes);
		byte[] crc32Buffer = new byte[4];
		crc32Buffer[0] = (byte)(icrc32Buffer >> 24);
		crc32Buffer[1] = (byte)(icrc32Buffer >> 16);
		crc32Buffer[2] = (byte)(icrc32Buffer >> 8);
		crc32Buffer[3] = (byte)(icrc32Buffer >> 0);
		for(int i=0;i<4;i++)
		{
			if(crc32Buffer[i]!=crc32Stream[i])
			{
				log.error(" 接收字节流CRC32效验不正确(-302) ");
				throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_CRC32,"接收字节流CRC32效验不正确!","("+crc32Buffer[i]+" / "+crc32Stream[i]+")");
			}
		}
		robotString.setContent(bufferBytes);
		return robotString;
	}
	
	/**
	 * Builds header plus body in one array. The header fields are written at bytes 0 to 13 and the
	 * body from byte 14, so the allocation assumes DATA_PACKAGE_LENGTH covers those 14 bytes. A
	 * null body is sent as an empty one.
	 */
	public static byte[] packageData(int commandCode, byte[] paramBuffer) throws ExceptionUtil
	{
		if(paramBuffer == null)
		{
			paramBuffer = new byte[0];
		}
		byte[] streamData = new byte[RobotValue.DATA_PACKAGE_LENGTH + paramBuffer.length];
		//D0-D3，数据标记码
		int[] startInts = new int[]{255,255,255,254};
		for(int i = 0; i < 4; i++)
		{
			// Writes the marker reversed, so byte 0 is 254 and bytes 1 to 3 are 255, which is the
			// order receiveStream checks.
			streamData[i + 0] = (byte)(0x00 | startInts[3 - i]);
		}
		//D4-D7，验证码
		//计算CRC32
		long icrc32 = rtk_stream_crc32(paramBuffer);
		byte[] crc32Byte = new byte[4];
		crc32Byte[0] = (byte)(icrc32 >> 24);
		crc32Byte[1] = (byte)(icrc32 >> 16);
		crc32Byte[2] = (byte)(icrc32 >> 8);
		crc32Byte[3] = (byte)(icrc32 >> 0);
		for(int i = 0;i < 4;i++)
		{
			streamData[i + 4] = crc32Byte[3 - i];
		}
		//D8-D9，指令码
		byte[] commandByte = new byte[2];
		// Only the low 16 bits of commandCode are sent. Example: 0x0102 is stored as byte 8 = 0x02
		// and byte 9 = 0x01.
		commandByte[0] = (byte)(commandCode >> 8);
		commandByte[1] = (byte)(commandCode >> 0);
		for(int i = 0;i < 2; i++)
		{
			streamData[i + 8] =  commandByte[1 - i];
		}
		
		//D10-D13,包体长度
		int bufferleng = paramBuffer.length;
		byte[] lengByte = new byte[4];
		lengByte[0] = (byte)(bufferleng >> 24);
		lengByte[1] = (byte)(bufferleng >> 16);
		lengByte[2] = (byte)(bufferleng >> 8);
		lengByte[3] = (byte)(bufferleng >> 0);
		for(int i = 0;i < 4; i++)
		{
			streamData[i + 10] =  lengByte[3 - i];
		}
		//包体数据
		for(int i = 0; i < paramBuffer.length; i++)
		{
			streamData[i + 14] =  paramBuffer[i];
		}
		return streamData;
	}
	
	//保存数据
	public static void saveData(String type, byte[] paramBuffer)
	{
		// Does nothing unless the static flag is set.
		if(! saveData)
			return;
		long curMills = System.currentTimeMillis();
		//年月日时分秒
		String nowtime = DateTimeUtil.getYMDHMSFromDate(new Date());
		// Spaces and colons in the timestamp become dashes so the text can be part of a file name.
		nowtime = StringUtil.replaceString(nowtime, " ", "-");
		nowtime = StringUtil.replaceString(nowtime, ":", "-");
		String sep = ConstUtil.DIR_SEPERATOR;
		
		// Files go in a "datas" folder under the execution path; mkdir creates only that last
		// folder level.
		String folder = ConstUtil.EXECUTE_PATH + sep + "datas";
		
		File dir = new File(folder);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		
		// The millisecond suffix separates frames saved within the same second, for example a
		// request and its reply.
		String savefilename = folder + sep +type+"-(" + nowtime+")-"+curMills+".dat";
		System.out.println("通讯数据文件名:" + savefilename + " 数据长度："+paramBuffer.length);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(savefilename);
			fos.write(paramBuffer);
		}
		catch ( IOException e)
		{
			log.error(type+"保存字节发生错误!"+paramBuffer.length+" "+e);
		}
		finally
		{
			// Write and close failures are only logged, so dumping never interrupts sending or
			// receiving.
			try { if (fos != null) fos.close(); } catch (IOException e) { log.error(type+"保存字节发生错误!"+e); }
		}
	}
	
	//发送数据
	public static void sendStream(DataOutputStream out, byte[] requestData) throws ExceptionUtil
	{
		// The frame is dumped before sending, so it is saved even if the write fails.
		saveData("发送数据", requestData);
		int bufferBlock = 8192;
		  
		// Whole 8192-byte blocks are written and flushed one by one, followed by the remainder.
		// Example: 20000 bytes go as 8192, 8192 and 3616. An exact multiple ends with an empty
		// write.
		int iBlocks = requestData.length / bufferBlock;
		byte[] reqBuffer = new byte[0];
	    try
	    {
	    	//拆分发送数据
		      for (int i = 0; i < iBlocks; i++) 
		      {
		    	int j = 0;
		        reqBuffer = new byte[bufferBlock];
		        for (j = 0; j < bufferBlock; j++) 
		        {
		          reqBuffer[j] = requestData[i * bufferBlock + j];
		        }
		        out.write(reqBuffer);
		        out.flush();
		      }

		      //发送最后的数据
		      int iLast = iBlocks * bufferBlock;
		      reqBuffer = new byte[requestData.length - iLast];
		      for (int j = 0; j < requestData.length - iLast; j++) 
		      {
		        reqBuffer[j] = requestData[(iLast + j)];
		      }
		      out.write(reqBuffer);
		      out.flush();
		    } catch (IOException e) {
		      log.error(" 发送数据包(-201) "+e);
		      // Any IOException is wrapped with the send-data error code, and later blocks are not
		      // sent.
		      throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_SENDDATA, "向采集工具发送数据时发生错误!", e);
		    }
	}
	
	//接收数据
	public static byte[] readDatas(DataInputStream in,int bufferLength) throws ExceptionUtil
	{
		byte[] bufferBytes = new byte[0];
		// A zero or negative length returns an empty array without touching the stream.
		if(bufferLength >0)
		{
			try
			{
				// The staging block is at most 8192 bytes, so a large declared length does not
				// allocate its full size up front.
				int blockSize = Math.min(bufferLength, 8192);
				ByteArrayOutputStream received = new ByteArrayOutputStream(blockSize);
				byte[] block = new byte[blockSize];
				int remaining = bufferLength;
		        while (remaining > 0)
		        {
		          // read may return fewer bytes than asked, so the loop repeats until remaining
		          // reaches 0. Example: 10000 bytes arriving as 8192 then 1808 take two passes.
		          int count = in.read(block, 0, Math.min(remaining, block.length));
		          // End of stream before the requested count raises an EOFException, which the
		          // catch below rethrows with the read-data error code.
		          if (count < 0)
		          {
		            throw new EOFException(remaining + " / " + bufferLength);
		          }
		          received.write(block, 0, count);
		          remaining -= count;
		        }
		        bufferBytes = received.toByteArray();
			}catch ( IOException e)
			{
				log.error(bufferLength+" 读数据错误(-202) "+e);
				throw new ExceptionUtil(RobotValue.ROBOT_RETURNERROR_READDATA, "从采集工具读取数据发生错误(IO错误)!", e);
			}
		}
		return bufferBytes;
	}
	
	
	
	/**
	 * 计算CRC32
	 * */
	public static long rtk_stream_crc32(byte[] stream)
	{
	    //计算所用静态数据
	    long allf = 0xFFFFFFFFL;
	    // Table-driven CRC: a 256-entry lookup table indexed by the low byte of the running value
	    // XOR each input byte. Entry 0 stays 0 from the array's default initialisation.
	    long crc32 = 0L;
	    long[] ls = new long[256];
	    ls[1] = 1996959894;
	    ls[2] = 3993919788L;
	    ls[3] = 2567524794L;
	    ls[4] = 124634137;
	    ls[5] = 1886057615;
	    ls[6] = 3915621685L;
	    ls[7] = 2657392035L;
	    ls[8] = 249268274;
	    ls[9] = 2044508324;
	    ls[10] = 3772115230L;
	    ls[11] = 2547177864L;
	    ls[12] = 162941995;
	    ls[13] = 2125561021;
	    ls[14] = 3887607047L;
	    ls[15] = 2428444049L;
	    ls[16] = 498536548;
	    ls[17] = 1789927666;
	    ls[18] = 4089016648L;
	    ls[19] = 2227061214L;
	    ls[20] = 450548861;
	    ls[21] = 1843258603;
	    ls[22] = 4107580753L;
	    ls[23] = 2211677639L;
	    ls[24] = 325883990;
	    ls[25] = 1684777152;
	    ls[26] = 4251122042L;
	    ls[27] = 2321926636L;
	    ls[28] = 335633487;
	    ls[29] = 1661365465;
	    ls[30] = 4195302755L;
	    ls[31] = 2366115317L;
	    ls[32] = 997073096;
	    ls[33] = 1281953886;
	    ls[34] = 3579855332L;
	    ls[35] = 2724688242L;
	    ls[36] = 1006888145;
	    ls[37] = 1258607687;
	    ls[38] = 3524101629L;
	    ls[39] = 2768942443L;
	    ls[40] = 901097722;
	    ls[41] = 1119000684;
	    ls[42] = 3686517206L;
	    ls[43] = 2898065728L;
	    ls[44] = 853044451;
	    ls[45] = 1172266101;
	    ls[46] = 3705015759L;
	    ls[47] = 2882616665L;
	    ls[48] = 651767980;
	    ls[49] = 1373503546;
	    ls[50] = 3369554304L;
	    ls[51] = 3218104598L;
	    ls[52] = 565507253;
	    ls[53] = 1454621731;
	    ls[54] = 3485111705L;
	    ls[55] = 3099436303L;
	    ls[56] = 671266974;
	    ls[57] = 1594198024;
	    ls[58] = 3322730930L;
	    ls[59] = 2970347812L;
	    ls[60] = 795835527;
	    ls[61] = 1483230225;
	    ls[62] = 3244367275L;
	    ls[63] = 3060149565L;
	    ls[64] = 1994146192;
	    ls[65] = 31158534;
	    ls[66] = 2563907772L;
	    ls[67] = 4023717930L;
	    ls[68] = 1907459465;
	    ls[69] = 112637215;
	    ls[70] = 2680153253L;
	    ls[71] = 3904427059L;
	    ls[72] = 2013776290;
	    ls[73] = 251722036;
	    ls[74] = 2517215374L;
	    ls[75] = 3775830040L;
	    ls[76] = 2137656763;
	    ls[77] = 141376813;
	    ls[78] = 2439277719L;
	    ls[79] = 3865271297L;
	    ls[80] = 1802195444;
	    ls[81] = 476864866;
	    ls[82] = 2238001368L;
	    ls[83] = 4066508878L;
	    ls[84] = 1812370925;
	    ls[85] = 453092731;
	    ls[86] = 2181625025L;
	    ls[87] = 4111451223L;
	    ls[88] = 1706088902;
	    ls[89] = 314042704;
	    ls[90] = 2344532202L;
	    ls[91] = 4240017532L;
	    ls[92] = 1658658271;
	    ls[93] = 366619977;
	    ls[94] = 2362670323L;
	    ls[95] = 4224994405L;
	    ls[96] = 1303535960;
	    ls[97] = 984961486;
	    ls[98] = 2747007092L;
	    ls[99] = 3569037538L;
	    ls[100] = 1256170817;
	    ls[101] = 1037604311;
	    ls[102] = 2765210733L;
	    ls[103] = 3554079995L;
	    ls[104] = 1131014506;
	    ls[105] = 879679996;
	    ls[106] = 2909243462L;
	    ls[107] = 3663771856L;
	    ls[108] = 1141124467;
	    ls[109] = 855842277;
	    ls[110] = 2852801631L;
	    ls[111] = 3708648649L;
	    ls[112] = 1342533948;
	    ls[113] = 654459306;
	    ls[114] = 3188396048L;
	    ls[115] = 3373015174L;
	    ls[116] = 1466479909;
	    ls[117] = 544179635;
	    ls[118] = 3110523913L;
	    ls[119] = 3462522015L;
	    ls[120] = 1591671054;
	    ls[121] = 702138776;
	    ls[122] = 2966460450L;
	    ls[123] = 3352799412L;
	    ls[124] = 1504918807;
	    ls[125] = 783551873;
	    ls[126] = 3082640443L;
	    ls[127] = 3233442989L;
	    ls[128] = 3988292384L;
	    ls[129] = 2596254646L;
	    ls[130] = 62317068;
	    ls[131] = 1957810842;
	    ls[132] = 3939845945L;
	    ls[133] = 2647816111L;
	    ls[134] = 81470997;
	    ls[135] = 1943803523;
	    ls[136] = 3814918930L;
	    ls[137] = 2489596804L;
	    ls[138] = 225274430;
	    ls[139] = 2053790376;
	    ls[140] = 3826175755L;
	    ls[141] = 2466906013L;
	    ls[142] = 167816743;
	    ls[143] = 2097651377;
	    ls[144] = 4027552580L;
	    ls[145] = 2265490386L;
	    ls[146] = 503444072;
	    ls[147] = 1762050814;
	    ls[148] = 4150417245L;
	    ls[149] = 2154129355L;
	    ls[150] = 426522225;
	    ls[151] = 1852507879;
	    ls[152] = 4275313526L;
	    ls[153] = 2312317920L;
	    ls[154] = 282753626;
	    ls[155] = 1742555852;
	    ls[156] = 4189708143L;
	    ls[157] = 2394877945L;
	    ls[158] = 397917763;
	    ls[159] = 1622183637;
	    ls[160] = 3604390888L;
	    ls[161] = 2714866558L;
	    ls[162] = 953729732;
	    ls[163] = 1340076626;
	    ls[164] = 3518719985L;
	    ls[165] = 2797360999L;
	    ls[166] = 1068828381;
	    ls[167] = 1219638859;
	    ls[168] = 3624741850L;
	    ls[169] = 2936675148L;
	    ls[170] = 906185462;
	    ls[171] = 1090812512;
	    ls[172] = 3747672003L;
	    ls[173] = 2825379669L;
	    ls[174] = 829329135;
	    ls[175] = 1181335161;
	    ls[176] = 3412177804L;
	    ls[177] = 3160834842L;
	    ls[178] = 628085408;
	    ls[179] = 1382605366;
	    ls[180] = 3423369109L;
	    ls[181] = 3138078467L;
	    ls[182] = 570562233;
	    ls[183] = 1426400815;
	    ls[184] = 3317316542L;
	    ls[185] = 2998733608L;
	    ls[186] = 733239954;
	    ls[187] = 1555261956;
	    ls[188] = 3268935591L;
	    ls[189] = 3050360625L;
	    ls[190] = 752459403;
	    ls[191] = 1541320221;
	    ls[192] = 2607071920L;
	    ls[193] = 3965973030L;
	    ls[194] = 1969922972;
	    ls[195] = 40735498;
	    ls[196] = 2617837225L;
	    ls[197] = 3943577151L;
	    ls[198] = 1913087877;
	    ls[199] = 83908371;
	    ls[200] = 2512341634L;
	    ls[201] = 3803740692L;
	    ls[202] = 2075208622;
	    ls[203] = 213261112;
	    ls[204] = 2463272603L;
	    ls[205] = 3855990285L;
	    ls[206] = 2094854071;
	    ls[207] = 198958881;
	    ls[208] = 2262029012L;
	    ls[209] = 4057260610L;
	    ls[210] = 1759359992;
	    ls[211] = 534414190;
	    ls[212] = 2176718541L;
	    ls[213] = 4139329115L;
	    ls[214] = 1873836001;
	    ls[215] = 414664567;
	    ls[216] = 2282248934L;
	    ls[217] = 4279200368L;
	    ls[218] = 1711684554;
	    ls[219] = 285281116;
	    ls[220] = 2405801727L;
	    ls[221] = 4167216745L;
	    ls[222] = 1634467795;
	    ls[223] = 376229701;
	    ls[224] = 2685067896L;
	    ls[225] = 3608007406L;
	    ls[226] = 1308918612;
	    ls[227] = 956543938;
	    ls[228] = 2808555105L;
	    ls[229] = 3495958263L;
	    ls[230] = 1231636301;
	    ls[231] = 1047427035;
	    ls[232] = 2932959818L;
	    ls[233] = 3654703836L;
	    ls[234] = 1088359270;
	    ls[235] = 936918000;
	    ls[236] = 2847714899L;
	    ls[237] = 3736837829L;
	    ls[238] = 1202900863;
	    ls[239] = 817233897;
	    ls[240] = 3183342108L;
	    ls[241] = 3401237130L;
	    ls[242] = 1404277552;
	    ls[243] = 615818150;
	    ls[244] = 3134207493L;
	    ls[245] = 3453421203L;
	    ls[246] = 1423857449;
	    ls[247] = 601450431;
	    ls[248] = 3009837614L;
	    ls[249] = 3294710456L;
	    ls[250] = 1567103746;
	    ls[251] = 711928724;
	    ls[252] = 3020668471L;
	    ls[253] = 3272380065L;
	    ls[254] = 1510334235;
	    ls[255] = 755167117;
	    long[] crcTable32 = ls;

	    // Null input returns 0; an empty array also ends as 0, because the two XORs with allf
	    // cancel when the loop does not run.
	    if ((stream == null) || (stream.equals(""))) {
	      return crc32;
	    }
	      
	    // The running value starts with all 32 bits set, and the result is XORed with allf again
	    // at the end.
	    crc32 ^= allf;	
	      
	    for(int i = 0; i < stream.length; ++i) 
	    {
	      // Sign extension of stream[i] reaches only the upper bits, which the 0xFF mask discards,
	      // so negative bytes index the table correctly.
	      int tmp1 = (int) (crc32) ^ stream[i];
	      int tmp2 = tmp1 & 0xFF;
	      // crc32 stays within 32 bits, so shifting it right by 8 leaves at most 24 bits and fits
	      // an int without going negative.
	      int tmp3 = (int)(crc32 >>> 8);
	      crc32 = crcTable32[(tmp2)] ^ tmp3;
	    }
	      
	    return crc32 ^ allf;
	}
	
	
	//获取编码
	public static String getCharset()
	{
		// GB18030 is returned when no config is available or the lookup throws.
		String charset = "GB18030";
		try
		{
			// Builds a new SocketData on each call to reach the robot configuration; a null config
			// keeps the default.
			RobotConfig robotConfig =new SocketData().getRobotBean().getRobotConfig();
			if (robotConfig!=null)
			{
				charset =robotConfig.getCharset();
			}
		}
		catch (Exception e)
		{
			// Errors are logged and the default charset is returned rather than thrown.
			log.error("getChatset！"+e+" charset:"+charset);
		}
		return charset;
	}
}
