/*
 * Builds an HTML edit form from field definitions registered with fill_fld. It renders them either
 * as one laid-out table (render, getHtml, buildRows, layoutPos) or as one HTML fragment per field
 * for a template (render_templet, buildTemplet). Definitions live in controls and are found by
 * name through the case-insensitive indexByName. The current value of each field is kept twice, in
 * values and in each control's Fld_default; rendering reads Fld_default, while Save and the
 * getters read values. On a postback, fill_Panel copies the submitted request parameters back into
 * the fields, and render fires any submitted event through FieldLinkClicked before it outputs.
 * Fields must be added before fill_Panel, and fill_Panel must set panelName before render, because
 * that name is the model attribute key.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.DateTime.DateTime;
import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.dbHelper.DbaseType;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.myCache.my_Cache;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.web.filter.HttpContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.web.util.HtmlUtils;

/// <summary>
/// 字段解析类FIELD
/// </summary>
public class my_Field {
	/**
	 * Model attribute name under which render stores the table HTML. buildRows also uses it as the
	 * prefix for generated IDs of unnamed comment rows. It stays empty until fill_Panel sets it.
	 */
	private String panelName = null;
	/**
	 * Current value per field name. set_item_value and set_item_text write here; get_item_text,
	 * get_item_value and Save read here. Load(Map) and setDataTable replace it with the caller's
	 * map, so later writes go into that map.
	 */
	private Map<String, String> values;           //KEY,VALUE
	private String caption="";                //标题
	private String tableName="";              //表名
	private String connStr="";                //连接字符串
	/**
	 * Gate for Load and for the two-argument set_item_value and set_item_text. IsReload switches
	 * it on for a first load. Clear, setReload and event dispatch in render can also switch it on.
	 */
	private boolean reloadFlag = false;	
	/**
	 * Form-wide read-only switch. It is ANDed with each control's Fld_enable at render time, and
	 * while it is set, set_readonly does nothing.
	 */
	private boolean readOnly = false;
	/**
	 * Name of a client-side JavaScript function. When non-empty, the generated inputs, buttons and
	 * links call it with the field name before posting back.
	 */
	private String clickHandler="";	
	/**
	 * Number of entries in controls. fill_fld increments it once per added control, so it equals
	 * controls.size() and bounds every index loop.
	 */
	private int count;                              //Fields数量
	/**
	 * Case-insensitive so a name still resolves when SQL returns upper-cased column names. It maps
	 * each field name to its position in controls; names already present are rejected by fill_fld,
	 * so the first registration wins.
	 */
	private Map<String, Integer> indexByName;            //FIELDName与Controls之间映射
	private List<myControl> controls;               //Fields
	private HtmlTable fieldTable;
	/**
	 * Per-field HTML fragments keyed by field name. buildTemplet fills it, render_templet copies
	 * each entry into the model, and set_list(String, Object) stores ArrayList values here
	 * directly.
	 */
	private Map<String, Object> templetValues;
	/**
	 * Pixels added after each label in layout arithmetic; layoutPos uses one and a half times this
	 * for a label gap.
	 */
	private int padding=20;                      //标签与标签之间间隔距离
	/**
	 * Form width in pixels. A value of 0 makes getHtml compute it, and getHtml writes the computed
	 * value back, so it is fixed from then on.
	 */
	private int totalWidth = 0;                           //总宽度,单位像素
	private int labelWidth=80;                     //默认标签宽度,单位像素
	/**
	 * A value of 0 or less makes getHtml copy labelWidth into it before layout.
	 */
	private int labelWidth2=0;                    //第2列起,标签宽度,单位像素
	/**
	 * Filled by getHtml as 50 plus rowHeight per counted layout line. For example, 10 lines at 21
	 * pixels gives 260.
	 */
	private int totalHeight;
	private String labelAlign="right";             //左右,left,right
	/**
	 * Pixels per character. Field widths are given in characters and multiplied by this for every
	 * pixel calculation.
	 */
	private int charWidth=6;                //单字符宽度
	private int rowHeight=21;               //行高度
	/**
	 * Number of label/value column pairs. init keeps it within 1..5, and getHtml lowers 3 or more
	 * to 2 when the form is narrower than 810 pixels.
	 */
	private int colCount=0;                   //栏目数
	/**
	 * True only when the current request carries __EventSubmit=true; it decides whether fill_Panel
	 * reads posted values and whether IsReload allows loading.
	 */
	private boolean isPostBack=false;              // 是否回发
	private HttpServletRequest request=null;

	/// <summary>
	/// 外部回调函数事件
	/// </summary>
    public WebControlEventHandler FieldLinkClicked = null;

	//内部事件
	private EventQueue pendingEvent=null;
		
	/**
	 * Default form with a single label/value column pair.
	 */
	public my_Field(){
	   	init(1);
	}
	
	/**
	 * A column count outside 1..5 falls back to one column.
	 */
	public my_Field(int cols){
	   	init(cols);
	}

	/**
	 * Resets field storage, options, template fragments, width and label width, and builds a new
	 * empty content table. It leaves caption, readOnly, clickHandler, labelWidth2 and charWidth as
	 * they were, so Clear keeps those settings.
	 */
	private void init(int cols){
    	controls = new ArrayList<myControl>();
    	indexByName = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);	//SQL大写后也能找到字段
    	templetValues = new HashMap<String, Object>();
    	count=0;

    	//初始化变量
    	totalWidth=0;
    	labelWidth=80;
    	// For example, 0 or 6 columns become 1, and 3 stays 3.
    	if (cols>0 && cols<6)
    		colCount = cols;
    	else
    		colCount = 1;
		values = new HashMap<String, String>();
		tableName = "";

		//创建Table对象
		fieldTable = new HtmlTable();
		fieldTable.CellPadding=0;
		fieldTable.CellSpacing=0;
		panelName = "";
		
		//是否表单回发
		request = HttpContext.Request();
		// With no current request, isPostBack stays false and the form behaves as a first load.
		if (request!=null && "true".equals(Functions.atos(request.getParameter("__EventSubmit"))))
			isPostBack = true;
	}

	/// <summary>
	/// Web Clear()
	/// </summary>
	public void Clear(){
		//清除所有Fields控件
		init(colCount);
		//清除事件函数
		FieldLinkClicked = null;
		//是否重置标志
		reloadFlag = true;
	}

	/// <summary>
	/// 设置面板名,回发时读取表单提交的值
	/// </summary>	
	public void fill_Panel(String plField){
		// On a postback, walks every control and takes the first submitted value under its name. A
		// control with no value under its name is still processed when its _hidn or _url companion
		// was posted; any other control keeps its current value. Fields must already be added,
		// because only controls present now are read back.
		panelName = plField;
		//取HTTPContext里面的传递过来的回调参数
		if(isPostBack==true){
			// All parameters of the current request; the _hidn and _url companions rendered next
			// to some inputs are read from here too.
			Map<String, String[]> postParams = request.getParameterMap();
			for (myControl ctl : this.controls) {
				if (ctl==null) continue;

				int Fld_type=ctl.Fld_type;
				String Fld_name=ctl.Fld_name;
				String newvalue="";
				// Defaults let controls that posted only a companion parameter continue with an
				// empty value and a one-element array.
				String[] anyValue={""};
				
				if(postParams.containsKey(Fld_name)){
					anyValue = postParams.get(Fld_name);
					newvalue=anyValue[0];
					// Type-7 content is inserted into the page as raw HTML at render time, so a
					// posted copy is escaped to appear as plain text.
					if(Fld_type==7) newvalue=HtmlUtils.htmlEscape(newvalue);	//HTML项目的回传值按文本显示
					// The raw posted value is stored first; the set_item_value calls below then
					// overwrite it with the type-specific value.
					this.values.put(Fld_name, newvalue);
				}
				else if(postParams.containsKey(Fld_name+"_hidn")||postParams.containsKey(Fld_name+"_url")){
					//只有obj_hidn,url
				}else{
					continue;
				}
				
				// Text, multiline and button-text controls. Masked formats (containing *) and V-T
				// keep the real value in the hidden _hidn input. If _hidn was not posted, only the
				// raw value stored above changes.
				if(Fld_type==0 || Fld_type==10 || Fld_type==12){
					// For V-T the hidden input holds the key itself. For masked formats, a posted
					// text that still contains * means the user did not retype it, so the original
					// is decoded from the hidden Base64 copy; typed text without * is kept as
					// entered.
					if(ctl.Fld_format.indexOf("*")>=0 || ctl.Fld_format.equals("V-T")){
						String value=newvalue;
						String hid_key=Fld_name+"_hidn";
						
						if(postParams.containsKey(hid_key)){
							String[] values=postParams.get(hid_key);
							String md5_key=values[0];
							
							//V-T的值在隐藏域; 掩码显示的值,从隐藏域还原
							if(ctl.Fld_format.equals("V-T")){
								value=md5_key;
							}else if(value.indexOf("*")>=0){
								value=Functions.strItem_fromBase64(md5_key);
							}
							// For example, format "ww...." shows "12***6", and since the posted
							// text contains *, the value is restored from _hidn instead.
							this.set_item_value(Fld_name, value,true);
						}
					}else{
						//直接赋值
						this.set_item_value(Fld_name, newvalue,true);
					}
				}
				else if (Fld_type==3){
					//逗号分割
					for (int i=1;i<anyValue.length;i++){
						// Checkbox groups post one value per ticked box, and they are joined with
						// commas. For example, ["1","3"] becomes "1,3", which set_item_value turns
						// into a bit mask.
						newvalue+=","+anyValue[i];
					}
					this.set_item_value(Fld_name, newvalue,true);
				}
				else if (Fld_type==8 || Fld_type==6 || Fld_type==16){
					//是否有value_url数据
					if(postParams.containsKey(Fld_name+"_url")){
						String[] values=postParams.get(Fld_name+"_url");
						newvalue=values[0];
						this.set_item_value(Fld_name, newvalue,true);
					}else{
						continue;
					}
				}else{
					//直接赋值
					this.set_item_value(Fld_name, newvalue,true);
				}
			}
		}   
	}
	
	/// <summary>
	/// 渲染
	/// </summary>	
	/// <returns>返回状态(1:正常)</returns>	
	public int render(Model model){ 
		// On a postback, first finds which control raised the event. The event callback then runs
		// with reloading switched on, so set_item_* and Load calls made inside it take effect.
		// Only then is the HTML built, stored under panelName and scanned for the calendar (bit 4)
		// and upload (bit 8) markers that choose the page resources. pendingEvent is only set by
		// collectEvent, which returns at once when FieldLinkClicked is null.
		if(isPostBack==true){
			//采集用户事件
			collectEvent();
		}
		
		// 启动事件
		if ( pendingEvent != null ){
			// 标注事件渲染
			setReload(true);	// 事件回调
			// 调用用户函数
			FieldLinkClicked.myFld_FieldLinkClicked(this, pendingEvent.name, pendingEvent.parms, pendingEvent.nparms, pendingEvent.ntype);
		}
		
		//输出结果
		String html = getHtml();
		// panelName must be set by fill_Panel beforehand; otherwise the attribute key is empty.
		model.addAttribute(panelName, html);

		//设置web资源(4:日历,8:上传)
		int webflag = 1;
		// For example, a form with a date picker and an upload button yields 1|4|8 = 13.
		if(html.indexOf("popUpCalendar")>0) webflag = webflag | 4;
		if(html.indexOf("onUpload")>0) webflag = webflag | 8;
		my_PageUtil.setWebResources(model, webflag);
		

		// The status is 1 on every path.
		return 1;
	}

	/// <summary>
	/// 渲染模板
	/// </summary>	
	/// <returns>返回状态(1:正常)</returns>	
	public int render_templet(Model model){ 
		// Same event handling as render, but each field becomes its own model attribute named
		// after the field, built by buildTemplet. Fragments that are null are skipped. Each
		// fragment is checked for the calendar marker and, only when that is absent, for the
		// upload marker; the flags accumulate over all fragments.
		if(isPostBack==true){
			//采集用户事件
			collectEvent();
		}
		
		// 启动事件
		if ( pendingEvent != null ){
			// 标注事件渲染
			setReload(true);	// 事件回调
			// 调用用户函数
			FieldLinkClicked.myFld_FieldLinkClicked(this, pendingEvent.name, pendingEvent.parms, pendingEvent.nparms, pendingEvent.ntype);
		}
		
		//输出结果
		buildTemplet(); 
		
		//设置web资源
		int webflag = 1;
		//渲染字段模板
		for(Map.Entry<String, Object> entry:templetValues.entrySet()){
			String key=entry.getKey();
			Object value=entry.getValue();
			if(value==null) continue;
			// The fragment key is the field name, so a template refers to each control by its
			// field name.
			model.addAttribute(key, value);  
			
			//设置web资源
			String tmp=value.toString();
			if(tmp.indexOf("popUpCalendar")>0) {
				webflag = webflag | 4;
			}else{
				if(tmp.indexOf("onUpload")>0) webflag = webflag | 8;
			}
		}

		//设置web资源
		my_PageUtil.setWebResources(model, webflag);
		// The status is 1 on every path.
		return 1;
	}

	/// <summary>
	/// 返回Html
	/// </summary>	
	public String getHtml(){
		//设置默认值
		if (labelWidth2<=0) labelWidth2=labelWidth; 
		// Width is computed only while it is 0. A single column starts at 300 and widens to the
		// widest visible single-line field: label plus field chars and remark chars times
		// charWidth plus 50, capped at 1440. For example, labelWidth 80, width 40, remark of 10
		// chars and charWidth 6 give 80+240+60+50 = 430.
		if (totalWidth==0){
			if (colCount==1){
				int nWidth=300;
				for (int i=0;i<count;++i){
					myControl ctl;
					if ((ctl=controls.get(i))==null) continue;
					if (ctl.Fld_type==10) continue;
					if (ctl.Fld_width<=0) continue;
					int nAdd=labelWidth+ctl.Fld_width*charWidth+strLen(ctl.Fld_remark)*charWidth+50;
					if (nAdd>nWidth)
						nWidth=nAdd;
				}
				//最大不超过1440
				if (nWidth>1440)
					nWidth=1440;
				
				totalWidth=nWidth;
			}
			else{
				//通用Web设置
				int nTotalWidth=Functions.atoi(Functions.getSession("ctsTools_DefaultBodyWidth"));
				if (nTotalWidth<100)
					nTotalWidth=1024;
					
				totalWidth=nTotalWidth;
			}
		}
		// Guarantees at least 50 pixels for content. For example, labelWidth 80, padding 20 and
		// totalWidth 120 become 150.
		if (totalWidth-labelWidth-padding<50)
			totalWidth = labelWidth+padding+50;
		// Three or more columns need at least 810 pixels; below that the layout drops to two
		// columns, and this change persists in colCount.
		if (totalWidth<810 && colCount>2)
			colCount=2;
		//构造内容table
		int nSumRow = buildRows();
  
		//外边框表
		HtmlTable htBorder = new HtmlTable();
		htBorder.CellPadding=0;
		htBorder.CellSpacing=0;
		htBorder.Width="100%";
		htBorder.Border=0;
		HtmlTableRow htCol = new HtmlTableRow();
		HtmlTableCell htCell = new HtmlTableCell();
		htCell.Align = "left";
		
		//Caption 表
		if (!myString.IsEmpty(caption)){
			HtmlTable htCbtTable = new HtmlTable();
			htCbtTable.Width="100%";
			htCbtTable.Border=0;
			htCbtTable.CellPadding=0;
			htCbtTable.CellSpacing=0;
			htCbtTable.setAttribute("class", "fld_TitleStyle");
	 
			HtmlTableRow htCbttr = new HtmlTableRow();
			HtmlTableCell htCbttd = new HtmlTableCell();
			htCbttd.InnerHtml = caption;
			htCbttr.add(htCbttd);
			htCbtTable.add(htCbttr);
			htCell.setControl(htCbtTable.toString()); 
		}
		
		//内容表
		fieldTable.Border=0;//设置边框
		fieldTable.Width="100%";//设置边框宽度
		fieldTable.Border=0;//设置边框
		fieldTable.setAttribute("class", "fld_EditTableStyle");

		//指标表，主要是一个吸顶作用
		HtmlTable indexTable = new HtmlTable();
		indexTable.Width="100%";//设置边框宽度
		indexTable.Align = "center";
		indexTable.Border=0;//设置边框
		indexTable.CellPadding=0;
		indexTable.CellSpacing=0;
		indexTable.setAttribute("class", "fld_BodyTableStyle");
		
		HtmlTableRow IndexCol= new HtmlTableRow();
		HtmlTableCell IndexCell = new HtmlTableCell();
		IndexCell.InnerHtml = "";
		IndexCol.add(IndexCell);
		indexTable.add(IndexCol);
		
		HtmlTableRow htColin = new HtmlTableRow();
		HtmlTableCell htCellin = new HtmlTableCell();
		// fieldTable is serialized here, so every row must already have been added by buildRows.
		htCellin.setControl(fieldTable.toString());
		htColin.add(htCellin);
		indexTable.add(htColin);
		htCell.setControl(indexTable.toString());
		htCol.add(htCell);
				 
		htBorder.add(htCol);
		//返回Table结果
		String captionAndField=htBorder.toString();
		
		//记录高度，单位
		totalHeight=50+rowHeight*nSumRow;
		
		//返回Table结果
		return captionAndField;
	}

	/// <summary>
	/// 构造行,返回行数
	/// </summary>
	private int buildRows(){
		// iField starts at -1 so the error handler can tell whether a field was being processed.
		// The loop visits controls in order and asks layoutPos whether each one starts a new table
		// row. It tracks nLine (logical lines, used for height), nStart (current x in pixels) and
		// nInt (columns already used in the row). Each field normally adds a label cell and a
		// value cell; the last field of a row spans the remaining cells.
		int iField=-1;
		int nLine=0;
		int nInt=0;             //当前行已占的栏目
		int nStart=0;           //当前X，单位像素(相对)
		int nLeft=100;          //标签占用宽度,单位像素
		int nCells=0;           //当前行尚未提交的单元格数
		LinkedHashMap<String, String> attribName=new LinkedHashMap<String, String>();
		
		//每行单元格数
		int nOneColumn;
		// Two cells (label and value) per column. For example, 3 columns give 6 cells, which
		// full-width rows span.
		if (colCount > 0){
			nOneColumn= colCount * 2;
		}
		else
		{
			nOneColumn = 10;  //不限制
		}
		
		try{
			//按表定义补充字段长度
			loadMaxLengths();

			//构造表头
			HtmlTableRow htHrow = new HtmlTableRow();
			// A header row of th cells fixes the label column widths: labelWidth for the first
			// column and labelWidth2 for the others.
			for(int i=0;i<colCount;i++){
				HtmlTableCell htCel0 = new HtmlTableCell("th");
				htCel0.setAttribute("scope", "col");
				if(i==0)
					htCel0.setAttribute("style","width:"+labelWidth+"px;");
				else
					htCel0.setAttribute("style","width:"+labelWidth2+"px;");
					
				HtmlTableCell htCel1 = new HtmlTableCell("th");
				htCel1.setAttribute("scope", "col");
				
				htHrow.add(htCel0); 
				htHrow.add(htCel1);
			}
			fieldTable.add(htHrow);
			
			//构造隐藏列
			boolean bFind=false;
			// Only the first colCount controls are checked. If any has width 0, a zero-height row
			// of empty cells is added.
			for(int i=0;i<colCount;i++){
				if(i<count && controls.get(i).Fld_width==0){
					bFind=true;
					break;
				}
			}
			
			if(bFind==true){
				htHrow = new HtmlTableRow();
				htHrow.Height = "0px";
				
				for(int i=0;i<colCount;i++){
					htHrow.add(new HtmlTableCell()); 
					htHrow.add(new HtmlTableCell());
				}
				fieldTable.add(htHrow);
			}
			
			//构造内容table
			nCells=0;
			// htCel survives across iterations because a "+" field appends its label and input
			// into the previous field's value cell.
			HtmlTableCell htCel=new HtmlTableCell();
			HtmlTableRow htRow=new HtmlTableRow();
			for(iField=0;iField<count;iField++){
				myControl ctl;
				if ((ctl=controls.get(iField))==null) continue;
					
				// 读取属性
				String strFDesp = ctl.Fld_des;     		// 描述
				String strFID = ctl.Fld_name;              // ID
				int nFWidth = ctl.Fld_width;            // 宽度
				int nFMaxLen = ctl.Fld_length;          // 最大显示长度
				int nFType = ctl.Fld_type;              // 类型
				String strFFormat = ctl.Fld_format; // 格式
				String strFRemark = ctl.Fld_remark; // 备注
				String strFToolTip = ctl.Fld_toolTip; // 提示Tip
				// A control is editable only when it is enabled itself and the whole form is not
				// read-only.
				boolean bFEnable = ctl.Fld_enable && !readOnly; // 编辑状态
				String strFValue = ctl.Fld_default; // 默认内容
				LinkedHashMap<String,String> hConData = ctl.Fld_data; // ComboBox数据
				
				//隐藏且无内容,不显示
				if (nFType==7 && strFValue.length()<=0)
					continue;

				//得到布局位置
				pmPos PosStruc = layoutPos(iField, nLine, nStart);

				int nRet = PosStruc.nRet;
				nLine = PosStruc.nNewLine;
				nStart = PosStruc.nNewPos;
				// A new row gets the ID "tr" plus the field name when the name uses only letters,
				// digits, _, - or spaces. Comment rows (descriptions starting with - or #, or
				// names starting with #) with an empty name get panelName_index as a name. That
				// name is registered in indexByName, so later get_idx calls can find them.
				if(nRet==1){
					//第1列情况
					nInt=0;
					htRow = new HtmlTableRow();
					
					if (Regex.IsMatch(strFID, "^[A-Za-z\\d_\\-\\x20]+$")){
						htRow.ID="tr" + strFID;
					}else  //注释行
						if (strFDesp.startsWith("-") 
							|| strFDesp.startsWith("#") 
							|| strFID.startsWith("#")){
						if(myString.IsNullOrEmpty(strFID) ){
							strFID=panelName+"_"+iField;
							
							//添加到映射表
							indexByName.put(strFID, iField);
						}
						htRow.ID="tr"+strFID;
					}
				}
				else{ 
					//第N列情况
					nInt++;
				}
				HtmlTableCell cell_label=new HtmlTableCell();

				cell_label.Align = labelAlign;  
				// Radio, checkbox and multiline labels get the extra top class because their
				// content is taller than one line.
				if(nFType!=2 && nFType!=3 && nFType!=10)
					cell_label.setAttribute("class", "fld_LabelStyle");
				else
					cell_label.setAttribute("class", "fld_LabelStyle fld_LabelStyle_top");
	
				boolean newCell=true;    //标签与内容各占单元格
				// "-" draws a horizontal rule across all cells. If the current row already holds
				// content, x is reset and the line count advances, and the row is added at once.
				if(strFDesp.startsWith("-")){
					//水平线
					if (nStart>0){
						nStart=0;
						nLine++;
					}
					cell_label.setAttribute("class","fld_hrLineStyle");
					cell_label.ColSpan=nOneColumn;
					htRow.add(cell_label);
					fieldTable.add(htRow);
				}
				else if(strFDesp.startsWith("#")){
					//添加区域
					cell_label.Align = "left";//居左
					if (nStart>0){
						nStart=0;
						nLine++;
					}
					
					if(strFDesp.equals("#"))
					{
						cell_label.InnerHtml = "&nbsp;";
					}
					else 
					{
						//区域标题
						String strTxt;
						if (!Regex.IsMatch(strFDesp, "<span[^>]+>", Regex.RegexOptions.IgnoreCase)){
							strTxt=WebControl.getLabel("", strFDesp.substring(1), null);
						}
						else{
							strTxt=strFDesp.substring(1);
						}
						String strRegion=WebControl.getHtmlTag(strFID, strTxt, "class=\"fld_RegionStyle\"", "div");
						cell_label.removeAttribute("class");
						cell_label.setControl(strRegion);
					}
					cell_label.ColSpan=nOneColumn;
					htRow.add(cell_label);
					fieldTable.add(htRow);
				}
				else if(strFDesp.startsWith("_")){
					//占位处理
					nStart+=totalWidth/colCount-1;
					htRow.add(new HtmlTableCell());
					htCel = new HtmlTableCell();
					htRow.add(htCel);
					fieldTable.add(htRow);
				}else{
					// "&" turns the label into a link that posts back with sender name_lbllink,
					// which collectEvent maps back to this field. When clickHandler is set, it
					// runs first and can cancel.
					if(strFDesp.startsWith("&")){
						//链接标签
						strFDesp=strFDesp.substring(1);
						attribName.clear();
						if(clickHandler.length()>0){
							attribName.put("onclick", myString.Format("return {0}('{1}','',{2})",clickHandler,strFID,0));
						}
						
						attribName.put("href", myString.Format("javascript:myField.doPostBack('{0}_lbllink','')",strFID));
						attribName.put("style", "color:blue;text-decoration:none;");
						cell_label.setControl(WebControl.getHtmlTag(strFID+"_lbllink", strFDesp, attribName, "a"));
						htRow.add(cell_label);
						nCells++;
					}else{
						String strLabel=strFDesp;
						// "+" attaches the field to the previous one. When layoutPos kept it on
						// the same row (nRet 0), no new cells are made and the label goes into the
						// previous value cell. nInt is decremented to undo the increment above, so
						// the attached field uses no column.
						if(strFDesp.startsWith("+")){
							//紧随上一字段
							strFDesp=strFDesp.substring(1);
							strLabel="<span>"+strFDesp+"</span>";
							if (nRet==0)
								newCell=false;
							if (nInt>0)
								nInt--;
						}
						String strShow=strLabel;
						// An empty description still creates an empty label cell, so the columns
						// stay aligned.
						if(strFDesp.equals("")) strShow="";
						if(newCell){
							cell_label.setControl(strShow);
							htRow.add(cell_label);
							nCells++;
						}else{
							//标签接在上一字段的单元格内
							htCel.setControl("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+WebControl.getHtmlTag(strFID+"_lbl", strLabel,"","span"));
						}
					}
					
					//计算位置
					if (!newCell)
						nStart+=strLen(strFDesp)*charWidth+20;
					else{
						// Label advance: an attached field moves x by its label chars times
						// charWidth plus 20 (for example, "Name" gives 4*6+20 = 44). A normal
						// field moves x by labelWidth+padding in the first column or
						// labelWidth2+padding later, and only when it has a label.
						if (nInt==0)
							nLeft=labelWidth+padding;
						else
							nLeft=labelWidth2+padding;
						
						if(strFDesp.length()>0)
							nStart+=nLeft;
					}

					// A name starting with # shows its remark as text spanning the rest of the
					// row, and the row is added immediately.
					if(strFID.startsWith("#")){
						strFID=strFID.substring(1);
						if (newCell){
							htCel = new HtmlTableCell();
							htCel.Align = "left";
						}
	 
						htCel.setAttribute("class","fld_ItemStyle");
						htCel.InnerHtml =strFRemark;
						htCel.ColSpan = nOneColumn - 1 - nInt*2;
						htRow.add(htCel);
						fieldTable.add(htRow);
					}else if(!strFID.equals("")){
						attribName.clear();
						//填写内容
						switch (nFType){   
							// Text box, optionally with a "…" button (type 12).
							case 0:
							case 12:{
								//编辑框(12带按钮)
								String strTag="text";
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								} 
								if (bFEnable){
									attribName.put("class", "fld_TextBoxStyle");
									String strPrompt = ctl.Fld_prompt;
									String strRegex = ctl.Fld_regex;
									if (strPrompt.length()>0 && strRegex.length()>0){
										attribName.put("placeholder", strPrompt);
										attribName.put("onblur", myString.Format("myField.text_check_valid(this,'{0}','{1}');",
												strRegex, strPrompt));
									}
									if (strFToolTip.length()>0){
										attribName.put("title", strFToolTip);
									}
								}
								else
								{
									attribName.put("class", "fld_TextBoxStyle_disable");
									attribName.put("readonly", "readonly");
								}
								
								// The password format renders a password input. V-T keeps the raw
								// key in hidden _hidn and shows looked-up text. A masked format
								// stores a Base64 copy of the real value in _hidn (named md5_key
								// here) so that fill_Panel can restore it.
								if(strFFormat.equals("password")){
									strTag="password";
								}else if(strFFormat.equals("V-T")){
									//原值放入隐藏域
									htCel.setControl(WebControl.getHidden(strFID+"_hidn", strFValue));
								}else if(strFFormat.indexOf("*")>=0){
									//原值编码后放入隐藏域
									String md5_key=Functions.strItem_toBase64(strFValue);
									htCel.setControl(WebControl.getHidden(strFID+"_hidn", md5_key));
								}
								// A field wider than the space after its label becomes a textarea.
								// For example, totalWidth 600, nLeft 100 and charWidth 6 allow 83
								// chars per line; width 200 gives 2 rows, 42 pixels high, and adds
								// 1 extra layout line.
								if (totalWidth>0 && nFWidth>=(totalWidth-nLeft)/charWidth){
									strTag="textarea";
									int nRows=nFWidth/((totalWidth-nLeft)/charWidth);
									if (nRows<2)
										nRows=2;
									if(nFType==12)
										attribName.put("style",myString.Format("width:{0};height:{1};",Functions.atos(Integer.valueOf(totalWidth-nLeft-23-15))+"px",Functions.atos(Integer.valueOf(nRows*rowHeight))+"px"));
									else
										attribName.put("style",myString.Format("width:{0};height:{1};","100%",Functions.atos(Integer.valueOf(nRows*rowHeight))+"px"));
									if (nRows>0)
										nRows--;
									nLine+=nRows;
								}else{    
									// Single-line width is chars times charWidth, less 27 pixels
									// for the button on type 12 when there is room.
									int nPx=nFWidth*charWidth;
									if(nFType==12 && nPx>27)
										nPx-=27;
									attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx)));
								}
								// A custom style is appended after the computed width, so its
								// declarations come later in the style string.
								if(ctl.Fld_style.length()>0)
									attribName.put("style", attribName.get("style")+ctl.Fld_style);
								//最大显示长度
								attribName.put("maxlength",Functions.atos(nFMaxLen));

								//初始值
								if (strFValue.length()>0){
									// Only the displayed value changes: masked formats show * in
									// place of hidden characters, and V-T shows the text its
									// relation query returns for the key.
									if (strFFormat.indexOf("*")>=0){ 
										strFValue=maskValue(strFFormat,strFValue);
									}else if(strFFormat.equals("V-T")){
										strFValue=lookupDbValue(ctl,strFID,strFValue);
									}
								}
								
								nStart+=nFWidth*charWidth;
								String strCon;
								if(strTag.equals("textarea")){
									//文本区
									strCon=WebControl.getTextArea(strFID, strFValue,attribName);
								}else{
									strCon=WebControl.getTextBox(strFID, strFValue,attribName,strTag);
								}
								
								htCel.setControl(strCon);
								// The button posts back as name_btn, which collectEvent reports
								// with Fld_btn11_12_parms. When clickHandler is set, it gets the
								// field name, those parameters and the type, and must return true
								// before the postback runs.
								if(nFType==12){
									attribName.clear();
									if (!bFEnable)
										attribName.put("readonly", "readonly");

									attribName.put("class", "fld_btnTextBoxStyle");
									
									//添加事件
									if (clickHandler.length()>0){ 
										String strAction="if({0}('{1}','{2}',{3}))";
										strCon=myString.Format(strAction,clickHandler,strFID,ctl.Fld_btn11_12_parms,nFType);
										String strJs="myField.doPostBack('{0}_btn','')";
										attribName.put("onclick", strCon+myString.Format(strJs, strFID));
									}
									nStart+=50;
									strCon=WebControl.getButton(strFID+"_btn","…", attribName, "button");
									htCel.setControl(strCon);
								} 
								break;
							}
							case 1:
							// Drop-down list, optionally with a "…" button (type 11).
							case 11:{
								//下拉框(11带按钮)
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								}  
								if (bFEnable)
									attribName.put("class", "fld_CboBoxStyle");
								else{
									attribName.put("class", "fld_CboBoxStyle_disable");
									attribName.put("readonly", "readonly");
								}

								// A list too wide for the line is shrunk to the available width
								// less 40 pixels. For example, totalWidth 600 and nLeft 100 give
								// 83 chars; width 90 becomes (600-100-40)/6 = 76.
								if (nFWidth>=(totalWidth-nLeft)/charWidth){
									nFWidth=(totalWidth-nLeft-40)/charWidth;
								}
								int nPx=nFWidth*charWidth;
								if(nFType==11 && nPx>27)
									nPx-=27;
								attribName.put("style","width:"+Functions.atos(Integer.valueOf(nPx))+"px;");
								
								//透视表,通过关系表得到,联动
								if(ctl.Fld_relation!=null){
									myRelationItem relation1=(myRelationItem)ctl.Fld_relation;
									loadRelation(relation1);
									
									//判断是否为多级联动
									String gridStr=relation1.m_field;
									int iNext=get_idx(gridStr);
									myControl ctlNext;
									if(iNext>=0 && (ctlNext=controls.get(iNext))!=null
											&& ctlNext.Fld_relation!=null && ctlNext.Fld_type==1){
										gridStr=gridStr+"-"+((myRelationItem)ctlNext.Fld_relation).m_field;
									}

									//替换下拉框事件
									attribName.put("onchange", myString.Format("myField.relation_combox_onchange('{0}','{1}','{2}')",
										strFID,gridStr,relation1.toString()));
								}
								else if (clickHandler.length()>0)
								{
									String strAction="{0}('{1}',{2},{3});"; 
									strAction=myString.Format(strAction,clickHandler,strFID,"this.value",1);
									attribName.put("onchange", strAction);
								}

								// Auto-postback replaces any onchange set above, including the
								// relation handler.
								if (ctl.Fld_PostBack){
									String strAction="javascript:setTimeout('myField.doPostBack(\\'{0}\\',\\'\\')', 0)";
									strAction=myString.Format(strAction,strFID);
									attribName.put("onchange", strAction);
								}
								
								nStart+=nFWidth*charWidth;
								String strCon=WebControl.getDropDown(strFID, strFValue,attribName,ctl.Fld_data);

								htCel.setControl(strCon);
								if(nFType==11){
									attribName.clear();
									if (!bFEnable)
										attribName.put("readonly", "readonly");

									attribName.put("class", "fld_btnTextBoxStyle");
									
									//添加事件
									if (clickHandler.length() > 0)
									{
										String strAction="if({0}('{1}','{2}',{3}))";
										strCon=myString.Format(strAction,clickHandler,strFID,ctl.Fld_btn11_12_parms,nFType);
										String strJs="myField.doPostBack('{0}_btn','')";
										attribName.put("onclick", strCon+myString.Format(strJs, strFID));
									}
									nStart+=50;
									strCon=WebControl.getButton(strFID+"_btn","…", attribName, "button");
									htCel.setControl(strCon);
								}
								break;
							}
							// Radio group. Each option is widened to the longest option text plus
							// 4 chars, and the option whose key equals the value is checked. A
							// disabled control replaces the checked marker with disabled.
							case 2:{
								//单选
								int nSumWidth=0;
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								} 
	
								if (hConData.size()>0){
									//查找最大字符数目
									for (String value:hConData.values()){ 
										int nMax=strLen(value)+4;
										if (nMax>nFWidth)
											nFWidth=nMax;
									}

									int nItem=1;
									for (Map.Entry<String, String> entry:hConData.entrySet()){  
										String key=entry.getKey();
										String value=entry.getValue();

										attribName.clear();
										attribName.put("class", "fld_RadioStyle");
										attribName.put("style",String.format("display:inline-block;width:%spx;",Integer.valueOf(nFWidth*charWidth)));

										String hid_key=strFID+"_"+nItem;
										String checkedName;
										if (strFValue.equals(key))
											checkedName = "checked=\"checked\" ";
										else
											checkedName = "";
										if (!bFEnable)
											checkedName=" disabled=\"disabled\"";
									
										String strCon=WebControl.getRadioButton(hid_key, strFID,key,value,checkedName,attribName);
										if (Regex.IsMatch(value, "<br[\\x20]*[/]*>")){
											strCon+="<br />";
										}
									 
										htCel.setControl(strCon);
										nSumWidth+=nFWidth*charWidth+5;
										nItem++;
									}

									//超出宽度时换行
									if (totalWidth>0 && nSumWidth>=totalWidth-nLeft){
										// Groups wider than the line add wrapped lines. For
										// example, a total of 650 pixels with 500 available adds
										// 650/500 = 1 line.
										nLine += nSumWidth/(totalWidth-nLeft);
									}
									nStart+=nSumWidth; 
								} 
								break;
							}
							case 3:{
								//多选
								int nSumWidth=0;
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								} 
	
								if (hConData.size()>0){
									//查找最大字符数目
									for (String value:hConData.values()){ 
										int nMax=strLen(value)+4;
										if (nMax>nFWidth)
											nFWidth=nMax;
									}

									// The value is a bit mask and each option key is a bit index.
									// For example, "5" ticks the options with keys "0" and "2".
									long nSum = Functions.atol(strFValue);
									int nItem=0;
									for (Map.Entry<String, String> entry:hConData.entrySet()){  
										String key=entry.getKey();
										String value=entry.getValue();

										int iBit=Functions.atoi(key);
										
										attribName.clear();
										attribName.put("class", "fld_CheckStyle");
										attribName.put("style",String.format("display:inline-block;width:%spx;",Integer.valueOf(nFWidth*charWidth)));

										// Checkbox element IDs are numbered from 1 even though the
										// counter starts at 0.
										String hid_key=strFID+"_"+(nItem+1);
										String checkedName;
										if ((nSum & 1L << iBit) > 0L)
											checkedName="checked=\"checked\" ";
										else
											checkedName="";
										if (!bFEnable)
											checkedName=" disabled=\"disabled\"";  
										
										String strCon=WebControl.getCheckButton(hid_key, strFID, key, value,checkedName,attribName);
										if (Regex.IsMatch(value,"<br[\\x20]*[/]*>")){
											strCon+="<br />";
										}

										htCel.setControl(strCon);
										nSumWidth+=nFWidth*charWidth+5;
										nItem++;
									}

									//超出宽度时换行
									if (totalWidth>0 && nSumWidth>=totalWidth-nLeft){
										nLine += nSumWidth/(totalWidth-nLeft);
									}
									nStart+=nSumWidth; 
								} 
								break;
							}
							case 5:{
								//日期时间
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								}
								String strDateFmt;
								// An empty format or "Date" gives yyyy-MM-dd, and "Time" or "T"
								// gives HH:mm:ss. "DateTime" gives the full stamp and at least 25
								// chars of width; any other format string is used as given.
								if (strFFormat.length()<=0)
									strDateFmt="yyyy-MM-dd";
								else if (strFFormat.equals("Date"))
									strDateFmt="yyyy-MM-dd";
								else if (strFFormat.equals("Time") || strFFormat.equals("T"))
									strDateFmt="HH:mm:ss";
								else if (strFFormat.equals("DateTime")){
									strDateFmt="yyyy-MM-dd HH:mm:ss";
									if (nFWidth<25)
										nFWidth=25;
								}
								else
									strDateFmt=strFFormat;
								String strDate=DateTime.Format(strFValue, strDateFmt);
								if (bFEnable){
									attribName.put("class", "fld_TextBoxStyle");
									if (strFToolTip.length()>0)
										attribName.put("title", strFToolTip);
								}
								else{
									attribName.put("class", "fld_TextBoxStyle_disable");
									attribName.put("readonly", "readonly");
								}
								int nPx=nFWidth*charWidth;
								attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx)));
								if(ctl.Fld_style.length()>0)
									attribName.put("style", attribName.get("style")+ctl.Fld_style);
								nStart+=nPx;
								htCel.setControl(WebControl.getDateTimePicker(strFID, strDate, attribName, strFFormat));
								break;
							}
							// Image, optionally with an upload button (type 16). Height is three
							// fifths of width; for example, width 20 on type 6 gives 120 by 72
							// pixels. The hidden _url input carries the path back to fill_Panel.
							case 6:
							case 16:{
								//图片(16带上传按钮)
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								}  
								attribName.put("class", "fld_ImageStyle");
								attribName.put("alt", "无图片");
								
								int nPx=nFWidth*charWidth;
								if(nFType==16 && nPx>27)
									nPx-=27;
								if (nFWidth > 0){
									attribName.put("width", nPx + "px");
									attribName.put("height", Functions.atos(Integer.valueOf(nPx*3/5)) + "px"); 
								}
								if (bFEnable && clickHandler.length() > 0){
									attribName.put("title", "点击查看大图");
									attribName.put("style","cursor: pointer;");
									String strAction="return {0}('{1}','{2}',{3})";
									attribName.put("onclick", myString.Format(strAction,clickHandler,strFID,"view",nFType));
								}
								
								nStart+=nFWidth*charWidth;
								htCel.setControl(WebControl.getImage(strFID, strFValue,attribName));
								
								//隐藏域
								htCel.setControl(WebControl.getTextBox(strFID+"_url", strFValue,null,"hidden"));

								// The upload button is marked with tag onUpload, the marker render
								// looks for to add upload resources, and tdata carries name|type.
								// A hidden waiting image follows it.
								if(nFType==16){
									attribName.clear();
									if (!bFEnable)
										attribName.put("readonly", "readonly");

									attribName.put("class", "fld_btnTextBoxStyle");
									//Web使用,Html已有的属性
									attribName.put("tag", "onUpload");
									attribName.put("tdata",myString.Format("{0}|{1}",strFID,nFType));
									htCel.setControl(WebControl.getButton(strFID+"_btn","…", attribName, "button"));
									
									//载入显示
									nStart+=50;
									htCel.setControl(myString.Format("<img id=\"{0}_loading\" src=\"{1}/ctsTools_res/upload/wait.gif\" alt=\"waiting\" style=\"visibility: hidden;\">",strFID,request.getContextPath()));
									nStart+=20;
								}
								break;
							}
							// Hidden/HTML type: the stored value is inserted into the cell as raw
							// markup.
							case 7: // 隐藏
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								} 
								
								nStart+=nFWidth*charWidth;  
								if (strFValue.length()>0){
									//文本或链接
									htCel.setControl(strFValue);
								}
								break;
							// Attachment: the text box is always read-only, and clicking it clicks
							// the upload button; the path travels in hidden _url.
							case 8:{
								//附件
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								} 
								
								if (bFEnable)
									attribName.put("class", "fld_TextBoxStyle");
								else{
									attribName.put("class", "fld_TextBoxStyle_disable");
									attribName.put("readonly", "readonly");
								}

								int nPx=nFWidth*charWidth;
								attribName.put("width",Functions.atos(Integer.valueOf(nPx))+"px");
								attribName.put("readonly","readonly");
								attribName.put("onclick",myString.Format("{0}.click();",strFID+"_btn"));
								nStart+=nFWidth*charWidth;
								htCel.setControl(WebControl.getTextBox(strFID, strFValue,attribName,"text"));
								htCel.setControl(WebControl.getTextBox(strFID+"_url", strFValue,null,"hidden"));
									
								attribName.clear();
								if (!bFEnable)
									attribName.put("readonly", "readonly");

								attribName.put("class", "fld_btnTextBoxStyle");
								attribName.put("tag", "onUpload");
								attribName.put("tdata",myString.Format("{0}|{1}",strFID,nFType));
								htCel.setControl(WebControl.getButton(strFID+"_btn","…", attribName, "button"));
								nStart+=50;
								htCel.setControl(myString.Format("<img id=\"{0}_loading\" src=\"{1}/ctsTools_res/upload/wait.gif\" alt=\"waiting\" style=\"visibility: hidden;\">",strFID,request.getContextPath()));
								nStart+=20;
								break;
							}
							// Multiline text is sized like the text box. It then sets x to 2000,
							// which makes layoutPos start the next field on a new row whenever
							// totalWidth is below 2000.
							case 10:{
								//多行文本
								if (newCell){
									htCel = new HtmlTableCell();
									htCel.Align = "left";
								}
								if (bFEnable){
									attribName.put("class", "fld_TextBoxStyle");
									String strPrompt = ctl.Fld_prompt;
									String strRegex = ctl.Fld_regex;
									if (strPrompt.length()>0 && strRegex.length()>0){
										attribName.put("placeholder", strPrompt);
										attribName.put("onblur", myString.Format("myField.text_check_valid(this,'{0}','{1}');",
												strRegex, strPrompt));
									}
									if (strFToolTip.length()>0){
										attribName.put("title", strFToolTip);
									}
								}
								else
								{
									attribName.put("class", "fld_TextBoxStyle_disable");
									attribName.put("readonly", "readonly");
								}
								if (totalWidth>0 && nFWidth>=(totalWidth-nLeft)/charWidth){
									int nRows=nFWidth/((totalWidth-nLeft)/charWidth);
									if (nRows<2)
										nRows=2;
									attribName.put("style",myString.Format("width:100%;height:{0}px;",Functions.atos(nRows*rowHeight)));
									if (nRows>0)
										nRows--;
									nLine+=nRows;
								}else{
									int nPx=nFWidth*charWidth;
									attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx)));
								}
								if(ctl.Fld_style.length()>0)
									attribName.put("style", attribName.get("style")+ctl.Fld_style);
								attribName.put("maxlength",Functions.atos(nFMaxLen));
								htCel.setControl(WebControl.getTextArea(strFID, strFValue,attribName));
								nStart=2000;
								break;
							}
							// Unknown types show a message and render no input, but the label,
							// remark and row handling below still run.
							default:
								Functions.MsgBox(myString.Format("填充控件时，控件<{0},{1},{2},>类型不正确！",
										strFDesp,strFID,Integer.valueOf(nFType)));
								break;
						}
						// The remark moves to its own line when field width plus remark chars
						// reaches the chars available after the label. For example, totalWidth 600
						// and labelWidth 80 allow 86; width 80 plus 10 is 90, so a <br /> is used.
						if (!"".equals(strFRemark)){
							//备注过长时换行
							String strRet;
							if (nFWidth+strLen(strFRemark)>=(totalWidth-labelWidth)/charWidth)
								strRet = "<br />";
							else
								strRet = "&nbsp;";
							
							htCel.setControl(strRet);
							htCel.setControl(WebControl.getHtmlTag(strFID, strFRemark, "style=\"color:DarkOrange;\"","span"));
							nStart+=strLen(strFRemark)*charWidth;
						} 
								
						boolean bAddRow=false;
						boolean isEnd;
						// The row ends after the last field, when the columns are used up and the
						// next field does not start with "+", or when layoutPos places the next
						// field on a new row. Only its nRet is used, so 0 is passed for the line.
						if (iField>=count-1)
							isEnd=true;
						else if (nInt+1>=colCount && !controls.get(iField+1).Fld_des.startsWith("+")) //下一列 >= 最大列数("+"紧随字段除外)
							isEnd=true;
						else
							isEnd=(layoutPos(iField+1, 0, nStart).nRet==1);   //下一字段另起一行

						// The last cell spans all remaining cells. For example, 3 columns (6
						// cells) with nInt 1 give 6-1-2 = 3.
						if (isEnd){
							//最后一列,行结束
							htCel.ColSpan = nOneColumn - 1 - nInt*2;
							nCells=0;
							bAddRow = true;
						}
						else{
							int nLabel=labelWidth2+padding;
							if (nInt==0)
								nLabel=labelWidth+padding;
							// Columns covered by this field. For example, 2 columns on 1000 pixels
							// give 500 per column; width 100 chars with a 100 pixel label is
							// 700/500 = 1, so the cell spans 3 and nInt grows by 1.
							int nSpan=(nFWidth*charWidth+nLabel)/(totalWidth/colCount);   //当前所占的栏目数
							if (nSpan>0){
								htCel.ColSpan = nSpan*2+1;
								nInt=nInt+nSpan;
							}
						}
							
						//根据内容设置隐藏
						if(nFWidth==0||ctl.Fld_visible==false){
							cell_label.setStyle("display", "none");
							htCel.setStyle("display", "none");
						}

						if (bFEnable){
							htCel.setAttribute("class", "fld_ItemStyle");
						}else{
							htCel.setAttribute("class", "fld_ItemStyle_rdonly");
						}
	
						// An attached field wrote into the previous cell, so no new cell is
						// appended.
						if (newCell)
							htRow.add(htCel);
	
						// Complete rows go into the table now; otherwise the pending count keeps
						// the open row for the final flush.
						if (bAddRow == true){ 
							fieldTable.add(htRow); 
						}else
							nCells++;
					}
				}
			}

			//最后一行未提交
			if (nCells>0){
				fieldTable.add(htRow);
			}
			return nLine;
		}
		catch (Exception ex){
			String strMsg="my_Field.fill_Panel() fail,\nReson:"+myException.Message(ex);
			if (iField >= 0 && iField < count){
				myControl ctl=controls.get(iField);
				strMsg=myString.Format("my_Field.fill_Panel() fail,Idx={0},Name={1},Desp={2},Type={3} \nReson:{4}",iField,ctl.Fld_name,ctl.Fld_des,ctl.Fld_type,myException.Message(ex));
			}
				
			Functions.MsgBox(strMsg);
		}   
			
		//返回行数
		return nLine;
	}
	
	/// <summary>
	/// 布局结果,返回布局状态(nRet 1:新行,0:同行,-1:越界)
	/// </summary>
	private pmPos layoutPos(int iField,int nLine,int nStart){
		// pmPos carries nRet (1 new row, 0 same row, -1 past the end) together with the new line
		// and x. The first field and any field at x 0 start a row without advancing the line
		// count.
		int nRet=0;
		int nNewLine=nLine;
		int nNewPos=nStart;
		pmPos pos=new pmPos();
		pos.nRet=1;
		pos.nNewLine=nLine;
		pos.nNewPos=nStart;
	 
		//第一个标签或行首
		if (iField<=0) return pos;
		if(nStart==0) return pos;

		if(iField>count){
			pos.nRet=-1;
			return pos;
		}
		myControl ctl = controls.get(iField);
		
		// 读取属性
		String strFDesp = ctl.Fld_des;     		// 描述
		String strFID = ctl.Fld_name;              // ID
		int nFType = ctl.Fld_type;              // 类型
		int nFWidth = ctl.Fld_width;            // 宽度
		boolean bNewLine = ctl.Fld_newline; // 强制换行
		
		//横线、区域另起一行
		if (strFDesp.startsWith("-") ||strFDesp.startsWith("#") ||
				strFID.startsWith("#")){
			pos.nNewLine++;
			pos.nNewPos=0;
			pos.nRet=1;
			return pos;
		}
		 
		//内容部分
		if (nFWidth==-1)
			nFWidth=totalWidth/charWidth-1;

		int nFWidthLS=nFWidth*charWidth;   

		//单选,复选不计宽度
		if (nFType==2){
			// Radio and checkbox groups have no width here, so only the label gap decides whether
			// they fit.
			nFWidthLS=0;
		}else if (nFType==3){
			nFWidthLS=0;
		} 

		// Gap for a later-column label: labelWidth2 plus one and a half times the padding. For
		// example, 80+20+10 = 110; a field with no label needs only the padding.
		int nLineLen = labelWidth2+padding+padding/2;
			
		//没有标签
		if (strFDesp.length()<=0)
			nLineLen = padding;
		//紧随上一字段,放不下时另起一行
		if (strFDesp.startsWith("+")){
			// A "+" field stays on the row unless its label and content overflow the remaining
			// width or a new line is forced. It returns directly, so its x is not adjusted.
			pos.nRet = 0;
			if (nFWidthLS + strLen(strFDesp)*charWidth +20 > totalWidth - nStart || bNewLine){
				pos.nNewLine++;
				pos.nRet = 1;
				pos.nNewPos = 0;
			}
			return pos;
		}
		// With no column limit the field follows at x plus padding unless a new line is forced. A
		// forced line falls through to the default, and one column always wraps.
		switch(colCount){
			case 0:
				//不限列
				if (!bNewLine){
					nNewPos = nStart + padding;
					break;
				}
				//强制换行时按默认处理
			default:
				nNewLine++;
				nNewPos = 0;
				nRet = 1;
				break;
			case 1:
				//单列
				nNewLine++;
				nNewPos = 0;
				nRet = 1;
				break; 
			case 2:
				//双列
				int n2_1 = totalWidth / 2;
				// The second half starts at totalWidth/2 when the field and label fit in a half,
				// no new line is forced and x has not passed the middle. For example, totalWidth
				// 1000 and 50 chars give 300+110 = 410, which is at most 500, so x becomes 500.
				if (nFWidthLS + nLineLen <= n2_1 && bNewLine == false && nStart <= n2_1){
					nNewPos = n2_1;
				}else{
					//另起一行
					nNewLine++;
					nRet = 1;
					nNewPos = 0;
				} 
				break;
			case 3:
				//三列
				int n3_1 = totalWidth / 3;
				// Fit is checked against the width left after the next column boundary. For
				// example, totalWidth 900 and x 350 give (350/300+1)*300 = 600, which leaves 300.
				if (nFWidthLS + nLineLen <= totalWidth - (nStart / n3_1 + 1) * n3_1 && bNewLine == false){
					if (nStart < n3_1)
						nNewPos = totalWidth / 3;
					else
						nNewPos = n3_1*2;
				}else{
					//否则换行
					nNewLine++;
					nRet = 1;
					nNewPos = 0;
				}
				break;
			case 4: 
				//四列
				int n4_1 = totalWidth / 4;
				if (nFWidthLS + nLineLen <= totalWidth - (nStart / n4_1 + 1) * n4_1 && bNewLine == false){
					if (nStart < n4_1)
						nNewPos = n4_1;
					else if (nStart < n4_1 * 2)
						nNewPos = n4_1 * 2;
					else
						nNewPos = n4_1 * 3;
				}else{
					//否则换行
					nNewLine++;
					nRet = 1;
					nNewPos = 0;
				}
				break;
			case 5:
				//五列
				int n5_1 = totalWidth / 5;
				if (nFWidthLS + nLineLen <= totalWidth - (nStart / n5_1 + 1) * n5_1 && bNewLine == false){
					if (nStart < n5_1)
						nNewPos = n5_1;
					else if (nStart < n5_1 * 2)
						nNewPos = n5_1 * 2;
					else if (nStart < n5_1 * 3)
						nNewPos = n5_1 * 3;
					else
						nNewPos = n5_1 * 4;
				}else{
					//否则换行
					nNewLine++;
					nRet = 1;
					nNewPos = 0;
				} 
				break; 
		} 
 
		// Positive positions move back one pixel, so 500 becomes 499.
		if(nNewPos>0) nNewPos--;
		pos.nNewLine=nNewLine;
		pos.nNewPos=nNewPos;
		pos.nRet=nRet;
		return pos;
	}

	/// <summary>
	/// 生成模板字段
	/// </summary>
	private void buildTemplet(){
		// Produces one fragment per field into templetValues, with the same input markup as
		// buildRows but no table or layout. The textarea decision uses Fld_width_line instead of
		// the form width. Radio and checkbox groups without options, empty hidden fields and rules
		// or regions produce no fragment.
		int iField=-1;
		LinkedHashMap<String, String> attribName=new LinkedHashMap<String, String>();
		try {
			//按表定义补充字段长度
			loadMaxLengths();
			
			for (iField = 0; iField < count; iField++){
				myControl ctl;
				if ((ctl = controls.get(iField)) == null) continue;

				// 读取属性
				String strFDesp = ctl.Fld_des;        // 描述
				String strFID = ctl.Fld_name;              // ID
				int nFWidth = ctl.Fld_width;            // 宽度
				int nFWidth_line = ctl.Fld_width_line;  // 行宽度
				int nFMaxLen = ctl.Fld_length;          // 最大显示长度
				int nFType = ctl.Fld_type;              // 类型
				String strFFormat = ctl.Fld_format;  	    // 格式
				String strFToolTip = ctl.Fld_toolTip;  	// 提示Tip
				boolean bFEnable = ctl.Fld_enable && !readOnly;     		// 编辑状态
				String strFValue = ctl.Fld_default; 	    // 默认内容
				LinkedHashMap<String,String> hConData = ctl.Fld_data;       		// ComboBox数据

				String addHtml="";
				
				attribName.clear();
				switch (nFType){
					case 0:
					case 12:{
						//编辑框(12带按钮)
						String strType="text";
						if (bFEnable){
							attribName.put("class", "fld_TextBoxStyle");
							String strFPrompt=ctl.Fld_prompt;
							String strFRegex=ctl.Fld_regex;
							
							if(strFPrompt.length()>0 && strFRegex.length()>0){
								attribName.put("placeholder", strFPrompt);
								attribName.put("onblur",myString.Format("myField.text_check_valid(this,'{0}','{1}');",strFRegex,strFPrompt));
							}
							
							if (strFToolTip.length()>0)
								attribName.put("title", strFToolTip);
						}
						else
						{
							attribName.put("class", "fld_TextBoxStyle_disable");
							attribName.put("readonly", "readonly");
						}

						if(strFFormat.equals("password")){ 
							strType="password";
						}else if(strFFormat.equals("V-T")){
							//原值放入隐藏域
							addHtml+=WebControl.getHidden(strFID+"_hidn", strFValue);
						}else if(strFFormat.indexOf("*")>=0){
							//原值编码后放入隐藏域
							String md5_key=Functions.strItem_toBase64(strFValue);
							addHtml+=WebControl.getHidden(strFID+"_hidn", md5_key);
						}
						
						// For example, width_line 40 and width 100 give 100/40 = 2 rows, 42 pixels
						// high.
						if (nFWidth_line>0 && nFWidth>nFWidth_line){
							strType="textarea";
							int nRows=nFWidth/nFWidth_line;
							if (nRows<2)
								nRows = 2;
						
							if(nFType==12)
								attribName.put("style",myString.Format("width:{0}px;height:{1}px;",Functions.atos(nFWidth_line*charWidth-23-15),Functions.atos(nRows*rowHeight)));
							else
								attribName.put("style",myString.Format("width:{0};height:{1}px;","100%",Functions.atos(nRows*rowHeight)));
						}
						else{  
							int nPx=nFWidth*charWidth;
							if(nFType==12 && nPx>27)
								nPx-=27;
							attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx))); 
						}

						if(ctl.Fld_style.length()>0)
							attribName.put("style", attribName.get("style")+ctl.Fld_style);
					
						attribName.put("maxlength", Functions.atos(nFMaxLen));

						//初始值
						if (strFValue.length() > 0){
							if (strFFormat.indexOf("*") >= 0){
								strFValue = maskValue(strFFormat, strFValue);
							}
							else if (strFFormat.equals("V-T")){
								strFValue = lookupDbValue(ctl, strFID, strFValue);
							}
						}

						String strValue;
						if(strType.equals("textarea")){
							strValue=WebControl.getTextArea(strFID, strFValue, attribName);
						}else{
							strValue=WebControl.getTextBox(strFID, strFValue, attribName, strType);
						}
						addHtml+=strValue;
						if(nFType==12){
							attribName.clear();
							if (!bFEnable)
								attribName.put("readonly", "readonly");

							attribName.put("class", "fld_btnTextBoxStyle");
							
							//添加事件
							if (clickHandler.length()>0){ 
								String strAction="if({0}('{1}','{2}',{3}))";
								strValue=myString.Format(strAction,clickHandler,strFID,ctl.Fld_btn11_12_parms,nFType);
								String strJs="myField.doPostBack('{0}_btn','')";
								attribName.put("onclick", strValue+myString.Format(strJs, strFID));
							}
							strValue=WebControl.getButton(strFID+"_btn","…", attribName, "button");
							addHtml+=strValue;
						} 
						templetValues.put(strFID, addHtml);
						break;
					}
					case 1:
					case 11:{
						//下拉框(11带按钮)
						if (bFEnable)
							attribName.put("class", "fld_CboBoxStyle");
						else{
							attribName.put("class", "fld_CboBoxStyle_disable");
							attribName.put("readonly", "readonly");
						} 

						int nPx=nFWidth*charWidth;
						if(nFType==11 && nPx>27)
							nPx-=27;
						attribName.put("style","width:"+Functions.atos(Integer.valueOf(nPx))+"px;");
						
						//透视表,通过关系表得到,联动
						if(ctl.Fld_relation!=null){
							myRelationItem relation1=(myRelationItem)ctl.Fld_relation;
							loadRelation(relation1);
							
							//判断是否为多级联动
							String gridStr=relation1.m_field;
							int iNext=get_idx(gridStr);
							myControl ctlNext;
							if(iNext>=0 && (ctlNext=controls.get(iNext))!=null
									&& ctlNext.Fld_relation!=null && ctlNext.Fld_type==1){
								gridStr=gridStr+"-"+((myRelationItem)ctlNext.Fld_relation).m_field;
							}

							//替换下拉框事件
							attribName.put("onchange", myString.Format("myField.relation_combox_onchange('{0}','{1}','{2}')",
								strFID,gridStr,relation1.toString()));
						}
						else if (clickHandler.length()>0)
						{
							String strAction="{0}('{1}',{2},{3});";
							strAction=myString.Format(strAction,clickHandler,strFID,"this.value",1);
							attribName.put("onchange", strAction);
						}  
						if (ctl.Fld_PostBack){
							String strAction="javascript:setTimeout('myField.doPostBack(\\'{0}\\',\\'\\')', 0)";
							strAction=myString.Format(strAction,strFID);
							attribName.put("onchange", strAction);
						} 
						
						String strValue=WebControl.getDropDown(strFID, strFValue,attribName,ctl.Fld_data);
						addHtml+=strValue;
						if(nFType==11){
							attribName.clear();
							if (!bFEnable)
								attribName.put("readonly", "readonly");

							attribName.put("class", "fld_btnTextBoxStyle");
							
							//添加事件
							if (clickHandler.length() > 0)
							{
								String strAction="if({0}('{1}','{2}',{3}))";
								strValue=myString.Format(strAction,clickHandler,strFID,ctl.Fld_btn11_12_parms,nFType);
								String strJs="myField.doPostBack('{0}_btn','')";
								attribName.put("onclick", strValue+myString.Format(strJs, strFID));
							}
							strValue=WebControl.getButton(strFID+"_btn","…", attribName, "button");
							addHtml+=strValue;
						}
						
						templetValues.put(strFID, addHtml);
						break; 
					}
					case 2:
						//单选
						if (hConData.size()>0){
							//查找最大字符数目
							for (String value:hConData.values()){ 
								int nMax=strLen(value)+4;
								if (nMax>nFWidth)
									nFWidth=nMax;
							}

							int nItem=1;
							for (Map.Entry<String, String> entry:hConData.entrySet()){  
								String key=entry.getKey();
								String value=entry.getValue();
								
								attribName.clear();
								attribName.put("class", "fld_RadioStyle");
								attribName.put("style",String.format("display:inline-block;width:%spx;",Integer.valueOf(nFWidth*charWidth)));

								String hid_key=strFID+"_"+nItem;
								String checkedName;
								if (strFValue.equals(key))
									checkedName = "checked=\"checked\" ";
								else
									checkedName = "";
								if (!bFEnable)
									checkedName=" disabled=\"disabled\"";
							
								String strValue=WebControl.getRadioButton(hid_key, strFID,key,value,checkedName,attribName);
								if (Regex.IsMatch(value, "<br[\\x20]*[/]*>")){
									strValue+="<br />";
								}
								
								addHtml+=strValue;
								nItem++;
							}
							templetValues.put(strFID, addHtml);
						}
						break;
					case 3:
						//多选
						if (hConData.size()>0){
							//查找最大字符数目
							for (String value:hConData.values()){ 
								int nMax=strLen(value)+4;
								if (nMax>nFWidth)
									nFWidth=nMax;
							}

							long nSum = Functions.atol(strFValue);
							int nItem=0;
							for (Map.Entry<String, String> entry:hConData.entrySet()){  
								String key=entry.getKey();
								String value=entry.getValue();

								int iBit=Functions.atoi(key);
								
								attribName.clear();
								attribName.put("class", "fld_CheckStyle");
								attribName.put("style",String.format("display:inline-block;width:%spx;",Integer.valueOf(nFWidth*charWidth)));

								String hid_key=strFID+"_"+(nItem+1);
								String checkedName;
								if ((nSum & 1L << iBit) > 0L)
									checkedName="checked=\"checked\" ";
								else
									checkedName="";
								if (!bFEnable)
									checkedName=" disabled=\"disabled\"";  
								
								String strValue=WebControl.getCheckButton(hid_key, strFID, key, value,checkedName,attribName);
								if (Regex.IsMatch(value,"<br[\\x20]*[/]*>")){
									strValue+="<br />";
								} 
								
								addHtml+=strValue;
								nItem++;
							}
							templetValues.put(strFID, addHtml);
						}
						break; 
					case 5:{
						//日期时间
						String strDateFmt;
						if (strFFormat.length()<=0)
							strDateFmt="yyyy-MM-dd";
						else if (strFFormat.equals("Date"))
							strDateFmt="yyyy-MM-dd";
						else if (strFFormat.equals("Time") || strFFormat.equals("T"))
							strDateFmt="HH:mm:ss";
						else if (strFFormat.equals("DateTime")){
							strDateFmt="yyyy-MM-dd HH:mm:ss";
							if (nFWidth<25)
								nFWidth=25;
						}
						else
							strDateFmt=strFFormat;
						String strDate=DateTime.Format(strFValue, strDateFmt);
						if (bFEnable){
							attribName.put("class", "fld_TextBoxStyle");
							if (strFToolTip.length()>0)
								attribName.put("title", strFToolTip);
						}
						else{
							attribName.put("class", "fld_TextBoxStyle_disable");
							attribName.put("readonly", "readonly");
						}
						int nPx=nFWidth*charWidth;
						attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx)));
						if(ctl.Fld_style.length()>0)
							attribName.put("style", attribName.get("style")+ctl.Fld_style);
						templetValues.put(strFID, WebControl.getDateTimePicker(strFID, strDate, attribName, strFFormat));
						break;
					}
					case 6:
					case 16:{
						//图片(16带上传按钮)
						attribName.put("class", "fld_ImageStyle");
						attribName.put("alt", "无图片");
						
						int nPx=nFWidth*charWidth;
						if(nFType==16 && nPx>27)
							nPx-=27;
						
						if (nFWidth > 0){
							attribName.put("width", nPx + "px");
							attribName.put("height", Functions.atos(Integer.valueOf(nPx*3/5)) + "px");
						}
						
						if (bFEnable && clickHandler.length() > 0){
							attribName.put("title", "点击查看大图");
							attribName.put("style","cursor: pointer;");
							String strAction="return {0}('{1}','{2}',{3})";
							attribName.put("onclick", myString.Format(strAction,clickHandler,strFID,"view",nFType));
						}
						
						addHtml+=WebControl.getImage(strFID, strFValue,attribName); 
						
						//隐藏域
						addHtml+=WebControl.getTextBox(strFID+"_url", strFValue,null,"hidden"); 
						
						if(nFType==16){
							attribName.clear();
							if (!bFEnable)
								attribName.put("readonly", "readonly");

							attribName.put("class", "fld_btnTextBoxStyle");
							//Web使用,Html已有的属性
							attribName.put("tag", "onUpload");
							attribName.put("tdata",myString.Format("{0}|{1}",strFID,nFType));
							addHtml+=WebControl.getButton(strFID+"_btn","…", attribName, "button");
							
							//载入显示
							addHtml+=myString.Format("<img id=\"{0}_loading\" src=\"{1}/ctsTools_res/upload/wait.gif\" alt=\"waiting\" style=\"visibility: hidden;\">",strFID,request.getContextPath());
						}
						templetValues.put(strFID, addHtml);
						break;
					}
					case 7:
						if (strFValue.length()>0){
							templetValues.put(strFID, strFValue);
						}
						break;
					case 8:{
						//附件
						if (bFEnable)
							attribName.put("class", "fld_TextBoxStyle");
						else
						{
							attribName.put("class", "fld_TextBoxStyle_disable");
							attribName.put("readonly", "readonly");
						}

						int nPx=nFWidth*charWidth;
						attribName.put("width",Functions.atos(Integer.valueOf(nPx))+"px");
						attribName.put("readonly","readonly");
						attribName.put("onclick",myString.Format("{0}.click();",strFID+"_btn"));
						
						addHtml+=WebControl.getTextBox(strFID, strFValue,attribName,"text"); 
						addHtml+=WebControl.getTextBox(strFID+"_url", strFValue,null,"hidden");

						attribName.clear();
						if (!bFEnable)
							attribName.put("readonly", "readonly");

						attribName.put("class", "fld_btnTextBoxStyle");
						//Web使用,Html已有的属性
						attribName.put("tag", "onUpload");
						attribName.put("tdata",myString.Format("{0}|{1}",strFID,nFType));
						addHtml+=WebControl.getButton(strFID+"_btn","…", attribName, "button");
						
						//载入显示
						addHtml+=myString.Format("<img id=\"{0}_loading\" src=\"{1}/ctsTools_res/upload/wait.gif\" alt=\"waiting\" style=\"visibility: hidden;\">",strFID,request.getContextPath());
						
						templetValues.put(strFID, addHtml);
						break; 
					}
					case 10:{
						//多行文本
						if (bFEnable){
							attribName.put("class", "fld_TextBoxStyle");
							String strFPrompt=ctl.Fld_prompt;
							String strFRegex=ctl.Fld_regex;
							
							if(strFPrompt.length()>0 && strFRegex.length()>0){
								attribName.put("placeholder", strFPrompt);
								attribName.put("onblur",myString.Format("myField.text_check_valid(this,'{0}','{1}');",strFRegex,strFPrompt));
							}
							
							if (strFToolTip.length()>0)
								attribName.put("title", strFToolTip);
						}
						else
						{
							attribName.put("class", "fld_TextBoxStyle_disable");
							attribName.put("readonly", "readonly");
						}
						if (nFWidth_line>0 && nFWidth>nFWidth_line){
							int nRows=nFWidth/nFWidth_line;
							if (nRows<2)
								nRows = 2;
							attribName.put("style",myString.Format("width:100%;height:{0}px;",Functions.atos(nRows*rowHeight)));
						}else{
							int nPx=nFWidth*charWidth;
							attribName.put("style",myString.Format("width:{0}px;",Functions.atos(nPx)));
						}
						if(ctl.Fld_style.length()>0)
							attribName.put("style", attribName.get("style")+ctl.Fld_style);
						attribName.put("maxlength", Functions.atos(nFMaxLen));
						templetValues.put(strFID, WebControl.getTextArea(strFID, strFValue, attribName));
						break;
					}
					// Rules and regions (type -1) have no template output.
					case -1:
						//横线、区域,模板中不输出
						break;
					default:
						Functions.MsgBox(
								myString.Format("填充控件时，控件<{0},{1},{2},>类型不正确！",
								strFDesp,strFID,Integer.valueOf(nFType)));
						break;
				}
			}

			if (values == null)
				tableName.length();
		}
		catch (Exception ex){
			// The message reports the failing field; fragments already built stay in
			// templetValues.
			String strMsg="my_Field.fill_templet() fail,Reson:"+ex.getMessage();
			if (iField >= 0 && iField < count){
				myControl ctl=controls.get(iField);
				strMsg=String.format("my_Field.fill_templet() fail,Idx=%s,Name=%s,Desp=%s,Type=%s \nReson:%s",iField,ctl.Fld_name,ctl.Fld_des,ctl.Fld_type,ex.getMessage());
			}

			Functions.MsgBox(strMsg);
		}
	}
 
	
	////////////////////////////////////////预处理///////////////////////////

	/// <summary>
	/// 设置编辑框每行字符数,超出时显示为多行
	/// </summary>
	/// <param name="fld_name">域名</param>
	/// <param name="width_char">字符宽度</param>
	public void set_width_line(String fld_name, int width_char){
		// Only text, button-text and multiline controls accept a chars-per-line value; others and
		// unknown names are ignored. Only buildTemplet reads it.
		int i = get_idx(fld_name);
		if (i < 0)
			return;

		myControl ctl = controls.get(i);

		//检验合法性
		int nType = ctl.Fld_type;
		if (nType == 0 || nType == 12 || nType == 10)
			ctl.Fld_width_line = width_char;
	}

	/// <summary>
	/// 新建域,可批量填充
	/// </summary>
	/// <param name="strdes">前显示名,-横线,#区域,&标准链接,+紧随上一字段,\强行换行</param>
	/// <param name="strname">域名</param>
	/// <param name="width">宽度</param>
	/// <param name="strAttribute">批量格式(KEY=VALUE;...),否则作为备注</param>
	public void fill_fld(String strdes, String strname, int width, String strAttribute){
		// Attributes as KEY=VALUE pairs, each ending in ";", such as "TYPE=1;LEN=20;". TYPE, LEN,
		// ENABLE, NEWLINE, DEFAULT, FORMAT and REM are recognised and other keys are ignored. A
		// string not in this form becomes the remark.
		if(Regex.IsMatch(strAttribute,"^([A-Za-z\\d_]+=[^;]*;)+$")){
			int fld_type=0;
			int fld_length=width;
			boolean fld_enable=true;  
			boolean fld_newline=false; 
			String fld_default="";
			String fld_format="";
			String fld_remark=""; 
			String[] arr=strAttribute.split(";");
			for(int i=0;i<arr.length;i++){
				int nPos=arr[i].indexOf('=');
				if(nPos>0){
					String strKey=arr[i].substring(0, nPos);
					String strVal=arr[i].substring(nPos+1);
					switch(strKey){
						case "TYPE":fld_type=Functions.atoi(strVal);break;
						case "LEN":fld_length=Functions.atoi(strVal);break;
						case "ENABLE":fld_enable=Functions.atoi(strVal)==1;break;
						case "NEWLINE":fld_newline=Functions.atoi(strVal)==1;break;
						// DEFAULT, FORMAT and REM are decoded with Functions.strItem_Decode.
						case "DEFAULT":fld_default=Functions.strItem_Decode(strVal);break;
						case "FORMAT":fld_format=Functions.strItem_Decode(strVal);break;
						case "REM":fld_remark=Functions.strItem_Decode(strVal);break;   
					}
				}
			}
			
			//添加字段
			fill_fld(strdes, strname, width,fld_type,fld_enable,fld_newline,fld_default,fld_format,fld_remark);
			
			//设置字段长度
			if(fld_length>0)
				set_MaxLenth(strname, fld_length);
		}else{
			// Non-attribute text is taken as a plain remark for a default editable text box.
			fill_fld(strdes, strname, width,0,true,false,"","",strAttribute);
		}
	}
	
	/// <summary>
	/// 新建编辑域
	/// </summary>
	/// <param name="strdes">前显示名,-横线,#区域,&标准链接,+紧随上一字段,\强行换行</param>
	/// <param name="strname">域名</param>
	/// <param name="width">宽度</param>
	public void fill_fld(String strdes, String strname, int width){
		//其他填写默认值
		fill_fld(strdes,strname,width,0,true,false,"","","");
	}
	
	/// <summary>
	/// 新建域
	/// </summary>
	/// <param name="strdes">前显示名,-横线,#区域,&标准链接,+紧随上一字段,\强行换行</param>
	/// <param name="strname">域名</param>
	/// <param name="width">宽度</param>
	/// <param name="type">类型</param>
	public void fill_fld(String strdes, String strname, int width, int type){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,true,false,"","","");
	}

	/**
	 * The shorter fill_fld overloads supply defaults (enabled, no forced line, empty default,
	 * format and remark) and delegate to the full form below.
	 */
	public void fill_fld(String strdes, String strname, int width, int type, String remark){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,true,false,"","",remark);
	}
	 
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,enable,false,"","","");
	}
	 
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,enable,newline,"","","");
	}
	 
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline, String default_value){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,enable,newline,default_value,"","");
	}
	 
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline, String default_value, String format){
		//其他填写默认值
		fill_fld(strdes, strname, width,type,enable,newline,default_value,format,"");
	}

	/**
	 * Rejects unknown types with a message. A name already present, compared case-insensitively,
	 * is ignored, so the first definition wins. Rules, regions and #-names become type -1. A
	 * leading backslash forces a new line. Dates default to now and lists default to format B;
	 * format V-T turns a list into a text box. Width 0 makes the field invisible.
	 */
	public void fill_fld(String strdes, String strname, int width, int type, boolean enable, boolean newline, String default_value, String format, String remark){
		//检验合法性
		if (type != 0 && type != 1 && type != 2 && type != 3 && type != 5 && type != 6 && type != 7 && type != 8
				&& type != 10 && type != 11 && type != 12 && type != 16)
		{
			String strMsg=myString.Format("填充控件时，控件<{0},{1},{2},>类型不正确！",strdes,strname,Integer.valueOf(type));
			Functions.MsgBox(strMsg);
			return;
		}

		//如果名字存在，返回
		if (indexByName.containsKey(strname)){ 
			return;
		}

		int iIndex = count;

		//横线、区域,不作为输入控件
		if (strdes.startsWith("-") || strdes.startsWith("#") ||
			strname.startsWith("#")){
			// Type -1 is what buildTemplet skips.
			type = -1;
			
			//备注为空,取name
			if (myString.IsNullOrEmpty(remark))
				if (strname.startsWith("#")){
					// "#note" with no remark uses "note" as the remark text.
					remark = strname.substring(1);
				}
		}
		
		if (strdes.startsWith("\\")) //强行换行
		{
			strdes = strdes.substring(1);
			newline = true;
		}
		  
		//默认值
		if (type==5){
			if (default_value.length() <= 0){
				default_value =DateTime.NowString("yyyy-MM-dd HH:mm:ss");
			}
		}else if(type==1){
			if (format.length() <= 0){
				format ="B";
			}else{
				switch(format)
				{
					case "A(B)":
					case "A-B":
					case "B":
						break;
					// V-T makes the field a type-0 text box that stores a key and shows text found
					// through its relation.
					case "V-T":
						//Value-Text,作为编辑框
						type = 0;
						break;	
				}
			}
		} 
		
		myControl ctl=new myControl();
		ctl.Fld_des=strdes;
		ctl.Fld_name=strname;
		ctl.Fld_width=width;
		// Width also seeds Fld_length, and loadMaxLengths only fills lengths still at 0 or less.
		if(width==0) ctl.Fld_visible=false;
		ctl.Fld_length=width;             //最大长度初值
		ctl.Fld_enable=enable;
		ctl.Fld_newline=newline;
		ctl.Fld_type=type;
		ctl.Fld_format=format;
		ctl.Fld_default=Functions.atos(default_value); //需要把null变成空白，下面判断会用到
		ctl.Fld_remark=remark;
		controls.add(ctl);
		
		//添加映射表
		if(!myString.IsNullOrEmpty(strname)){
			// Controls with an empty name are not indexed, so name-based setters cannot reach
			// them.
			indexByName.put(strname, iIndex);
		}

		//计数
		if (type == -1){
			count++;
		}else{
			count++;
		}
	 }
	
	////////////////////////////////////////公共访问函数///////////////////////////
	
	 /// <summary>
	 /// 根据域名得到索引
	 /// </summary>
	 public int get_idx(String fld_name){
		 // Returns -1 for unknown names; names match without regard to case.
		 int iIndex=-1;

		 //找索引
		 if (indexByName.containsKey(fld_name)){
		     iIndex = indexByName.get(fld_name);
		 }

		 if (iIndex < 0){
		     iIndex = -1;
		 }
			
		 //返回索引
		 return iIndex;
	 }
	 
	 /// <summary>
	 /// 判断字段是否存在
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <returns>存在状态</returns>
	 public boolean isExist(String fld_name){
	     // True when the name is registered, compared without regard to case.
	     boolean isExist = false;
	
	     if (indexByName.containsKey(fld_name)){
	         isExist = true;
	     }
	     
	     return isExist;
	 }
	 
	 /// <summary>
	 /// 设置字段关联(下拉框联动)
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 public void set_item_relation(String fld_name,String strFields, String strSelect,String strConn,int nType){
		 // Only lists (types 1, 11) and V-T text boxes keep a relation. In nType, 0 copies query
		 // results into fields and 1 fills option lists.
		 int iIndex = get_idx(fld_name);
		 if(iIndex<0) return;

		 myControl ctl=controls.get(iIndex);
	     
     	 int nFType = ctl.Fld_type;
     	 myRelationItem rt=new myRelationItem();
	     rt.m_sql=strSelect;
	     rt.m_conn=strConn;
	     rt.m_type=nType;
	     rt.m_field=strFields;
	         
	     if(nFType==1||nFType==11||ctl.Fld_format.equals("V-T")){
	    	 ctl.Fld_relation=rt;
	     }
	 }
	 
	 /// <summary>
	 /// 按关联设置装载关联字段的值或下拉内容
	 /// </summary>
	 private void loadRelation(myRelationItem rt){
	     String strTable="";
	     
	     // The whole statement is upper-cased, so field references and literal text in it are
	     // matched in upper case.
	     String strSelect=rt.m_sql.toUpperCase();
	     String[] fld_id_list=rt.m_field.split("[,]");
	     
	 	 // SQL mode: the text before the first WHERE is kept, and field references after it are
	 	 // replaced with current values, with quotes doubled. If nothing remains after replacing,
	 	 // the WHERE is dropped.
	 	 if (strSelect.indexOf("SELECT ")>=0){
	 		//SQL方式,组合条件
	 		int nPos = strSelect.indexOf("WHERE",0); 
	 		if (nPos > 0)
	 		{
                strTable=strSelect.substring(0,nPos);
	 			String strCon=replaceRefs(strSelect.substring(nPos+5),true);
	 			if (strCon.length() > 0){			            			
	                    strTable = strTable + " WHERE " + strCon;
	                }
	            } 
	 		
		 	//查找赋值
		 	 if(rt.m_type==0){
                 // Type 0 runs the query once and copies each named result column into the field
                 // of the same name.
                 my_odbc obj_oledb= new my_odbc(rt.m_conn);
                 if (obj_oledb.my_odbc_find(strTable) == 1)
                 {
                    for (int k=0; k<fld_id_list.length; k++)
                    {
                         if (isExist(fld_id_list[k]))
                         {
                             String fld_value = obj_oledb.my_odbc_result(fld_id_list[k]); 
                             set_item_text(fld_id_list[k], fld_value,true);
                         }
                     }
                 }
                 obj_oledb.my_odbc_disconnect();
                 return;
		    	}			   		    	
		    	//筛选下拉框
		    	if(rt.m_type==1){
		    	    for (int k=0; k<fld_id_list.length; k++)
		    	    {
		    	    	String strAct=fld_id_list[k];
		    	    	if(isExist(strAct))
		                	set_list(strAct, strTable,"",rt.m_conn);		  	
		    	    }   		      
		    	    return;
		    	}
		 }
		 else //表达式
		 {	     	    		
		   // Expression mode: one comma-separated expression per target, falling back to the
		   // first. FUN_PYM(x) is replaced by the converted code of x, a leading "=" evaluates
		   // arithmetic, and otherwise "+" is removed. For example, "[A]+[B]" with texts x and y
		   // becomes "xy".
		   String[] gridStr_list=strSelect.split("[,]");
		   for (int k=0; k<fld_id_list.length; k++)
		   {
	           if(!isExist(fld_id_list[k])) continue;
	           
	           String pym_field="";
	           String pre_field;
		       if (k < gridStr_list.length){
		           pre_field = replaceRefs(gridStr_list[k]);
		       }else{
		           pre_field = replaceRefs(gridStr_list[0]);
		       }
		       
				if (pre_field.indexOf("FUN_PYM(") >= 0){
		           //拼音码
		           String fld_value=Functions.Substring(pre_field,"FUN_PYM(", ")").trim();
		           if (fld_value.length() > 0){
		        	   pym_field = "FUN_PYM(" + fld_value +")";
		               pre_field = pre_field.replace(pym_field, Functions.atoPYM(fld_value));
		           }else{
		        	   pre_field = pre_field.replace("FUN_PYM(", "").replace(")", "");
		           }
		       }
		       
		       //=开头为计算式
		       String fld_value;
		       if (pre_field.startsWith("=")){
		           fld_value =Functions.calc_math(pre_field.substring(1));
		       }else{
		           fld_value = pre_field.replace("+", ""); 
		       }    
		       
		       if (rt.m_type == 0){
		           // Values built with FUN_PYM only fill a target that is still empty; plain
		           // values always overwrite.
		           if (pym_field.indexOf("FUN_PYM") >= 0){
		               //拼音码,仅在为空时填写
		           	   if (get_item_text(fld_id_list[k]).length() == 0 ){
		                   set_item_text(fld_id_list[k], fld_value,true);
		               }
		           }else{
		               //普通赋值
		               set_item_text(fld_id_list[k], fld_value,true);
		           }
		       }
		       else if (rt.m_type == 1){
		           set_list(fld_id_list[k], fld_value, rt.m_field, rt.m_conn);
		       }
		   }
	 	 }
	 }
	    
	 /// <summary>
	 /// 替换取值符号([字段].VALUE取值,[字段]取文本)
	 /// </summary>
	 /// <param name="sqlStr">字符串</param>
	 /// <returns>替换后内容</returns>
	 private String replaceRefs(String sqlStr){
		 return replaceRefs(sqlStr,false);
	 }

	 /// <summary>
	 /// 替换取值符号,bQuote为true时值中的单引号转义
	 /// </summary>
	 private String replaceRefs(String sqlStr, boolean bQuote){
		 // "[NAME].VALUE" is replaced first by the field's value and then "[NAME]" by its display
		 // text. The first pass stops at the first unknown name; the second returns the string as
		 // it is at that point. With bQuote, O'K becomes O''K.
		 String strCon=sqlStr;
		 String replace_pattern="\\[\\w+\\]\\.VALUE";
		 String replace_pattern2="\\[\\w+\\]";
		 
	     if (Regex.IsMatch(strCon, replace_pattern, Regex.RegexOptions.IgnoreCase)){
	         for (Match mm : Regex.Matches(strCon, replace_pattern, Regex.RegexOptions.IgnoreCase)){
	             String strKey = Functions.Substring(mm.Value,"[","].VALUE").trim();
	             if (indexByName.containsKey(strKey)){
	                 String strVal = get_item_value(controls.get(get_idx(strKey)).Fld_name);
	                 if (bQuote)
	                     strVal = strVal.replace("'", "''");
	                 strCon = strCon.replace(mm.Value, strVal);
	             }else
	                break;
	         }
	     }

	     if (Regex.IsMatch(strCon, replace_pattern2, Regex.RegexOptions.IgnoreCase)){
	         for (Match mm : Regex.Matches(strCon, replace_pattern2, Regex.RegexOptions.IgnoreCase)){
	             String strKey = Functions.Substring(mm.Value, "[", "]").trim();
	             if(indexByName.containsKey(strKey)){
	                 String strVal = get_item_text(controls.get(get_idx(strKey)).Fld_name);  
	                 if (bQuote)
	                     strVal = strVal.replace("'", "''");
	                 strCon = strCon.replace(mm.Value, strVal);
	             }else
	                 return strCon;
	         }
	     } 
		 
		 return strCon;
	 }

	 /// <summary>
	/// 填充下拉框等控件中可能的内容
	/// </summary>
	/// <param name="fld_name">字段名</param>
	/// <param name="fld_value">内容</param>
	 public void set_list(String fld_name, String fld_value){
		// Empty input is ignored and a hidden field takes the text as its value. Otherwise the
		// options are parsed from one of three forms: numeric key-dash items, KEY=VALUE; pairs, or
		// a plain comma list.
		if (myString.IsEmpty(fld_value)) return;
		LinkedHashMap<String, String> ht_cbobox = new LinkedHashMap<String, String>(); //KEY,VALUE
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;

		myControl ctl=controls.get(iIndex);
		int nFType=ctl.Fld_type;
		
		//隐藏域直接赋值
		if(nFType==7){
			set_item_value(fld_name, fld_value,true);
			return;
		}
		
		// "1-A,2-B" form: the key comes from Functions.Substring around the dash, and a leading
		// dash keeps a minus sign. The whole item is stored as the option text, except that an
		// item like "3-" with nothing after the dash gets empty text.
		if (Regex.IsMatch(fld_value, "^(\\d+[-].*,)+\\d+[-].*$")){ 
			 //键-值,逗号分割
			 String[] arr=fld_value.split(",");
			 for(int i=0;i<arr.length;i++){
				 String strVal=arr[i]; 
				 String strKey;
				 if(strVal.startsWith("-")){
					 strKey="-"+Functions.Substring(strVal,"-", "-");
				 }else{
					 strKey=Functions.Substring(strVal,"", "-");
				 }
				 if (Regex.IsMatch(strVal, "^\\d+[-]$")){
					 strVal="";
				 }
				 ht_cbobox.put(strKey, strVal);
			 }
		}else if (Regex.IsMatch(fld_value, "^([A-Za-z\\d_]+=[^;]*;)+$")){
			//键=值,分号分割
			String[] arr=fld_value.split(";");
			for(int i=0;i<arr.length;i++){
				int nPos=arr[i].indexOf('=');
				if(nPos>0){
					ht_cbobox.put(arr[i].substring(0,nPos), arr[i].substring(nPos+1));
				}
			} 
			
		}else{
			//逗号分割,键为序号
			String[] arr=fld_value.split(",");
			// A plain list numbers its keys. For example, "Red,Green" gives keys "0","1", or
			// "1","2" for a radio group.
			for(int i=0;i<arr.length;i++){
				String strKey;
				if(nFType==2)
					strKey = String.valueOf(i+1);
				else
					strKey = String.valueOf(i);
					
				 ht_cbobox.put(strKey, arr[i]);
			}
		}
		
		setOptions(fld_name, ht_cbobox);
	 }
	 
	/// <summary>
	/// 填充下拉框等控件中可能的内容
	/// </summary>
	/// <param name="fld_name">字段名</param>
	/// <param name="fld_value">内容("键,值"数组)</param>
	 public void set_list(String fld_name, String[] fld_value){
		// Each item is "key,text"; items without a comma are skipped, and text after a second
		// comma is dropped.
		LinkedHashMap<String, String> ht_cbobox = new LinkedHashMap<String, String>(); //KEY,VALUE
		for(int i=0;i<fld_value.length;i++){
			String[] myStr=fld_value[i].split(",");
			if(myStr.length<2) continue;
			
		 	//加入列表
			ht_cbobox.put(myStr[0],myStr[1]);
		}
		
		setOptions(fld_name, ht_cbobox);
	 }
	 
	/// <summary>
	/// 填充下拉框等控件中可能的内容
	/// </summary>
	/// <param name="fld_name">字段名</param>
	/// <param name="ht_cbobox">内容</param>
	 public void set_list(String fld_name, LinkedHashMap<String, String> ht_cbobox){
		 setOptions(fld_name, ht_cbobox);
	 }

	 /// <summary>
	 /// 由查询语句填充下拉框等控件内容;V-T编辑框则生成值转文本的关联
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="strSelect">Select语句或列表</param>
	 /// <param name="strKey">键列,值列</param>
	 /// <param name="strConn">连接</param>
	 public void set_list(String fld_name, String strSelect, String strKey, String strConn){
		// For non-text controls a SELECT becomes the option source, and other text is parsed as a
		// list. With no key columns given, they come from the select list, using aliases when
		// present. For example, "SELECT ID AS K, NAME AS T FROM X" gives "K,T". Types 11 and 12
		// also record button parameters; type 12 and plain text boxes go on to the V-T step.
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex);
		int nFType=ctl.Fld_type;
		
		if(nFType!=0 && nFType!=10){
			// The statement is upper-cased before it runs, so literal text in it is queried in
			// upper case.
			String strSql=strSelect.toUpperCase().trim();
			if(strSql.startsWith("SELECT ")){
				//未指定键,取查询的列名
				if(myString.IsNullOrEmpty(strKey)){
					String strCols=Functions.Substring(strSql,"SELECT","FROM").trim();
					if(!strCols.equals("*")){
						if(Regex.IsMatch(strCols,"\\s+AS\\s+\\w+")){
							String strAlias="";
							String[] arr=strCols.split(",");
							for(int i=0;i<arr.length;i++){
								if(strAlias.length()>0)
									strAlias=strAlias+",";
								if(Regex.IsMatch(arr[i],"\\s+AS\\s+\\w+"))
									strAlias=strAlias+Functions.Substring(arr[i]," AS ",null).trim();
								else
									strAlias=strAlias+arr[i];
							}
							strKey=strAlias;
						}else{
							strKey=strCols;
						}
					}
				}
				
				//查询结果缓存
				my_Cache obj_cache=new my_Cache();
				// Results are cached for 600 seconds under a hash of the upper-cased SQL plus the
				// connection string, so identical lists reuse one query.
				String key=myString.HashCode(strSql+strConn);
				DataTable myTable;
				if((myTable=obj_cache.Get(key,null))==null){
					my_odbc obj_dao=new my_odbc(strConn);
					pmList L_pmLink=obj_dao.my_odbc_find(strSql,0);
					obj_dao.my_odbc_disconnect();
					myTable=L_pmLink.dtRet;
					obj_cache.Setex(key,myTable,600);
				}
				
				String[] arr=strKey.split(",");
				String strKeyCol;
				String strValCol;
				// One key column serves as both option key and option text.
				if(arr.length==1){
					strKeyCol=arr[0];
					strValCol=arr[0];
				}else{
					if(arr.length<=1) return;
					strKeyCol=arr[0];
					strValCol=arr[1];
				}
				LinkedHashMap<String,String> ht_cbobox=new LinkedHashMap<String,String>();
				for(DataRow myRow : myTable.Rows()){
					ht_cbobox.put(Functions.drCols_strValue(myRow,strKeyCol), Functions.drCols_strValue(myRow,strValCol));
				}
				setOptions(fld_name, ht_cbobox);
			}else{
				set_list(fld_name, strSelect);
			}
			
			//带按钮的控件,记录按钮参数
			if(nFType==11 || nFType==12){
				// Button parameters hold the first word after FROM and the text after WHERE. For
				// example, "SELECT A,B FROM T1 WHERE C=1" gives TABLE=T1 and FILTER=C=1.
				int nPos=strSql.indexOf("FROM",0);
				if(nPos<=0) return;
				String strTable=strSql.substring(nPos+4).trim();
				int nSpace=strTable.indexOf(" ",0);
				if(nSpace>0)
					strTable=strTable.substring(0,nSpace);
				String strFilter="";
				int nWhere=strSql.indexOf("WHERE",0);
				if(nWhere>0)
					strFilter=strSql.substring(nWhere+5).trim();
				ctl.Fld_btn11_12_parms=myString.Format("NAME={0};TABLE={1};KEY={2};FILTER={3};SQL={4}",
						ctl.Fld_des,strTable,strKey,strFilter,strSelect);
			}
			//带按钮的编辑框,V-T时还生成关联
			if(nFType!=12) return;
		}
		
		//V-T编辑框,生成由值查文本的关联
		if(ctl.Fld_format.equals("V-T")){
			String strSql=strSelect.toUpperCase().trim();
			String strTable="";
			String strFilter="";
			if(!strSql.startsWith("SELECT ")) return;
			
			String strKeys=strKey;
			String strCols=Functions.Substring(strSql,"SELECT","FROM").trim();
			// Aliases are stripped so that the real column expressions before AS are used; exactly
			// two columns are required.
			if(Regex.IsMatch(strCols,"\\s+AS\\s+\\w+")){
				strKeys="";
				String[] arr=strCols.split("[,]");
				for(int i=0;i<arr.length;i++){
					if(strKeys.length()>0)
						strKeys=strKeys+",";
					if(Regex.IsMatch(arr[i],"\\s+AS\\s+\\w+"))
						strKeys=strKeys+Functions.Substring(arr[i],null," AS ").trim();
					else
						strKeys=strKeys+arr[i];
				}
			}else if(!strCols.equals("*")){
				strKeys=strCols;
			}
			
			String[] arrKey=strKeys.split("[,]");
			if(arrKey.length!=2) return;
			String strText=arrKey[1]+" AS "+fld_name;
			String strValue=arrKey[0];
			
			Match match=Regex.Match(strSql,"\\s+FROM\\s+\\[?\\w+\\]?\\s?");
			if(match.Success)
				strTable=Functions.Substring(match.Value,"FROM","").trim();
			// The text after WHERE becomes the filter joined with AND. Without a WHERE, an ORDER
			// BY clause is appended as it is.
			if(Regex.Match(strSql,"[\\s]+WHERE[\\s]+",Regex.RegexOptions.IgnoreCase).Success){
				strFilter=Functions.Substring(strSql,"WHERE","").trim();
			}else{
				Match match1=Regex.Match(strSql,"[\\s]+ORDER[\\s]+BY.+",Regex.RegexOptions.IgnoreCase);
				if(match1.Success)
					strFilter=match1.Value.trim();
			}
			if(strText.length()<=0 || strTable.length()<=0 || strValue.length()<=0) return;
			
			String strLookup=myString.Format("SELECT {0} FROM {1} WHERE {2}='[{3}]'",strText,strTable,strValue,fld_name);
			if(strFilter.length()>0){
				if(!strFilter.startsWith("ORDER"))
					strLookup=strLookup+" AND ";
				strLookup=strLookup+" "+strFilter;
			}
			
			myRelationItem rt=new myRelationItem();
			rt.m_sql=strLookup;
			rt.m_conn=strConn;
			rt.m_type=1;
			rt.m_field=fld_name;
			String[] arrKey2=strKeys.split(",");
			if(arrKey2.length==2){
				//反查:由文本查值
				rt.m_field=myString.Format("SELECT {0} FROM {1} WHERE {2}='[{3}]'",arrKey2[0]+" AS "+fld_name,strTable,arrKey2[1],fld_name);
			}
			ctl.Fld_relation=rt;
		}
	 }
	 
	 /// <summary>
	 /// 统一设置下拉框/组
	 /// </summary>
	 /// <param name="fld_name"></param>
	 /// <param name="ht_cbobox"></param>
	 private void setOptions(String fld_name, LinkedHashMap<String, String> ht_cbobox){
		// Stores the option map into the control and edits it in place, so the caller's map
		// changes too. Lists with format A(B) or A-B rewrite each text; for example, key 1 and
		// text Yes become "1(Yes)" or "1-Yes".
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex);
		int nFType=ctl.Fld_type;
		
		//内容部分
		ctl.Fld_data = ht_cbobox;
		
		if (nFType==1||nFType==11){
			// 组合框,按格式组合显示文本
			String strFormat = ctl.Fld_format;
			if(strFormat.equals("A(B)") || strFormat.equals("A-B")){
				for (Map.Entry<String, String> entry: ht_cbobox.entrySet()){
					String key=entry.getKey();
					String strVal=entry.getValue();
					if(strFormat.equals("A(B)"))
						strVal=key+"("+strVal+")";
					else if(strFormat.equals("A-B"))
						strVal=key+"-"+strVal;
					
					entry.setValue(strVal);
				}
				
				ctl.Fld_data = ht_cbobox;  
			}
		}
		else if (nFType==2) // 单选
		{
			//有(1)的,为默认值
 		    String Row_keyline="";
			// An option text containing "(1)" marks the radio default; the marker is removed, and
			// with several marks the last one wins.
			for (Map.Entry<String, String> entry: ht_cbobox.entrySet()){ 
				String strVal=entry.getValue();
				if (strVal.indexOf("(1)")>0){
					entry.setValue(strVal.replace("(1)", ""));
					Row_keyline=entry.getKey(); 
				}
			}

			ctl.Fld_data = ht_cbobox; 
			if (Row_keyline.length()>0)
				ctl.Fld_default= Row_keyline; 
		}
		else if (nFType==3) // 多选
		{
			//有(1)的,为默认选中
			long nSum=0;
			// Marked checkbox options set their key's bit. For example, marks on keys "0" and "3"
			// give default 9.
			for (Map.Entry<String, String> entry: ht_cbobox.entrySet()){ 
				String strVal=entry.getValue();
				if(strVal.indexOf("(1)")>0){
					entry.setValue(strVal.replace("(1)", ""));
					nSum=nSum|(1<<Functions.atoi(entry.getKey()));
				} 
			} 

			ctl.Fld_data = ht_cbobox;
			if(nSum>0) ctl.Fld_default= String.valueOf(nSum);
		}
	 }
	 
     /// <summary>
     /// 设置隐藏域内容(字符串或ArrayList)
     /// </summary>
     /// <param name="fld_name">字段名</param>
     /// <param name="sub_control">内容</param>
	 public void set_list(String fld_name, Object sub_control){
		// Only hidden type-7 fields accept this. A String goes through set_item_value, which
		// IsReload gates; an ArrayList becomes a template value for render_templet. Other classes,
		// including ArrayList subclasses, are ignored because the simple class name is compared.
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex);
		if(ctl.Fld_type!=7) return;
		 
		String className = sub_control.getClass().getSimpleName();
		if ("String".equals(className))
		{  
			set_item_value(fld_name, sub_control.toString()); 
		}else if ("ArrayList".equals(className)){
			templetValues.put(fld_name, sub_control);
		}
	 }
	 
	 /// <summary>
	 /// 设置只读
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 public void set_readonly(String fld_name){
		// Marks the field read-only.
		set_readonly(fld_name, true);
	 }
	 
	 /// <summary>
	 /// 设置只读状态
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="bEnable">是否只读</param>
	 public void set_readonly(String fld_name, boolean bEnable){
		 //整体readonly,不能编辑
		if(this.readOnly) return;
		
		//取反为可写状态
		bEnable=!bEnable; 				
		// The argument means read-only and was inverted above, so true disables editing.
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex);
		ctl.Fld_enable=bEnable;
	 }
	 
	 /// <summary>
	 /// 设置下拉框选择后回发
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="bEnable">状态</param> 
	 public void set_AutoPostBack(String fld_name,boolean bEnable)
	 {
		// Only lists (types 1, 11) can post back on change; others are ignored.
		int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex);
		
		int nType=ctl.Fld_type;
		if(nType==1||nType==11){
			ctl.Fld_PostBack=bEnable;
		}
	 }

	 /// <summary>
	 /// 设定域最大长度
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="maxlen">长度</param>
	 public void set_MaxLenth(String fld_name,int maxlen)
	 {
		 // Overwrites the maximum length used for the maxlength attribute.
		 int  iIndex = get_idx(fld_name);
		 if(iIndex<0) return;
		 myControl ctl=controls.get(iIndex);
		 ctl.Fld_length=maxlen;
	 }
	 
	 /// <summary>
	 /// 按表定义设置域长度
	 /// </summary>
	 public void set_MaxLenth(String strTable,String strConn)
	 {
        // Column metadata names depend on the database type. Character types keep their declared
        // length and dates get 20. Other types take two and a half times their length or numeric
        // precision; for example, precision 10 gives 25. Unlike loadMaxLengths, this overwrites
        // existing lengths.
        my_odbc obj_dao = new my_odbc(strConn);
	 	String col_name="col_name";
	 	String col_typename="col_typename";
	 	String col_len="col_len";
	 	
        //根据类型自动判定
        if (obj_dao.DB_Type == DbaseType.mysql || obj_dao.DB_Type == DbaseType.sqlite){
            col_name = "COLUMN_NAME";
            col_typename = "DATA_TYPE";
            col_len = "CHARACTER_MAXIMUM_LENGTH";
        }
        else if (obj_dao.DB_Type == DbaseType.oracle){
            col_name = "COLUMN_NAME";
            col_typename = "DATA_TYPE";
            col_len = "Data_Length";
        }

        DataTable myTable =obj_dao.my_odbc_get_table_info(strTable);
        obj_dao.my_odbc_disconnect();
	 	
	 	if(myTable.Rows().Count()<=0) return;
	 	for (DataRow columnRow : myTable.Rows()){
	         String fld_value =Functions.drCols_strValue(columnRow,col_name);
	         String fld_pre =Functions.drCols_strValue(columnRow,col_typename);
	         int nWidth =Functions.drCols_nValue(columnRow,col_len);

	         if (isExist(fld_value) == true)
	         { 
	        	 if (!Regex.IsMatch(fld_pre, "char|nchar|varchar|nvarchar|varchar2", Regex.RegexOptions.IgnoreCase))
	             {
	        		 if (Regex.IsMatch(fld_pre, "date|datetime", Regex.RegexOptions.IgnoreCase))
		             {
		                 nWidth = 20;
		             }
		             else
		             {
		                 //数值列无字符长度, 取数值精度
		                 if (nWidth <= 0)
		                	 nWidth = Functions.drCols_nValue(columnRow,"NUMERIC_PRECISION");
		                 nWidth = nWidth * 2 + nWidth/2;
		             } 
	             }
	        	 
	             set_MaxLenth(fld_value, nWidth);
	         } 
	     } 
	 }
	 
	 /// <summary>
	 /// 批量设置域长度(名=长度;...)
	 /// </summary>
	 public void set_MaxLenth(String strKey_len)
	 {
		 // Input like "A=10;B=20"; empty segments are skipped.
		 String[] strName=strKey_len.split(";");
		 for(int i=0;i<strName.length;i++){
			 String str=strName[i];
			 if(str.length()<=0) continue;
			 
			 set_MaxLenth(Functions.Substring(str,"","="),Functions.atoi(Functions.Substring(str,"=","")));
		 }
	 }

	 /// <summary>
	 /// 设置提示
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="strToolTip">ToolTip提示</param>
	 public void set_tooltip(String fld_name,String strToolTip){
		 int    iIndex = get_idx(fld_name);
		 if(iIndex<0) return;
		 myControl ctl=controls.get(iIndex);
		 ctl.Fld_toolTip=strToolTip;
	 }
	 
	 /// <summary>
	 /// 设置输入校验
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="strToolTip">ToolTip提示</param>
	 /// <param name="strRegex">正则表达式</param>
	 /// <param name="strPrompt">值非法的提示语</param>
	 public void set_validator(String fld_name,String strToolTip,String strRegex,String strPrompt){
		 // A non-empty pattern is prefixed with ^ when it lacks one. Masked text boxes keep no
		 // validator, and types other than text and list are ignored.
		 int    iIndex = get_idx(fld_name);
		 if(iIndex<0) return;
		 myControl ctl=controls.get(iIndex);
		 int nType=ctl.Fld_type;
		 
		 if(strRegex.length()>0){
			 if(!strRegex.startsWith("^")) strRegex="^"+strRegex;
			 if(!strRegex.startsWith("$")) strRegex=strRegex+"$";
		 }
		 
		 //输入框验证
		 if(nType==0||nType==12||nType==10){
			 if(ctl.Fld_format.indexOf("*")>=0) return;
			 ctl.Fld_toolTip=strToolTip;
			 ctl.Fld_regex=strRegex;
			 ctl.Fld_prompt=strPrompt;
		 }else if(nType==1||nType==11){
			 ctl.Fld_toolTip=strToolTip;
			 ctl.Fld_regex=strRegex;
			 ctl.Fld_prompt=strPrompt;
		 }
	 }

	 /// <summary>
	 /// 按文本填充
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="fld_value">值</param>
	 public void set_item_text(String fld_name, String fld_value){
		 // Applies only when IsReload allows it.
		 set_item_text(fld_name, fld_value, IsReload());
	 }
	 
	 /// <summary>
	 /// 按文本填充
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="fld_value">值</param>
	 /// <param name="bReload">是否填充</param>
	 public void set_item_text(String fld_name, String fld_value,boolean bReload)
	 { 
		// Sets the field from display text. Text types store it as is. A list finds the key whose
		// shown text matches, honoring A(B) and A-B; for example, "Yes" matches key 1 shown as
		// "1(Yes)". With no match, Fld_default keeps the text. For checkbox groups, a comma list
		// of texts becomes a bit mask.
		if(!bReload) return;
		 
		int iIndex = get_idx(fld_name);
	    if(iIndex<0) return;	    
	    
	    myControl ctl=controls.get(iIndex);
	    int nType=ctl.Fld_type;
	    String strFormat = ctl.Fld_format;

	    ctl.Fld_default = fld_value;

	    // 初始化
	    values.put(fld_name, fld_value);
       
	    if(nType==0||nType==10||nType==12){
            if (ctl.Fld_format.equals("password")){

            }else{
                if (ctl.Fld_format.indexOf("*") >= 0){
                    // 保留原值,显示时再掩码
                }else if (ctl.Fld_format.equals("V-T")){
                	ctl.Fld_data.size();
                }
            }
            if(ctl.Fld_type==0||ctl.Fld_type==10){
                ctl.Fld_default=fld_value;  
            }
            else if(ctl.Fld_type==12){
                ctl.Fld_default= fld_value;  
            }
	    }
	    else if(nType==1||nType==11){
	        //下拉框按显示格式由文本找键值
	        if(fld_value.length()>0)
		    {
		        for (Map.Entry<String, String> entry : ctl.Fld_data.entrySet()){
	                String Fld_data_key=entry.getKey();
	                String strText=fld_value;
	                if(strFormat.equals("A(B)"))
	                	strText=Fld_data_key+"("+fld_value+")";
	                else if(strFormat.equals("A-B"))
	                	strText=Fld_data_key+"-"+fld_value;
		        	
		        	if(strText.equals(entry.getValue())){
                        ctl.Fld_default= Functions.atos(Fld_data_key);
                        break;
                    }
	            }
		    }
	        else
	            ctl.Fld_default="";
	        
	        //赋值
	        values.put(fld_name, ctl.Fld_default);
	    }
	    else if(nType==3){
	        //多选,fld_value逗号分割的列表
	        if(fld_value.length()>0)
	        {
		        long nSum=0;
		        List<String> temp_list=Functions.toArrayList(fld_value, ",");
		        
		        //由内容找到键值
		        for (Map.Entry<String, String> entry : ctl.Fld_data.entrySet()){
		        	// For example, options {"0":"Read","2":"Write"} and "Read,Write" give 1|4 = 5.
		        	if(temp_list.contains(entry.getValue())){
		        		nSum=nSum|(1<<Functions.atoi(entry.getKey()));
		        	}
		        }
		        ctl.Fld_default= Functions.atos(nSum);
	        }
	        else{
	            ctl.Fld_default="";
	        }

	        //赋值
	        values.put(fld_name, ctl.Fld_default);
	    } 
	 }

	 /// <summary>
	 /// 按值填充
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="fld_value">值</param>
	 public void set_item_value(String fld_name, String fld_value){
		 // Applies only when IsReload allows it.
		 set_item_value(fld_name,fld_value,IsReload());
	 }
	 
	 /// <summary>
	 /// 按值填充
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="fld_value">值</param>
	 /// <param name="bReload">是否填充</param>
	 public void set_item_value(String fld_name, String fld_value,boolean bReload){
	  	// Sets the field from its stored key. A radio group accepts only existing keys, otherwise
	  	// "". A checkbox key list becomes a bit mask, so "0,2" gives 5. Times in HH:mm or
	  	// yyyy-MM-dd HH:mm formats of length 5 or 16 get ":00" appended.
	  	if(!bReload) return;
	    int iIndex = get_idx(fld_name);
		if(iIndex<0) return;
	
	    myControl ctl=controls.get(iIndex);
	    int    nType=ctl.Fld_type;
	    String strFormat = ctl.Fld_format;    //格式

		ctl.Fld_default=fld_value; //添加默认值
		values.put(fld_name, fld_value); //覆盖原来的值

		//编辑框、下拉框直接赋值,其余按类型处理
		if(nType==2){
	        //单选,键存在才选中
	        if(ctl.Fld_data.containsKey(fld_value)){
	            ctl.Fld_default= fld_value;
	         }
	        else
	            ctl.Fld_default="";

	        values.put(fld_name, ctl.Fld_default);
		}
		else if(nType==3){
	        //多选,逗号分割的键列表转为位值
	        if(fld_value.length()>0){
		        long nSum=0;
		        List<String> temp_list=Functions.toArrayList(fld_value, ",");
		        for (String Fld_data_key : ctl.Fld_data.keySet()){
		        	if(temp_list.contains(Fld_data_key)){
		        		nSum=nSum|(1<<Functions.atoi(Fld_data_key));
		        	}
	            }
		        ctl.Fld_default= Functions.atos(nSum);
	        }
	        else
	            ctl.Fld_default="";

	        values.put(fld_name, ctl.Fld_default);
		}
		else if (nType==5){
			//时分格式补足秒
			if ((strFormat.equals("HH:mm") || strFormat.equals("yyyy-MM-dd HH:mm"))
					&& (fld_value.length() == 5 || fld_value.length() == 16)){
				ctl.Fld_default = fld_value + ":00";
				values.put(fld_name, ctl.Fld_default);
			}
		}
		else if(nType==6 || nType==16){
			ctl.Fld_default=fld_value;         
			values.put(fld_name, ctl.Fld_default);
		}
		else if(nType==7){
			//路径形式时载入模板
			String template_Name=fld_value;
			// A two-segment path such as "/forms/edit.html" is replaced by the template that
			// my_PageUtil.getTemplet returns for "/forms" and "edit.html". values keeps the path
			// while Fld_default holds the content.
			Match match=Regex.Match(fld_value, "(^/\\w+)+?/([\\w\\.]+)$");
			if(match.Success){
				String str_value=match.Group(1);
				String str_value2=match.Group(2); 
				HttpContext.Request();
				template_Name=my_PageUtil.getTemplet(str_value,str_value2);
			}
			
			ctl.Fld_default=template_Name;
		}
		else if(nType==8){
			ctl.Fld_default= fld_value; 
			values.put(fld_name, ctl.Fld_default);
		}
	 }

	 /// <summary>
	 /// 设置标签文本
	 /// </summary>
	 /// <param name="fld_name">字段名</param>
	 /// <param name="lbl_text">标签</param>
	 public void set_item_label(String fld_name, String lbl_text){
		 	int  iIndex = get_idx(fld_name);
			if(iIndex<0) return;
			myControl ctl=controls.get(iIndex);
			ctl.Fld_des=lbl_text;
	 }
	 
	 /// <summary>
	 /// 追加控件样式
	 /// </summary>
	 /// <param name="fld_name">字段名</param> 
	 /// <param name="strStyle">样式</param>
	 public void set_item_style(String fld_name, String strStyle){
		 	// The style is appended to any earlier one, not replaced.
		 	int  iIndex = get_idx(fld_name);
			if(iIndex<0) return;
			myControl ctl=controls.get(iIndex); 
			ctl.Fld_style+=strStyle; 
	 }
	 
	 /// <summary>
	 /// 按属性名设置控件属性
	 /// </summary>
	 /// <param name="fld_name">字段名</param> 
	 /// <param name="strKey">属性名</param>
	 /// <param name="strValue">属性值</param>
	 public void set_item_attr( String fld_name,String strKey,String strValue){
		// Sets a control property by its field name; names not listed are ignored. Fld_index only
		// acts on type-4 controls with options, taking the first key as the default.
		int  iIndex = get_idx(fld_name);
		if(iIndex<0) return;
		myControl ctl=controls.get(iIndex); 
	 
		if(strKey.equals("Fld_des"))
			ctl.Fld_des=strValue;
		else if(strKey.equals("Fld_format"))
			ctl.Fld_format=strValue;
		else if(strKey.equals("Fld_prompt"))
			ctl.Fld_prompt=strValue;
		else if(strKey.equals("Fld_regex"))
			ctl.Fld_regex=strValue;
		else if(strKey.equals("Fld_remark"))
			ctl.Fld_remark=strValue;
		else if(strKey.equals("Fld_toolTip"))
			ctl.Fld_toolTip=strValue;
		else if(strKey.equals("Fld_type"))
			ctl.Fld_type=Functions.atoi(strValue);
		else if(strKey.equals("Fld_width"))
			ctl.Fld_width=Functions.atoi(strValue);
		else if(strKey.equals("Fld_PostBack"))
			ctl.Fld_PostBack=(strValue.equals("true")||strValue.equals("1"));
		else if(strKey.equals("Fld_enable"))
			ctl.Fld_enable=(strValue.equals("true")||strValue.equals("1"));
		else if(strKey.equals("Fld_visible"))
			ctl.Fld_visible=(strValue.equals("true")||strValue.equals("1"));
		else if(strKey.equals("Fld_index")){ 

			//取第一项为默认值
            if(ctl.Fld_type==4 && ctl.Fld_data.size()>0){
                ctl.Fld_default= ctl.Fld_data.keySet().iterator().next(); 
            }
		}
	 }

	 /// <summary>
	 /// 读取元件文本
	 /// </summary>
	 public String get_item_text(String fld_name){
		 // Reads the stored key from values; lists and radio groups map it to its option text, and
		 // an unknown name returns the raw entry.
		 String strRet=Functions.ht_Get_strValue(fld_name, values);
	
		 int    iIndex = get_idx(fld_name);
		 if(iIndex<0) return strRet;
		 
		 myControl ctl=controls.get(iIndex);
		 int nType=ctl.Fld_type;
	
		 if(nType==1||nType==11||nType==2){
		     //值转为文本
		     strRet=lookupMapValue(ctl.Fld_data,strRet);
		 }
	
		 return strRet;
	 }

     /// <summary>
     /// 读取元件值
     /// </summary>
     public String get_item_value(String fld_name)
     {
		// Unknown names fall back to the request parameter of that name. Lists whose format is not
		// A(B), A-B or B return option text instead of the key. fill_fld gives type-1 lists format
		// B when none is set, so they return the key.
		String    strRet = "";
		
		int    iIndex = get_idx(fld_name);
		if(iIndex<0){ 
			//非字段,取请求参数
			String strValue=request.getParameter(fld_name);
			if(strValue!=null){
				strRet=Functions.atos(strValue);
			}
			return strRet;
		}
		//读取值
		strRet=Functions.ht_Get_strValue(fld_name, values);

		myControl ctl=controls.get(iIndex);
		String strFormat=ctl.Fld_format;	//格式
		int nType=ctl.Fld_type;	//类型
		
		if((nType==1||nType==11)
				&& !strFormat.equals("A(B)") && !strFormat.equals("A-B") && !strFormat.equals("B")){
			//值转为文本(下拉框)
			strRet=lookupMapValue(ctl.Fld_data,strRet);
		}
		
		return strRet;
	}
		
	    /**
	     * Returns the key itself when the map is null or has no such key.
	     */
	    private static String lookupMapValue(Map<String,String> myMap,String strKey){
	     	String strRet=strKey;
     		
     		if(myMap!=null){
				for ( Map.Entry<String, String> entry : myMap.entrySet() ) {
				    if(entry.getKey().equals(strKey)){
				     	strRet=Functions.atos(entry.getValue());
				     	break;
				    }
				}
     		}
			
			return strRet;
	    }
	 
	  public int get_item_radio(String fld_name)
	  {
			// Zero-based position of the selected key in option order; the result is also 0 when
			// nothing matches.
			int iIndex = get_idx(fld_name);
	 		if (iIndex < 0)
	 			return 0;
	 		
	 		myControl ctl=controls.get(iIndex);
				
	 		int iRet = 0;
	 		
			//值转为序号,用于单选
			String strFieldValue=Functions.ht_Get_strValue(fld_name, values);
		    if(ctl.Fld_data!=null){
		        int k=0;
				for ( Map.Entry<String, String> entry : ctl.Fld_data.entrySet() ) {
				    if(entry.getKey().equals(strFieldValue)){
				         iRet=k;
				         break;
				     }
		
				    k++;
				}
		    }
	
			return iRet;
		}
		
		public int get_item_chk(String fld_name){
			// The value read as an integer, such as a checkbox bit mask.
			return Functions.atoi(get_item_value(fld_name));
		}

		  public String get_item_name(int idx){
		 	String	strRet = "";
		 	
		 	// Indexes at or above the count give "".
		 	if(idx >= count)
		 		return strRet;
		 
		 	return controls.get(idx).Fld_name;        //名称
		 }

		  public String get_item_des(String fld_name){
		 	String	strRet = "";
		 	int    iIndex = get_idx(fld_name);
		 	if(iIndex < 0)
		 		return strRet;
		 	
		 	return controls.get(iIndex).Fld_des;        //描述
		 }
		  
		  public int get_item_type(String fld_name){
		  	// -1 for unknown names.
		  	int nRet=-1;
		  	int iIndex = get_idx(fld_name);
		  	if(iIndex<0) return nRet;

		  	return controls.get(iIndex).Fld_type;        //类型
		  }
		  
	     /// <summary>
	    /// 由表查询填充
	    /// </summary>
	    /// <param name="strTable">表名</param>
	    /// <param name="strFilter">过滤</param>
	    /// <param name="strConn">连接串</param>
	    /// <returns>1:成功,0:失败</returns>
	    public int Load(String strTable, String strFilter, String strConn){
	    	// When IsReload is false, returns 1 without querying, so a postback keeps its
	    	// submitted values. tableName and connStr are recorded even when the query fails, and
	    	// loadMaxLengths uses them later.
	    	int	nResult=0;
	    	if (!IsReload()) return 1;
	
	        my_odbc obj_dao = new my_odbc(strConn);
			pmList L_pmLink = obj_dao.my_odbc_find(strTable, strFilter,0);
	
			int nRet=L_pmLink.nRet;
			DataTable myTable=L_pmLink.dtRet;
			obj_dao.my_odbc_disconnect();
	
	 		if (nRet == 1){
	 	        Load(myTable);
	 			nResult = 1;
	 		}
	 		
	 		//表名,连接
	 		tableName=strTable;
	 		connStr=strConn;
	 		
	        return nResult;
	    }
	
	    /// <summary>
	    /// 由DataTable填充
	    /// </summary>
	    /// <param name="mydt">mydt</param>
	    public void Load(DataTable mydt){
	    	if(!IsReload()) return;
	    	// An empty or null table changes nothing. Otherwise each registered name that is also
	    	// a column is collected through Functions.dtCols_strValue and passed to Load(Map).
	    	if (mydt != null &&mydt.getCount()>0){ 
				Map<String, String> ht_Select=new HashMap<String,String>();
	
	            for(String fld_cols :indexByName.keySet() ){    
	                if (fld_cols.length() > 0 && mydt.Columns().contains(fld_cols))
	                {
	                	ht_Select.put(fld_cols, Functions.dtCols_strValue(mydt, fld_cols));
	                }
	            }
	            Load(ht_Select);
	            return;
	    	}
	    }
		
	    /// <summary>
	    /// 由Map填充,并引用为数据表
	    /// </summary>
	    /// <param name="mydt">mydt</param>
	    public void Load(Map<String, String> mydt){
	    	if(!IsReload()) return; 
	    	if (mydt != null && !mydt.isEmpty()){
				// Dispatches by type. V-T text boxes, lists, radio groups, dates and images load
				// as values, other text types as text, and checkbox groups take the stored bit
				// mask unchanged. Hidden and attachment fields are not loaded.
				for (myControl ctl : controls){
					String strName=ctl.Fld_name; 
					int nType=ctl.Fld_type;
					
					if(!mydt.containsKey(strName)) continue;
					
					if (strName.length() <= 0) break;
		
					switch(nType){
					case 0:
					case 10:
					case 12:
						String value= Functions.ht_Get_strValue(strName,mydt);
						
						if (ctl.Fld_format.equals("V-T")){
		 			    	set_item_value(strName, value);
	                    }
                        else
                        {
                            set_item_text(strName, value);
                        }
						break;
					case 1:
					case 11:
						set_item_value(strName,Functions.ht_Get_strValue(strName,mydt));
						break; 
					case 2:
						set_item_value(strName, Functions.ht_Get_strValue(strName, mydt));
						break; 
					case 3:
						//Save 所写的位值
						ctl.Fld_default = Functions.ht_Get_strValue(strName, mydt);
						break; 
					case 5: 
						set_item_value(strName, Functions.ht_Get_strValue(strName, mydt));
						break;
					case 6:
					case 16:
						set_item_value(strName, Functions.ht_Get_strValue(strName, mydt));
						break;
					}
				}

				//值改为引用
	 	        values = mydt;
	    	}
	    }
	
	    /**
	     * 采集Web事件
	     */ 
	    private void collectEvent(){
	        // Scans the posted parameters for the first event. __EventSender names the control,
	        // with _btn and _lbllink removed before lookup. A link sends the field's value, a
	        // button on types 8, 11, 12 or 16 sends the button parameters, and a list change sends
	        // the option text and numeric key. Any posted parameter named after a hidden type-7
	        // field also counts.
	        if (this.FieldLinkClicked==null) return;
	        
	        Map<String,String[]> postParams = request.getParameterMap();
	        for(Map.Entry<String,String[]> entry: postParams.entrySet()){
	        	String key=entry.getKey().toString();
	        	String value=entry.getValue()[0];
        		
	        	if("__EventSender".equals(key)){
	        		//查找触发字段
	        		String sender=entry.getValue()[0]; 
	        		int iIndex=get_idx(sender.replace("_btn","").replace("_lbllink",""));
	        		if(iIndex<0) continue;
	        		
	        		myControl ctl=controls.get(iIndex);
	        		if (ctl==null) continue;
	        		int nFType=ctl.Fld_type;
	        		
	      			if (sender.equals(ctl.Fld_name+"_lbllink")){ 
	      				//链接事件
	      				pendingEvent = new EventQueue(ctl.Fld_name, ctl.Fld_default, iIndex, nFType);
	      				return;
	      			}else if((nFType==11||nFType==12||nFType==16||nFType==8)&&sender.equals(ctl.Fld_name+"_btn")){
                        //按钮事件
                        pendingEvent = new EventQueue(ctl.Fld_name, ctl.Fld_btn11_12_parms, iIndex, nFType);
                        return;  
	      			}else if((nFType==1||nFType==11) && postParams.containsKey(ctl.Fld_name)){
	      				//选择改变事件
	    				String mykey=postParams.get(ctl.Fld_name)[0];
	        			if (ctl.Fld_data.containsKey(mykey)){
	        				pendingEvent = new EventQueue(ctl.Fld_name, ctl.Fld_data.get(mykey), Functions.atoi(mykey), nFType);
	        			} 
		      			// Returns even when the posted key is not an option, leaving no event.
		      			return;
	      			}else if(nFType==7 && sender.equals(ctl.Fld_name)){
	      				pendingEvent = new EventQueue(ctl.Fld_name, ctl.Fld_default, iIndex, nFType);
	      				return;
	      			}
	        	}else{
	        		//隐藏域提交的事件
	        		if(indexByName.containsKey(key)){
	        			int iIndex=get_idx(key);
	        			if(iIndex<0) continue;
	        			myControl ctl=controls.get(iIndex);
	        			if (ctl==null) continue;
						
	        			if(ctl.Fld_type==7){
	        				pendingEvent = new EventQueue(key, value, iIndex, 7);
	        				return;
                        }
	        		}
	        	}
	        }
	    }

	    /// <summary>
	    /// 保存到HashMap
	    /// </summary>
	    public HashMap Save(){
	        // Builds name-to-value pairs for every named control, using "" when a value is
	        // missing. Lists with a non-standard format are stored as text, as in get_item_value.
	        // Checkbox masks go out as numbers, which Load(Map) reads back unchanged.
	        HashMap obj_values = new HashMap();
		    
		 	for (myControl ctl : controls){ 
				String fld_name=ctl.Fld_name;		//名称 
				int nType=ctl.Fld_type;		//类型
				String strFormat=ctl.Fld_format;	//格式
		         	
		        if (fld_name.length()<=0)
		        	continue;
		                 
		        String fld_value;
		        if (values.containsKey(fld_name))
		            fld_value = values.get(fld_name);
		        else
		            fld_value = "";
		        
		        if((nType==1||nType==11)
		        		&& !strFormat.equals("A(B)") && !strFormat.equals("A-B") && !strFormat.equals("B")){
		            //下拉框,值转为文本
		            fld_value=lookupMapValue(ctl.Fld_data,fld_value);
		        }
		        
		        obj_values.put(fld_name, fld_value);
		 	}

	        return obj_values;
	 	}
		  	
	 	/// <summary>
	 	/// 保存到HashMap
	 	/// </summary>
		public int SaveEx(String fld_name,Object objValue,HashMap htSave) 
		{
			return Functions.ht_SaveEx(fld_name,objValue,htSave);
		}
		
	 	/// <summary>
	 	/// 设置域头部标题
	 	/// </summary>
		public void SetCaption(String value){
	   		caption=value;
		}

	    /// <summary>
	    ///	域的数量
	    /// <summary>
	    public int Count(){
	    	return count;
	    }

	    /// <summary>
	    ///	区域高度
	    /// <summary>
	    public int Height(){
	    	return totalHeight;
	    }

	    /// <summary>
	    ///	设置区域宽度(-1为1024)
	    /// <summary>
	    public void SetWidth(int value){
	    	// -1 means 1024 and other negatives mean 0, which getHtml treats as auto width.
	    	int imyWidth=value;
	    	if(value==-1) imyWidth=1024;
	    	if(imyWidth<0) imyWidth=0;
	    	
	    	totalWidth=imyWidth;
	    }
	    
	    public int getWidth(){
	    	return totalWidth;
	    }
	    
	    /// <summary>
	    ///	标签宽度
	    /// <summary>
	    public void SetMaxLabelLenth(int value){
	    	labelWidth=value;
	    }
	    public int getMaxLabelLenth(){
	    	return labelWidth;
	    }

	    /// <summary>
	    ///	第2列起标签宽度
	    /// <summary>
	    public void SetMaxLabelLenth_col2(int value){
	    	labelWidth2=value;
	    }

	    /// <summary>
	    ///	标签对齐样式
	    /// <summary>
	    public void SetLabelAlign(String value){
	    	labelAlign=value;
	    }

	    /// <summary>
	    ///	单字符宽度
	    /// <summary>
	    public void SetCharWidth(int value){
	    	charWidth=value;
	    }

	    /// <summary>
	    ///	设置区域只读状态
	    /// <summary>
	    public void SetReadOnly(boolean value){
	    	readOnly=value;
	    }

	    /// <summary>
	    ///	设置区域数据表
	    /// <summary>
	    public void setDataTable(Map<String, String> value){
	    	values=value;
	    }
	    
	    /// <summary>
	    ///	区域数据表
	    /// <summary>
	    public Map<String, String> DataTable(){
	    	return values;
	    }

	    /// <summary>
	    ///	设置表名
	    /// <summary>
	    public void SetTable(String value){
	    	tableName=value;
	    }
	    
	    /// <summary>
	    ///	设置连接字符串
	    /// <summary>
	    public void SetConnStr(String value){
	    	connStr=value;
	    }

	    /// <summary>
	    ///	设置客户端点击处理函数名
	    /// <summary>
		public void funName_OnClientClick(String value){
			 clickHandler=value;
			}
		
		/// <summary>
	    /// 是否刷新
	    /// <summary>
	    public boolean IsReload(){
	    	// On a first load the flag is switched on for good. On a postback it stays off until
	    	// setReload, Clear or event dispatch turns it on, so loading calls cannot overwrite
	    	// what was submitted.
	    	if(!isPostBack && this.reloadFlag==false){
	    		this.reloadFlag=true;
	    	}
	    	
			return reloadFlag;
		}
		
		/// <summary>
	    /// 设置是否刷新
	    /// <summary>
		public void setReload(boolean value){
			reloadFlag=value;
		}

		private static int strLen(String strLine){
			// Tags and named entities are removed before counting. For example, "<b>Ab</b>&nbsp;"
			// is measured as "Ab" by Functions.strLen.
			if(strLine.indexOf("<")>=0) strLine=Regex.Replace(strLine, "<[^>]+>", "");
			if(strLine.indexOf("&")>=0) strLine=Regex.Replace(strLine, "&[a-zA-Z]+;", "");
			return Functions.strLen(strLine);
		 }

		/**
		 * Result of layoutPos: status, line count and x position.
		 */
		private class pmPos{
			public int nRet=0;
			public int nNewLine=0;
			public int nNewPos=0;

			private pmPos(){
			}
		}                 //数据结构
		
		/// <summary>
		/// 按格式掩码显示(w为保留字符,.为掩码部分)
		/// </summary>
		private static String maskValue(String strFormat, String strValue){
         // Leading w's keep that many leading characters, and the count of dots gives how many
         // following characters become *; with no dots, everything after them is masked. Trailing
         // w's work from the end. For example, "ww..." on "13912345678" gives "13***345678", and
         // "...ww" gives "123456***78". A format with no w at either end leaves the value
         // unchanged.
         int nLen=strValue.length();
         StringBuilder sb=new StringBuilder(strValue);
         
         int nHead = Regex.MatchValue(strFormat, "^[w]+").length();
         if(nHead>0){
             //以w开头,开头保留
             int nMid = strFormat.replaceAll("[^.]", "").length();
             if(nMid>0){
             	 int nCt=nHead+nMid;
                 for(int i=0;i<nLen;i++){
                 	if((i>=nHead)&&i<nCt)
                         sb.setCharAt(i, '*');
                 }
             }else{
             	 //尾部mask
             	 for(int i=0;i<nLen;i++){
                 	if(i>=nHead)
                         sb.setCharAt(i, '*');
                 }
             }
         }else{
             int nTail = Regex.MatchValue(strFormat, "[w]+$").length();
             if(nTail>0){
            	 int nMid = strFormat.replaceAll("[^.]", "").length();
            	 if(nMid>0){
            		 //长度相交区间
            		 int nS=nLen-nTail-nMid,nE=nLen-nTail;
                     for(int i=0;i<nLen;i++){
                     	if((i>=nS)&&i<nE)
                             sb.setCharAt(i, '*');
                     }
            	 }else{
                   	 //头部mask
                     for(int i=0;i<nLen;i++){
                     	if(i<nLen-nTail)
                             sb.setCharAt(i, '*');
                     }
            	 }
             }
         }
         return sb.toString();
		}
	 
		/**
		 * 按关联查询将值转换为文本,无关联或查不到时返回原值
		 * @param fld_name
		 * @param fld_value
		 * @return
		 */
		private static String lookupDbValue(myControl ctl, String fld_name, String fld_value){  
	        // The relation SQL is upper-cased and must contain a WHERE before "[NAME]" or
	        // "[NAME].VALUE". That reference is replaced by the value with quotes doubled, and the
	        // column named after the field is read from the result. With no relation, no WHERE
	        // match or no row, the value is returned unchanged.
	        String strRet=fld_value;
	        
            if (ctl.Fld_relation != null){
            	myRelationItem myRelation=(myRelationItem)ctl.Fld_relation; 
                String strSql=myRelation.m_sql.toUpperCase(); 
                
                String regex_pattern = "\\["+fld_name+"\\](\\.VALUE)?";
                if (Regex.IsMatch(strSql, "WHERE.+"+regex_pattern, Regex.RegexOptions.IgnoreCase)){
                    //值放在引号内,转义单引号
                    String new_sql=Regex.Replace(strSql, "(?i)"+regex_pattern, fld_value.replace("'", "''"));
                    
                    my_odbc obj_dao = new my_odbc(myRelation.m_conn);
                    if (obj_dao.my_odbc_find(new_sql) == 1){
                        strRet = obj_dao.my_odbc_result(fld_name);  
                    }
                    obj_dao.my_odbc_disconnect();
                }
            }
            
            return strRet;
		}

		/// <summary>
		/// 按表定义补充未设长度字段的最大长度
		/// </summary>
		private void loadMaxLengths(){
			// Fills lengths only for named fields still at 0 or less, and only when a table name
			// is known from Load or SetTable. Character types take their declared length, dates 20
			// and longtext 65535. Other types take two and a half times their length or numeric
			// precision.
			List<String> fld_list=new ArrayList<String>();
			for (myControl ctl : controls){
				if (ctl.Fld_length<=0 && !ctl.Fld_name.isEmpty() && !fld_list.contains(ctl.Fld_name))
					fld_list.add(ctl.Fld_name);
			}
			if (fld_list.size()<=0) return;
			if (tableName.length()<=0) return;
			
			my_odbc obj_dao = new my_odbc(connStr);
		 	String col_name="col_name";
		 	String col_typename="col_typename";
		 	String col_len="col_len";
	        if (obj_dao.DB_Type == DbaseType.mysql || obj_dao.DB_Type == DbaseType.sqlite){
	            col_name = "COLUMN_NAME";
	            col_typename = "DATA_TYPE";
	            col_len = "CHARACTER_MAXIMUM_LENGTH";
	        }
	        else if (obj_dao.DB_Type == DbaseType.oracle){
	            col_name = "COLUMN_NAME";
	            col_typename = "DATA_TYPE";
	            col_len = "Data_Length";
	        }
	        
	        DataTable myTable =obj_dao.my_odbc_get_table_info(tableName);
	        obj_dao.my_odbc_disconnect();
	        
	        if(myTable.Rows().Count()<=0) return;
	        for (DataRow myRow : myTable.Rows()){
	        	String fld_value=Functions.drCols_strValue(myRow,col_name);
	        	String fld_pre=Functions.drCols_strValue(myRow,col_typename);
	        	String fld_len=Functions.drCols_strValue(myRow,col_len);
	        	if (fld_list.contains(fld_value) && indexByName.containsKey(fld_value)){
	        		int iIndex=indexByName.get(fld_value).intValue();
	        		int nWidth;
	        		if (Regex.IsMatch(fld_pre, "char|nchar|varchar|nvarchar|varchar2", Regex.RegexOptions.IgnoreCase))
	        			nWidth=Functions.atoi(fld_len);
	        		else if (Regex.IsMatch(fld_pre, "date|datetime", Regex.RegexOptions.IgnoreCase))
	        			nWidth=20;
	        		else if (Regex.IsMatch(fld_pre, "longtext", Regex.RegexOptions.IgnoreCase))
	        			nWidth=65535;
	        		else{
	        			int nLen=Functions.atoi(fld_len);
	        			if (nLen<=0) nLen=Functions.drCols_nValue(myRow,"NUMERIC_PRECISION");	//数值列取数值精度
	        			nWidth=nLen*2+nLen/2;
	        		}
	        		controls.get(iIndex).Fld_length=nWidth;
	        	}
	        }
		}
		
		//////////////////////////////////////
		private class myRelationItem {
			/**
			 * For type 0 the SQL copies result columns into fields; for type 1 it fills option
			 * lists or, for V-T, maps a value to its text.
			 */
			public String m_sql="";      //关联语句
			public String m_conn="";     //连接
			public int m_type=0;         //0:赋值,1:下拉框
			public String m_field="";    //关联字段
			public String m_url="";
			
			private myRelationItem(){
			}
			
			@Override
			public String toString() { 
				// The connection is reduced to a short tag: a default one, or another chosen when
				// the connection string contains certain substrings. The full
				// field|type|tag|sql|url text is Base64-encoded for the client-side relation
				// handler.
				String strConn="callthink",strReal="";
				
				if(Regex.IsMatch(m_conn, "_crm",Regex.RegexOptions.IgnoreCase))
					strConn="crm";
				else if(Regex.IsMatch(m_conn, "_cdr",Regex.RegexOptions.IgnoreCase))
					strConn="cdr";
					
				strReal=myString.Format("{0}|{1}|{2}|{3}|{4}",m_field,Integer.valueOf(m_type),strConn,m_sql,m_url);
				strReal=Functions.strItem_toBase64(strReal);     //内容编码
				return strReal;
			}
		}
		
		/**
		 * Definition and state of one field. Fld_default is the current value that rendering
		 * reads, and Fld_data is never null because the constructor creates it.
		 */
		private class myControl{
			public String Fld_des="";   //显示名称
	        public String Fld_name="";                             //控件ID
	        public int    Fld_width=0;                            //字段宽度
	        public int    Fld_width_line=0;                  //每行字符数,0自动处理
	        /**
	         * Becomes the maxlength attribute; it starts as the width and is filled from table
	         * metadata when 0 or less.
	         */
	        public int    Fld_length;                            //字段最大长度
	        public boolean   Fld_enable;                            //字段操作状态
	        public boolean   Fld_visible;                          //字段可视状态
	        public boolean   Fld_newline;                 //是否强制换行
	        public int    Fld_type;                                     //字段类型
	        /**
	         * Current value: the key for lists and radio groups, the bit mask for checkbox groups,
	         * or the text.
	         */
	        public String Fld_default;                     //字段默认值
	        public String Fld_format;                      //格式说明
	        public String Fld_remark;                      //备注
	        /**
	         * "NAME=;TABLE=;KEY=;FILTER=;SQL=" text set by set_list for types 11 and 12; it is
	         * passed to the client handler and delivered with button events.
	         */
	        public String Fld_btn11_12_parms;			//11,12按钮用到的参数
	        public String Fld_toolTip="";					//鼠标放置到文本框时提示
	        public String Fld_regex="";					//检验符合的正则表达式
	        public String Fld_prompt="";				//失去焦点后,值非法的提示语
	        public String Fld_style="";					//自定义样式
	        public boolean   Fld_PostBack=false;             //后台回发事件
	        /**
	         * Option key to display text, kept in insertion order so the options render in the
	         * order they were added.
	         */
	        public LinkedHashMap<String,String>	Fld_data;		//组合框或组
	        /**
	         * Holds a myRelationItem when set by set_item_relation or by set_list for V-T boxes.
	         */
	        public Object Fld_relation;
	        
	        public myControl(){
	        	Fld_width=0;
	        	Fld_type=0;
	        	Fld_toolTip="";
	        	Fld_regex="";
	        	Fld_prompt="";
	        	Fld_style="";
	        	Fld_btn11_12_parms="";
	        	Fld_default="";
	        	Fld_enable=true;
	        	Fld_visible=true;
	        	Fld_PostBack=false;
	        	Fld_data=new LinkedHashMap<String,String>();
	        }
		}

}
