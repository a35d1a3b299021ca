/*
 * Int codes for the three tree display types, numbered from zero.
 */
package com.calbedor.cis4.tree;

/**
 * 树的显示类型
 */
public class TreeConst {
	public static final int TREE_NORMAL = 0;	// 普通树

	public static final int TREE_RADIO = 1;	// 单选树

	public static final int TREE_CHECKBOX = 2;	// 复选树
}
