/*
 * Wraps one database backend chosen from the connection string and forwards each other method to
 * it. The String constructor asks Functions.dt_GetDB_Type for the database kind, stores it in
 * DB_Type, and creates my_odbc_mys for mysql or my_odbc_mongo for mongo. Any other kind, an empty
 * string, a detection error or the no-argument constructor leaves odbcImpl null. Only the two
 * count-returning my_odbc_find overloads, my_odbc_disconnect and my_odbc_findTable check for that,
 * returning -1, nothing or false; every other method dereferences odbcImpl directly and needs a
 * backend to exist.
 */
package com.AllaLor.ctsTools.dbHelper;

import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.ctsTools.myUtility.pmMap;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// ODBC基本連接資料類別
/// </summary>
public class my_odbc {

    /**
     * Assigned only by the String constructor; null means no supported backend was created.
     */
    private Imy_odbc odbcImpl;
    /// <summary>
    /// ODBC基本連接資料類別
    /// </summary>
    public my_odbc() {
        // Do nothing...
    }
    /// <summary>
    /// ODBC基本連接資料類別
    /// </summary>
    /// <param name="strConnString">連接資料庫字串</param>
    public my_odbc(String strConnString) {
        // Returning before detection leaves DB_Type at its initializer value mssql and odbcImpl
        // null.
        if (myString.IsNullOrEmpty(strConnString))
            return;

        try {
            // If this call throws, DB_Type also stays mssql; a result of mssql, oracle, sqlite or
            // unkown matches neither branch, so no backend is created.
            DB_Type = Functions.dt_GetDB_Type(strConnString);
            if (DB_Type == DbaseType.mysql)
                odbcImpl = new my_odbc_mys(strConnString);
            else if (DB_Type == DbaseType.mongo)
                odbcImpl = new my_odbc_mongo(strConnString);
        } catch (Exception ex) {
            String strfun_name = String.format("my_odbc(%s)", strConnString);
            // If the implementation's constructor throws, odbcImpl is still null, so the error is
            // only logged.
            if (odbcImpl != null)
                odbcImpl.OnmyOdbcErrOccured(strfun_name, ex.getMessage(), ex);
            else
                Functions.Logging_msg(strfun_name, ex.getMessage());
        }
    }

    // 公用屬性
    public int IsShowBox = 1;

    /**
     * Although declared after the constructors, this initializer runs before any constructor body,
     * so mssql is the value whenever detection is skipped or fails.
     */
    public DbaseType DB_Type = DbaseType.mssql;

    // 公用函式

    // 資料搜尋
    /// <summary>
    /// 依照sql statement 取得搜尋資料,回傳找到幾筆資料
    /// </summary>
    /// <param name="strSql">sql statement</param>
    /// <returns>回傳找到幾筆資料,失敗 = -1</returns>
    public int my_odbc_find(String strSql) {
        // -1 is also the documented failure value of a query, so a caller cannot tell a missing
        // backend from a failed search.
        if (odbcImpl == null)
            return -1;

        return odbcImpl.my_odbc_find(strSql);
    }

    public int my_odbc_find(String strTables, String strFilter) {
        if (odbcImpl == null)
            return -1;

        return odbcImpl.my_odbc_find(strTables, strFilter);
    }

    public pmList my_odbc_find(String strSql, int nNoop) {
        // Requires a backend: unlike the two overloads above there is no null check, so a null
        // odbcImpl throws NullPointerException.
        return odbcImpl.my_odbc_find(strSql, nNoop);
    }

    public pmList my_odbc_find(String strTables, String strFilter, int nNoop) {
        return odbcImpl.my_odbc_find(strTables, strFilter, nNoop);
    }

    public pmMap my_odbc_find(String strSql, boolean nNoop) {
        return odbcImpl.my_odbc_find(strSql, nNoop);
    }

    // 搜尋結果查詢
    public HashMap my_odbc_result() {
        return odbcImpl.my_odbc_result();
    }

    /**
     * Java picks the overload from the default argument's type, e.g. passing 0 runs the int
     * version and 0L the long one.
     */
    public int my_odbc_result(String fld_name, int nDefault) {
        return odbcImpl.my_odbc_result(fld_name, nDefault);
    }

    public long my_odbc_result(String fld_name, long nDefault) {
        return odbcImpl.my_odbc_result(fld_name, nDefault);
    }

    public double my_odbc_result(String fld_name, double dValue) {
        return odbcImpl.my_odbc_result(fld_name, dValue);
    }

    public float my_odbc_result(String fld_name, float dValue) {
        return odbcImpl.my_odbc_result(fld_name, dValue);
    }

