/*
 * Builds an HTML data grid for a Spring MVC page from SQL run against a database or from a
 * supplied DataTable, with paging, row selection, editable text cells, postback links, lookup
 * labels, date formatting, value-based colouring and file export. Callers define columns with
 * fill_fld, load data with a fill_header overload or refresh, then call render or getHtml. Page
 * start, total rows and the bound table are kept in the HTTP session under a key built from the
 * grid id and request URI, so a postback can restore the same page. Posted checkbox and text
 * values come back keyed by row index within the page.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.DataTable.DataColumn;
import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.dbHelper.DbaseType;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.ctsTools.myCache.my_Cache;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myFile;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.web.filter.HttpContext;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.web.util.HtmlUtils;

/**
 * Holds one grid's column definitions, data source settings and per-request state; the current
 * request is read from HttpContext when an instance is built, so each instance is tied to that
 * request.
 */
public class my_dataGrid
{
    /**
     * Number of columns defined through fill_fld; it is the loop bound for header, body and
     * exports, and the position the next column receives.
     */
    private int colCount = 0;
    /**
     * Pixels per width unit: fill_fld multiplies its width argument by this, so a width of 10
     * becomes a 70px column.
     */
    private int charWidthUnit = 7;
    /**
     * Count of header cells actually emitted (width not zero); recomputed by getHtml and used as
     * colspan for the empty-data row and the pager row, so the body must be built after the
     * header.
     */
    private int visibleColCount = 0;
    /**
     * Grid id set by fill_header; it prefixes every posted control name, is the model attribute
     * name in render, is compared with __EventSender, and starts the session key.
     */
    public String myDataGridView = null;
    private int refreshMode = 0;            //0:未填充, 1:Sql-PageData 2:Sql-Data 3:DataTable
    /**
     * Rows currently bound: the whole result in refreshMode 2 and 3, only the current page in
     * refreshMode 1. While it is null, loadData does nothing.
     */
    private DataTable myDataTable;
    private String connStr = "";
    private String tableName = "";
    private String selectSql = "";
    public boolean isCleared = false;
    public boolean isFilled = false;
    /**
     * Maps a named column to its position in fields; unnamed columns are not entered, so they
     * cannot be looked up by name.
     */
    private Map<String, Integer> fieldIndex;
    private List<myControl> fields;
    /**
     * Selected rows keyed by index within the current page (0-based), value always "true"; filled
     * from posted checkboxes or set_cell and cleared by loadData.
     */
    private Map<Integer,String> selectedRows;
    /**
     * Text for editable (type 7) columns: field name, then page row index, then value, taken from
     * the posted form or set_cell and shown in place of the database value.
     */
    private Map<String, Map<Integer, String>> fieldCellValues;
    private HtmlTable htmlTable;
    /**
     * Selection rule in the form field&filter, set by set_rows_selected; empty means no rule.
     */
    private String selectedRowsFilter;
    private int pageSize = 20;
    /**
     * Total matching rows across all pages, not just this page; drives the pager and the clamping
     * of nCurRows.
     */
    private int nMaxRows = 0;               //行数
    /**
     * 1-based, so 21 with pageSize 20 means the second page; moved by the pager's hidden field or
     * taken from the session on postback.
     */
    private int nCurRows = 1;               //当前页起始行
    private int emptyDataShowMode = 2;      //2:显示"没有符合条件的记录", 默认2
    private boolean isReadOnly = true;
    private String primaryKeys;
    private String whereClause;
    private String orderByClause;
    private String selectFields;
    /**
     * Session key cached by getSessionKey after its first use; later changes to the grid id or
     * ID() do not alter it.
     */
    private String cachedSessionKey;
    /**
     * Extra text appended to the grid id in the session key, set by ID(); it must be set before
     * the key is first built.
     */
    private String idSuffix = "";
    /**
     * Expiry handed to my_Cache.Setex for query results; results are cached only when it is above
     * 0.
     */
    private int cacheExpire = -1;
    /**
     * Explicit row background colours keyed by page row index; when any are set the alternating
     * row classes are left off.
     */
    private Map<Integer, String> rowColors;
    /**
     * Value-based colouring rule set by set_rows_color; see _cols_color.
     */
    private _cols_color colorRule;
    /**
     * True when the request carries __EventSubmit=true, marking a form post back to the same page.
     */
    private boolean postBack = false;
    private HttpServletRequest request = null;

    /**
     * Optional callback run after each body row is added, given the grid and the page row index.
     */
    public WebControlEventHandler RowDataFilled = null;
    /**
     * Optional callback for link (type 8) columns; render only parses the posted event when this
     * is set.
     */
    public WebControlEventHandler CellLinkClicked = null;

    /**
     * Link click parsed from the posted event arguments, dispatched by render before the HTML is
     * built.
     */
    private EventQueue pendingEvent = null;
    public int nRestore_history;
    public boolean PagerVisibale;
    /**
     * Options string passed to each my_Cache created for grid query results.
     */
    public String Cache_opts;

    public my_dataGrid()
    {
        init();
    }

    public my_dataGrid(int maxCol)
    {
        init();
    }

    /**
     * Resets columns, selections, colours, the colour rule and the HTML table model, along with
     * the key, filter, order and select-field strings, then reads the current request; connection
     * string, table name, stored SQL, page size and row position are left as they were.
     */
    private void init()
    {
        fields = new ArrayList<myControl>();
        fieldIndex = new HashMap<String, Integer>();
        selectedRows = new HashMap<Integer, String>();
        fieldCellValues = new HashMap<String, Map<Integer, String>>();
        colCount = 0;
        selectedRowsFilter = "";
        rowColors = new HashMap<Integer, String>();

        colorRule = new _cols_color();
        colorRule.cols = -1;
        colorRule.name = "";
        colorRule.name_color = "";
        colorRule.count = 0;
        // Room for 100 value rules; set_rows_color refuses more.
        colorRule.value = new String[100];
        colorRule.color = new String[100];

        htmlTable = new HtmlTable();
        htmlTable.CellPadding = 0;
        htmlTable.CellSpacing = 0;

        primaryKeys = "";
        whereClause = "";
        orderByClause = "";
        selectFields = "";
        PagerVisibale = true;
        // When no request is available, postBack stays false and the session key is built without
        // the URI hash.
        request = HttpContext.Request();
        if (request != null && "true".equals(Functions.atos(request.getParameter("__EventSubmit"))))
	    {
            postBack = true;
        }
    }

    /**
     * Marks the grid cleared so the next restoreSession overwrites the saved session entry with a
     * blank one, then resets column and selection state; init does not reset isCleared, so every
     * later restoreSession blanks the entry again.
     */
    public void Clear()
    {
        isCleared = true;
        init();
    }

