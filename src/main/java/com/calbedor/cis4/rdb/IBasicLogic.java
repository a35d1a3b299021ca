package com.calbedor.cis4.rdb;

import com.calbedor.cis4.util.ExceptionUtil;

import java.util.List;
import java.util.Vector;

/**
 * 数据流通过此接口
 */
public interface IBasicLogic extends IBasicDAO {
	public void delete(String id) throws ExceptionUtil;

	/**
	 * 数组形式删除多条
	 * @param arr
	 * @throws ExceptionUtil
	 */
	public void delete(String[] arr) throws ExceptionUtil;

	/**
	 * Vector形式删除多条
	 * @param arr
	 * @throws ExceptionUtil
	 */
	public void delete(Vector arr) throws ExceptionUtil;
	
	/**
	 * List形式删除多条
	 * @param arr
	 * @throws ExceptionUtil
	 */
	public void delete(List arr) throws ExceptionUtil;

}