    public Object my_odbc_result(String fld_name, Object objValue) {
        return odbcImpl.my_odbc_result(fld_name, objValue);
    }

    public String my_odbc_result(String fld_name) {
        return odbcImpl.my_odbc_result(fld_name);
    }

    public int my_odbc_nextrows(int pos) {
        return odbcImpl.my_odbc_nextrows(pos);
    }

    // 資料新增
    public void my_odbc_set_new() {
        // In my_odbc_base this replaces the field map that the my_odbc_set overloads write to, so
        // for a backend built on that class it must come before them.
        odbcImpl.my_odbc_set_new();
    }

    public void my_odbc_set(String fld_name, int nValue) {
        odbcImpl.my_odbc_set(fld_name, nValue);
    }

    public void my_odbc_set(String fld_name, long nValue) {
        odbcImpl.my_odbc_set(fld_name, nValue);
    }

    public void my_odbc_set(String fld_name, double nValue) {
        odbcImpl.my_odbc_set(fld_name, nValue);
    }

    public void my_odbc_set(String fld_name, float dValue) {
        odbcImpl.my_odbc_set(fld_name, dValue);
    }

    /**
     * A boxed Integer or Long binds to this Object overload rather than the int or long one,
     * because Java prefers an overload that needs no unboxing; a String argument goes to the
     * String overload, which is more specific.
     */
    public void my_odbc_set(String fld_name, Object objValue) {
        odbcImpl.my_odbc_set(fld_name, objValue);
    }

    public void my_odbc_set(String fld_name, String strValue) {
        odbcImpl.my_odbc_set(fld_name, strValue);
    }

    public int my_odbc_addnew(String strTables){
        return odbcImpl.my_odbc_addnew(strTables);
    }

    public int my_odbc_addnew(String strTables, String column_values) {
        return odbcImpl.my_odbc_addnew(strTables, column_values);
    }

    public int my_odbc_addnew(String strTables, DataTable newDt) {
        return odbcImpl.my_odbc_addnew(strTables, newDt);
    }

    public int my_odbc_addnew(String strTables, HashMap newHt) {
        return odbcImpl.my_odbc_addnew(strTables, newHt);
    }

    // 資料修改
    public int my_odbc_update(String strTables, String strFilter) {
        return odbcImpl.my_odbc_update(strTables, strFilter);
    }

    public int my_odbc_update(String strTables, String strUpdate_value, String strFilter) {
        return odbcImpl.my_odbc_update(strTables, strUpdate_value, strFilter);
    }

    public int my_odbc_update(String strTables, DataTable newDt, String strFilter) {
        return odbcImpl.my_odbc_update(strTables, newDt, strFilter);
    }

    public int my_odbc_update(String strTables, HashMap newHt, String strFilter) {
        return odbcImpl.my_odbc_update(strTables, newHt, strFilter);
    }

    // 資料刪除
    public int my_odbc_delete(String strTables, String strFilter) {
        return odbcImpl.my_odbc_delete(strTables, strFilter);
    }

    public int my_odbc_delete(String strTables, DataTable delDt) {
        return odbcImpl.my_odbc_delete(strTables, delDt);
    }

    public int my_odbc_do(String strSql) {
        return odbcImpl.my_odbc_do(strSql);
    }
    public int my_odbc_proc(String strProcName){
        return odbcImpl.my_odbc_proc(strProcName);
    }
    public int my_odbc_commit(ArrayList alSql) {
        return odbcImpl.my_odbc_commit(alSql);
    }

    /// <summary>
    /// 關閉odbc連接
    /// </summary>
    public void my_odbc_disconnect() {
        // Does nothing when no backend exists, so cleanup code can call it without checking.
        if (odbcImpl == null)
            return;

        odbcImpl.my_odbc_disconnect();
    }

    // 取得資料庫資訊
    public int my_odbc_get_fldcnt(String strTables) {
        return odbcImpl.my_odbc_get_fldcnt(strTables);
    }

    public String my_odbc_get_fldtype(String strTables, String fld_name) {
        return odbcImpl.my_odbc_get_fldtype(strTables, fld_name);
    }

    public boolean my_odbc_findTable(String strTables) {
        // false also covers the case of no backend, so the result alone cannot tell a missing
        // table from a missing connection.
        if (odbcImpl == null)
            return false;

        return odbcImpl.my_odbc_findTable(strTables);
    }

    public ArrayList my_odbc_get_table_list(String strDataBase) {
        return odbcImpl.my_odbc_get_table_list(strDataBase);
    }

    public DataTable my_odbc_get_table_info(String strTable) {
        return odbcImpl.my_odbc_get_table_info(strTable);
    }

}
