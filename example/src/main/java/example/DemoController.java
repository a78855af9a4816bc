/*
 * Builds the demo page on each request: a toolbar, a search panel, a paged grid over the sample
 * table, an edit form and a file upload, each rendered into the Spring model. One PageEvents
 * object serves all four controls, so their events append to one text that is stored as
 * "gridInfo". The search values choose the grid's filter and the grid's selection chooses the
 * form's row, so the panel is built before the grid and the grid before the form.
 */
package example;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.FileUpload.FileUpload;
import com.AllaLor.ctsTools.WebUI.WebControlEventHandler;
import com.AllaLor.ctsTools.WebUI.my_Field;
import com.AllaLor.ctsTools.WebUI.my_SearchField;
import com.AllaLor.ctsTools.WebUI.my_ToolStrip;
import com.AllaLor.ctsTools.WebUI.my_dataGrid;
import com.AllaLor.ctsTools.myUtility.Functions;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The example page: a grid over a DataTable and an upload. The controls are created per request,
 * render into the model and read the posted fields back.
 */
@Controller
public class DemoController
{
	/**
	 * Builds the sample table anew on each call, so each caller gets its own table. All values are
	 * stored as text: ID runs 1 to 8, TYPE alternates 1 and 2 (i=0 gives 1, i=1 gives 2), and QTY
	 * is ten times the ID.
	 */
	static DataTable goods()
	{
		DataTable dt = new DataTable("T_GOODS");
		dt.addColumn("ID", Types.INTEGER);
		dt.addColumn("NAME", Types.VARCHAR);
		dt.addColumn("TYPE", Types.INTEGER);
		dt.addColumn("SDATE", Types.VARCHAR);
		dt.addColumn("QTY", Types.INTEGER);
		String[] names = { "苹果", "香蕉", "橙子", "葡萄", "西瓜", "桃子", "梨", "芒果" };
		for (int i = 0; i < names.length; i++)
		{
			DataRow row = dt.newRow();
			row.setValue("ID", String.valueOf(i + 1));
			row.setValue("NAME", names[i]);
			row.setValue("TYPE", String.valueOf(i % 2 + 1));
			row.setValue("SDATE", "2024-03-0" + (i + 1) + " 08:30:00");
			row.setValue("QTY", String.valueOf((i + 1) * 10));
			dt.addRow(row);
		}
		return dt;
	}

	/** The page's events, handled per request. */
	static class PageEvents implements WebControlEventHandler
	{
		final StringBuilder info = new StringBuilder();

		public void mydg_RowDataFilled(Object sender, int nRowIndex)
		{
			my_dataGrid grid = (my_dataGrid) sender;
			// Tints the rows whose ID is a multiple of four, which in the sample data are IDs 4
			// and 8; the ID cell must hold an integer or parseInt throws.
			if (Integer.parseInt(grid.get_cell(nRowIndex, "ID")) % 4 == 0)
				grid.set_rows_color(nRowIndex, "#ffe0e0");
		}

		public void mydg_CellLinkClicked(Object sender, String strCellArgs, int RowIndex, int CellIndex)
		{
			info.append("点击了 ").append(((my_dataGrid) sender).get_cell(RowIndex, "NAME")).append("；");
		}

		public void myFld_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex, int RowIndex, int CellIndex)
		{
			info.append("表单事件 ").append(strFieldName).append("；");
		}

