/*
 * Builds a search form panel as nested HTML tables and publishes the markup to a Spring Model for
 * the page to show. Callers first register fields in display order with the fill_fld overloads or
 * fill_fld_button, then supply option lists, values and attributes through set_list, set_item_*
 * and Load. When the request carries __EventSubmit=true the panel is in postback mode. In that
 * mode fill_Panel copies the submitted values back into the fields, and render turns __EventSender
 * into one FieldLinkClicked call before it builds the HTML. getHtml lays out the fields with
 * buildRows and position, which move a pixel cursor across the configured width and count the rows
 * used. The values map holds the field values that get_item_value reads and Save returns.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.DateTime.DateTime;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.dbHelper.DbaseType;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.myCache.my_Cache;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.web.filter.HttpContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.web.util.HtmlUtils;

/**
 * 自定义搜索面板控件
 */
public class my_SearchField {
	/**
	 * Model attribute name that render stores the HTML under; fill_Panel sets it. buildRows also
	 * uses it to make ids for unnamed header rows.
	 */
	private String panelName = null;
	/**
	 * Current field values keyed by field name. fill_Panel, set_item_value and set_item_text
	 * (checkbox case) write to it, and Load(Map) and setDataTable replace it. Save casts it to
	 * HashMap, so a replacement map must be a HashMap when Save is called.
	 */
	private Map<String, String> values;
	/**
	 * Gate read through IsReload; set_item_value, set_item_text and Load do nothing while it is
	 * false.
	 */
	private boolean reload = false;
	/**
	 * Panel-wide lock: while true, set_readonly leaves every field's enable flag unchanged.
	 */
	private boolean readOnly = false;
	// 前台按扭事件调用函数
	private String clickFunction = "";
	// 变量-字段计数器
	private int fieldCount;
	/**
	 * Maps a field name to its position in fields. fill_fld ignores a name already present,
	 * unnamed fields are not indexed, and extra button names of a button bar map to the bar's own
	 * position.
	 */
	private Map<String, Integer> fieldIndex;
	/**
	 * Field definitions in registration order, which is also render order. Its size always equals
	 * fieldCount because the only two methods that add to it also increment the counter.
	 */
	private List<myControl> fields;
	/**
	 * Inner table that buildRows appends rows to. Only init creates it, so rows collect here until
	 * init runs again.
	 */
	private HtmlTable table;
	// 变量-布局相关
	private int spacing = 20;
	/**
	 * Panel width in pixels, set by SetWidth. getHtml raises it to at least labelWidth+spacing+50,
	 * and init resets it to 0, so set it again after Clear.
	 */
	private int width = 0;
	private int labelWidth = 80;// html元素 label的初始宽度
	/**
	 * Label width for columns after the first. If it is 0 or less, getHtml copies labelWidth into
	 * it.
	 */
	private int labelWidth2 = 0;
	/**
	 * Pixel height estimate, written by getHtml from the number of layout rows.
	 */
	private int height;
	private String labelAlign = "right";// html元素 label所在td的对齐方式
	/**
	 * Pixels per character, used to turn field widths and text lengths into pixels.
	 */
	private int charWidth = 8;
	private int rowHeight = 21;
	/**
	 * Number of label/control column pairs. init keeps it between 1 and 5, and getHtml lowers it
	 * to 2 for narrow panels.
	 */
	private int columns = 0;
	// 全局变量-事件
	private boolean postBack = false;
	/**
	 * Request captured in init. fill_Panel and render read its parameter map.
	 */
	private HttpServletRequest request = null;
	/**
	 * Handler that render calls with the sender name, parameters, index or key, and type of the
	 * field that raised a postback. Event detection is skipped while it is null.
	 */
	public WebControlEventHandler FieldLinkClicked = null;// 点击链接按扭事件

	/**
	 * Definition of one field. buildRows turns it into a label cell plus a control cell.
	 */
	private class myControl {
		public String Fld_des = "";
		public String Fld_name = "";
		public int Fld_width = 0;
		/**
		 * Value for the maxlength attribute. fill_fld starts it at the display width, and
		 * set_MaxLenth overrides it.
		 */
		public int Fld_length;
		public boolean Fld_enable;
		public boolean Fld_visible;
		public boolean Fld_newline;
		/**
		 * Type code switched on by buildRows: 0 text box, 12 text box plus button, 1 drop-down, 11
		 * drop-down plus button, 2 radio group, 3 checkbox group, 5 date/time, 7 raw HTML, 10 text
		 * area, 20 button bar. fill_fld stores -1 for separators and headers.
		 */
		public int Fld_type = 0;
		/**
		 * Current display value. For checkbox groups it is a decimal bitmask of the checked keys,
		 * and for type 7 it is the HTML itself.
		 */
		public String Fld_default;
		public String Fld_format;
		public String Fld_remark;// 备注
		/**
		 * Text passed to the client click function and used as event parameters for button types.
		 * set_list builds it for types 11 and 12.
		 */
		public String Fld_btn11_12_parms = null;
		public String Fld_toolTip = "";
		public String Fld_regex = "";// 输入校验公式
		public String Fld_prompt = "";
		public String Fld_margin;// margin属性
		/**
		 * Options as key to label. For a button bar it holds button name to button HTML.
		 */
		public LinkedHashMap<String, String> Fld_data = null;
		public String Fld_style;

		public myControl() {
			this.Fld_default = "";
			this.Fld_btn11_12_parms = null;
			this.Fld_margin = "0";
			this.Fld_enable = true;
			this.Fld_visible = true;
			this.Fld_data = new LinkedHashMap<String, String>();
			this.Fld_style = "";
		}
	}

	/// <summary>
	/// 事件请求队列
	/// </summary>
	private EventQueue pendingEvent = null;

	/// <summary>
	/// 构造函数
	/// </summary>
	public my_SearchField() {
		init(1);
	}

	/// <summary>
	/// 构造函数
	/// </summary>
	public my_SearchField(int cols) {
		// A column count outside 1..5 falls back to one column in init.
		init(cols);

	}

	/// <summary>
	/// 初始编码
	/// </summary>
	private void init(int cols) {
		// Resets every piece of per-panel state. Clear relies on this, so values, width and
		// labelWidth return to their starting values.
		fields = new ArrayList<myControl>();
		fieldIndex = new HashMap<String, Integer>();
		fieldCount = 0;
		width = 0;
		labelWidth = 80;

		// Keeps columns between 1 and 5, because position only lays out up to five columns.
		if (cols <= 0 || cols >= 6)
			this.columns = 1;
		else
			this.columns = cols;
		values = new HashMap<String, String>();

		// Fresh inner table with no cell padding or spacing. buildRows adds rows to it later.
		table = new HtmlTable();
		table.CellPadding = 0;
		table.CellSpacing = 0;

		this.panelName = "";
		// Postback mode is on only when the current request's __EventSubmit parameter equals
		// "true". With no request it stays off.
		request = HttpContext.Request();
		if (request != null && "true".equals(Functions.atos(request.getParameter("__EventSubmit"))))
			postBack = true;

	}

	/**
	 * Empties the panel but keeps the column count, drops the event handler and sets reload, so
	 * values set after Clear are applied even during a postback.
	 */
	public void Clear() {
		init(this.columns);
		FieldLinkClicked = null;
		this.setReload(true);
	}

	/// <summary>
	/// 绑定数据源,读取回传的控件值
	/// </summary>
	public void fill_Panel(String plField) {
		// Stores the model attribute name first, because render uses it even when there is no
		// postback.
		this.panelName = plField;

		if (postBack) {
			String sKey;
			String sVal = "";
			String[] strVal = { "" };
			// Each parameter can have several values; checkbox groups submit one value per checked
			// box.
			Map<String, String[]> ps = request.getParameterMap();
			// Walks the fields in registration order and rebuilds values and Fld_default from what
			// the browser sent.
			for (myControl mtr : this.fields) {
				myControl mc = mtr;
				if (mc == null)
					continue;

				// 获得控件的上传值
				sKey = mc.Fld_name;
				sVal = "";
				strVal = new String[] { "" };
				// A submitted field takes its first value. Raw HTML fields are escaped so the text
				// shows instead of being run as markup.
				if (ps.containsKey(sKey)) {
					strVal = ps.get(sKey);
					sVal = strVal[0];
					if (mc.Fld_type == 7)
						sVal = HtmlUtils.htmlEscape(sVal); // HTML项目的回传值按文本显示
					this.values.put(sKey, sVal);
				} else if (!mc.Fld_enable || mc.Fld_type == 7) {
					// 浏览器不回传的项目(只读、HTML)保持原状
					this.values.put(sKey, mc.Fld_default);
					// Existing comment covers the kept value. An enabled field that the browser
					// did not send falls through with an empty value, so an unchecked checkbox
					// group is cleared.
					continue;
				}

				// Checkbox values are joined with commas so set_item_value can build the mask. For
				// example, posted "1" and "3" become "1,3", which gives mask 2|8=10 and replaces
				// the plain value stored above.
				if (mc.Fld_type == 3) {
					for (int i = 1; i < strVal.length; i++) {
						sVal += "," + strVal[i];
					}
					// Passing true applies the value even when the reload flag is off during the
					// postback.
					this.set_item_value(sKey, sVal, true);
				} else
					this.set_item_value(sKey, sVal, true);
			}
		}
	}

	/// <summary>
	/// 绘制控件
	/// </summary>
	public int render(Model model) {

		// Event detection needs both a postback and an attached handler. Otherwise pendingEvent
		// stays null and only HTML is produced.
		if (postBack) {
			if (this.FieldLinkClicked != null) {
				int idx;
				myControl mc;
				int nType;
				Map<String, String[]> ps = request.getParameterMap();

				// Scans every parameter and stops at the first one that identifies an event. A
				// parameter that matches nothing is skipped.
				for (Map.Entry<String, String[]> mtr : ps.entrySet()) {
					String sKey = mtr.getKey().toString();
					String sVal = mtr.getValue()[0];

					// __EventSender holds the id of the element that raised the event. It can be a
					// field name, name_btn, name_lbllink or a button name of a bar.
					if ("__EventSender".equals(sKey)) {
						sVal = mtr.getValue()[0];// 发出事件的项目id

						// 去掉'_btn'或'_lbllink'后缀得到字段名
						String sID = sVal.replace("_btn", "").replace("_lbllink", "");
						idx = get_idx(sID);
						if (idx < 0)
							continue;

						mc = this.fields.get(idx);
						if (mc == null)
							continue;
						nType = mc.Fld_type;

						// A "&" link label was clicked; the event carries the field's current
						// value.
						if (sVal.equals(mc.Fld_name + "_lbllink")) {
							this.pendingEvent = new EventQueue(mc.Fld_name, mc.Fld_default, idx, nType);
							break;
						} else if ((nType == 11 || nType == 12 || nType == 16 || nType == 8)
								&& sVal.equals(mc.Fld_name + "_btn")) {
							// Side button of a button-capable field; the event carries the
							// parameter string set up by set_list.
							this.pendingEvent = new EventQueue(mc.Fld_name, mc.Fld_btn11_12_parms, idx, nType);
							break;
						} else if ((nType == 1 || nType == 11) && ps.containsKey(mc.Fld_name)) {
							// A drop-down raised the event. nparms is the selected key as a
							// number, and the loop stops even when the key is not in the options.
							sVal = ps.get(mc.Fld_name)[0];

							if (mc.Fld_data.containsKey(sVal))
								this.pendingEvent = new EventQueue(mc.Fld_name, mc.Fld_data.get(sVal),
										Functions.atoi(sVal), nType);
							break;
						} else if (nType == 7 || nType == 20) {
							// Raw HTML or button bar: either the field itself, or one of its
							// buttons found as a key in Fld_data.
							if (sVal.equals(mc.Fld_name)) {
								this.pendingEvent = new EventQueue(mc.Fld_name, mc.Fld_default, idx, nType);
								break;
							} else if (mc.Fld_data.containsKey(sVal)) {
								this.pendingEvent = new EventQueue(sVal, "", idx, nType);
								break;
							}
						}
						// Sender matched no rule for its field, so scanning continues.
						continue;
					} else if (!this.fieldIndex.containsKey(sKey))
						continue;

					// 匹配参数为名称的控件
					idx = get_idx(sKey);
					// Besides __EventSender, a parameter named after a raw HTML or button bar
					// field also counts as that field's event.
					if (idx < 0)
						continue;

					mc = this.fields.get(idx);
					if (mc == null)
						continue;
					nType = mc.Fld_type;
					if (nType == 7 || nType == 20) {
						this.pendingEvent = new EventQueue(sKey, sVal, idx, nType);
						break;
					}
				}
			}
		}

		// Reload is switched on before the handler runs, so the handler's set_item_* calls take
		// effect even though the request is a postback.
		if (pendingEvent != null) {
			this.setReload(true);// 属性-可否装载数据，点击事件不更新其他数据
			FieldLinkClicked.mySearch_FieldLinkClicked(this, pendingEvent.name, pendingEvent.parms, pendingEvent.nparms,
					pendingEvent.ntype);
		}

		// HTML is built after the handler so that any changes the handler makes show up in the
		// output.
		String sHtml = this.getHtml();
		model.addAttribute(panelName, sHtml);

		int nRet = 1;
		// Resource level 5 is requested only when the markup contains "popUpCalendar" after its
		// first character; otherwise it is 1. The method itself always returns 1.
		if (sHtml.indexOf("popUpCalendar") > 0)
			nRet = 5;

		my_PageUtil.setWebResources(model, nRet);
		return 1;
	}

