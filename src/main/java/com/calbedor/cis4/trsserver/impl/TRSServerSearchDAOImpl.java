/*
 * Runs full-text searches, record loads, updates, deletes, counts, word grouping and field
 * classification against a TRS server, using configuration and connection fields that this class
 * inherits, such as trsserverConfig and trsserverConnection. Every database operation first calls
 * getInstance to pick the target database names, opens a connection, runs its request and
 * disconnects again, even when the request fails. getInstance consumes a per-thread choice set by
 * setTrsserverConfigNo, so that choice must be set on the same thread just before the operation
 * and covers only that one call. search also reuses cached licence codes, reads one page of rows,
 * converts each column by its type, and writes text, tables, images, web snapshots and attachments
 * to local folders.
 */
package com.calbedor.cis4.trsserver.impl;

import com.calbedor.cis4.bean.HqlData;
import com.calbedor.cis4.bean.SysApplication;
import com.calbedor.cis4.trsserver.ITRSServerSearchDAO;
import com.calbedor.cis4.trsserver.bean.LicenceBeanCache;
import com.calbedor.cis4.trsserver.bean.RecordData;
import com.calbedor.cis4.trsserver.util.TRSServerSearchDAOInject;
import com.calbedor.cis4.util.ClassValueUtil;
import com.calbedor.cis4.util.CloseUtil;
import com.calbedor.cis4.util.ConstUtil;
import com.calbedor.cis4.util.DateTimeUtil;
import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.FileUtil;
import com.calbedor.cis4.util.GenerateUtil;
import com.calbedor.cis4.util.ImageUtil;
import com.calbedor.cis4.util.StaticUtil;
import com.calbedor.cis4.util.StringUtil;
import com.calbedor.cis4.util.ZipUtil;
import com.calbedor.client.ClassInfo;
import com.calbedor.client.RecordReport;
import com.calbedor.client.TRSConnection;
import com.calbedor.client.TRSDataBase;
import com.calbedor.client.TRSException;
import com.calbedor.client.TRSResultSet;
import com.calbedor.client.TRSView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * 支持TRS的通用检索、装库、修改的处理类
 */
public class TRSServerSearchDAOImpl extends TRSServerSearchDAOInject implements ITRSServerSearchDAO {
	
	/**
	 * Created from getClass(), so a subclass logs under its own runtime class name.
	 */
	private Logger log = Logger.getLogger(getClass());

	/**
	 * 检索的数据库序号
	 * 支持0,4
	 */
	private static ThreadLocal<String> trsserverConfigNo = new ThreadLocal<String>();
	/**
	 * An empty value or "0" clears the choice, and getInstance then uses the configured default
	 * instance. Any other value, such as "4", "2,3" or a database name, is stored for the calling
	 * thread only. The ThreadLocal is static, so all instances of this class on one thread share
	 * the choice.
	 */
	@Override
	public void setTrsserverConfigNo(String dbtype){
		if (StringUtil.isEmpty(dbtype)){
			trsserverConfigNo.set(null);
		}
		else{
			if (dbtype.equals("0")){
				trsserverConfigNo.set(null);
			}else{
				trsserverConfigNo.set(dbtype);
			}
		}
	}
	
	/**
	 * Resolves the database names for one call. If instance_databases is "A,B,C,D", dbtype "3"
	 * gives "C" and dbtype "2,4" gives "B,D". A value whose first element has six or more
	 * characters is used as it stands. On any parse or index failure the error is logged and
	 * whatever instance holds at that point is returned.
	 */
	private String getInstance(){
		
		String instance = trsserverConfig.getInstance();
		
		try{
			String dbtype = trsserverConfigNo.get();
			
			if (dbtype != null){
				// Cleared before parsing, so the choice is used by exactly one operation, even
				// when parsing fails.
				trsserverConfigNo.set(null);
				
				// Length alone decides: a first element shorter than six characters is read as a
				// position in instance_databases, and a longer one as a literal name.
				boolean isChar = false;	//是数字或数字*逗号，0,4
				if (dbtype.indexOf(",")>=0){
					String[] type = dbtype.split(",");
					if (type[0].length()>=6)
						isChar = true;
				}else{
					if (dbtype.length()>=6)
						isChar = true;		//DBNAME等字符串
				}
				
				if (isChar){
					instance = dbtype;
				}else{
					String instance_databases = trsserverConfig.getInstance_databases();
					if (instance_databases!=null){
						String[] datas = instance_databases.split(",");
						
						if (dbtype.indexOf(",")>=0){		//dbtype有逗号
							String[] type = dbtype.split(",");
							
							for (int i=0;i<type.length;i++){
								// Positions are 1-based, so "1" maps to datas[0].
								int c = new Integer(type[i])-1;
								if (i==0){
									instance = datas[c];
								}else{
									instance += ","+datas[c];
								}
							}
							// A comma list returns here with the joined names. A single position
							// falls through to the lookup below.
							return instance;
						}
						
						int number = new Integer(dbtype)-1;
						instance = datas[number];
					}
				}
			}
		}catch(Exception e){
			log.error(ExceptionUtil.getErrorCodeLine(e));
		}
		return instance;
	}
	
