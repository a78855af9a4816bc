/*
 * Tests drive the web data grid through mock POST requests. Each test defines columns, binds a
 * DataTable or a database table, renders HTML into a Spring model under the grid's name, and then
 * checks the markup along with the values read back through get_cell and the selection calls.
 * Every request carries the same static mock session. The page helper repeats one fixed
 * per-request sequence, and its Handler's events list records which callbacks fired. The last test
 * binds the grid to the MySQL connection that the odbc tests use.
 */
package com.AllaLor.ctsTools.WebUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.dbHelper.my_odbc_mysTest;
import com.AllaLor.web.filter.InRequest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.ui.ExtendedModelMap;

class my_dataGridTest
{
	/**
	 * Builds T_GOODS with rows numbered 1 to rows: ID and TYPE are integer columns and the rest
	 * are varchar. TYPE is i%2+1, so row 1 gets 2 and row 2 gets 1. SDATE appends i as a single
	 * day digit, so the values only have that shape while rows stays below 10.
	 */
	static DataTable goods(int rows) {
		DataTable dt = new DataTable("T_GOODS");
		for (String col : new String[] { "ID", "NAME", "TYPE", "SDATE", "QTY" })
			dt.addColumn(col, col.equals("ID") || col.equals("TYPE") ? Types.INTEGER : Types.VARCHAR);
		for (int i = 1; i <= rows; i++) {
			DataRow row = dt.newRow();
			row.setValue("ID", String.valueOf(i));
			row.setValue("NAME", "N" + i);
			row.setValue("TYPE", String.valueOf(i % 2 + 1));
			row.setValue("SDATE", "2024-01-0" + i + " 03:04:05.0");
			row.setValue("QTY", String.valueOf(i * 10));
			dt.addRow(row);
		}
		return dt;
	}

	/**
	 * One session shared by every request in every test.
	 */
	static final MockHttpSession session = new MockHttpSession();

	/**
	 * Takes alternating name/value pairs, posts them to /grid and attaches the shared session.
	 */
	static MockHttpServletRequest request(String... params) {
		MockHttpServletRequest request = InRequest.post("/grid", params);
		request.setSession(session);
		return request;
	}

	/** What a controller does on each request: define the columns, bind the rows, render. */
	static my_dataGrid[] page(ExtendedModelMap model, Handler handler, DataTable dt, String... params) throws Exception {
		// A one-element array lets the lambda hand the grid back out, because locals captured by a
		// lambda must be effectively final.
		my_dataGrid[] grid = new my_dataGrid[1];
		InRequest.run(request(params), () -> {
			my_dataGrid g = new my_dataGrid();
			g.fill_fld(0, "选", "", 2, 9);
			g.fill_fld(1, "编号", "ID", 4, 10);
			g.fill_fld(2, "名称", "NAME", 10, 8);
			g.fill_fld(3, "类型", "TYPE", 6, 1);
			// Column 4 names NOTE, which goods never creates, and is given width 0.
			g.fill_fld(4, "隐藏", "NOTE", 0);
			g.fill_fld(5, "日期", "SDATE", 12, 5);
			g.fill_fld(6, "数量", "QTY", 6, 7);
			// Maps TYPE codes to items such as 1-甲; the rendered cell shows the whole item, not
			// only the text after the dash.
			g.set_list("TYPE", "1-甲,2-乙");
			// With 3 rows per page, 8 rows make pages of 3, 3 and 2, which is the "[ 1/3 ]"
			// checked below.
			g.SetPageSize(3);
			// The same handler receives both row-fill and link-click callbacks, so one events list
			// records both.
			g.RowDataFilled = handler;
			g.CellLinkClicked = handler;
			// The name "dgv" becomes the model key and also the prefix of posted cell names such
			// as dgv$0$QTY.
			g.fill_header("dgv", dt);
			g.render(model);
			grid[0] = g;
		});
		return grid;
	}

