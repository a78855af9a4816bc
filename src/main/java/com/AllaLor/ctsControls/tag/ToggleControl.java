/*
 * Renders a collapsible panel for a JSP page, written as a simple tag. doTag reads the request
 * from the page context, renders the tag body into a string, and wraps it in a header table and a
 * content div. The header's icon and title both call toggleDisplay with the id and the content
 * div's id. The output ends with a stylesheet link and a script reference, both built from the web
 * application's context path.
 */
package com.AllaLor.ctsControls.tag;

import com.AllaLor.ctsTools.myUtility.myString;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/// <summary>
/// 这是一个折叠展开控件,可以放置在WEB中作为分组使用
/// <ctsControls:ToggleControl id="lb_t" title="Label" collapsed="false" >此处放置内容</ctsControls:ToggleControl>
/// </summary>
public class ToggleControl extends SimpleTagSupport 
{
	// 应用主机对象
    private HttpServletRequest request;

	/**
	 * Required. Every generated element id is built from it, so two panels on one page need
	 * different ids.
	 */
	private String id = "";
	
	public void setId(String id) { this.id = id;}
	public String getId() { return this.id; }
	
	private String title = "";
	public void setTitle(String title) { this.title = title;}
	public String getTitle() { return this.title; }

	private String collapsed = "";
	/**
	 * Only the exact, case-sensitive string "true" starts the panel collapsed. Any other value,
	 * including the empty default, starts it expanded.
	 */
	public void setCollapsed(String val) { this.collapsed = val;}
	public String getCollapsed() { return this.collapsed; }


	public void doTag() throws JspException, IOException
	{
        // 应用主机对象
        JspContext jspContext = getJspContext();
        // The cast assumes the tag runs inside a JSP page context, whose request gives the context
        // path used at the end of doTag.
        request =(HttpServletRequest)((PageContext)jspContext).getRequest();
        
		//如果没有设置ID,则提出错误.
        if(myString.IsNullOrEmpty(id)){jspContext.getOut().write("ToggleControl id 不允许为空。");throw new SkipPageException();}

        //取出 Tag内的内容
        JspFragment jspBody = getJspBody();
        // The body fragment is rendered into a buffer rather than the page output, so it can be
        // placed inside the content div.
        StringWriter stringWriter = new StringWriter();
        // A tag used with no body leaves the buffer empty, so the content div is rendered empty.
        if (jspBody != null) jspBody.invoke(stringWriter);
        String strContent=stringWriter.getBuffer().toString();	//取出 Tag内的内容
        
        StringBuilder str=new StringBuilder();
        str.append("<div class=\"togglePanel_table\">");
        // Placeholders such as {0} take the id. For id "lb_t" this produces the ids lb_t_header,
        // lb_t_img and lb_t_div.
        str.append(myString.Format("<table id=\"{0}_header\" style=\"border-collapse:collapse;\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">",id));
        str.append("<tbody><tr>");
        str.append("<td class=\"togglePanel_toggleCSSLeftTD\">&nbsp;</td>");	//左边补白
        str.append("<td class=\"togglePanel_toggleCSS\">");		//左边展开折叠按钮
        // The collapsed state picks the icon: a right-pointing chevron when hidden, a downward one
        // when shown.
        if(this.collapsed.equals("true"))//true 表示隐藏
        {
        	str.append(myString.Format("<i class=\"icon-chevron-circle-right\"  id=\"{0}_img\" onclick=\"toggleDisplay('{0}','{0}_div')\" ></i></td>", id));
        }
        else
        {
        	str.append(myString.Format("<i class=\"icon-chevron-circle-down\"  id=\"{0}_img\" onclick=\"toggleDisplay('{0}','{0}_div')\" ></i></td>", id));
        }
        //放置标题Title
        str.append(myString.Format("<td class=\"togglePanel_titleCSS\" onclick=\"toggleDisplay('{0}','{0}_div')\">{1}</td>", id,this.title));
        // The title is inserted into the cell exactly as it was set.
        str.append("<td class=\"togglePanel_titleCSSRightTD\">&nbsp;</td>");	//右边补白
        str.append("</tr></tbody></table>");
        str.append("</div>");
        str.append("<hr class=\"togglePanel_hr\">");		// 内容前的分割线
        
        str.append("<div class=\"togglePanel_content\">");
        // The starting visibility must match the icon chosen above. "true" gives display:none, and
        // anything else gives display:block.
        str.append(myString.Format("<div id=\"{0}_div\" style=\"display:{1};\">",id,this.collapsed.equals("true") ? "none" : "block"));		// 内容
        str.append(strContent);
        str.append("</div>");
        str.append("</div>");
 

        
        
        //根据应用的上下文路径，生成样式表和脚本的引用路径.
        String path = request.getContextPath();
        // The context path is prefixed so that the resources resolve wherever the application is
        // deployed. Both references are written again each time the tag is used.
        String css= myString.Format("<link href=\"{0}/ctsTools_res/Controls/TabControl/ToggleControl.css\" type=\"text/css\" rel=\"stylesheet\" />",path);
        str.append(css);
        String js = myString.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/Controls/TabControl/ToggleControl.js\"></script>",path);
        str.append(js);
        String strHtml=str.toString();
        //将控件生成的HTML CODE返回客户端.
        jspContext.getOut().write(strHtml);
    }

}
