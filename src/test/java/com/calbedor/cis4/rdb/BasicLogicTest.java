/*
 * Exercises IBasicLogic through two beans taken from one Spring context. It covers CRUD calls, HQL
 * queries with typed positional parameters and paging, plain SQL selects into string arrays or
 * beans, batch updates, and routing to separate data sources. setUp empties PERSON in both stores
 * and then fills the first one with p1 to p5, aged 21 to 25, so every expected count below follows
 * from those ages.
 */
package com.calbedor.cis4.rdb;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.bean.HqlParamlist;
import com.calbedor.cis4.util.ExceptionUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import junit.framework.TestCase;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * R1-R4 on two H2 databases in memory, wired as a caller's Spring XML wires them.
 */
public class BasicLogicTest extends TestCase {
	/**
	 * The field is static so the context is built only once, because JUnit 3 creates a new test
	 * instance for each test method.
	 */
	private static ClassPathXmlApplicationContext context;

	private IBasicLogic logic;

	private IBasicLogic logic2;

	protected void setUp() throws Exception {
		if (context == null) context = new ClassPathXmlApplicationContext("rdb/rdb-context.xml");
		logic = (IBasicLogic) context.getBean("personLogic");
		logic2 = (IBasicLogic) context.getBean("personLogic2");
		// Both stores are cleared so that rows left by an earlier test, including the routing test
		// on logic2, cannot change the counts.
		logic.batchDB("delete from PERSON");
		logic2.batchDB("delete from PERSON");
		for (int i = 1; i <= 5; i++) {
			// Each Person gets age 20+i and a birthday at epoch zero.
			logic.save(new Person("p" + i, "name" + i, 20 + i));
		}
	}

	private static List ids(List persons) {
		List ids = new ArrayList();
		for (int i = 0; i < persons.size(); i++) ids.add(((Person) persons.get(i)).getId());
		return ids;
	}

	public void testCrud() throws Exception {
		assertEquals(5, logic.count());
		assertEquals("name3", ((Person) logic.get("p3")).getName());
		assertEquals(5, logic.gets().size());
		// gets takes an order clause; descending age reverses the insertion order.
		assertEquals(Arrays.asList(new String[] { "p5", "p4", "p3", "p2", "p1" }), ids(logic.gets("age desc")));
		assertEquals(1, logic.count("name", "name2"));
		// A value containing a quote must match nothing rather than break the query.
		assertEquals(0, logic.count("name", "it's"));
		assertEquals(Arrays.asList(new String[] { "p2" }), ids(logic.gets("name", "name2", "age")));

		Person p = (Person) logic.get("p1");
		p.setName("changed");
		logic.update(p);
		assertEquals("changed", ((Person) logic.get("p1")).getName());
		logic.saveOrUpdate(new Person("p6", "name6", 26));
		assertEquals(6, logic.count());
		// p was loaded by an earlier call, and contains reports it as not held.
		assertFalse(logic.contains(p));

		// The Object cast selects the single-id overload rather than the comma-list String one.
		logic.delete((Object) "p6");
		logic.delete("p1,p2");
		logic.delete(new String[] { "p3" });
		List list = new ArrayList();
		list.add("p4");
		logic.delete(list);
		// The four delete forms (single id, comma list, array and List) together remove everything
		// except p5.
		assertEquals(Arrays.asList(new String[] { "p5" }), ids(logic.gets()));
	}

	/**
	 * Builds a query with three positional parameters: name like name%, age above 21 and birthday
	 * from epoch zero. With ages 21 to 25, four rows match (p2 to p5), listed two per page in age
	 * order.
	 */
	private HqlData query(int page) {
		HqlData hql = new HqlData();
		hql.setSelect("select person");
		hql.setFrom("from Person as person");
		hql.setWhere("where person.name like ? and person.age > ? and person.birthday >= ?");
		hql.setOrderBy("order by person.age");
		hql.setCurPageCode(page);
		hql.setPerPageCount(2);
		List params = new ArrayList();
		params.add(param("name%", Types.VARCHAR));
		params.add(param(new Integer(21), Types.INTEGER));
		params.add(param(new Date(0), Types.TIMESTAMP));
		hql.setParamList(params);
		return hql;
	}

	private static HqlParamlist param(Object value, int type) {
		HqlParamlist p = new HqlParamlist();
		p.setPName(value);
		p.setTypeNo(type);
		return p;
	}