	@Test
	void pagesAndReadsPostbacksOnTheRightRows() throws Exception {
		DataTable dt = goods(8);
		ExtendedModelMap model = new ExtendedModelMap();
		Handler handler = new Handler();
		// First request with no parameters shows page 1. get_cell uses indices relative to the
		// page, so row 0 is ID 1 with QTY 10.
		assertEquals("10", page(model, handler, dt)[0].get_cell(0, "QTY"));
		String html = (String) model.get("dgv");
		assertTrue(html.contains(">N1</a>") && html.contains(">N3</a>") && !html.contains(">N4</a>"));
		// SDATE is stored with a ".0" fraction but renders without it.
		assertTrue(html.contains(">2024-01-01 03:04:05</td>"), "the default date format");
		assertTrue(html.contains(">1-甲</td>") && html.contains(">2-乙</td>"));
		assertTrue(html.contains("[ 1/3 ]") && html.contains("记录数：8"));
		// RowDataFilled fires once for each row on the page, using page-relative indices 0 to 2,
		// and never for rows on other pages.
		assertEquals(Arrays.asList("row:0", "row:1", "row:2"), handler.events);

		model = new ExtendedModelMap();
		// Posts a page change to row 4 together with edited QTY values for page rows 0 to 2. The
		// new page shows rows 4 to 6 with their stored QTY, so 40 appears and 11 does not.
		my_dataGrid second = page(model, new Handler(), dt, "myPager_act_hidn", "myPageChanged", "myPager_newrow_hidn", "4",
				"dgv$0$QTY", "11", "dgv$1$QTY", "21", "dgv$2$QTY", "31")[0];
		html = (String) model.get("dgv");
		assertTrue(html.contains(">N4</a>") && html.contains(">N6</a>") && !html.contains(">N3</a>") && html.contains("[ 2/3 ]"));
		assertTrue(html.contains("value=\"40\"") && !html.contains("value=\"11\""), html);
		assertEquals("40", second.get_cell(0, "QTY"));

		// No paging fields are posted, yet the assertions expect the second page: row 1 has key 5
		// and row 2 is N6. The checkbox dgv_row_1 selects page row 1. The posted dgv$2$QTY value
		// is what get_cell returns. __EventSender and __EventArg "NAME$2$2" raise CellLinkClicked,
		// which is recorded as link:NAME:2:2.
		Handler clicks = new Handler();
		my_dataGrid grid = page(new ExtendedModelMap(), clicks, dt, "dgv_row_1", "on", "dgv$2$QTY", "99",
				"__EventSender", "dgv", "__EventArg", "NAME$2$2")[0];
		assertTrue(grid.isSelected(1) && !grid.isSelected(0));
		assertEquals(Arrays.asList("5"), grid.GetSelectedKey("ID"));
		assertEquals("99", grid.get_cell(2, "QTY"));
		assertEquals("N6", grid.get_cell(2, "NAME"));
		assertTrue(clicks.events.contains("link:NAME:2:2"));
	}

	@Test
	void cellValuesAreShownAsText() throws Exception {
		DataTable dt = goods(1);
		// Puts markup into NAME to check that it is escaped both in the link text and in the title
		// attribute.
		dt.Rows().get(0).setValue("NAME", "<b>N</b>");
		ExtendedModelMap model = new ExtendedModelMap();
		page(model, new Handler(), dt);
		String html = (String) model.get("dgv");
		assertTrue(html.contains(">&lt;b&gt;N&lt;/b&gt;</a>") && html.contains("title=\"&lt;b&gt;N&lt;/b&gt;\"") && !html.contains("<b>"), html);
	}

