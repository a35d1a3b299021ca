/*
 * Builds a small category tree and checks the generated browser script, the child XML and the
 * static tree helpers. Nodes 1 and 2 sit under root 0 with sortids 2 and 1; nodes 3 and 12 sit
 * under 1 with sortids 1 and 0; node 4 sits under 3. Each ordering check below follows from those
 * sortids.
 */
package com.calbedor.cis4.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * T1 the category tree script and XML, T2 the tree methods.
 */
public class TreeTest extends TestCase {
	private static TreeNode node(String id, String parentid, String name, int sortid) {
		TreeNode node = new TreeNode();
		node.setId(id);
		node.setParentid(parentid);
		node.setName(name);
		node.setDescription("说明" + id);
		node.setSortid(sortid);
		return node;
	}

	private List nodes() {
		return new ArrayList(Arrays.asList(new TreeNode[] { node("1", "0", "新闻", 2), node("2", "0", "体育", 1),
				node("3", "1", "国内", 1), node("4", "3", "北京", 1), node("12", "1", "国际", 0) }));
	}

	private Tree tree(int type) {
		Tree tree = new Tree();
		tree.setAllTree((TreeNode[]) nodes().toArray(new TreeNode[0]));
		tree.setHref("list.jsp");
		tree.setTreeType(type);
		return tree;
	}

	public void testDrawTree() throws Exception {
		String script = tree(TreeConst.TREE_NORMAL).drawTree();
		assertTrue(script.startsWith("<script language=\"javascript\">"));
		assertTrue(script.indexOf("TRSTREE_TYPE") < 0);
		// the first level, in sortid order, with links and a child flag
		int sport = script.indexOf("oTRSTree.addItem(\"体育\"");
		int news = script.indexOf("oTRSTree.addItem(\"新闻\", \"1\", \"说明1\", \"list.jsp?id=1\", \"Home_1\",true);");
		assertTrue(script, sport > 0 && news > sport);
		assertTrue(tree(TreeConst.TREE_RADIO).drawTree().indexOf("oTRSTree.nType = TRSTREE_TYPE_RADIOBOX;") > 0);
		Tree checkbox = tree(TreeConst.TREE_CHECKBOX);
		// The checked ids reach the CTRSTree constructor as given.
		checkbox.setCheckValues("3,4");
		String checked = checkbox.drawTree();
		assertTrue(checked.indexOf("oTRSTree.nType = TRSTREE_TYPE_CHECKBOX;") > 0);
		assertTrue(checked.indexOf("new CTRSTree(\"3,4\",null)") > 0);
	}

	public void testExpandAllAndExpandPath() throws Exception {
		Tree all = tree(TreeConst.TREE_NORMAL);
		all.setExpandAll(true);
		String script = all.drawTree();
		assertTrue(script, script.indexOf("\"北京\"") > 0);
		Tree path = tree(TreeConst.TREE_NORMAL);
		// Expanding to node 4 opens its ancestors from the top down, 1 then 3, joined by CRLF.
		path.setGetAllTreesAndSetExpandTreeId("4");
		script = path.drawTree();
		assertTrue(script, script.indexOf("m_arTRSTrees[0].open(\"1\");\r\nm_arTRSTrees[0].open(\"3\");") > 0);
	}

	public void testChildrenXml() throws Exception {
		Tree tree = tree(TreeConst.TREE_NORMAL);
		tree.setParentId("1");
		String xml = tree.drawChildrenXML();
		// Only direct children of 1 appear, 12 before 3 by sortid 0 against 1, and 3 reports a
		// child because node 4 sits under it.
		assertTrue(xml, xml.indexOf("<CHNLID>12</CHNLID>") < xml.indexOf("<CHNLID>3</CHNLID>"));
		assertTrue(xml, xml.indexOf("<CHNLID>12</CHNLID>") >= 0);
		assertTrue(xml, xml.indexOf("<HASCHILD>true</HASCHILD>") > 0);
		assertTrue(xml, xml.indexOf("<CHNLID>4</CHNLID>") < 0);

		// Index 2 is node 3. Editing the array from getAllTree changes the next XML, where the
		// name comes out with XML escapes.
		tree.getAllTree()[2].setName("R&D <1>");
		xml = tree.drawChildrenXML();
		assertTrue(xml, xml.indexOf("<CHNLNAME>R&amp;D &lt;1&gt;</CHNLNAME>") > 0);
	}

	public void testTreeMethods() throws Exception {
		List list = nodes();
		// 12 is the max id although it sorts first as text, so ids compare as numbers. A parent
		// with no children gives sortid 0.
		assertEquals("12", TreeMethod.getMaxid(list));
		assertEquals(2, TreeMethod.getMaxSortid(list, "0"));
		assertEquals(0, TreeMethod.getMaxSortid(list, "4"));
		List children = TreeMethod.getChildren(list, "1");
		assertEquals("12", ((TreeNode) children.get(0)).getId());
		List all = TreeMethod.getAllChildren(list, "1");
		assertEquals(3, all.size());
		assertEquals("4", ((TreeNode) all.get(2)).getId());
		// The walk goes depth first from root 0 by sortid, with levels starting at 1: 2, then 1
		// with its children 12 and 3, then 4 under 3 at level 3.
		List ordered = TreeMethod.order(list, "0", 1);
		String[] ids = { "2", "1", "12", "3", "4" };
		int[] levels = { 1, 1, 2, 2, 3 };
		for (int i = 0; i < ids.length; i++) {
			TreeNode node = (TreeNode) ordered.get(i);
			assertEquals(ids[i], node.getId());
			assertEquals(levels[i], node.getLevel());
		}
	}
}