	/** 创建并返回HTML表格字符串 */
	public String getHtml() {
		// Title row text; it stays empty, so the first row of the framing table is blank.
		String sText = "";
		HtmlTable table;
		HtmlTableRow row;
		HtmlTableCell cellLabel;
		HtmlTableCell cellRegion;

		// Labels in the second and later columns default to the first column's label width.
		if (labelWidth2 <= 0)
			labelWidth2 = labelWidth;

		// Keeps at least 50 pixels for controls. For example, with labelWidth 80, spacing 20 and
		// width 0, the width becomes 150.
		if (width - labelWidth - spacing < 50)
			width = labelWidth + spacing + 50;
		// Panels narrower than 810 pixels get at most two columns. The change is stored in columns
		// and lasts for later calls.
		if (width < 810 && columns > 2)
			columns = 2;// 小于810强制为2列

		// Fills this.table and returns the rows used, so it must run before the inner table is
		// serialised below.
		int nRow = this.buildRows();

		// 创建最外层table
		table = new HtmlTable();
		// Outermost table: one full-width row with a single left-aligned cell.
		table.CellPadding = 0;
		table.CellSpacing = 0;
		table.Width = "100%";
		table.Border = 0;

		row = new HtmlTableRow();
		cellRegion = new HtmlTableCell();
		cellRegion.Align = "left";

		// Inner layout table that buildRows filled.
		this.table.Border = 0;
		this.table.Width = "100%";
		this.table.Border = 0;
		this.table.setAttribute("class", "sech_EditTableStyle");

		// 增加区域标题及边框
		HtmlTable table2 = new HtmlTable();
		// Framing table: a title row, then a body row holding the inner table's markup.
		table2.Width = "100%";
		table2.Align = "center";
		table2.Border = 0;
		table2.CellPadding = 0;
		table2.CellSpacing = 0;
		table2.setAttribute("class", "sech_BodyTableStyle");

		HtmlTableRow row2 = new HtmlTableRow();

		cellLabel = new HtmlTableCell();
		cellLabel.InnerHtml = sText;
		row2.add(cellLabel);
		table2.add(row2);

		row2 = new HtmlTableRow();
		HtmlTableCell cellBody = new HtmlTableCell();
		cellBody.setControl(this.table.toString());
		row2.add(cellBody);

		table2.add(row2);

		cellRegion.setControl(table2.toString());
		row.add(cellRegion);

		table.add(row);

		// Row count times row height plus 50. For example, 3 rows at 21 pixels give a height of
		// 113.
		height = 50 + rowHeight * nRow;
		return table.toString();
	}