	public void testHqlQueries() throws Exception {
		HqlData hql = query(2);
		// Page 2 of four rows at two per page is p4 and p5.
		assertEquals(4, logic.getCountByQuery(hql));
		assertEquals(Arrays.asList(new String[] { "p4", "p5" }), ids(logic.getListByQuery(hql)));
		// Page 0 returns every matching row without paging.
		assertEquals(4, logic.getListByQuery(query(0)).size());

		HqlData update = new HqlData();
		update.setUpdate("update");
		// The update text is assembled from its parts, so the set clause travels in the from part.
		// Its two ? placeholders take 99 and then p1, in list order.
		update.setFrom("Person as person set person.age = ?");
		update.setWhere("where person.id = ?");
		List params = new ArrayList();
		params.add(param(new Integer(99), Types.INTEGER));
		params.add(param("p1", Types.VARCHAR));
		update.setParamList(params);
		assertEquals(1, logic.updateByQuery(update));
		assertEquals(new Integer(99), ((Person) logic.get("p1")).getAge());

		HqlData delete = new HqlData();
		delete.setDelete("delete");
		delete.setFrom("from Person as person");
		delete.setWhere("where person.age > ?");
		delete.setParamList(Arrays.asList(new Object[] { param(new Integer(24), Types.INTEGER) }));
		// age > 24 matches p5 (25) and p1 (now 99), so two rows are deleted and three remain.
		assertEquals(2, logic.deleteByQuery(delete));
		assertEquals(3, logic.count());
	}

	public void testPageRollsBackToTheLastPage() throws Exception {
		// Page 5 is past the end: four rows at two per page make two pages, so the last page is
		// returned and curPageCode is rewritten to 2.
		HqlData hql = query(5);
		assertEquals(4, logic.getCountByQuery(hql));
		assertEquals(Arrays.asList(new String[] { "p4", "p5" }), ids(logic.getListByQuery(hql)));
		assertEquals(2, hql.getCurPageCode());

		logic.save(new Person("p7", "name7", 27));
		// Adding p7 makes five matches and three pages; page 9 falls back to page 3, which holds
		// only p7.
		hql = query(9);
		assertEquals(5, logic.getCountByQuery(hql));
		assertEquals(Arrays.asList(new String[] { "p7" }), ids(logic.getListByQuery(hql)));
	}

	public void testSqlSelectAndBatch() throws Exception {
		// Each row comes back as an array of strings, in the query's order.
		String[][] rows = logic.select("select ID, NAME, AGE from PERSON order by AGE");
		assertEquals(5, rows.length);
		assertEquals("name1", rows[0][1]);
		// Returns two rows starting at p2, so with row indexes counted from zero the range covers
		// indexes 1 and 2 and excludes the end bound.
		rows = logic.select("select ID from PERSON order by AGE", 1, 3);
		assertEquals(2, rows.length);
		assertEquals("p2", rows[0][0]);

		// Columns fill the Person properties, and the birthday comes back as epoch zero.
		List beans = logic.select("select ID, NAME, AGE, BIRTHDAY from PERSON order by AGE", Person.class.getName());
		assertEquals(5, beans.size());
		Person p = (Person) beans.get(4);
		assertEquals("p5", p.getId());
		assertEquals(new Integer(25), p.getAge());
		assertEquals(0, p.getBirthday().getTime());
		assertEquals(Arrays.asList(new String[] { "p4" }),
				ids(logic.select("select ID, NAME from PERSON order by AGE", Person.class.getName(), 3, 4)));

		Vector ok = new Vector();
		ok.add("update PERSON set AGE = 1 where ID = 'p1'");
		ok.add("update PERSON set AGE = 2 where ID = 'p2'");
		assertTrue(logic.batchDB(ok));
		// Values come back as strings, so an age of 1 reads as "1".
		assertEquals("1", logic.select("select AGE from PERSON where ID = 'p1'")[0][0]);
		// One failing statement makes the batch return false, and the valid update to p3 is not
		// kept, so its age stays 23.
		assertFalse(logic.batchDB(new String[] { "update PERSON set AGE = 7 where ID = 'p3'", "update NOTABLE set A = 1" }));
		assertEquals("23", logic.select("select AGE from PERSON where ID = 'p3'")[0][0]);
	}

	public void testSqlSelectMapsColumnsAndReportsErrors() throws Exception {
		logic.batchDB("update PERSON set AGE = -1 where ID = 'p1'");
		logic.batchDB("update PERSON set AGE = null where ID = 'p2'");
		// NAME is aliased as XNAME yet still lands in the name property. An age of -1 comes back
		// unchanged, and a null age stays null rather than becoming zero.
		List beans = logic.select("select ID, 'x' || NAME as XNAME, AGE from PERSON order by ID", Person.class.getName());
		assertEquals(5, beans.size());
		Person p1 = (Person) beans.get(0);
		assertEquals("xname1", p1.getName());
		assertEquals(new Integer(-1), p1.getAge());
		assertNull(((Person) beans.get(1)).getAge());

		// A missing table must surface as ExceptionUtil for both select forms.
		try {
			logic.select("select A from NOTABLE");
			fail();
		} catch (ExceptionUtil e) {
		}
		try {
			logic.select("select A from NOTABLE", Person.class.getName());
			fail();
		} catch (ExceptionUtil e) {
		}
	}

	public void testDataSourceRouting() throws Exception {
		// A row saved through logic2 is visible only there: logic still counts its own five rows
		// and cannot find q1.
		logic2.save(new Person("q1", "other", 40));
		assertEquals(1, logic2.count());
		assertEquals(5, logic.count());
		assertNull(logic.get("q1"));
		assertEquals("other", logic2.select("select NAME from PERSON")[0][0]);
	}
}