	/**
	 * TRS的通用检索
	 */
	@Override
	public List search(HqlData hqlData) throws ExceptionUtil {
		
		// The start time tags every log line of this call and is the base for lmiddle (the query
		// only) and lend (the whole call).
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......	trsserverConfig:"+trsserverConfig.toString()+"	hqldata:"+hqlData.toString());
		
		// fieldChange returns its input unchanged in this class. It is the hook through which
		// select, where, stat and sort pass before they reach the server.
		String strSelect = hqlData.getSelect();
		strSelect = fieldChange(strSelect);
		String strWhere = hqlData.getWhere();
		strWhere = fieldChange(strWhere);
		// Only the where clause gets the date-time rewrite. The select, stat and sort strings do
		// not.
		strWhere = DateTimeUtil.addTrsDateTime(strWhere);
		
		String strStat = hqlData.getStat();
		strStat = fieldChange(strStat);

		String strSortMethod = hqlData.getOrderBy();
		strSortMethod = fieldChange(strSortMethod);
		
		int perPageCount = hqlData.getPerPageCount();
		int curPageCode = hqlData.getCurPageCode();
		int startNum = hqlData.getStartNum();
		
		// A null select means the brief fields only. "*" means the brief fields followed by the
		// detail fields.
		if (strSelect == null){
			strSelect = briefFields;
		}
		else if (strSelect.equals("*")){
			strSelect = briefFields+","+detailFields;
		}
		
		// Builds the field list with the key field always in column 0, because each row takes
		// docid from the first non-null value. Example: keyField "ID" and select "TITLE,ID,DATE"
		// become "TITLE,,DATE", then "TITLE,DATE", then "ID,TITLE,DATE". The key field is matched
		// as a whole name in the upper-cased list, so "IDX" stays.
		strSelect = strSelect.toUpperCase();
		strSelect = strSelect.replaceAll("(?<=^|,)" + java.util.regex.Pattern.quote(keyField.toUpperCase()) + "(?=,|$)", "");
		strSelect = strSelect.replaceAll(",,", ",");
		if (strSelect.length()>0 && strSelect.substring(0,1).equals(",")) {
			strSelect = strSelect.substring(1);
		}
		if (StringUtil.isNotEmpty(keyField)){
			if (strSelect.length()>0) {
				strSelect = keyField+","+strSelect;
			} else {
				strSelect = keyField;
			}
		}
		
		// Both stay -1 until the query has run. The select either sets them or throws.
		int allNum = -1;			//记录全部条数
		int hitPoints = -1;
		List retList = new ArrayList();
		List searchdocs = new ArrayList();
		
		TRSConnection trscon = null;
		TRSResultSet trsrs = null;
		String instance="";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			trsrs = new TRSResultSet();
			trsrs.setConnection(trscon);
			
			// The cache key is instance, where, sort and stat. On a hit, the connection reconnects
			// with the cached code, and the instance becomes "@" plus the text after the last dot
			// of the code. For example, "abc.42" gives "@42", so the select targets that result ID
			// rather than the database names.
			String licenceCode = LicenceBeanCache.getLicenceCode(instance, strWhere, strSortMethod, strStat);
			if (licenceCode!=null){
				trscon.reconnect(trscon.getServerHost(), trscon.getServerPort(), licenceCode);
				String resultID = licenceCode.substring(licenceCode.lastIndexOf(".")+1);
				instance = "@"+resultID;
			}
			
			String loginfo = "	条件="+strWhere+" 页码="+curPageCode+" 每页数="+perPageCount+" 数据库="+instance+" 排序="+strSortMethod;
			loginfo += "	字段="+strSelect+"	许可="+licenceCode+" 统计="+strStat;
			log.debug(lstart+"......"+loginfo);

			
			// The auto-extend setting turned on here is set back to 0 in both the catch below and
			// the later finally, so a pooled connection does not keep it.
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			
			trsrs.executeSelect(instance, strWhere, strSortMethod, strStat, executeSelect_strDefautCols,
					executeSelect_iOption, executeSelect_iHitPointType, executeSelect_bContinue);
			trsrs.setBufferSize(setBufferSize_iBufferSize, setBufferSize_iReadSize);
	
			// The record count comes back as a long and is narrowed to int. The hit points are
			// parsed back from text.
			allNum = new Long(trsrs.getRecordCount()).intValue();
			hitPoints = Integer.parseInt(Long.toString(trsrs.getTotalHitPoint()));
			
			// After a fresh query, the connection's licence code is cached under the same key, so
			// the next identical search takes the reconnect path above.
			if (licenceCode==null){
				licenceCode = trscon.getLicenceCode();
				LicenceBeanCache.addLicenceCode(instance, strWhere, strSortMethod, strStat, licenceCode);
			}
			
		} catch (TRSException e) {
			// This catch does its own cleanup because the finally block below belongs to the
			// second try and has not been entered yet. The TRS error code is kept in the thrown
			// ExceptionUtil.
			if (trsrs!=null) trsrs.close();
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e1) {log.error(ExceptionUtil.getErrorCodeLine(e1));};
			trsserverConnection.dbDisConnect(trscon);
			long lmiddle = System.currentTimeMillis() - lstart;
			log.error(trsserverConfig.toString()+"	timer="+lmiddle+"(ms) "+" where:"+strWhere+" [order:"+strSortMethod+" stat:"+strStat+" "+
					allNum+"/"+curPageCode+"]1"+" "+ExceptionUtil.getErrorCodeLine(e)+" "+e.getErrorCode());
			throw new ExceptionUtil(e.getErrorCode(),"检索数据发生异常！ "+e.getErrorCode()+" "+e.getMessage()+" "+strWhere, e);
		}
		// Measures only the connect and query phase, for the final log line.
		long lmiddle = System.currentTimeMillis() - lstart;

		// Paging: a negative page size becomes 10, and startNum -1 is derived from the page. For
		// example, page 3 with 10 per page gives startNum 20. Page 0 means every record from the
		// first.
		if (perPageCount < 0)
			perPageCount = 10;
		if (startNum == -1)
			startNum = (curPageCode-1)*perPageCount;
		if (curPageCode == 0){
			startNum = 0;
			perPageCount = allNum;
		}
		if (startNum<0) startNum = 0;
		
		try {
			// Rows still to read on this page. With allNum 25, startNum 20 and perPageCount 10, it
			// is 5. If startNum is past the end, the value is negative and the loop below does not
			// run.
			int actValue = 0; // 实际读取值
			if (allNum - startNum > perPageCount)
				actValue = perPageCount;
			else
				actValue = allNum - startNum;
			// A page size of 0 reads every record. Page 0 reaches the same result, because
			// perPageCount was set to allNum.
			if (perPageCount == 0)
				actValue = allNum;

			int count = 0;
			// Positions the cursor on the first row of the page. Later rows are reached with
			// moveNext, and the loop stops when moveNext returns false.
			trsrs.moveTo(0, startNum);
			while (allNum > 0 && startNum < allNum && count < actValue) {
				// Each row array holds the selected fields, then two extra slots. The second to
				// last is for the snapshot or attachment file name, and the last is for relevance.
				String[] dbfields = strSelect.split(",");
				int objectLen = dbfields.length;//字段的个数
				objectLen++;		//网页快照、附件的文件链接
				objectLen++;			//关联度
				Object[] object = new Object[objectLen];
				String docid = null;
				String urlname = null;
				for (int i = 0; i < dbfields.length; i++) {
					Object value = new Object();
					
					int columnType = trsrs.getColumnType(dbfields[i]);
					if (columnType==66) {			//字符串
						value = trsrs.getString(dbfields[i]);
					} else if (columnType==67) {	//数字串
						value = trsrs.getString(dbfields[i]);
					} else if (columnType==69) {	//位型
						System.out.println("暂时不支持BIT类型数据提取！");
					} else if (columnType==68) {	//文本字符串
						// Text fields are read from the disk cache first. On a miss the order is
						// tables, images, formatting, then writing to the cache, so the cached
						// file never holds highlighted text. Highlighting comes last, whichever
						// way the text was read.
						String content = null;
						// docid is already known here because the key field is forced into column
						// 0, so any text column after it can use the per-document cache file.
						if (hqlData.isCacheContentToFile()){
							content = readContentFromFile(docid);
						}
						if (StringUtil.isEmpty(content)){
							content = getContent(trsrs,dbfields[i]);
							if(hqlData.isGetTableInContent()){
								content = processTablesInContent(trsrs,content);
							}
							if(hqlData.isGetPictureInContent()){
								content = processImageInContent(trsrs,content,docid);
							}
							if (hqlData.isFormatContent()){
								content = StringUtil.formatShow(content);
							}
							if (hqlData.isCacheContentToFile()){
								writeContentToFile(docid, content);
							}		
						}
						if (StringUtil.isNotEmpty(hqlData.getShowColor())) {
							content = StringUtil.keywordShow(content, strWhere);
						}
						value = content;
					} else if (columnType==65) {	//65 unsigned int  10位数字的字段的类型
						String valueStr = trsrs.getString(dbfields[i]);
						String fdType = ClassValueUtil.getVariableDatatype(hqlData.getBeanClass(),dbfields[i]);
						if (fdType ==null){
							if (valueStr==null || valueStr.equals("")){
								value = new Long(0);
							}else{
								value = new Long(valueStr);
							}
						}else{
							if (fdType.equals("int") || fdType.equals("Integer")) {
								if (valueStr==null || valueStr.equals("")){
									value = new Integer(0);
								}else{
									value = new Integer(valueStr);
								}
							} else if (fdType.equals("long") || fdType.equals("Long")) {
								if (valueStr==null || valueStr.equals("")){
									value = new Long(0);
								}else{
									value = new Long(valueStr);
								}
							} else if (fdType.equals("double") || fdType.equals("Double")) {
								if (valueStr==null || valueStr.equals("")){
									value = new Double(0);
								}else{
									value = new Double(valueStr);
								}
							}else{
								value = valueStr;
							}
						}
					} else if (columnType==64) {	//0x40 日期类型
						// Incomplete dates are padded before parsing. A bare year gains ".01.01",
						// year.month gains ".01", and both then gain " 00:00:00". A value that
						// already contains a space is taken to include its time. The dots then
						// become dashes for getDateFromYMDHMS.
						String _value = trsrs.getString(dbfields[i]);
						if (_value==null || _value.equals("")){
							value = null;
						}else{
							_value = _value.trim();
							int ivalue = _value.indexOf(" ");
							if (ivalue == -1){
								String[] dotnum = _value.split("\\.");
								if (dotnum.length==1) 
									_value += ".01.01";
								else if (dotnum.length==2) 
									_value += ".01";
								_value += " 00:00:00";
							}
							_value = StringUtil.replaceString(_value, ".", "-");
							value = DateTimeUtil.getDateFromYMDHMS(_value);
						}
					} else {														//其他类型
						try {
							value = trsrs.getString(dbfields[i]);
						} catch (Exception e) {
							log.error("在获取TRSServer的字段类型时错误，返回0!"+dbfields[i]+" "+e);
							value = "无";
						}
					}
					
					//对网址和主题的处理：xls/pdf/txt这些文件显示在主题列，网址列没有连接地址，显示网页原文当成网址
					String[] titles = titleField.split(",");
					if (dbfields[i].toLowerCase().equals(titles[0])) {//url的标题
						value = changeUrltitleFromUrltopic(trsrs,(String) value);
						if (StringUtil.isNotEmpty(hqlData.getShowColor())) {
							value = StringUtil.keywordShow((String)value, strWhere);
						}
					}
					
					// Any field whose lower-cased name contains "urlname" supplies the address
					// used later for file extensions and the snapshot base link.
					if (dbfields[i].toLowerCase().indexOf("urlname")>=0){//url的地址
						urlname = (String) value;
					}
					
					// docid comes from the first column, which is the key field. Integer and Long
					// values become their decimal text. A date is refused as a key: it is logged,
					// and a generated 12-character ID is used for this row instead.
					if (docid ==null){//docid
						if(value instanceof Integer){
							docid = String.valueOf(value);
						}else if(value instanceof Date){
							log.error("不能以日期类型作为主键！");
							docid = GenerateUtil.generate12();
						}else if(value instanceof Long){
							docid = ((Long)value).toString();
						}else{
							docid = (String) value;
						}
					}
					object[i] = value;
				}
				// The pictures are only written to the image folders. Nothing from processImage
				// goes into the row array.
				if(hqlData.getPicCount()==ImageUtil.PIC_COUNT_ONE || hqlData.getPicCount()==ImageUtil.PIC_COUNT_ALL){//正文图片
					processImage(trsrs,docid,hqlData);
				}
				//处理附件图片是特殊处理：jpg，同时还显示jpg的连接
				if(FileUtil.getFileExtendName(urlname).equals("JPG")){
					processAttach(trsrs,docid,urlname);
				}
				//附加网页
				if(hqlData.isGetUrlbody()){
					String urlbody = processUrlbody(trsrs,docid,urlname);
					object[object.length-2] = urlbody;
				}
				//附加附件，包括图片和视频
				if(hqlData.isGetAttachment()){
					String attach = processAttach(trsrs,docid,urlname);
					object[object.length-2] = attach;
				}

				//关联度
				if (hqlData.getRelevance()>0){
					double relevance = trsrs.getRelevance();
					if (relevance < hqlData.getRelevance()) break;
					object[object.length-1] = new Double(relevance);
				}
				searchdocs.add(object);
				count++;
				if (!trsrs.moveNext())
					break;
			}
			// The extra column name is appended to the returned field list only when that slot may
			// have been filled, so callers can label it.
			if(hqlData.isGetUrlbody() || hqlData.isGetAttachment()){
				strSelect += ","+urlbodyFields;
			}
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" where:"+strWhere+" [order:"+strSortMethod+" stat:"+strStat+" "+allNum+"/"+startNum+"]3 "+ExceptionUtil.getErrorCodeLine(e)+" "+e.getErrorCode());
			throw new ExceptionUtil(e.getErrorCode(),"检索数据发生异常！！ "+e.getErrorCode()+" "+e.getMessage()+" "+strWhere, e);
		} catch (Exception e) {
			log.error(trsserverConfig.toString()+" where:"+strWhere+" [order:"+strSortMethod+" stat:"+strStat+" "+allNum+"/"+startNum+"]4 "+ExceptionUtil.getErrorCodeLine(e));
			throw new ExceptionUtil(0,"检索数据发生异常！！！"+e.getMessage()+" "+strWhere, e);
		} finally{
			if (trsrs!=null) trsrs.close();
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			trsserverConnection.dbDisConnect(trscon);
		}
		
		// Returned layout: [0] the total record count, [1] the list of row arrays, [2] the total
		// hit points, [3] the final comma-separated field list.
		retList.add(new Integer(allNum));	//结果1
		retList.add(searchdocs);			//结果2
		retList.add(new Integer(hitPoints));//结果3
		retList.add(strSelect);				//结果4
		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	select	"+instance+"	"+lend+"	'"+strWhere+"'	"+allNum+"	'"+strSortMethod+"'	"+lmiddle);

		return retList;
	}

 	/**
	 * 从文本文件中，提取正文
	 * @param docid 内码
	 * @return 正文
	 */
	private String readContentFromFile(String docid){
		// The cache file is named after docid, inside the folder FileUtil.getDocFolder derives
		// from docid. A read error is printed and null is returned, and search then reads the text
		// from the server.
		String dirPath = FileUtil.getDocFolder(docid)+docid+".txt";
		String retcontent = null;
		if (new File(dirPath).exists()){
			try {
				retcontent = FileUtil.readFile(dirPath, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retcontent;
	}

	/**
	 * 把正文写到硬盘文件中，避免每次都要到TRSServer中获取，节省资源
	 * @param docid 内码
	 * @param content 正文
	 */
	private void writeContentToFile(String docid,String content){
		// Write errors are printed and not thrown, so a search still returns the text when caching
		// fails.
		String filefolder = FileUtil.getDocFolder(docid);
		File dirFile = new File(filefolder);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		String filename = filefolder+docid+".txt";
		try {
			FileUtil.writeFile(filename, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 把API类型的二进制数据保存到文件中去，以便提取
	 * @param trsrs 取数的结果集
	 * @param fieldName 字段名
	 * @param filefolder 二进制文件的存放目录
	 * @param filename 二进制文件的名称
	 * @return 二进制文件的名称
	 * @throws Exception 错误和异常
	 */
	private String setBinaryToAttach(TRSResultSet trsrs, String fieldName,
			String filefolder, String filename) throws Exception{
		// An existing file is returned as it is and never refreshed from the server.
		String fullfilename = filefolder+filename;
		File file = new File(fullfilename);
		if (file.exists()) return filename;
		
		long lstart = System.currentTimeMillis();
		FileOutputStream fout = null;
		try {
			// Index 0 takes the first binary object stored in the field.
			byte[] bcontent = trsrs.getBytes(fieldName, 0);
			
			fout = new FileOutputStream(fullfilename);
			fout.write(bcontent, 0, bcontent.length);
			fout.close();
		} catch (Exception e) {
			// no partial file is left to be taken as complete later
			CloseUtil.closeOutputStream(fout);
			file.delete();
			// The caller, processAttach, catches this, logs it and returns null.
			throw new Exception("(CSQLText.getText)" + e.toString());
		}
		long lend = System.currentTimeMillis() - lstart;

		log.info("...... 提取附件！"+lend+"(ms)|"+" "+filename+" "+fieldName);
		return filename;
	}


	/**
	 * 把网页源文写到硬盘上
	 * @param trsrs 取数的结果集
	 * @param urlname 网址
	 * @param fieldName 字段名
	 * @param filefolder 二进制文件的存放目录
	 * @param filename 二进制文件的名称
	 * @return 二进制文件的名称
	 * @throws Exception 错误和异常
	 */
	private String setUrlbodyToAttach(TRSResultSet trsrs,String urlname, String fieldName,
            String filefolder, String filename) throws Exception {
		String fullfilename = filefolder+filename;
		File file = new File(fullfilename);
		if (file.exists()) return filename;
		
		long lstart = System.currentTimeMillis();
		FileOutputStream fout = null;
		try {
			byte[] bcontent = trsrs.getBytes(fieldName, 0);
			// The stored snapshot is gzip-compressed. A null result after unzipping returns null
			// without writing a file.
			bcontent = ZipUtil.ungzip(bcontent);
			
			if (bcontent==null) return null;
			
			String scontent = new String(bcontent);
			
			// headend is the byte offset just after the first "<head>". Each byte is compared
			// against both cases, so "<HeAd>" also matches. Working on bytes keeps the offset
			// valid whatever the page encoding is. With no head tag, headend stays 0 and the
			// insert goes at the very start.
			int headend = 0;
			if (scontent.indexOf("<head>")>=0 || scontent.indexOf("<HEAD>")>=0){
                byte[] head1Bytes = {'<','h','e','a','d','>'};
                byte[] head2Bytes = {'<','H','E','A','D','>'};
                
                for (int i=0; i<bcontent.length-6; i++){
                    if ((bcontent[i]==head1Bytes[0] || bcontent[i]==head2Bytes[0]) && 
                        (bcontent[i+1]==head1Bytes[1] || bcontent[i+1]==head2Bytes[1]) && 
                        (bcontent[i+2]==head1Bytes[2] || bcontent[i+2]==head2Bytes[2]) && 
                        (bcontent[i+3]==head1Bytes[3] || bcontent[i+3]==head2Bytes[3]) && 
                        (bcontent[i+4]==head1Bytes[4] || bcontent[i+4]==head2Bytes[4]) && 
                        (bcontent[i+5]==head1Bytes[5] || bcontent[i+5]==head2Bytes[5]) ){
                        headend=i+6;
                        break;
                    }
                }
			}
	        String otherChar = "\n<BASE HREF=\"http://"+urlname+"\">\n";
	        otherChar += "<script type=\"text/javascript\">\n";
	        otherChar += "	window.moveTo(0, 0);\n";
	        otherChar += "	window.resizeTo(window.screen.availWidth, window.screen.availHeight);\n";
	        otherChar += "</script>\n";
	        
	        // Encoded with the platform default charset, as is the String built above for the head
	        // check.
	        byte[] _otherChar = otherChar.getBytes();
	        byte[] ret = new byte[ _otherChar.length + bcontent.length];
	        
	        // Splices the inserted bytes in at headend. With "<head>" at bytes 10 to 15, headend
	        // is 16: bytes 0 to 15 are copied, then the inserted text, then the original bytes
	        // from 16 on.
	        for (int i = 0; i < ret.length; i++) {
                if ( i < headend ) {
                    ret[i] = bcontent[i];
                } else if ( i < (headend + _otherChar.length) ) {
                    ret[i] = _otherChar[ i - headend ];
                } else {
                    ret[i] = bcontent[ i - _otherChar.length ];
                }
            }
	        bcontent = ret;
			
			fout = new FileOutputStream(fullfilename);
			fout.write(bcontent, 0, bcontent.length);
			fout.close();
		} catch (Exception e) {
			// no partial file is left to be taken as complete later
			CloseUtil.closeOutputStream(fout);
			file.delete();
			throw new Exception("(CSQLText.getText)" + e.toString());
		}
		long lend = System.currentTimeMillis() - lstart;

		log.info("...... 提取网页快照！"+lend+"(ms)|"+" "+urlname+" "+filename+" "+fieldName);
		return filename;
	}
	
	/**
	 * 把搜索结果的标题进行自动换算：
	 *    例如：xls/pdf/txt这些文件显示在主题列，网址列没有连接地址，
	 *          标题无效时改用备用标题字段的值
	 * @param value 原来标题
	 * @return 修改后的标题
	 */
	private String changeUrltitleFromUrltopic(TRSResultSet trsrs, String value) {
		// Entries containing "%" are substring patterns, with every "%" removed. For example,
		// "%abc" blanks any title containing "abc", while a plain "abc" blanks only the exact
		// title "abc". A blanked title is replaced by the column named second in titleField, and
		// "无" is used if that is also empty.
		if((urltitleErrors == null) || urltitleErrors.equals(""))
			return value;
		// A null title is treated as empty, so it goes to the fallback column, provided a
		// non-empty error list is configured.
		if (value == null) value = "";
		String content = value;
		try {
			String[] urltitle_erors = urltitleErrors.split(",");
			for(int j=0;j<urltitle_erors.length;j++){
				if(urltitle_erors[j].indexOf("%")>=0){
					urltitle_erors[j]= urltitle_erors[j].replaceAll("%", "");
					if(content.indexOf((urltitle_erors[j])) >= 0){
						content = "";
					}
				}else{
					if(content.equals((urltitle_erors[j]))){
						content = "";
					}
				}
			}

			if (content.equals("")) {
				String[] titles = titleField.split(",");
				content = trsrs.getString(titles[1]);
			}
			if(content == null || content.equals("")){
				content =  "无";
			}
			return content;
		} catch (TRSException e) {
			log.error("changeUrltitleFromUrltopic:"+e+" "+e.getErrorCode());
			return content;
		}
	}
	
	
	/**
	 * 更新正文中的图片链接来正文中
	 * @param trsrs 提取正文的结果集
	 * @param value 原来的正文
	 * @param docid 内码
	 * @return 原来的正文改之后的正文
	 */
	private String processImageInContent(TRSResultSet trsrs,String value,String docid){
		// imageFields gives the image count column first and the binary column second. Nothing is
		// done unless the text contains the first placeholder.
		if((imageFields == null) || imageFields.equals(""))
			return value;
		
		String sImage = "<IMAGE IDX=1";
		if (value==null || value.equals("")) 
			return value;
		if (value.indexOf(sImage)==-1){
			return value;
		}
		
		String content = value;

		try {
			String[] images = imageFields.split(",");
			int imageflag = trsrs.getInt(images[0]);
			if (imageflag>0){
				String filePath = SysApplication.getSystemExecuteFolder_Image() + ConstUtil.DIR_SEPERATOR;
				for (int j = 0; j < imageflag; j++) {
					String name = trsrs.getFile(images[1], j);//得到文件名是docid_num.xls等
					
					if (name != null){
						// The extension keeps its leading dot, for example ".png", and is reused
						// for the extracted file.
						String extname = name.substring(name.lastIndexOf("."));
						String filename = setBinaryToImg(docid,trsrs, images[1], filePath, j, extname);
						
						int k = j+1;
						// Backslashes from the local path become forward slashes for the web path.
						// replaceFirst swaps only the first tag that starts with that index.
						filename = filename.replaceAll("\\\\", "/");
						content = content.replaceFirst(
								"<IMAGE IDX="+k+".*?>", 
								"<div align=\"center\"><img src=\"jsp/data/image/"+filename+"\"></div>");
					}
				}
			}else{
				return content;
			}
		} catch (TRSException e) {
			log.error("processImageInContent:"+e+" "+e.getErrorCode());
		}
		catch (Exception e) {
			log.error("processImageInContent:"+e);
		}
		return content;
	}
	
	/**
	 * 处理网页原文或者附件
	 * 搜索结果中附带上全文时，如果附件比较多的时候，需要对内码进行处理，提取文件全路径
	 * 形成文件后，相对路径形成jsp文件名的一部分，转成http后，可直接打开
	 * @param trsrs 提取正文的结果集
	 * @param docid 附件存放的名称
	 * @param urlname 网址
	 * @return 附件的文件名
	 */
	private String processAttach(TRSResultSet trsrs,String docid,String urlname){
		// The file name is docid plus the extension of urlname. For example, docid "123" with
		// extension "pdf" gives "123.pdf". No extension gives ".trs", and an extension containing
		// "/" returns null without writing anything.
		if((urlbodyFields == null) || urlbodyFields.equals(""))
			return null;

		try {
			String jpath = SysApplication.getSystemExecuteFolder_File()+ConstUtil.DIR_SEPERATOR;

			String ext = FileUtil.getFileExtendName(urlname);
			if (ext .equals("")) ext = "trs";
			if (ext.indexOf("/")!=-1) return null;
			else ext = "."+ext;

			String filename = docid+ext;//扩展名为trs或者网页跳转等
			
			File file = new File(jpath+filename);
			String newfilename = filename;
			// An existing file is reused, so each attachment is read from the server only once.
			if (!file.exists()){					//当本地磁盘上已经有该二进制文件了，就不用再提取了
				newfilename = setBinaryToAttach(trsrs, urlbodyFields,jpath, filename);
			}
			return newfilename;
		} catch (Exception e) {
			log.error(" 取附件错误！"+e+" "+docid);
		}
		
		return null;
	}
	
	/**
	 * 处理网页原文或者附件
	 * 搜索结果中附带上全文时，如果网页快照类型，需要对内码进行处理，提取文件全路径
	 * 形成文件后，相对路径形成jsp文件名的一部分，转成http后，可直接打开
	 * @param trsrs 提取正文的结果集
	 * @param docid 网页快照存放的名称
	 * @param urlname 网址
	 * @return 网页快照的文件名
	 */
	private String processUrlbody(TRSResultSet trsrs,String docid,String urlname){
		if((urlbodyFields == null) || urlbodyFields.equals(""))
			return null;

		try {
			try{
				// Returns null when the record has no snapshot binary object.
				int j = trsrs.getBinaryObjectCount(urlbodyFields);
				if (j<=0) return null;
				
				// setCharset is static, so the switch is not tied to this connection. The finally
				// block restores the configured charset even after an error.
				TRSConnection.setCharset(0, true);
				
				// Snapshots go to the Htm folder as docid.html, and an existing file is reused.
				String filename = docid+".html";
				String filefolder = SysApplication.getSystemExecuteFolder_Htm()+ConstUtil.DIR_SEPERATOR;
				File file = new File(filefolder+filename);
				if (!file.exists()){					//当本地磁盘上已经有该二进制文件了，就不用再提取了
					filename = setUrlbodyToAttach(trsrs,urlname, urlbodyFields,filefolder, filename);
				}
				return filename;
			}catch (Exception e) {
				log.error(" 取网页原文错误！"+e+" "+docid);
				return null;
			}
		} finally{
			TRSConnection.setCharset(trsserverConfig.getTrsserverCharsetInt(), true);
		}
	}
	

	/**
	 * 提取检索结果中的图片，放到指定目录
	 * @param trsrs 检索结果
	 * @param docid 内码
	 * @param hqlData 参数对象
	 */
	private void processImage(TRSResultSet trsrs,String docid,HqlData hqlData){
		// Count column first, binary column second, as in processImageInContent. A count of 0
		// means the record has no pictures.
		if((imageFields == null) || imageFields.equals(""))
			return;  //如果没有配置说明库中没有图片
		try {
			String[] images = imageFields.split(",");
			int imageFlag = trsrs.getInt(images[0]);
			if (imageFlag==0) return;
			
			String filePath = SysApplication.getSystemExecuteFolder_Image()+ConstUtil.DIR_SEPERATOR;
			
			String docFolder = FileUtil.getDocidFolder(docid);
			int picSize = hqlData.getPicSize();
			// Thumbnail folders are created only for the requested sizes: "s", "ss", or both for
			// PIC_SIZE_ALL.
			if (picSize==ImageUtil.PIC_SIZE_S || picSize==ImageUtil.PIC_SIZE_ALL){
				FileUtil.createFolder(filePath+"s");
				FileUtil.createFolder(filePath+"s"+ConstUtil.DIR_SEPERATOR+docFolder);
			}
			if (picSize==ImageUtil.PIC_SIZE_SS || picSize==ImageUtil.PIC_SIZE_ALL){
				FileUtil.createFolder(filePath+"ss");
				FileUtil.createFolder(filePath+"ss"+ConstUtil.DIR_SEPERATOR+docFolder);
			}
			
			//从0-imageFlag随机数
			Vector count = new Vector();
			// Draws distinct random indexes below imageFlag, stopping after 100 draws or once
			// every index is taken. For example, with 3 images it usually collects some order of
			// {0,1,2}. With many images, some may never be drawn.
			for (int j=0;j<100 && count.size()!=imageFlag;j++){
				int random = (int) (Math.random()*imageFlag+1);
				random = random-1;
				if(!count.contains(new Integer(random))){
					count.add(new Integer(random));
				}
			}
			for (int j = 0; j < count.size(); j++) {
				int random = (Integer)count.get(j);
				String name = trsrs.getFile(images[1], random);//得到文件名是docid_num.xls等
				
				if (name != null){
					String extname = name.substring(name.lastIndexOf("."));
					String filename = setBinaryToImg(docid, trsrs, images[1], filePath, random, extname);

					if (picSize==ImageUtil.PIC_SIZE_S || picSize==ImageUtil.PIC_SIZE_ALL){
						// Each size setter is called right before its own compressPicture call, so
						// the two calls must stay paired and in this order.
						ImageUtil.setS();
						compressPicture(filename,"s");
					}
					if (picSize==ImageUtil.PIC_SIZE_SS || picSize==ImageUtil.PIC_SIZE_ALL){
						ImageUtil.setSs();
						compressPicture(filename,"ss");
					}
					// Unless every picture is wanted, the loop ends after the first image that was
					// found, which is a random one.
					if (hqlData.getPicCount()!=ImageUtil.PIC_COUNT_ALL)	//如果要求提取全部图片的话，就继续提取，否则退出
						break;
				}
			}
		} catch (TRSException e) {
			log.error("processImageInContent:"+e+" "+e.getErrorCode());
		}catch (Exception e) {
			log.error("processImageInContent:"+e);
		}
	}
	
	/**
	 * 压缩图片，并保存到指定目录
	 * @param filename 图片文件名
	 * @param s_ss 标识s_ss
	 */
	private void compressPicture(String filename,String s_ss){
		// The thumbnail keeps the relative path and base name, takes a .jpg extension, and goes
		// into the "s" or "ss" subfolder. An existing thumbnail is not rebuilt. A resize result of
		// 0 is logged as a copy, a negative one as an error, and a positive one as compressed.
		if (filename==null || filename.indexOf(".")==-1)	return;
		String imgpath = SysApplication.getSystemExecuteFolder_Image() + ConstUtil.DIR_SEPERATOR;
		String imgpath_s_ss = SysApplication.getSystemExecuteFolder_Image() + ConstUtil.DIR_SEPERATOR+s_ss+ConstUtil.DIR_SEPERATOR;
		String sfilename = filename.substring(0, filename.lastIndexOf("."))+".jpg";
		File file = new File(imgpath_s_ss+sfilename);
		if (!file.exists()){
			long lstart = System.currentTimeMillis();
			int resize = 0;
			try {
				resize = ImageUtil.resizeFix(imgpath+filename, imgpath_s_ss+sfilename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String show = "压缩";
			if (resize==0){
				show = "复制";
			}else if (resize<0){
				show = "错误";
			}
			long lend = System.currentTimeMillis() - lstart;
			log.info("...... "+show+"图片！"+s_ss+" "+lend+"(ms)|"+" "+resize+" "+" "+filename+" "+sfilename);
		}
	}
	
	
	/**
	 * 把图片写到硬盘指定的某目录下
	 * @param docid
	 * @param trsset
	 * @param field
	 * @param imgPath
	 * @return
	 */
	private String setBinaryToImg(String docid,TRSResultSet trsset, String field, String imgPath ,int no,String extname) {

		// Files are named docid_index plus the extension, under the docid folder. For example,
		// image 2 of docid "123" with ".png" becomes "<docFolder>/123_2.png". An existing file is
		// returned without reading the server.
		String docFolder = FileUtil.getDocidFolder(docid);
		String filename = docFolder+ConstUtil.DIR_SEPERATOR+docid+"_"+no+extname;
		
		File file = new File(imgPath + filename);//文件名为新生成的文件名
		if (file.exists()) return filename;
		
		File dirFile = new File(imgPath+docFolder);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		
		long lstart = System.currentTimeMillis();
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			in = trsset.getBinaryStream(field, no);
			// A missing stream returns null before any file is created.
			if (in == null) return null;

			fout = new FileOutputStream(imgPath + filename);

			// The stream is copied in 8 KB chunks, so the whole image is never held in memory.
			byte[] b = new byte[8192];
			int len;
			while ((len = in.read(b)) != -1) {
				fout.write(b, 0, len);
			}
			fout.close();
			in.close();
		} catch (Exception e) {
			log.error("setBinaryToImg:"+e.toString());
			// a partial image is not kept, and no name is given for it
			CloseUtil.closeOutputStream(fout);
			CloseUtil.closeInputStream(in);
			file.delete();
			return null;
		}
		long lend = System.currentTimeMillis() - lstart;

		log.info("...... 提取图片！"+lend+"(ms)|"+" "+docid+" "+filename+" "+field+" "+imgPath+" "+no+" "+extname);
		return filename;
	}
	
	
	/**
	 * 提取正文
	 * @param trsrs 结果集
	 * @param fieldname 字段名
	 * @return 正文
	 * @throws Exception 正文提取异常
	 */
	private String getContent(TRSResultSet trsrs,String fieldname) throws Exception{
		// Reads the whole text field as one string. TRS errors propagate and are wrapped by
		// search.
		long lstart = System.currentTimeMillis();
		String value = trsrs.getString(fieldname);
		long lend = System.currentTimeMillis() - lstart;
		return value;
	}
	
	/**
	 * 处理正文中的表格
	 * @param trsrs 检索结果集
	 * @param value 正文
	 * @return 处理后的正文
	 */
	private String processTablesInContent(TRSResultSet trsrs,String value){
		// tableFields gives the table count column first and the binary column second. Nothing is
		// done unless the text contains "<TABLE IDX=1>".
		if((tableFields == null) || tableFields.equals(""))
			return value;
		
		String sTable = "<TABLE IDX=1>";
		if (value==null || value.equals("")){
			return value;
		}
		if (value.indexOf(sTable)==-1){
			return value;
		}
		
		String content = value;
		try {
			String[] tables = tableFields.split(",");
			int tableflag = trsrs.getInt(tables[0]);
			if (tableflag>0){
				long lstart = System.currentTimeMillis();
				for (int j = 0; j < tableflag; j++) {
					String charsetStr = trsserverConfig.getTrsserverCharset();
					// Table bytes are decoded with the configured server charset, not the platform
					// default.
					String stable = new String(trsrs.getBytes(tables[1], j),charsetStr);
					//去掉table表中的空行
					stable = processHtmlInTable(stable);
					
					int k = j+1;
					sTable = "<TABLE IDX="+k+">";

					// When text follows the placeholder, the tail is kept after the inserted
					// table. Otherwise the table is simply appended at the placeholder's position.
					// For example, "a<TABLE IDX=1>b" becomes "a", then the table div, then "b".
					if (content.length()>content.indexOf(sTable)+sTable.length()){
						if (content.indexOf(sTable)>=0)
							content = content.substring(0,content.indexOf(sTable))+
							"<div align=\"center\">"+stable+"</div>"+content.substring(content.indexOf(sTable)+sTable.length());
					}else{
						if (content.indexOf(sTable)>=0)
							content = content.substring(0,content.indexOf(sTable))+
							"<div align=\"center\">"+stable+"</div>";
					}
				}
				long lend = System.currentTimeMillis() - lstart;
				log.info("...... 处理表格！"+lend+"(ms)|");
				
			}else{
				return content;
			}
		} catch (TRSException e) {
			log.error("processTablesInContent:"+e+" "+e.getErrorCode());
		}
		catch (Exception e) {
			log.error("processTablesInContent:"+e);
		}
		return content;
	}
	
	/**
	 * 去掉表格中的空行
	 * @param content
	 * @return
	 */
	private String processHtmlInTable(String content) {
		// Text without a CRLF break is returned unchanged. Otherwise every line is trimmed and the
		// lines are joined, so the CRLF breaks between lines are removed.
		if(content == null) return null;
		String[] tempData = content.split("\r\n");
		if (tempData.length <= 1) {
			return content;
		}
		for(int i = 0; i < tempData.length - 1; i++)
		{
			String curdata = tempData[i].trim();
			String nextdata = tempData[i + 1].trim();
			if((curdata.length()>1) && (nextdata.length()>1))
			{
				if((!curdata.substring(curdata.length()-1).equals(">"))&& (!nextdata.substring(0,1).equals("<"))){
					tempData[i] +=  "\r\n";
				}
			}
		}
		content = "";
		for(int i = 0; i < tempData.length; i++)
		{
			content += tempData[i].trim();
		}
		return content;
	}
	
	
	/**
	 * 加载装库文件
	 * 
	 * @param filename
	 *            装库文件名称
	 * @throws ExceptionUtil
	 * @return RecordReport加载的文件的返回值
	 */
	@Override
	public RecordReport load(String filename) throws ExceptionUtil {
		// Loads into the first database matching the instance, or into the first matching view if
		// there is no database. control.ini under jsp/util is passed when it exists, and null
		// otherwise. If neither a database nor a view is found, the result is null.
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		RecordReport recordReport = null;
		
		TRSConnection trscon = null;
		String instance = "";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			
			TRSDataBase[] trsdatabase = null;
			TRSView[] trsview = null;
			trsdatabase = trscon.getDataBases(instance);
			log.debug(TRSConnection.getCharset(true)+"------"+TRSConnection.getCharset(false)+"-------"+trscon.getLicenceCode()+"+++++"+trscon.hashCode());
			
			trsview = trscon.getViews(instance);

			String sep = ConstUtil.DIR_SEPERATOR;
			String folder = SysApplication.getSystemExecuteFolder()+sep+"jsp"+sep+"util"+sep;
			String controlerIni = folder+"control.ini";
			if (!(new File(controlerIni).exists())) controlerIni = null;
			
			if (trsdatabase.length>0){
				recordReport = trsdatabase[0].loadRecords(filename, controlerIni, false);
			} else if (trsview.length>0) {
				recordReport = trsview[0].loadRecords(filename, controlerIni, false);
			} else {
				log.error("加载TRS装库文件时错误，没找到该视图或者数据库！"+instance+" filename="+filename);
			}
			
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" 加载TRS装库文件时出错: " + e + " instance = "+instance+" filename="+filename);
			throw new ExceptionUtil(e.getErrorCode(),
					"加载TRS装库文件时出错！" + e + " " + e.getErrorCode()
							+ " " + filename, e);
		} finally{
			trsserverConnection.dbDisConnect(trscon);
		}
		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	load	"+instance+"	"+lend+"	"+"none"+"	"+"none"+"	"+"none"+"	"+filename);
		return recordReport;
	}
	
	/**
	 * 更新TRS数据
	 */
	@Override
	public boolean update(String value, String where) throws ExceptionUtil {
		// TRS error code 19007 is logged but not thrown, so the method still returns true. Every
		// other TRS error is rethrown with its code.
		value = fieldChange(value);
		where = fieldChange(where);
		where = DateTimeUtil.addTrsDateTime(where);
		
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		TRSConnection trscon = null;
		String instance = "";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			// The configured owner is passed with the value and where strings. The auto-extend
			// setting is set back in the finally block.
			trscon.executeUpdate(instance, trsserverConfig.getOwner(), value, where);
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" TRSDBupdate " + e);
			if (e.getErrorCode()!=19007){
				throw new ExceptionUtil(e.getErrorCode(),"TRS数据库更新失败！"+e +" "+ e.getErrorCode()+" "+where, e);
			}
		} finally{
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			trsserverConnection.dbDisConnect(trscon);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	update	"+instance+"	"+lend+"	'"+where+"'	"+"none"+"	"+"none"+"	"+value);
		return true;
	}
	
	
	/**
	 * 删除TRS数据
	 * 
	 * @param where
	 *            匹配条件
	 * @throws ExceptionUtil
	 */
	@Override
	public boolean delete(String where) throws ExceptionUtil {
		where = fieldChange(where);
		where = DateTimeUtil.addTrsDateTime(where);
		
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		TRSConnection trscon = null;
		TRSResultSet trsrs = null;
		String instance = "";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			trsrs = new TRSResultSet();
			trsrs.setConnection(trscon);
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			
			// Matches are counted first, so executeDelete runs only when at least one record
			// matches. Any TRS error makes the method return false instead of throwing.
			trsrs.executeSelect(instance, where, "", "", "", 8, 112, false);
			int num = Integer.parseInt(new StringBuilder(String.valueOf(trsrs.getRecordCount())).toString());
			if (num>0){
				// The owner is always the literal "system" here, unlike update, which uses the
				// configured owner.
				trscon.executeDelete(instance, "system", where, true);
			}
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" TRS数据库记录删除不成功："+where+" . "+e.toString()+" "+e.getErrorCode());
			return false;
		} finally {
			if (trsrs!=null) {
				trsrs.close();
			}
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			trsserverConnection.dbDisConnect(trscon);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	delete	"+instance+"	"+lend+"	'"+where+"'	"+"none"+"	"+"none"+"	"+"none");
		return true;
	}
	/**
	 * 用于关键字与数据库字段转换
	 */
	public String fieldChange(String value) {
		// The identity mapping is used by every query method. A subclass can override it to
		// translate keywords into database field names.
		return value;
	}
	
	/**
	 * 统计TRS库返回值
	 */
	@Override
	public int count(String where) throws ExceptionUtil {
		where = fieldChange(where);
		where = DateTimeUtil.addTrsDateTime(where);
		
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		int count = 0;
		TRSConnection trscon = null;
		TRSResultSet trsrs = null;
		String instance = "";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			trsrs = new TRSResultSet();
			trsrs.setConnection(trscon);
			
			// This cache key holds only instance and where, so count keeps entries apart from the
			// four-part search key.
			String licenceCode = LicenceBeanCache.getLicenceCode(instance, where);
			if (licenceCode!=null){
				trscon.reconnect(trscon.getServerHost(), trscon.getServerPort(), licenceCode);
				String resultID = licenceCode.substring(licenceCode.lastIndexOf(".")+1);
				instance = "@"+resultID;
			}
			
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			trsrs.executeSelect(instance, where, "", "", "", 8, 112, false);
			// The count is narrowed from long to int.
			count = (int) trsrs.getRecordCount();
			
			if (licenceCode==null){
				licenceCode = trscon.getLicenceCode();
				LicenceBeanCache.addLicenceCode(instance, where, licenceCode);
			}
			
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" 取得TRS结果集大小不成功："+e.toString()+" 检索条件："+where+" 错误号:"+e.getErrorCode());
			throw new ExceptionUtil(e.getErrorCode(),"检索错误，请检查规则是否正确!"+e,
					e.toString()+"<br>检索条件："+where+"<br>错误号:"+e.getErrorCode());
		} finally {
			if (trsrs!=null) trsrs.close();
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			
			trsserverConnection.dbDisConnect(trscon);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	count	"+instance+"	"+lend+"	'"+where+"'	"+count+"	"+"none"+"	"+"none");
		return count;
	}
	
	/**
	 * 根据检索条件进行词分类，返回分类信息
	 * 
	 * @param where
	 *            检索条件
	 * @return 分类信息 list 中放的是 记录实体
	 */
	@Override
	public List group(String where){
		where = fieldChange(where);
		where = DateTimeUtil.addTrsDateTime(where);

		// Returns one RecordData per index word, holding the word, its frequency and its hit
		// number. Any failure is logged and returns null rather than an empty list.
		long lstart = System.currentTimeMillis();
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		List list = new ArrayList();
		TRSConnection trscon = null;
		TRSResultSet trsrs = null;
		String instance = "";
		try {
			instance = getInstance();
			trscon = trsserverConnection.dbConnect(trsserverConfig);
			
			String owner = trsserverConfig.getOwner();
			// With no owner configured, the login user name is used for the word query.
			if (owner == null) {
				owner = trsserverConfig.getUsername();
			}
			
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			trsrs = trscon.executeSelectWord(instance, owner, where);
			
			long count = trsrs.getRecordCount();
			for (int i = 0; i < count; i++) {
				// 移动当前检索结果集记录位置
				trsrs.moveTo(0, i);
				String indexWord = trsrs.getIndexWord();
				int indexWordFrequence = trsrs.getIndexWordFrequence();
				int indexWordHitNum = trsrs.getIndexWordHitNum();
				
				RecordData recordData = new RecordData();
				recordData.setIndexWord(indexWord);
				recordData.setIndexWordFrequence(indexWordFrequence);
				recordData.setIndexWordHitNum(indexWordHitNum);
				list.add(recordData);
			}
			
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" TRS字段分类不成功1："+e.toString()+" "+e.getErrorCode());
			return null;
		} catch (ExceptionUtil e) {
			log.error(trsserverConfig.toString()+" TRS字段分类不成功2："+e.toString()+" "+e.getErrNo());
			return null;
		} finally {
			if (trsrs!=null) trsrs.close();
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			trsserverConnection.dbDisConnect(trscon);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	group	"+instance+"	"+lend+"	'"+where+"'	"+list.size()+"	"+"none"+"	"+"none");
		return list;
	}
	
	/**
	 * 按字段对检索结果进行分类统计
	 * 
	 * @return 分类值:命中数/记录数 的列表
	 */
	@Override
	public List classResult(String where,String fieldname){
		// Groups the hits by the values of one field. Each entry reads "value:hits/records", for
		// example "X:5/12". A TRS error returns null.
		long lstart = System.currentTimeMillis();
		
		where = fieldChange(where);
		where = DateTimeUtil.addTrsDateTime(where);
		
		fieldname = fieldChange(fieldname);
		log.debug(lstart+" "+Thread.currentThread().getId()+"......"+trsserverConfig.toString());
		
		List list = new ArrayList();
		TRSConnection trscon = null;
		TRSResultSet trsrs = null;
		String instance = "";
		try {
			instance = getInstance();

			trscon = trsserverConnection.dbConnect(trsserverConfig);
			trsrs = new TRSResultSet();
			trsrs.setConnection(trscon);
			
			if (StaticUtil.trsconst_cst) {
				trscon.setAutoExtend(null, null, null, 16384);
			}
			
			// The "LIFO" sort string is passed to both the select and the classification.
			trsrs.executeSelect(instance, where, "LIFO", "", "", 8, 112, false);
			int ClassNum = trsrs.classResult(fieldname, "", 0, "LIFO", false, 4);
			for (int i = 0; i < ClassNum; i++) {

				// 分类信息对象,封装了分类字段以及排序规则等
				ClassInfo classInfo = trsrs.getClassInfo(i);
				// 获一个不重复的分类名称值
				String value = null;
				// 命中文档数
				int iValidNum = 0;
				// 记录总数
				int iRecordNum = 0;
				// 分类字段值
				value = classInfo.strValue;
				// 命中数
				iValidNum = classInfo.iValidNum;
				// 记录数
				iRecordNum = classInfo.iRecordNum;

				value = value + ":" + iValidNum + "/" + iRecordNum;
				
				// 返回对象
				list.add(value);
			}
		} catch (TRSException e) {
			log.error(trsserverConfig.toString()+" 取得TRS结果集大小不成功："+e.toString()+" "+e.getErrorCode()+" "+where+" "+fieldname);
			return null;
		} finally {
			if (trsrs!=null) trsrs.close();
			try {trscon.setAutoExtend(null, null, null, 0);} catch (Exception e) {log.error(ExceptionUtil.getErrorCodeLine(e));};
			
			trsserverConnection.dbDisConnect(trscon);
		}

		long lend = System.currentTimeMillis() - lstart;
		log.info(lstart+"......"+"	classResult	"+instance+"	"+lend+"	'"+where+"'	"+list.size()+"	'"+fieldname+"'	"+"none");
		return list;
	}
	
	
	/**
	 * 手工强制释放所有符合要求的的连接，释放链接
	 * @return 释放的连接数，失败时为-1
	 */
	@Override
	public int forceDisConnect(){
		 // Releases every pooled connection and returns the number released, or -1 if releasing
		 // fails. The elapsed time is logged in both cases.
		 long lstart = System.currentTimeMillis();
		try {
			log.debug(lstart+"......"+"[forceDisConnect] "+trsserverConfig.toString());
			int count = trsserverConnection.dbDisAllConnect();
			return count;
		} catch (Exception e) {
			log.error(trsserverConfig.toString()+" 强制释放所有连接不成功"+e.toString());
			return -1;
		}
		finally{
			// 程序运行的时间
			long lend = System.currentTimeMillis() - lstart;
			log.debug(lstart+"......"+"	timer="+lend+"(ms)");
		}
	}
}
