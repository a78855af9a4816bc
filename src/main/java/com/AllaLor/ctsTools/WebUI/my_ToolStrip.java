/*
 * Builds an HTML toolbar of buttons, text boxes, labels, separators and drop-downs, keeps their
 * values across postbacks, and runs a Java click handler for the button that submitted the page.
 * Callers add fields through the fill_fld variants, then call fill_toolStrip. On a postback,
 * fill_toolStrip immediately copies posted values into the input fields, so fields must already
 * exist by then. render then calls btnItemClick for the field named by the "__EventSender"
 * parameter, generates the markup with buildHtml, and stores it in the Spring model under the
 * toolbar name. The reload flag controls whether set_item_value and set_item_text may overwrite
 * the posted values.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.web.filter.HttpContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

public class my_ToolStrip
{
	/**
	 * Called by render during a postback, and only when "__EventSender" names a registered field;
	 * null means clicks trigger no server-side action.
	 */
	public WebControlEventHandler btnItemClick = null;

	/**
	 * One toolbar entry. Fld_type picks the markup: 0, 10 and 20 are buttons, 1 a text box, 2 a
	 * label, 3 a separator, 4 and 14 drop-downs, and 5 an empty label. Fld_default holds an
	 * input's value and is also the parm passed to the click handler.
	 */
	private class myControl {
		public String Fld_des = "";
		public String Fld_name = "";
		public int Fld_width = 0;
		public int Fld_length;
		public boolean Fld_enable = true;
		public boolean Fld_visible = true;
		public int Fld_type = 0;
		public String Fld_default = "";
		public String Fld_format = "";
		public String Fld_remark = "";
		public String Fld_toolTip = "";
		public String Fld_prompt = "";
		public String btnJavascript = "";
		public String Fld_style = "";
		public LinkedHashMap<String, String> Fld_data = new LinkedHashMap<String, String>();
		public tbButtonProperty tbButton = new tbButtonProperty();
	}

	// 儲存每個欄位的屬性、顯示值及可能的狀態
	private String toolStripName = null;
	/**
	 * Field name to the value last posted or set. Save replaces the whole map, so values put here
	 * earlier in the request are discarded on a postback.
	 */
	private Map<String, String> itemValues;
	/**
	 * Position of each named field in fields. Only non-empty names are indexed, so unnamed fields
	 * render but cannot be looked up.
	 */
	private Map<String, Integer> fieldIndexMap;
	private List<myControl> fields;
	/**
	 * Read through IsReload, which turns it on permanently on a first load. It stays off on a
	 * postback until setReload or Clear sets it.
	 */
	private boolean reloadFlag = false;
	/**
	 * Kept equal to fields.size(). addField is the only place it grows, and init resets it
	 * together with the list.
	 */
	private int fieldCount = 0;
	private String clientClickFunction = "btnToolBarClick";
	private boolean imageAndText = true;
	private String defaultImageUrl = "";
	/**
	 * Pixels per width unit; every rendered width is Fld_width multiplied by this value.
	 */
	private int charWidth = 6;

	private boolean isPostBack = false;
	private HttpServletRequest request = null;

	public my_ToolStrip() {
		this.init();
	}

	private void init() {
		this.fields = new ArrayList<myControl>();
		fieldIndexMap = new HashMap<String, Integer>();
		this.fieldCount = 0;
		this.itemValues = new HashMap<String, String>();

		// With no current request, isPostBack stays false and the toolbar behaves as on a first
		// load.
		request = HttpContext.Request();
		if (request == null)
			return;
		// The page sends this hidden parameter as "true" when the form is submitted through a
		// toolbar postback.
		String eventSubmit = Functions.atos(request.getParameter("__EventSubmit"));
		if ("true".equals(eventSubmit))
			isPostBack = true;
	}

	/**
	 * Re-reads the request through init and sets reloadFlag, so setters called after a reset take
	 * effect even on a postback.
	 */
	public void Clear() {
		this.init();
		this.btnItemClick = null;
		this.reloadFlag = true;
	}

	/**
	 * 設定ToolBar的名稱，回傳時載入送出的欄位值
	 * 
	 * @param myts
	 */
	public void fill_toolStrip(String myts) {
		// On a postback, Save runs right here, so only fields added before this call receive their
		// posted values.
		toolStripName = myts;
		if (isPostBack)
			Save();
	}

	/**
	 * Always returns 1. The handler runs before getHtml, so any field changes it makes appear in
	 * the markup rendered for this same response.
	 */
	public int render(Model model) {
		if (isPostBack) {
			String eventSender = Functions.atos(request.getParameter("__EventSender"));

			if (fieldIndexMap.containsKey(eventSender)) {
				if (btnItemClick != null) {
					// Lets set_item_value and set_item_text inside the handler change fields;
					// otherwise IsReload returns false on a postback and those calls do nothing.
					this.setReload(true); // 事件回调中的设置生效
					String parm = "";
					int get_idx = -1;

					// The handler receives the clicked field's Fld_default, which is "" for a
					// plain button unless a setter changed it.
					if ((get_idx = get_idx(eventSender)) >= 0)
						parm = fields.get(get_idx).Fld_default;

					btnItemClick.myToolBar_btnItemClick(this, eventSender, parm, 0);
					System.out.println("myToolBar_btnItemClick,name="+eventSender+",parm="+parm+0);
				}
			}
		}

		// The HTML is stored under toolStripName, so fill_toolStrip must have set a name before
		// render.
		String html = this.getHtml();
		model.addAttribute(this.toolStripName, html);
		my_PageUtil.setWebResources(model, 1);
		return 1;
	}

	public String getHtml() {
		String html = buildHtml();
		String cssClass = "class=\"toolbar_wrap\"";
		return WebControl.getHtmlTag(this.toolStripName + "_toolbar", html, cssClass, "div");
	}

	/**
	 * Concatenates each visible field's markup in insertion order. If any field throws, the error
	 * is shown through Functions.MsgBox and the markup built up to that point is returned.
	 */
	private String buildHtml() {
		StringBuilder html = new StringBuilder();
		myControl ctrl_info = null;
		int i = -1;

		LinkedHashMap<String, String> ctlAttr = new LinkedHashMap<String, String>();
		try {
			for (i = 0; i < fieldCount; i++) {
				ctrl_info = fields.get(i);
				if (ctrl_info == null || !ctrl_info.Fld_visible)
					continue;

				String Fld_des = ctrl_info.Fld_des;
				String Fld_name = ctrl_info.Fld_name;
				int Fld_width = ctrl_info.Fld_width;
				int Fld_type = ctrl_info.Fld_type;
				boolean Fld_enable = ctrl_info.Fld_enable;
				String Fld_default = ctrl_info.Fld_default;
				tbButtonProperty tbButton = ctrl_info.tbButton;

				ctlAttr.clear();
				switch (Fld_type) {
				case 0:
				case 10:
				case 20: {
					String Fld_text = Fld_des;
					String Fld_title = Fld_des;
					String content = "";

					String onclick = myString.Format("return {0}('{1}')", this.clientClickFunction, Fld_name);
					// Width without an image, for example 10 units times 6 pixels gives 60px; the
					// image branch below recalculates it.
					int pixel_width = Fld_width * this.charWidth;
					String cssClass = "";
					int KeyIndex = 0;
					String accessKey = "";

					// access key written as "(&X)" in the description
					if ((KeyIndex = Fld_des.indexOf("(&")) >= 0 && (Fld_des.length() >= KeyIndex + 3 + 1)) {
						// For "Save(&S)", KeyIndex is 4 and the four characters "(&S)" are taken.
						// The length check guarantees all four exist.
						accessKey = Fld_des.substring(KeyIndex, KeyIndex + 4);
						// Only an uppercase letter qualifies. "(&s)" sorts after "(&Z)" and is
						// left in the text unchanged.
						if (accessKey.compareTo("(&A)") >= 0 && accessKey.compareTo("(&Z)") <= 0) {
							// "Save(&S)" becomes the text "Save" and the title "Save(Alt+S)", and
							// the access key becomes "S".
							Fld_text = Fld_des.replace(accessKey,"");
							Fld_title = Fld_des.replace(accessKey, accessKey.replace("&",  "Alt+"));

							accessKey = accessKey.substring(2, 3);
						}
					}

					content = Fld_text;
					if (ctrl_info.Fld_toolTip.length() > 0)
						Fld_title = ctrl_info.Fld_toolTip;

					// Buttons added without a tbButtonProperty still get an image while
					// imageAndText is true. A temporary property is created here, and the stored
					// field is not modified.
					if (tbButton == null && this.imageAndText) {
						String imgUrl = this.defaultImageUrl;
						if (myString.IsNullOrEmpty(imgUrl))
							imgUrl = request.getContextPath() + "/ctsTools_res/Button/tag_button.png";

						if (!myString.IsNullOrEmpty(imgUrl)) {
							tbButton = new tbButtonProperty();
							tbButton.ImageUrl = imgUrl;
						}
					}

					if (tbButton != null) {
						String img = "<img ";
						String imgName = Fld_name + "_img";
						if (!myString.IsNullOrEmpty(tbButton.ImageName))
							imgName = tbButton.ImageName;

						img += ("id=\"" + imgName + "\" ");
						if (!myString.IsNullOrEmpty(tbButton.ImageTitle))
							img += ("title=\"" + tbButton.ImageTitle + "\" ");

						if (!myString.IsNullOrEmpty(tbButton.ImageJavascript))
							img += ("onclick=\"" + tbButton.ImageJavascript + "\" ");

						img += ("src=\"" + tbButton.ImageUrl + "\" ");

						if (tbButton.ImageAlign.equals("right"))
							img += "class=\"toolbar_btn_imgright\" />";
						else
							img += "class=\"toolbar_btn_imgleft\" />";

						if (tbButton.ImageAlign.equals("right"))
							content = Fld_text + "&nbsp;&nbsp;" + img;
						else
							content = img + Fld_text;

						// Extra room for the image: width 5 gives 5*6+30 = 60px, and width 8 gives
						// 8*6+30+8 = 86px with the default charWidth.
						if (Fld_width < 7)
							pixel_width = Fld_width * charWidth + 30;
						else
							pixel_width = Fld_width * charWidth + 30 + Fld_width;

						if (!myString.IsNullOrEmpty(tbButton.btnTooltip))
							Fld_title = tbButton.btnTooltip;

						if (!myString.IsNullOrEmpty(tbButton.btnJavascript))
							onclick = tbButton.btnJavascript;
					}

					if (Fld_enable) {
						cssClass = "toolbar_btnStyle";
						ctlAttr.put("class", cssClass);
					} else {
						cssClass = "toolbar_btnStyle_disable";
						ctlAttr.put("class", cssClass);
						ctlAttr.put("disabled", "disabled");
					}
					ctlAttr.put("title", Fld_title);
					if (accessKey.length() == 1)
						ctlAttr.put("accesskey", accessKey);

					// A per-field script such as a confirm prompt takes precedence. The client
					// click function is attached for types 10 and 20 and a button property's script
					// for every type, while type 0 otherwise posts back through href alone.
					if (ctrl_info.btnJavascript.length() > 0)
						ctlAttr.put("onclick", ctrl_info.btnJavascript);
					else if (Fld_type == 10 || Fld_type == 20 || (tbButton != null && !myString.IsNullOrEmpty(tbButton.btnJavascript))) {
						ctlAttr.put("onclick", onclick);
					}

					// Every button posts back through href with its name and type, even when
					// onclick is also set.
					ctlAttr.put("href", myString.Format("javascript:myField.doPostBack('{0}','{1}')", Fld_name,Fld_type));

					ctlAttr.put("style", "display:inline-block;width:" + pixel_width + "px;" + ctrl_info.Fld_style);
					html.append(WebControl.getHtmlTag(Fld_name, content, ctlAttr, "a"));
				}
					break;
				case 1: {// TextBox
					ctlAttr.put("class", "toolbar_TextBoxStyle");
					// Fld_style is appended after the computed width, so a width in Fld_style
					// comes later in the style string than the computed one.
					ctlAttr.put("style", "width:" + Functions.atos(Fld_width * this.charWidth) + "px;");
					if (ctrl_info.Fld_style.length() > 0)
						ctlAttr.put("style", ctlAttr.get("style") + ctrl_info.Fld_style);
					if (!Fld_enable)
						ctlAttr.put("readonly", "readonly");

					html.append(WebControl.getTextBox(Fld_name, Fld_default, ctlAttr, "text"));
				}
					break;
				case 2: {// Label
					ctlAttr.put("class", "toolbar_LabelStyle");
					// Labels get an HTML width attribute instead of a CSS width, and "style" is
					// set only when Fld_style is non-empty.
					ctlAttr.put("width", Functions.atos(Fld_width * this.charWidth) + "px");
					if (ctrl_info.Fld_style.length() > 0)
						ctlAttr.put("style", Functions.atos(ctlAttr.get("style")) + ctrl_info.Fld_style);

					html.append(WebControl.getLabel(Fld_name, Fld_des, ctlAttr));
				}
					break;
				case 3: {// Separator
					ctlAttr.put("class", "toolbar_separator");
					html.append(WebControl.getLabel(Fld_name, "", ctlAttr));
				}
					break;
				case 4: // ComboBox
				case 14: { // ComboBox+onclick
					ctlAttr.put("class", "toolbar_CboBoxStyle");
					ctlAttr.put("style", "width:" + Functions.atos((Fld_width * this.charWidth)) + "px;" + ctrl_info.Fld_style);
					if (!Fld_enable)
						ctlAttr.put("disabled", "disabled");
					// Type 14 behaves like a button, calling the client click function. Type 4
					// posts back on every selection change, deferred with setTimeout.
					if (Fld_type == 14) // 一般的按鈕形式
					{
						ctlAttr.put("onclick", myString.Format("return {0}('{1}')", this.clientClickFunction, Fld_name));
					} else {
						ctlAttr.put("onchange", myString.Format("javascript:setTimeout('myField.doPostBack(\\'{0}\\',\\'\\')', 0)", Fld_name));
					}

					html.append(WebControl.getDropDown(Fld_name, Fld_default, ctlAttr, ctrl_info.Fld_data));
				}
					break;
				case 5: { // empty label
					ctlAttr.put("class", "toolbar_LabelStyle");
					html.append(WebControl.getLabel(Fld_name,"", ctlAttr));
				}
					break;
				}
			}
		} catch (Exception ex) {
			// Reports the failing field's index, name, description and type when i points at a
			// real field, and a generic message otherwise.
			String msg = "my_ToolStrip.fill_toolStrip() fail,\nReson:" + myException.Message(ex);
			if (i >= 0 && i < this.fieldCount) {
				ctrl_info = fields.get(i);
				msg = myString.Format("my_ToolStrip.fill_toolStrip() fail,Idx={0},Name={1},Desp={2},Type={3} \nReson:{4}", i, ctrl_info.Fld_name, ctrl_info.Fld_des,  ctrl_info.Fld_type, myException.Message(ex));
			}
			Functions.MsgBox(msg);
		}
		return html.toString();
	}

	public void fill_fld_confirm(String strdes, String strname, String strMsg) {
		// The confirm script is attached to whichever field already has this name. If addField
		// skipped a duplicate, the earlier field gets the script.
		this.fill_fld(strdes, strname);
		int get_idx = -1;
		if ((get_idx = this.get_idx(strname)) < 0)
			return;

		myControl ctrl_info = fields.get(get_idx);
		ctrl_info.btnJavascript = "return confirm('" + strMsg + "')";
	}

	public void fill_fld(String strdes, String strname) {
		// A plain type-0 button whose width unit is the description's length as measured by
		// Functions.strLen.
		addField(strdes, strname, Functions.strLen(strdes), null, 0);
	}

	public void fill_fld(String strdes, String strname, String strJavaScript) {
		this.fill_fld(strdes, strname);
		int get_idx = -1;
		if ((get_idx = this.get_idx(strname)) < 0)
			return;

		myControl ctrl_info = fields.get(get_idx);
		ctrl_info.btnJavascript = strJavaScript;
	}

	public void fill_fld(String strDesp, String strName, int intWidth, int fldType) {
		// Width normalisation: 0 or less uses the description length, below 5 becomes 5, and 5 to
		// 9 gains 2. For example, 3 gives 5, 7 gives 9 and 12 stays 12, so fields added here are
		// never hidden by a zero width.
		if (intWidth <= 0)
			intWidth = Functions.strLen(strDesp);

		if (intWidth < 5)
			intWidth = 5;
		else if (intWidth < 10)
			intWidth = intWidth + 2;
		addField(strDesp, strName, intWidth, null, fldType);
	}

	public void fill_fld(String strDesp, String strName, int intWidth, int fldType, String strLabel) {
		// Adds a type-2 label named "lbl_" plus the name in front of the field. The field's own
		// width is passed through unadjusted, so 0 hides it.
		this.fill_fld(strLabel, "lbl_" + strName, Functions.strLen(strLabel), 2);
		addField(strDesp, strName, intWidth, null, fldType);
	}

	public void fill_fld(String strdes, String strname, tbButtonProperty tbProperty) {
		addField(strdes, strname, Functions.strLen(strdes), tbProperty, 0);
	}

	public void fill_fld_btn_img(String strdes, String strname, String strImageUrl, String strImageAlign) {
		int strLen = Functions.strLen(strdes);
		tbButtonProperty tbProperty = new tbButtonProperty();
		if (myString.IsNullOrEmpty(strImageAlign))
			strImageAlign = "left";

		tbProperty.ImageAlign = strImageAlign;

		// Image fallback order: the given URL, then defaultImageUrl, then the bundled
		// tag_button.png under the context path.
		if (myString.IsNullOrEmpty(strImageUrl)) {
			strImageUrl = this.defaultImageUrl;
			if (myString.IsNullOrEmpty(strImageUrl))
				strImageUrl = request.getContextPath() + "/ctsTools_res/Button/tag_button.png";
		}

		tbProperty.ImageUrl = strImageUrl;
		addField(strdes, strname, strLen, tbProperty, 0);
	}

	/**
	 * 加入ToolBar的欄位，名稱已存在時不處理
	 * 
	 * @param strdes
	 * @param strname
	 * @param intWidth
	 * @param tbProperty
	 * @param fldType
	 */
	private void addField(String strdes, String strname, int intWidth, tbButtonProperty tbProperty, int fldType) {
		// A repeated name is ignored, so the first definition wins and index positions stay
		// stable.
		if (fieldIndexMap.containsKey(strname))
			return;
		int index = this.fieldCount;
		myControl ctrl_info = new myControl();
		ctrl_info.Fld_des = strdes;
		ctrl_info.Fld_name = strname;
		ctrl_info.Fld_width = intWidth;
		// A width of 0 marks the field as not visible.
		if (intWidth == 0)
			ctrl_info.Fld_visible = false;
		ctrl_info.Fld_type = fldType;
		ctrl_info.tbButton = tbProperty;
		fields.add(ctrl_info);
		// An empty or null name still occupies a slot in fields and counts toward fieldCount.
		if (!myString.IsNullOrEmpty(strname))
			fieldIndexMap.put(strname, index);

		this.fieldCount++;

	}

	/**
	 * Returns the field's position, or -1 for an unknown name. Callers test for a negative result
	 * before indexing fields.
	 */
	public int get_idx(String fld_name) {
		int idx = -1;
		if (fieldIndexMap.containsKey(fld_name))
			idx = fieldIndexMap.get(fld_name);
		if (idx < 0)
			idx = -1;

		return idx;
	}

	public boolean isExist(String fld_name) {
		boolean isExist = false;
		if (fieldIndexMap.containsKey(fld_name))
			isExist = true;

		return isExist;
	}

	public void set_list(String fld_name, String fld_value) {
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0)
			return;

		myControl ctrl_info = fields.get(get_idx);
		// Numbered list such as "1-A,2-B". The key comes from Functions.Substring with "-" as the
		// end marker, and the text is the whole item, e.g. "1-A". An item with nothing after the
		// dash, such as "3-", gets the text "".
		if (Regex.IsMatch(fld_value, "^(\\d+[-].*,)+\\d+[-].*$")) // 1-入子公司,2-棄投保
		{
			String[] arrSpace = fld_value.split(",");
			for (int i = 0; i < arrSpace.length; i++) {
				String text = arrSpace[i];
				String key = Functions.Substring(arrSpace[i], "", "-");
				if (Regex.IsMatch(text, "^\\d+[-]$"))
					text = "";
				ctrl_info.Fld_data.put(key, text);
			}
		} else if (Regex.IsMatch(fld_value, "^([A-Za-z\\d_]+=[^;]*;)+$")) // key=value;key=value;
		{
			// Form "a=1;b=2;", which must end with ";". Each pair becomes key and text, so "a"
			// shows "1".
			String[] arrSpace = fld_value.split(";");
			for (int i = 0; i < arrSpace.length; i++) {
				int pos_equal = 0;
				if ((pos_equal = arrSpace[i].indexOf('=')) > 0) {
					String key = arrSpace[i].substring(0, pos_equal);
					String value = arrSpace[i].substring(pos_equal + 1);
					ctrl_info.Fld_data.put(key, value);
				}
			}
		} else {
			// Anything else is split on commas, and each item serves as both key and text. Entries
			// are added to existing data without clearing it, and a repeated key updates its text
			// while keeping its first position.
			String[] arrSpace = fld_value.split(",");
			for (int i = 0; i < arrSpace.length; i++) {
				ctrl_info.Fld_data.put(arrSpace[i], arrSpace[i]);
			}
		}

	}

	public void set_list(String fld_name, LinkedHashMap<String, String> ht_cbobox) {
		int get_idx = -1;

		if ((get_idx = this.get_idx(fld_name)) < 0)
			return;

		myControl ctrl_info = fields.get(get_idx);
		// Only drop-downs accept the map. It is assigned directly, so the field shares the
		// caller's map object.
		if (ctrl_info.Fld_type == 4 || ctrl_info.Fld_type == 14)
			ctrl_info.Fld_data = ht_cbobox;
	}

	public void set_list(String fld_name, String strSql, String strKey, String strConn) {
		// The uppercased statement is the one executed. Without "SELECT ", strSql itself is
		// treated as the list text.
		String sSQL = strSql.toUpperCase();
		if (sSQL.indexOf("SELECT ") >= 0) {
			int my_odbc_find = -1;

			String[] keys = strKey.split(",");
			strSql = "";
			my_odbc odbc = new my_odbc(strConn);
			my_odbc_find = odbc.my_odbc_find(sSQL, "");
			while (my_odbc_find > 0) {
				if (strSql.length() > 0)
					strSql += ",";

				// With one key column the list is "v1,v2". With two or more, only the first two
				// are used, as in "1(A),2(B)". That text matches neither patterned form, so each
				// item becomes both key and text.
				if (keys.length==1) {
					String val = odbc.my_odbc_result(keys[0]);
					strSql += val;
				} else {
					String val = odbc.my_odbc_result(keys[0]);
					strSql += val;
					String val2 = odbc.my_odbc_result(keys[1]);
					strSql += "("+ val2 + ")";
				}

				my_odbc_find = odbc.my_odbc_nextrows(1);
			}

			odbc.my_odbc_disconnect();
		}
		set_list(fld_name, strSql);
	}

	public void set_tooltip(String fld_name, String strToolTip) {
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0)
			return;

		myControl ctrl_info = fields.get(get_idx);
		int fld_Type = ctrl_info.Fld_type;

		// Only types 0 and 10 store the tooltip. For type 20 and every other type this call does
		// nothing.
		if (fld_Type == 0 || fld_Type == 10)
			ctrl_info.Fld_toolTip = strToolTip;
	}

	public String get_item_text(String fld_name) {
		// Starts from the stored value. Buttons (type 0) and labels return their description, and
		// drop-downs turn the selected key into its display text when the key exists.
		String text = Functions.ht_Get_strValue(fld_name, itemValues);
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0)
			return text;

		myControl ctrl_info = fields.get(get_idx);
		int fld_Type = ctrl_info.Fld_type;

		if (fld_Type == 0)
			text = ctrl_info.Fld_des;
		else if (fld_Type == 2)
			text = ctrl_info.Fld_des;
		else if (fld_Type == 4 || fld_Type == 14) {

			if (ctrl_info.Fld_data.containsKey(text)) {
				text = ctrl_info.Fld_data.get(text);
			}
		}

		return text;
	}

	public String get_item_value(String fld_name) {
		return Functions.ht_Get_strValue(fld_name, itemValues);
	}

	public String get_item_name(int iIdx) {
		// Indexes at or beyond fieldCount return "", and the name may be "" for an unnamed field.
		if (iIdx >= this.fieldCount)
			return "";
		else
			return fields.get(iIdx).Fld_name;
	}

	public String get_item_des(String fld_name) {
		int get_idx = -1;

		if ((get_idx = this.get_idx(fld_name)) < 0)
			return "";

		myControl ctrl_info = fields.get(get_idx);

		return ctrl_info.Fld_des;
	}

	public int get_item_type(String fld_name) {
		int get_idx = -1;

		if ((get_idx = this.get_idx(fld_name)) < 0)
			return -1;

		myControl ctrl_info = fields.get(get_idx);

		return ctrl_info.Fld_type;
	}

	public void set_item_text(String fld_name, String fld_value) {
		// Ignored unless IsReload is true, so on a postback it takes effect only after
		// setReload(true), for example inside the click handler.
		if (!this.IsReload())
			return;

		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}

		myControl ctrl_info = fields.get(get_idx);
		// Buttons and labels show Fld_des; inputs show Fld_default.
		if (ctrl_info.Fld_type == 0 || ctrl_info.Fld_type == 10 || ctrl_info.Fld_type == 20 || ctrl_info.Fld_type == 2)
			ctrl_info.Fld_des = fld_value;
		else
			ctrl_info.Fld_default = fld_value;

		itemValues.put(fld_name, fld_value);
	}

	public void set_item_value(String fld_name, String fld_value) {
		set_item_value(fld_name, fld_value, this.IsReload());
	}

	/**
	 * Save calls this with bReload true, so posted values are stored whatever the reload flag
	 * holds.
	 */
	private void set_item_value(String fld_name, String fld_value, boolean bReload) {
		if (!bReload)
			return;

		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}

		myControl ctrl_info = fields.get(get_idx);
		ctrl_info.Fld_default = fld_value;

		itemValues.put(fld_name, fld_value);
	}

	public void set_item_style(String fld_name, String strStyle) {
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}

		myControl ctrl_info = fields.get(get_idx);
		// Styles accumulate: each call appends to whatever was set before.
		ctrl_info.Fld_style += strStyle;
	}

	public void set_item_attr(String fld_name, String strKey, String strValue) {
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}
		myControl ctrl_info = fields.get(get_idx);

		// Sets one field attribute by its name. Unrecognised keys change nothing, and only "true"
		// or "1" count as true for the boolean keys.
		if (strKey.equals("Fld_des")) {
			ctrl_info.Fld_des = strValue;
			return;
		} else if (strKey.equals("Fld_format")) {
			ctrl_info.Fld_format = strValue; // format
			return;
		} else if (strKey.equals("Fld_prompt")) {
			ctrl_info.Fld_prompt = strValue; // prompt
			return;
		} else if (strKey.equals("Fld_remark")) {
			ctrl_info.Fld_remark = strValue; // remark
			return;
		} else if (strKey.equals("Fld_toolTip")) {
			ctrl_info.Fld_toolTip = strValue;
			return;
		} else if (strKey.equals("Fld_type")) {
			ctrl_info.Fld_type = Functions.atoi(strValue); // type
			return;
		} else if (strKey.equals("Fld_width")) {
			ctrl_info.Fld_width = Functions.atoi(strValue); // width
			return;
		} else if (strKey.equals("Fld_enable")) {
			ctrl_info.Fld_enable = strValue.equals("true") || strValue.equals("1"); // enable
			return;
		} else if (strKey.equals("Fld_visible")) {
			ctrl_info.Fld_visible = strValue.equals("true") || strValue.equals("1");
			return;
		} else if (strKey.equals("Fld_index")) {
			int selectedIndex = Functions.atoi(strValue);

			if (ctrl_info.Fld_type == 4 && ctrl_info.Fld_data.size() > 0) {
				ctrl_info.Fld_default = ctrl_info.Fld_data.keySet().iterator().next();
			}

			return;
		}
	}

	public void set_readonly(String fld_name, boolean bEnable) {
		// The argument means read-only, so true disables the field and false enables it.
		bEnable = !bEnable;
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}

		myControl ctrl_info = fields.get(get_idx);
		ctrl_info.Fld_enable = bEnable;
	}

	public void set_visible(String fld_name, boolean bEnable) {
		int get_idx = -1;
		if ((get_idx = this.get_idx(fld_name)) < 0) {
			return;
		}

		myControl ctrl_info = fields.get(get_idx);
		ctrl_info.Fld_visible = bEnable;
	}

	/**
	 * 儲存所有欄位
	 * 
	 * @return
	 */
	public HashMap Save() {
		// Only types 1, 4, 14 and 5 are loaded, using the first value of each parameter.
		// Parameters that match no field are skipped, so an input missing from the post keeps its
		// initial value.
		HashMap map = new HashMap();
		Set<Map.Entry<String,String[]>> parms = request.getParameterMap().entrySet();
		for (Map.Entry<String, String[]> entry : parms) {
			my_PageUtil.printValue("my_ToolStrip", entry);

			String key = entry.getKey().toString();
			if (!fieldIndexMap.containsKey(key))// 如果html沒有這個ID
				continue;

			String[] value = entry.getValue();
			myControl ctrl_info = fields.get(fieldIndexMap.get(key));
			if (ctrl_info == null)
				continue;

			if (ctrl_info.Fld_type != 1 
					&& ctrl_info.Fld_type != 4
					&& ctrl_info.Fld_type != 14
					&& ctrl_info.Fld_type != 5) // 文字才會存起來
				continue;

			// 有時候沒傳進來的反而initial會比較好，這裡只載入有傳進來的就好
			map.put(key, value[0]);
			this.set_item_value(key, value[0], true);
		}

		// Replaces itemValues, leaving only posted values for later calls to get_item_value.
		this.itemValues = map;
		return map;
	}

	public void IsImageAndText(boolean value) {
		this.imageAndText = value;
	}

	public void DefaultImageUrl(String value) {
		this.defaultImageUrl = value;
	}

	public void funName_OnClientClick(String value) {
		this.clientClickFunction = value;
	}

	public void SetAlign(String value) {
	}

	public void SetCharWidth(int value) {
		this.charWidth = value;
	}

	public boolean IsReload() {
		// On a first load the flag is switched on and stays on. On a postback it remains off until
		// setReload or Clear changes it.
		boolean bReload = isPostBack;

		if (bReload == false && reloadFlag == false)
			reloadFlag = true;

		return reloadFlag;
	}

	/**
	 * render calls this with true before the click handler so the handler can update fields.
	 */
	public void setReload(boolean value) {
		reloadFlag = value;
	}

	/**
	 * 待解決的屬性
	 */
	public void IsFixed(boolean value) {
	}

}
