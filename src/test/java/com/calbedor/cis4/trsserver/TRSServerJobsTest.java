package com.calbedor.cis4.trsserver;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.bean.SysApplication;
import com.calbedor.cis4.trsserver.bean.FieldData;
import com.calbedor.cis4.trsserver.bean.LicenceBeanCache;
import com.calbedor.cis4.trsserver.bean.RecordData;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.trsserver.impl.TRSServerDatabaseDAOImpl;
import com.calbedor.cis4.trsserver.impl.TRSServerDatabaseLogicImpl;
import com.calbedor.cis4.trsserver.impl.TRSServerSearchDAOImpl;
import com.calbedor.cis4.trsserver.pool.ConnectionManager;
import com.calbedor.cis4.trsserver.pool.ConnectionPool;
import com.calbedor.cis4.trsserver.pool.TRSServerConnection;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;
import com.calbedor.client.RecordReport;
import com.calbedor.client.TRSConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * S1-S11 against the stand-in search server, wired in the order a Spring caller wires them.
 */
public class TRSServerJobsTest extends TestCase {
	private static String folder;

	private static TRSServerConfig config;

	private static ConnectionManager manager;

	private static TRSServerSearchDAOImpl dao;

	private static NewsLogic logic;

	private static TRSServerDatabaseLogicImpl databaseLogic;

	/**
	 * JUnit builds a new instance for each test method, so the null check on the static logic
	 * makes the wiring run only once.
	 */
	protected void setUp() throws Exception {
		if (logic == null) wire();
		// each test starts from the same three records
		logic.delete("ir_sid=%");
		List news = new ArrayList();
		news.add(new News("1", "中国新闻", "新闻", "中国的新闻，中国和世界。"));
		news.add(new News("2", "世界体育", "体育", "世界杯的体育新闻。"));
		// Only the third record carries an image and a gzipped page body, and the picture and
		// snapshot test reads them back.
		News third = new News("3", "中国图片", "新闻", "中国图片报道。");
		third.setIr_imageflag(1);
		third.setIr_urlimage(image(folder + "p3.jpg"));
		third.setIr_urlbody(gzip(folder + "p3.gz", "<html><head></head><body>快照</body></html>"));
		news.add(third);
		String file = folder + "load.trs";
		FileUtil.writeFile(file, logic.loadFile(news));
		RecordReport report = logic.load(file);
		assertEquals(3, report.loadNum);
	}

	/**
	 * Creates the web folders that snapshots, pictures and attachments are written into. It then
	 * chains config into manager, pool, connection, DAO and logic in that order. The database
	 * logic gets only a bare DAO and the config.
	 */
	private static void wire() throws Exception {
		folder = java.nio.file.Files.createTempDirectory("trs").toString() + File.separator;
		SysApplication.setSystemExecuteFolder(folder + "web");
		FileUtil.createFolder(SysApplication.getSystemExecuteFolder_File());
		FileUtil.createFolder(SysApplication.getSystemExecuteFolder_Htm());
		FileUtil.createFolder(SysApplication.getSystemExecuteFolder_Image());

		config = new TRSServerConfig();
		config.setServerhost("127.0.0.1");
		config.setServerport("8888");
		config.setUsername("system");
		config.setPassword("trsadmin");
		config.setInstance("news");
		config.setTrsserverCharset("UTF-8");
		// Position 1 is system.news and position 2 is system.photo; testSetTrsserverConfigNo
		// selects them by number.
		config.setInstance_databases("system.news,system.photo");

		manager = new ConnectionManager();
		manager.setTrsserverConfig(config);
		manager.setMaxConnection(3);
		manager.setRefreshInterval(100);
		manager.setValidTime(60000);
		ConnectionPool pool = new ConnectionPool();
		pool.setConnectionManager(manager);
		TRSServerConnection connection = new TRSServerConnection();
		connection.setConnectionPool(pool);

		dao = new TRSServerSearchDAOImpl();
		dao.setTrsserverConfig(config);
		dao.setTrsserverConnection(connection);
		logic = new NewsLogic();
		logic.setTrsserverSearchDAO(dao);
		logic.setTrsserverConfig(config);

		databaseLogic = new TRSServerDatabaseLogicImpl();
		TRSServerDatabaseDAOImpl databaseDAO = new TRSServerDatabaseDAOImpl();
		databaseLogic.setTrsserverDatabaseDAO(databaseDAO);
		databaseLogic.setTrsserverConfig(config);
	}

	private static String image(String path) throws Exception {
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpeg", new File(path));
		return path;
	}

