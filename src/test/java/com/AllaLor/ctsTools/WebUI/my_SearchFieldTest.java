/*
 * Checks my_SearchField through the same define, list, Load, fill_Panel and render steps that
 * my_Field uses. The panel helper builds a fixed panel for a request posted with the given
 * name/value pairs and returns it, so a test can inspect both the render and the values read back.
 * Other checks cover label layout, a date style, lengths and values taken from a database table,
 * and a pick field whose list comes from SQL.
 */
package com.AllaLor.ctsTools.WebUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.dbHelper.my_odbc_mysTest;
import com.AllaLor.web.filter.InRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.ui.ExtendedModelMap;

class my_SearchFieldTest
{
	static MockHttpServletRequest request(String... params) {
		return InRequest.post("/search", params);
	}

	/**
	 * Only CAT is loaded. SEX and HOBBY get their values from list markers, which they keep even
	 * on a postback because read-only fields are not posted.
	 */
	static my_SearchField panel(ExtendedModelMap model, Handler handler, String... params) throws Exception {
		my_SearchField[] panel = new my_SearchField[1];
		InRequest.run(request(params), () -> {
			my_SearchField s = new my_SearchField(2);
			s.SetWidth(800);
			s.fill_fld("关键字", "KEY", 12);
			s.fill_fld("+单位", "UNIT", 6);
			s.fill_fld("性别", "SEX", 10, 2);
			s.fill_fld("爱好", "HOBBY", 20, 3);
			s.fill_fld("类别", "CAT", 10, 1);
			s.fill_fld("&高级", "MORE", 6);
			// Type 7 with the default "<b>提示</b>"; the same text is read back as the value even
			// though it is never posted.
			s.fill_fld("说明", "NOTE", 20, 7, true, false, "<b>提示</b>");
			s.fill_fld_button("搜索", "btnSearch", "", false, new ArrayList<String>(), "left");
			// A "(1)" suffix marks an entry as checked. SEX reads back "1" and 男, and HOBBY reads
			// back 3 (both boxes, 1 + 2) with nothing posted.
			s.set_list("SEX", "男(1),女");
			s.set_list("HOBBY", new String[] { "0,读书(1)", "1,运动(1)" });
			// This list uses code=text pairs separated by ';'. The loaded "V" is rendered as the
			// selected option.
			s.set_list("CAT", "F=水果;V=蔬菜;");
			s.set_readonly("SEX");
			s.set_readonly("HOBBY");
			s.set_tooltip("KEY", "输入关键字");
			s.FieldLinkClicked = handler;
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("CAT", "V");
			s.Load(values);
			s.fill_Panel("search");
			s.render(model);
			panel[0] = s;
		});
		return panel[0];
	}

	@Test
	void rendersItsItems() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		panel(model, new Handler());
		String html = (String) model.get("search");
		assertTrue(html.contains("title=\"输入关键字\"") && html.contains("btnSearch"), html);
		// With a '+' label, KEY's input appears only once, followed by five spaces and UNIT's
		// label and input.
		assertEquals(1, html.split("id=\"KEY\"").length - 1, "a + label does not repeat the control before it");
		assertTrue(html.matches("(?s).*id=\"KEY\"[^>]*/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"UNIT_lbl\"><span>单位</span></span><input id=\"UNIT\".*"));
		// The 3 comes from SEX's first radio plus both HOBBY boxes, each rendered checked and
		// disabled.
		assertEquals(3, html.split("checked=\"checked\"  disabled=\"disabled\"").length - 1, "read-only radios and checkboxes keep checked");
		assertTrue(html.contains("selected=\"selected\" value=\"V\""));
		assertTrue(html.contains("<label for=\"SEX_2\">女</label>"));

