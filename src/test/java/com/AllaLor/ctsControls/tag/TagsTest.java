/*
 * Renders the JSP simple tags DialogBox, SearchControl, ToggleControl and TabControl against
 * Spring mock page objects and checks the HTML each wraps around its body. The render helper wires
 * a page context and a fixed body fragment into a tag, runs doTag, and returns whatever reached
 * the response. An empty or missing id is expected to write an error message and end the page with
 * SkipPageException. TabControl can also render into a Spring model under a given attribute name,
 * with its pages added in code instead of being parsed from a body.
 */
package com.AllaLor.ctsControls.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.web.filter.InRequest;

import java.io.Writer;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.ExtendedModelMap;

class TagsTest
{
	/**
	 * Returns the response text after one run of the tag. A SkipPageException is caught and
	 * "[skipped]" is written after it, so the caller can see that the tag stopped the page and
	 * what it wrote first.
	 */
	private String render(SimpleTagSupport tag, String body) throws Exception {
		MockServletContext servletContext = new MockServletContext();
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		// The dialog's script URL is expected to begin with this context path "/app".
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 so that the Chinese text comes back intact from getContentAsString.
		response.setCharacterEncoding("UTF-8");
		MockPageContext page = new MockPageContext(servletContext, request, response);
		tag.setJspContext(page);
		// The body fragment bypasses the JSP engine and writes the given text as is, so a tag that
		// parses its body, as TabControl does with TabPage elements, sees exactly this text.
		tag.setJspBody(new JspFragment() {
			public void invoke(Writer out) throws java.io.IOException {
				out.write(body);
			}

			public JspContext getJspContext() {
				return page;
			}
		});
		try {
			tag.doTag();
		} catch (SkipPageException e) {
			page.getOut().write("[skipped]");
		}
		// Flushing pushes buffered page output into the mock response before it is read.
		page.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	void tagsWrapTheirBodies() throws Exception {
		DialogBox dialog = new DialogBox();
		dialog.setId("dlg");
		dialog.setTitle("修改");
		dialog.setVisible("true");
		String html = render(dialog, "<b>内容</b>");
		// Only id, title and visible are set; visible "true" is expected to give display:block,
		// and the position, size and z-index values are the tag's defaults.
		assertTrue(html.contains("<div id=\"dlg\" class=\"DialogBox_Container\" style=\"display:block;left:100px;top:50px;width:600px;height:400px;z-index:16;\">"));
		assertTrue(html.contains("<b>内容</b>") && html.contains("修改") && html.contains("/app/ctsTools_res/Controls/DialogBox/DialogBox.js"));

		SearchControl search = new SearchControl();
		search.setId("sc");
		search.setWidth("80%");
		html = render(search, "<tr><td>A</td></tr>");
		assertTrue(html.startsWith("<div id=\"sc\" style=\"width:80%;display:block;height:auto;\">"));
		assertTrue(html.contains("<tr><td>A</td></tr>"));

		ToggleControl toggle = new ToggleControl();
		toggle.setId("tg");
		toggle.setTitle("标题");
		toggle.setCollapsed("true");
		html = render(toggle, "X");
		// With collapsed "true", the body is expected inside a hidden div whose id is the control
		// id plus "_div".
		assertTrue(html.contains("<div id=\"tg_div\" style=\"display:none;\">X</div>"));

		TabControl tabs = new TabControl();
		tabs.setId("tc");
		// The second page is marked selected, so it is shown and the first is hidden. Each page
		// div id joins the control id and the page id with '$', as in "tc$b".
		html = render(tabs, "<TabPage id=\"a\" title=\"甲\" navigatetype=\"Iframe\" navigateurl=\"pa\" />"
				+ "<TabPage id=\"b\" title=\"乙\" navigatetype=\"Iframe\" navigateurl=\"pb\" selected=\"true\" />");
		assertTrue(html.contains("<div id=\"tc$b\" class=\"cts_tab_page\" style=\"display: block;"));
		assertTrue(html.contains("<div id=\"tc$a\" class=\"cts_tab_page\" style=\"display: none;"));
		assertTrue(html.contains("src=\"pa\"") && html.contains("<span class=\"cts_tab_title_text\">乙</span>"));
	}

	@Test
	void emptyIdIsAnError() throws Exception {
		DialogBox dialog = new DialogBox();
		dialog.setId("");
		// The message followed directly by "[skipped]" shows that nothing else was written before
		// the error. The TabControl case sets no id at all and is expected to fail the same way as
		// an empty id.
		assertEquals("DialogBox id 不允许为空。[skipped]", render(dialog, "body"));
		assertEquals("TabControl id 不允许为空。[skipped]", render(new TabControl(), "body"));
		ToggleControl toggle = new ToggleControl();
		toggle.setId("");
		assertEquals("ToggleControl id 不允许为空。[skipped]", render(toggle, "body"));
	}

	@Test
	void tabControlRendersIntoTheModel() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(new MockHttpServletRequest(), () -> {
			// The constructor argument names the model attribute that receives the HTML. Pages are
			// put into TabPages() keyed by position, and render returns 1 on success.
			TabControl tabs = new TabControl("tabHtml");
			tabs.setId("tc");
			TabPage page = new TabPage();
			page.Id = "p1";
			page.Title = "页一";
			page.NavigateUrl = "u1";
			page.Selected = true;
			tabs.TabPages().put(0, page);
			assertEquals(1, tabs.render(model));
		});
		String html = (String) model.get("tabHtml");
		assertTrue(html.contains("<div id=\"tc$p1\" class=\"cts_tab_page\" style=\"display: block;"));
		// The model output carries a hidden __EventSender field, and no "ctsTools_tag" entry is
		// expected to be added to the model.
		assertTrue(html.contains("name=\"__EventSender\""));
		assertNull(model.get("ctsTools_tag"));
	}
}
