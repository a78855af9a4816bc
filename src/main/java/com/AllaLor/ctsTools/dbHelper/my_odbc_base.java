/*
 * Holds the state a database backend shares: the connection string, database kind, the field
 * values of the record being built, a command timeout and the error-display mode. my_odbc_set_new
 * creates a fresh field map, and each my_odbc_set overload stores its value there as text keyed by
 * field name, so my_odbc_set_new must run first. Errors go to OnmyOdbcErrOccured, which logs,
 * stays silent or shows a message box depending on IsShowBox. GetTableName_fromSQL pulls the table
 * name out of a query with a regular expression.
 */
package com.AllaLor.ctsTools.dbHelper;

import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// ODBC基本連接資料類別
/// </summary>
public abstract class my_odbc_base {

    public DbaseType m_db_type = DbaseType.mssql;
    /// 連接資料庫字串
    public String pConnString;

    /// 從資料庫中所得到的欄位值
    public Map<String, Object> dyField_value;

    public boolean bEmpty;

    /// <summary>
    /// 執行資料庫動作的存取時間
    /// </summary>
    public int SqlCommand_timeout = 30;

    /// <summary>
    /// 是否誠出訊息視窗
    /// </summary>
    public int IsShowBox = 1;

    // 公用函式
    public void my_odbc_set(String fld_name, int nValue) {
        // Numbers are stored as their String.valueOf text, e.g. 7 becomes "7" and 2.5 becomes
        // "2.5"; setting the same field again replaces its earlier value.
        putField(fld_name, String.valueOf(nValue));
    }

    public void my_odbc_set(String fld_name, long nValue) {
        putField(fld_name, String.valueOf(nValue));
    }

    public void my_odbc_set(String fld_name, double nValue) {
        putField(fld_name, String.valueOf(nValue));
    }

    public void my_odbc_set(String fld_name, float dValue) {
        putField(fld_name, String.valueOf(dValue));
    }

    public void my_odbc_set(String fld_name, Object objValue) {
        // A null objValue throws NullPointerException from toString.
        putField(fld_name, objValue.toString());
    }

    private void putField(String key, String value) {
        // dyField_value is null until my_odbc_set_new runs, so calling any setter before it throws
        // NullPointerException.
        dyField_value.put(key, value);
    }

    public void my_odbc_set(String fld_name, String strValue) {
        dyField_value.put(fld_name, strValue);
    }

    /// <summary>
    /// 開始編輯一筆資料
    /// </summary>
    public void my_odbc_set_new() {
        dyField_value = new HashMap<>();
    }

    public void OnmyOdbcErrOccured(String fun_name, String err_msg, Exception ex) {
        String strMsg = myString.Format("存取数据库时发生错误！\n调用函数：{0}\n原因：{1}",
                fun_name, err_msg);

        // 0 logs the error, 2 reports nothing, and any other value, including the default 1, shows
        // strMsg in a message box.
        if (IsShowBox == 0) {
            Logging_odbc_msg(fun_name, err_msg);
            return;
        }
        else if (IsShowBox == 2) {
            return;
        }

        Functions.MsgBox(strMsg, "存取数据库时发生错误");
    }

    /// <summary>
    /// 取得 Select FROM 之Table name
    /// </summary>
    /// <param name="strSql">sql statement</param>
    /// <returns>tatbe name</returns>
    public String GetTableName_fromSQL(String strSql) {
        String strRes = "";

        // 取得 Select FROM 之Table name
        Match match;
        // Example: "select * from [Orders] where id=1" is upper-cased, matches " FROM [ORDERS] "
        // and returns ORDERS. The name is therefore always upper-case, and "" is returned when no
        // FROM with spaces around it is found. \x20 matches only a space, so a tab or line break
        // next to FROM prevents a match.
        String strPattern = "[\\x20]+FROM[\\x20]+[\\[]?([\\w]+)[\\]]?[\\x20]?";
        if ((match = Regex.Match(strSql.toUpperCase(), strPattern)).Success)
            strRes = match.Group(1);

        return strRes;
    }

    /**
     * Called by OnmyOdbcErrOccured when IsShowBox is 0; it passes the caller's name and the
     * message straight to Functions.Logging_msg.
     */
    public void Logging_odbc_msg(String Sender, String strInfo) {
        Functions.Logging_msg(Sender, strInfo);
    }

}
