package com.calbedor.cis4.socket;

import com.calbedor.cis4.socket.config.RobotConfig;
import com.calbedor.cis4.socket.impl.HandlerProxy;

import junit.framework.TestCase;

public class IRobotSocketTest extends TestCase {

	private IRobotSocket robotSocket;

	@Override
	public void setUp() throws Exception {
		// setUp runs before every test, so each test gets a fresh socket and config from
		// HandlerProxy.
		robotSocket = new HandlerProxy().getHandlerImpl();
		RobotConfig robotConfig = new RobotConfig();
		// These tests need a robot service listening at this host and port. They are not
		// self-contained.
		robotConfig.setRobothost("203.0.113.161");
		robotConfig.setRobotport(8817);
		robotSocket.setRobotConfig(robotConfig);
	}

	@Override
	public void tearDown() throws Exception {
		System.out.println("");
	}

	public void testGetString8() {

		System.out.println("testGetString8:");
		
		try {
			
			robotSocket.setCommand(8);
			
			int startlength = 4;
			String[] datasType = new String[3];
			datasType[0] = "string";
			datasType[1] = "string";
			datasType[2] = "word";
			
			// This reads two strings and then a word, starting from position 4.
			String[] receive = robotSocket.getCustom(startlength, datasType);
			for(int i=0; i<receive.length; i++){
				System.out.println(receive[i]);
			}
			
			assertTrue(true);
		} catch (Exception e) {
			System.out.println(e);
			// Any exception is printed and turned into a failure. The assertTrue(true) above only
			// marks the success path.
			assertTrue(false);
		}
	}
	
	public void testGetString9() {

		System.out.println("testGetString9:");
		
		try {
			
			robotSocket.setCommand(9);
			//返回dword4wordstring1
			long receive_4 = robotSocket.getDWord();
			int receive_2 = robotSocket.getWord();
			String receive_s =robotSocket.getString();
			
			System.out.println(receive_4);
			System.out.println(receive_2);
			System.out.println(receive_s);
			
			assertTrue(true);
		} catch (Exception e) {
			System.out.println(e);
			assertTrue(false);
		}
	}
	
	
	public void testSendBytes() {

		System.out.println("testSendBytes:");
		
		try {
			
			// The order and width of the setters below form the command 1 request layout.
			// Reordering them or switching setDWord and setWord changes the bytes that are sent.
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
			
			
			// This sets sixteen single bytes, all with the value 14.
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
			String receive =robotSocket.getString();
			
			System.out.println(receive);
			
			assertTrue(true);
		} catch (Exception e) {
			System.out.println(e);
			assertTrue(false);
		}
	}
}
