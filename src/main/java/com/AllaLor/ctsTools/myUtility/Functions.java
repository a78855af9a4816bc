/*
 * Static helpers used by the web controls: lenient text-to-number conversions that fall back to 0
 * or "", date checks that all go through DateTime.Parse, Base64 and URL coding, a small arithmetic
 * parser, null-tolerant reads from maps, rows and tables, and table export to a file. The session,
 * browser and script helpers reach the request through HttpContext's thread-local. Outside a
 * filtered request they do nothing, return defaults or log instead. Logging goes to standard
 * output with a timestamp.
 */
package com.AllaLor.ctsTools.myUtility;

import com.AllaLor.DataTable.DataColumn;
import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.DateTime.DateTime;
import com.AllaLor.ctsTools.dbHelper.DbaseType;
import com.AllaLor.ctsTools.dbHelper.my_odbc;
import com.AllaLor.web.filter.HttpContext;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.springframework.web.util.HtmlUtils;

/**
 * 公用函数
 */
public class Functions
{
    // ── 类型转换

    public static String atos(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int atoi(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return (int) atol(atos(value));
    }

    public static long atol(String value) {
        String str = atos(value).trim();
        try {
            // Whole numbers parse directly. Text like "12.7" fails there and falls through to
            // BigDecimal, which truncates it to 12; anything unparsable, including "", gives 0.
            return Long.parseLong(str);
        }
        catch (NumberFormatException ex) {
            try {
                return new BigDecimal(str).longValue();
            }
            catch (NumberFormatException ex2) {
                return 0;
            }
        }
    }

    /**
     * 取 strBegin 之后到 strEnd 之前的文字; 空的 strBegin 从头开始, 空的 strEnd 取到结尾; 找不到时返回 ""
     */
    public static String Substring(String strInput, String strBegin, String strEnd) {
        String str = atos(strInput);
        int nStart = 0;
        // With "a[b]c", begin "[" and end "]" give "b". The end is searched only after the begin
        // text, so in "]a[b]" the first ']' is skipped.
        if (!myString.IsEmpty(strBegin)) {
            nStart = str.indexOf(strBegin);
            if (nStart < 0) {
                return "";
            }
            nStart += strBegin.length();
        }
        if (strEnd == null || strEnd.length() == 0) {
            return str.substring(nStart);
        }
        int nEnd = str.indexOf(strEnd, nStart);
        return nEnd < 0 ? "" : str.substring(nStart, nEnd);
    }

    /**
     * 取 "key=value;key2=value2" 中 strKey 的值, 没有时返回 ""
     */
    public static String Substring(String strInput, String strKey, int nNoop) {
        // The int argument only selects this overload. With "A=1;b=2" and key "B" the result is
        // "2", because keys are trimmed and matched ignoring case and the value is everything
        // after the first '='.
        for (String item : atos(strInput).split(";")) {
            int nPos = item.indexOf('=');
            if (nPos > 0 && item.substring(0, nPos).trim().equalsIgnoreCase(strKey)) {
                return item.substring(nPos + 1);
            }
        }
        return "";
    }

    public static List<String> toArrayList(String strInput, String strSep) {
        List<String> list = new ArrayList<String>();
        if (!myString.IsNullOrEmpty(strInput)) {
            // The separator is quoted, so "." or "|" split literally; empty input gives an empty
            // list, and String.split drops trailing empty items.
            for (String item : strInput.split(java.util.regex.Pattern.quote(strSep))) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 显示宽度(字符格): 去掉标签, 中文等宽字符算两格
     */
    public static int strLen(String strInput) {
        String str = atos(strInput).replaceAll("<[^>]*>", "");
        int nLen = 0;
        for (int i = 0; i < str.length(); i++) {
            // Any char above 0xFF counts as two cells, so "<b>中a</b>" measures 3 once the tags are
            // removed.
            nLen += str.charAt(i) > 0xFF ? 2 : 1;
        }
        return nLen;
    }

    public static boolean isNumber(String strInput) {
        // Accepts whole integers with an optional leading minus, so "1.5" and "+1" fail; isDecimal
        // accepts "1.5" but not ".5".
        return atos(strInput).matches("-?\\d+");
    }

    public static boolean isDecimal(String strInput) {
        return atos(strInput).matches("-?\\d+(\\.\\d+)?");
    }

    // ── 日期时间

    public static boolean IsDateTime(String strInput) {
        String str = atos(strInput).trim();
        // A comma, space or 'T' must follow at least one character, so a bare date or a ",t" time
        // is rejected even though Parse accepts them.
        return (str.indexOf(',') > 0 || str.indexOf(' ') > 0 || str.indexOf('T') > 0) && DateTime.Parse(str) != null;
    }

    public static boolean isDate(String strInput) {
        String str = atos(strInput).trim();
        // Text with ',', ' ' or ':' is rejected before Parse is tried, so a date followed by a
        // time is not a date here.
        return str.length() > 0 && str.indexOf(',') < 0 && str.indexOf(' ') < 0 && str.indexOf(':') < 0
                && DateTime.Parse(str) != null;
    }

    public static boolean isTime(String strInput) {
        String str = atos(strInput).trim();
        // Prefixing ',' makes Parse read the whole text as a time on its default date, so "8:30"
        // and "0830" pass while a date alone fails.
        return str.length() > 0 && str.indexOf(',') < 0 && str.indexOf(' ') < 0 && DateTime.Parse("," + str) != null;
    }

    /**
     * "d", "d,t" 或 ",t" 转为 DateTime; 不是日期时返回 null
     */
    public static DateTime ConvertStrToDateTime(String strInput) {
        return DateTime.Parse(strInput);
    }

    public static String GetDay(String strInput) {
        DateTime dt = DateTime.Parse(strInput);
        return dt == null ? atos(strInput) : dt.ToString("yyyy-MM-dd");
    }

    public static String ConvertSecToHMS(String strSeconds) {
        long nSec = atol(strSeconds);
        // 3725 seconds gives 1 h, 2 min and 5 s, so "01:02:05"; hours are not wrapped at 24, and
        // non-numbers become 0 through atol.
        return String.format("%02d:%02d:%02d", nSec / 3600, nSec % 3600 / 60, nSec % 60);
    }

    // ── 编码

    public static String strItem_toBase64(String strInput) {
        return Base64.getEncoder().encodeToString(atos(strInput).getBytes(StandardCharsets.UTF_8));
    }

    public static String strItem_fromBase64(String strInput) {
        try {
            return new String(Base64.getDecoder().decode(atos(strInput).trim()), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException ex) {
            return "";
        }
    }

    public static String strItem_Decode(String strInput) {
        try {
            // Turning '+' into %2B first keeps a literal plus, which URLDecoder would otherwise
            // turn into a space; on any decoding error the input comes back unchanged.
            return URLDecoder.decode(atos(strInput).replace("+", "%2B"), "UTF-8");
        }
        catch (Exception ex) {
            return atos(strInput);
        }
    }

    public static String strURL_Encode(String strInput) {
        try {
            // URLEncoder writes spaces as '+', so they are swapped for %20; a '+' in the input is
            // already encoded as %2B and is not affected.
            return URLEncoder.encode(atos(strInput), "UTF-8").replace("+", "%20");
        }
        catch (Exception ex) {
            return atos(strInput);
        }
    }

    /**
     * 拼音码: 每个汉字取拼音首字母(大写), 其他字符照原样
     */
    public static String atoPYM(String strInput) {
        StringBuilder strB = new StringBuilder();
        for (char ch : atos(strInput).toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
            // Characters without pinyin get null back and are kept as they are; where a character
            // has several readings only the first is used.
            strB.append(pinyin != null && pinyin.length > 0 ? Character.toUpperCase(pinyin[0].charAt(0)) : ch);
        }
        return strB.toString();
    }

    /**
     * 计算四则运算式 (+ - * / 和括号), 返回结果文字
     */
    public static String calc_math(String strExpress) {
        // Recursive descent: calc_sum handles + and -, calc_product handles * and /, and
        // calc_factor handles unary minus, parentheses and numbers, all sharing the cursor pos[0].
        // "2*(3+4)" gives "14", and "10/4" gives 2.5000000000, shown as "2.5" after
        // stripTrailingZeros.
        try {
            String str = atos(strExpress).replaceAll("\\s+", "");
            int[] pos = { 0 };
            BigDecimal value = calc_sum(str, pos);
            // Text left unread after a full expression, such as the ')' in "2)", means the input
            // was not one expression, so "" is returned.
            if (pos[0] != str.length()) {
                return "";
            }
            return value.stripTrailingZeros().toPlainString();
        }
        catch (RuntimeException ex) {
            return "";
        }
    }

    private static BigDecimal calc_sum(String str, int[] pos) {
        BigDecimal value = calc_product(str, pos);
        while (pos[0] < str.length() && (str.charAt(pos[0]) == '+' || str.charAt(pos[0]) == '-')) {
            char op = str.charAt(pos[0]++);
            BigDecimal right = calc_product(str, pos);
            value = op == '+' ? value.add(right) : value.subtract(right);
        }
        return value;
    }

    private static BigDecimal calc_product(String str, int[] pos) {
        BigDecimal value = calc_factor(str, pos);
        while (pos[0] < str.length() && (str.charAt(pos[0]) == '*' || str.charAt(pos[0]) == '/')) {
            char op = str.charAt(pos[0]++);
            BigDecimal right = calc_factor(str, pos);
            // Quotients are kept to 10 decimal places, rounded half up, so "1/3" gives
            // 0.3333333333.
            value = op == '*' ? value.multiply(right) : value.divide(right, 10, BigDecimal.ROUND_HALF_UP);
        }
        return value;
    }

    private static BigDecimal calc_factor(String str, int[] pos) {
        if (str.charAt(pos[0]) == '-') {
            pos[0]++;
            return calc_factor(str, pos).negate();
        }
        if (str.charAt(pos[0]) == '(') {
            pos[0]++;
            BigDecimal value = calc_sum(str, pos);
            if (str.charAt(pos[0]++) != ')') {
                throw new IllegalArgumentException(str);
            }
            return value;
        }
        int nStart = pos[0];
        // Digits and dots are read as one number, so text like "1.2.3" fails in the BigDecimal
        // constructor.
        while (pos[0] < str.length() && (Character.isDigit(str.charAt(pos[0])) || str.charAt(pos[0]) == '.')) {
            pos[0]++;
        }
        return new BigDecimal(str.substring(nStart, pos[0]));
    }

    // ── HashMap, DataRow, DataTable

    public static String ht_Get_strValue(String strKey, Map htData) {
        return htData == null ? "" : atos(htData.get(strKey));
    }

    public static int ht_SaveEx(String strKey, Object objValue, HashMap htSave) {
        if (htSave == null) {
            // Returns 1 when the value was stored and 0 when there is no map; an existing key is
            // overwritten.
            return 0;
        }
        htSave.put(strKey, objValue);
        return 1;
    }

    public static String drCols_strValue(DataRow row, String strCol) {
        // A null row, or a column the row does not have, gives "" instead of an exception; names
        // match ignoring case through the column collection.
        if (row == null || !row.getColumns().contains(strCol)) {
            return "";
        }
        return atos(row.getValue(strCol));
    }

    public static int drCols_nValue(DataRow row, String strCol) {
        return atoi(drCols_strValue(row, strCol));
    }

    public static String dtCols_strValue(DataTable dt, String strCol) {
        return dtCols_strValue(dt, 0, strCol);
    }

    public static String dtCols_strValue(DataTable dt, int nRow, String strCol) {
        if (dt == null || nRow < 0 || nRow >= dt.getCount()) {
            return "";
        }
        return drCols_strValue(dt.Rows().get(nRow), strCol);
    }

    public static HashMap<String, Object> dt_GetHashTable(DataTable dt, int nRow) {
        HashMap<String, Object> ht = new HashMap<String, Object>();
        if (dt != null && nRow >= 0 && nRow < dt.getCount()) {
            DataRow row = dt.Rows().get(nRow);
            for (DataColumn col : dt.Columns()) {
                ht.put(col.getColumnName(), row.getValue(col.getColumnName()));
            }
        }
        return ht;
    }

    public static DataTable dt_GetTable(String strSql, String strTable, String strConn) {
        my_odbc odbc = new my_odbc(strConn);
        DataTable dt = odbc.my_odbc_find(strSql, 0).dtRet;
        odbc.my_odbc_disconnect();
        return dt;
    }

    /**
     * 由连接字符串判断数据库类型
     */
    public static DbaseType dt_GetDB_Type(String strConn) {
        String str = atos(strConn);
        // The checks run in order and the first match wins. "Mongo Server" is read as a key in a
        // "key=value;" list and counts only when its value is not empty.
        if (str.indexOf("jdbc:mysql:") >= 0) {
            return DbaseType.mysql;
        }
        if (Substring(str, "Mongo Server", 1).length() > 0) {
            return DbaseType.mongo;
        }
        if (str.indexOf("jdbc:sqlserver:") >= 0) {
            return DbaseType.mssql;
        }
        if (str.indexOf("jdbc:oracle:") >= 0) {
            return DbaseType.oracle;
        }
        if (str.indexOf("jdbc:sqlite:") >= 0) {
            return DbaseType.sqlite;
        }
        return DbaseType.unkown;
    }

    /**
     * 将 DataTable 输出为表格文件: .txt 为制表符分隔的文字, 其他为 Excel 可打开的 HTML 表格
     */
    public static void OutputDataTable_toExcelFile(DataTable dt, String strFileName, String strCaption, LinkedHashMap<String, String> cols) {
        // cols maps each column name to its header caption, and its insertion order sets the order
        // of the output columns.
        boolean bText = myFile.getExtension(strFileName).equals(".txt");
        StringBuilder strB = new StringBuilder();
        if (bText) {
            strB.append("\uFEFF").append(String.join("\t", cols.values())).append("\r\n");
            for (DataRow row : dt.Rows()) {
                List<String> cells = new ArrayList<String>();
                for (String col : cols.keySet()) {
                    cells.add(drCols_strValue(row, col).replaceAll("[\t\r\n]", " "));
                }
                strB.append(String.join("\t", cells)).append("\r\n");
            }
        }
        else {
            strB.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body><table border=\"1\">");
            if (!myString.IsNullOrEmpty(strCaption)) {
                strB.append("<caption>").append(HtmlUtils.htmlEscape(strCaption)).append("</caption>");
            }
            strB.append("<tr>");
            for (String caption : cols.values()) {
                strB.append("<th>").append(HtmlUtils.htmlEscape(caption)).append("</th>");
            }
            strB.append("</tr>");
            for (DataRow row : dt.Rows()) {
                strB.append("<tr>");
                for (String col : cols.keySet()) {
                    strB.append("<td>").append(HtmlUtils.htmlEscape(drCols_strValue(row, col))).append("</td>");
                }
                strB.append("</tr>");
            }
            strB.append("</table></body></html>");
        }
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(strFileName), StandardCharsets.UTF_8)) {
            out.write(strB.toString());
        }
        catch (Exception ex) {
            // Write failures are logged, not rethrown, so callers get no signal when the file was
            // not written.
            Logging_msg("OutputDataTable_toExcelFile", myException.Message(ex));
        }
    }

    // ── Web: session, browser, message

    public static Object getSession(String strKey) {
        return getSession(strKey, null);
    }

    public static Object getSession(String strKey, Object objDefault) {
        HttpServletRequest request = HttpContext.Request();
        // Without a current request, or when the attribute is missing, the default is returned;
        // getSession() creates a session when none exists.
        Object value = request == null ? null : request.getSession().getAttribute(strKey);
        return value == null ? objDefault : value;
    }

    public static void setSession(String strKey, Object objValue) {
        HttpServletRequest request = HttpContext.Request();
        if (request != null) {
            request.getSession().setAttribute(strKey, objValue);
        }
    }

    public static String Browser_name() {
        HttpServletRequest request = HttpContext.Request();
        String agent = request == null ? "" : atos(request.getHeader("User-Agent")).toLowerCase();
        // Order matters because one agent string can contain several of these names; for example,
        // one with "edge" also contains "chrome" and "safari", so earlier names win. "trident"
        // maps to "msie" only when no name matched.
        for (String name : new String[] { "edge", "opera", "firefox", "chrome", "safari", "msie" }) {
            if (agent.indexOf(name) >= 0) {
                return name;
            }
        }
        return agent.indexOf("trident") >= 0 ? "msie" : "";
    }

    public static void MsgBox(String strMsg) {
        MsgBox(strMsg, "");
    }

    public static void MsgBox(String strMsg, String strTitle) {
        String strText = myString.IsNullOrEmpty(strTitle) ? atos(strMsg) : strTitle + "\n" + atos(strMsg);
        // Backslashes are doubled before quotes and newlines are escaped, so the added escapes are
        // not doubled again; "</" becomes "<\/" so the message cannot close the script element.
        js_exec("alert('" + strText.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "").replace("\n", "\\n")
                .replace("</", "<\\/") + "');");
    }

    /**
     * 将脚本送到浏览器: 加入请求属性 ctsTools-tag, 随页面输出 (页面转发时不丢失); 没有请求时写入日志
     */
    public static void js_exec(String strScript) {
        HttpServletRequest request = HttpContext.Request();
        if (request == null) {
            Logging_msg("js_exec", strScript);
            return;
        }
        // Appends to any scripts already queued on this request; a missing attribute reads as ""
        // through atos.
        request.setAttribute("ctsTools-tag", atos(request.getAttribute("ctsTools-tag"))
                + "<script type=\"text/javascript\">" + strScript + "</script>");
    }

    public static void Logging_msg(String strSender, String strMsg) {
        System.out.println(DateTime.NowString("yyyy-MM-dd HH:mm:ss") + " [" + strSender + "] " + strMsg);
    }

    public static void debug(String strMsg) {
        Logging_msg("debug", strMsg);
    }
}
