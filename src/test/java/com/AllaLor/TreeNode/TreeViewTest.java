/*
 * Builds a root with one checked child and expects TreeView.toJson to give exactly this JSON: the
 * root has no pId or checked key, and the child has pId "1" and checked as the string "true", not
 * a boolean.
 */
package com.AllaLor.TreeNode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TreeViewTest
{
	@Test
	void twoLevelTreeToJson()
	{
		TreeNode root = new TreeNode("1", "根");
		TreeNode child = new TreeNode("2", "子");
		child.setParentId("1");
		child.setChecked(true);
		root.addChildNode(child);
		TreeView tree = new TreeView();
		tree.add(root);
		assertEquals("[{\"id\":\"1\",\"name\":\"根\",\"children\":[{\"id\":\"2\",\"name\":\"子\",\"pId\":\"1\",\"checked\":\"true\"}]}]",
				tree.toJson());
	}
}
