/*
 * Builds a my_ToolStrip with plain, confirm and image buttons, a separator, text boxes and
 * drop-downs, renders it into a model and checks the HTML. It then posts values back and checks
 * both the reads and the click event. The toolbar helper does the whole setup inside InRequest.run
 * for a request posted with the given name/value pairs. The click handler runs before rendering,
 * so any text it changes shows in the output. The last test fills a drop-down from a SQL query.
 */
package com.AllaLor.ctsTools.WebUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.dbHelper.my_odbc_mysTest;
import com.AllaLor.web.filter.InRequest;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.ui.ExtendedModelMap;

class my_ToolStripTest
{
	static my_ToolStrip toolbar(ExtendedModelMap model, WebControlEventHandler handler, String... params) throws Exception {
		my_ToolStrip[] bar = new my_ToolStrip[1];
		InRequest.run(InRequest.post("/tool", params), () -> {
			my_ToolStrip t = new my_ToolStrip();
			// "(&N)" in the caption is expected to become accesskey "N".
			t.fill_fld("新增(&N)", "btnAdd");
			t.fill_fld_confirm("删除", "btnDel", "确定删除?");
			t.fill_fld_btn_img("导出", "btnExp", "/img/x.png", "right");
			tbButtonProperty prop = new tbButtonProperty();
			prop.btnTooltip = "打印当前页";
			prop.btnJavascript = "return doPrint()";
			t.fill_fld("打印", "btnPrint", prop);
			// An empty caption with type 3 is expected to render as a toolbar_separator.
			t.fill_fld("", "sep1", 0, 3);
			// The label "查找:" can be addressed afterwards as "lbl_txtKey". It is renamed to "搜索:"
			// and styled red, and no "null" may appear in the output.
			t.fill_fld("关键字", "txtKey", 10, 1, "查找:");
			t.fill_fld("类别", "cboType", 8, 4);
			t.fill_fld("隐藏", "btnHide");
			t.fill_fld("单号", "txtNo", 8, 1);
			t.fill_fld("级别", "cboLevel", 8, 4);
			t.set_list("cboLevel", "1-高,2-低");
			// A read-only text box is expected to render with readonly, while a read-only
			// drop-down renders with disabled.
			t.set_readonly("txtNo", true);
			t.set_readonly("cboLevel", true);
			t.set_item_style("btnAdd", "color:blue;");
			t.set_item_style("cboType", "color:green;");
			t.set_list("cboType", "1-甲,2-乙");
			t.set_tooltip("btnAdd", "新增一行");
			// An invisible item is left out of the HTML entirely, not just hidden.
			t.set_visible("btnHide", false);
			// A read-only button gets the toolbar_btnStyle_disable class.
			t.set_readonly("btnDel", true);
			t.set_item_style("lbl_txtKey", "color:red;");
			t.set_item_text("lbl_txtKey", "搜索:");
			t.set_item_value("txtKey", "初值");
			t.btnItemClick = handler;
			t.fill_toolStrip("toolbar");
			t.render(model);
			bar[0] = t;
		});
		return bar[0];
	}

	@Test
	void rendersItsItems() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		toolbar(model, new Handler());
		String html = (String) model.get("toolbar");
		assertTrue(html.contains("title=\"新增一行\"") && html.contains("title=\"打印当前页\""), html);
		assertFalse(html.contains("btnHide"), "an invisible button is not rendered");
		assertTrue(html.contains("return confirm('确定删除?')") && html.contains("toolbar_btnStyle_disable"));
		assertTrue(html.contains("src=\"/img/x.png\""));
		assertTrue(html.contains("搜索:") && !html.contains("null") && html.contains("color:red;"));
		assertTrue(html.contains("value=\"初值\"") && html.contains(">2-乙</option>") && html.contains("toolbar_separator"));
		assertTrue(html.contains("onclick=\"return doPrint()\"") && html.contains("accesskey=\"N\""), html);
		assertTrue(html.matches("(?s).*<a id=\"btnAdd\"[^>]*color:blue;.*") && html.matches("(?s).*<select id=\"cboType\"[^>]*color:green;.*"), html);
		assertTrue(html.matches("(?s).*<input id=\"txtNo\"[^>]*readonly.*") && html.matches("(?s).*<select id=\"cboLevel\"[^>]*disabled.*"), html);
	}

	@Test
	void readsInputsAndRaisesTheClick() throws Exception {
		Handler handler = new Handler() {
			// Calling super records the click before the caption is changed. The renamed "已新增" is
			// then expected in both get_item_text and the rendered HTML.
			public void myToolBar_btnItemClick(Object sender, String btnId, String strIndex, int Row) {
				super.myToolBar_btnItemClick(sender, btnId, strIndex, Row);
				((my_ToolStrip) sender).set_item_text("btnAdd", "已新增");
			}
		};
		ExtendedModelMap model = new ExtendedModelMap();
		my_ToolStrip t = toolbar(model, handler, "txtKey", "苹果", "cboType", "2", "__EventSender", "btnAdd");
		assertEquals("苹果", t.get_item_value("txtKey"));
		assertEquals("2-乙", t.get_item_text("cboType"));
		// A toolbar button passes an empty index string.
		assertEquals(Arrays.asList("button:btnAdd:"), handler.events);
		assertEquals("已新增", t.get_item_text("btnAdd"));
		assertTrue(((String) model.get("toolbar")).contains("已新增"));
	}

	@Test
	void listsFromTheDatabase() throws Exception {
		my_odbc odbc = new my_odbc(my_odbc_mysTest.CONN);
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_KIND");
		odbc.my_odbc_do("CREATE TABLE T_KIND (CODE VARCHAR(4), NAME VARCHAR(10))");
		odbc.my_odbc_do("INSERT INTO T_KIND VALUES ('K1','一类'),('K2','二类')");
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(new MockHttpServletRequest(), () -> {
			my_ToolStrip t = new my_ToolStrip();
			t.fill_fld("类别", "cboKind", 10, 4);
			t.set_list("cboKind", "SELECT CODE,NAME FROM T_KIND ORDER BY CODE", "CODE,NAME", my_odbc_mysTest.CONN);
			t.fill_toolStrip("kinds");
			t.render(model);
		});
		// Each option's text is expected to show the code followed by the name in brackets, as in
		// K2(二类).
		assertTrue(((String) model.get("kinds")).contains(">K2(二类)</option>"));
	}
}
