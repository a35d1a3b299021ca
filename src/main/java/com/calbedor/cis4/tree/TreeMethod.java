/*
 * Static helpers over a flat list of TreeNode records linked by parentid. getChildren filters the
 * direct children of one parent and sorts them by sortid. getAllChildren and order recurse through
 * it depth-first, giving each parent followed by its sorted subtree, and order also stamps each
 * node's depth. The parent links must form a tree, because a cycle would keep the recursion going
 * without end.
 */
package com.calbedor.cis4.tree;

import com.calbedor.cis4.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 树形列表相关方法
 * 
 */
public class TreeMethod {
	/**
	 * 查找同级层兄弟节点的最大的sortid
	 * @param list
	 * @param id
	 * @return int
	 * @throws ExceptionUtil
	 */
	public static int getMaxSortid(List list, String id) throws ExceptionUtil{
		// Stays 0 when no sibling matches or when every matching sortid is at most 0.
		int maxid = 0;
		for(int i=0;i<list.size();i++){
			TreeNode treeNode = (TreeNode)list.get(i);
			if(treeNode.getParentid().equals(id)){
				int sortid = treeNode.getSortid();
				if(maxid < sortid){
					maxid = sortid;
				}
			}
		}
		return maxid;
	}
	public static String getMaxid(List list) throws ExceptionUtil{
		long maxid = 0;
		for(int i=0;i<list.size();i++){
			TreeNode treeNode = (TreeNode)list.get(i);
			// Each id must parse as a decimal int. The maximum is returned as text, and an empty
			// list gives "0".
			long id = new Integer(treeNode.getId()).intValue();
			if(maxid < id){
				maxid = id;
			}
		}
		return new Long (maxid).toString();
	}
	
	/**
	 * 对集合x中的子树所有节点进行排序，包含直接子节点与间接子节点
	 * @param list
	 * @param id
	 * @return List
	 * @throws ExceptionUtil
	 */
	public static List getAllChildren(List list, String id) throws ExceptionUtil{
		List resultList = new ArrayList();
		getAllChildren(list, resultList, id);
		return resultList;
	}
	
	/**
	 * Appends in preorder: a child, then its whole subtree, then the next sibling.
	 */
	private static void getAllChildren(List list, List resultList, String id) throws ExceptionUtil{
		List children = getChildren(list, id);
		for(int i=0; i<children.size(); i++){
			TreeNode treeNode = (TreeNode)children.get(i);
			resultList.add(treeNode);
			getAllChildren(list, resultList, treeNode.getId());
		}
	}
	
	/**
	 * 对集合x中的子树进行排序， 包含直接子节点
	 * @param list
	 * @param id
	 * @return List
	 */
	public static List getChildren(List list, String id){
		List children = new ArrayList();
		for(int i=0; i<list.size(); i++){
			TreeNode treeNode = (TreeNode)list.get(i);
			if(treeNode.getParentid().equals(id)){
				children.add(treeNode);
			}
		}
		sortid(children);
		return children;
	}
	
	/**
	 * 显示树形列表
	 * @param inlist
	 * @param id
	 * @param level
	 * @return List
	 */
	public static List order(List inlist, String id, int level){
		List orderList = new ArrayList();
		List children = TreeMethod.getChildren(inlist,id); 
		for(int i=0; i<children.size(); i++){
			TreeNode treeNode = (TreeNode) children.get(i);
			// Changes the shared node itself. For example, with children A then B under id and C
			// under A, starting at level 0 gives A(0), C(1), B(0).
			treeNode.setLevel(level);
			orderList.add(treeNode);
			int newlevel = level + 1;

			List childrenList = order(inlist, treeNode.getId(), newlevel);
			//子节点不为空
			if(childrenList.size() > 0){
				orderList.addAll(childrenList);
			}
		}
		return orderList;
	}
	
	/**
	 * 对list按照sortid升序进行排序
	 * @param list
	 */
	public static void sortid(List list){
		// Sorts the given list in place. Collections.sort is stable, so equal sortids keep their
		// earlier order.
		Collections.sort(list, new Comparator(){
			public int compare(Object object1, Object object2){
				TreeNode treeNode1 = (TreeNode) object1;
				TreeNode treeNode2 = (TreeNode) object2;
				int sortid1 = treeNode1.getSortid();
				int sortid2 = treeNode2.getSortid();
				if(sortid1 < sortid2){
					return -1;
				}else if(sortid1 > sortid2){
					return 1;
				}else{
					return 0;
				}
			}
		});
	}
	
}
