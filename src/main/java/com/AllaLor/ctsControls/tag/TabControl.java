/*
 * Renders a tab strip whose pages are iframes. doTag evaluates the tag body to text, and parseTabs
 * pulls each TabPage element out of it by regular expression into tabPages, keyed by position.
 * getHtml then emits a title row and a page container from those entries, plus the control's CSS
 * and script links. render is a second path that stores the same HTML in a Spring Model under
 * tabName, so tabPages must already be filled, for instance through TabPages(). If no page is
 * marked selected, the first one is.
 */
package com.AllaLor.ctsControls.tag;

import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.WebUI.my_PageUtil;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.web.filter.HttpContext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.ui.Model;

/**
 * TabControl.java 可以在客户端中显示多个Tab文档。 
 * 该组件的使用示例如下：
 * <code> 
 * 
 * <ctsTools:TabControl id="tabControlSample" width="100%" height="100%"> 
 * 			<ctsTools:TabPage id="system" title="系统管理" navigatetype="Iframe" navigateurl="systemMgt" selected="true"> 
 * 			</ctsTools:TabPage> 
 * 			<ctsTools:TabPage id="log" title="记录查询" navigatetype="Iframe" navigateurl="logMgt"> 
 * 			</ctsTools:TabPage> 
 * 			<ctsTools:TabPage id="sql" title="SQL管理" navigatetype="Iframe" navigateurl="sqlMgt"> 
 * 			</ctsTools:TabPage> 
 * 		</ctsTools:TabControl> 
 * </code> 
 */

public class TabControl extends SimpleTagSupport {

	private HttpServletRequest request;
	/**
	 * Keys are 0-based positions in body order, counted only over successful matches.
	 */
	private Map<Integer, TabPage> tabPages = new HashMap<Integer, TabPage>();
	private String id = "";
	private String mode = "Client";
	private String style = "";
	private String width = "";
	private String height = "";
	/**
	 * Model attribute name used by render; empty unless set through the one-argument constructor.
	 */
	private String tabName = "";

	/**
	 * 设置TabControl在客户端中的id
	 * */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {

		return this.id;
	}

	/**
	 * 设置TabControl在客户端中的width
	 * */
	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {

		return this.width;
	}

	/**
	 * 设置TabControl在客户端中的height
	 * */
	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {

		return this.height;
	}

	/**
	 * 设置TabControl在客户端中的style
	 * */
	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle() {

		return this.style;
	}

	/**
	 * 设置TabControl切页的模式mode
	 * */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {

		return this.mode;
	}

	public void doTag() throws JspException, IOException {

		JspContext jspContext = getJspContext();
		request = (HttpServletRequest) ((PageContext) jspContext).getRequest();

		if (myString.IsNullOrEmpty(id)) {
			jspContext.getOut().write("TabControl id 不允许为空。");
			throw new SkipPageException();
		}

		JspFragment frag = getJspBody();
		StringWriter writer = new StringWriter();
		frag.invoke(writer);

		String innerBody = writer.getBuffer().toString();

		parseTabs(innerBody);

		String html = getHtml();

		jspContext.getOut().write(html);

	}

	private int parseTabs(String strBody) {

		int selectedIndex = -1;

		// Each match runs from "<TabPage" to the nearest later ">", with at least one character
		// between, and only that text is handed to TabPage for attribute parsing.
		List<Match> results = Regex.Matches(strBody, "<TabPage.+?/?>");
		int nTabCount = 0;

		for (Match mc : results) {

			if (mc.Success) {

				TabPage item = new TabPage(mc.Value);

				// With several pages marked selected, selectedIndex keeps the last, but it is only
				// used to tell whether any page was selected.
				if (item.Selected) {
					selectedIndex = nTabCount;
				}

				tabPages.put(nTabCount++, item);
			}
		}

		// With no selected page the one at key 0 is selected; an empty body leaves tabPages empty
		// and renders an empty strip.
		if (selectedIndex < 0 && tabPages.size() > 0) {
			tabPages.get(0).Selected = true;
		}

		// Returns 1 whatever was found; doTag ignores the value.
		return 1;
	}