	@Test
	void coloursSelectsAndSetsCells() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(request(), () -> {
			my_dataGrid g = new my_dataGrid();
			g.fill_fld(0, "选", "", 2, 9);
			g.fill_fld(1, "名称", "NAME", 10);
			g.fill_fld(2, "类型", "TYPE", 6);
			// Rows whose TYPE equals 2 colour only their NAME cell red. goods row 1 has TYPE 2, so
			// N1 turns red while its TYPE cell "2" does not.
			g.set_rows_color("TYPE", "$=2", "red", "NAME");
			// Rows with TYPE 1 start checked; here that is page row 1, whose checkbox is
			// dgc_row_1.
			g.set_rows_selected("TYPE", "$=1");
			// The callback runs for each row as it is filled. It replaces column 1 of row 1 with
			// 改1 and gives row 2 its own background colour.
			g.RowDataFilled = new Handler() {
				public void mydg_RowDataFilled(Object sender, int row) {
					if (row == 1)
						((my_dataGrid) sender).set_cell(row, 1, "改" + row);
					if (row == 2)
						((my_dataGrid) sender).set_rows_color(row, "#ffe0e0");
				}
			};
			g.fill_header("dgc", goods(3));
			g.render(model);
		});
		String html = (String) model.get("dgc");
		// Accepts the red attribute in either position inside the td tag.
		assertTrue(html.contains("bgcolor=\"red\" >N1<") || html.matches("(?s).*<td[^>]*bgcolor=\"red\"[^>]*>N1</td>.*"), html);
		assertFalse(html.matches("(?s).*<td[^>]*bgcolor=\"red\"[^>]*>2</td>.*"));
		assertTrue(html.contains(">改1</td>"));
		assertTrue(html.contains("bgcolor=\"#ffe0e0\""), html);
		assertTrue(html.contains("name=\"dgc_row_1\"") && html.matches("(?s).*name=\"dgc_row_1\"[^>]*checked.*"));
	}

	@Test
	void emptyTableShowsItsMessage() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		InRequest.run(request(), () -> {
			my_dataGrid g = new my_dataGrid();
			g.fill_fld(0, "名称", "NAME", 10);
			// With zero rows and mode 2, the grid renders the no-records message instead of a
			// table.
			g.EmptyDataShowMode(2);
			g.fill_header("dge", goods(0));
			g.render(model);
		});
		assertTrue(((String) model.get("dge")).contains("没有符合条件的记录"));
	}

	@Test
	void exportsAllRowsAndThisPage(@TempDir Path dir) throws Exception {
		// The grid built by an earlier request is reused inside a new request for the export.
		my_dataGrid grid = page(new ExtendedModelMap(), new Handler(), goods(8))[0];
		InRequest.run(request(), () -> {
			// The last argument picks the format: 2 writes all.htm with every row of the table,
			// and 1 writes page.txt with the current page only.
			grid.Output_toExcelFile("货品", dir.resolve("all").toString(), 2);
			grid.Output_toExcelFile_thisPage("本页", dir.resolve("page").toString(), 1);
		});
		String all = new String(Files.readAllBytes(dir.resolve("all.htm")), StandardCharsets.UTF_8);
		// In the HTML export the TYPE column shows the list item 2-乙, not the raw code 2 followed
		// by the date.
		assertTrue(all.contains("<td>N8</td>") && all.contains("<td>2-乙</td>") && !all.contains("<td>2</td><td>2024"));
		String[] lines = new String(Files.readAllBytes(dir.resolve("page.txt")), StandardCharsets.UTF_8).split("\r\n");
		// The text export starts with a UTF-8 BOM, separates fields with tabs and ends rows with
		// CRLF. A header plus 3 page rows gives 4 lines, and only the 名称, 类型 and 日期 columns
		// appear.
		assertEquals(4, lines.length, String.join("/", lines));
		assertEquals("\uFEFF名称\t类型\t日期", lines[0]);
		assertEquals("N1\t2-乙\t2024-01-01 03:04:05", lines[1]);
		assertTrue(lines[3].endsWith("\t2024-01-03 03:04:05"), lines[3]);
	}

	@Test
	void bindsTablesAndSelectsFromTheDatabase() throws Exception {
		my_odbc odbc = new my_odbc(my_odbc_mysTest.CONN);
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_GRID");
		odbc.my_odbc_do("CREATE TABLE T_GRID (ID INT PRIMARY KEY, NAME VARCHAR(20), TYPE INT)");
		odbc.my_odbc_do("DROP TABLE IF EXISTS T_CODE");
		odbc.my_odbc_do("CREATE TABLE T_CODE (CODE VARCHAR(4), TEXT VARCHAR(20))");
		odbc.my_odbc_do("INSERT INTO T_CODE VALUES ('1','一类'),('2','二类')");
		for (int i = 1; i <= 8; i++)
			odbc.my_odbc_addnew("T_GRID", "(ID,NAME,TYPE) VALUES (" + i + ",'G" + i + "'," + (i % 2 + 1) + ")");
		for (String mode : new String[] { "keys", "select", "refresh" }) {
			// An empty parameter set renders the first page; the other set posts a page change to
			// row 4.
			for (String[][] params : new String[][][] { {}, { { "myPager_act_hidn", "myPageChanged" }, { "myPager_newrow_hidn", "4" } } }) {
				ExtendedModelMap model = new ExtendedModelMap();
				// Flattens the two name/value pairs into the varargs shape that request expects.
				String[] flat = params.length == 0 ? new String[0]
						: new String[] { params[0][0], params[0][1], params[1][0], params[1][1] };
				InRequest.run(request(flat), () -> {
					my_dataGrid g = new my_dataGrid();
					g.SetConnStr(my_odbc_mysTest.CONN);
					g.SetTable("T_GRID");
					g.SetPageSize(3);
					g.fill_fld(0, "编号", "ID", 4);
					g.fill_fld(1, "名称", "NAME", 10);
					g.fill_fld(2, "类型", "TYPE", 6, 1);
					if (mode.equals("select")) {
						g.SetSelectStr("SELECT ID,NAME,TYPE FROM T_GRID ORDER BY ID");
						g.fill_header("dg" + mode);
					}
					else
						g.fill_header("dg" + mode, "ID", "TYPE>0 ORDER BY ID");
					if (mode.equals("refresh"))
						g.refresh();
					// This lookup list comes from a query whose CODE and TEXT columns become code
					// and label, so a TYPE of 2 renders as 二类.
					g.set_list("TYPE", "SELECT CODE,TEXT FROM T_CODE", "CODE,TEXT", my_odbc_mysTest.CONN);
					g.render(model);
				});
				String html = (String) model.get("dg" + mode);
				// Page 1 should run from G1 to G3, and the page starting at row 4 should run from
				// G4 to G6.
				String first = params.length == 0 ? "G1" : "G4", last = params.length == 0 ? "G3" : "G6";
				assertTrue(html.contains(">" + first + "</td>") && html.contains(">" + last + "</td>"), mode + html);
				assertFalse(html.contains(params.length == 0 ? ">G4</td>" : ">G3</td>"), mode);
				assertTrue(html.contains(">二类</td>") && html.contains("记录数：8"), mode);
			}
		}
	}
}