		ExtendedModelMap layout = new ExtendedModelMap();
		InRequest.run(request(), () -> {
			my_SearchField s = new my_SearchField(2);
			s.SetWidth(800);
			s.fill_fld("名称", "NAME", 12);
			// An "_" entry with no name sits between two fields. The layout check only expects
			// both labels in their own cells and NAME's input to be present.
			s.fill_fld("_", "", 0);
			s.fill_fld("数量", "QTY", 6);
			s.fill_fld("日期", "SDATE", 12, 5);
			s.set_item_style("SDATE", "color:red;");
			s.fill_Panel("layout");
			s.render(layout);
		});
		html = (String) layout.get("layout");
		assertTrue(html.contains(">名称</td>") && html.contains("id=\"NAME\"") && html.contains(">数量</td>"), html);
		assertTrue(html.matches("(?s).*<input id=\"SDATE\"[^>]*style=\"width:[0-9]+px;color:red;\".*"), html);
	}

	@Test
	void readsThePostBackAndRaisesEvents() throws Exception {
		// Both the '&' link label and the button must raise exactly one search event, whose name
		// is the sender id without "_lbllink".
		for (String sender : new String[] { "MORE_lbllink", "btnSearch" }) {
			Handler handler = new Handler();
			// SEX and HOBBY are read-only (disabled), so the browser does not post them.
			my_SearchField s = panel(new ExtendedModelMap(), handler, "KEY", "苹果", "CAT", "F", "__EventSender", sender);
			assertEquals("苹果", s.get_item_value("KEY"));
			assertEquals("1", s.get_item_value("SEX"));
			assertEquals("男", s.get_item_text("SEX"));
			assertEquals(3, s.get_item_chk("HOBBY"));
			assertEquals("F", s.get_item_value("CAT"));
			assertEquals("水果", s.get_item_text("CAT"));
			assertEquals("<b>提示</b>", s.get_item_value("NOTE"));
			assertEquals("苹果", s.Save().get("KEY"));
			assertEquals(1, handler.events.size());
			assertTrue(handler.events.get(0).startsWith("search:" + sender.replace("_lbllink", "")), handler.events.toString());
		}
	}

	@Test
	void takesListsAndLengthsFromTheDatabase() throws Exception {
		my_odbc odbc = new my_odbc(my_odbc_mysTest.CONN);
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_ITEM");
		odbc.my_odbc_do("CREATE TABLE T_ITEM (CODE VARCHAR(6), NAME VARCHAR(10), QTY INT)");
		odbc.my_odbc_do("INSERT INTO T_ITEM VALUES ('A1','苹果',3),('B2','香蕉',5)");
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(request(), () -> {
			my_SearchField s = new my_SearchField();
			s.SetWidth(600);
			s.fill_fld("名称", "NAME", 12);
			s.fill_fld("数量", "QTY", 6);
			s.fill_fld("代码", "CODE", 10, 1);
			s.set_list("CODE", "SELECT CODE,NAME FROM T_ITEM ORDER BY CODE", "CODE,NAME", my_odbc_mysTest.CONN);
			// PICK is a type 12 field whose list comes from SQL. Its markup is expected to carry
			// "NAME=选择;TABLE=T_ITEM;KEY=CODE,NAME" and no "(null)".
			s.fill_fld("选择", "PICK", 10, 12);
			s.funName_OnClientClick("pick");
			s.set_list("PICK", "SELECT CODE,NAME FROM T_ITEM", "CODE,NAME", my_odbc_mysTest.CONN);
			// set_MaxLenth reads column sizes from T_ITEM: NAME gets 10 from VARCHAR(10), while
			// the INT column QTY is expected to get a two-digit length starting with 2 and never
			// 0.
			s.set_MaxLenth("T_ITEM", my_odbc_mysTest.CONN);
			// Loading the B2 row fills NAME with 香蕉 and selects B2 in the CODE list.
			assertEquals(1, s.Load("T_ITEM", "CODE='B2'", my_odbc_mysTest.CONN));
			s.fill_Panel("items");
			s.render(model);
		});
		String html = (String) model.get("items");
		assertTrue(html.contains("value=\"香蕉\"") && html.contains("maxlength=\"10\""), html);
		assertTrue(html.matches("(?s).*id=\"QTY\"[^>]*maxlength=\"2[0-9]\".*"), "numeric columns take typing");
		assertFalse(html.contains("maxlength=\"0\""));
		assertTrue(html.contains("NAME=选择;TABLE=T_ITEM;KEY=CODE,NAME") && !html.contains("(null)"), html);
		assertTrue(html.contains(">苹果</option>") && html.contains("value=\"B2\""));
		assertTrue(Arrays.asList(html.split("<option")).stream().anyMatch(o -> o.contains("selected") && o.contains("B2")));
	}
}
