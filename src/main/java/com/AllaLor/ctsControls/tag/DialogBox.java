/*
 * Renders a JSP body tag as a draggable, resizable dialog. doTag evaluates the tag body into a
 * string, and RenderControl wraps it in a positioned div with a title bar, a content row and a
 * resize footer. Links to the dialog's stylesheet and script follow, under the application's
 * context path. The setters only store strings; RenderControl merges width, height, left, top,
 * visibility and a default z-index into the style attribute, keeping any of those the caller
 * already wrote into style. An empty id stops the page instead of rendering.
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
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * DialogBox.java 可以在客户端中显示和隐藏的DialogBox，
 * 顾名思义，用来作为对话框容器。
 * 该组件的使用示例如下：
 * <code> 
 * 
 * <ctsTools:DialogBox id="divEdit" title="修改数据" width="600px" visible="false" left="100px" top="50px"> 
 * </code> 
 * 
 *  <input id="pcEmail" name="pcEmail" value="" type="hidden"> 
 *  <table cellspacing="0" cellpadding="2" width="100%" border="0"> 
 *  <tbody><tr> 
 *  <td width="50px" align="right">NC邮箱：</td> 
 *  <td> 
 *  <input type="text" value="" maxlength="20" style="width:100px;" id="pcNCLogin" name="pcNCLogin" onkeyup="Edit_onNCLoginChange();" placeholder="请填写工号">  
 *   </td> 
 *    <td> 
 *   <input type="text" style="width:210px" id="pcNCEmail" name="pcNCEmail">  
 *   </td> 
 *    <td width="90px"> 
 *   <input value=" 保存 " type="button" id="btnSave" name="ll" onclick="Edit_onSaveEditDataClick();"> 
 *   </td> 
 *    <td width="90px"> 
 *   <input value=" 关闭 " type="button" onclick="myDialogBox.HideDialog('divEdit');"> 
 *   </td> 
 *   </tr></tbody></table> 
 *  </ctsTools:DialogBox> 
 * 
 * <code> 
 * 在客户端如下使用：
 * myDialogBox.ShowDialog(this);   //such as: myDialogBox.ShowDialog(lightbox_Edit)
 * 
 * </code>
 */

public class DialogBox extends SimpleTagSupport {

	private HttpServletRequest request;
	private String id = "DialogBox";
	private String title = "对话框";
	private String style = "";
	private String width = "600px";
	private String height = "400px";
	private String left = "100px";
	private String top = "50px";
	/**
	 * Only the exact string "true" shows the dialog; any other value, including "True", renders
	 * display:none.
	 */
	private String visible = "false";
	private String moveable = "true";   //预留属性
	
	public int navigatetype = 0;   //预留属性
	public String navigateurl;   //预留属性
	
	/**
	 * 设置DialogBox在客户端中的id
	 * */
	public void setId( String id ) {
		this.id  = id;
	}
	public String getId() {
		
		return this.id;
	}	
	
	/**
	 * 设置DialogBox在客户端中的width
	 * */
	public void setWidth( String width ) {
		this.width  = width;
	}
	public String getWidth() {
		
		return this.width;
	}
	
	/**
	 * 设置DialogBox在客户端中的height
	 * */
	public void setHeight( String height ) {
		this.height  = height;
	}
	public String getHeight() {
		
		return this.height;
	}
	
	/**
	 * 设置DialogBox在客户端中的left
	 * */
	public void setLeft( String left ) {
		this.left  = left;
	}
	public String getLeft() {
		
		return this.left;
	}
	
	/**
	 * 设置DialogBox在客户端中的top
	 * */
	public void setTop( String top ) {
		this.top  = top;
	}
	public String getTop() {
		
		return this.top;
	}
	
	
	/**
	 * 设置DialogBox在客户端中的style
	 * */
	public void setStyle( String style ) {
		this.style  = style;
	}
	public String getStyle() {
		
		return this.style;
	}
		
	/**
	 * 设置DialogBox在客户端中的title
	 * */
	public void setTitle( String title ) {
		this.title  = title;
	}
	public String getTitle() {
		
		return this.title;
	}
	
	/**
	 * 设置DialogBox在客户端中的visible
	 * */
	public void setVisible( String visible ) {
		this.visible  = visible;
	}
	public String getVisible() {
		
		return this.visible;
	}
	
	/**
	 * 设置DialogBox在客户端中是否可以用鼠标移动
	 * */
	public void setMoveable( String moveable ) {
		this.moveable  = moveable;
	}
	public String getMoveable() {
		
		return this.moveable;
	}
	
	public void doTag() throws JspException, IOException {

		JspContext jspContext = getJspContext();
		// The request is taken from the page context so that RenderControl can build resource
		// paths from its context path.
		request = (HttpServletRequest) ((PageContext) jspContext).getRequest();
		
		if( myString.IsNullOrEmpty( id ) ) {
			jspContext.getOut().write( "DialogBox id 不允许为空。" );
			// Writing the message and then throwing SkipPageException ends the rest of the page,
			// so nothing after this tag is rendered.
			throw new SkipPageException();
		}

		JspFragment frag = getJspBody();
		StringWriter writer = new StringWriter();
		// The body goes into a buffer rather than the page output, so it can be placed inside the
		// dialog's content cell.
		frag.invoke( writer );
		
		String innerBody = writer.getBuffer().toString();
		
		String html = RenderControl( innerBody );
		
		jspContext.getOut().write( html );

	}
	
