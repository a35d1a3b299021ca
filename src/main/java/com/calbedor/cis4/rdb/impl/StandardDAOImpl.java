/*
 * Runs HQL through the Hibernate session and plain SQL through a JDBC DataSource, as a base class
 * for DAOs. The HQL methods take an HqlData carrying clause fragments and positional parameters,
 * join the fragments into one string, and pass it to generalQuery, which creates the Query and
 * binds each parameter by its java.sql.Types code. getCountByQuery stores its count and its
 * HqlData in instance fields, and getListByQuery reads them back to pull an out-of-range page onto
 * the last page, so the count call should come first on the same instance. The select overloads
 * copy JDBC rows into string matrices or into objects filled by reflection, and batchDB runs
 * statements in one transaction, reporting failure by returning false.
 */
package com.calbedor.cis4.rdb.impl;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.bean.HqlParamlist;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** 超类 */
public class StandardDAOImpl extends HibernateDaoSupport {
	private Logger log = Logger.getLogger(getClass());

	/** 设置数据源 */
	private DataSource dataSource;

	/**
	 * 设置数据源
	 * 
	 * @param dataSource
	 *            DataSource
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Total returned by the most recent getCountByQuery on this instance; getListByQuery uses it
	 * to find the last page.
	 */
	private int counts = 0;
	/**
	 * HqlData passed to the most recent getCountByQuery; getListByQuery compares its toString with
	 * the new query's to decide whether the stored count still applies.
	 */
	private HqlData hquery;

	private int getLastCounts() {
		return counts;
	}

	private void setLastCounts(int counts) {
		this.counts = counts;
	}

	private HqlData getLastHquery() {
		return hquery;
	}

	private void setLastHquery(HqlData hquery) {
		this.hquery = hquery;
	}

	/**
	 * Demo: page 2 of 10 rows, with two positional parameters whose type codes 12 and 4 are
	 * java.sql.Types.VARCHAR and INTEGER, so generalQuery binds them with setString and
	 * setInteger.
	 */
	public static void main(String[] args) {
		HqlData hquery = new HqlData();
		hquery.setSelect("select users");
		hquery.setFrom("from Users as users");
		hquery.setWhere("where users.name=? and users.sex=?");
		hquery.setOrderBy("order by users.age desc");
		hquery.setCurPageCode(2);
		hquery.setPerPageCount(10);

		HqlParamlist paras1 = new HqlParamlist();
		paras1.setPName("wangwu");
		paras1.setTypeNo(12);

		HqlParamlist paras2 = new HqlParamlist();
		paras2.setPName(new Integer(0));
		paras2.setTypeNo(4);

		List paraslist = new ArrayList();
		paraslist.add(paras1);
		paraslist.add(paras2);

		hquery.setParamList(paraslist);

		try {
			StandardDAOImpl bdao = new StandardDAOImpl();
			// Counting first stores the query and total that getListByQuery checks before paging.
			int count = bdao.getCountByQuery(hquery);
			List list = bdao.getListByQuery(hquery);
			System.out.println(count);
			System.out.println(list.size());
		} catch (ExceptionUtil e) {
			System.out.println(e);
		}
	}

	/**
	 * 查询满足条件的结果有多少条记录
	 * 
	 * @param hquery
	 *            查询语句
	 * @return 结果有多少记录
	 * @throws ExceptionUtil
	 */
	public int getCountByQuery(HqlData hquery) throws ExceptionUtil {
		// The start time also tags the log lines, so the opening and closing entries of one call
		// can be paired.
		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		List list = null;
		String selectCondition = hquery.getSelect();
		// Any select clause containing "distinct" counts distinct values of getDistinct() instead
		// of rows, e.g. a getDistinct() of "u.name" gives "select count(distinct u.name)"; every
		// other select becomes count(*).
		if (selectCondition != null && selectCondition.indexOf("distinct") >= 0) {
			selectCondition = "select count(distinct " + hquery.getDistinct()
					+ ")";
		} else {
			selectCondition = "select count(*)";
		}
		// Only from and where are added, because group by and order by would change or break a
		// single-row count.
		StringBuffer query_str = new StringBuffer(selectCondition);
		if (hquery.getFrom() != null) {
			query_str.append(" " + hquery.getFrom());
		}
		if (hquery.getWhere() != null) {
			query_str.append(" " + hquery.getWhere());
		}
		// The same parameter list is bound, so the where clause's placeholders line up as they do
		// in the list query.
		Query query = generalQuery(hquery, query_str);
		try {
			list = query.list();
		} catch (Exception e) {
			log.error("数据查询错误 " + e + " " + query_str.toString());

			throw new ExceptionUtil(0, "数据查询错误！", e + " " + query_str.toString());
		}

		int counts = 0;
		// A count query yields one Long row; an empty result leaves the count at 0 and is only
		// logged.
		if (list.size() > 0) {
			counts = ((Long) (list.get(0))).intValue();

		} else {
			log.error("获取总数错误：" + query.toString());

		}
		// Saved even when zero, so a later list call for the same query sees an empty result and
		// goes to page 1.
		setLastCounts(counts);
		setLastHquery(hquery);

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " getCountByQuery " + lend + "(ms)");
		log.debug(lstart + "......" + " getCountByQuery " + hquery.toString());

