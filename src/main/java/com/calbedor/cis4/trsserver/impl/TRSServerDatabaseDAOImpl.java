/*
 * Opens a short-lived TRS client connection for each call to test a login, read instance
 * parameters, list users, list owned databases or views, or describe the columns of one database
 * or view. Each operation has a TRSServerConfig overload that unpacks host, port, user, password
 * and related fields into the string overload, which does the work. Every connection is closed in
 * a finally block. Failures are logged and returned as false or null, or, for getInstanceParams,
 * as the shared config. The injected trsserverConfig is read in error logs and overwritten by
 * getInstanceParams, so it must be set before those methods run.
 */
package com.calbedor.cis4.trsserver.impl;

import com.calbedor.cis4.trsserver.ITRSServerDatabaseDAO;
import com.calbedor.cis4.trsserver.bean.FieldData;
import com.calbedor.cis4.trsserver.bean.TRSServerConfig;
import com.calbedor.cis4.trsserver.bean.TableData;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSDataBaseColumn;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSUser;
import com.calbedor.client.TRSView;
import com.calbedor.client.TRSViewColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TRSServerDatabaseDAOImpl implements ITRSServerDatabaseDAO {

	private Logger log = Logger.getLogger(TRSServerDatabaseDAOImpl.class);
	
	//全局的trsserverconfig
	protected TRSServerConfig trsserverConfig;
	
	/**
	 * Called by the logic layer before each operation; getInstanceParams reads its username as the
	 * default owner and then writes its results back into this same object.
	 */
	public void setTrsserverConfig(TRSServerConfig trsserverConfig) {
		this.trsserverConfig = trsserverConfig;
	}
	
	public boolean testLink(TRSServerConfig tc)
	{
		// Unpacks tc into the string overload; tc must not be null because its getters are called
		// directly.
		return testLink(tc.getServerhost(),tc.getServerport(),tc.getUsername(),tc.getPassword() );
	}
	
	/**
	 * Returns the result of connect; any exception from constructing or connecting yields false,
	 * and the connection is closed either way.
	 */
	public boolean testLink(String serverhost,String severport,String username,String password) {
		TRSConnection trscon = null;
		try {
			trscon = new TRSConnection();
			return trscon.connect(serverhost,severport,username,password);
		} catch (Exception e) {
			return false;
		} finally {
			if (trscon != null)
				trscon.close();
		}
	}
	
	
	/*********************************************************************
	 * 获取maxsearchtime,
	 * maxsortrecord,owner,和database的language信息
	 *********************************************************************/
	public TRSServerConfig getInstanceParams(TRSServerConfig tc) {
		// Passes tc's instance name on as the object to inspect, but results still go into the
		// shared trsserverConfig, not into tc.
		return getInstanceParams(tc.getServerhost(),tc.getServerport(),tc.getUsername(),tc.getPassword(),tc.getInstance());
	}
	
	/**
	 * Reads MAXSEARCHTIME and MAXSORTRECORD, then decides whether instance names a view or a
	 * database and stores owner, charset name, view flag, limits and instance_databases in the
	 * shared config, which it returns. Defaults are view true, charset code 99, owner taken from
	 * the shared config's username, both limits 0 and no instance_databases. The shared config is
	 * read before the try block, so it must already be set.
	 */
	public TRSServerConfig getInstanceParams(String serverhost,String severport,String username,String password,String instance) {
		boolean isview=true;
		int charset = 99;//默认是UTF8
		String owner=trsserverConfig.getUsername();
		int maxSearchTime = 0;
		int maxSortRecord = 0;
		String instance_databases=null;
		
		TRSConnection trscon = null;
		try {
			trscon = new TRSConnection();
			trscon.connect(serverhost,severport,username,password);
			trscon.getConfig();
			maxSearchTime = trscon.getIntConfig("MAXSEARCHTIME");
			maxSortRecord = trscon.getIntConfig("MAXSORTRECORD");
			
			//是否是视图
			TRSView[] views=trscon.getViews(instance);
			// No view matches, so instance is treated as a database; owner and LANGUAGE come from
			// the first match, and if nothing matches only an error is logged and the defaults are
			// kept.
			if (views==null || views.length==0)	{
				isview=false;
				TRSDataBase[] databases=trscon.getDataBases(instance);
				if (databases!=null && databases.length!=0)	{
					owner=databases[0].getProperty("OWNER");
					// LANGUAGE must be an integer string; anything else throws, is caught below,
					// and leaves the shared config with its earlier values.
					charset = new Integer(databases[0].getProperty("LANGUAGE"));
				} else {
					//异常状态
					log.error("数据库"+instance+"属性获取错误！"+trsserverConfig.toString());
				}				
			} else {
				isview=true;
				owner=views[0].getProperty("OWNER");
				String database=views[0].getProperty("DATABASES");
				// DATABASES is used only if it contains a dot after its first character; it is
				// then kept as instance_databases and used as the lookup pattern, and LANGUAGE
				// comes from the first database it matches. Otherwise charset stays at 99 while
				// the owner still comes from the view.
				if (database!=null && database.indexOf(".")>0) {
					//可能存在多个数据库
					instance_databases=database;
					TRSDataBase[] databases=trscon.getDataBases(database);					
					if (databases!=null && databases.length!=0)	{
						charset = new Integer(databases[0].getProperty("LANGUAGE"));
					} else {
						//异常状态
						log.error("数据库"+instance+"/"+database+"属性获取错误！"+trsserverConfig.toString());
					}
				}				
			}	
			// Maps the charset code to a Java charset name: 96 gives GB18030, 97 gives BIG5, and
			// 99 or any other code gives UTF-8.
			String dbcharset="UTF-8";
			if (charset==96) dbcharset="GB18030";
			else if (charset==97) dbcharset="BIG5";
			else if (charset==99) dbcharset="UTF-8";
			
			//设置查询的对象类型
			trsserverConfig.setIsview(isview);
			//owner
			trsserverConfig.setOwner(owner);
			//compass_dbcharset
			trsserverConfig.setTrsserverCharset(dbcharset);
			trsserverConfig.setMaxSearchTime(maxSearchTime);
			trsserverConfig.setMaxSortRecord(maxSortRecord);
			trsserverConfig.setInstance_databases(instance_databases);
			
		} catch (Exception e) {
			// A failure before the setters means the shared config is returned below with its
			// earlier values.
			log.error(trsserverConfig.toString()+" 获取TRSServer参数发生错误！"+e+trsserverConfig.toString());
		} finally {
			if (trscon != null)
				trscon.close();
		}
		return trsserverConfig;
	}
	
	
	/***********************************************************************
	 * 通过用户名和密码得到trs用户信息
	 * 字段1-trsuname:用户名
	 *********************************************************************/
	
	public List getUserNames(TRSServerConfig tc)
	{
		// Unpacks tc into the string overload below.
		return getUserNames(tc.getServerhost(),tc.getServerport(),
				tc.getUsername(),tc.getPassword() );
	}
	
	/**
	 * Lists the names of users that the login user can see, matched by "*" and in the order the
	 * server returns them. Any failure, including a TRSException rewrapped as ExceptionUtil, is
	 * logged and yields null.
	 */
	public List getUserNames(String dbservername, String dbport, String dbusername, String dbpassword) {
		TRSConnection connection = null;
		try{
			// .建立对TRS的连接通道
			connection = new TRSConnection();
			// .登录TRS数据库
			connection.connect(dbservername,dbport,dbusername,dbpassword);
			List list = new ArrayList();
			//判别登录是否成功
			if (connection == null || !(connection instanceof TRSConnection)) {
				throw new ExceptionUtil("451#无效的登录句柄#TRSOperation.gteTableNames#");
			}
			//查询出用户所有能见到的用户
			try {
				TRSUser[] tu = connection.getUsers("*",0);
				for (int i = 0; i < tu.length; i++) {
					list.add(tu[i].getName());
				}
				return list;
			} catch (TRSException e) {
				throw new ExceptionUtil("459#取用户"+dbusername+"能见的用户错#TRSOperation.gteTableNames#"+e.getMessage());
			}
		} catch (Exception e) {
			log.error(trsserverConfig.toString()+" 取得TRS getUserNames不成功："+e.toString());
			return null;
		} finally {
			if (connection != null)
				connection.close();
		}
	}
	
	/***********************************************************************
	 * 通过用户名和密码得到trs数据库列表
	 * 字段1-tablename:数据库(表)名
	 * 字段2-comment:数据库(表)中文名
	 * 字段3-ownnername:所有者
	 * 字段4-createdate:创建日期
	 * 字段5-recordcount:数据库中记录个数 
	 * 字段6-objectname:对象类型名
	 *********************************************************************/
	
	public List getTableNames(TRSServerConfig tc)
	{
		// Also passes the config's integer charset code and owner, which getInstanceParams may
		// have filled in earlier.
		return getTableNames(tc.getServerhost(),tc.getServerport(),
				tc.getUsername(),tc.getPassword(),tc.getTrsserverCharsetInt(),tc.getOwner() );
	}
	
	/**
	 * Builds a TableData bean for each database owned by strOwner that was not returned by the
	 * type-256 query, then sorts the beans by name in descending order. Owners are compared
	 * without regard to case. Any failure, including a non-numeric count, returns null.
	 */
	public List getTableNames(String dbservername, String dbport, String dbusername, String dbpassword,int dbcharset,String dbowner) {
		TRSConnection connection = null;
		try{
			// .建立对TRS的连接通道
			connection = new TRSConnection();
			// .开始中文支持：
			TRSConnection.setCharset(dbcharset,true);
			// .登录TRS数据库
			connection.connect(dbservername,dbport,dbusername,dbpassword);
			//获取有效用户
			String strOwner=dbusername;
			// With no owner given, only databases owned by the login user are listed.
			if (dbowner != null)
			{
				strOwner = dbowner;
			}
			List list = new ArrayList();
			//判别登录是否成功
			if (connection == null || !(connection instanceof TRSConnection)) {
				throw new ExceptionUtil("451#无效的登录句柄#TRSOperation.gteTableNames#");
			}
			
//			1024	视图类型的数据库	TRSVIEW
//			512		素材库类型的数据库	TRSSTORE
//			256		检索库类型的数据库	TRSSZ
				 
			Vector vector = new Vector();
			// The first pass collects names of owned type-256 databases so that the second pass
			// can skip them.
			TRSDataBase tdbs[] = connection.getDataBases("*.*",256);//数据库type   =256为检索类型的数据库
			for (int i = 0; i < tdbs.length; i++) {
				if (tdbs[i].getProperty("OWNER").equalsIgnoreCase(strOwner))
					vector.add(tdbs[i].getName());
			}
			
			TRSDataBase tdb[] = connection.getDataBases("*.*");
			for (int i = 0; i < tdb.length; i++) {
				//所有者不符或已在检索库列表中的数据库忽略
				if ((!tdb[i].getProperty("OWNER").equalsIgnoreCase(strOwner)) || vector.contains(tdb[i].getName()))
					continue;

				//bean子对象-初始化java bean中的对象；
				TableData bean = new TableData();

				bean.setTablename(tdb[i].getName());
				bean.setOwner(tdb[i].getOwner());
				bean.setComment(tdb[i].getComment());
				bean.setObjectname(tdb[i].getObjectTypeName());//对象类型名称

				//查询
				String[] value = tdb[i].list();
				if (value != null) {
					for (int j = 0; j < value.length; j++) {
						String[] _value = value[j].split("=");
						if (_value != null && _value.length == 2) {
							if (_value[0].equals("CREATEDATE")) {
								bean.setCreatedate( _value[1]);
							}
							if (_value[0].equals("COLUMNNUM")) {
								bean.setFieldcount( Integer.parseInt(_value[1]));
							}
							if (_value[0].equals("RECORDNUM")) {
								bean.setRecordcount( Integer.parseInt(_value[1]));
							}
						}
					}
				}
				bean.setObjectname(tdb[i].getObjectTypeName());
				log.info(i + "/" + tdb.length);
				list.add(bean);
			}

			//降序排列
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					// Compares o2 with o1, reversing String order so that names sort descending,
					// for example "B" before "A".
					return ((TableData) o2).getTablename().compareTo(((TableData) o1).getTablename());
				}
			});
			//返回
			return list;
		}
		catch (Exception e) {
			log.error(trsserverConfig.toString()+" 取得TRS getTableNames不成功："+e.toString());
			return null;
		} finally {
			if (connection != null)
				connection.close();
		}
	}
	
	/***********************************************************************
	 * 通过用户名和密码得到视图表名
	 * 字段1-tablename:视图名
	 * 字段2-comment:中文名
	 * 字段3-ownnername:所有者 
	 * 字段4-createdate:创建日期
	 *字段5-databasecount:数据库个数
	 * 字段6-objectname:对象类型名称
	 *********************************************************************/
	public List getViewNames(TRSServerConfig tc)
	{
		return getViewNames(tc.getServerhost(),tc.getServerport(),
				tc.getUsername(),tc.getPassword(),tc.getTrsserverCharsetInt(),tc.getOwner() );
	}
	

	/**
	 * Builds a TableData bean for each view that the type-256 query returns and that strOwner
	 * owns, ignoring case, taking DATABASENUM as the database count. The list is sorted by name in
	 * descending order, and null is returned on any failure.
	 */
	public List getViewNames(String dbservername, String dbport, String dbusername, String dbpassword,int dbcharset,String dbowner) {
		TRSConnection connection = null;
		try{
			// .建立对TRS的连接通道
			connection = new TRSConnection();
			// .开始中文支持：
			TRSConnection.setCharset(dbcharset,true);
			// .登录TRS数据库
			connection.connect(dbservername,dbport,dbusername,dbpassword);
			//获取有效用户
			String strOwner=dbusername;
			if (dbowner != null)
			{
				strOwner = dbowner;
			}
			List list = new ArrayList();
			//判别登录是否成功
			if (connection == null || !(connection instanceof TRSConnection)) {
				throw new ExceptionUtil("451#无效的登录句柄#TRSOperation.getViewNames#");
			}
			
			TRSView tve[] = connection.getViews("*.*",256);
			for (int i = 0; i < tve.length; i++) {
				//所有者不符的视图忽略
				if ((!tve[i].getProperty("OWNER").equalsIgnoreCase(strOwner)) )
					continue;

				//bean子对象-初始化java bean中的对象；
				TableData bean = new TableData();
				bean.setTablename(tve[i].getName());
				bean.setOwner(tve[i].getOwner());
				bean.setComment(tve[i].getComment());
				bean.setObjectname(tve[i].getObjectTypeName());
				//查询
				String[] value = tve[i].list();
				if (value != null) {
					for (int j = 0; j < value.length; j++) {
						String[] _value = value[j].split("=");
						if (_value != null && _value.length == 2) {
							if (_value[0].equals("CREATEDATE")) {
								bean.setCreatedate( _value[1]);
							}
							if (_value[0].equals("COLUMNNUM")) {
								bean.setFieldcount( Integer.parseInt(_value[1]));
							}
							if (_value[0].equals("DATABASENUM")) {
								bean.setDatabasecount( Integer.parseInt(_value[1]));
							}
						}
					}
				}
				log.info(i + "/" + tve.length);
				list.add(bean);
			}

			//降序排列
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((TableData) o2).getTablename().compareTo( ((TableData) o1).getTablename());
				}
			});

			return list;
		}
		catch (Exception e) {
			log.error(trsserverConfig.toString()+" 取得TRS getViewNames不成功："+e.toString());
			return null;
		} finally {
			if (connection != null)
				connection.close();
		}
	}

	/***********************************************************************
	 * 通过用户名和密码得到数据表or视图表头信息
	 * 字段1-dbname:数据库列名 字段2-dbtype:数据类型
	 *********************************************************************/
	public FieldData[] getColumnInfos(TRSServerConfig tc)
	{
		return getColumnInfos(tc.getServerhost(),tc.getServerport(),
				tc.getUsername(),tc.getPassword(),tc.getInstance(),tc.isIsview() );
	}
	
	/**
	 * Returns the columns of the first view or database matching dbinstance, with names
	 * upper-cased; view selects which lookup is made. A missing object raises ExceptionUtil, which
	 * is caught here, so the caller gets null rather than an empty array.
	 */
	public FieldData[] getColumnInfos(String dbservername, String dbport, String dbusername,
			String dbpassword, String dbinstance,boolean view) {
		TRSConnection connection = null;
		try{
			// .建立对TRS的连接通道
			connection = new TRSConnection();
			// .登录TRS数据库
			connection.connect(dbservername,dbport,dbusername,dbpassword);
			String dbtable=dbinstance;
			Vector fd = new Vector();
			if (connection == null || !(connection instanceof TRSConnection)) {
				throw new ExceptionUtil("451#无效的登录句柄#TRSOperation.getdbColumn#");
			}
			if (view)	{
				TRSView[] dba =connection.getViews(dbtable);
				if (dba == null || dba.length == 0) {
					throw  new ExceptionUtil("522#TRS视图"+dbtable+"不存在#TRSOperation.getdbColumn#");
				}
				
				for (int i = 0; i < dba.length; i++) {
					
					TRSViewColumn[] dbcols = dba[i].getColumns("*");
					for (int j = 0; j < dbcols.length; j++) {
						FieldData col = new FieldData();
						col.setDbname(dbcols[j].getName().toUpperCase());
						//查询
						String[] value = dbcols[j].list();
						if (value != null) {
							for (int k = 0; k < value.length; k++) {
								String[] _value = value[k].split("=");
								if (_value != null && _value.length == 2) {
									// Only the first TYPE entry counts: its numeric code is turned
									// into a name (66 CHAR, 69 BIT, 65 NUMBER, 68 DOCUMENT, 67
									// PHRASE, 64 DATE), and any other code is stored as the raw
									// string. With no TYPE entry, dbtype stays unset.
									if (_value[0].equals("TYPE")) {
										if (_value[1].equals(Integer.toString(66)))
											_value[1] = "CHAR";

										if (_value[1].equals(Integer.toString(69)))
											_value[1] = "BIT";

										if (_value[1].equals(Integer.toString(65)))
											_value[1] = "NUMBER";

										if (_value[1].equals(Integer.toString(68)))
											_value[1] = "DOCUMENT";

										if (_value[1].equals(Integer.toString(67)))
											_value[1] = "PHRASE";

										if (_value[1].equals(Integer.toString(64)))
											_value[1] = "DATE";
										col.setDbtype(_value[1]);
										break;
									}
								}
							}
						}
						fd.addElement(col);
					}
					//只取第一个视图的列
					break;
				}				
			} else {				
				TRSDataBase[] dba =connection.getDataBases(dbtable);
				if (dba == null || dba.length == 0) {
					throw  new ExceptionUtil("522#TRS数据库"+dbtable+"不存在#TRSOperation.getdbColumn#");
				}
				
				for (int i = 0; i < dba.length; i++) {
					
					TRSDataBaseColumn[] dbcols = dba[i].getColumns("*");
					for (int j = 0; j < dbcols.length; j++) {
						FieldData col = new FieldData();
						col.setDbname(dbcols[j].getName().toUpperCase());
						// Database columns already report a type name, so it is only upper-cased.
						col.setDbtype(dbcols[j].getColTypeName().toUpperCase());						
						fd.addElement(col);
					}
					//只取第一个数据库的列
					break;
				}
			}			
			// Copies the Vector into an array of exactly its size; a database or view with no
			// columns gives an empty array.
			FieldData cols[] = new FieldData[fd.size()];
			fd.copyInto(cols);
			return cols;
		}
		catch (Exception e) {
			log.error(trsserverConfig.toString()+" 取得TRS getColumnInfos不成功："+e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}
}
