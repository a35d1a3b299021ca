/*
 * Turns a flat array of TreeNode records, linked by parent id, into a JavaScript block that drives
 * a client-side CTRSTree widget, or into an XML fragment listing one level of the tree. Callers
 * fill allTree, optionally browseTree, and the display flags through the setters, then call
 * drawTree or draw. draw first stores parentids via countAllParentids and then takes one of three
 * paths: drawAll when expandAll is set, otherwise drawAllAndExpandOneTree when that mode was set,
 * otherwise the top level plus optional expansion of the first branch or of one node's ancestor
 * path. Every child lookup is a linear scan of allTree by parent id, ordered by sortid through
 * orderTree. Labels come from appendTreename, and every value placed inside a script string
 * literal goes through escapeJs.
 */
package com.calbedor.cis4.tree;

import com.calbedor.cis4.util.ExceptionUtil;
import com.calbedor.cis4.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Tree implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * One logger per instance; draw and drawChildrenXML log their elapsed milliseconds at info
	 * level.
	 */
	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Builds a Tree with an href and the checkbox type and then drops it; nothing is drawn or
	 * printed.
	 */
	public static void main(String[] args) {
		Tree tree=new  Tree();
		tree.setHref("list.jsp");
		tree.setTreeType(TreeConst.TREE_CHECKBOX);
		
	}

	/**
	 * Base link for each node. The node id is appended as paramId, after "&amp;" when the link
	 * already has a "?" and after "?" otherwise. When it is null or empty, appendTreename adds a
	 * named anchor instead.
	 */
	protected String sHref = null;

	/**
	 * Nodes that may keep a link. checkBlankHref blanks the link of any node outside this set, and
	 * getCanBrowseChannels emits its ids. When it is null, every node keeps its link.
	 */
	protected TreeNode[] browseTree = null;

	/**
	 * Every node of the tree. Structure comes only from each node's parentid. hasChildren scans it
	 * with no null check, so it must be set before any drawing method runs.
	 */
	protected TreeNode[] allTree = null;

	/**
	 * Id whose children form the top level. Elsewhere, the literal "0" marks the root in the
	 * parent walks and in countAllParentids.
	 */
	protected String parentId = "0";

	protected String paramId = "id";

	protected boolean expandFirst = false;

	protected boolean expandAll = false;

	protected boolean showId = false;

	protected boolean showAttribute = false;

	protected boolean showCreater = false;

	/**
	 * Node whose ancestor path draw opens. "0" turns the feature off.
	 */
	protected String expandTreelId = "0";
 
	/**
	 * Set together with the next field by setGetAllTreesAndSetExpandTreeId, which makes draw use
	 * drawAllAndExpandOneTree.
	 */
	protected boolean getAllTreesAndExpandTreeId = false;

	protected String getAllTrees_ExpandTreeId = "0";
 
	/**
	 * When non-empty, passed as the first argument of the CTRSTree constructor; otherwise the
	 * constructor gets no arguments.
	 */
	protected String checkValues = "";

	protected boolean checkboxDisabled = false;
	
	//默认没有展开图标
	protected boolean showOpen = false;
	//默认没有选择图标
	protected boolean showSelect = false;
	/**
	 * Comma-prefixed id list stored by countAllParentids and emitted as the JavaScript variable
	 * parentids.
	 */
	protected String parentids;

	/**
	 * Any exception raised while drawing is printed and rethrown as ExceptionUtil with code 1 and
	 * a message saying the tree structure is incomplete.
	 */
	public String drawTree()
			throws ExceptionUtil {
		try {
			return draw();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil(1,"分类树结构不完整！",e);
		}
	}

	/**
	 * Lists only the direct children of parentId, sorted by sortid, as CHANNEL elements. Each
	 * element gives the label escaped for XML by appendTreename in color mode, the id, a HASCHILD
	 * true/false and the link. Returns "" when allTree is null or the level has no children.
	 */
	public String drawChildrenXML()
			throws ExceptionUtil {
		long t1 = System.currentTimeMillis();
		if (allTree == null) {
			return "";
		}
		TreeNode[] childrenChannel = getChildrenTree(parentId, allTree);
		if (childrenChannel == null)
			return "";
		childrenChannel = orderTree(childrenChannel);
		String returnXml = "<SITES>";

		for (int i = 0; i < childrenChannel.length; i++) {
			TreeNode sysChannel = childrenChannel[i];
			String href = "";

			// Example: sHref "list.jsp", paramId "id", node "12" gives "list.jsp?id=12"; with
			// sHref "list.jsp?t=1" the result is "list.jsp?t=1&amp;id=12".
			if (sHref != null) {
				if (sHref.indexOf("?") >= 0)
					href = sHref + "&amp;" + paramId + "=" + sysChannel.getId();
				else {
					href = sHref + "?" + paramId + "=" + sysChannel.getId();
				}
			}
			// Removes the link when browseTree is set and does not contain this node.
			if (checkBlankHref(sysChannel)) {
				href = "";
			}
			
			returnXml = returnXml + "<CHANNEL>";
			returnXml = returnXml + "<PROPERTIES>";

			String chnlname = appendTreename(sysChannel, true);

			returnXml = returnXml + "<CHNLNAME>" + chnlname + "</CHNLNAME>";
			returnXml = returnXml + "<CHNLID>" + sysChannel.getId() + "</CHNLID>";
			returnXml = returnXml
					+ "<HASCHILD>" + hasChildren(sysChannel.getId())
					+ "</HASCHILD>";
			returnXml = returnXml + "<URL>" + href + "</URL>";
			returnXml = returnXml + "</PROPERTIES>";
			returnXml = returnXml + "</CHANNEL>";
		}
		returnXml = returnXml + "</SITES>";
		
		log.info("Tree.drawChildrenXml() cost :" + (System.currentTimeMillis() - t1));

		return returnXml;
	}

	/**
	 * Walks up from sc through the id map. The result starts with sc itself and then lists its
	 * ancestors, nearest first. The walk stops when a parent id is "0" or is missing from the map,
	 * so parent ids must not form a cycle.
	 */
	public TreeNode[] getAllParents(TreeNode sc, Hashtable acHashtable) {
		TreeNode[] returnChannel = null;
		Vector v = new Vector();
		do {
			v.add(sc);
			String parentid = sc.getParentid();
			if (parentid.equals("0"))
				break;
			Object object = acHashtable.get(parentid);
			if (object == null) {
				break;
			}
			sc = (TreeNode) object;
		} while (true);

		if (v.size() > 0) {
			returnChannel = new TreeNode[v.size()];
			for (int i = 0; i < v.size(); i++) {
				returnChannel[i] = ((TreeNode) v.get(i));
			}
			return returnChannel;
		}
		return 	returnChannel;
	}

	/**
	 * Maps id to node over allTree, then collects each given node together with its ancestors.
	 * Vector.contains drops repeats, and nodes keep the order they are first seen. Example: 5 and
	 * 6 both under 2, and 2 under "0", give [5, 2, 6]. Returns null when the input is null or
	 * empty.
	 */
	public TreeNode[] getParentTrees(TreeNode[] _sysChannel) {
		TreeNode[] sysChannels = getAllTree();
		Hashtable acHashtable = new Hashtable();
		if ((sysChannels != null) && (sysChannels.length > 0)) {
			for (int i = 0; i < sysChannels.length; i++) {
				acHashtable.put(sysChannels[i].getId(), sysChannels[i]);
			}

		}

		TreeNode[] allChannel = null;
		Vector v = new Vector();
		if (_sysChannel != null) {
			for (int i = 0; i < _sysChannel.length; i++) {
				TreeNode[] aParentChannels = getAllParents(_sysChannel[i], acHashtable);
				if (aParentChannels != null) {
					for (int j = 0; j < aParentChannels.length; j++) {
						if (!v.contains(aParentChannels[j]))
							v.add(aParentChannels[j]);
					}
				}
			}
		}
		try {
			if (v.size() > 0) {
				allChannel = new TreeNode[v.size()];
				for (int i = 0; i < v.size(); i++) {
					allChannel[i] = ((TreeNode) v.get(i));
				}
			}else{
				allChannel = null;
			}
		} catch (Exception e) {
			System.out.println(e.toString() + " getParentChannels");
		}

		return allChannel;
	}

	public String draw() {
		long t1 = System.currentTimeMillis();
		
		// parentids is computed first, so the JavaScript variable is current in all three
		// renderings.
		this.countAllParentids();
		
		// expandAll is checked first and wins over the expand-one-tree mode.
		if (expandAll) {
			return drawAll();
		}
		if (getAllTreesAndExpandTreeId) {
			return drawAllAndExpandOneTree();
		}
		String returnValue = "";

		String expandScript = "";
		if (allTree == null)
			return "";
		TreeNode[] firstChannels = getChildrenTree(parentId, allTree);
		firstChannels = orderTree(firstChannels);
		returnValue = returnValue + "<script language=\"javascript\">\r\n";
		// canBrowseChannels is written only when checkboxes are enabled.
		if (checkboxDisabled) {
			returnValue = returnValue + "checkboxDisabled=true;\r\n";
		} else {
			returnValue = returnValue + "checkboxDisabled=false;\r\n";
			returnValue = returnValue
					+ "canBrowseChannels='" + escapeJs(getCanBrowseChannels())
					+ "';\r\n";
		}
		if ((checkValues != null) && (checkValues.length() > 0))
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree(\""
					+ escapeJs(checkValues) + "\",null);\r\n";
		else {
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree();\r\n";
		}
		if (treeType == TreeConst.TREE_RADIO) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_RADIOBOX;\r\n";
		} else if (treeType == TreeConst.TREE_CHECKBOX) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_CHECKBOX;\r\n";
		}
		// "Home_1" is the root item's key; top-level items name it as their parent.
		returnValue = returnValue
				+ "oTRSTree.addRootItem(\"分类树\", \"Home_1\", \"提示信息\", \"\");\r\n";
		// With no top-level nodes, only the root item is drawn and the expansion steps below are
		// skipped.
		if ((firstChannels == null) || (firstChannels.length <= 0))
			;
		else {
			for (int i = 0; i < firstChannels.length; i++) {
				TreeNode sysChannel = firstChannels[i];
				String href = "";

				if (sHref != null) {
					if (sHref.indexOf("?") >= 0)
						href = sHref + "&amp;" + paramId + "=" + sysChannel.getId();
					else {
						href = sHref + "?" + paramId + "=" + sysChannel.getId();
					}
				}
				if (checkBlankHref(sysChannel)) {
					href = "";
				}
				
				String treename = appendTreename(sysChannel, false);
				String description = sysChannel.getDescription();
				description = StringUtil.replaceString(description, "\r\n", "");
				

				// addItem takes the label, id, description, link and parent key. A trailing true
				// marks a node that has children.
				returnValue = returnValue
						+ "oTRSTree.addItem(\""
						+ escapeJs(treename)
						+ "\", "
						+ "\""
						+ escapeJs(sysChannel.getId())
						+ "\", " + "\"" + escapeJs(description) + "\", " + "\"" + escapeJs(href)
						+ "\", " + "\"Home_1\"";
				if (hasChildren(sysChannel.getId()))
					returnValue = returnValue + ",true";
				returnValue = returnValue + ");\r\n";
			}

			// Follows the first child down level by level. Each level adds all children of
			// aChannel, queues open(aChannel) and descends into the child with the lowest sortid,
			// ending at a leaf. Example: A has children B and C, and B has child D. This adds B
			// and C under A and D under B, and opens A and then B.
			if (expandFirst) {
				TreeNode aChannel = firstChannels[0];
				do {
					TreeNode[] nextChannels = getChildrenTree(
							aChannel.getId(), allTree);
					nextChannels = orderTree(nextChannels);
					if ((nextChannels == null) || (nextChannels.length <= 0)) {
						break;
					}
					for (int i = 0; i < nextChannels.length; i++) {
						TreeNode sysChannel = nextChannels[i];

						String href = "";

						if (sHref != null) {
							if (sHref.indexOf("?") >= 0)
								href = sHref
										+ "&amp;" + paramId + "="
										+ sysChannel.getId();
							else {
								href = sHref + "?" + paramId
										+ "=" + sysChannel.getId();
							}
						}
						if (checkBlankHref(sysChannel)) {
							href = "";
						}
						String treename = appendTreename(sysChannel, false);
						String description = sysChannel.getDescription();
						description = StringUtil.replaceString(description, "\r\n", "");
						returnValue = returnValue
								+ "oTRSTree.addItem(\""
								+ escapeJs(treename)
								+ "\", "
								+ "\""
								+ escapeJs(sysChannel.getId())
								+ "\", "
								+ "\""
								+ escapeJs(description)
								+ "\", "
								+ "\""
								+ escapeJs(href)
								+ "\", "
								+ "\"" + escapeJs(aChannel.getId()) + "\"";
						if (hasChildren(sysChannel.getId()))
							returnValue = returnValue + ",true";
						returnValue = returnValue + ");\r\n";
					}

					expandScript = expandScript
							+ "m_arTRSTrees[0].open(\""
							+ escapeJs(aChannel.getId())
							+ "\");\r\n";
					aChannel = nextChannels[0];
				} while (true);
			}

			// getAllParents returns the target first and its topmost ancestor last. The topmost
			// node was already added at the top level, so the loop starts one below it. For each
			// lower path node, the loop adds that node and its siblings under the previous path
			// node and queues an open of that previous node.
			if (!expandTreelId.equals("0")) {
				TreeNode[] parentChannels = getAllParents(expandTreelId);
				if (parentChannels != null) {
					TreeNode parentChannel = parentChannels[(parentChannels.length - 1)];
					for (int i = parentChannels.length - 2; i >= 0; i--) {
						TreeNode sysChannel = parentChannels[i];

						String href = "";

						if (sHref != null) {
							if (sHref.indexOf("?") >= 0)
								href = sHref
										+ "&amp;" + paramId + "="
										+ sysChannel.getId();
							else {
								href = sHref + "?" + paramId
										+ "=" + sysChannel.getId();
							}
						}
						if (checkBlankHref(sysChannel)) {
							href = "";
						}
						String treename = appendTreename(sysChannel, false);
						String description = sysChannel.getDescription();
						description = StringUtil.replaceString(description, "\r\n", "");
						String expandItem = "oTRSTree.addItem(\""
								+ escapeJs(treename)
								+ "\", "
								+ "\""
								+ escapeJs(sysChannel.getId())
								+ "\", "
								+ "\""
								+ escapeJs(description)
								+ "\", "
								+ "\"" + escapeJs(href) + "\", " + "\""
								+ escapeJs(parentChannel.getId()) + "\"";
						// For i above 1, the children flag is added without a lookup. At i of 1 or
						// 0, hasChildren decides.
						if (i > 1)
							expandItem = expandItem + ",true";
						else if (hasChildren(sysChannel.getId())) {
							expandItem = expandItem + ",true";
						}

						expandItem = expandItem + ");\r\n";
						expandScript = expandScript + "m_arTRSTrees[0].open(\""
								+ escapeJs(parentChannel.getId()) + "\");\r\n";
						// Siblings are every node with the same parentid except the path node,
						// which is then appended so that sorting places it by sortid. The loop
						// below swaps in the prebuilt expandItem when it reaches the path node.
						Vector sameLevelV = new Vector();
						for (int j = 0; j < allTree.length; j++) {
							if ((allTree[j].getParentid().equals(sysChannel.getParentid()))
									&& (allTree[j] != sysChannel)) {
								sameLevelV.add(allTree[j]);
							}
						}
						sameLevelV.add(sysChannel);
						TreeNode[] sameLevelChannels = new TreeNode[sameLevelV
								.size()];
						for (int k = 0; k < sameLevelV.size(); k++) {
							sameLevelChannels[k] = ((TreeNode) sameLevelV
									.get(k));
						}
						sameLevelChannels = orderTree(sameLevelChannels);
						for (int m = 0; m < sameLevelChannels.length; m++) {
							TreeNode sameLevelChannel = sameLevelChannels[m];
							if (sameLevelChannel.equals(sysChannel)) {
								returnValue = returnValue + expandItem;
							} else {
								if ((sHref != null) && (!sHref.equals(""))) {
									if (sHref.indexOf("?") >= 0)
										href = sHref
												+ "&amp;" + paramId
												+ "="
												+ sameLevelChannel.getId();
									else {
										href = sHref + "?"
												+ paramId + "="
												+ sameLevelChannel.getId();
									}
								}

								treename = appendTreename(sameLevelChannel,
										false);
								String sameLevelDescription = sameLevelChannel
										.getDescription();
								sameLevelDescription = StringUtil.replaceString(
										sameLevelDescription, "\r\n", "");
								returnValue = returnValue
										+ "oTRSTree.addItem("
										+ "\""
										+ escapeJs(treename)
										+ "\", "
										+ "\""
										+ escapeJs(sameLevelChannel.getId())
										+ "\", "
										+ "\""
										+ escapeJs(sameLevelDescription)
										+ "\", "
										+ "\""
										+ escapeJs(href)
										+ "\", "
										+ "\""
										+ escapeJs(parentChannel.getId()) + "\"";
								if (hasChildren(sameLevelChannel.getId())) {
									returnValue = returnValue + ",true";
								}

								returnValue = returnValue + ");\r\n";
							}
						}

						// The next, deeper path node is attached under this one.
						parentChannel = sysChannel;
					}
				}
			}
		}
		// The collected open calls are emitted only after oTRSTree.draw(), and only when
		// expandFirst or expandTreelId was used.
		returnValue = returnValue + "oTRSTree.draw();\r\n";
		if ((expandFirst) || (!expandTreelId.equals("0"))) {
			returnValue = returnValue + expandScript;
			returnValue = returnValue + "\r\n";
		}
		returnValue = returnValue + "var parentids = '" + escapeJs(parentids) + "'\r\n";
		returnValue = returnValue + "</script>";
		log.info("Tree.draw() cost :" + (System.currentTimeMillis() - t1));
		return returnValue;
	}

	/**
	 * Shares draw's preamble, then emits the whole tree recursively from parentId. parentids is
	 * whatever countAllParentids last stored; if this method is called without draw, it can still
	 * be null, and escapeJs(null) then concatenates as the text null.
	 */
	public String drawAll() {
		String returnValue = "";

		if (allTree == null) {
			return "";
		}
		returnValue = returnValue + "<script language=\"javascript\">\r\n";
		if (checkboxDisabled) {
			returnValue = returnValue + "checkboxDisabled=true;\r\n";
		} else {
			returnValue = returnValue + "checkboxDisabled=false;\r\n";
			returnValue = returnValue
					+ "canBrowseChannels='" + escapeJs(getCanBrowseChannels())
					+ "';\r\n";
		}
		if ((checkValues != null) && (checkValues.length() > 0))
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree(\""
					+ escapeJs(checkValues) + "\",null);\r\n";
		else {
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree();\r\n";
		}

		if (treeType == TreeConst.TREE_RADIO) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_RADIOBOX;\r\n";
		} else if (treeType == TreeConst.TREE_CHECKBOX) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_CHECKBOX;\r\n";
		}
		returnValue = returnValue
				+ "oTRSTree.addRootItem(\"分类树\", \"Home_1\", \"提示信息\", \"\");\r\n";
		// getAllChildScript appends an open call for every node with children to expandAllScript,
		// so it is cleared first; it is emitted after draw().
		expandAllScript = "";
		returnValue = returnValue + getAllChildScript(parentId);
		returnValue = returnValue + "oTRSTree.draw();\r\n";
		returnValue = returnValue + expandAllScript;
		returnValue = returnValue + "var parentids = '" + escapeJs(parentids) + "'\r\n";
		returnValue = returnValue + "</script>";
		return returnValue;
	}

	/**
	 * Emits the whole tree like drawAll, then opens each node on the path to
	 * getAllTrees_ExpandTreeId, including that node itself. expandAllScript still grows during the
	 * recursion here but is not output.
	 */
	public String drawAllAndExpandOneTree() {
		String returnValue = "";

		if (allTree == null) {
			return "";
		}
		returnValue = returnValue + "<script language=\"javascript\">\r\n";
		if (checkboxDisabled) {
			returnValue = returnValue + "checkboxDisabled=true;\r\n";
		} else {
			returnValue = returnValue + "checkboxDisabled=false;\r\n";
			returnValue = returnValue
					+ "canBrowseChannels='" + escapeJs(getCanBrowseChannels())
					+ "';\r\n";
		}
		if ((checkValues != null) && (checkValues.length() > 0))
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree(\""
					+ escapeJs(checkValues) + "\",null);\r\n";
		else {
			returnValue = returnValue
					+ "var oTRSTree = new CTRSTree();\r\n";
		}

		if (treeType == TreeConst.TREE_RADIO) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_RADIOBOX;\r\n";
		} else if (treeType == TreeConst.TREE_CHECKBOX) {
			returnValue = returnValue
					+ "oTRSTree.nType = TRSTREE_TYPE_CHECKBOX;\r\n";
		}
		returnValue = returnValue
				+ "oTRSTree.addRootItem(\"分类树\", \"Home_1\", \"提示信息\", \"\");\r\n";
		returnValue = returnValue + getAllChildScript(parentId);
		returnValue = returnValue + "oTRSTree.draw();\r\n";
		String expandScript = "";

		if (!getAllTrees_ExpandTreeId.equals("0")) {
			TreeNode[] parentChannels = getAllParents(getAllTrees_ExpandTreeId);
			if (parentChannels != null) {
				// Runs from the end of the ancestor array, so the topmost node opens first and the
				// target opens last.
				for (int i = parentChannels.length - 1; i >= 0; i--) {
					expandScript = expandScript + "m_arTRSTrees[0].open(\""
							+ escapeJs(parentChannels[i].getId()) + "\");\r\n";
				}
			}
		}

		returnValue = returnValue + expandScript;
		returnValue = returnValue + "var parentids = '" + escapeJs(parentids) + "'\r\n";
		returnValue = returnValue + "</script>";
		return returnValue;
	}

	/**
	 * For each node whose parent is the literal "0" and that has children, appends "," plus its
	 * subtree's parent ids. Example: A under "0" has children B and C, and B has child D; the
	 * result is ",A,B" because the leaves C and D are left out.
	 */
	public String countAllParentids() {
		String parentids = "";
		TreeNode[] scs = getAllTree();
		if ((scs != null) && (scs.length > 0))
			for (int i = 0; i < scs.length; i++) {
				TreeNode sysChannel = scs[i];
				if ((hasChildren(sysChannel.getId()))
						&& (sysChannel.getParentid().equals("0")))
					parentids = parentids + ","
							+ getTreeIdsByParentid(sysChannel.getId());
			}
		setParentids(parentids);
		return parentids;
	}

	/**
	 * Pre-order list of this id and of each descendant that has children, joined by commas. A leaf
	 * returns just its own id.
	 */
	public String getTreeIdsByParentid(String parentid) {
		String ids = "";
		TreeNode[] scs = getAllTree();
		if (hasChildren(parentid)) {
			ids = parentid;
			for (int i = 0; i < scs.length; i++) {
				TreeNode sysChannel = scs[i];
				if ((sysChannel.getParentid().equals(parentid))
						&& (hasChildren(sysChannel.getId()))) {
					ids = ids + "," + getTreeIdsByParentid(sysChannel.getId());
				}
			}
		} else {
			return "" + parentid;
		}
		return ids;
	}

	/**
	 * Depth-first and recursive: each node with children is written, then its whole subtree, so a
	 * parent always comes before its children. Items on the parentId level get "Home_1" as their
	 * parent key; deeper items get their actual parent id.
	 */
	public String getAllChildScript(String parentid) {
		String returnValue = "";
		TreeNode[] aChannel = getChildrenTree(parentid, allTree);
		aChannel = orderTree(aChannel);
		if ((aChannel == null) || (aChannel.length <= 0))
			return returnValue;
		for (int i = 0; i < aChannel.length; i++) {
			TreeNode sysChannel = aChannel[i];

			String href = "";

			if (sHref != null) {
				if (sHref.indexOf("?") >= 0)
					href = sHref + "&amp;" + paramId + "=" + sysChannel.getId();
				else {
					href = sHref + "?" + paramId + "=" + sysChannel.getId();
				}
			}
			if (checkBlankHref(sysChannel)) {
				href = "";
			}

			
			String chnlname = appendTreename(sysChannel, false);
			String description = sysChannel.getDescription();
			description = StringUtil.replaceString(description, "\r\n", "");
			returnValue = returnValue
					+ "oTRSTree.addItem(\""
					+ escapeJs(chnlname)
					+ "\", "
					+ "\""
					+ escapeJs(sysChannel.getId())
					+ "\", " + "\"" + escapeJs(description) + "\", " + "\"" + escapeJs(href)
					+ "\", " + "\""
					+ (parentid.equals(this.parentId) ? "Home_1" : escapeJs(new StringBuilder(String.valueOf(parentid)).toString()))
					+ "\"";

			if (hasChildren(sysChannel.getId())) {
				returnValue = returnValue + ",true);\r\n";
				expandAllScript = expandAllScript + "m_arTRSTrees[0].open(\""
						+ escapeJs(sysChannel.getId()) + "\");\r\n";

				returnValue = returnValue + getAllChildScript(sysChannel.getId());
			} else {
				returnValue = returnValue + ");\r\n";
			}
		}
		return returnValue;
	}

	/**
	 * Joins browseTree ids with commas in array order. Returns "" when browseTree is null or
	 * empty.
	 */
	public String getCanBrowseChannels() {
		TreeNode[] scs = getBrowseTree();
		if (scs == null)
			return "";
		String ret = "";
		for (int i = 0; i < scs.length; i++)
			if (i == 0)
				ret = scs[i].getId().toString();
			else
				ret = ret + "," + scs[i].getId();
		return ret;
	}

	/**
	 * Linear-search version of the parent walk. The result is the target followed by its
	 * ancestors, nearest first. Returns null when channelid is "0" or is not in allTree. The walk
	 * also stops at a parent id of "0" or at a parent id missing from allTree.
	 */
	public TreeNode[] getAllParents(String channelid) {
		TreeNode[] returnChannel = null;
		Vector v = new Vector();

		TreeNode sc = null;
		String nchannelid = channelid;
		while (!nchannelid.equals("0")) {
			for (int i = 0; i < allTree.length; i++) {
				if (allTree[i].getId().equals(nchannelid)) {
					sc = allTree[i];
					break;
				}
			}
			if (sc == null)
				break;
			v.add(sc);
			String parentid = sc.getParentid();
			if (parentid.equals("0"))
				break;
			boolean parentFound = false;
			for (int i = 0; i < allTree.length; i++) {
				if (allTree[i].getId().equals(parentid)) {
					sc = allTree[i];
					nchannelid = sc.getId();
					parentFound = true;

					break;
				}
			}
			// stop when the parent is not part of allTree
			if (!parentFound)
				break;
		}

		if (v.size() > 0) {
			returnChannel = new TreeNode[v.size()];
			for (int i = 0; i < v.size(); i++) {
				returnChannel[i] = ((TreeNode) v.get(i));
			}

			return returnChannel;
		}

		return 	returnChannel;
	}

	/**
	 * Returns direct children in array order, or null when there are none or the array is null.
	 * orderTree passes that null through, so callers test for it.
	 */
	public TreeNode[] getChildrenTree(String _parentId,
			TreeNode[] _allChannel) {
		TreeNode[] childrenChannel = null;
		if (_allChannel != null) {
			Vector vChannel = new Vector();
			for (int i = 0; i < _allChannel.length; i++) {
				if (_allChannel[i].getParentid().equals(_parentId)) {
					vChannel.add(_allChannel[i]);
				}
			}
			if (vChannel.size() > 0) {
				childrenChannel = new TreeNode[vChannel.size()];
				for (int i = 0; i < vChannel.size(); i++) {
					childrenChannel[i] = ((TreeNode) vChannel.get(i));
				}

				return childrenChannel;
			}

			return 		childrenChannel;
		}

		return childrenChannel;
	}

	// bubble sort by sortid, in place
	public TreeNode[] orderTree(TreeNode[] beforeOrder) {
		if (beforeOrder == null)
			return null;
		TreeNode[] afterOrder = beforeOrder;
		// Each pass bubbles the smallest remaining sortid from the end down to slot i-1. Strict <
		// keeps equal sortids in their input order. Example: [3,1,2] becomes [1,3,2] after pass
		// one and [1,2,3] after pass two. The same array is returned, so the caller's array is
		// reordered.
		for (int i = 1; i < afterOrder.length; i++) {
			for (int j = afterOrder.length - 2; j >= i - 1; j--) {
				if (afterOrder[(j + 1)].getSortid() < afterOrder[j].getSortid()) {
					TreeNode sc = afterOrder[(j + 1)];
					afterOrder[(j + 1)] = afterOrder[j];
					afterOrder[j] = sc;
				}
			}
		}
		return afterOrder;
	}

	/**
	 * True only when browseTree and the node are both non-null and the node's id is missing from
	 * browseTree.
	 */
	public boolean checkBlankHref(TreeNode sysChannel) {
		TreeNode[] scs = getBrowseTree();
		if ((scs == null) || (sysChannel == null))
			return false;
		for (int i = 0; i < scs.length; i++)
			if (scs[i].getId().equals(sysChannel.getId())) {
				return false;
			}

		return true;
	}

	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * In color (XML) mode the markup is written as entities, so it survives as text inside
	 * CHNLNAME. Otherwise it is written as raw HTML for the widget.
	 */
	public String getLeftChar(boolean color) {
		if (color)
			return "&lt;";
		return "<";
	}

	public String getRightChar(boolean color) {
		if (color)
			return "&gt;";
		return ">";
	}

	/**
	 * Builds the label step by step: bold when the node searches its children, then creator, id
	 * and attribute suffixes, then expand and select links, then a named anchor when there is no
	 * sHref. Only in color mode is the name itself entity-escaped.
	 */
	public String appendTreename(TreeNode sysChannel, boolean color) {
		String treename = sysChannel.getName();
		// the XML form (color) carries the name as text
		if (color)
			treename = StringUtil.replaceString(StringUtil.replaceString(StringUtil.replaceString(
					treename, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
		if (sysChannel.isSearchincludechildren()) {
			treename = getLeftChar(color) + "b" + getRightChar(color)
					+ treename + getLeftChar(color) + "/b"
					+ getRightChar(color);
		}

		if (showCreater) {
			treename = treename + "　("
					+ getLeftChar(color) + "font color=black"
					+ getRightChar(color) + sysChannel.getUpdateuser().getUserid()
					+ getLeftChar(color) + "/font" + getRightChar(color) + ")";
		}

		if (showId)
			treename = treename + "　["
					+ getLeftChar(color) + "font color=black"
					+ getRightChar(color) + sysChannel.getId()
					+ getLeftChar(color) + "/font" + getRightChar(color) + "]";
		if (showAttribute) {
			String channelAttribute = getTreeAttribute(sysChannel);
			if (!channelAttribute.equals(""))
				treename = treename + "　| " + getLeftChar(color)
						+ "font color=black" + getRightChar(color)
						+ channelAttribute + getLeftChar(color) + "/font"
						+ getRightChar(color) + " |";
		}
		
		//处理添加展开及选择图标
		if (showSelect || showOpen){
			// scsid lists every descendant id with a ";" prefix, e.g. ";B;D;C". The local
			// parentids keeps those that have children, with a "," prefix, e.g. ",B". A leaf gives
			// an empty scsid, so no links are added.
			String allSelect = "";
			String scsid = "";
			scsid = getAllChilds(sysChannel.getId());
			if (!scsid.equals("")){
				String parentids = "";
				try{
					String[] tmpStrArr = scsid.split(";");
					for (int j = 0; j < tmpStrArr.length; j++){
						if (null != tmpStrArr[j] && tmpStrArr[j].length() > 0){
							String sysC = tmpStrArr[j];
							if (hasChildren(sysC)){
								parentids = parentids + "," + tmpStrArr[j];
							}
						}
					}
				} catch(Exception e){
					System.out.println("sysC " + e);
				}
				if (showOpen){
					allSelect = "　" + getLeftChar(color) 
							+ "a href=#" + sysChannel.getId()
							+ " onclick=multiOpen(" + sysChannel.getId() + ",'"
							+ scsid + "','" + parentids + "')" 
							+ getRightChar(color) + "展开" 
							+ getLeftChar(color) +"/a" + getRightChar(color);
					treename += allSelect;
				}
				if (showSelect){
					allSelect = "　" + getLeftChar(color) 
							+ "a href=#" + sysChannel.getId()
							+ " onclick=multiSelect(" + sysChannel.getId() + ",'"
							+ scsid + "','" + parentids + "')"
							+ getRightChar(color) + "选择" 
							+ getLeftChar(color) +"/a" + getRightChar(color);
					treename += allSelect;
				}
			}
		}
		
		String bookmark = "";
		if ((sHref == null) || (sHref.length() == 0)) {
			bookmark = "　" + getLeftChar(color) + "a name="
					+ sysChannel.getId() + getRightChar(color)
					+ getLeftChar(color) + "/a" + getRightChar(color);
		}

		treename = treename + bookmark;

		return treename;
	}

	/**
	 * Returns empty, so the showAttribute block adds nothing in this class.
	 */
	public String getTreeAttribute(TreeNode sysChannel) {
		return "";
	}

	/**
	 * Direct children in array order, unsorted. Needs allTree to be non-null.
	 */
	public Vector getChildren(String parentid) {
		Vector v = new Vector();
		TreeNode[] scs = this.getAllTree();
		for (int i = 0; i < scs.length; i++) {
			if (scs[i].getParentid().equals(parentid)) {
				v.add(scs[i]);
			}
		}
		return v;
	}
	
	/**
	 * All descendants, each child followed by its own subtree.
	 */
	public Vector getChildrens(String id){
		Vector v = new Vector();
		this.getAllChild(v, id);
		return v;
	}
	
	/**
	 * Descendant ids in depth-first order, each prefixed by ";", e.g. ";B;D;C". Returns "" for a
	 * leaf.
	 */
	public String getAllChilds(String id){
		Vector v = new Vector();
		this.getAllChild(v, id);
		String scsid = "";
		for (int i = 0; i < v.size(); i++){
			TreeNode sc = (TreeNode) v.get(i);
			scsid += ";" + sc.getId();
		}
		return scsid;
	}
	
	
	/**
	 * Appends each child and then recurses into it, so parent ids must not form a cycle.
	 */
	public void getAllChild(Vector v, String id){
		List uf = this.getChilds(id);
		for (int i = 0; i < uf.size(); i++){
			TreeNode sc = (TreeNode)uf.get(i);
			v.add(sc);
			getAllChild(v, sc.getId());
		}
	
	}
	
	/**
	 * Returns an empty list when allTree is null or empty.
	 */
	public List getChilds(String id)
	{
		List list = new ArrayList();
		TreeNode[] scs = this.getAllTree();
		if ((scs != null) && (scs.length > 0))
			for (int i = 0; i < scs.length; i++) {
				if (scs[i].getParentid().equals(id))
					list.add(scs[i]);
			}
		else {
			return list;
		}
		return list;
	}
	
	/**
	 * A full scan per call, and the drawing methods call it for nearly every node they write.
	 */
	public boolean hasChildren(String id) {
		for (int i = 0; i < this.allTree.length; i++) {
			if (this.allTree[i].getParentid().equals(id))
				return true;
		}
		return false;
	}
	
	public void setCheckboxDiabled(boolean tmp) {
		this.checkboxDisabled = tmp;
	}

	/**
	 * Also switches draw to drawAllAndExpandOneTree, unless expandAll is set.
	 */
	public void setGetAllTreesAndSetExpandTreeId(String id) {
		this.getAllTreesAndExpandTreeId = true;
		this.getAllTrees_ExpandTreeId = id;
	}

	public TreeNode[] getAllTree() {
		return this.allTree;
	}

	public void setAllTree(TreeNode[] allTree) {
		this.allTree = allTree;
	}

	public void setShowOpen(boolean showOpen){
		this.showOpen = showOpen;
	}
	
	public TreeNode[] getBrowseTree() {
		return this.browseTree;
	}

	public void setBrowseTree(TreeNode[] browseTree) {
		this.browseTree = browseTree;
	}

	public void setCheckValues(String ids) {
		this.checkValues = ids;
	}

	public void setExpandAll(boolean bool) {
		this.expandAll = bool;
	}

	public void setExpandTreeId(String id) {
		this.expandTreelId = id;
	}

	public void setExpandFirst(boolean bool) {
		this.expandFirst = bool;
	}

	public void setParamId(String _paramId) {
		this.paramId = _paramId;
	}

	public void setParentId(String id) {
		this.parentId = id;
	}

	public void setShowCreater(boolean bool) {
		this.showCreater = bool;
	}

	public void setShowId(boolean bool) {
		this.showId = bool;
	}

	public void setShowAttribute(boolean bool) {
		this.showAttribute = bool;
	}

	public void setHref(String _href) {
		this.sHref = _href;
	}

	/**
	 * Only TREE_RADIO and TREE_CHECKBOX emit an nType line; any other value leaves the widget's
	 * default.
	 */
	protected int treeType = TreeConst.TREE_NORMAL;

	public void setTreeType(int _treeType) {
		this.treeType = _treeType;
	}

	public String getParentids() {
		return parentids;
	}

	public void setParentids(String parentids) {
		this.parentids = parentids;
	}
	
	public void setShowSelect(boolean showSelect){
		this.showSelect = showSelect;
	}

	/**
	 * Buffer of open calls that getAllChildScript fills. drawAll clears it and emits it.
	 */
	public String expandAllScript = "";
}