		return counts;
	}

	/**
	 * 返回根据条件查询结果
	 * 
	 * @param hquery
	 *            查询语句
	 * @return List
	 * @throws ExceptionUtil
	 */
	public List getListByQuery(HqlData hquery) throws ExceptionUtil {
		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		// Only a repeat of the last counted query asking for a page after the first is checked
		// against the stored total.
		if (getLastHquery() != null
				&& hquery.toString().equals(getLastHquery().toString())
				&& hquery.getCurPageCode() > 1) { //如果条件没有变,当前页
			int ccc = this.getLastCounts();
			// With 25 rows and 10 per page, page 4 starts at 30 >= 25, so ppp = (25 + 9) / 10 = 3
			// and page 3 is fetched instead.
			if ((hquery.getCurPageCode() - 1) * hquery.getPerPageCount() >= ccc) {//超出范围了
				int ppp = (ccc + hquery.getPerPageCount() - 1) / hquery.getPerPageCount();
				log.info("The page is blank at search ，page auto roll forward "
						+ ppp + " page！" + hquery.toString());
				// A total of 0 gives ppp 0, which is raised to page 1 so the start offset does not
				// go negative.
				if (ppp == 0) {
					ppp = 1;
				}
				hquery.setCurPageCode(ppp);
			}
		}

		List list = null;

		// Clauses join in HQL order: select, from, where, group by, order by; the select fragment
		// brings its own trailing space.
		StringBuffer query_str = new StringBuffer("");
		if (hquery.getSelect() != null) {
			query_str.append(hquery.getSelect() + " ");
		}
		if (hquery.getFrom() != null) {
			query_str = query_str.append(hquery.getFrom());
		}
		if (hquery.getWhere() != null) {
			query_str.append(" " + hquery.getWhere());
		}
		if (hquery.getGroupBy() != null) {
			query_str.append(" " + hquery.getGroupBy());
		}
		if (hquery.getOrderBy() != null) {
			query_str.append(" " + hquery.getOrderBy());
		}
		Query query = generalQuery(hquery, query_str);

		// 设置从哪条数据开始查询，以及一次极需要多少数据
		if (hquery.getCurPageCode() != 0) {
			int perPageCount = hquery.getPerPageCount();
			// A negative page size falls back to 10 rows; zero is passed through as is.
			if (perPageCount < 0) {
				perPageCount = 10;
			}
			// A start of -1 means derive it from the page, e.g. page 3 with 10 per page starts at
			// row offset 20; any other value overrides the page.
			int startNum = hquery.getStartNum();
			if (startNum == -1) {
				startNum = (hquery.getCurPageCode() - 1) * perPageCount;
			}
			// Clamped so a page code below 1 still starts at the first row.
			if (startNum < 0) {
				startNum = 0;
			}
			query.setFirstResult(startNum);
			query.setMaxResults(perPageCount);
		}

		try {
			list = query.list();
		} catch (Exception e) {
			log.error("取查询列表数时错误 " + e + " " + query_str);

			throw new ExceptionUtil(0, "数据查询时错误！", e + " " + query_str);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " getListByQuery " + lend + "(ms)");
		log.debug(lstart + "......" + " getListByQuery " + hquery.toString());

		return list;

	}

	/**
	 * 根据条件进行数据库数据删除
	 * 
	 * @param hquery
	 *            例 delete from users where name=?
	 * @return 受影响的记录数
	 * @throws ExceptionUtil
	 */
	public int deleteByQuery(HqlData hquery) throws ExceptionUtil {

		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		// Joins delete, from and where, e.g. "delete" + "from Users" + " where name=?".
		StringBuffer query_str = new StringBuffer("");
		if (hquery.getDelete() != null) {
			query_str = query_str.append(hquery.getDelete() + " ");
		}
		if (hquery.getFrom() != null) {
			query_str = query_str.append(hquery.getFrom());
		}
		if (hquery.getWhere() != null) {
			query_str.append(" " + hquery.getWhere());
		}

		Query query = generalQuery(hquery, query_str);

		int retcode = 0;
		try {
			// executeUpdate returns the number of rows affected, which becomes the return value.
			retcode = query.executeUpdate();
		} catch (Exception e) {
			log.error("条件删除发生异常 " + e);

			throw new ExceptionUtil(0, "条件删除发生异常！", e);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " deleteByQuery " + lend + "(ms)");
		log.debug(lstart + "......" + " deleteByQuery " + hquery.toString());

		return retcode;
	}

	/**
	 * 根据条件进行数据库数据更新
	 * 
	 * @param hquery
	 *            例 update from users set password=1 where name=?
	 * @return 受影响的记录数
	 * @throws ExceptionUtil
	 */
	public int updateByQuery(HqlData hquery) throws ExceptionUtil {

		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		// Joins update, from and where in the same way as deleteByQuery, then binds the parameters
		// through generalQuery.
		StringBuffer query_str = new StringBuffer("");
		if (hquery.getUpdate() != null) {
			query_str = query_str.append(hquery.getUpdate() + " ");
		}
		if (hquery.getFrom() != null) {
			query_str = query_str.append(hquery.getFrom());
		}
		if (hquery.getWhere() != null) {
			query_str.append(" " + hquery.getWhere());
		}

		Query query = generalQuery(hquery, query_str);

		int retcode = 0;
		try {
			retcode = query.executeUpdate();
		} catch (Exception e) {
			log.error("条件更新发生异常 " + e);

			throw new ExceptionUtil(0, "条件更新发生异常！", e);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " updateByQuery " + lend + "(ms)");
		log.debug(lstart + "......" + " updateByQuery " + hquery.toString());

		return retcode;
	}

	/**
	 * 根据条件个组装条件语句，返回Query对象，以备后用
	 * 
	 * @param hquery
	 *            HqlData
	 * @param query_str
	 *            StringBuffer
	 * @return Query
	 * @throws ExceptionUtil
	 */
	private Query generalQuery(HqlData hquery, StringBuffer query_str)
			throws ExceptionUtil {
		Query query = null;

		try {
			// Parameters are bound by list index from 0, so the list order must match the order of
			// the ? placeholders.
			query = getSession().createQuery(query_str.toString());
			if (hquery.getParamList() != null) {
				List list = hquery.getParamList();
				for (int i = 0; i < list.size(); i++) {
					HqlParamlist param = (HqlParamlist) (list.get(i));
					// The type code picks both the setter and the cast; a value of another class
					// throws ClassCastException, which the catch below wraps in ExceptionUtil.
					switch (param.getTypeNo()) {
					case java.sql.Types.DATE:
						query.setDate(i, (Date) param.getPName());
						break;
					case java.sql.Types.TIME:
						query.setTime(i, (Date) param.getPName());
						break;
					case java.sql.Types.TIMESTAMP:
						query.setTimestamp(i, (Date) param.getPName());
						break;
					case java.sql.Types.VARCHAR:
						// VARCHAR uses toString, so any non-null value is accepted and converted.
						query.setString(i, param.getPName().toString());
						break;
					case java.sql.Types.BOOLEAN:
						query.setBoolean(i, ((Boolean) param.getPName())
								.booleanValue());
						break;
					case java.sql.Types.INTEGER:
						query.setInteger(i, ((Integer) param.getPName())
								.intValue());
						break;
					case java.sql.Types.DOUBLE:
						query.setDouble(i, ((Double) param.getPName())
								.doubleValue());
						break;
					case java.sql.Types.CHAR:
						query.setCharacter(i, ((Character) param.getPName())
								.charValue());
						break;
					case java.sql.Types.JAVA_OBJECT:
						// JAVA_OBJECT binds the value as a mapped entity.
						query.setEntity(i, param.getPName());
						break;
					// Unlisted type codes bind nothing, leaving that placeholder without a value.
					default:
					}
				}
			}
		} catch (Exception e) {
			log.error("generalQuery " + e);
			throw new ExceptionUtil(0, "组装数据库查询语句错误！", e);
		}

		if (query == null) {
			throw new ExceptionUtil(0, "组装数据库查询语句错误！", query_str.toString());
		}
		return query;
	}

	/**
	 * select 查询返回string
	 * 
	 * @param sql
	 *            String
	 * @return String[][]
	 * @throws ExceptionUtil
	 */
	public String[][] select(String sql) throws ExceptionUtil {
		// A negative start turns off the row limit in the ranged overload, so every row is
		// returned.
		int startpos = -1;
		int endpos = 0;
		return select(sql, startpos, endpos);
	}

	/**
	 * select 查询返回string 取指定起点和终点
	 * 
	 * @param sql
	 *            String
	 * @param startpos
	 *            int
	 * @param endpos
	 *            int
	 * @return String[][]
	 * @throws ExceptionUtil
	 */
	public String[][] select(String sql, int startpos, int endpos)
			throws ExceptionUtil {
		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		String[][] str_d = null;
		String[] arr_TempDataRow = null;
		Vector vTempDataTable = new Vector();
		int iColumnCount = 0;
		int iRecordCount = 0;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		long startTime = System.currentTimeMillis();
		long executeTime = Long.MAX_VALUE, positionTime = Long.MAX_VALUE, readTime = Long.MAX_VALUE, totalTime = Long.MAX_VALUE;
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			// A scroll-insensitive cursor is needed so absolute() can jump to the start row.
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			executeTime = System.currentTimeMillis() - startTime;		
			iColumnCount = rs.getMetaData().getColumnCount();
			int curpos = 0;
			// absolute(startpos) places the cursor on row startpos (1-based), so the first next()
			// reads row startpos + 1.
			if (startpos > 0) {
				rs.absolute(startpos);
			}
			positionTime = System.currentTimeMillis() - startTime;
			
			while (rs.next()) {
				// At most endpos - startpos rows are read, e.g. start 10 and end 20 return rows 11
				// to 20; start 0 returns the first endpos rows, and a negative start returns all.
				if (startpos >= 0 && curpos >= endpos - startpos)
					break;
				arr_TempDataRow = new String[iColumnCount];
				for (int i = 0; i < iColumnCount; i++) {
					arr_TempDataRow[i] = rs.getString(i + 1);
					// SQL NULLs become empty strings, so callers never get null cells.
					if (arr_TempDataRow[i] == null)
						arr_TempDataRow[i] = "";
				}
				vTempDataTable.add(arr_TempDataRow);
				iRecordCount++;
				curpos++;
			}
			
			readTime = System.currentTimeMillis() - startTime;
			
			// With no rows str_d stays null, so the method returns null rather than an empty
			// array.
			if (iRecordCount > 0) {
				str_d = new String[iRecordCount][iColumnCount];

				for (int i = 0; i < iRecordCount; i++) {
					for (int j = 0; j < iColumnCount; j++) {
						str_d[i][j] = ((String[]) vTempDataTable.elementAt(i))[j];
					}
				}
			}
			
			totalTime = System.currentTimeMillis() - startTime;
			// Each phase time is measured from startTime, so the printed figures are cumulative;
			// only queries over 10 seconds are printed.
			if( totalTime >10000 )
				System.out.println( "sql执行时间："+totalTime+" "+executeTime+" "+positionTime+" "+readTime+" "+sql );
		} catch (Exception e) {
			log.error("select Error1." + e + "." + sql);
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} finally {
			// Each close has its own try, so a failure closing the result set still lets the
			// statement and connection close.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				log.error("select Error2.rs" + e + "." + sql);
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				log.error("select Error2.st" + e + "." + sql);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				log.error("select Error2.conn" + e + "." + sql);
			}
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " select " + lend + "(ms)");
		log.debug(lstart + "......" + " select " + sql + " " + startpos + " "
				+ endpos);

		return str_d;
	}

	/**
	 * select 查询返回对象
	 * 
	 * @param sSql
	 *            String
	 * @param className
	 *            String
	 * @return List
	 * @throws ExceptionUtil
	 */
	public List select(String sSql, String className) throws ExceptionUtil {
		int startpos = -1;
		int endpos = 0;
		return select(sSql, className, startpos, endpos);
	}

	/**
	 * select 查询返回对象，取指定起点和终点
	 * 
	 * @param sql
	 *            String
	 * @param className
	 *            String
	 * @param startpos
	 *            int
	 * @param endpos
	 *            int
	 * @return List
	 * @throws ExceptionUtil
	 */
	public List select(String sql, String className, int startpos, int endpos)
			throws ExceptionUtil {
		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList paraList = new ArrayList();// output
		
		long startTime = System.currentTimeMillis();
		long executeTime = Long.MAX_VALUE, positionTime = Long.MAX_VALUE, totalTime = Long.MAX_VALUE;

		try {

			conn = dataSource.getConnection();
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery();
			executeTime = System.currentTimeMillis() - startTime;
			Object classInstance = null;
			paraList = new ArrayList();// output
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			int curpos = 0;
			// Only fields declared on the named class itself are matched, not inherited ones.
			Field[] fields = Class.forName(className).getDeclaredFields();

			if (startpos > 0) {
				rs.absolute(startpos);
			}
			positionTime = System.currentTimeMillis() - startTime;
			
			while (rs.next()) {
				if (startpos >= 0 && curpos >= endpos - startpos)
					break;

				// A new instance per row requires a public no-argument constructor.
				classInstance = Class.forName(className).newInstance();
				for (int i = 1; i <= columnCount; i++) {
					String columnClassName = rs.getMetaData().getColumnClassName(
							i);

					// The lowercased name picks the field and also reads the value; column lookup
					// by name in JDBC ignores case.
					String columnName = rsmd.getColumnName(i).toLowerCase();
					String fieldName = columnName;
					String methodClassName = "";
					// map the column to the last declared field whose name it contains; the
					// value is still read from the column itself
					for (int j = fields.length - 1; j >= 0; j--) {
						if (columnName.indexOf(fields[j].getName()) >= 0) {
							fieldName = fields[j].getName();
							methodClassName = fields[j].getType().getName();
							break;
						}
					}
					// The setter name capitalises the first letter: a column "user_name" matching
					// field "name" gives "setName"; with no match the column name is used as is,
					// giving "setUser_name".
					String ret = "set"
							+ fieldName.subSequence(0, 1).toString()
									.toUpperCase()
							+ fieldName.substring(1, fieldName.length());// setField
					// The branch follows the column's JDBC class name; decimal columns are read as
					// Long and need a setter taking exactly Long.
					if (columnClassName.indexOf("BigDecimal") >= 0) {
						// A NULL column skips the setter, leaving the field at the value the
						// constructor gave it.
						if (rs.getObject(columnName) != null) {
							Long recordValue = new Long(rs.getLong(columnName));
							Method m = classInstance.getClass().getMethod(ret,
									recordValue.getClass());
							m.invoke(classInstance, recordValue);
						}
					} else if (columnClassName.indexOf("Timestamp") >= 0) {
						if (rs.getTimestamp(columnName) != null) {
							Date recordValue = rs.getTimestamp(columnName);
							Method m = classInstance.getClass().getMethod(ret,
									Date.class);
							m.invoke(classInstance, recordValue);
						}
					} else if (columnClassName.indexOf("Integer") >= 0) {
						if (rs.getObject(columnName) != null) {
							if (methodClassName.indexOf("Boolean") >= 0) {
								Boolean recordValue = new Boolean(rs.getBoolean(columnName));
								Method m = classInstance.getClass().getMethod(ret,
										recordValue.getClass());
								m.invoke(classInstance, recordValue);
							} else if (methodClassName.indexOf("Long") >= 0) {
								Long recordValue = new Long(rs.getLong(columnName));
								Method m = classInstance.getClass().getMethod(ret,
										recordValue.getClass());
								m.invoke(classInstance, recordValue);
							} else if (methodClassName.indexOf("String") >= 0) {
								String recordValue = rs.getString(columnName);
								Method m = classInstance.getClass().getMethod(ret,
										recordValue.getClass());
								m.invoke(classInstance, recordValue);
							} else {
								Integer recordValue = new Integer(rs.getInt(columnName));
								Method m = classInstance.getClass().getMethod(ret,
										recordValue.getClass());
								m.invoke(classInstance, recordValue);
							}
						}
					} else {
						// Every other column type is read and set as a String.
						if (rs.getString(columnName) != null) {
							String recordValue = rs.getString(columnName);
							Method m = classInstance.getClass().getMethod(ret,
									recordValue.getClass());
							m.invoke(classInstance, recordValue);
						}
					}
				}// end of for
				paraList.add(classInstance);
				curpos++;
			}// end of while
			
			totalTime = System.currentTimeMillis() - startTime;
			
			if( totalTime>10000 )
				System.out.println( "sql执行时间："+totalTime+" "+executeTime+" "+positionTime+" "+sql );
		} catch (SQLException ex) {
			throw new ExceptionUtil(0, "数据查询错误！", ex + " " + sql);
		} catch (ClassNotFoundException e) {
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} catch (NoSuchMethodException e) {
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} catch (InvocationTargetException e) {
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} catch (IllegalAccessException e) {
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} catch (InstantiationException e) {
			throw new ExceptionUtil(0, "数据查询错误！", e + " " + sql);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable ex) {
				log.error("Select Error.rs" + ex);
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable ex) {
				log.error("Select Error.stmt" + ex);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Throwable ex) {
				log.error("Select Error.conn" + ex);
			}
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " select " + lend + "(ms)");
		log.debug(lstart + "......" + " select " + sql + " " + className + " "
				+ startpos + " " + endpos);
		return paraList;
	}

	/**
	 * 批量执行SQL 任意条SQL ，多值效率特别高
	 * 
	 * @param sql
	 *            单条SQL
	 */
	public boolean batchDB(String sql) throws ExceptionUtil {
		// A single statement is wrapped in a one-element array so every overload shares
		// DBExecuteBatch.
		String[] sqls = new String[1];
		sqls[0] = sql;
		return DBExecuteBatch(sqls);
	}

	public boolean batchDB(String[] sqls) throws ExceptionUtil {
		return DBExecuteBatch(sqls);
	}

	/**
	 * Each element is cast to String; any other element type throws ClassCastException before the
	 * database is touched.
	 */
	public boolean batchDB(Vector vector) throws ExceptionUtil {
		String[] sqls = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++)
			sqls[i] = (String) vector.get(i);
		return DBExecuteBatch(sqls);
	}

	public boolean batchDB(List list) throws ExceptionUtil {
		String[] sqls = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			sqls[i] = (String) list.get(i);
		return DBExecuteBatch(sqls);
	}

	/**
	 * 批量执行SQL 任意条SQL ，多值效率特别高
	 * 
	 * @param sqls
	 *            SQL语句数组
	 */
	private boolean DBExecuteBatch(String[] sqls) throws ExceptionUtil {
		// A null or empty array succeeds at once without opening a connection.
		if (sqls == null || sqls.length == 0)
			return true;

		long lstart = System.currentTimeMillis();
		log.info(lstart + "......");

		Connection conn = null;
		Statement st = null;
		try {
			conn = dataSource.getConnection();
			st = conn.createStatement();
			// The connection's own auto-commit setting is saved and restored in the finally block
			// before the connection is closed.
			boolean defaultCommit = conn.getAutoCommit();
			try {
				conn.setAutoCommit(false);
				for (int i = 0; i < sqls.length; i++) {
					// Entries StringUtil.isNotEmpty rejects are left out of the batch instead of
					// failing it.
					if (StringUtil.isNotEmpty(sqls[i]))
						st.addBatch(sqls[i]);
				}
				st.executeBatch();
				conn.commit();
			} catch (Exception e) {
				log.error("通过jdbc批量执行sql语句时发生错误！" + sqls.length + " " + sqls[0]
						+ " " + e);

				// Any failure rolls back the whole batch and returns false instead of throwing, so
				// callers must check the result.
				conn.rollback();
				return false;
			} finally {
				conn.setAutoCommit(defaultCommit);
			}
		} catch (SQLException e) {
			log.error("通过jdbc访问数据库时发生错误！" + e);

			return false;
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				log.error("关闭jdbc Statement时发生错误！st" + e);

			}

			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error("关闭jdbc Statement时发生错误！conn" + e);

			}
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart + "......" + " batch time:" + lend + "(ms)" + " count:"
				+ sqls.length);
		// Only the first statement is logged, to keep large batches short in the log.
		log.debug(lstart + "......" + " batch " + sqls[0]);

		return true;
	}

	/**
	 * Runs an HQL update or delete with no parameter binding; Hibernate exceptions are not wrapped
	 * in ExceptionUtil.
	 */
	public void execute(String hql) throws ExceptionUtil {
		long lstart = System.currentTimeMillis();

		this.getSession().createQuery(hql).executeUpdate();

		long lend = System.currentTimeMillis() - lstart;
		log.info("execute " + lend + "(ms)");
		log.debug("execute " + lend + hql);
	}

}