		public void mySearch_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex, int RowIndex, int CellIndex)
		{
			info.append("点击了 ").append(strFieldName).append("；");
		}

		public void myToolBar_btnItemClick(Object sender, String btnId, String strIndex, int Row)
		{
			info.append("工具栏 ").append(btnId).append("；");
			((my_ToolStrip) sender).set_item_value("txtNote", "已点击 " + btnId);
			// MsgBox does not write to the response; it appends an alert script to an attribute of
			// the current request through Functions.js_exec.
			if (btnId.equals("btnClear"))
				Functions.MsgBox("已清空");
		}
	}

	@RequestMapping("/")
	public String index(HttpServletRequest request, Model model)
	{
		PageEvents events = new PageEvents();

		// 工具栏: 第一个放入 model, 回发所需的隐藏域随它输出在表单内
		my_ToolStrip toolbar = new my_ToolStrip();
		toolbar.fill_fld("刷新", "btnRefresh");
		toolbar.fill_fld_confirm("清空", "btnClear", "确定清空?");
		toolbar.fill_fld("", "sep1", 0, 3);
		toolbar.fill_fld("备注", "txtNote", 16, 1, "备注:");
		toolbar.btnItemClick = events;
		toolbar.fill_toolStrip("toolStrip");
		toolbar.render(model);

		// 搜索面板: 搜索按钮按所填内容筛选表格
		my_SearchField search = new my_SearchField(2);
		search.SetWidth(800);
		search.fill_fld("名称", "KEYWORD", 12);
		search.fill_fld("类型", "STYPE", 8, 1);
		search.fill_fld_button("搜索", "btnSearch", "", false, new ArrayList<String>(), "left");
		search.set_list("STYPE", "1=水果;2=蔬果;");
		search.FieldLinkClicked = events;
		search.fill_Panel("searchField");
		search.render(model);
		// A keyword takes precedence over the type. Single quotes are removed so the keyword
		// cannot end the quoted literal, and a type of 2 gives TYPE=2, which matches IDs 2, 4, 6
		// and 8.
		String filter = "";
		if (search.get_item_value("KEYWORD").length() > 0)
			filter = "NAME='" + search.get_item_value("KEYWORD").replace("'", "") + "'";
		else if (search.get_item_value("STYPE").length() > 0)
			filter = "TYPE=" + search.get_item_value("STYPE");

		my_dataGrid grid = new my_dataGrid();
		grid.fill_fld(0, "选择", "", 2, 9);
		grid.fill_fld(1, "序号", "ID", 4, 10);
		grid.fill_fld(2, "名称", "NAME", 10, 8);
		grid.fill_fld(3, "类型", "TYPE", 6, 1);
		grid.fill_fld(4, "日期", "SDATE", 12, 5, "yyyy-MM-dd");
		grid.fill_fld(5, "数量", "QTY", 8, 7);
		grid.set_list("TYPE", new String[] { "1,水果", "2,蔬果" });
		grid.SetPageSize(3);
		grid.RowDataFilled = events;
		grid.CellLinkClicked = events;
		grid.fill_header("dataGrid", goods());
		// The header was filled from the full table; only when a filter was built is the grid
		// refilled from a fresh table narrowed by select.
		if (filter.length() > 0)
			grid.refresh(goods().select(filter));
		grid.render(model);
		// Runs after render and reads each row's selection and posted QTY input, whose request
		// name is dataGrid$ plus the row index plus $QTY; a row is reported only when that
		// parameter was posted.
		for (int i = 0; i < grid.RowCount(); i++)
		{
			if (grid.isSelected(i))
				events.info.append("选中 ").append(grid.get_cell(i, "NAME")).append("；");
			if (request.getParameter("dataGrid$" + i + "$QTY") != null)
				events.info.append(grid.get_cell(i, "NAME")).append(" 数量=").append(grid.get_cell(i, "QTY")).append("；");
		}
		// Set again after the form is built, so the final value also holds any messages that the
		// form's events append.
		model.addAttribute("gridInfo", events.info.toString());

		// 编辑表单: 回发时读回所填的值; 表格选中一行时由该行填充
		my_Field field = new my_Field(2);
		field.fill_fld("编号", "ID", 6, 0, false);
		field.fill_fld("名称", "NAME", 12);
		field.fill_fld("类型", "TYPE", 8, 1);
		field.fill_fld("日期", "SDATE", 20, 5, true, false, "", "Date");
		field.fill_fld("&说明", "MEMO", 30, 10);
		field.set_list("TYPE", new String[] { "1,水果", "2,蔬果" });
		field.FieldLinkClicked = events;
		field.fill_Panel("field");
		// A posted save button takes precedence; otherwise the first selected ID, if there is one,
		// picks the row that the form loads from a fresh sample table.
		if (request.getParameter("btnSave") != null)
			model.addAttribute("fieldInfo", "已保存：" + field.Save());
		else if (!grid.GetSelectedKey("ID").isEmpty())
		{
			field.setReload(true);
			field.Load(goods().select("ID=" + grid.GetSelectedKey("ID").get(0)));
		}
		field.render(model);
		model.addAttribute("gridInfo", events.info.toString());

		FileUpload upload = new FileUpload(request);
		// Saves only on a POST carrying a file with a non-empty name. The stored name is the
		// current time in milliseconds plus the upload's extension, in an uploads folder under the
		// container's temp directory.
		if ("POST".equals(request.getMethod()) && upload.HasFile() && upload.getFileName().length() > 0)
		{
			ServletContext context = request.getServletContext();
			File dir = new File((File) context.getAttribute(ServletContext.TEMPDIR), "uploads");
			File target = new File(dir, System.currentTimeMillis() + upload.getExtension());
			if (upload.SaveAs(target.getPath()) == 1)
				model.addAttribute("saved", "已保存 " + upload.getFileName() + " 到 " + target.getPath() + " (" + target.length() + " 字节)");
		}
		return "index";
	}
}
