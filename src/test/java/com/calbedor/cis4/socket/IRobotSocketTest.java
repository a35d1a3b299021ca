/*
 * Runs the IRobotSocket from HandlerProxy against a robot server, sending typed values and
 * checking that the reply reads them back in order. setUp builds a fresh socket and RobotConfig
 * for every test, but it starts RobotStandIn only once and keeps that port in a static field. The
 * robot.host and robot.port system properties can override host and port. Each test sets a command
 * and values, then calls the getters; any exception is printed and fails the test.
 */
package com.calbedor.cis4.socket;

import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.socket.impl.HandlerProxy;

import junit.framework.TestCase;

import robot.RobotStandIn;

public class IRobotSocketTest extends TestCase {

	private IRobotSocket robotSocket;

	/**
	 * Static so it lasts across test instances; 0 means no server has been started yet in this
	 * JVM.
	 */
	private static int standInPort;

	@Override
	public void setUp() throws Exception {
		robotSocket = new HandlerProxy().getHandlerImpl();
		RobotConfig robotConfig = new RobotConfig();
		// The robot's address comes from robot.host and robot.port; by default the stand-in robot
		// is started on a free loopback port.
		if (standInPort == 0) standInPort = RobotStandIn.start(0);
		robotConfig.setRobothost(System.getProperty("robot.host", "127.0.0.1"));
		// Integer.getInteger returns the robot.port property when it is set and parses as an int,
		// otherwise the started server's port.
		robotConfig.setRobotport(Integer.getInteger("robot.port", standInPort).intValue());
		robotSocket.setRobotConfig(robotConfig);
	}

	@Override
	public void tearDown() throws Exception {
		// Prints an empty line to separate each test's console output.
		System.out.println("");
	}

	public void testGetString8() {

		System.out.println("testGetString8:");
		
		try {
			
			robotSocket.setCommand(8);
			robotSocket.setDWord(2);
			robotSocket.setString("第一");
			robotSocket.setString("second");
			robotSocket.setWord(3);
			
			// With start length 4 the reply gives four entries for three types: the leading dword
			// 2, then the two strings and the word.
			int startlength = 4;
			String[] datasType = new String[3];
			datasType[0] = "string";
			datasType[1] = "string";
			datasType[2] = "word";
			
			String[] receive = robotSocket.getCustom(startlength, datasType);
			assertEquals("2", receive[0]);
			assertEquals("第一", receive[1]);
			assertEquals("second", receive[2]);
			assertEquals("3", receive[3]);
		} catch (Exception e) {
			// Prints any exception, ExceptionUtil included, and then turns it into a test failure.
			System.out.println(e);
			assertTrue(false);
		}
	}
	
	public void testGetString9() {

		System.out.println("testGetString9:");
		
		try {
			
			robotSocket.setCommand(9);
			robotSocket.setDWord(4);
			robotSocket.setWord(2);
			robotSocket.setString("string1");
			//返回dword4wordstring1
			long receive_4 = robotSocket.getDWord();
			int receive_2 = robotSocket.getWord();
			String receive_s =robotSocket.getString();
			
			assertEquals(4, receive_4);
			assertEquals(2, receive_2);
			assertEquals("string1", receive_s);
		} catch (Exception e) {
			System.out.println(e);
			assertTrue(false);
		}
	}
	
	
	public void testSendBytes() {

		System.out.println("testSendBytes:");
		
		try {
			
			robotSocket.setCommand(1);
			robotSocket.setDWord(1);//snapid
			robotSocket.setDWord(2);//requestid
			robotSocket.setDWord(3);//taskid
			robotSocket.setLWord(4);//originalid
			robotSocket.setDWord(5);//runid
			robotSocket.setWord(6);//robotid
			robotSocket.setLWord(7);//seedid,资源rule表中的内部id
			robotSocket.setWord(1);//bparent
			robotSocket.setWord(8);//depth
			robotSocket.setDWord(9);//lastwebid
			
			robotSocket.setDWord(10);//parentwebid储存资源表中id
			robotSocket.setDWord(11);//pweburlid
			robotSocket.setDWord(12);//webid
			robotSocket.setDWord(13);//urlid,嵌套表最高层的id
			
			
			// Sixteen single bytes of 14 fill positions 14 through 29 of the reply list below.
			for(int i=0; i<16; i++){
				robotSocket.setByte(14);
			}
			
			robotSocket.setWord(15);//modelsite

			
			robotSocket.setByte(16);//siteLayer
			robotSocket.setByte(17);//siteCrawler
			robotSocket.setWord(18);//siteListTime
			robotSocket.setWord(19);//siteCollectType
			robotSocket.setWord(20);//siteCrawlerTime
			
			robotSocket.setByte(1);//sitebSameSite
			robotSocket.setByte(1);//pagebComplexParse
			robotSocket.setXWord(21);//pageparentid
			robotSocket.setWord(22);//keyid
			
			
			robotSocket.setString("www.xinhuanet.com/politics/xw.htm");//url
			robotSocket.setString("23");//textsimhash
			robotSocket.setString("24");//textsimdoc
			robotSocket.setStream("<list name=\"4\" value=\"0;15;\"\";0\">\"www.xinhuanet.com/politics/xw.htm\";\"xinhua\";\"\";1;1;\"\";0;\"\";\"\";\"\";\"\";0;3;\"\";\"\";-1;1;\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";1;1;\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";\"\";80;\"\";\"\";1;1;1;0</list>");//seed
			// The stand-in echoes the request, so the fields read back in the order they were set.
			String[] receive = robotSocket.getCustom(("dword,dword,dword,lword,dword,word,lword,word,word,dword,dword,dword,dword,dword,"
					+ "byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,byte,"
					+ "word,byte,byte,word,word,word,byte,byte,xword,word,string,string,string,stream").split(","));
			// 14 leading fields, 16 bytes and 14 further fields make 44 type names, and this
			// overload returns one entry per type. So index 38 is the xword 21, 40 the url, 42
			// "24" and 43 the stream.
			assertEquals(44, receive.length);
			assertEquals("1", receive[0]);
			assertEquals("7", receive[6]);
			assertEquals("21", receive[38]);
			assertEquals("www.xinhuanet.com/politics/xw.htm", receive[40]);
			assertEquals("24", receive[42]);
			assertTrue(receive[43].startsWith("<list name=\"4\""));
		} catch (Exception e) {
			System.out.println(e);
			assertTrue(false);
		}
	}
}