	private String getHtml() {

		if (request == null) {

			request = HttpContext.Request();

		}

		// Repeats doTag's id check because render reaches getHtml without doTag; here the message
		// is returned as the HTML instead of stopping the page.
		if (myString.IsNullOrEmpty(id)) {
			return "TabControl id 不允许为空。";
		}

		// Width and height join style unless style already mentions them; width "100%" with an
		// empty height gives "width:100%;".
		if (width.length() > 0 && style.indexOf("width") < 0) {
			style = style + "width:" + width + ";";
		}

		if (height.length() > 0 && style.indexOf("height") < 0) {
			style = style + "height:" + height + ";";
		}

		StringBuilder sb = new StringBuilder();

		sb.append(myString.Format("<div id=\"{0}\" class=\"TabControl_cts\" {1}>",
				this.id,
				(this.style.length() > 0 ? "style=\"" + this.style + "\"" : "")));

		// 页签选择的隐藏域信息
		sb.append(myString.Format(
				"<input id=\"hidn{0}_selected\" name=\"hidn{0}_selected\" value=\"\" type=\"hidden\">", this.id));

		// 页签的标题单元格定义（数量）
		sb.append("<div class=\"cts_tab_title_container\">");

		// #region 标题部分的处理

		Set<Entry<Integer, TabPage>> entryset = tabPages.entrySet();

		for (Entry<Integer, TabPage> entry : entryset) {

			TabPage tab = entry.getValue();

			if (tab != null) {

				// Joins control and page ids with "$": control tabs with page log gives tabs$log,
				// used as tabs$log_H2 for the title, tabs$log for the page div and frm_tabs$log
				// for the iframe.
				String rawTabId = this.id + "$" + tab.Id;

				// The click handler receives the map key as the page index, matching the position
				// assigned in parseTabs.
				sb.append(myString.Format(
						"<div id=\"{0}_H2\" class=\"{3}\" onmouseover=\"Tab_OnMouseOver(this)\" onmouseout=\"Tab_OnMouseOut(this)\" onclick=\"Tab_OnSelectClientClick(this,'{0}','OnSelectClientClick',{1});\"><span class=\"cts_tab_title_text\">{2}</span></div>",
						rawTabId, entry.getKey(), tab.Title, tab.Selected == true ? "cts_tab_title hover selected" : "cts_tab_title"));

			}

		}

		sb.append("</div>");

		// #endregion

		// #region 页面部分的容器处理

		// Body 部分定义（数量和显示位置）
		sb.append("<div class=\"cts_tab_page_container\">");

		entryset = tabPages.entrySet();

		for (Entry<Integer, TabPage> entry : entryset) {

			TabPage tab = entry.getValue();

			if (tab != null) {
				String rawTabId = this.id + "$" + tab.Id;

				// Only selected pages start visible; every page's iframe loads its NavigateUrl.
				sb.append(myString.Format("<div id=\"{0}\" class=\"cts_tab_page\" style=\"display: {1}; height: 503.91px;\">", 
								rawTabId, (tab.Selected == true ? "block" : "none")
								));

				// 处理iframe标签，在使用客户端模式时，内容的切入，是采用的iframe来实现单页面进行处理的
				// 当UI渲染时，会是这个样子： <iframe id="frm_DataSource$system" name="frm_DataSource$system" src="" style="overflow:auto;" width="99%" height="99%" frameborder="0"></iframe>

				sb.append(myString.Format( "<iframe id=\"frm_{0}\" name=\"frm_{0}\" src=\"{1}\" style=\"overflow:auto;\" width=\"99%\" height=\"99%\" frameborder=\"0\"></iframe>",
						rawTabId, tab.NavigateUrl));
				sb.append("</div>");
			}
		}

		sb.append("</div>");

		// #endregion

		sb.append("</div>");

		// 额外的样式和脚本
		String requestContextPath = request.getContextPath();
		// Both resources resolve under the request's context path, so the control works under any
		// deployment prefix.
		sb.append(myString.Format("<link href=\"{0}/ctsTools_res/Controls/TabControl/TabControl.css\" type=\"text/css\" rel=\"stylesheet\" />",
				requestContextPath));
		sb.append(myString.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/Controls/TabControl/TabControl.js\"></script>",
				requestContextPath));
		
		return sb.toString();
	}

	public TabControl() {
		tabName = "";
	}

	public TabControl(String tab) {
		tabName = tab;
	}

	/**
	 * 向mvc的model中，添加TabControl的html。
	 * 
	 * @param model
	 *            spring的model
	 * */
	public int render(Model model) {
		// getHtml falls back to HttpContext for the request here, since render runs outside a JSP
		// page.
		String html = getHtml();
		model.addAttribute(tabName, html);

		my_PageUtil.setWebResources(model, 0);

		return 1;
	}

	/**
	 * 返回tabControl的tab页。
	 * */
	public Map<Integer, TabPage> TabPages() {
		return tabPages;
	}

}
