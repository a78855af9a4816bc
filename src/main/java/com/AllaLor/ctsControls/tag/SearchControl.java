/*
 * Renders a JSP body tag as a search panel. doTag evaluates the tag body into a string, and
 * RenderControl wraps it in a div and three nested tables, so the body supplies the tr rows of the
 * innermost tbody. The div's style comes from width and visible, with height always auto. Unlike
 * DialogBox and TabControl, an empty id is accepted and only drops the id attribute.
 */
package com.AllaLor.ctsControls.tag;

import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.web.filter.HttpContext;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * SearchControl.java 可以在客户端中进行数据的增、删、改、搜索。
 * 该组件的使用示例如下：
 * <code> 
 * 
 *  <ctsTools:SearchControl id="searchControl" width="100%"> 
 *    <tr> 
 *    <td> 
 *   	关键字：<input id="txtKeyword" name="txtKeyword" value="" type="text"> &nbsp;&nbsp;  
 *        开始时间：<input type="text" name="txtBeginTest" id="txtBeginTest" value="" onClick="WdatePicker({el:'txtBeginTest'})" /> 
 *    </td> 
 *    </tr> 
 *    <tr> 
 *    <td> 
 *    	截止时间：<input type="text" name="txtEndTime" id="txtEndTime" value="" onClick="WdatePicker({el:'txtEndTime'})" />  
 *    	<input name="btnSearch" value="搜索" type="button" onclick="Mainpage_onSearchClick();">  
 *    	<input name="btnEdit" value="新增" type="button" onclick="Mainpage_onEditClick(myGridControl_objKey.ActionType_Create);"> 
 *    </td> 
 *    </tr> 
 *  </ctsTools:SearchControl> 
 * 
 * <code> 
 */

public class SearchControl extends SimpleTagSupport {

	private HttpServletRequest request;
	/**
	 * Empty by default, in which case the rendered div carries no id attribute.
	 */
	private String id = "";
	/**
	 * Only the exact string "true" gives display:block; any other value hides the panel.
	 */
	private String visible = "true";
	private String width = "100%";
	

	/**
	 * 设置SearchControl在客户端中的id
	 * */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {

		return this.id;
	}

	/**
	 * 设置SearchControl在客户端中的width
	 * */
	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {

		return this.width;
	}

	/**
	 * 设置SearchControl在客户端中的visible
	 * */
	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getVisible() {

		return this.visible;
	}
	
	public void doTag() throws JspException, IOException {

		JspContext jspContext = getJspContext();
		// Taken from the page context; RenderControl falls back to HttpContext only when this is
		// null.
		request = (HttpServletRequest) ((PageContext) jspContext).getRequest();

		JspFragment frag = getJspBody();
		StringWriter writer = new StringWriter();
		// The body goes into a buffer rather than the page output, so it can be placed inside the
		// innermost table.
		frag.invoke(writer);

		String innerBody = writer.getBuffer().toString();

		String html = RenderControl(innerBody);

		jspContext.getOut().write(html);

	}
	
	private String RenderControl(String body) {

		if (request == null) {

			request = HttpContext.Request();

		}

		String style = "";
		
		if ( this.width.length() > 0 ) {
			style = style + "width:" + this.width + ";";
		}
		
		// length() is never negative, so this branch runs on every render and display is always
		// appended.
		if ( this.visible.length() >= 0 ) {
			style = style + "display:" + ( this.visible.equals("true") == true ? "block;" : "none;" ) ;
		}
		
		// With the defaults the style reads "width:100%;display:block;height:auto;".
		style = style + "height:auto;";

		StringBuilder sb = new StringBuilder();

		sb.append(myString.Format("<div {0} style=\"{1}\">", 
				( this.id.length() > 0 ? "id=\"" + this.id + "\"" : "" ), 
				style));

		sb.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
		sb.append("<tbody><tr>");
		sb.append("<td align=\"left\">");
		sb.append(myString.Format(
				"<table class=\"sech_BodyTableStyle\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" align=\"center\">",
				this.id));
		sb.append("<tbody><tr>");
		sb.append("<td width=\"100%\">");

		sb.append(myString.Format(
				"<table class=\"sech_EditTableStyle\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">",
				this.id));
		// The body lands directly inside this tbody, so it should consist of tr elements, as in
		// the usage example.
		sb.append("<tbody>");

		//内容主体
		sb.append(body);
		
		//内容主体结束
		sb.append("</tbody></table>");
		// The closing tags unwind in reverse: the inner cell and row, the middle table, then the
		// outer cell, row and table.
		sb.append("</td></tr>");
		sb.append("</tbody></table>");
		sb.append("</td></tr>");
		sb.append("</tbody></table>");

		sb.append("</div>");

		return sb.toString();
	}

}
