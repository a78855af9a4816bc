/*
 * Holds the top-level TreeNode list of a tree and serialises it as a JSON array, each node writing
 * its own children recursively through TreeNode.toJson.
 */
package com.AllaLor.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeView 类，由TreeNode对象组成，用以定义一颗完整的树。
 * 
 * 
 */
public class TreeView {

	/**
	 * TreeView中的节点列表
	 * 
	 */
	private List<TreeNode> nodes = new ArrayList<TreeNode>();

	/** 获取树的结构节点列表
	 * @return 树节点列表（线性表本身，并非拷贝）
	 * 
	 * */
	public List<TreeNode> geTreeNodes() {
		return nodes;
	}

	/**
	 * 在树的顶层(第一层)增加一个树节点.
	 * 
	 * @param node
	 *            树节点
	 * 
	 **/
	public void add(TreeNode node) {
		nodes.add(node);
	}

	/** 生成树的json对象
	 * @return json字符串
	 * */
	public String toJson() {
		
		StringBuilder builder = new StringBuilder();
		for (TreeNode node : nodes) {
			// A comma goes before every element but the first, so an empty tree yields [].
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(node.toJson());
		}
		return "[" + builder.toString() + "]";
	}

}