	/// <summary>
	/// 添加不同的控件,返回占用的行数
	/// </summary>
	private int buildRows() {
		// Kept outside the loop so the catch block can report which field failed.
		int idx = -1;
		// NewLine counts layout rows, nCol is the column pair reached in the current row, and
		// NewPos is the pixel cursor within the row.
		int NewLine = 0;// 已占用的行数
		int nCol = 0;// 当前行已占用的列数
		int NewPos = 0;// 在当前行的像素位置
		int wid_label = 100;// label所占宽度
		// Counts cells in the current row that have not been added to the table yet; a positive
		// count decides whether a last partial row is added.
		int cellCount = 0;// 当前行尚未输出的单元格数
		HtmlTableRow row;
		// col is the label cell. col2 is the control cell, and it stays alive across iterations so
		// a "+" label or an attached control can append to the previous field's cell.
		HtmlTableCell col = null;// label单元格
		HtmlTableCell col2 = new HtmlTableCell();// 控件单元格

		String des = "";
		String name = "";
		// This local width is the field's width in characters. The panel width is always read as
		// this.width.
		int width = 8;// ==0,隐藏
		int length = 0;
		int type = 0;
		String format;
		String strHtml;
		String remark;// 备注
		String toolTip;// 添加提示
		boolean enable;// 是否可编辑
		String sValue;
		LinkedHashMap<String, String> data;
		String margin;

		// Each column is a label cell plus a control cell, so the row spans twice the column
		// count.
		int cols = columns * 2;
		boolean bLabelAlone = false;// label是否单独占用一个单元格

		if (cols <= 0)
			cols = 10;

		// One attribute map reused for every element; it is cleared before each new element.
		LinkedHashMap<String, String> ht_atrr = new LinkedHashMap<String, String>();
		String title = "";

		try {
			// 创建block单元占满表格宽度的一行，适应不同的浏览器
			row = new HtmlTableRow();
			// A header row of th pairs fixes column widths: the first label column uses
			// labelWidth, the rest use labelWidth2.
			for (int i = 0; i < columns; i++) {
				col = new HtmlTableCell("th");
				col.setAttribute("scope", "col");
				if (i == 0)
					col.setAttribute("style", "width:" + this.labelWidth + "px;");
				else
					col.setAttribute("style", "width:" + this.labelWidth2 + "px;");

				col2 = new HtmlTableCell("th");
				col2.setAttribute("scope", "col");
				row.add(col);
				row.add(col2);
			}
			table.add(row);

			// 确定列宽度
			int bHaveHide = 0;
			// Only the first row's worth of fields is checked. If one of them has width 0, a
			// zero-height row of empty cells is added to keep the column structure.
			for (int i = 0; i < columns; i++) {
				if (i < fieldCount && fields.get(i).Fld_width == 0) {
					bHaveHide = 1;
					break;
				}
			}
			if (bHaveHide == 1) {
				row = new HtmlTableRow();
				row.Height = "0px";
				for (int i = 0; i < columns; i++) {
					row.add(new HtmlTableCell());
					row.add(new HtmlTableCell());
				}
				table.add(row);
			}

			col = new HtmlTableCell();
			col2 = new HtmlTableCell();
			row = new HtmlTableRow();
			// Main pass: each field decides whether to start a row, adds its label and control,
			// advances the cursor, then decides whether the row ends after it.
			for (int pos = 0; pos < fieldCount; pos++) {
				idx = pos;

				myControl mc = fields.get(idx);
				if (mc == null)
					continue;

				des = mc.Fld_des;// 字段描述
				name = mc.Fld_name;// 字段名
				width = mc.Fld_width;// 字段宽度
				length = mc.Fld_length;
				type = mc.Fld_type;
				format = mc.Fld_format;
				remark = mc.Fld_remark;// 备注
				toolTip = mc.Fld_toolTip;// 提示
				enable = mc.Fld_enable;
				sValue = mc.Fld_default;
				// A raw HTML field with no content produces no cell and does not move the cursor.
				if (type == 7 && sValue.length() <= 0)
					continue;
				data = mc.Fld_data;
				margin = mc.Fld_margin;

				// position returns nRet 1 for a field that starts a new row and 0 for one that
				// continues the current row, together with the updated row count and cursor.
				pmPos pos2 = position(idx, NewLine, NewPos);
				int nRet = pos2.nRet;
				NewLine = pos2.nNewLine;
				NewPos = pos2.nNewPos;

				// A new row resets the column count. The row gets id "tr"+name when the name is
				// plain letters, digits, '_', '-' or spaces.
				if (nRet == 1) {
					nCol = 0;
					row = new HtmlTableRow();
					if (Regex.IsMatch(name, "^[A-Za-z\\d_\\-\\x20]+$"))
						row.ID = "tr" + name;
					else if (des.startsWith("-") || des.startsWith("#") || name.startsWith("#")) {
						// Unnamed headers and separators are named panelName_index and registered
						// in fieldIndex so they can still be looked up.
						if (myString.IsNullOrEmpty(name)) {
							name = this.panelName + "_" + idx;
							fieldIndex.put(name, idx);
						}

						row.ID = "tr" + name;
					}
				} else
					nCol++;

				col = new HtmlTableCell();
				col.Align = labelAlign;
				// Radio, checkbox and text-area labels get the extra top class because their
				// controls can span several lines.
				if (type == 2 || type == 3 || type == 10)
					col.setAttribute("class", "sech_LabelStyle sech_LabelStyle_top");
				else
					col.setAttribute("class", "sech_LabelStyle");

				bLabelAlone = true;
				// "-" description: a horizontal rule spanning all cells. The cursor moves to a new
				// line first if the row was already in use.
				if (des.startsWith("-")) {
					if (NewPos > 0) {
						NewPos = 0;
						NewLine++;
					}

					// 分割线
					col.setAttribute("class", "sech_hrLineStyle");
					col.ColSpan = cols;

					row.add(col);
					table.add(row);
					continue;
				} else if (des.startsWith("#")) {
					// 增加区域标题
					col.Align = "left";
					// "#" description: region title across the full row. A bare "#" gives an empty
					// spacer; any other text is wrapped in a sech_RegionStyle div, used as-is if
					// it already contains a span.
					if (NewPos > 0) {
						NewPos = 0;
						NewLine++;
					}

					if (des.equals("#"))// 分隔用
						col.InnerHtml = "&nbsp;";
					else {
						if (!Regex.IsMatch(des, "<span[^>]+>", Regex.RegexOptions.IgnoreCase))
							strHtml = WebControl.getLabel("", des.substring(1), null);
						else
							strHtml = des.substring(1);

						strHtml = WebControl.getHtmlTag(name, strHtml, "class=\"sech_RegionStyle\"", "div");
						col.removeAttribute("class");
						col.setControl(strHtml);
					}
					col.ColSpan = cols;

					row.add(col);
					table.add(row);
					continue;
				} else if (des.startsWith("_")) {
					// "_" description: an empty placeholder that fills one column slot. For
					// example, with width 900 and 3 columns the cursor moves 299 pixels.
					NewPos += this.width / this.columns - 1;// 虚拟控件占用一个Cell位置
					row.add(new HtmlTableCell());

					col2 = new HtmlTableCell();
					row.add(col2);
					cellCount++;
					// 行末时加入表格
					if (idx >= fieldCount - 1 || nCol + 1 >= columns || this.position(idx + 1, 0, NewPos).nRet == 1) {
						// The placeholder row closes at the last field, when columns are used up,
						// or when the next field would start a new row.
						table.add(row);
						cellCount = 0;
					}
					continue;
				}

				// "&" description: the label is a link whose href posts back name_lbllink, which
				// render turns into an event.
				if (des.startsWith("&")) {
					// 链接按扭
					des = des.substring(1);
					ht_atrr.clear();

					if (clickFunction.length() > 0) {
						// When clickFunction is set, its return value decides whether the browser
						// follows the href.
						title = myString.Format("return {0}('{1}','',{2})", clickFunction, name, 0);
						ht_atrr.put("onclick", title);
					}
					strHtml = myString.Format("javascript:myField.doPostBack('{0}_lbllink','')", name);
					ht_atrr.put("href", strHtml);
					ht_atrr.put("style", "color:blue;text-decoration:none;");

					strHtml = WebControl.getHtmlTag(name + "_lbllink", des, ht_atrr, "a");
					col.setControl(strHtml);
					row.add(col);

					cellCount++;
				} else if (type != 20)// 按钮字段无label
				{
					// Every field except a button bar gets a label.
					strHtml = des;

					// "+" description: when position keeps the field on the same row, the label is
					// appended inside the previous control cell and takes no new column.
					if (des.startsWith("+")) {
						des = des.substring(1);

						// 挂在前一控件之后
						strHtml = "<span>" + des + "</span>";

						if (nRet == 0)
							bLabelAlone = false;
						if (nCol > 0)
							nCol--;
					}

					String sLabel = strHtml;
					// An empty description still adds a label cell, but with no text.
					if (des.equals(""))
						sLabel = "";

					if (bLabelAlone) {
						col.setControl(sLabel);
						row.add(col);

						cellCount++;
					} else {
						// Attached labels are indented by five non-breaking spaces inside the
						// previous control cell.
						strHtml = WebControl.getHtmlTag(name + "_lbl", strHtml, "", "span");
						strHtml = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + strHtml;// 向右移5个空格

						col2.setControl(strHtml);// 标签接在前一控件的单元格内
					}
				}

				// Cursor advance for the label. An attached label uses its text length times
				// charWidth plus 20. A separate label uses the column's label width plus spacing,
				// e.g. 80+20=100 in the first column, and only when it has text.
				if (bLabelAlone == false)
					NewPos += strLen(des) * charWidth + 20;
				else {
					switch (nCol) {
					case 0:
						wid_label = labelWidth + spacing;
						break;
					default:
						wid_label = labelWidth2 + spacing;
						break;
					}
					if (des.length() > 0)
						NewPos += wid_label;
				}

				// A name starting with "#" makes a note row: the remark fills the rest of the row
				// and the row ends. For example, with 2 columns (4 cells) and nCol 0, the span is
				// 3.
				if (name.startsWith("#")) {
					// 添加空行,用于提示信息
					des = name.substring(1);

					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}
					col2.setAttribute("class", "sech_ItemStyle");
					col2.InnerHtml = remark;
					col2.ColSpan = cols - 1 - nCol * 2;

					row.add(col2);
					table.add(row);
					continue;
				} else if (name.equals("")) {
					continue;
				}

				ht_atrr.clear();
				switch (type) {
				// Text box (0) and text box with side button (12).
				case 0:
				case 12: {
					String strType = "text";
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}

					if (enable) {
						ht_atrr.put("class", "sech_TextBoxStyle");
						strHtml = mc.Fld_prompt;
						String strRegex = mc.Fld_regex;
						// Client-side checking is wired only when both a prompt and a regex were
						// set through set_validator.
						if (strHtml.length() > 0 && strRegex.length() > 0) {
							ht_atrr.put("placeholder", strHtml);
							ht_atrr.put("onblur",
									myString.Format("myField.text_check_valid(this,'{0}','{1}');", strRegex, strHtml));
						}
						if (toolTip.length() > 0)
							ht_atrr.put("title", toolTip);
					} else {
						ht_atrr.put("class", "sech_TextBoxStyle_disable");
						ht_atrr.put("readonly", "readonly");
					}

					if (format.equals("password"))
						strType = "password";

					// A field too wide for one line becomes a text area. For example, with
					// this.width 600, a label slot of 100 and charWidth 8, any width of 62
					// characters or more switches.
					if (this.width > 0 && width >= (this.width - wid_label) / charWidth) {
						// 一行排不下时改用多行文本
						strType = "textarea";

						// Rows follow from the ratio: with the numbers above, width 130 gives
						// 130/62=2 rows and a height of 42 pixels, and the extra row is added to
						// NewLine.
						int nRows = width / ((this.width - wid_label) / charWidth);// 由字符长度知占用行数
						if (nRows < 2)
							nRows = 2;
						// The text-area width leaves room for the side button; for example,
						// 600-100-23-15 gives 462 pixels.
						if (type == 12)
							ht_atrr.put("style",
									myString.Format("width:{0};height:{1};",
											Functions.atos(this.width - wid_label - 23 - 15) + "px",
											Functions.atos(nRows * rowHeight) + "px"));
						else
							ht_atrr.put("style", myString.Format("width:{0};height:{1};", "100%",
									Functions.atos(nRows * rowHeight) + "px"));

						if (nRows > 0)
							nRows--;
						NewLine += nRows;
					} else {
						// Single-line width in pixels; for example, 20 characters at 8 pixels give
						// 160, or 133 when 27 pixels are taken off for a side button.
						int wid = width * charWidth;
						if (type == 12 && wid > 27)
							wid = wid - 27;
						ht_atrr.put("style", myString.Format("width:{0}px;", Functions.atos(wid)));
					}
					// Custom style goes after the computed width, so its declarations come later
					// in the style attribute.
					if (mc.Fld_style.length() > 0)
						ht_atrr.put("style", ht_atrr.get("style") + mc.Fld_style);

					ht_atrr.put("maxlength", Functions.atos(length));
					NewPos += width * charWidth;
					if (strType.equals("textarea"))
						strHtml = WebControl.getTextArea(name, sValue, ht_atrr);
					else
						strHtml = WebControl.getTextBox(name, sValue, ht_atrr, strType);

					col2.setControl(strHtml);
					// The "…" button calls the client function with the field parameters and posts
					// back name_btn only when that call returns true.
					if (type == 12) {
						ht_atrr.clear();

						if (!enable)
							ht_atrr.put("readonly", "readonly");
						ht_atrr.put("class", "sech_btnTextBoxStyle");

						if (clickFunction.length() > 0) {
							title = myString.Format("if({0}('{1}','{2}',{3}))", clickFunction, name,
									mc.Fld_btn11_12_parms, type);
							ht_atrr.put("onclick", title + myString.Format("myField.doPostBack('{0}_btn','')",
									name));
						}

						// Reserves 50 pixels of the cursor for the side button.
						NewPos += 50;
						strHtml = "…";
						strHtml = WebControl.getButton(name + "_btn", strHtml, ht_atrr, "button");
						col2.setControl(strHtml);
					}

					break;
				}
				// Drop-down (1) and drop-down with side button (11).
				case 1:
				case 11: {
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}

					if (enable)
						ht_atrr.put("class", "sech_CboBoxStyle");
					else {
						ht_atrr.put("class", "sech_CboBoxStyle_disable");
						ht_atrr.put("readonly", "readonly");
					}

					// A drop-down wider than the space left is trimmed; for example,
					// (600-100-40)/8 gives 57 characters.
					if (width >= (this.width - wid_label) / charWidth)
						width = (this.width - wid_label - 40) / charWidth;

					int wid = width * charWidth;
					if (type == 11 && wid > 27)
						wid = wid - 27;
					ht_atrr.put("style", "width:" + Functions.atos(wid) + "px;");
					NewPos += width * charWidth;

					// Changing the selection only calls the client function with the chosen value;
					// no postback is wired here.
					if (clickFunction.length() > 0) {
						ht_atrr.put("onchange", myString.Format("{0}('{1}',{2},{3});", clickFunction, name,
								"this.value", 1));
					}

					strHtml = WebControl.getDropDown(name, sValue, ht_atrr, mc.Fld_data);
					col2.setControl(strHtml);

					if (type == 11) {
						ht_atrr.clear();
						if (!enable)
							ht_atrr.put("readonly", "readonly");
						ht_atrr.put("class", "sech_btnTextBoxStyle");

						if (clickFunction.length() > 0) {
							title = myString.Format("if({0}('{1}','{2}',{3}))", clickFunction, name,
									mc.Fld_btn11_12_parms, type);
							ht_atrr.put("onclick", title + myString.Format("myField.doPostBack('{0}_btn','')",
									name));
						}

						NewPos += 50;

						strHtml = "…";
						strHtml = WebControl.getButton(name + "_btn", strHtml, ht_atrr, "button");
						col2.setControl(strHtml);
					}
					break;
				}
				// Radio group: every option is as wide as the longest label plus 4 characters, and
				// Fld_width grows to match.
				case 2: {
					int wid_radio = 0;
					int spacWidth = 5;

					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}

					if (data.size() > 0) {
						for (String val : data.values()) {
							int n = strLen(val) + 4;
							if (n > width)
								width = n;
						}

						// Option ids are numbered name_1, name_2 and so on. The option whose key
						// equals the current value is checked.
						int nIdx = 1;
						for (Map.Entry<String, String> Enu : data.entrySet()) {
							String key = Enu.getKey();
							String val = Enu.getValue();
							ht_atrr.clear();
							ht_atrr.put("class", "sech_RadioStyle");
							ht_atrr.put("style",
									String.format("display:inline-block;width:%spx;", Integer.valueOf(width * charWidth)));
							String cid = name + "_" + nIdx;
							String checked;
							if (sValue.equals(key))
								checked = "checked=\"checked\" ";
							else
								checked = "";
							if (!enable)
								checked += " disabled=\"disabled\"";
							strHtml = WebControl.getRadioButton(cid, name, key, val, checked, ht_atrr);

							// A label containing a <br> tag also breaks the line after its button.
							if (Regex.IsMatch(val, "<br[\\x20]*[/]*>"))
								strHtml += "<br />";

							col2.setControl(strHtml);
							wid_radio += width * charWidth + spacWidth;
							nIdx++;
						}
						// Options that overflow the control area add rows. For example, 3 options
						// of 10 characters take 3*(80+5)=255 pixels; against 200 available that
						// adds 255/200=1 row.
						if (this.width > 0 && wid_radio >= this.width - wid_label)
							NewLine += wid_radio / (this.width - wid_label);

						NewPos += wid_radio;
					}
					break;
				}
				// Checkbox group: every option is as wide as the longest label plus 3 characters.
				case 3: {
					int wid_chk = 0;
					int spacWidth = 5;

					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}
					if (data.size() > 0) {
						for (String val : data.values()) {
							int n = strLen(val) + 3;
							if (n > width)
								width = n;
						}

						// The value is read as a bitmask and each option key is a bit number. For
						// example, mask 10 checks keys 1 and 3.
						long value = Functions.atol(sValue);// 值等于掩码
						int nIdx = 0;
						for (Map.Entry<String, String> Enu : data.entrySet()) {
							String key = Enu.getKey();
							String val = Enu.getValue();
							int bit = Functions.atoi(key);
							ht_atrr.clear();
							ht_atrr.put("class", "sech_CheckStyle");
							ht_atrr.put("style",
									String.format("display:inline-block;width:%spx;", Integer.valueOf(width * charWidth)));
							String cid = name + "_" + (nIdx + 1);
							String checked;
							if ((value & 1L << bit) > 0L)
								checked = "checked=\"checked\" ";
							else
								checked = "";
							if (!enable)
								checked += " disabled=\"disabled\"";

							strHtml = WebControl.getCheckButton(cid, name, key, val, checked, ht_atrr);

							if (Regex.IsMatch(val, "<br[\\x20]*[/]*>"))
								strHtml += "<br />";

							col2.setControl(strHtml);
							wid_chk += width * charWidth + spacWidth;
							nIdx++;
						}

						if (this.width > 0 && wid_chk >= this.width - wid_label)
							NewLine += wid_chk / (this.width - wid_label);

						NewPos += wid_chk;
					}
					break;
				}
				// Date/time box: "Date" or an empty format shows a date only, "Time" or "T" a time
				// only, "DateTime" both with at least 25 characters of width, and any other text
				// is used as the pattern itself.
				case 5: {
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}

					String sFormat;
					if (format.length() <= 0)
						sFormat = "yyyy-MM-dd";
					else if (format.equals("Date"))
						sFormat = "yyyy-MM-dd";
					else if (format.equals("Time") || format.equals("T"))
						sFormat = "HH:mm:ss";
					else if (format.equals("DateTime")) {
						sFormat = "yyyy-MM-dd HH:mm:ss";
						if (width < 25)
							width = 25;
					} else
						sFormat = format;

					String sDate = DateTime.Format(sValue, sFormat);
					if (enable) {
						ht_atrr.put("class", "fld_TextBoxStyle");
						if (toolTip.length() > 0)
							ht_atrr.put("title", toolTip);
					} else {
						ht_atrr.put("class", "fld_TextBoxStyle_disable");
						ht_atrr.put("readonly", "readonly");
					}

					int wid = width * charWidth;
					ht_atrr.put("style", myString.Format("width:{0}px;", Functions.atos(wid)));
					if (mc.Fld_style.length() > 0)
						ht_atrr.put("style", ht_atrr.get("style") + mc.Fld_style);

					NewPos += wid;

					// The value is formatted with the resolved pattern, but the picker receives
					// the format as stored on the field.
					strHtml = WebControl.getDateTimePicker(name, sDate, ht_atrr, format);
					col2.setControl(strHtml);
					break;
				}
				// Raw HTML: the stored value is inserted into the cell as markup.
				case 7:
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}
					NewPos += width * charWidth;

					if (sValue.length() > 0)
						col2.setControl(sValue);
					break;
				// Text area: the same width test as a text box decides the height in rows. A
				// narrow one keeps its pixel width.
				case 10: {
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = "left";
					}

					if (enable) {
						ht_atrr.put("class", "sech_TextBoxStyle");

						strHtml = mc.Fld_prompt;
						String strRegex = mc.Fld_regex;
						if (strHtml.length() > 0 && strRegex.length() > 0) {
							ht_atrr.put("placeholder", strHtml);
							ht_atrr.put("onblur",
									myString.Format("myField.text_check_valid(this,'{0}','{1}');", strRegex, strHtml));
						}

						if (toolTip.length() > 0)
							ht_atrr.put("title", toolTip);
					} else {
						ht_atrr.put("class", "sech_TextBoxStyle_disable");
						ht_atrr.put("readonly", "readonly");
					}

					if (this.width > 0 && width >= (this.width - wid_label) / charWidth) {
						int nRows = width / ((this.width - wid_label) / charWidth);// 由字符长度知占用行数
						if (nRows < 2)
							nRows = 2;
						ht_atrr.put("style", myString.Format("width:100%;height:{0}px;",
								Functions.atos(nRows * rowHeight)));
						if (nRows > 0)
							nRows--;
						NewLine += nRows;
					} else {
						int wid = width * charWidth;
						ht_atrr.put("style", myString.Format("width:{0}px;", Functions.atos(wid)));
					}
					if (mc.Fld_style.length() > 0)
						ht_atrr.put("style", ht_atrr.get("style") + mc.Fld_style);

					ht_atrr.put("maxlength", Functions.atos(length));

					strHtml = WebControl.getTextArea(name, sValue, ht_atrr);
					col2.setControl(strHtml);

					// Moves the cursor far to the right so position starts the next field on a new
					// row in panels narrower than this value.
					NewPos = 2000;
					break;
				}
				// Button bar: the buttons are written one after another into a cell aligned by
				// Fld_format, with no label.
				case 20: {
					int wid_bar = 0;
					if (bLabelAlone == true) {
						col2 = new HtmlTableCell();
						col2.Align = format;
					}
					// The margin becomes a spacer before the buttons when aligned left, or after
					// them when aligned right.
					if (!myString.IsNullOrEmpty(margin) && format.equals("left"))
						col2.setControl(myString
								.Format("<span style=\"display:inline-block;width:{0};\" ></span>", margin));

					for (Map.Entry<String, String> enumerator : data.entrySet()) {
						col2.setControl(enumerator.getValue());
						col2.setControl("&nbsp;&nbsp;&nbsp;");

						// Width estimate of 8 pixels per character of the button name plus 5; for
						// example, a 5-character name adds 45.
						wid_bar += (strLen(enumerator.getKey()) << 3) + 5;
					}

					if (!myString.IsNullOrEmpty(margin) && format.equals("right"))
						col2.setControl(myString
								.Format("<span style=\"display:inline-block;width:{0};\" ></span>", margin));

					NewPos += wid_bar;
					break;
				}
				// Any other type code raises a message box; the control cell is still placed
				// below.
				default:
					Functions.MsgBox(myString.Format("填充控件时，控件<{0},{1},{2},>类型不正确！", des, name,
							Integer.valueOf(type)));
					break;
				}

				// A remark goes after the control, on a new line when field width plus remark
				// length reach the space left. For example, (600-80)/8 gives 65, and 60+8=68
				// breaks.
				if (remark != "") {
					strHtml = width + strLen(remark) >= (this.width - labelWidth) / charWidth ? "<br />" : "&nbsp;";
					col2.setControl(strHtml);

					strHtml = WebControl.getHtmlTag(name, remark, "style=\"color:DarkOrange;\"", "span");
					col2.setControl(strHtml);
					NewPos += strLen(remark) * charWidth;
				}

				// 判断下一个控件是否需要换行
				boolean chkIdx = false;
				boolean bEndRow = false;

				// The row ends at the last field, or when columns are used up and the next field
				// is not a "+" continuation, or when position says the next field starts a new
				// row.
				if (idx >= fieldCount - 1)
					chkIdx = true;
				else if (nCol + 1 >= columns && !fields.get(idx + 1).Fld_des.startsWith("+"))// "+"紧随字段除外
					chkIdx = true;
				else {
					pmPos pmpos = this.position(idx + 1, 0, NewPos);
					chkIdx = pmpos.nRet == 1;
				}

				if (chkIdx == true) {
					if (type == 20) {
						// The closing control cell spans the rest of the row; a button bar, having
						// no label, spans one cell more. For example, with 6 cells and nCol 1, the
						// span is 3, or 4 for a bar.
						col2.ColSpan = cols - nCol * 2;
					} else
						col2.ColSpan = cols - 1 - nCol * 2;
					cellCount = 0;
					bEndRow = true;
				} else {
					// A control wider than a column slot spans extra columns. For example, with
					// width 900 and 3 columns a slot is 300; 40 characters give (320+100)/300=1,
					// so the span is 3 and nCol moves on by one.
					int wid_col = labelWidth2 + spacing;
					if (nCol == 0)
						wid_col = labelWidth + spacing;
					int nSpan = (width * charWidth + wid_col) / (this.width / this.columns);// 按长度计算跨列数
					if (nSpan > 0) {
						col2.ColSpan = nSpan * 2 + 1;
						nCol += nSpan;
					}
				}

				// 宽度为0或非显示时,不显示
				if (width == 0 || mc.Fld_visible == false) {
					// Width 0 or a hidden field keeps its cells in the table but hides them, so
					// column counting is unchanged.
					col.setStyle("display", "none");
					col2.setStyle("display", "none");
				}

				if (enable)
					col2.setAttribute("class", "sech_ItemStyle");
				else
					col2.setAttribute("class", "sech_ItemStyle_rdonly");
				// Attached labels already wrote into the previous control cell, so col2 is added
				// only for fields with their own label.
				if (bLabelAlone)
					row.add(col2);
				if (bEndRow == true) {
					table.add(row);
					continue;
				}
				// The row stays open for the next field; after the loop an open row with pending
				// cells is added.
				cellCount++;
			}

			// 循环生成所有控件完毕
			if (cellCount > 0)
				table.add(row);
		} catch (Exception ex) {
			// Any exception stops the layout with a message box naming the field being processed.
			// Rows added so far stay, and the rows counted so far are returned.
			String sMsg = "my_SearchField.fill_Panel() fail,Reson:" + ex.getMessage();

			if (idx >= 0 && idx < fieldCount) {
				myControl mc = fields.get(idx);
				sMsg = String.format("my_SearchField.fill_Panel() fail,Idx=%s,Name=%s,Desp=%s,Type=%s \nReson:%s", idx,
						mc.Fld_name, mc.Fld_des, mc.Fld_type, ex.getMessage());
			}
			Functions.MsgBox(sMsg);
		}

		// Rows used; getHtml turns this into height.
		return NewLine;
	}

	/// <summary>
	/// 计算字段的排列位置
	/// </summary>
	private pmPos position(int pos/* 字段位置 */, int NewLine /* 已占用的行数 */, int NewPos/* 在当前行的位置 */) {
		// Default answer: start a row, with the row count and cursor passed through unchanged.
		pmPos re = new pmPos();
		re.nRet = 1;
		re.nNewLine = NewLine;
		re.nNewPos = NewPos;
		// The first field, or any field when the cursor is at the start of a row, opens a row
		// without adding to the row count.
		if (pos <= 0 || NewPos == 0)
			return re;// 只将前一个位置参数传回

		if (pos > this.fieldCount) {
			re.nRet = -1;
			return re;
		}

		// Looks at the field being placed, not the one just drawn.
		myControl mc = fields.get(pos);
		String des = mc.Fld_des;
		String name = mc.Fld_name;
		int type = mc.Fld_type;
		int width = mc.Fld_width;
		// Width -1 means a full-width field; for example, 800/8-1 gives 99 characters.
		if (width == -1)
			width = this.width / charWidth - 1;
		boolean newline = mc.Fld_newline;
		int width_ctr = width * this.charWidth;
		// Radio and checkbox widths are not counted here, because buildRows adds their rows
		// itself.
		if (type == 2)
			width_ctr = 0;
		else if (type == 3)
			width_ctr = 0;
		// Space needed for the label: labelWidth2 plus one and a half spacings, e.g. 80+20+10=110,
		// or only the spacing when there is no description.
		int labWidth = labelWidth2 + spacing + spacing / 2;
		if (des.length() <= 0)
			labWidth = spacing;

		// Separators, region headers and note rows always take their own row.
		if (des.startsWith("-") || des.startsWith("#") || name.startsWith("#")) {
			re.nNewLine++;// 独立一行，新组
			re.nNewPos = 0;
			re.nRet = 1;
		} else {
			// A "+" field stays on the row unless its control plus label text exceeds what is left
			// or it forces a new line; the cursor is returned unchanged.
			if (des.startsWith("+")) {
				re.nRet = 0;
				if ((width_ctr + strLen(des) * charWidth + 20) > this.width - NewPos || newline == true) {
					re.nNewLine++;// 独立一行
					re.nNewPos = 0;
					re.nRet = 1;
				}
				return re;
			}

			int nRet = 0;
			int myPixel = -1;
			// The other fields are placed by column count, and each placed field moves the cursor
			// to the next column boundary.
			switch (this.columns) {
			case 0:
				if (newline == false) {
					myPixel = NewPos + spacing;
					break;
				}
			default:
				nRet = 1;
				NewLine++;
				myPixel = 0;
				break;
			case 1:
				nRet = 1;
				NewLine++;
				myPixel = 0;
				break;
			case 2:
				// Two columns: the field moves to the second half unless it is wider than half,
				// forces a new line, or the cursor is already past the middle. For example, width
				// 800, 30 characters give 240+110=350, which fits, and the cursor goes to 400.
				if ((width_ctr + labWidth > this.width / 2) || newline == true || NewPos > this.width / 2) {
					nRet = 1;
					NewLine++;
					myPixel = 0;
				} else
					myPixel = this.width / 2;
				break;
			case 3:
				// Three to five columns: the space left is measured from the next slot boundary.
				// For example, width 900 gives slots of 300; with the cursor at 250 the boundary
				// is 300, so 600 pixels remain and a field that fits moves the cursor to 300.
				int p = this.width / 3;
				if ((width_ctr + labWidth) > this.width - (NewPos / p + 1) * p || newline == true) {
					nRet = 1;
					NewLine++;
					myPixel = 0;
				} else {
					if (NewPos < p)
						myPixel = this.width / 3;
					else
						myPixel = (p << 1);
				}
				break;
			case 4:
				p = this.width / 4;
				if ((width_ctr + labWidth) > this.width - (NewPos / p + 1) * p || newline == true) {
					nRet = 1;
					NewLine++;
					myPixel = 0;
				} else {
					if (NewPos < p)
						myPixel = this.width / 4;
					else if (NewPos < p << 1)
						myPixel = (p << 1);
					else
						myPixel = (p * 3);
				}
				break;
			case 5:
				p = this.width / 5;
				if ((width_ctr + labWidth) > this.width - (NewPos / p + 1) * p || newline == true) {
					nRet = 1;
					NewLine++;
					myPixel = 0;
				} else {
					if (NewPos < p)
						myPixel = this.width / 5;
					else if (NewPos < p << 1)
						myPixel = (p << 1);
					else if (NewPos < p * 3)
						myPixel = (p * 3);
					else
						myPixel = (p << 2);
				}
				break;
			}

			// Boundaries are stored one pixel lower, e.g. 300 becomes 299. That keeps NewPos/p in
			// the next call inside the slot just reached.
			if (myPixel > 0)
				myPixel--;// Pixel从0到n,需减1

			re.nRet = nRet;
			re.nNewLine = NewLine;
			re.nNewPos = myPixel;
		}

		return re;
	}

	/// <summary>
	/// 加载每个字段
	/// </summary>
	/// <param name="strdes">字段描述</param>
	/// <param name="strname">字段名</param>
	/// <param name="width">字段宽度</param>
	/// strAttribute为字段属性,格式:KEY=value;KEY=value;
	public void fill_fld(String strdes, String strname, int width, String strAttribute) {
		// Attribute text must be a run of KEY=value; pairs each ending in ';', e.g.
		// "TYPE=1;ENABLE=0;". Otherwise the whole text is taken as the remark of a plain enabled
		// text box.
		if (Regex.IsMatch(strAttribute, "^([A-Za-z\\d_]+=[^;]*;)+$")) {
			int type = 0;
			// Max length defaults to the display width unless LEN is given.
			int len = width;
			int enable = 1;
			int newline = 0;
			String default_value = "";
			String format = "";
			String remark = "";

			int idx;
			String key;
			String value;
			String[] str = strAttribute.split(";");
			for (int i = 0; i < str.length; i++) {
				idx = str[i].indexOf('=');
				if (idx <= 0)
					continue;

				key = str[i].substring(0, idx);
				value = str[i].substring(idx + 1);
				// Unknown keys are ignored. DEFAULT, FORMAT and REM are passed through
				// Functions.strItem_Decode; the numeric keys are parsed with Functions.atoi.
				switch (key) {
				case "TYPE":
					type = Functions.atoi(value);
					break;
				case "LEN":
					len = Functions.atoi(value);
					break;
				case "ENABLE":
					enable = Functions.atoi(value);
					break;
				case "NEWLINE":
					newline = Functions.atoi(value);
					break;
				case "DEFAULT":
					default_value = Functions.strItem_Decode(value);
					break;
				case "FORMAT":
					format = Functions.strItem_Decode(value);
					break;
				case "REM":
					remark = Functions.strItem_Decode(value);
					break;
				}
			}

			// ENABLE and NEWLINE count as true only when they equal 1.
			this.fill_fld(strdes, strname, width, type, enable == 1, newline == 1, default_value, format, remark);

			// Runs after the field is added, because set_MaxLenth looks the field up by name.
			if (len > 0)
				set_MaxLenth(strname, len);
		} else
			this.fill_fld(strdes, strname, width, 0, true, false, "", "", strAttribute);
	}

	/**
	 * The shorter overloads default to a text box, enabled, no forced new line, and empty default,
	 * format and remark.
	 */
	public void fill_fld(String strdes, String strname, int width) {
		fill_fld(strdes, strname, width, 0, true, false, "", "", "");
	}

	public void fill_fld(String strdes, String strname, int width, int type) {
		fill_fld(strdes, strname, width, type, true, false, "", "", "");
	}

	public void fill_fld(String strdes, String strname, int width, int type, String remark) {
		fill_fld(strdes, strname, width, type, true, false, "", "", remark);
	}

	public void fill_fld(String strdes, String strname, int width, int type, boolean enable) {
		fill_fld(strdes, strname, width, type, enable, false, "", "", "");
	}

	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline) {
		fill_fld(strdes, strname, width, type, enable, newline, "", "", "");
	}

	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline,
			String default_value) {
		fill_fld(strdes, strname, width, type, enable, newline, default_value, "", "");
	}

	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline,
			String default_value, String format) {
		fill_fld(strdes, strname, width, type, enable, newline, default_value, format, "");
	}

	/// <summary>
	/// 加载字段,所有参数的完整接口
	/// </summary>
	/// <param name="strdes"></param>
	/// <param name="strname"></param>
	/// <param name="width"></param>
	/// <param name="type"></param>
	/// <param name="enable"></param>
	/// <param name="newline"></param>
	/// <param name="default_value"></param>
	/// <param name="format"></param>
	/// <param name="remark"></param>
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline,
			String default_value, String format, String remark) {
		int idx = -1;

		// Only these type codes are accepted. Any other code shows a message box and adds nothing.
		if (type != 0 && type != 1 && type != 2 && type != 3 && type != 5 && type != 6 && type != 7 && type != 8
				&& type != 10 && type != 11 && type != 12 && type != 16) {
			Functions.MsgBox(
					myString.Format("填充控件时，控件<{0},{1},{2},>类型不正确！", strdes, strname, Integer.valueOf(type)));
			return;
		}

		// A name already registered is ignored without notice, so the first definition wins.
		if (fieldIndex.containsKey(strname)) {
			return;
		}

		idx = this.fieldCount;

		// Separators and headers get type -1. A "#name" note with no remark uses the text after
		// '#' as its remark.
		if (strdes.startsWith("-") || strdes.startsWith("#") || strname.startsWith("#")) {
			type = -1;
			if (myString.IsNullOrEmpty(remark) && strname.startsWith("#"))
				remark = strname.substring(1);
		}
		// A leading backslash is removed and forces the field onto a new line; for example,
		// "\Code" is shown as "Code".
		if (strdes.startsWith("\\")) {
			strdes = strdes.substring(1);
			newline = true;
		}

		// Date/time fields with no default start at the current date and time.
		if (type == 5) {
			if (default_value.length() <= 0)
				default_value = DateTime.NowString("yyyy-MM-dd HH:mm:ss");
		} else if (type == 1 && format.equals("V-T")) {
			// A drop-down with format "V-T" becomes a text box; Load then assigns its value with
			// set_item_value instead of set_item_text.
			type = 0;
		}

		myControl con = new myControl();
		con.Fld_des = strdes;
		con.Fld_name = strname;
		con.Fld_width = width;
		// Width 0 hides the field; buildRows still lays out its cells, hidden.
		if (width == 0)
			con.Fld_visible = false;

		con.Fld_length = width;// 长度默认与显示宽度相等，后期可通过另一方法改变
		con.Fld_enable = enable;
		con.Fld_newline = newline;
		con.Fld_type = type;// 字段类型
		con.Fld_format = format;
		con.Fld_default = Functions.atos(default_value);
		con.Fld_remark = remark;

		this.fields.add(con);

		// Unnamed fields are stored but not indexed, so several of them can exist.
		if (!myString.IsNullOrEmpty(strname))
			fieldIndex.put(strname, idx);
		if (type == -1)
			this.fieldCount++;
		else
			this.fieldCount++;
	}

	/// <summary>
	/// 获取下标索引
	/// </summary>
	/// <param name="fld_name"></param>
	/// <returns></returns>
	public int get_idx(String fld_name) {
		// Returns the field's position, or -1 when the name is not registered.
		int pos = -1;
		if (fieldIndex.containsKey(fld_name)) {
			pos = fieldIndex.get(fld_name);
		}
		if (pos < 0)
			pos = -1;
		return pos;
	}

	/// <summary>
	/// 判断指定的fld_name是否存在
	/// </summary>
	public boolean isExist(String fld_name) {
		boolean bExist = false;
		if (fieldIndex.containsKey(fld_name))
			bExist = true;
		return bExist;
	}

	/// <summary>
	/// 填充下拉框
	/// 支持 key-desc,... 、 KEY=desc; 及逗号分隔的列表三种格式
	/// </summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value"></param>
	public void set_list(String fld_name, String fld_value) {
		// An empty list leaves the field's options unchanged.
		if (myString.IsEmpty(fld_value))
			return;

		String[] str;
		LinkedHashMap<String, String> ht = new LinkedHashMap<String, String>();
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		int type = this.fields.get(idx).Fld_type;

		String key;
		String value;
		int i;
		// "key-desc" form needs at least two comma-separated items, each starting with digits and
		// '-'. The key is cut at the '-', while the label keeps the whole item, e.g. "1-Open".
		if (Regex.IsMatch(fld_value, "^(" + "\\d+[-].*,)+\\d+[-].*$")) {
			// 数据源为 key-desc 格式
			str = fld_value.split(",");
			for (i = 0; i < str.length; i++) {
				value = str[i];
				key = Functions.Substring(str[i], "", "-");
				// An item with nothing after its '-' gets an empty label.
				if (Regex.IsMatch(value, "^\\d+[-]$"))
					value = "";
				ht.put(key, value);
			}
		} else if (Regex.IsMatch(fld_value, "^([A-Za-z\\d_]+=[^;]*;)+$")) {
			// 数据源为 KEY=desc; 格式
			int idx1;
			// KEY=desc; form: each pair becomes one option, in the order given.
			str = fld_value.split(";");
			for (i = 0; i < str.length; i++) {
				idx1 = str[i].indexOf('=');
				if (idx1 > 0)
					ht.put(str[i].substring(0, idx1), str[i].substring(idx1 + 1));
			}
		} else {
			// Plain comma list: keys are positions, starting at 1 for radio groups and at 0
			// otherwise. For example, "A,B" gives {1:A,2:B} for a radio group, else {0:A,1:B}.
			str = fld_value.split(",");
			for (i = 0; i < str.length; i++) {

				if (type == 2)// 单选按钮从1开始编号
					key = String.valueOf(i + 1);
				else
					key = String.valueOf(i);

				value = str[i];
				ht.put(key, value);
			}
		}

		// setItems also applies "(1)" default markers for radio and checkbox groups.
		setItems(fld_name, ht);
	}

	/// <summary>
	/// 字符串数组,每项格式为 key,desc
	/// </summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value"></param>
	public void set_list(String fld_name, String[] fld_value) {
		LinkedHashMap<String, String> ht = new LinkedHashMap<String, String>();

		String key;
		String[] str;
		for (int i = 0; i < fld_value.length; i++) {
			// Each item is "key,desc"; items with fewer than two parts are skipped, and parts
			// after the second are ignored.
			str = fld_value[i].split(",");
			if (str.length < 2)
				continue;

			key = str[0];
			ht.put(key, str[1]);
		}

		setItems(fld_name, ht);
	}

	/**
	 * The caller's map is used directly as the option list.
	 */
	public void set_list(String fld_name, LinkedHashMap<String, String> ht_cbobox) {
		setItems(fld_name, ht_cbobox);
	}

	/// <Summary>
	/// 填充下拉框,对应实体表
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="strSelect">查询语句或列表字符串</param>
	public void set_list(String fld_name, String strSelect, String strKey, String strConn) {
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;

		DataTable dt;
		myControl mc = this.fields.get(idx);
		int type = mc.Fld_type;
		// Text boxes and text areas take no option list.
		if (type == 0 || type == 10) {
			return;
		}

		// The trimmed, upper-cased text is what is tested, cached under and queried.
		String sSQL = strSelect.toUpperCase().trim();
		if (sSQL.startsWith("SELECT ")) {
			// Without explicit key columns they come from the select list: "SELECT ID AS K, NAME
			// AS V FROM T" gives "K,V", and "SELECT ID,NAME FROM T" gives "ID,NAME".
			if (myString.IsNullOrEmpty(strKey)) {
				String sCols = Functions.Substring(sSQL, "SELECT", "FROM").trim();
				if (!sCols.equals("*")) {
					if (Regex.IsMatch(sCols, "\\s+AS\\s+\\w+")) {
						String[] str = sCols.split(",");
						String sKeys = "";
						for (int i = 0; i < str.length; i++) {
							if (sKeys.length() > 0)
								sKeys += ",";

							if (Regex.IsMatch(str[i], "\\s+AS\\s+\\w+"))
								sKeys += Functions.Substring(str[i], " AS ", null).trim();
							else
								sKeys += str[i];
						}

						strKey = sKeys;
					} else
						strKey = sCols;
				}
			}

			// Query results are cached under a hash of the SQL plus the connection string. A cache
			// miss queries the database and stores the table with Setex for 10*60.
			my_Cache cache = new my_Cache();
			String hcCode = myString.HashCode(sSQL + strConn);
			dt = cache.Get(hcCode, null);
			if (dt == null) {
				my_odbc db = new my_odbc(strConn);
				pmList pm = db.my_odbc_find(sSQL, 0);
				db.my_odbc_disconnect();
				dt = pm.dtRet;

				cache.Setex(hcCode, dt, 10 * 60);
			}

			String valCol;
			String keyCol;
			LinkedHashMap<String, String> ht = null;
			String[] str = strKey.split(",");
			// One key column serves as both key and label; with two or more, the first is the key
			// and the second the label.
			if (str.length == 1) {
				keyCol = str[0];
				valCol = str[0];
			} else if (str.length > 1) {
				keyCol = str[0];
				valCol = str[1];
			} else
				return;

			ht = new LinkedHashMap<String, String>();
			for (DataRow row : dt.Rows()) {
				ht.put(Functions.drCols_strValue(row, keyCol), Functions.drCols_strValue(row, valCol));
			}

			setItems(fld_name, ht);// 设置枚举
		} else
			set_list(fld_name, strSelect);

		// Button-capable fields get a parameter string built from the query: TABLE is the first
		// word after FROM and FILTER is everything after WHERE. For example, "... FROM DEPT WHERE
		// A=1" gives TABLE=DEPT and FILTER=A=1.
		if (type == 11 || type == 12) {
			int idx2, idx3;
			String sTable;

			// Without a FROM after the first character there is nothing to describe, so no
			// parameter string is set.
			if ((idx2 = sSQL.indexOf("FROM", 0)) <= 0)
				return;

			sTable = sSQL.substring(idx2 + 4).trim();
			if ((idx3 = sTable.indexOf(" ", 0)) > 0)
				sTable = sTable.substring(0, idx3);

			String sFlt = "";
			if ((idx2 = sSQL.indexOf("WHERE", 0)) > 0)
				sFlt = sSQL.substring(idx2 + 5).trim();

			mc.Fld_btn11_12_parms = myString.Format("NAME={0};TABLE={1};KEY={2};FILTER={3};SQL={4}", mc.Fld_des,
					sTable, strKey, sFlt, strSelect);
		}
	}

	// 填充下拉框,值中带"(1)"的项设为默认选中
	private void setItems(String fldName, LinkedHashMap<String, String> ht) {
		int idx = get_idx(fldName);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		int type = mc.Fld_type;
		// Drop-downs keep their labels unchanged, "(1)" included.
		mc.Fld_data = ht;
		if (type != 1 && type != 11) {
			String key, val;
			if (type == 2) {
				String pos = "";
				for (Map.Entry<String, String> Enu : ht.entrySet()) {
					key = Enu.getKey();
					val = Enu.getValue();
					// Radio groups: a label containing "(1)" after its first character loses the
					// marker and its key becomes the default; the last such label wins.
					if (val.indexOf("(1)") > 0) {
						Enu.setValue(val.replace("(1)", "")); // 去掉(1)字样
						pos = key;
					}
				}

				mc.Fld_data = ht;
				if (pos.length() > 0)
					mc.Fld_default = pos;
			}

			else if (type == 3) {
				// Checkbox groups: each marked key sets its bit. For example, marked keys 0 and 2
				// give 1|4=5, so the default becomes "5".
				long value = 0;
				for (Map.Entry<String, String> Enu : ht.entrySet()) {
					key = Enu.getKey();
					val = Enu.getValue();
					if (val.indexOf("(1)") > 0) {
						Enu.setValue(val.replace("(1)", "")); // 去掉(1)字样
						value |= 1 << Functions.atoi(key);
					}
				}

				mc.Fld_data = ht;
				if (value > 0)
					mc.Fld_default = String.valueOf(value);
			}
		}
	}

	/// <summary>
	/// 设置控件ID为只读
	/// </summary>
	/// <param name="fld_name"></param>
	public void set_readonly(String fld_name) {
		set_readonly(fld_name, true);
	}

	/// <summary>
	/// 设置字段只读,控件属性ReadOnly为true时不修改
	/// </summary>
	/// <param name="fld_name"></param>
	/// <param name="bReadOnly"></param>
	public void set_readonly(String fld_name, boolean bReadOnly) {
		// The panel-wide read-only setting blocks any change made through this method.
		if (this.readOnly) {
			return;
		}

		// The flag is inverted because the field stores "enabled", not "read-only".
		bReadOnly = !bReadOnly;
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		mc.Fld_enable = bReadOnly;
	}

	/// <summary>
	/// 设置控件最大长度
	/// </summary>
	/// <param name="fld_name">控件id</param>
	/// <param name="length">长度值</param>
	public void set_MaxLenth(String fld_name, int length) {
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		mc.Fld_length = length;
	}

	/// <Summary>
	/// 根据数据表结构设置控件最大长度
	/// </Summary>
	public void set_MaxLenth(String strTable, String strConn) {
		my_odbc db = new my_odbc(strConn);
		DataTable dt;

		String Fd_name = "col_name";
		String Fd_type = "col_typename";
		String Fd_len = "col_len";
		// Column names of the table-info result depend on the database type; other types use the
		// col_* names.
		if (db.DB_Type == DbaseType.mysql || db.DB_Type == DbaseType.sqlite) {
			Fd_name = "COLUMN_NAME";
			Fd_type = "DATA_TYPE";
			Fd_len = "CHARACTER_MAXIMUM_LENGTH";
		} else if (db.DB_Type == DbaseType.oracle) {
			Fd_name = "COLUMN_NAME";
			Fd_type = "DATA_TYPE";
			Fd_len = "Data_Length";
		}

		dt = db.my_odbc_get_table_info(strTable);
		db.my_odbc_disconnect();

		String key;
		String val;
		int len;
		if (dt.Rows().Count() > 0) {
			for (DataRow row : dt.Rows()) {
				key = Functions.drCols_strValue(row, Fd_name);
				val = Functions.drCols_strValue(row, Fd_type);
				len = Functions.drCols_nValue(row, Fd_len);

				// Only columns that match a registered field name are used.
				if (isExist(key)) {
					// Non-character columns get a derived length: 20 for dates; for other types
					// the length (or numeric precision when the length is not positive) times two
					// and a half. For example, precision 10 gives 20+5=25.
					if (!Regex.IsMatch(val, "char|nchar|varchar|nvarchar|varchar2", Regex.RegexOptions.IgnoreCase)) {
						if (Regex.IsMatch(val, "date|datetime", Regex.RegexOptions.IgnoreCase))
							len = 20;
						else {
							// 数据库有其它的各种类型; 数值列无字符长度, 取数值精度
							if (len <= 0)
								len = Functions.drCols_nValue(row, "NUMERIC_PRECISION");
							len = (len << 1) + len / 2;
						}
					}
					this.set_MaxLenth(key, len);
				}
			}
		}
	}

	// <summary>
	// 批量设置最大长度
	// </summary>
	// <param name="strKey_len">name=len;name=len</param>
	public void set_MaxLenth(String strKey_len) {
		// Input is "name=len;" pairs, e.g. "CODE=10;NAME=40;". Empty pieces are skipped.
		String[] str = strKey_len.split(";");
		String sTmp;
		String key;
		String pos;
		for (int i = 0; i < str.length; i++) {
			sTmp = str[i];
			if (sTmp.length() <= 0)
				continue;

			key = Functions.Substring(sTmp, "", "=");
			pos = Functions.Substring(sTmp, "=", "");
			this.set_MaxLenth(key, Functions.atoi(pos));
		}
	}

	// 设置提示字符串
	public void set_tooltip(String fld_name, String strToolTip) {
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		mc.Fld_toolTip = strToolTip;
	}

	public void set_validator(String fld_name, String strToolTip, String strRegex, String strPrompt) {
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;

		myControl mc = this.fields.get(idx);
		int type = mc.Fld_type;

		// The pattern is anchored at both ends; for example, "\d+" becomes "^\d+$".
		if (strRegex.length() > 0) {
			if (!strRegex.startsWith("^"))
				strRegex = "^" + strRegex;
			if (!strRegex.endsWith("$"))
				strRegex = strRegex + "$";
		}

		// Text fields with a masking format (containing '*') get no validator. Drop-downs store
		// it, and other types ignore the call.
		if (type == 0 || type == 12 || type == 10) {
			if (mc.Fld_format.indexOf("*") >= 0)
				return;

			mc.Fld_toolTip = strToolTip;
			mc.Fld_regex = strRegex;
			mc.Fld_prompt = strPrompt;
		} else if (type == 1 || type == 11) {
			mc.Fld_toolTip = strToolTip;
			mc.Fld_regex = strRegex;
			mc.Fld_prompt = strPrompt;
		}
	}

	/// <Summary>
	/// 设置控件的显示值,添加对密码等格式的遮蔽处理
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value">需要更新的值</param>
	public void set_item_text(String fld_name, String fld_value) {
		set_item_text(fld_name, fld_value, IsReload());
	}

	/// <Summary>
	/// 设置控件的显示值,添加对密码等格式的遮蔽处理
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value">需要更新的值</param>
	/// <param name="bReload">是否需要将值显示于数据控件</param>
	public void set_item_text(String fld_name, String fld_value, boolean bReload) {
		// Ignored when the reload gate is closed. For text types this method can mask the value,
		// unlike set_item_value.
		if (!bReload)
			return;

		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		int type = mc.Fld_type;

		String key = "";
		String val = "";
		// The raw value is stored first, and the masked form replaces it below.
		mc.Fld_default = fld_value;
		if (type == 0 || type == 10 || type == 12) {
			if (mc.Fld_format.equals("password")) {
				mc.Fld_default = fld_value;
			} else if (mc.Fld_format.indexOf("*") >= 0) {
				// 按格式中的w位置遮蔽为*
				String str;
				StringBuilder value = new StringBuilder(fld_value);

				int len = fld_value.length();

				str = mc.Fld_format;
				val = Regex.MatchValue(str, "^[w]+");
				int begin = val.length();
				// Leading case: masks from position begin up to end, where end is one past the
				// length Functions.Substring finds between 'w' and '.'. If that length is 0,
				// masking runs to the end; for example, begin 3 on an 8-character value keeps 3
				// characters and masks 5.
				if (begin > 0) {
					int nEnd = Functions.Substring(str, "w", ".").length();

					if (nEnd > 0) {
						int end = nEnd + 1;
						for (int i = 0; i < len; i++) {
							if (i < begin || i >= end)
								continue;

							value.setCharAt(i, '*');
						}
					} else {
						for (int i = 0; i < len; i++) {
							if (i < begin)
								continue;

							value.setCharAt(i, '*');
						}
					}
				} else {
					// Trailing case: masks nEnd characters just before the last nTail characters,
					// or, when nEnd is 0, everything before the last nTail characters.
					val = Regex.MatchValue(str, "[w]+$");
					int nTail = val.length();

					if (nTail > 0) {
						val = Functions.Substring(str, ".", "w");
						int nEnd = val.length();

						if (nEnd > 0) {
							begin = len - nTail - nEnd;

							int end = len - nTail;
							for (int i = 0; i < len; i++) {
								if (i < begin || i >= end)
									continue;

								value.setCharAt(i, '*');
							}
						} else {
							int end = len - nTail;
							for (int i = 0; i < len; i++) {
								if (i >= end)
									continue;

								value.setCharAt(i, '*');
							}
						}
					}
				}
				fld_value = value.toString();
			}

			// Text types change only Fld_default; values is left as it was.
			if (mc.Fld_type == 0 || mc.Fld_type == 10) {
				mc.Fld_default = fld_value;
				return;
			} else if (mc.Fld_type == 12) {
				mc.Fld_default = fld_value;
				return;
			}
		} else if (type == 3) {
			// Checkbox input here is a comma list of option labels, not keys. For example, options
			// {0:Red,1:Blue} and "Blue" give mask 2. Empty input clears the value.
			if (fld_value.length() > 0) {
				long val1 = 0;
				List<?> vals = Functions.toArrayList(fld_value, ",");
				for (Map.Entry<String, String> mtr : mc.Fld_data.entrySet()) {
					key = mtr.getKey();
					if (vals.contains(mtr.getValue())) {
						val1 |= 1 << Functions.atoi(key);
					}
				}
				mc.Fld_default = Functions.atos(val1);
			} else
				mc.Fld_default = "";

			// Only the checkbox branch copies the result into values.
			values.put(fld_name, mc.Fld_default);
		}
	}

	/// <Summary>
	/// 设置控件的值
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value">需要更新的值</param>
	public void set_item_value(String fld_name, String fld_value) {
		set_item_value(fld_name, fld_value, IsReload());
	}

	/// <Summary>
	/// 设置控件的值,多选框的值为选中项key的掩码
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="fld_value">需要更新的值</param>
	/// <param name="bReload">是否需要将值显示于数据控件</param>
	public void set_item_value(String fld_name, String fld_value, boolean bReload) {
		// Ignored when the reload gate is closed; fill_Panel passes true to avoid that.
		if (!bReload)
			return;

		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		int type = mc.Fld_type;

		// The value is stored as given; only checkbox groups convert it.
		mc.Fld_default = fld_value;
		if (type == 3) {
			if (fld_value.length() > 0) {
				String key;
				long val = 0;
				// Checkbox input is a comma list of option keys; for example, "1,3" gives 2|8=10.
				// Keys not in the options are ignored.
				List<?> vals = Functions.toArrayList(fld_value, ",");
				for (Map.Entry<String, String> mtr : mc.Fld_data.entrySet()) {
					key = mtr.getKey();
					if (vals.contains(key)) {
						val |= 1 << Functions.atoi(key);
					}
				}
				mc.Fld_default = Functions.atos(val);
			} else
				mc.Fld_default = "";

			values.put(fld_name, mc.Fld_default);
		}
	}

	public void set_item_label(String fld_name, String lbl_text)

	{
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;
		myControl mc = this.fields.get(idx);

		mc.Fld_des = lbl_text;
	}

	/// <Summary>
	/// 追加字符样式
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="strStyle">css样式</param>
	public void set_item_style(String fld_name, String strStyle) {
		int idx = get_idx(fld_name);
		if (idx < 0)
			return;

		myControl mc = this.fields.get(idx);
		// Appended to any earlier style, so repeated calls add up.
		mc.Fld_style += strStyle;
	}

	/// <Summary>
	/// 按属性名设置字段属性
	/// </Summary>
	/// <param name="fld_name"></param>
	/// <param name="strKey">属性名,如Fld_des</param>
	/// <param name="strValue">属性值</param>
	public void set_item_attr(String fld_name, String strKey, String strValue) {

		int idx = get_idx(fld_name);
		if (idx < 0)
			return;

		int val;
		myControl mc = this.fields.get(idx);
		// Only the property names below are recognised; any other key leaves the field unchanged.
		if (strKey.equals("Fld_des")) {
			mc.Fld_des = strValue;
			return;
		} else if (strKey.equals("Fld_format")) {
			mc.Fld_format = strValue;
			return;
		} else if (strKey.equals("Fld_prompt")) {
			mc.Fld_prompt = strValue;
			return;
		} else if (strKey.equals("Fld_regex")) {
			mc.Fld_regex = strValue;
			return;
		} else if (strKey.equals("Fld_remark")) {
			mc.Fld_remark = strValue;
			return;
		} else if (strKey.equals("Fld_toolTip")) {
			mc.Fld_toolTip = strValue;
			return;
		} else if (strKey.equals("Fld_type")) {
			mc.Fld_type = Functions.atoi(strValue);
			return;
		} else if (strKey.equals("Fld_width")) {
			mc.Fld_width = Functions.atoi(strValue);
			return;
		}

		else if (strKey.equals("Fld_enable")) {
			// Boolean properties count as true only for "true" or "1".
			mc.Fld_enable = strValue.equals("true") || strValue.equals("1");
			return;
		} else if (strKey.equals("Fld_visible")) {
			mc.Fld_visible = strValue.equals("true") || strValue.equals("1");
			return;
		} else if (strKey.equals("Fld_index")) {
			// For a type 4 field that has options, the default becomes the first option key.
			val = Functions.atoi(strValue);

			if (mc.Fld_type == 4 && mc.Fld_data.size() > 0)
				mc.Fld_default = mc.Fld_data.keySet().iterator().next();
		}
	}

	/// <summary>
	/// 获取fld_name的显示文本,单选按钮返回选中项的描述
	/// </summary>
	/// <param name="fld_name"></param>
	public String get_item_text(String fld_name) {
		// Reads from values, so it shows what fill_Panel or Load stored, not Fld_default.
		String sVal = Functions.ht_Get_strValue(fld_name, values);
		int idx = this.get_idx(fld_name);
		if (idx < 0)
			return sVal;
		myControl mc = this.fields.get(idx);

		int type = mc.Fld_type;
		// Text types return the value as stored.
		if (type == 0 || type == 10 || type == 12) {
		} else if (type == 1 || type == 2 || type == 11) {
			String key;
			String val;
			if (mc.Fld_data != null) {
				for (Map.Entry<String, String> mtr : mc.Fld_data.entrySet()) {
					key = mtr.getKey();
					val = mtr.getValue();
					// Drop-downs and radio groups return the label of the selected key; for
					// example, value "2" with {2:Closed} gives "Closed". An unmatched value is
					// returned unchanged.
					if (key.equals(sVal)) {
						sVal = Functions.atos(val);
						break;
					}
				}
			}
		}
		return sVal;
	}

	/// <summary>
	/// 获取fld_name的值
	/// </summary>
	/// <param name="fld_name"></param>
	public String get_item_value(String fld_name) {
		// Returns the raw stored value, which for checkbox groups is the mask.
		String sVal = Functions.ht_Get_strValue(fld_name, values);

		int idx = this.get_idx(fld_name);
		if (idx < 0)
			return sVal;
		return sVal;
	}

	/// <summary>
	/// 获取选中按扭的index值
	/// </summary>
	/// <param name="fld_name"></param>
	/// <returns></returns>
	public int get_item_radio(String fld_name) {
		int idx = this.get_idx(fld_name);
		if (idx < 0)
			return 0;

		myControl mc = this.fields.get(idx);
		int nRet = 0;
		// Returns the zero-based position of the selected key in option order; for example, keys
		// 1,2,3 with "3" selected give 2. An unknown field or value also gives 0.
		String value = Functions.ht_Get_strValue(fld_name, values);

		int i = 0;
		String key;
		String val;
		if (mc.Fld_data != null && mc.Fld_data.size() > 0) {
			for (Map.Entry<String, String> mtr : mc.Fld_data.entrySet()) {
				key = mtr.getKey();
				val = mtr.getValue();
				if (key.equals(value)) {
					nRet = i;
					break;
				}
				i++;
			}
		}

		return nRet;
	}

	public int get_item_chk(String fld_name) {
		// The checkbox mask as an int, read with Functions.atoi.
		String sValue = get_item_value(fld_name);
		return Functions.atoi(sValue);
	}

	/// <summary>
	/// 获取字段的名称
	/// </summary>
	/// <param name="idx">字段的序号-0,1,2..</param>
	/// <returns></returns>
	public String get_item_name(int idx) {
		String name = "";
		// Returns an empty name for a position past fieldCount.
		if (idx > this.fieldCount)
			return name;

		name = this.fields.get(idx).Fld_name;
		return name;
	}

	/// <summary>
	/// 获取字段显示名
	/// </summary>
	/// <returns></returns>
	public String get_item_des(String fld_name) {
		String des = "";
		int idx = get_idx(fld_name);
		if (idx < 0)
			return des;

		des = this.fields.get(idx).Fld_des;
		return des;
	}

	/// <summary>
	/// 获取字段类型
	/// </summary>
	/// <returns></returns>
	public int get_item_type(String fld_name) {
		// -1 means the name is not registered.
		int type = -1;
		int idx = get_idx(fld_name);
		if (idx < 0)
			return type;

		type = this.fields.get(idx).Fld_type;
		return type;
	}

	/// <Summary>
	/// 装载某个特定条件数据
	/// </Summary>
	/// <param name="strTable"></param>
	/// <param name="strFilter">筛选条件</param>
	public int Load(String strTable, String strFilter, String strConn) {
		int nRet = 0;
		// When the reload gate is closed, nothing is read and 1 is returned as if it succeeded.
		if (!IsReload())
			return 1;

		my_odbc db = new my_odbc(strConn);
		pmList pm = db.my_odbc_find(strTable, strFilter, 0);
		nRet = pm.nRet;
		DataTable dt = pm.dtRet;
		db.my_odbc_disconnect();

		// Fields are filled only when the query reports 1; any other result code is passed back
		// unchanged.
		if (nRet == 1) {
			this.Load(dt);
			nRet = 1;
		}

		return nRet;
	}

	/// <Summary>
	/// 装载数据库数据
	/// </Summary>
	/// <param name="myDt"></param>
	public void Load(DataTable mydt) {
		if (!IsReload())
			return;
		// A missing or empty table leaves all fields unchanged.
		if (mydt == null || mydt.getCount() <= 0)
			return;

		Map<String, String> ht = new HashMap<String, String>();
		String val;
		// Each registered field name that is also a column gets that column's value through
		// Functions.dtCols_strValue.
		for (String key : fieldIndex.keySet()) {
			if (key.length() <= 0)
				continue;// 字段名为空

			if (mydt.Columns().contains(key)) {
				val = Functions.dtCols_strValue(mydt, key);
				ht.put(key, val);
			}
		}
		Load(ht);
	}

	public void Load(Map<String, String> mydt) {
		if (!IsReload())
			return;
		if (mydt == null || mydt.isEmpty())
			return;

		String key;
		// Fields are visited in registration order, and only those present in the map are
		// assigned.
		for (myControl mc : this.fields) {
			key = mc.Fld_name;
			int type = mc.Fld_type;
			if (!mydt.containsKey(key))
				continue;

			if (key.length() <= 0)
				break;

			switch (type) {
			case 0:
			case 10:
			case 12:
				String value = Functions.ht_Get_strValue(key, mydt);
				// Text types normally go through set_item_text so masking formats apply; "V-T"
				// fields take the value unmasked.
				if (mc.Fld_format.equals("V-T"))
					set_item_value(key, value);
				else
					set_item_text(key, value);
				break;
			case 1:
			case 11:
				set_item_value(key, Functions.ht_Get_strValue(key, mydt));
				break;
			case 2:
				set_item_value(key, Functions.ht_Get_strValue(key, mydt));
				break;
			case 3:
				set_item_value(key, Functions.ht_Get_strValue(key, mydt));
				break;
			case 5:
				set_item_value(key, Functions.ht_Get_strValue(key, mydt));
				break;
			case 6:
			case 16:
				set_item_value(key, Functions.ht_Get_strValue(key, mydt));
				break;
			default:
				break;
			}
		}
		// values becomes the caller's map itself, so later reads and writes go to that map.
		this.values = mydt;
	}

	/// <summary>
	/// 返回控件的数据
	/// </summary>
	/// <returns></returns>
	public HashMap Save() {
		// Hands out the live values map, not a copy.
		return (HashMap) this.values;
	}

	/// <summary>
	/// 保存fld_name得到的值
	/// </summary>
	/// <param name="htSave"></param>
	/// <returns>1-成功</returns>
	public int SaveEx(String fld_name, Object objValue, HashMap htSave) {
		return Functions.ht_SaveEx(fld_name, objValue, htSave);
	}

	// ** 以下是主要属性,及访问函数分类
	public void setCaption(String value)

	{
	}

	/// <summary>
	/// 属性值--控件个数
	/// </summary>
	public int Count() {
		// Counts every registered field, separators and button bars included.
		return fieldCount;
	}

	public int Height()

	{
		// Valid only after getHtml has run.
		return height;
	}

	/// <summary>
	/// 设置控件宽度
	/// </summary>
	/// <param name="value">-1:宽度为1024;小于0:为0;n:为n</param>
	public void SetWidth(int value) {
		// -1 selects 1024 pixels and other negative values become 0.
		int wid = value;
		if (value == -1)
			wid = 1024;
		if (wid < 0)
			wid = 0;
		this.width = wid;
	}

	/// <Summary>属性值--控件数据宽度</Summary>
	public int getWidth()

	{
		return width;
	}

	/// <Summary>属性值--控件文本宽度</Summary>
	public void SetMaxLabelLenth(int value)

	{
		// Pixel width of first-column labels; it is also the default for later columns.
		this.labelWidth = value;
	}

	public int getMaxLabelLenth()

	{
		return labelWidth;
	}

	/**
	 * 0 or less makes getHtml use the first-column width.
	 */
	public void SetMaxLabelLenth_col2(int value) {
		labelWidth2 = value;
	}

	/// <Summary>属性值--控件文本对齐方式</Summary>
	public void SetLabelAlign(String value)

	{
		labelAlign = value;
	}

	/// <Summary>属性值--字符宽度</Summary>
	public void SetCharWidth(int value)

	{
		// Changes the character-to-pixel factor used by every width calculation.
		charWidth = value;
	}

	/// <summary>
	/// 设置控件是否只读
	/// </summary>
	/// <param name="value">true-ReadOnly</param>
	public void SetReadOnly(boolean value)

	{
		readOnly = value;
	}

	/// <Summary>
	/// 关联数据容器
	/// </Summary>
	public void setDataTable(Map<String, String> value)

	{
		values = value;
	}

	public Map<String, String> DataTable()

	{
		return values;
	}

	public void SetTable(String value)

	{
	}

	public void SetConnStr(String value)

	{
	}

	/// <summary>
	/// 支援服务器端执行事件
	/// </summary>
	/// <param name="value">响应该事件的js函数名</param>
	public void funName_OnClientClick(String value)

	{
		// Name of the client-side function wired into links, side buttons, drop-down changes and
		// button bars. When it is empty, links, side buttons and drop-downs get no handler.
		clickFunction = value;
	}

	//// 通用标识
	public boolean IsReload() {
		// Outside a postback the gate opens and stays open. During a postback it is open only
		// after setReload(true), as done by Clear or by render when an event fires.
		if (postBack == false && !this.reload) {
			this.reload = true;
		}

		return this.reload;
	}

	public void setReload(boolean bRel) {
		this.reload = bRel;
	}

	// 去掉html标签及转义字符后的长度
	private static int strLen(String strLine) {
		// Tags and named entities are removed before measuring; for example, "<b>Name</b>&nbsp;"
		// is measured as "Name".
		if (strLine.indexOf("<") >= 0)
			strLine = Regex.Replace(strLine, "<[^>]+>", "");
		if (strLine.indexOf("&") >= 0)
			strLine = Regex.Replace(strLine, "&[a-zA-Z]+;", "");

		return Functions.strLen(strLine);
	}

	// 增加按扭字段
	public void fill_fld_button(String strdes, String strname, String strAttribute, boolean newline,
			ArrayList alButton_ex, String strAlign) {
		// Button width in characters comes from the main label: under 8 becomes 8, 8 or 9 gets 2
		// more, and longer labels keep their length. For example, "OK" gives 8 characters, or 64
		// pixels.
		int width = strLen(strdes);
		if (width < 8)
			width = 8;
		else if (width < 10)
			width += 2;// 增加宽度及长度

		String key;

		int idx = this.fieldCount;

		String margin = "0";
		String align = "center";

		// An align value such as "left-20px" splits into the alignment and a margin. Only left,
		// center and right are kept; anything else falls back to center.
		if (strAlign.indexOf('-') > 0) {
			margin = Functions.Substring(strAlign, "-", "");
			strAlign = Functions.Substring(strAlign, "", "-");
		}
		int type = 20;

		// One main button plus one per entry in alButton_ex.
		int btnCnt = 1;
		btnCnt += alButton_ex.size();

		strAlign = strAlign.toLowerCase();
		if (strAlign.equals("left") || strAlign.equals("center") || strAlign.equals("right"))
			align = strAlign;

		String sName = strname;
		String sDesp = strdes;
		LinkedHashMap<String, String> ht = new LinkedHashMap<String, String>();

		key = strAttribute;
		LinkedHashMap<String, String> atts = new LinkedHashMap<String, String>();
		for (int i = 0; i < btnCnt; i++) {

			// Extra buttons take their DESP, NAME and JS parts through Functions.Substring; JS
			// containing '%' is decoded first.
			if (i > 0) {// 0为主按扭,之后为附加按扭
				String sBtn = alButton_ex.get(i - 1).toString();
				sDesp = Functions.Substring(sBtn, "DESP", 1);
				sName = Functions.Substring(sBtn, "NAME", 1);
				key = Functions.Substring(sBtn, "JS", 1);
				if (key.indexOf("%") >= 0)
					key = Functions.strItem_Decode(key);
			}

			atts.clear();
			atts.put("class", "sech_btnStyle");
			// The pixel width is the character width times 8, and the main label becomes every
			// button's tooltip.
			atts.put("style", "width:" + Functions.atos(width << 3) + "px;");
			atts.put("title", strdes);

			// Explicit JS is used as the onclick handler. Otherwise the client function runs with
			// the button name and type 20, and the button posts back its own name if that call
			// returns true.
			if (!myString.IsNullOrEmpty(key))
				atts.put("onclick", key);
			else {
				atts.put("onclick", myString.Format("if({0}('{1}','{2}',{3})) myField.doPostBack('{1}','') ;",
						clickFunction, sName, "", type));
			}

			// Each button's HTML is keyed by its name, in order; buildRows writes these values as
			// the bar's content.
			ht.put(sName, WebControl.getButton(sName, sDesp, atts, "button"));
		}

		myControl mc = new myControl();
		mc.Fld_des = strdes;
		mc.Fld_name = strname;
		// Fld_width holds the button count, so a bar is never hidden for width 0. Fld_length holds
		// the per-button character width.
		mc.Fld_width = btnCnt;
		mc.Fld_length = width;
		mc.Fld_enable = true;
		mc.Fld_newline = newline;
		mc.Fld_type = type;// 字段类型
		// The alignment is stored in the format slot, which buildRows reads for a button bar.
		mc.Fld_format = align;
		mc.Fld_default = "";
		mc.Fld_remark = "";
		mc.Fld_data = ht;
		mc.Fld_btn11_12_parms = null;
		mc.Fld_margin = margin;

		this.fields.add(mc);

		if (!myString.IsNullOrEmpty(strname))
			this.fieldIndex.put(strname, idx);
		// Extra button names point to the bar's position so render can find the bar from
		// __EventSender; names already registered keep their entry.
		for (Map.Entry<String, String> mtr : ht.entrySet()) {
			key = mtr.getKey();
			if (!this.fieldIndex.containsKey(key)) {
				this.fieldIndex.put(key, idx);// 仅用于查询名称
			}
		}
		this.fieldCount++;
	}

	/**
	 * Result of position: whether the field starts a row, plus the updated row count and pixel
	 * cursor.
	 */
	private class pmPos {
		public int nRet = 0;// -1:参数错误;0:不独立一行;1:独立一行
		/**
		 * Layout rows used so far, including the row this result opens.
		 */
		public int nNewLine = 0;
		/**
		 * Pixel cursor within the current row where the next field will start.
		 */
		public int nNewPos = 0;

	}

}