	/**
	 * Closing the gzip stream before copying the buffer writes the gzip trailer; without it the
	 * file would be cut short.
	 */
	private static String gzip(String path, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(text.getBytes("UTF-8"));
		out.close();
		java.nio.file.Files.write(new File(path).toPath(), bytes.toByteArray());
		return path;
	}

	private static HqlData query(String select, String where, int page, int perPage) {
		HqlData hql = new HqlData();
		hql.setSelect(select);
		hql.setWhere(where);
		hql.setCurPageCode(page);
		hql.setPerPageCount(perPage);
		return hql;
	}

	public void testSearchToBeansWithPaging() throws Exception {
		// Records 1 and 3 contain 中国, so the count in slot 0 is 2. Descending ir_sid puts 3 first,
		// and slot 3 holds the field list with the key field moved to the front.
		HqlData hql = query("ir_urltitle,ir_sid,ir_urltime", "ir_content=中国", 1, 2);
		hql.setOrderBy("-ir_sid");
		List result = logic.search(hql);
		assertEquals(new Integer(2), result.get(0));
		List beans = (List) result.get(1);
		assertEquals(2, beans.size());
		News first = (News) beans.get(0);
		// values land in their own fields although the DAO puts the key field first
		assertEquals("3", first.getIr_sid());
		assertEquals("中国图片", first.getIr_urltitle());
		// Date.getYear counts from 1900, so 108 is the 2008 set by the News constructor.
		assertEquals(108, first.getIr_urltime().getYear());
		assertEquals("IR_SID,IR_URLTITLE,IR_URLTIME", ((String) result.get(3)).toUpperCase());

		// a field whose name holds the key field's name is kept whole
		assertEquals("IR_SID,IR_URLTITLE,IR_SIDNAME", ((String) dao.search(query("ir_urltitle,ir_sidname", "ir_sid=1", 1, 1)).get(3)).toUpperCase());

		// page 2 of 1 per page, and page 0 for all
		assertEquals(1, ((List) logic.search(query("ir_urltitle", "ir_content=中国", 2, 1)).get(1)).size());
		assertEquals(3, ((List) logic.search(query("ir_urltitle", "", 0, 1)).get(1)).size());
	}

	public void testWhereForms() throws Exception {
		// The counts trace to the three records. Channel 新闻 is 1 and 3. Title prefix 中国% gives 1
		// and 3, and the or adds 体育's 2. Not removes title 图片 (3) from 1 and 3. Minus takes 新闻
		// from the 中国 records, leaving none, and plus adds 2. The > on the date keeps 2 and 3,
		// since record 1 falls on the bound.
		assertEquals(2, logic.count("ir_channel=新闻"));
		assertEquals(3, logic.count("ir_urltitle=中国% or ir_channel=体育"));
		assertEquals(1, logic.count("ir_content=中国 and not ir_urltitle=图片"));
		assertEquals(1, logic.count("(ir_content=中国 - ir_channel=新闻) + ir_channel=体育"));
		assertEquals(2, logic.count("IR_URLTIME>2008-01-01"));
		// Quoting, or escaping with replace4TRS, matches one record's exact title.
		assertEquals(1, logic.count("ir_urltitle=\"世界体育\""));
		assertEquals(1, logic.count("ir_urltitle=" + com.calbedor.cis4.util.StringUtil.replace4TRS("中国新闻")));
		try {
			// An unbalanced parenthesis makes the query fail, which surfaces as ExceptionUtil
			// carrying the search error text.
			logic.count("ir_content=(中国");
			fail();
		} catch (ExceptionUtil e) {
			assertTrue(e.getMessage().indexOf("检索错误") >= 0);
		}
	}

	public void testRelevanceHighlightAndTextCache() throws Exception {
		// Record 3 names 中国 only twice, below the relevance threshold of 3. Slot 0 of a row is the
		// key, slot 1 the highlighted text and the last slot the relevance as a Double.
		// setCacheContentToFile writes the plain text into the record's doc folder.
		HqlData hql = query("ir_content", "ir_content=中国", 1, 10);
		hql.setOrderBy("RELEVANCE");
		hql.setRelevance(3);
		hql.setShowColor("red");
		hql.setCacheContentToFile(true);
		List rows = (List) dao.search(hql).get(1);
		// only record 1 names 中国 three times (title and text)
		assertEquals(1, rows.size());
		Object[] row = (Object[]) rows.get(0);
		assertEquals("1", row[0]);
		assertTrue((String) row[1], ((String) row[1]).indexOf("<font color=red>中国</font>") >= 0);
		assertEquals(new Double(3), row[row.length - 1]);
		File cache = new File(FileUtil.getDocFolder("1") + "1.txt");
		// the cache holds the text without the highlight
		assertEquals("中国的新闻，中国和世界。", FileUtil.readFile(cache).trim().replace("\u3000", ""));
		// the next search reads the text from the cache, and highlights it too
		FileUtil.writeFile(cache.getPath(), "中国 缓存 中国");
		// The cache now differs from the stored text, so the highlighted result proves the text
		// came from the file.
		rows = (List) dao.search(hql).get(1);
		assertEquals("<font color=red>中国</font> 缓存 <font color=red>中国</font>", ((Object[]) rows.get(0))[1]);
	}