    /**
     * Loads the whole result of selectSql (or SELECT selectFields FROM tableName when none was
     * set) and binds it as refreshMode 2, where paging happens in memory. With cacheExpire above 0
     * the table comes from my_Cache under a hash of the SQL and connection string, and is fetched
     * and stored on a miss. Errors are reported through Functions.MsgBox rather than thrown.
     */
    public void fill_header(String mydg)
    {
        my_odbc m1 = null;
        pmList m2 = null;
        myDataGridView = mydg;
        try
        {
            refreshMode = 2;            //Sql-Data
            myDataTable = new DataTable();
            if ("".equals(selectSql))
            {
                // selectFields is built up by fill_fld, so columns must be defined before this
                // runs.
                selectSql = myString.Format("SELECT {0} FROM {1}", selectFields, tableName);
            }
            // Applies a pager request or the saved page to nCurRows; the full table is reloaded
            // either way, so the return value is not used.
            restoreSession();
            if (cacheExpire > 0)
            {
                // The same SQL and connection string give the same key, so grids running the same
                // query share one cached table.
                String cacheKey = myString.HashCode("myGrid_" + selectSql + connStr);
                my_Cache cache = new my_Cache(Cache_opts);
                myDataTable = cache.Get(cacheKey, null);
                if (myDataTable == null)
                {
                    m1 = new my_odbc(connStr);
                    m2 = m1.my_odbc_find(selectSql, 0);
                    m1.my_odbc_disconnect();
                    myDataTable = m2.dtRet;
                    cache.Setex(cacheKey, myDataTable, cacheExpire);
                }
                else
                {
                    //从缓存取得时还原tableName
                    myDataTable.setTableName(tableName);
                }
            }
            else
            {
                m1 = new my_odbc(connStr);
                m2 = m1.my_odbc_find(selectSql, 0);
                m1.my_odbc_disconnect();
                myDataTable = m2.dtRet;
            }
            // Hands off to the DataTable overload, which keeps refreshMode 2 because it only sets
            // the mode while it is still 0.
            fill_header(mydg, myDataTable);
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("fill_header(GridView mydg) fail,\n原因：{0}", e.getMessage()));
        }
    }

    //并确定PrimaryKeys（主键）
    public void fill_header(String mydg, String PrimaryKeys, String Filter)
    {
        // Paged SQL loading (refreshMode 1): counts matching rows, then fetches only the current
        // page through buildPageSql. Filter is a WHERE condition optionally followed by ORDER BY;
        // PrimaryKeys names the key column used for default ordering and paging. On a postback
        // that is not a page change, the page and table saved in the session are reused instead of
        // querying.
        my_odbc m1 = null;
        int nRetCnt = 0;

        try
        {
            myDataGridView = mydg;
            if (this.refreshMode == 0)
            {
                this.refreshMode = 1;   //Sql-PageData
            }
            // Example: "STATUS=1 order by ID desc" becomes "STATUS=1 ORDER BY ID DESC";
            // lastIndexOf(" ORDER") finds position 8, the tail matches the ORDER BY pattern, so
            // whereClause is "STATUS=1" and orderByClause " ORDER BY ID DESC". A filter that
            // starts with ORDER gives n = 0 and an empty whereClause.
            Filter = Filter.toUpperCase();
            whereClause = Filter;
            orderByClause = "";
            int n = Filter.lastIndexOf("ORDER");
            if (n > 0)
            {
                n = Filter.lastIndexOf(" ORDER");
            }
            if (n >= 0)
            {
                String orderByFld = Filter.substring(n).trim();
                // Only a trailing clause of letters, digits, underscores, spaces, commas and
                // hyphens is split off; anything else leaves the whole text as the WHERE
                // condition.
                if (Regex.IsMatch(orderByFld, "ORDER\\s+BY[\\s\\w-,]+$"))
                {
                    whereClause = Filter.substring(0, n).trim();
                    orderByClause = " " + orderByFld;
                }
            }
            // Count query for the pager; the total also decides in buildPageSql whether paging SQL
            // is needed at all.
            String sql = "SELECT COUNT(*) AS RET_CNT FROM " + tableName;
            if (!myString.IsEmpty(whereClause))
            {
                sql += " WHERE " + whereClause;
            }
            primaryKeys = PrimaryKeys;
            restoreSession();
            // 1 means the request is a postback but not a page change and the session holds a
            // table with this grid's table name, so the saved page is shown without touching the
            // database.
            if (restoreSession() == 1)
            {
                mySession session = new mySession().get();
                nMaxRows = session.nMaxRows;
                nCurRows = session.nCurRows;
                myDataTable = session.myDataTable;
            }
            else
            {
                m1 = new my_odbc(connStr);
                if (m1.my_odbc_find(sql, "") > 0)
                {
                    nRetCnt = m1.my_odbc_result("RET_CNT", 0);
                }
                m1.my_odbc_disconnect();
                nMaxRows = nRetCnt;
                // restoreSession may have moved nCurRows to the page the pager asked for, so the
                // SQL targets rows nCurRows up to nCurRows + pageSize.
                selectSql = buildPageSql(nCurRows, nCurRows + pageSize);
                pmList m2;
                myDataTable = new DataTable();
                if (cacheExpire > 0)
                {
                    String cacheKey = myString.HashCode("myGrid_" + selectSql + connStr);
                    my_Cache cache = new my_Cache(Cache_opts);
                    myDataTable = cache.Get(cacheKey, null);
                    if (myDataTable == null)
                    {
                        m1 = new my_odbc(connStr);
                        m2 = m1.my_odbc_find(selectSql, 0);
                        m1.my_odbc_disconnect();
                        myDataTable = m2.dtRet;
                        cache.Setex(cacheKey, myDataTable, cacheExpire);
                    }
                    else
                    {
                        //从缓存取得时还原tableName
                        myDataTable.setTableName(tableName);
                    }
                }
                else
                {
                    m1 = new my_odbc(connStr);
                    m2 = m1.my_odbc_find(selectSql, 0);
                    m1.my_odbc_disconnect();
                    myDataTable = m2.dtRet;
                }
            }
            // bindData also writes nCurRows, nMaxRows and this table to the session for the next
            // postback.
            bindData(myDataTable);
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("GridView mydg, string PrimaryKeys, string Filter) fail,\n原因：{0}", e.getMessage()));
        }
    }

    /**
     * Binds a caller-supplied table, setting refreshMode 3 if no mode was chosen yet; all rows
     * stay in memory and the pager slices them. nCurRows is reset to 1 before restoreSession so
     * that, without a pager request or saved page, the first page is shown.
     */
    public void fill_header(String mydg, DataTable mydt)
    {
        myDataGridView = mydg;
        if (refreshMode == 0)
        {
            refreshMode = 3;    //DataTable
        }
        nCurRows = 1;
        nMaxRows = 0;
        if (tableName.equals(""))
        {
            // The table name feeds restoreSession's check that saved session data belongs to this
            // grid, so it is set before that call.
            tableName = mydt.getTableName();
        }
        restoreSession();
        nMaxRows = mydt.getCount();
        bindData(mydt);
    }

    /**
     * Stores the table, then on a postback copies posted form state into the grid: checkboxes
     * named <grid>_row_<n> into selectedRows and inputs named <grid>$<n>$<field> into
     * fieldCellValues, where n is the row index within the page. A page-change post skips this, so
     * selections and edits are not carried onto a different page. Finally saves nCurRows, nMaxRows
     * and the table in the session.
     */
    private void bindData(DataTable myDataTable)
    {
        this.myDataTable = myDataTable;
        if (postBack)
        {
            Map parameterMap = this.request.getParameterMap();
            int isPaging = 0;
            // A value containing myPageChanged in this hidden field marks the post as a page
            // change.
            if (Functions.atos(this.request.getParameter("myPager_act_hidn")).indexOf("myPageChanged") >= 0)
            {
                isPaging = 1;
            }
            myControl fld;
            for (myControl fld2 : this.fields)
            {
                fld = fld2;
                if (fld == null) continue;
                Match match;
                if (fld.Fld_type == 9)
                {
                    if (isPaging != 1)
                    {
                        for (Map.Entry entry : (Set<Map.Entry>) parameterMap.entrySet())
                        {
                            // Example: with grid id dgv, a posted key dgv_row_3 selects page row
                            // 3; only the presence of the key matters, not its value.
                            match = Regex.Match((String) entry.getKey(), this.myDataGridView + "_row_([0-9]+)");
                            if (match.Success)
                            {
                                this.selectedRows.put(Functions.atoi(match.Group(1)), "true");
                            }
                        }
                    }
                    continue;
                }
                if (fld.Fld_type == 7 && isPaging != 1)
                {
                    Map dict = new HashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) parameterMap.entrySet())
                    {
                        // Example: posted key dgv$2$QTY with value 5 records QTY = 5 for page row
                        // 2; only the first posted value of each key is used.
                        match = Regex.Match((String) entry.getKey(), this.myDataGridView + "\\$([0-9]+)\\$" + fld.Fld_name);
                        if (match.Success)
                        {
                            String value = ((String[]) entry.getValue())[0];
                            dict.put(Functions.atoi(match.Group(1)), value);
                        }
                    }
                    this.fieldCellValues.put(fld.Fld_name, dict);
                }
            }
        }
        // Saved even when there is no postback, so the next request can restore this page and
        // table.
        mySession cache = new mySession();
        cache.set(nCurRows, nMaxRows, myDataTable);
        try
        {
            if ("".equals(tableName))
            {
                tableName = this.myDataTable.getTableName();
            }
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("fill_header_data(DataTable mydt) fail,\n原因：{0}", e.getMessage()));
        }
    }

    /**
     * Dispatches a pending link click, builds the grid HTML, puts it in the Spring model under the
     * grid id and registers the grid's web resources; it returns 1. The click handler runs before
     * getHtml, so a refresh, colour or selection it makes appears in this response.
     */
    public int render(Model model)
    {
        if (postBack)
        {
            if (this.CellLinkClicked != null)
            {
                Map parameterMap = this.request.getParameterMap();
                if (parameterMap.containsKey("__EventSender"))
                {
                    // Only events sent by this grid are taken; another grid on the same page posts
                    // its own id.
                    String sender = ((String[]) parameterMap.get("__EventSender"))[0];
                    if (this.myDataGridView.equals(sender))
                    {
                        // The argument has the form name$row$col written by the type 8 link in
                        // fillTableBody: QTY$4$2 gives name QTY, row 4 and column 2.
                        Match match = Regex.Match(((String[]) parameterMap.get("__EventArg"))[0], "(\\w+)\\$([0-9]+)\\$([0-9]+)");
                        if (match.Success)
                        {
                            String eventName;
                            eventName = match.Group(1);
                            this.pendingEvent = new EventQueue(eventName, match.Group(2), Functions.atoi(match.Group(3)), 8);
                        }
                    }
                }
            }
        }
        if (pendingEvent != null)
        {
            // Passes the queued event's name, parms converted to an int, and nparms to the
            // handler.
            CellLinkClicked.mydg_CellLinkClicked(this, pendingEvent.name, Functions.atoi(pendingEvent.parms), pendingEvent.nparms);
        }
        String html = getHtml();
        model.addAttribute(this.myDataGridView, html);
        my_PageUtil.setWebResources(model, 2);
        return 1;
    }

    /**
     * Builds the table model: one header row, the body rows from fillTableBody, then a pager row
     * when PagerVisibale is set and the table has at least one row. Returns the table's HTML text.
     */
    public String getHtml()
    {
        htmlTable.ID = myDataGridView;
        htmlTable.Border = 0;
        htmlTable.setAttribute("class", "grid_TableStyle");
        htmlTable.setAttribute("style", "width:100%;border-collapse:collapse;");
        int maxCol = this.colCount;
        // ====== 主表头填充 ======
        try
        {
            HtmlTableRow hrow = new HtmlTableRow();
            hrow.setAttribute("class", "grid_HeaderStyle");
            this.visibleColCount = 0;
            String fldName;
            String strText;
            for (int i = 0; i < maxCol; i++)
            {
                myControl fld;
                fld = this.fields.get(i);
                int fldWidth = fld.Fld_width;
                strText = fld.Fld_des;
                fldName = fld.Fld_toolTip;
                int fldType = fld.Fld_type;

                // Width 0 hides a column: it gets no header cell and does not count in
                // visibleColCount; a negative width yields a header cell with no width style.
                if (fldWidth != 0)
                {
                    HtmlTableCell hcell = new HtmlTableCell("th");
                    hcell.ID = fld.Fld_name;
                    if (fldName.length() > 0)
                    {
                        hcell.setAttribute("title", fldName);
                    }
                    hcell.setAttribute("scope", "col");
                    String format = "";
                    if (fldWidth > 0)
                    {
                        format = "width:" + fldWidth + "px;";
                        hcell.setAttribute("style", format);
                    }
                    hcell.InnerHtml = strText;
                    // The header of a select column is a select-all checkbox bound to this grid id
                    // instead of the caption.
                    if (fldType == 9)   //Row Select
                    {
                        hcell.Align = "center";
                        strText = myString.Format("<input type='checkbox' name='allbox_{0}' class='grid_ItemCheckBoxStyle' title='全选' onclick=\"myGrid.chkSelectAll(this,'{0}');\">", this.myDataGridView);
                        hcell.InnerHtml = strText;
                    }
                    hrow.add(hcell);
                    this.visibleColCount++;
                }
            }
            this.htmlTable.add(hrow);
        }
        catch (Exception ex2)
        {
            Functions.MsgBox(myString.Format("fill_table_header() Fail,Reason:{0}", ex2.getMessage()));
        }

        // ====== 主表头填充结束 ======

        if (myDataTable != null)
        {
            fillTableBody();
            if (PagerVisibale)
            {
                if (myDataTable.getCount() > 0)
                {
                    try
                    {
                        if (this.refreshMode == 2 || this.refreshMode == 3 || this.primaryKeys.length() > 0)
                        {
                            //nothing
                        }
                        // The page count rounds up: 45 rows at 20 per page gives 45/20+1 = 3,
                        // while 40 rows gives 40 % 20 == 0 and so 2.
                        int totalPages = this.nMaxRows / this.pageSize + 1;   //总页数
                        if (this.nMaxRows % this.pageSize == 0)
                        {
                            totalPages = this.nMaxRows / this.pageSize;
                        }
                        // nCurRows is the 1-based first row, so 1 gives page 1, 21 gives page 2
                        // and 41 gives page 3.
                        int currentPage = this.nCurRows / this.pageSize + 1;  //当前页码
                        StringBuilder sbPages = new StringBuilder();

                        // When everything fits on one page only the record count is shown.
                        if (this.nMaxRows > this.pageSize)    //目前记录数大于每页行数
                        {
                            // With pageSize 20, page starts are 1, 21, 41, so only the first page
                            // starts below pageSize; there First and Previous are disabled.
                            if (this.nCurRows < this.pageSize)  //当前页在首页
                            {
                                sbPages.append(myString.Format("<a id=\"{0}_FirstPage\" disabled=\"disabled\"> 首页 </a>", this.myDataGridView));
                                sbPages.append(myString.Format("<a id=\"{0}_PrevPage\" disabled=\"disabled\"> 上一页 </a>", this.myDataGridView));
                            }
                            else
                            {
                                sbPages.append(myString.Format("<a id=\"{0}_FirstPage\" href=\"javascript:myGrid.onPageChanged('FirstPage',{1},{2})\"> 首页 </a>", this.myDataGridView, this.pageSize, this.nCurRows));
                                sbPages.append(myString.Format("<a id=\"{0}_PrevPage\" href=\"javascript:myGrid.onPageChanged('PrevPage',{1},{2})\"> 上一页 </a>", this.myDataGridView, this.nCurRows, this.pageSize));
                            }
                            sbPages.append(myString.Format("<span>[ {0}/{1} ]</span>", currentPage, totalPages));
                            // On the last page, such as nCurRows 41 with 45 rows (41 + 20 > 45),
                            // Next and Last are disabled.
                            if (this.nCurRows + this.pageSize > this.nMaxRows)
                            {
                                sbPages.append(myString.Format("<a id=\"{0}_NextPage\" disabled=\"disabled\"> 下一页 </a>", this.myDataGridView));
                                sbPages.append(myString.Format("<a id=\"{0}_LastPage\" disabled=\"disabled\"> 尾页 </a>", this.myDataGridView));
                            }
                            else
                            {
                                sbPages.append(myString.Format("<a id=\"{0}_NextPage\" href=\"javascript:myGrid.onPageChanged('NextPage',{1},{2})\"> 下一页 </a>", this.myDataGridView, this.nCurRows, this.pageSize));
                                // The last page's start given to the client is (totalPages - 1) *
                                // pageSize, 40 for three pages of 20.
                                sbPages.append(myString.Format("<a id=\"{0}_LastPage\" href=\"javascript:myGrid.onPageChanged('LastPage',{1},{2})\"> 尾页 </a>", this.myDataGridView, (totalPages - 1) * this.pageSize, this.pageSize));
                            }
                            // A go-to-page box is added only beyond 10 pages.
                            if (totalPages > 10)    //需要GO
                            {
                                sbPages.append(myString.Format("<div style=\"display:inline;\">"));
                                sbPages.append(myString.Format("<input id=\"{0}_txtGotoPage\" name=\"{0}_txtGotoPage\" value=\"1\" style=\"width:36px;\" type=\"text\">", this.myDataGridView));
                                sbPages.append(myString.Format("<a  href=\"javascript:myGrid.onPageChanged('GotoPage','{0}',{1})\"> GO </a>", this.myDataGridView, this.pageSize));
                                sbPages.append(myString.Format("</div>"));
                            }
                            sbPages.append(myString.Format("<span> 记录数：{0}</span>", this.nMaxRows));
                        }
                        else
                        {
                            sbPages.append(myString.Format("<span> 记录数：{0}</span>", this.nMaxRows));
                        }
                        // Hidden fields the next postback carries: the pager action and the new
                        // start row, read by bindData and restoreSession.
                        sbPages.append(WebControl.getTextBox("myPager_act_hidn", "", null, "hidden"));
                        sbPages.append(WebControl.getTextBox("myPager_newrow_hidn", "0", null, "hidden"));
                        HtmlTableRow pageRow = new HtmlTableRow();
                        HtmlTableCell pageCell = new HtmlTableCell();
                        pageRow.setAttribute("class", "grid_PagerStyle");
                        // Spans every visible column so the pager sits under the whole grid.
                        pageCell.ColSpan = this.visibleColCount;
                        pageCell.InnerHtml = sbPages.toString();
                        pageRow.add(pageCell);
                        this.htmlTable.add(pageRow);
                    }
                    catch (Exception e)
                    {
                        Functions.MsgBox(myString.Format("fill_table_footer() Fail,\nReason:{0}", myException.Message(e)));
                    }
                }
            }
        }
        return htmlTable.toString();
    }

    /**
     * Appends one row per record of the current page, rendering each cell by its column type. In
     * refreshMode 2 and 3 the table holds all rows, so the page is a slice starting at nCurRows -
     * 1; in refreshMode 1 the table already is the page. The loop index i is the row's position
     * within the page, used for control names, selectedRows, fieldCellValues, row colours and the
     * RowDataFilled callback.
     */
    private void fillTableBody()
    {
        int iRecords = colCount;
        try
        {
            Map<String, String> hRegexList = new LinkedHashMap<String, String>();
            // With no rows, mode 2 (the default) shows a single full-width row with a no-records
            // message; other modes add no body rows.
            if (myDataTable.getCount() <= 0)
            {
                if (emptyDataShowMode == 2)
                {
                    HtmlTableRow hrow2 = new HtmlTableRow();
                    hrow2.setAttribute("class", "grid_ItemStyle");
                    hrow2.setAttribute("onclick", "myGrid.onClickSelectOne('1','dgvList')");
                    hrow2.setAttribute("onmouseover", "myGrid.onRowHover(this,1);");
                    hrow2.setAttribute("onmouseout", "myGrid.onRowHover(this,0)");
                    HtmlTableCell hcell = new HtmlTableCell();
                    hcell.ColSpan = visibleColCount;
                    hcell.InnerHtml = "没有符合条件的记录";
                    hrow2.add(hcell);
                    htmlTable.add(hrow2);
                }
            }
            else
            {
                int i = myDataTable.getCount();
                int bgnIdx = 0;
                int cnt = 0;
                if (refreshMode == 2 || refreshMode == 3)   //SELECT or DataTable: the table holds every row
                {
                    bgnIdx = nCurRows - 1;
                    // Example: 45 rows with nCurRows 41 gives bgnIdx 40 and cnt min(20, 5) = 5, so
                    // table rows 40 to 44 are shown.
                    cnt = Math.min(pageSize, i - nCurRows + 1);
                }
                else
                {
                    cnt = Math.min(pageSize, i);
                }
                for (i = 0; i < cnt; i++)
                {
                    // bgnIdx is advanced before use, so the first read is at the slice start.
                    bgnIdx = bgnIdx + 1;
                    DataRow dr = myDataTable.Rows().get(bgnIdx - 1);
                    boolean flgVisible = true;
                    HtmlTableRow hrow3 = new HtmlTableRow();
                    // Alternating styles apply only while no explicit row colour exists anywhere
                    // in the grid.
                    if (rowColors.size() <= 0)
                    {
                        if (i % 2 == 0)
                        {
                            hrow3.setAttribute("class", "grid_ItemStyle");
                        }
                        else
                        {
                            hrow3.setAttribute("class", "grid_AlterItemStyle");
                        }
                    }
                    // The client row handler gets a 1-based row number.
                    hrow3.setAttribute("onclick", "myGrid.onClickSelectOne('" + (i + 1) + "','" + myDataGridView + "')");
                    hrow3.setAttribute("onmouseover", "myGrid.onRowHover(this,1);");
                    hrow3.setAttribute("onmouseout", "myGrid.onRowHover(this,0)");
                    for (int j = 0; j < iRecords; j++)
                    {
                        HtmlTableCell hcell = new HtmlTableCell();
                        String rawValue = "";
                        myControl fld = fields.get(j);
                        String fldCaption = fld.Fld_des;
                        String fldName = fld.Fld_name;
                        int fldWidth = fld.Fld_width;
                        int fldType = fld.Fld_type;
                        String fldFormat = fld.Fld_format;
                        HashMap fldData = fld.Fld_data;
                        rawValue = Functions.drCols_strValue(dr, fldName);
                        String fldDesc = rawValue;
                        hcell.ID = fldName;
                        // The raw value is HTML-escaped both as tooltip and as default content;
                        // the type branches below may replace the content.
                        hcell.setAttribute("title", htmlAttrEncode(rawValue));
                        hcell.InnerHtml = htmlAttrEncode(fldDesc);
                        if (!fldCaption.equals("") || !fldName.equals(""))   // Caption 和 DataField 都为 "" 时结束本行
                        {
                            if (fldWidth == 0)
                            {
                                // Zero-width columns still get a cell, hidden, so a body row's
                                // cells line up with field positions for set_cell and the page
                                // export.
                                hcell.Visible = false;
                            }
                            if (fldName.equals(colorRule.name))
                            {
                                // Records the position of the colour rule's tested column once it
                                // appears in the row.
                                colorRule.cols = j;
                            }
                            int p;
                            switch (fldType)
                            {
                                case 0:
                                    break;
                                // Lookup column: the text becomes the label stored for the value,
                                // tried first as a string key and then as an int key, because
                                // set_list stores integer keys for numbered and plain comma lists.
                                // Values with no label keep the escaped raw text.
                                case 1:
                                    if (fldData.size() > 0)
                                    {
                                        if (fldData.containsKey(fldDesc))
                                        {
                                            hcell.InnerHtml = (String) fldData.get(fldDesc);
                                        }
                                        else
                                        {
                                            int keyDesc = Functions.atoi(fldDesc);
                                            if (fldData.containsKey(keyDesc))
                                            {
                                                hcell.InnerHtml = (String) fldData.get(keyDesc);
                                            }
                                        }
                                    }

                                    break;
                                case 3:
                                    break;
                                case 4:
                                {
                                    String rowCell = "";
                                    if (rowCell.length() > 0)
                                    {
                                        hcell.InnerHtml = rowCell;
                                    }
                                }
                                break;
                                case 5:
                                    // T(SEC) shows a number of seconds as hours, minutes and
                                    // seconds through Functions.ConvertSecToHMS.
                                    if (fldFormat.equals("T(SEC)"))
                                    {
                                        hcell.InnerHtml = Functions.ConvertSecToHMS(fldDesc);
                                    }
                                    else
                                    {
                                        // G(SDATE,col) joins this value and the value of column
                                        // col (STIME when written G(SDATE,STIME)) with a comma and
                                        // shows the result as yyyy-MM-dd HH:mm:ss when it parses;
                                        // G(SDATE,ETIME), for instance, reads column ETIME.
                                        if (fldFormat.startsWith("G(SDATE,") && fldFormat.endsWith(")"))
                                        {
                                            String sdate;
                                            String stime = "STIME";
                                            if (!fldFormat.equals("G(SDATE,STIME)"))
                                            {
                                                stime = fldFormat.replace("G(SDATE,", "").replace(")", "").trim();
                                            }
                                            sdate = Functions.atos(dr.getValue(stime));
                                            if (Functions.IsDateTime(fldDesc + "," + sdate))
                                            {
                                                hcell.InnerHtml = Functions.ConvertStrToDateTime(fldDesc + "," + sdate).ToString("yyyy-MM-dd HH:mm:ss");
                                            }
                                        }
                                        else
                                        {
                                            if (fldFormat.length() > 0)
                                            {
                                                String dtFormat = fldFormat;
                                                // For single-letter formats a value longer than 8
                                                // characters without a comma gets one after its
                                                // eighth character: a 14-digit value becomes 8
                                                // digits, a comma, then 6 digits, the same
                                                // comma-joined form G(SDATE,...) builds.
                                                if (Regex.IsMatch(fldFormat, "^(f|F|g|G|r|R|s|u|U)$"))
                                                {
                                                    if (fldDesc.indexOf(",") < 0 && fldDesc.length() > 8)
                                                    {
                                                        fldDesc = myString.Insert(fldDesc, 8, ",");
                                                    }
                                                }
                                                else if (Regex.IsMatch(fldFormat, "^(t|T)$"))
                                                {
                                                }
                                                else
                                                {
                                                    if (fldFormat.equalsIgnoreCase("date"))
                                                    {
                                                        fldDesc = Functions.GetDay(fldDesc);
                                                        hcell.InnerHtml = fldDesc;
                                                    }
                                                    else
                                                    {
                                                        // time and datetime map to fixed patterns; any other
                                                        // text is used as the pattern as given, such as the
                                                        // yyyy-MM-dd HH:mm:ss default from fill_fld.
                                                        if (fldFormat.equalsIgnoreCase("time"))
                                                        {
                                                            dtFormat = "HH:mm:ss";
                                                        }
                                                        else
                                                        {
                                                            if (fldFormat.equalsIgnoreCase("datetime"))
                                                            {
                                                                dtFormat = "yyyy-MM-dd HH:mm:ss";
                                                            }
                                                        }
                                                    }
                                                }
                                                // Values that parse as neither date, date-time nor
                                                // time keep the escaped raw text; a bare time is
                                                // parsed with an empty part before the comma.
                                                if (Functions.IsDateTime(fldDesc) || Functions.isDate(fldDesc))
                                                {
                                                    hcell.InnerHtml = Functions.ConvertStrToDateTime(fldDesc).ToString(dtFormat);
                                                }
                                                else if (Functions.isTime(fldDesc))
                                                {
                                                    hcell.InnerHtml = Functions.ConvertStrToDateTime("," + fldDesc).ToString(dtFormat);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 6:
                                    break;
                                case 7:
                                {
                                    // Shows the posted or set value for this page row if one
                                    // exists, otherwise the database value.
                                    if (fieldCellValues.containsKey(fldName))
                                    {
                                        Map<Integer, String> dict = fieldCellValues.get(fldName);
                                        if (dict != null && dict.containsKey(i))
                                        {
                                            fldDesc = dict.get(i);
                                        }
                                    }
                                    // The input is 21 pixels narrower than the column once the
                                    // column exceeds 21: width 10 gives 70px and a 49px box.
                                    int length = fldWidth;
                                    if (length > 21)
                                    {
                                        length -= 21;
                                    }
                                    WebControl.getTextBox(fldName + "$" + i, fldDesc, null, "text");
                                    // The name <grid>$<row>$<field> is what bindData parses back
                                    // on the next post.
                                    hcell.InnerHtml = myString.Format("<input id=\"{0}${1}${2}\" name=\"{0}${1}${2}\" value=\"{3}\" style=\"width:{4}px;\" type=\"text\" >", myDataGridView, i, fldName, htmlAttrEncode(fldDesc), length);
                                }
                                break;
                                case 8:
                                {
                                    // Link column: the link text defaults to the escaped value,
                                    // and the posted event name defaults to the field name.
                                    String des = htmlAttrEncode(fldDesc);
                                    String drCols_strNullHandler = "[null]";
                                    // Keyed settings such as CMDNAME=...;TEXT=...;NULLAS=... are
                                    // read with Functions.Substring once a trailing semicolon is
                                    // ensured: CMDNAME sets the event name, TEXT a fixed link
                                    // text, NULLAS the text for empty values (default [null]). Any
                                    // other non-empty format is itself the link text.
                                    if (Regex.IsMatch(fldFormat, "CMDNAME=.+|TEXT=.+|FORMAT=.+|NULLAS=.+"))
                                    {
                                        if (!fldFormat.endsWith(";"))
                                        {
                                            fldFormat = fldFormat + ";";
                                        }
                                        String cmdName = Functions.Substring(fldFormat, "CMDNAME", 1);
                                        if (cmdName.length() > 0)
                                        {
                                            fldName = cmdName;
                                        }
                                        String text = Functions.Substring(fldFormat, "TEXT", 1);
                                        if (text.length() > 0)
                                        {
                                            des = text;
                                        }
                                        String nullAs = Functions.Substring(fldFormat, "NULLAS", 1);
                                        if (nullAs.length() > 0)
                                        {
                                            drCols_strNullHandler = nullAs;
                                        }
                                    }
                                    else if (fldFormat.length() > 0)
                                    {
                                        des = fldFormat;
                                    }
                                    // An empty text falls back to the escaped value, and an empty
                                    // value to the null text, which is never empty, so the link
                                    // always has visible text.
                                    if (des.length() <= 0)
                                    {
                                        des = htmlAttrEncode(fldDesc);
                                    }
                                    if (des.length() <= 0)
                                    {
                                        des = drCols_strNullHandler;
                                    }
                                    // Posts the grid id and name$row$col, which render turns into
                                    // a CellLinkClicked call on the next request.
                                    hcell.InnerHtml = myString.Format("<a href=\"javascript:myField.doPostBack('{0}','{1}${2}${3}')\">{4}</a>", new Object[]{myDataGridView, fldName, i, j, des});
                                }
                                break;
                                case 9:
                                {
                                    hcell.Align = "center";
                                    boolean isSelected = false;
                                    // A row is checked when it passes the field&filter rule or is
                                    // already in selectedRows. Example: rule STATUS&$='A' tests
                                    // the row's STATUS value against STATUS='A'.
                                    if (selectedRowsFilter.length() > 0)
                                    {
                                        String key = Functions.Substring(selectedRowsFilter, "", "&");
                                        String filterValue = Functions.Substring(selectedRowsFilter, "&", "");
                                        if (matchesFilter(get_cell(i, key), key, filterValue))
                                        {
                                            isSelected = true;
                                        }
                                    }
                                    if (selectedRows.containsKey(i))
                                    {
                                        isSelected = true;
                                    }
                                    String onClickEvent = myString.Format("javascript:myGrid.chkSelectOne(this,'{0}');", myDataGridView);
                                    if (myString.Compare(fldFormat, "RADIO", true) == 0)
                                    {
                                        onClickEvent = myString.Format("javascript:myGrid.rdoSelectOne(this,'{0}');", myDataGridView);
                                    }
                                    // The checkbox name <grid>_row_<row> is what bindData matches
                                    // on postback.
                                    String ctlName = myDataGridView + "_row_" + i;
                                    LinkedHashMap<String, String> hAttrs = new LinkedHashMap<String, String>();
                                    hAttrs.put("class", "grid_ItemCheckBoxStyle");
                                    hAttrs.put("onclick", onClickEvent);
                                    if (isSelected == true)
                                    {
                                        hAttrs.put("checked", "checked");
                                    }
                                    hcell.InnerHtml = WebControl.getCheckBox(ctlName, "", hAttrs, null);
                                }
                                break;
                                case 10:
                                    // Row numbers restart at 1 on each page because i is
                                    // page-relative.
                                    hcell.InnerHtml = String.valueOf(i + 1);
                                    break;
                                default:
                                    // Unknown type: the rest of the row's cells are skipped and
                                    // the row is not added.
                                    flgVisible = false;
                                    Functions.MsgBox(myString.Format("填充表格时，列<{0},{1},{2},>类型不正确！", fldCaption, fldName, fldType));
                                    break;
                            }
                            if (!flgVisible)
                            {
                                break;
                            }
                            // Colours are tested in the column named by name_color when it is set,
                            // otherwise in the rule column found above. Rules are tried in order
                            // against the rule field's value and the first match wins: it paints
                            // just this cell when name_color is set, the whole row otherwise.
                            if (colorRule.name_color.length() > 0 ? get_idx(colorRule.name_color) == j : colorRule.cols == j)
                            {
                                for (p = 0; p < colorRule.count; p++)
                                {
                                    if (matchesFilter(Functions.drCols_strValue(dr, colorRule.name), colorRule.name, colorRule.value[p]))
                                    {
                                        if (colorRule.name_color.length() > 0)
                                        {
                                            hcell.BgColor = colorRule.color[p];
                                        }
                                        else
                                        {
                                            hrow3.BgColor = colorRule.color[p];
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        {
                            break;
                        }
                        hrow3.add(hcell);
                    }
                    if (flgVisible == true)
                    {
                        htmlTable.add(hrow3);
                        // The callback runs once per added row, after the row is in the table.
                        if (RowDataFilled != null)
                        {
                            RowDataFilled.mydg_RowDataFilled(this, i);
                        }
                    }
                    // Explicit row colours are applied last, so they replace a row colour chosen
                    // by a rule.
                    if (rowColors.containsKey(i))
                    {
                        hrow3.BgColor = rowColors.get(i);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("fill_table_body() Fail,Reason:{0}", myException.Message(e)));
        }
    }

    /**
     * Escapes the five HTML-special characters so a value can sit in element content or a single-
     * or double-quoted attribute without ending it; null becomes an empty string. Example: a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String htmlAttrEncode(String s)
    {
        if (s == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++)
        {
            char c = s.charAt(k);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Tests one value against a DataTable filter expression: it builds a one-row table with one
     * column typed like fldname in myDataTable, replaces every $ in the expression with the field
     * name, and reports whether select finds the row. Example: value 150 with filter $>100 on
     * AMOUNT becomes AMOUNT>100 and gives true. Any exception, such as a field missing from
     * myDataTable, gives false.
     */
    private boolean matchesFilter(String rawValue, String fldname, String value)
    {
        boolean selResult = false;
        DataTable newdt = new DataTable();
        DataColumn newdc = new DataColumn();
        try
        {
            newdc.setDataType(myDataTable.Columns().get(fldname).getDataType());
            newdc.setColumnName(fldname);
            newdc.setReadOnly(true);
            newdt.Columns().add(newdc);
            DataRow newdr = newdt.newRow();
            newdr.setValue(fldname, rawValue);
            newdt.Rows().add(newdr);
            if (value.indexOf("$") >= 0)
            {
                value = value.replace("$", fldname);
            }
            if (newdt.select(value).getCount() > 0)
            {
                selResult = true;
            }
        }
        catch (Exception e)
        {
        }
        return selResult;
    }

    /**
     * Works out where the page starts on this request and whether saved data may be reused. It
     * returns 1 only for a postback that is not a page change and whose session entry holds a
     * table with this grid's table name (compared ignoring case), after moving nCurRows to the
     * saved page. A page-change post sets nCurRows from the hidden new-row field when that is all
     * digits and returns 0, so the caller loads that page.
     */
    private int restoreSession()
    {
        mySession myCache = new mySession();
        // A cleared grid overwrites its session entry with a blank one before reading it, so
        // nothing saved earlier is restored.
        if (isCleared)
        {
            myCache.set();
        }
        int isPostBack = isPostBack();
        if (isPostBack == 1)
        {
            if (Functions.atos(request.getParameter("myPager_act_hidn")).indexOf("myPageChanged") >= 0)
            {
                String value = request.getParameter("myPager_newrow_hidn");
                if (Regex.IsMatch(value, "^\\d+$"))
                {
                    nCurRows = Functions.atoi(value);
                }
                isPostBack = 0;
            }
            else
            {
                // get falls back to a blank entry when the session has none, and its null table
                // leads to 0.
                mySession saved = myCache.get();
                DataTable mydt = saved.myDataTable;
                if (mydt == null)
                {
                    isPostBack = 0;
                }
                else if (myString.Compare(mydt.getTableName(), tableName, true) != 0)
                {
                    isPostBack = 0;
                }
                else
                {
                    nCurRows = saved.nCurRows;  //停留在回发前的页
                }
            }
        }
        return isPostBack;
    }

    private int isPostBack()
    {
        int isPostBack  = 0;
        if (postBack)
        {
            isPostBack = 1;
        }
        return isPostBack;
    }

    /**
     * Defines a plain-text column (type 0).
     */
    public void fill_fld(int idx, String strdes, String strname, int strwidth)
    {
        fill_fld(idx, strdes, strname, strwidth, 0);
    }

    /**
     * Date columns (type 5) get yyyy-MM-dd HH:mm:ss as their default format.
     */
    public void fill_fld(int idx, String strdes, String strname, int strwidth, int type)
    {
        String format = "";
        //日期
        if (type == 5)
        {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        fill_fld(idx, strdes, strname, strwidth, type, format);
    }

    /**
     * Appends a column definition at the next position in call order, whatever idx is passed; a
     * name already defined is ignored. Width is in character units times charWidthUnit (10 becomes
     * 70px), and 0 hides the column. Select columns (type 9) given 1 to 3 units are widened to 4.
     * Every named column except select columns is appended to selectFields, building the SELECT
     * list used for SQL loading.
     */
    public void fill_fld(int idx, String strdes, String strname, int strwidth, int type, String strFormat)
    {
        int i;
        if (fieldIndex.containsKey(strname))
        {
            return;
        }
        i = colCount;
        if (type == 9)  // RowSelectType
        {
            if (strwidth > 0 && strwidth < 4)
            {
                strwidth = 4;
            }
        }
        int width = strwidth * charWidthUnit;  //默认7:edit/text数字长度.
        if (type != 9)   //RowSelectType
        {
            if (strname.length() > 0)   //非RowCheck，生成Sql SELECT字段.
            {
                if (selectFields.length() <= 0)
                {
                    selectFields = selectFields + strname;
                }
                else
                {
                    selectFields = selectFields + "," + strname;
                }
            }
        }
        myControl col = new myControl();
        col.Fld_des = strdes;
        col.Fld_name = strname;
        col.Fld_width = width;
        col.Fld_type = type;
        col.Fld_format = strFormat;
        fields.add(col);
        // Unnamed columns take a position but cannot be found by name, and any number of them may
        // exist.
        if (!myString.IsNullOrEmpty(strname))
        {
            fieldIndex.put(strname, i);
        }
        colCount++;
    }

    /**
     * Builds SQL for the 1-based rows begRecord to endRecord - 1, ordered by the key ascending or
     * by the filter's own ORDER BY. When all rows fit on one page it selects them all; otherwise
     * it uses TOP with NOT IN for SQL Server, LIMIT for SQLite and MySQL, and ROWNUM over ROWID
     * for any other database type.
     */
    private String buildPageSql(int begRecord, int endRecord)
    {
        String sql = "";
        String strKey = primaryKeys;
        // strKey is placed as one column in ORDER BY and NOT IN, so the primary key must be a
        // single column name.
        String strOrderBy = " ORDER BY " + strKey + " ASC";
        if (orderByClause.length() > 0)
        {
            strOrderBy = orderByClause;
        }
        if (nMaxRows <= pageSize)    //取所有行
        {
            if (myString.IsEmpty(whereClause))
            {
                sql = myString.Format("SELECT {0} FROM {1}{2}", selectFields, tableName, strOrderBy);
            }
            else
            {
                sql = myString.Format("SELECT {0} FROM {1} WHERE ({2}){3}", selectFields, tableName, whereClause, strOrderBy);
            }
        }
        else
        {
            if (nCurRows > nMaxRows)
            {
                nCurRows = nMaxRows;
            }
            // Example: 45 rows, begRecord 41, endRecord 61: endRecord becomes 46, so 5 rows are
            // requested.
            if (endRecord > nMaxRows)
            {
                endRecord = nMaxRows + 1;
            }

            // Rows to skip: begRecord 41 skips 40.
            int i = begRecord;
            if (begRecord > 0)
            {
                i = begRecord - 1;
            }
            DbaseType dbtype = Functions.dt_GetDB_Type(connStr);
            if (dbtype == DbaseType.mssql)
            {
                if (whereClause.equals(""))
                {
                    // SQL Server: TOP 5 rows whose key is not among the first 40 keys in the same
                    // order, which are rows 41 to 45.
                    sql = myString.Format("SELECT TOP {0} {1} FROM {2} WHERE ({3} NOT IN (SELECT TOP {4} {3} FROM {2} {5})){5}", endRecord - begRecord, selectFields, tableName, strKey, i, strOrderBy);
                }
                else
                {
                    sql = myString.Format("SELECT TOP {0} {1} FROM {2} WHERE ({3} NOT IN (SELECT TOP {4} {3} FROM {2} WHERE {5} {6})) AND ({5}) {6}", endRecord - begRecord, selectFields, tableName, strKey, i, whereClause, strOrderBy);
                }
            }
            else if (dbtype == DbaseType.sqlite || dbtype == DbaseType.mysql)
            {
                if (whereClause.equals(""))
                {
                    // LIMIT offset,count: limit 40,5 for the same example.
                    sql = myString.Format("SELECT {0} FROM {1} {2} limit {3},{4}", selectFields, tableName, strOrderBy, i, endRecord - begRecord);
                }
                else
                {
                    sql = myString.Format("SELECT {0} FROM {1} WHERE {2} {3} limit {4},{5}", selectFields, tableName, whereClause, strOrderBy, i, endRecord - begRecord);
                }
            }
            else
            {
                if (whereClause.equals(""))
                {
                    // Numbers rows with ROWNUM below endRecord, keeps those from begRecord on (41
                    // to 45), and selects them by ROWID in the requested order.
                    sql = myString.Format("SELECT {0} FROM {1} WHERE ROWID IN(SELECT rid FROM (SELECT ROWNUM rnum,rid FROM(SELECT ROWID rid,{2} FROM {1} {5}) WHERE ROWNUM<{4}) WHERE rnum>={3}) {5}", selectFields, tableName, strKey, begRecord, endRecord, strOrderBy);
                }
                else
                {
                    sql = myString.Format("SELECT {0} FROM {1} WHERE ROWID IN(SELECT rid FROM (SELECT ROWNUM rnum,rid FROM(SELECT ROWID rid,{2} FROM {1} WHERE {5} {6}) WHERE ROWNUM<{4}) WHERE rnum>={3}) {6}", selectFields, tableName, strKey, begRecord, endRecord, whereClause, strOrderBy);
                }
            }
        }
        return sql;
    }

    /**
     * Reloads the grid the way it was filled: a DataTable grid rebinds the table saved in the
     * session and keeps its page, a paged SQL grid reruns the count and page queries with the
     * stored key and filter, and any other grid reruns selectSql. Returns the number of rows
     * loaded.
     */
    public int refresh()
    {
        // Takes the page start from the session entry, or 1 from a blank entry when none is saved.
        mySession session = new mySession().get();
        nCurRows = ((mySession) session).nCurRows;
        int row = 0;
        if (refreshMode == 3)   //DataTable
        {
            row = refresh(session.myDataTable);
            nCurRows = session.nCurRows;    //the same table stays on its page
            // Saved again because the rebind stored the page start as 1.
            new mySession().set(nCurRows, nMaxRows, myDataTable);
        }
        else if (refreshMode == 1)   //Sql-PageData: count, filter, order and page again
        {
            // orderByClause begins with a space, so appending it to whereClause rebuilds a filter
            // that the splitter separates the same way again.
            row = refresh(primaryKeys, whereClause + orderByClause);
        }
        else
        {
            row = loadData("", 0);
        }
        return row;
    }

    /**
     * Reruns with the given SQL, which replaces selectSql for later refreshes; an empty string
     * reuses the stored SQL. nMaxRows becomes the fetched row count.
     */
    public int refresh(String strSql)
    {
        return loadData(strSql, 0);
    }

    /**
     * Switches to in-memory mode 3 on a new table and returns to the first page; returns its row
     * count, or 0 when binding fails.
     */
    public int refresh(DataTable newDt)
    {
        int row = 0;
        try
        {
            refreshMode = 3;    //DataTable
            nCurRows = 1;
            nMaxRows = newDt.getCount();
            if ("".equals(tableName))
            {
                tableName = newDt.getTableName();
            }
            bindData(newDt);
            row = nMaxRows;
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("my_dataGrid.refresh(DataTable newDt) fail,\n原因：{0}", e.getMessage()));
        }
        return row;
    }

    /**
     * Paged reload with a new key and filter, split into WHERE and ORDER BY as in the paged
     * fill_header. It starts at row 1 except on a postback, where the saved page is kept, clamped
     * to the new total. When all rows fit on one page the query is unpaged and starts at row 1.
     * loadData is told not to recount, so nMaxRows stays the COUNT(*) result.
     */
    public int refresh(String PrimaryKeys, String Filter)
    {
        refreshMode = 1;     //Sql-PageData
        my_odbc m1 = null;
        int nRetCnt = 0;
        Filter = Filter.toUpperCase();
        whereClause = Filter;
        orderByClause = "";
        int n = Filter.lastIndexOf("ORDER");
        if (n > 0)
        {
            n = Filter.lastIndexOf(" ORDER");
        }
        if (n >= 0)
        {
            String orderByFld = Filter.substring(n).trim();
            if (Regex.IsMatch(orderByFld, "ORDER\\s+BY[\\s\\w-,]+$"))
            {
                whereClause = Filter.substring(0, n).trim();
                orderByClause = " " + orderByFld;
            }
        }
        String sql = "SELECT COUNT(*) AS RET_CNT FROM " + tableName;
        if (!myString.IsEmpty(whereClause))
        {
            sql = sql + " WHERE " + whereClause;
        }
        m1 = new my_odbc(connStr);
        if (m1.my_odbc_find(sql, "") > 0)
        {
            nRetCnt = m1.my_odbc_result("RET_CNT", 0);
        }
        m1.my_odbc_disconnect();
        nMaxRows = nRetCnt;
        nCurRows = 1;
        primaryKeys = PrimaryKeys;
        if (isPostBack() == 1)
        {
            mySession cache = new mySession().get();
            nCurRows = cache.nCurRows;
            // A saved start past the new total is pulled back: start 41 with 30 matching rows
            // becomes 30.
            if (nCurRows > nMaxRows)
            {
                nCurRows = nMaxRows;
            }
        }
        if (nMaxRows > pageSize)    //pageSize默认20
        {
            primaryKeys = PrimaryKeys;
            selectSql = buildPageSql(nCurRows, nCurRows + pageSize);
        }
        else
        {
            nCurRows = 1;
            if ("".equals(whereClause))
            {
                // orderByClause is empty or begins with a space, so it appends directly.
                selectSql = myString.Format("SELECT {0} FROM {1}{2}", selectFields, tableName, orderByClause);
            }
            else
            {
                selectSql = myString.Format("SELECT {0} FROM {1} WHERE ({2}){3}", selectFields, tableName, whereClause, orderByClause);
            }
        }
        return loadData(selectSql, 1);
    }

    /**
     * Runs the query and binds the result, but only after the grid has been filled once: while
     * myDataTable is null it returns 0 without querying. A given sql becomes the stored selectSql.
     * nCurRows is kept between 1 and the total known before the query; with countRows 0 the total
     * then becomes the fetched row count. Selections are cleared after binding, so rows selected
     * by posted checkboxes do not stay selected after a reload.
     */
    private int loadData(String sql, int countRows)
    {
        int row = 0;
        try
        {
            if (myDataTable != null)
            {
                if (!myString.IsNullOrEmpty(sql))
                {
                    selectSql = sql;
                }
                if (myString.IsNullOrEmpty(selectSql))
                {
                    selectSql = myString.Format("SELECT {0} FROM {1}", selectFields, tableName);
                }
                my_odbc m1 = new my_odbc(connStr);
                myDataTable = m1.my_odbc_find(selectSql, 0).dtRet;
                m1.my_odbc_disconnect();
                if (nCurRows > nMaxRows)
                {
                    nCurRows = nMaxRows;
                }
                if (nCurRows <= 0)
                {
                    nCurRows = 1;
                }
                if (countRows == 0)
                {
                    nMaxRows = myDataTable.getCount();
                }
                if (myString.IsNullOrEmpty(tableName))
                {
                    tableName = myDataTable.getTableName();
                }
                bindData(myDataTable);
                selectedRows.clear();
                row = myDataTable.getCount();
            }
        }
        catch (Exception e)
        {
            Functions.MsgBox(myString.Format("my_dataGrid.refresh({0}) fail,\n原因：{1}", sql, myException.Message(e)));
        }
        return row;
    }

    /**
     * Reads a cell of the current page by field name and page-relative row. Edited values of type
     * 7 columns win over data, select columns answer true or false, and other columns read the
     * table, shifted by nCurRows - 1 when it holds all rows: nCurRows 21 and row 0 read table row
     * 20. Unknown fields and rows outside the table give an empty string.
     */
    public String get_cell(int row, String fld_name)
    {
        String value = "";
        int col;
        col = get_idx(fld_name);
        if (col < 0)
        {
            return value;
        }
        myControl cell = (myControl) fields.get(col);
        if (cell.Fld_type == 7 && fieldCellValues.containsKey(cell.Fld_name) && fieldCellValues.get(cell.Fld_name).containsKey(row))
        {
            value = fieldCellValues.get(cell.Fld_name).get(row);
            return value;
        }
        if (cell.Fld_type == 9)
        {
            value = selectedRows.containsKey(row) ? "true" : "false";
            return value;
        }
        if (myDataTable == null || myString.IsEmpty(fld_name))
        {
            return value;
        }
        if (refreshMode == 2 || refreshMode == 3)   //SELECT or DataTable: the table holds every row
        {
            row += nCurRows - 1;
        }
        if (row >= 0 && row < myDataTable.getCount())
        {
            value = Functions.atos(myDataTable.getValue(row, fld_name));
        }
        return value;
    }

    /**
     * Finds the name of the field at position col and reads by name; an unnamed or unknown
     * position gives an empty string.
     */
    public String get_cell(int row, int col)
    {
        String fld_name = "";
        for (Map.Entry entry : fieldIndex.entrySet())
        {
            int pos = Integer.parseInt(entry.getValue().toString());
            if (pos == col)
            {
                fld_name = (String) entry.getKey();
                break;
            }
        }
        return get_cell(row, fld_name);
    }

    /**
     * Writes by field name: type 7 stores an edited value for the row, type 9 selects the row for
     * true or 1 and deselects it for anything else, and other types write into the built HTML
     * table. Unknown fields are ignored.
     */
    public void set_cell(int row, String fld_name, String fld_value)
    {
        int col = get_idx(fld_name);
        if (col < 0)
        {
            return;
        }
        myControl cell = (myControl) fields.get(col);
        if (cell.Fld_type == 7)
        {
            Map dict = fieldCellValues.get(cell.Fld_name);
            if (dict == null)
            {
                dict = new HashMap();
            }
            dict.put(row, fld_value);
            fieldCellValues.put(fld_name, dict);
            return;
        }
        if (cell.Fld_type == 9)
        {
            if (fld_value.equals("true") || fld_value.equals("1"))
            {
                selectedRows.put(row, "true");
            }
            else
            {
                selectedRows.remove(row);
            }
            return;
        }
        set_cell(row, col, fld_value);
    }

    /**
     * Writes text into the HTML table model: row is page-relative and shifted by one past the
     * header row, col is the field position. Nothing happens until getHtml has built that row.
     */
    public void set_cell(int row, int col, String fld_value)
    {
        row += 1;
        if (htmlTable == null)
        {
            return;
        }
        if (row > 0 && row < htmlTable.size())
        {
            htmlTable.setValue(row, col, fld_value);
        }
    }

    public void set_cell_color(int row, int col, String color)
    {
    }

    /**
     * rows is a page row index; a negative value removes every explicit row colour.
     */
    public void set_rows_color(int rows, String color)
    {
        if (rows < 0)
        {
            rowColors.clear();
            return;
        }
        rowColors.put(rows, color);
    }

    /**
     * Removes explicit row colours and all value rules; the next set_rows_color fills rule slots
     * from 0 again.
     */
    public void reset_rows_color()
    {
        rowColors.clear();
        colorRule.cols = -1;
        colorRule.name = null;
        colorRule.name_color = "";
        colorRule.count = 0;
    }

    /**
     * Colours the tested column's own cell, since the tested field is also passed as the column to
     * paint.
     */
    public void set_rows_color(String fld_name, String strFilter, String color)
    {
        set_rows_color(fld_name, strFilter, color, fld_name);
    }

    /**
     * Adds a value rule: rows whose fld_name value passes strFilter ($ standing for the field) get
     * color, on the fld_name_color cell or, when that is empty, on the whole row. Filters shorter
     * than 3 characters are ignored and at most 100 rules are kept. Each call sets the tested
     * field and painted column for every rule, so the last call decides them.
     */
    public void set_rows_color(String fld_name, String strFilter, String color, String fld_name_color)
    {
        if (strFilter.length() < 3)
        {
            return;
        }
        if (colorRule.count > 99)
        {
            Functions.MsgBox("设定的颜色不能超过100个");
            return;
        }
        colorRule.cols = -1;
        colorRule.name = fld_name;
        colorRule.name_color = fld_name_color;
        colorRule.value[colorRule.count] = strFilter;
        colorRule.color[colorRule.count] = color;
        colorRule.count += 1;
    }

    public int set_rows_pos(int rows)
    {
        return 1;
    }

    public int set_rows_pos(String fld_name, String fld_value)
    {
        return 0;
    }

    /**
     * The set_cols_cbo_list overloads forward to the matching set_list.
     */
    public void set_cols_cbo_list(String fld_name, String strSelect, String strKey, String strConn)
    {
        set_list(fld_name, strSelect, strKey, strConn);
    }

    public void set_cols_cbo_list(String fld_name, String fld_value)
    {
        set_list(fld_name, fld_value);
    }
    public void set_cols_cbo_list(String fld_name, String[] fld_value)
    {
        set_list(fld_name, fld_value);
    }
    public void set_cols_cbo_list(String fld_name, HashMap ht_cbobox)
    {
        set_list(fld_name, ht_cbobox);
    }

    /**
     * Fills a column's lookup labels from a query when strSelect contains SELECT in any case,
     * otherwise parses it as a list string. Query results go through my_Cache with expiry 10 * 60
     * under a hash of the upper-cased SQL and connection string. With one key column, a String
     * grid column maps each non-empty value to itself, keeping the first duplicate, and other
     * types map counters 0, 1, 2... (as text) to values. With two key columns the first gives keys
     * and the second labels, first occurrence kept.
     */
    public void set_list(String fld_name, String strSelect, String strKey, String strConn)
    {
        HashMap dict = new HashMap();
        String upperSelect = strSelect.toUpperCase();
        if (upperSelect.indexOf("SELECT ") >= 0)
        {
            String[] keylist = strKey.split(",");
            my_Cache cache = new my_Cache();
            String cacheKey = myString.HashCode(upperSelect + strConn);
            DataTable mydt = cache.Get(cacheKey, null);
            if (mydt == null)
            {
                pmList pm1;
                my_odbc m1 = new my_odbc(strConn);
                pm1 = m1.my_odbc_find(upperSelect, 0);
                m1.my_odbc_disconnect();
                mydt = pm1.dtRet;
                cache.Setex(cacheKey, mydt, 10 * 60);
            }
            DataTable dt = mydt;
            String strType = "";
            int i = 0;
            int j;
            if (myDataTable == null)
            {
                // Without loaded data the column type comes from a query that returns no rows
                // (WHERE 1>1) but still carries the column structure.
                String strStructSql = myString.Format("SELECT {0} FROM {1} WHERE 1>1", fld_name, tableName);
                strType = Functions.dt_GetTable(strStructSql, "", connStr).Columns().get(fld_name).getDataTypeName();
                if (strType.equals("String"))
                {
                    strType = "String";
                }
            }
            else if (myDataTable.Columns().get(fld_name).getDataTypeName().equals("String"))
            {
                strType = "String";
            }
            for (j = 0; j < dt.getCount(); j++)
            {
                if (keylist.length == 1)
                {
                    if (myString.IsEmpty(Functions.dtCols_strValue(dt, j, keylist[0])))
                    {
                        continue;
                    }
                    if (("String").equals(strType))
                    {
                        String sk = Functions.dtCols_strValue(dt, j, keylist[0]);
                        if (!dict.containsKey(sk))
                        {
                            dict.put(sk, sk);
                        }
                    }
                    else
                    {
                        String sk = Functions.dtCols_strValue(dt, j, keylist[0]);
                        dict.put(String.valueOf(i), sk);
                    }
                }
                else
                {
                    String sk = Functions.dtCols_strValue(dt, j, keylist[0]);
                    String sv = Functions.dtCols_strValue(dt, j, keylist[1]);
                    if (!dict.containsKey(sk))
                    {
                        dict.put(sk, sv);
                    }
                }
                // Skipped empty rows do not advance i, so counter keys stay 0, 1, 2 without gaps.
                i++;
            }
            set_cols_cbo_list(fld_name, dict);
            return;
        }
        set_cols_cbo_list(fld_name, strSelect);
    }

    /**
     * Parses a list string into lookup labels in one of three forms. Numbered: "1-Open,2-Closed"
     * gives {1: "1-Open", 2: "2-Closed"}, keeping the whole item as the label, "3-" gives an empty
     * label, and a single item does not match this form. Keyed: "A=Active;I=Idle;" gives {A:
     * Active, I: Idle}. Otherwise a comma list gives keys 0, 1, 2..., or bit values 1, 2, 4... for
     * type 3 columns, so "R,W,X" maps 1, 2 and 4.
     */
    public void set_list(String fld_name, String fld_value)
    {
        HashMap dict = new HashMap();
        if (Regex.IsMatch(fld_value, "^(\\d+[-].*,)+\\d+[-].*$"))
        {
            String sk;
            String sv;
            String[] cbolist = fld_value.split(",");
            for (int i = 0; i < cbolist.length; i++)
            {
                String line = cbolist[i];
                sk = Functions.Substring(line, "", "-");
                sv = line;
                if (Regex.IsMatch(line, "^\\d+[-]$"))
                {
                    sv = "";
                }
                dict.put(Functions.atoi(sk), sv);
            }
        }
        else if (Regex.IsMatch(fld_value, "^([A-Za-z\\d_]+=[^;]*;)+$"))
        {
            String[] cbolist = fld_value.split(";");
            for (int i = 0; i < cbolist.length; i++)
            {
                int n = cbolist[i].indexOf('=');
				if (n > 0)
				{
                    dict.put(cbolist[i].substring(0, n), cbolist[i].substring(n + 1));
                }
            }
        }
        else
        {
            // This form needs the column already defined, since its type decides the keys.
            int col = get_idx(fld_name);
            int type = fields.get(col).Fld_type;
            String[] cbolist = fld_value.split(",");
            for (int i = 0; i < cbolist.length; i++)
            {
                if (type == 3)
                {
                    dict.put(1<<i, cbolist[i]);
                }
                else
                {
                    dict.put(i, cbolist[i]);
                }
            }
        }
        set_cols_cbo_list(fld_name, dict);
    }

    /**
     * Each array item is "key,label"; items without a comma are skipped and text after a second
     * comma is dropped. Example: {"A,Active", "I,Idle"} gives {A: Active, I: Idle}.
     */
    public void set_list(String fld_name, String[] fld_value)
    {
	    int i;
        HashMap dict = new HashMap();
        for (i = 0; i < fld_value.length; i++)
        {
            String[] value;
            String line = fld_value[i];
            value = line.split(",");
			if (value.length >= 2)
            {
                dict.put(value[0], value[1]);
            }
        }
        set_cols_cbo_list(fld_name, dict);
    }

    /**
     * Stores the map as the column's labels only for type 1 and type 3 columns; other types and
     * unknown fields are ignored. The map is kept as given, not copied.
     */
    public void set_list(String fld_name,HashMap ht_cbobox)
    {
        int col = get_idx(fld_name);
        if (col < 0)
        {
            return;
        }
        int fldType = fields.get(col).Fld_type;
        if (fldType == 1 || fldType == 3)
        {
            fields.get(col).Fld_data = ht_cbobox;
        }
    }
    /**
     * Changes one setting of a defined column by key name; unknown fields and keys are ignored.
     * Fld_width is taken as pixels here, not multiplied by charWidthUnit as in fill_fld, and
     * changing Fld_type does not update selectFields.
     */
    public void set_item_attr(String fld_name, String strKey, String strValue)
    {
        int col = get_idx(fld_name);
        if (col < 0)
        {
            return;
        }
        myControl cell = (myControl) fields.get(col);
        if (strKey.equals("Fld_des"))
        {
            cell.Fld_des = strValue;
            return;
        }
        if (strKey.equals("Fld_format"))
        {
            cell.Fld_format = strValue;
            return;
        }
        if (strKey.equals("Fld_toolTip"))
        {
            cell.Fld_toolTip = strValue;
            return;
        }
        if (strKey.equals("Fld_type"))
        {
            cell.Fld_type = Functions.atoi(strValue);
            return;
        }
        if (strKey.equals("Fld_width"))
        {
            cell.Fld_width = Functions.atoi(strValue);
            return;
        }
        if (strKey.equals("Fld_enable"))
        {
            cell.Fld_enable = strValue.equals("true") || strValue.equals("1");
        }
    }

    /**
     * Position of a named column, or -1 when the name is not defined.
     */
    public int get_idx(String fld_name)
    {
        int result = -1;
        int res = -1;
        if (fieldIndex.containsKey(fld_name))
        {
            res = fieldIndex.get(fld_name);
        }
        if (res >= 0)
        {
            result = res;
        }
        else
        {
            result = -1;
        }
        return result;
    }

    /**
     * Stores field&filter, split at the & when rows are rendered; $ in the filter stands for the
     * field. Example: ("STATUS", "$='A'") checks rows whose STATUS is A.
     */
    public void set_rows_selected(String fld_name, String strFilter)
    {
        selectedRowsFilter = fld_name + "&" + strFilter;
    }

    /**
     * rows is page-relative; reflects posted checkboxes and set_cell.
     */
    public boolean isSelected(int rows)
    {
        return selectedRows.containsKey(rows);
    }

    /**
     * Collects the fld_name values of selected rows on the current page, scanning page rows 0 to
     * pageSize - 1 and skipping empty values.
     */
    public List<String> GetSelectedKey(String fld_name)
    {
        List<String> selectedkeys = new ArrayList<String>();
        for (int i = 0; i < pageSize; i++)
        {
            String cellKey = "";
            if (isSelected(i))
            {
                cellKey = get_cell(i, fld_name);
                if (cellKey.length() > 0)
                {
                    selectedkeys.add(cellKey);
                }
            }
        }
        return selectedkeys;
    }

    /**
     * Exports all matching rows, not just the shown page, through
     * Functions.OutputDataTable_toExcelFile. A name without extension gets .txt, .htm or .doc for
     * type 1, 2 or 3. Exported columns are the named, non-zero-width data columns, leaving out
     * types 6, 7, 9 and 10, and every value is written as text. Values are converted as the grid
     * shows them: labels for type 1, date formats for type 5, raw values for type 3.
     */
    public void Output_toExcelFile(String excelCaption, String excelFileName, int type)
    {
        String extName = myFile.getExtension(excelFileName).toLowerCase();
        String FileRealName = excelFileName;
        if (extName.length() <= 0)
        {
            if (type == 1)
            {
                FileRealName = excelFileName + ".txt";
            }
            else
            {
                if (type == 2)
                {
                    FileRealName = excelFileName + ".htm";
                }
                else
                {
                    if (type == 3)
                    {
                        FileRealName = excelFileName + ".doc";
                    }
                }
            }
        }
        LinkedHashMap<String, String> cols = new LinkedHashMap<String, String>();
        List<myControl> cldesList = new ArrayList();
        DataTable newdt1 = new DataTable(tableName);
        int i;
        for (i = 0; i < colCount; i++)
        {
            myControl col = (myControl) fields.get(i);
            int colType = col.Fld_type;
            String fldName = col.Fld_name;
            if (colType != 6 && colType != 7 && colType != 9 && colType != 10 && col.Fld_width != 0 && fldName.length() > 0)
            {
                cols.put(fldName, col.Fld_des);
                cldesList.add(col);
                newdt1.Columns().addColumn(fldName, Types.CHAR);
            }
        }
        DataTable newdt2;
        String sql = this.selectSql;
        // Paged SQL grids rebuild the unpaged query from the stored filter and order, so the
        // export covers every matching row.
        if (this.refreshMode == 1)
        {
            String strKey = this.primaryKeys;
            String strOrderBy = " ORDER BY " + strKey + " ASC";
            if (this.orderByClause.length() > 0)
            {
                strOrderBy = this.orderByClause;
            }
            if (this.whereClause.equals(""))
            {
                sql = myString.Format("SELECT {0} FROM {1}{2}", this.selectFields, this.tableName, strOrderBy);
            }
            else
            {
                sql = myString.Format("SELECT {0} FROM {1} WHERE ({2}){3}", this.selectFields, this.tableName, this.whereClause, strOrderBy);
            }
        }
        // DataTable grids export a copy of the bound table; SQL-data grids rerun selectSql.
        if (this.refreshMode == 3)
        {
            newdt2 = this.myDataTable.copyTable();
        }
        else
        {
            my_odbc m1 = new my_odbc(this.connStr);
            newdt2 = m1.my_odbc_find(sql, 0).dtRet;
            m1.my_odbc_disconnect();
        }
        int rowCount = newdt2.getCount();
        for (int rowRow = 0; rowRow < rowCount; rowRow++)
        {
            DataRow srcRow = newdt2.Rows().get(rowRow);
            DataRow tarRow = newdt1.newRow();
            for (myControl col2 : cldesList)
            {
                String fldName = col2.Fld_name;
                int colType = col2.Fld_type;
                String dateFormat = col2.Fld_format;
                String cellv = Functions.atos(srcRow.getValue(fldName));
                if (!newdt2.Columns().contains(fldName) || colType == 6 || colType == 7 || colType == 9 || colType == 10)
                {
                    continue;
                }
                if (colType == 1)
                {
                    String value = Functions.atos(srcRow.getValue(fldName));
                    if (col2.Fld_data.containsKey(value))
                    {
                        cellv = (String) col2.Fld_data.get(value);
                    }
                    else if (col2.Fld_data.containsKey(Functions.atoi(value)))
                    {
                        cellv = (String) col2.Fld_data.get(Functions.atoi(value));
                    }
                } else if(colType != 3)
                {
                    if (colType == 5)
                    {
                        String value = Functions.atos(srcRow.getValue(fldName));
                        if (dateFormat.equals("T(SEC)"))
                        {
                            cellv = Functions.ConvertSecToHMS(value);
                        }
                        else
                        {
                            if (dateFormat.startsWith("G(SDATE,") && dateFormat.endsWith(")"))
                            {
                                String sdate;
                                String stime = "STIME";
                                if (!dateFormat.equals("G(SDATE,STIME)"))
                                {
                                    stime = dateFormat.replace("G(SDATE,", "").replace(")", "").trim();
                                }
                                sdate = Functions.atos(srcRow.getValue(stime));
                                if (Functions.IsDateTime(value + "," + sdate))
                                {
                                    cellv = Functions.ConvertStrToDateTime(value + "," + sdate).ToString("yyyy-MM-dd HH:mm:ss");
                                }
                            }
                            else
                            {
                                if (dateFormat.length() > 0)
                                {
                                    String dateFormat2 = dateFormat;
                                    if (dateFormat.equals("f") || dateFormat.equals("F") || dateFormat.equals("g") || dateFormat.equals("G") || dateFormat.equals("r") || dateFormat.equals("s") || dateFormat.equals("u") || dateFormat.equals("U"))
                                    {
                                        if (value.indexOf(",") < 0 && value.length() > 8)
                                        {
                                            value = myString.Insert(value, 8, ",");
                                        }
                                    }
                                    else if (dateFormat.equals("t") || dateFormat.equals("T"))
                                    {
                                    }
                                    else if (myString.Compare(dateFormat, "date", true) == 0)
                                    {
                                        dateFormat2 = "yyyy-MM-dd";
                                    }
                                    else if (myString.Compare(dateFormat, "time", true) == 0)
                                    {
                                        dateFormat2 = "HH:mm:ss";
                                    }
                                    else if (myString.Compare(dateFormat, "datetime", true) == 0)
                                    {
                                        dateFormat2 = "yyyy-MM-dd HH:mm:ss";
                                    }
                                    if (Functions.IsDateTime(value) || Functions.isDate(value))
                                    {
                                        cellv = Functions.ConvertStrToDateTime(value).ToString(dateFormat2);
                                    }
                                    else if (Functions.isTime(value))
                                    {
                                        cellv = Functions.ConvertStrToDateTime("," + value).ToString(dateFormat2);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        cellv = Functions.atos(srcRow.getValue(fldName));
                    }
                }
                // Numbers over 11 characters or with a leading zero get a leading apostrophe so a
                // spreadsheet keeps them as text: 00123 becomes '00123 and a 12-digit number keeps
                // all its digits, while 0 and 123 stay unchanged.
                if (Functions.isNumber(cellv) && (cellv.length() > 11 || (cellv.startsWith("0") && cellv.length() > 1)))
                {
                    cellv = "'" + cellv;
                }
                tarRow.setValue(fldName, cellv);
            }
            newdt1.addRow(tarRow);
        }
        Functions.OutputDataTable_toExcelFile(newdt1, FileRealName, excelCaption, cols);
    }

    /**
     * Exports only the current page as rendered, reading text from the HTML table model rather
     * than the data, so getHtml must have run first. Columns are chosen as in Output_toExcelFile;
     * row 0 of the model is the header and rows 1 to RowCount() are the page's data rows, so the
     * pager row is not read.
     */
    public void Output_toExcelFile_thisPage(String excelCaption, String excelFileName, int type)
    {
        String extName = myFile.getExtension(excelFileName).toLowerCase();
        String FileRealName = excelFileName;
        if (extName.length() <= 0)
        {
            if (type == 1)
            {
                FileRealName = excelFileName + ".txt";
            }
            else
            {
                if (type == 2)
                {
                    FileRealName = excelFileName + ".htm";
                }
                else
                {
                    if (type == 3)
                    {
                        FileRealName = excelFileName + ".doc";
                    }
                }
            }
        }
        int iColCount = 0, iCols;
        String cellv = "";
        String fldName = "";
        myControl col;
        int i, j, iRows;

        LinkedHashMap<String, String> cols = new LinkedHashMap<String, String>();
        DataTable newdt1 = new DataTable(tableName);
        int[] vcolnos = new int[colCount];

        for (i = 0; i < colCount; i++)   //数据行的单元格与字段一一对应
        {
            fldName = "";
            col = (myControl) fields.get(i);
            int colType = col.Fld_type;
            fldName = col.Fld_name;
            if (colType != 6 && colType != 7 && colType != 9 && colType != 10 && col.Fld_width != 0 && fldName.length() > 0)
            {
                cols.put(fldName, col.Fld_des);
                newdt1.Columns().addColumn(fldName, Types.CHAR);
                // vcolnos maps each exported column to its field position, which is also its cell
                // position in a body row because hidden cells are kept.
                vcolnos[iColCount] = i;
                iColCount++;
            }
        }
        iRows = RowCount();
        fldName = "";
        for (i = 1; i <= iRows; i++)    //第0行为表头, 之后为本页数据行, 不含分页行
        {
            DataRow tarRow = newdt1.newRow();
            for (j = 0; j < iColCount; j++)
            {
                try
                {
                    fldName = newdt1.Columns().get(j).getColumnName();
                    iCols = vcolnos[j];
                    // Tags are stripped and entities decoded, so a lookup label, link or input
                    // shows as plain text.
                    cellv = HtmlUtils.htmlUnescape(htmlTable.getValue(i, iCols).replaceAll("<[^>]+>", ""));
                }
                catch (Exception e)
                {
                }
                if (Functions.isNumber(cellv) && (cellv.length() > 11 || (cellv.startsWith("0") && cellv.length() > 1)))
                {
                    cellv = "'" + cellv;
                }
                tarRow.setValue(fldName, cellv);
            }
            newdt1.addRow(tarRow);
        }
        Functions.OutputDataTable_toExcelFile(newdt1, FileRealName, excelCaption, cols);
    }

    /**
     * Sets the suffix added to the session key, separating grids that share an id on the same
     * page; it takes effect only before the key is first built.
     */
    public void ID(String value)
    {
        idSuffix = value;
    }

    public int ColCount()
    {
        return colCount;
    }

    /**
     * Rows on the current page: 45 rows in memory with nCurRows 41 gives min(20, 5) = 5, while in
     * refreshMode 1 the table is the page. Needs a bound table.
     */
    public int RowCount()
    {
        int mycnt = myDataTable.getCount();
        if (refreshMode == 2 || refreshMode == 3)   //SELECT or DataTable: the table holds every row
        {
            mycnt = Math.min(pageSize, mycnt - nCurRows + 1);
        }
        else
        {
            mycnt = Math.min(pageSize, mycnt);
        }
        return mycnt;
    }

    public void SetTable(String value)
    {
        tableName = value;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void SetSelectStr(String value)
    {
        selectSql = value;
    }

    public void SetConnStr(String value)
    {
        connStr = value;
    }

    public void SetCaption(String value)
    {
    }

    public void SetWidth(double value)
    {
    }

    public void EmptyDataShowMode(int value)
    {
        emptyDataShowMode = value;
    }

    public void SetCurRows(int value)
    {
        nCurRows = value;
    }

    public void SetPageSize(int value)
    {
        pageSize = value;
    }

    public void SetPagerMode(int value)
    {
    }

    public void AllowSorting(int value)
    {
    }

    public boolean ReadOnly()
    {
        return isReadOnly;
    }

    /**
     * The page number the pager shows: nCurRows 21 with pageSize 20 gives 2.
     */
    public int LastVisitedPage()
    {
        return nCurRows / pageSize + 1;
    }

    public void setLastVisitedPage(int value)
    {
    }
    public int TotalRow()
    {
        return nMaxRows;
    }

    public Object DataSource()
    {
        return myDataTable;
    }

    public void nCache_expire(int value)
    {
        cacheExpire = value;
    }

    /**
     * Session key: grid id, then the ID() suffix, then, when a request exists, an underscore and
     * the hash of the request URI, so the same grid id on different pages keeps separate state.
     * Built once and then reused.
     */
    protected final String getSessionKey()
    {
        String comTableSession = cachedSessionKey;
        if (myString.IsNullOrEmpty(comTableSession))
        {
            comTableSession = this.myDataGridView + this.idSuffix;
            if (request != null)
            {
                int hashKey = request.getRequestURI().hashCode();
                comTableSession = comTableSession + "_" + hashKey;
            }
            cachedSessionKey = comTableSession;
        }
        return comTableSession;
    }
    /**
     * Session entry for one grid: page start, total rows and bound table. set stores this object
     * in the session under the grid's key; get returns the stored entry or, when none exists, this
     * blank one (start 1, total 0, no table).
     */
    private class mySession
    {
        public int nCurRows;
        public int nMaxRows;
        public DataTable myDataTable;
        private my_dataGrid owner;

        /**
         * owner lets set and get build the session key from the enclosing grid.
         */
        public mySession()
        {
            owner = my_dataGrid.this;
            nCurRows = 1;
            nMaxRows = 0;
            myDataTable = null;
        }
        public void set(int nCur, int nMax, DataTable dtNew)
        {
            nCurRows = nCur;
            nMaxRows = nMax;
            myDataTable = dtNew;
            Functions.setSession(owner.getSessionKey(), this);
        }
        /**
         * Stores the entry unchanged; restoreSession uses it on a fresh blank entry to clear saved
         * state.
         */
        public void set()
        {
            Functions.setSession(owner.getSessionKey(), this);
        }
        public mySession get()
        {
            mySession cache = (mySession) Functions.getSession(owner.getSessionKey(), null);
            if (cache == null)
            {
                cache = this;
            }
            return cache;
        }
    }
    /**
     * One column definition. Type codes handled by fillTableBody: 0 text, 1 lookup label, 5 date
     * or time, 7 text input, 8 postback link, 9 row select box, 10 page row number; 3, 4 and 6
     * show the escaped value, and any other code drops the row.
     */
    private class myControl
    {
        public String Fld_des = "";
        public String Fld_name = "";
        public int Fld_width = 0;
        public boolean Fld_enable;
        public int Fld_type = 0;
        public String Fld_format;
        public String Fld_toolTip = "";
        /**
         * Labels keyed by value; set_list can store Integer keys here through a raw map, so
         * readers try both string and int keys.
         */
        public HashMap<String, String> Fld_data = null;

        public myControl()
        {
            Fld_data = new HashMap();
        }
    }

    /**
     * Value colouring rule shared by all added rules: cols is the position of the tested field (-1
     * until found while rendering), name the tested field, name_color the field whose cell is
     * painted (empty paints the row), and count how many of the parallel value and color slots are
     * in use.
     */
    private class _cols_color
    {
        public int cols;         //-1
        public String name;      //""
        public String name_color;//""
        public int count;        //0
        public String[] value;    //new string[100]
        public String[] color;    //new string[100]
    }
}
