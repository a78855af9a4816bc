package com.AllaLor.TreeNode;

import com.AllaLor.ctsTools.myUtility.myString;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点(TreeNode)管理类。
 * 
 * 
 */
public class TreeNode {

	/**
	 * 节点的ID(属性)，用以唯一标识一个节点
	 * 
	 * @param id
	 * 
	 **/
	private String id;

	/**
	 * 节点的名字(属性)
	 * 
	 * @param name
	 * 
	 **/
	private String name;

	/**
	 * 节点的标题(属性)
	 * 
	 * @param title
	 * 
	 **/
	private String title;

	/**
	 * 上一级节点的ID(属性)
	 * 
	 * @param parentId
	 * 
	 **/
	private String parentId;

	/**
	 * 上一级节点的名字(属性)
	 * 
	 * @param parentName
	 * 
	 **/
	private String parentName;

	/**
	 * 节点前显示图标(属性)
	 * 
	 * @param icon
	 * 
	 **/
	private String icon;

	/**
	 * 节点的深度(属性)
	 * 
	 * @param level
	 * 
	 **/
	private int level;

	/**
	 * checkbox是否选中(属性)
	 * 
	 * @param checked
	 * 
	 **/
	private boolean checked = false;

	/**
	 * These public fields are not written by toJson.
	 */
	public String Target;

	public String NavigateUrl;

	public boolean ShowCheckBox;

	/**
	 * 子节点(属性)
	 * 
	 * @param children
	 * 
	 **/
	private List<TreeNode> children = new ArrayList<TreeNode>();

	/**
	 * get Node Id
	 * 
	 **/
	public String getId() {

		return this.id;
	}

	/**
	 * set Node Id
	 * 
	 **/
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * get Node name
	 * 
	 **/
	public String getName() {

		return this.name;
	}

	/**
	 * set Node name
	 * 
	 **/
	public void setName(String name) {

		this.name = name;
	}

	/**
	 * get Node title
	 * 
	 **/
	public String getTitle() {

		return this.title;
	}

	/**
	 * set Node title
	 * 
	 **/
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * get Node parentId
	 * 
	 **/
	public String getParentId() {

		return this.parentId;
	}

	/**
	 * set Node parentId
	 * 
	 **/
	public void setParentId(String parentId) {

		this.parentId = parentId;
	}

	/**
	 * get Node parentName
	 * 
	 **/
	public String getParentName() {

		return this.parentName;
	}

	/**
	 * set Node parentName
	 * 
	 **/
	public void setParentName(String parentName) {

		this.parentName = parentName;
	}

	/**
	 * get Node Children Nodes
	 * 
	 **/
	public List<TreeNode> getChildren() {

		return this.children;
	}

	/**
	 * set Node Children Nodes
	 * 
	 **/
	public void setChildren(List<TreeNode> children) {

		this.children = children;
	}

	/**
	 * 添加子节点
	 * 
	 **/
	public void addChildNode(TreeNode child) {
		// Overwrites the child's parentId with this node's current id. A child added before setId
		// is called gets a null parentId.
		child.setParentId(this.id);
		children.add(child);
	}
	
	public int getLevel(){
		return this.level;
	}
	
	public void setLevel(int nLevel){
		this.level = nLevel;
	}
	
	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {

		this.icon = icon;
	}
	
	public boolean getChecked(){
		
		return this.checked;
	}

	/**
	 * set Node Checked
	 * 
	 **/
	public void setChecked(boolean checked) {
		
		this.checked = checked;
	}

	/**
	 * 空构造函数
	 */
	public TreeNode() {
		this.level = 0;
	}
	
	/**构造函数
	 * 
	 *  @param id 节点的Id
	 * */
	public TreeNode(String id) {
		init(id, null, null);
	}
	
	/**构造函数
	 * 
	 *  @param id 节点的Id
	 *  @param name 节点名字
	 * */
	public TreeNode(String id, String name) {
		init(id, name, null);
	}
	
	/**构造函数
	 * 
	 *  @param id 节点的Id
	 *  @param name 节点名字
	 *  @param title 标题
	 * */
	public TreeNode(String id, String name, String title) {
		init(id, name, title);
	}
	
	/** 初始化节点 */
	private void init(String id, String name, String title){
		
		// A null argument leaves the field at its default of null.
		if(id != null){
			this.id = id;
		}
		if(name != null){
			this.name = name;
		}
		if(title != null){
			this.title = title;
		}
	}
	
	/** 生成本节点的json
	 * 
	 *  @return json 字符串
	 * */
	public String toJson() {

		StringBuilder builder = new StringBuilder();
		// id and name are always emitted, even when null. No escaping is done, so values must not
		// contain double quotes or backslashes.
		builder.append(myString.Format("\"id\":\"{0}\",", id)); // 必须要有
		builder.append(myString.Format("\"name\":\"{0}\",", name)); // 必须要有

		if (title != null) {
			builder.append(myString.Format("\"title\":\"{0}\",", title));
		}

		if (parentId != null) {
			builder.append(myString.Format("\"pId\":\"{0}\",", parentId));
		}

		if (icon != null) {
			builder.append(myString.Format("\"icon\":\"{0}\",", icon));
		}
		
		if (this.checked) {
			// checked is emitted as the string "true", not a JSON boolean, and is left out
			// entirely when false.
			builder.append(myString.Format("\"checked\":\"true\","));
		}

		// The children key is omitted for an empty list. Each child recurses into toJson, so a
		// node reachable from its own children would never finish.
		if (children.size() > 0) {
			builder.append(myString.Format("\"children\":{0},", childrenJson()));
		}

		String body = builder.toString();
		// Every field is written with a trailing comma and only the last one is trimmed. For
		// example, "\"id\":\"1\",\"name\":\"A\"," becomes {"id":"1","name":"A"}.
		body = myString.TrimEnd(body, ",");
		body = "{" + body + "}";

		return body;
	}

	/** 生成子节点的json
	 * 
	 *  @return json 字符串
	 * */
	private String childrenJson() {
		StringBuilder builder = new StringBuilder();
		for (TreeNode node : children) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(node.toJson());
		}
		return "[" + builder.toString() + "]";
	}

}