	public void testPictureSnapshotAndAttachment() throws Exception {
		// With a null select, the second-to-last slot names the file produced. Here that is
		// snapshot 3.html, built from the gzipped body with a BASE tag added. Picture 0 of record
		// 3 is written as 3/3_0.jpg under the image folder.
		HqlData hql = query(null, "ir_sid=3", 1, 10);
		hql.setPicCount(1);
		hql.setPicSize(0);
		hql.setGetUrlbody(true);
		List rows = (List) dao.search(hql).get(1);
		Object[] row = (Object[]) rows.get(0);
		assertEquals("3.html", row[row.length - 2]);
		String page = FileUtil.readFile(new File(SysApplication.getSystemExecuteFolder_Htm() + File.separator + "3.html"));
		assertTrue(page, page.indexOf("快照") > 0 && page.indexOf("<BASE") >= 0);
		File picture = new File(SysApplication.getSystemExecuteFolder_Image() + File.separator + "3" + File.separator + "3_0.jpg");
		assertTrue(picture.getPath(), picture.exists());

		hql = query(null, "ir_sid=3", 1, 10);
		// An attachment request instead names 3.htm in the same slot and writes a non-empty file
		// under the file folder.
		hql.setGetAttachment(true);
		row = (Object[]) ((List) dao.search(hql).get(1)).get(0);
		assertEquals("3.htm", row[row.length - 2]);
		assertTrue(new File(SysApplication.getSystemExecuteFolder_File() + File.separator + "3.htm").length() > 0);
	}

	public void testCountUpdateDelete() throws Exception {
		// An empty where counts all three records. Moving record 1 to channel 体育 makes two there,
		// and deleting that channel leaves only record 3.
		assertEquals(3, logic.count(""));
		assertTrue(logic.update("ir_channel=体育", "ir_sid=1"));
		assertEquals(2, logic.count("ir_channel=体育"));
		// a date-like run inside a longer number is not rewritten to a date
		assertTrue(logic.update("ir_sid=12345-1-2", "ir_sid=2"));
		assertEquals(1, logic.count("ir_sid=12345-1-2"));
		// an empty date is null
		assertTrue(logic.update("ir_urltime=", "ir_sid=2"));
		// Slot 0 is the key field, so the date lands in slot 1.
		assertNull(((Object[]) ((List) dao.search(query("ir_urltime", "ir_sid=2", 1, 1)).get(1)).get(0))[1]);
		assertTrue(logic.delete("ir_channel=体育"));
		assertEquals(1, logic.count(""));
	}

	public void testGroupAndClassResult() throws Exception {
		List words = logic.group("中国%");
		RecordData first = (RecordData) words.get(0);
		assertTrue(first.getIndexWord().startsWith("中国"));
		assertTrue(first.getIndexWordFrequence() >= first.getIndexWordHitNum());
		// Each entry reads channel, hits, slash, then a second count. With the where limited to
		// record 1, the hits for 新闻 drop to 1 while the count after the slash stays 2.
		assertEquals(Arrays.asList(new String[] { "新闻:2/2", "体育:1/1" }), logic.classResult("", "ir_channel"));
		assertEquals(Arrays.asList(new String[] { "新闻:1/2" }), logic.classResult("ir_sid=1", "ir_channel"));
	}

	public void testSetTrsserverConfigNo() throws Exception {
		// by name (six or more characters), for the next call only
		logic.setTrsserverConfigNo("allnews");
		assertEquals(3, logic.count(""));
		// by position in instance_databases: 2 is system.photo, which holds nothing
		logic.setTrsserverConfigNo("2");
		assertEquals(0, logic.count(""));
		// Positions can be combined, summing news and photo to 3. The repeat call runs with the
		// selection spent and also gives 3.
		logic.setTrsserverConfigNo("1,2");
		assertEquals(3, logic.count(""));
		assertEquals(3, logic.count(""));
	}

