/*
 * Drives my_Field the way a controller would: define fields with fill_fld, attach lists,
 * relations, tooltips and styles, Load values, then fill_Panel and render into a model. After
 * that, the test reads the postback through the getters and Save. The form helper does all of this
 * inside InRequest.run for a request posted with the given parameters, and it keeps the queued
 * page scripts in the static response field. Other tests cover masking, loading from and listing
 * through a database via my_odbc, and events from buttons and auto-postback drop-downs reaching a
 * Handler through FieldLinkClicked.
 */
package com.AllaLor.ctsTools.WebUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.dbHelper.my_odbc_mysTest;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.web.filter.InRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.ui.ExtendedModelMap;

class my_FieldTest
{
	/**
	 * Used both as the loaded value and to build the expected masked text and Base64 hidden value.
	 */
	static final String CARD = "110101199001011234";

	/**
	 * The parameters are alternating names and values, as in "NAME", "李四".
	 */
	static MockHttpServletRequest request(String... params) {
		return InRequest.post("/field", params);
	}

	/** A controller's form: define the fields, fill them, read a postback, render. */
	static String response;

	/**
	 * Fields are declared first because set_list, set_item_relation and the other setters refer to
	 * them by name. fill_Panel names the model attribute ("field") that receives the HTML. The
	 * templet flag picks render_templet, which the templet test reads back as one model entry per
	 * field name.
	 */
	static my_Field form(ExtendedModelMap model, Handler handler, boolean templet, String... params) throws Exception {
		my_Field[] form = new my_Field[1];
		MockHttpServletRequest request = request(params);
		InRequest.run(request, () -> {
			my_Field f = new my_Field(2);
			f.fill_fld("姓名", "NAME", 20);
			f.fill_fld("性别", "SEX", 10, 2);
			f.fill_fld("爱好", "HOBBY", 20, 3);
			f.fill_fld("类别", "CAT", 10, 1);
			// A label starting with '+' is expected to place the field on the same line, right
			// after the previous one. "#" gives a section heading and "-" gives a line with the
			// fld_hrLineStyle class, as rendersTheFilledForm checks.
			f.fill_fld("+拼音", "PYM", 6);
			f.fill_fld("#基本信息", "", 0);
			f.fill_fld("-", "", 0);
			f.fill_fld("单价", "Price", 8);
			f.fill_fld("数量", "Qty", 8);
			f.fill_fld("金额", "Total", 8);
			// The last argument "*wwww" is a mask: every character but the last four is shown as
			// '*', so 18 characters render as 14 stars followed by 1234. The real value travels in
			// a Base64 hidden field.
			f.fill_fld("证件", "CARD", 20, 0, true, false, "", "*wwww");
			f.fill_fld("&详情", "LINK", 10);
			// The default value includes a time, but the field renders only "2024-01-02", followed
			// by the style set through set_item_style.
			f.fill_fld("日期", "SDATE", 20, 5, true, false, "2024-01-02 03:04:05", "Date");
			f.fill_fld("备注", "MEMO", 40, 10);
			// "V-T" shows the text while keeping the code in a DEPT_hidn hidden field. The posted
			// DEPT_hidn "D2" is what get_item_value and Save return.
			f.fill_fld("部门", "DEPT", 10, 0, true, false, "", "V-T");
			f.set_list("SEX", "男,女");
			f.set_list("HOBBY", new String[] { "0,读书", "1,运动", "2,音乐" });
			LinkedHashMap<String, String> cats = new LinkedHashMap<String, String>();
			cats.put("F", "水果");
			cats.put("V", "蔬菜");
			f.set_list("CAT", cats);
			// Relation on CAT: PYM takes FUN_PYM of NAME, and Total takes Price.VALUE times
			// Qty.VALUE. With 张三, 3 and 4, the render is expected to show "ZS" and "12".
			f.set_item_relation("CAT", "PYM,Total", "FUN_PYM([NAME]),=[Price].VALUE*[Qty].VALUE", "", 0);
			f.set_tooltip("NAME", "请输入姓名");
			f.set_readonly("MEMO");
			f.set_item_style("SDATE", "color:red;");
			f.FieldLinkClicked = handler;
			Map<String, String> values = new HashMap<String, String>();
			values.put("NAME", "张三");
			values.put("SEX", "1");
			// The HOBBY value is a bit mask over the boxes: 5 is binary 101, so the first and
			// third boxes (HOBBY_1, HOBBY_3) are checked and HOBBY_2 is not.
			values.put("HOBBY", "5");
			values.put("CAT", "F");
			values.put("Price", "3");
			values.put("Qty", "4");
			values.put("CARD", CARD);
			f.Load(values);
			f.fill_Panel("field");
			if (templet)
				f.render_templet(model);
			else
				f.render(model);
			form[0] = f;
		});
		// Read after run returns: the queued scripts sit in the request attribute "ctsTools-tag",
		// and the templet test expects this text to be empty.
		response = Functions.atos(request.getAttribute("ctsTools-tag"));
		return form[0];
	}