	private String RenderControl( String body ) {

		// Falls back to the request held by HttpContext when doTag has not set one.
		if( request == null ) {
			
			request = HttpContext.Request();
			
		}
		
		String requestContextPath = request.getContextPath();
		// Context path plus the control's resource folder, e.g.
		// "/app/ctsTools_res/Controls/DialogBox" for context "/app"; the header icon, close and
		// resize images, CSS and JS all load from here.
		String resPath = requestContextPath + "/ctsTools_res/Controls/DialogBox";
		
		if( this.style.indexOf( "display" ) < 0 ) {
			//style中如果指定了display,则按照指定来，如果没有指定，则采用visible来控制
			this.style = this.style + "display:" + ( this.visible.equals( "true" ) == true ? "block;" : "none;" );
		}
		
		if( this.left.length() > 0 && this.style.indexOf( "left" ) < 0 ) {
			//如果style中指定了left,则按照指定来，如果没有指定，则采用left属性来设置
			//注意，样式中的定位属性，最好是left和top搭配使用，也可以left和right配合使用
			this.style = this.style + "left:" + this.left + ";" ;
		}
		
		if( this.top.length() > 0 && this.style.indexOf( "top" ) < 0 ) {
			//如果style中指定了top,则按照指定来，如果没有指定，则采用top属性来设置
			//注意，样式中的定位属性，最好是left和top搭配使用，也可以left和right配合使用
			this.style = this.style + "top:" + this.top + ";" ;
		}
		
		// Presence is tested by substring, so a caller style of "min-width:100px;" already
		// contains "width", and the width attribute is then not appended.
		if( this.width.length() > 0 && this.style.indexOf( "width" ) < 0 ) {
			//如果style中指定了width,则按照指定来，如果没有指定，则采用width属性来指定
			this.style = this.style + "width:" + this.width + ";" ;
		}
		
		if( this.height.length() > 0 && this.style.indexOf( "height" ) < 0 ) {
			//如果style中指定了height,则按照指定来，如果没有指定，则采用height属性来指定
			this.style = this.style + "height:" + this.height + ";" ;
		}
		//默认z-index
		if( this.style.indexOf( "z-index" ) < 0 ) {
			this.style = this.style + "z-index:16;" ; 
		}
		
		StringBuilder sb = new StringBuilder();
		
		// With the defaults and an empty style, the div gets
		// "display:none;left:100px;top:50px;width:600px;height:400px;z-index:16;". The hidden
		// {id}_visible field after it carries the same choice as "block;" or "none;".
		sb.append( myString.Format( "<div id=\"{0}\" class=\"DialogBox_Container\" {1}>", 
				this.id, 
				( this.style.length() > 0 ? "style=\"" + this.style + "\"" : "" ) 
				) );
		//添加"是否显示"的隐藏域
		sb.append( myString.Format( "<input id=\"{0}_visible\" name=\"{0}_visible\" value=\"{1}\" type=\"hidden\">", 
				this.id, 
				( this.visible.equals( "true" ) == true ? "block;" : "none;" ) 
				) );
		
		sb.append( myString.Format( "<table class=\"DialogBox_Table\" style=\"border-collapse:collapse;\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">", 
				this.id ) );
		//以下为DialogBox的标题栏（背景，关闭按钮等）
		sb.append( "<tbody>" );
		
		// Pressing the mouse on the header row calls myDialogBox.dragStart, and the close image
		// calls HideDialog. Both pass the same id as the container div, which is how the client
		// script finds the dialog.
		sb.append( myString.Format( "<tr onmousedown=\"myDialogBox.dragStart(event,'{0}');\" class=\"DialogBox_header\">", this.id) );
		sb.append( myString.Format( "<td width=\"20px\"> <img src=\"{0}/header_icon.gif\" style=\"border:0px;margin-top:3px;margin-left:3px\" /></td>",  resPath) );
		
		//DialogBox的标题
		sb.append( myString.Format( "<td class=\"DialogBox_header_title\">{0}</td>",  this.title) );
		
		//以下为关闭图标（背景，关闭按钮等）
		sb.append( myString.Format( "<td width=\"25px\"><img class=\"DialogBox_header_close\"  onclick=\"myDialogBox.HideDialog('{0}');\" src=\"{1}/closebutton.gif\"  /></td>",  this.id, resPath) );
		
		sb.append( "</tr>" );
		
		//以下为内容主体
		sb.append( "<tr class=\"DialogBox_body\">" );
		// The content cell spans all three header columns: icon, title and close button.
		sb.append( "<td colspan=\"3\" valign=\"top\" height=\"100%\">" );
		
		//内容主体
		sb.append( body );
		sb.append( "</td></tr>" );
		
		//以下为底部
		sb.append( "<tr class=\"DialogBox_footer\">" );
		// The footer image, with id {id}_resizeDragger, starts client-side resizing through
		// myDialogBox.ResizeStart on mouse down.
		sb.append( myString.Format( "<td colspan=\"3\" align=\"right\" "
				+ "><img id=\"{0}_resizeDragger\" onmousedown=\"myDialogBox.ResizeStart(event,'{0}');\" "
				+ "src=\"{1}/resizer.gif\" style=\"cursor:se-resize;\" /></td>",  this.id, resPath) );
		sb.append( "</tr>" );
		
		sb.append( "</tbody></table>" );
		sb.append( "</div>" );
		
		//添加样式定义
		sb.append(
				myString.Format( "<link href=\"{0}/DialogBox.css\" type=\"text/css\" rel=\"stylesheet\" />", resPath )
				);
		// The stylesheet and script follow the markup and are emitted again by every DialogBox tag
		// on the page.
		sb.append(
				myString.Format( "<script type=\"text/javascript\" src=\"{0}/DialogBox.js\"></script>", resPath )
				);
		
		return sb.toString();
	}	
	
	
	
}