	public void testMetadata() throws Exception {
		assertTrue(databaseLogic.testLink("127.0.0.1", "8888", "system", "trsadmin"));
		assertFalse(databaseLogic.testLink("127.0.0.1", "8888", "system", "wrong"));
		// The allnews view reports its member databases and its limits.
		TRSServerConfig params = databaseLogic.getInstanceParams("127.0.0.1", "8888", "system", "trsadmin", "allnews");
		assertTrue(params.isIsview());
		assertEquals("system.news,system.photo", params.getInstance_databases());
		assertEquals(10000, params.getMaxSortRecord());
		assertEquals(30, params.getMaxSearchTime());
		params.setInstance_databases("system.news,system.photo");
		assertEquals(Arrays.asList(new String[] { "system", "reader" }), databaseLogic.getUserNames("127.0.0.1", "8888", "system", "trsadmin"));
		List tables = databaseLogic.getTableNames("127.0.0.1", "8888", "system", "trsadmin", 99, "system");
		assertEquals(1, tables.size());
		assertEquals("photo", ((com.calbedor.cis4.trsserver.bean.TableData) tables.get(0)).getTablename());
		List views = databaseLogic.getViewNames("127.0.0.1", "8888", "system", "trsadmin", 99, "system");
		assertEquals(1, views.size());
		// The last argument is false for the news table and true for the allnews view; in the
		// view's columns, position 5 is the date.
		FieldData[] columns = databaseLogic.getColumnInfos("127.0.0.1", "8888", "system", "trsadmin", "news", false);
		assertEquals("IR_SID", columns[0].getDbname());
		assertEquals("CHAR", columns[0].getDbtype());
		columns = databaseLogic.getColumnInfos("127.0.0.1", "8888", "system", "trsadmin", "allnews", true);
		assertEquals("DATE", columns[5].getDbtype());
	}

	/**
	 * Collects live threads with the pool monitor's name, so a test can tell which monitor its own
	 * pool started.
	 */
	private static List monitors() {
		List monitors = new ArrayList();
		Object[] threads = Thread.getAllStackTraces().keySet().toArray();
		for (int i = 0; i < threads.length; i++) {
			if (((Thread) threads[i]).getName().equals("TRSServer connection manager")) monitors.add(threads[i]);
		}
		return monitors;
	}

	public void testPoolAndRefusedLogin() throws Exception {
		TRSServerConnection connection = new TRSServerConnection();
		List before = monitors();
		ConnectionPool pool = new ConnectionPool();
		pool.setConnectionManager(manager);
		connection.setConnectionPool(pool);
		// Force-closing every pooled connection first means a and b are freshly opened.
		logic.forceDisConnect();
		TRSConnection a = connection.dbConnect(config);
		TRSConnection b = connection.dbConnect(config);
		assertNotSame(a, b);
		// Releasing a returns 1 and leaves it idle for reuse, as the later assertSame shows.
		assertEquals(1, connection.dbDisConnect(a));
		// another user is not lent this user's idle connection
		TRSServerConfig reader = (TRSServerConfig) config.clone();
		reader.setUsername("reader");
		reader.setPassword("reader");
		TRSConnection r = connection.dbConnect(reader);
		assertNotSame(a, r);
		connection.dbDisConnect(r);
		// an idle connection is lent out again
		assertSame(a, connection.dbConnect(config));
		connection.dbDisConnect(a);
		connection.dbDisConnect(b);
		// At least a and b are closed, and a closed connection reports itself invalid.
		assertTrue(logic.forceDisConnect() >= 2);
		assertFalse(a.isValid());

		TRSServerConfig wrong = (TRSServerConfig) config.clone();
		wrong.setPassword("wrong");
		try {
			// A refused login throws, with the connect-failure text in its error string.
			connection.dbConnect(wrong);
			fail();
		} catch (com.calbedor.client.TRSException e) {
			assertTrue(e.getErrorString().indexOf("连接数据库失败") >= 0);
		}

		// the pool's monitor is a daemon, and destroy stops it
		List started = monitors();
		// Removing the monitors seen before this pool existed leaves the one it started.
		started.removeAll(before);
		Thread monitor = (Thread) started.get(0);
		assertTrue(monitor.isDaemon());
		pool.destroy();
		monitor.join(5000);
		assertFalse(monitor.isAlive());
	}