	@Test
	void rendersTheFilledForm() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		assertEquals(5, form(model, new Handler(), false).get_item_chk("HOBBY"));
		String html = (String) model.get("field");
		assertTrue(html.matches("(?s).*id=\"HOBBY_1\"[^>]*checked.*") && html.matches("(?s).*id=\"HOBBY_3\"[^>]*checked.*")
				&& !html.matches("(?s).*id=\"HOBBY_2\"[^>]*checked.*"), html);
		assertTrue(html.contains("value=\"张三\"") && html.contains("title=\"请输入姓名\""), html);
		assertTrue(html.contains("value=\"ZS\""), "FUN_PYM fills the empty field");
		assertTrue(html.contains("value=\"12\""), "=Price*Qty");
		assertTrue(html.contains("value=\"**************1234\"") && html.contains("value=\"" + Functions.strItem_toBase64(CARD) + "\""));
		assertTrue(html.matches("(?s).*<input id=\"SDATE\"[^>]*value=\"2024-01-02\"[^>]*style=\"width:[0-9]+px;color:red;\".*"), html);
		assertTrue(html.contains("<input id=\"SEX_2\"") && html.contains("<label for=\"SEX_2\">女</label>"));
		assertTrue(html.contains("基本信息") && html.contains("fld_hrLineStyle"));
		// CAT's select must appear exactly once, even though PYM joins onto it with a '+' label.
		assertEquals(1, html.split("<select id=\"CAT\"").length - 1);
		assertTrue(html.matches("(?s).*</select>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"PYM_lbl\"><span>拼音</span></span><input id=\"PYM\".*"), "a + label joins the field before it");
	}

	@Test
	void readsThePostBack() throws Exception {
		Handler handler = new Handler();
		// The masked card text is posted together with the Base64 of the real number in CARD_hidn.
		// __EventSender names LINK's link label, which raises FieldLinkClicked for the '&' field
		// LINK.
		my_Field f = form(new ExtendedModelMap(), handler, false, "NAME", "李四", "SEX", "2", "HOBBY", "0|2", "CAT", "V",
				"CARD", "**************1234", "CARD_hidn", Functions.strItem_toBase64(CARD), "MEMO", "备注", "DEPT", "技术部", "DEPT_hidn", "D2",
				"__EventSender", "LINK_lbllink");
		assertEquals("李四", f.get_item_value("NAME"));
		assertEquals("女", f.get_item_text("SEX"));
		// SEX posted "2" reads back as the text 女 with radio index 1, so the index counts from
		// zero while the posted values start at 1.
		assertEquals(1, f.get_item_radio("SEX"));
		// The posted "0|2" gives boxes 0 and 2, so the mask is 1 + 4 = 5.
		assertEquals(5, f.get_item_chk("HOBBY"));
		assertEquals("蔬菜", f.get_item_text("CAT"));
		assertEquals(CARD, f.get_item_value("CARD"));
		HashMap saved = f.Save();
		assertEquals("李四", saved.get("NAME"));
		assertEquals(CARD, saved.get("CARD"));
		assertEquals("D2", f.get_item_value("DEPT"));
		assertEquals("D2", saved.get("DEPT"));
		// SaveEx, given an extra name, a value and the saved map, is expected to return 1.
		assertEquals(1, f.SaveEx("EXTRA", "x", saved));
		// Exactly one event is raised: field LINK with an empty index.
		assertEquals(Collections.singletonList("field:LINK:"), handler.events);
	}

	@Test
	void templetModeRendersEachFieldAndRunsTheHandler() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		// The handler writes into the sender form. Because the rendered MEMO entry holds the new
		// text, the event must run before render_templet builds its output.
		Handler handler = new Handler() {
			public void myFld_FieldLinkClicked(Object sender, String name, String index, int row, int cell) {
				((my_Field) sender).set_item_value("MEMO", "已点击" + name);
			}
		};
		form(model, handler, true, "NAME", "王五", "__EventSender", "LINK_lbllink");
		assertEquals("", response, "no message box");
		assertTrue(((String) model.get("NAME")).contains("value=\"王五\""));
		assertTrue(((String) model.get("MEMO")).contains("已点击LINK"));
	}

	@Test
	void masksTheMiddleOfAValue() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(request(), () -> {
			my_Field f = new my_Field();
			f.fill_fld("手机", "TEL", 20, 0, true, false, "", "www....wwww*");
			f.fill_fld("卡号", "NO", 20, 0, true, false, "", "*....wwww");
			Map<String, String> values = new HashMap<String, String>();
			values.put("TEL", "13812345678");
			values.put("NO", "1234567890");
			f.Load(values);
			f.fill_Panel("mask");
			f.render(model);
		});
		String html = (String) model.get("mask");
		assertTrue(html.contains("value=\"138****5678\"") && html.contains("value=\"12****7890\""), html);
	}

	@Test
	void loadsAndListsThroughTheDatabase() throws Exception {
		// The tables are dropped and rebuilt on every run through my_odbc on the shared test
		// connection.
		my_odbc odbc = new my_odbc(my_odbc_mysTest.CONN);
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_PERSON");
		odbc.my_odbc_do("CREATE TABLE T_PERSON (ID INT PRIMARY KEY, NAME VARCHAR(12), DEPT VARCHAR(4), AGE INT)");
		odbc.my_odbc_do("INSERT INTO T_PERSON VALUES (1,'赵六','D1',30)");
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_DEPT");
		odbc.my_odbc_do("CREATE TABLE T_DEPT (CODE VARCHAR(4), DEPT VARCHAR(20))");
		odbc.my_odbc_do("INSERT INTO T_DEPT VALUES ('D1','销售部'),('D2','技术部')");
		ExtendedModelMap model = new ExtendedModelMap();
		my_Field[] form = new my_Field[1];
		InRequest.run(request(), () -> {
			my_Field f = new my_Field();
			// A length of 0 lets Load take the size from the column: NAME gets maxlength 12 from
			// VARCHAR(12). The numeric AGE column must not end up with maxlength 0.
			f.fill_fld("姓名", "NAME", 0);
			f.fill_fld("部门", "DEPT", 10, 1, true, false, "", "V-T");
			f.fill_fld("部门2", "DEPT2", 10, 1);
			f.fill_fld("年龄", "AGE", 0);
			// The relation's SQL puts DEPT's loaded value in place of [DEPT].VALUE, so D1 is
			// displayed as 销售部 while the field value stays D1.
			f.set_item_relation("DEPT", "DEPT", "SELECT DEPT FROM T_DEPT WHERE CODE='[DEPT].VALUE'", my_odbc_mysTest.CONN, 0);
			f.set_list("DEPT2", "SELECT CODE,DEPT FROM T_DEPT ORDER BY CODE", "CODE,DEPT", my_odbc_mysTest.CONN);
			// SetReadOnly(true) is expected to mark both the text inputs and the selects as
			// readonly.
			f.SetReadOnly(true);
			// Load by table name and where clause returns 1 for the one matching row.
			assertEquals(1, f.Load("T_PERSON", "ID=1", my_odbc_mysTest.CONN));
			f.fill_Panel("person");
			f.render(model);
			form[0] = f;
		});
		String html = (String) model.get("person");
		assertTrue(html.contains("value=\"赵六\"") && html.contains("maxlength=\"12\""), html);
		assertTrue(html.matches("(?s).*<input id=\"NAME\"[^>]*readonly.*") && html.matches("(?s).*<select id=\"DEPT2\"[^>]*readonly.*"), html);
		assertTrue(html.contains("value=\"销售部\"") && html.contains("value=\"D1\""), "V-T shows the text and keeps the value");
		assertTrue(html.contains(">技术部</option>"));
		assertFalse(html.contains("maxlength=\"0\""), "numeric columns take typing");
		assertEquals("D1", form[0].get_item_value("DEPT"));
	}

	@Test
	void buttonsAndAutoPostBackDropDownsRaiseTheirEvents() throws Exception {
		// Two posts: a click on CODE's button ("CODE_btn"), and the auto-postback drop-down KIND
		// posting "2". Each must raise exactly one event.
		for (String[] post : new String[][] { { "__EventSender", "CODE_btn", "CODE", "x" }, { "__EventSender", "KIND", "KIND", "2" } }) {
			Handler handler = new Handler();
			InRequest.run(request(post), () -> {
				my_Field f = new my_Field();
				// CODE is a type 12 field with a SQL list, and its event index is expected to
				// begin with "NAME=代码;TABLE=T_DEPT;KEY=CODE,DEPT". For KIND, the index is the
				// chosen list entry "2-二".
				f.fill_fld("代码", "CODE", 10, 12);
				f.fill_fld("种类", "KIND", 10, 1);
				f.set_list("KIND", "1-一,2-二");
				f.set_list("CODE", "SELECT CODE,DEPT FROM T_DEPT", "CODE,DEPT", my_odbc_mysTest.CONN);
				f.set_AutoPostBack("KIND", true);
				f.FieldLinkClicked = handler;
				f.fill_Panel("events");
				f.render(new ExtendedModelMap());
			});
			assertEquals(1, handler.events.size());
			assertTrue(handler.events.get(0).startsWith(post[1].equals("KIND") ? "field:KIND:2-二" : "field:CODE:NAME=代码;TABLE=T_DEPT;KEY=CODE,DEPT"), handler.events.get(0));
		}
	}
}