	public void testPoolMonitorRetiresExpiredConnections() throws Exception {
		TRSServerConnection connection = new TRSServerConnection();
		ConnectionPool pool = new ConnectionPool();
		pool.setConnectionManager(manager);
		connection.setConnectionPool(pool);
		TRSConnection a = connection.dbConnect(config);
		connection.dbDisConnect(a);
		// With a valid time of 1, the idle connection expires on a monitor pass. Polling 50 times
		// at 100 ms allows up to 5 s, and the finally block restores 60000 for the tests that
		// share this manager.
		manager.setValidTime(1);
		try {
			for (int i = 0; i < 50 && a.isValid(); i++) Thread.sleep(100);
			assertFalse(a.isValid());
		} finally {
			manager.setValidTime(60000);
		}
		// past the limit of 3 the monitor clears the whole pool, busy connections included
		TRSConnection[] busy = new TRSConnection[4];
		for (int i = 0; i < busy.length; i++) busy[i] = connection.dbConnect(config);
		// Waiting on the last connection, then checking the first, shows the whole pool was
		// cleared and not only the extra one.
		for (int i = 0; i < 50 && busy[3].isValid(); i++) Thread.sleep(100);
		assertFalse(busy[0].isValid());
		assertFalse(busy[3].isValid());
	}

	public void testResultCacheUnderConcurrentUse() throws Exception {
		// Eight threads each add 2000 entries while reading the previous key. Errors are collected
		// because an exception in a worker thread would not fail the test by itself.
		LicenceBeanCache.setOpenStat(true);
		LicenceBeanCache.setCacheTimer(60000);
		final List errors = java.util.Collections.synchronizedList(new ArrayList());
		try {
			Thread[] threads = new Thread[8];
			for (int t = 0; t < threads.length; t++) {
				final int n = t;
				threads[t] = new Thread(new Runnable() {
					public void run() {
						try {
							for (int i = 0; i < 2000; i++) {
								LicenceBeanCache.addLicenceCode("news", "ir_channel=" + n + "_" + i, "code" + i);
								LicenceBeanCache.getLicenceCode("news", "ir_channel=" + n + "_" + (i - 1));
							}
						} catch (Throwable e) {
							errors.add(e);
						}
					}
				});
				threads[t].start();
			}
			for (int t = 0; t < threads.length; t++) threads[t].join();
			assertEquals(errors.toString(), 0, errors.size());
			// Of 16000 distinct entries only 10 remain, matching the licence count of 10 that
			// testResultCache resets.
			assertEquals(10, LicenceBeanCache.getLicenceBeans().size());
		} finally {
			LicenceBeanCache.cleanLicenceBeans();
			LicenceBeanCache.setOpenStat(false);
		}
	}

	public void testResultCache() throws Exception {
		LicenceBeanCache.setOpenStat(true);
		LicenceBeanCache.setCacheTimer(60000);
		try {
			HqlData hql = query("ir_urltitle", "ir_channel=新闻", 1, 10);
			dao.search(hql);
			// Entries are keyed by database and where, so this search leaves one for
			// ir_channel=新闻.
			assertNotNull(LicenceBeanCache.getLicenceCode("news", "ir_channel=新闻", null, null));
			// a cached search runs again on the kept result
			assertEquals(2, ((List) dao.search(query("ir_urltitle", "ir_channel=新闻", 1, 10)).get(1)).size());
			// a where on a key field is not cached
			dao.search(query("ir_urltitle", "ir_sid=1", 1, 10));
			assertNull(LicenceBeanCache.getLicenceCode("news", "ir_sid=1", null, null));
			// only the newest licenceCount results are kept
			LicenceBeanCache.setLicenceCount(1);
			dao.search(query("ir_urltitle", "ir_channel=体育", 1, 10));
			assertNotNull(LicenceBeanCache.getLicenceCode("news", "ir_channel=体育", null, null));
			assertNull(LicenceBeanCache.getLicenceCode("news", "ir_channel=新闻", null, null));
			// expiry
			LicenceBeanCache.setCacheTimer(0);
			// With a timer of 0, a 5 ms pause is enough for the kept entry to count as expired.
			Thread.sleep(5);
			assertNull(LicenceBeanCache.getLicenceCode("news", "ir_channel=体育", null, null));
		} finally {
			// The cache is static, so the count is restored and the entries cleared before other
			// tests run.
			LicenceBeanCache.setLicenceCount(10);
			LicenceBeanCache.cleanLicenceBeans();
			LicenceBeanCache.setOpenStat(false);
		}
	}
}
