/*
 * Declares the operations a database backend offers to the my_odbc wrapper: counting and list or
 * map queries, reading result fields by name with a typed default, building a record with
 * my_odbc_set_new and the my_odbc_set overloads, adding, updating and deleting rows from a string,
 * DataTable or HashMap, running raw statements, procedures and batch commits, and schema lookups.
 * Errors are reported through the OnmyOdbcErrOccured callback. Several operations are overloads
 * that differ only by argument type, and that type also decides the return type.
 */
package com.AllaLor.ctsTools.dbHelper;

import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.ctsTools.myUtility.pmMap;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// ODBC基本連接資料介面
/// </summary>
public interface Imy_odbc
{
    // 公用屬性
    public final int SqlCommand_TimeOut = 0;
    /**
     * Like SqlCommand_TimeOut above, this is implicitly public static final, one constant shared
     * by every implementation rather than a per-connection setting.
     */
    public final int IsShowBox = 1;

    // 資料搜尋
    /// <summary>
    /// 依照sql statement 取得搜尋資料,回傳找到幾筆資料
    /// </summary>
    /// <param name="strSql">sql statement</param>
    /// <returns>回傳找到幾筆資料,失敗=-1</returns>
    public int my_odbc_find(String strSql);

    public int my_odbc_find(String strTables, String strFilter);
    /**
     * The int argument only tells this overload apart from the count-returning one; it returns a
     * pmList, while the boolean overload below returns a pmMap.
     */
    public pmList my_odbc_find(String strSql, int nNoop);
    public pmList my_odbc_find(String strTables, String strFilter, int nNoop);
    public pmMap my_odbc_find(String strSql, boolean nNoop);

    // 搜尋結果存取
    public HashMap my_odbc_result();
    /**
     * The overload is picked by the type of the default value passed, and that same type is what
     * comes back, e.g. a long default gives a long result.
     */
    public int my_odbc_result(String fld_name, int nDefault);
    public long my_odbc_result(String fld_name, long nDefault);
    public double my_odbc_result(String fld_name, double dValue);
    public float my_odbc_result(String fld_name, float dValue);
    public Object my_odbc_result(String fld_name, Object objValue);
    public String my_odbc_result(String fld_name);
    public int my_odbc_nextrows(int pos);

    // 資料新增
    /// <summary>
    /// 開始編輯一筆ms table資料
    /// </summary>
    public void my_odbc_set_new();
    // 資料欄位設定A
    public void my_odbc_set(String fld_name, int nValue);
    public void my_odbc_set(String fld_name, long nValue);
    public void my_odbc_set(String fld_name, double nValue);
    public void my_odbc_set(String fld_name, float dValue);
    public void my_odbc_set(String fld_name, Object objValue);
    // 資料欄位設定B
    public void my_odbc_set(String fld_name, String strValue);
    public int my_odbc_addnew(String strTables);
    public int my_odbc_addnew(String strTables, String column_value);
    public int my_odbc_addnew(String strTables, DataTable newDt);
    public int my_odbc_addnew(String strTables, HashMap newHt);

    // 資料修改
    public int my_odbc_update(String strTables, String strFilter);
    public int my_odbc_update(String strTables, String strUpdate_value, String strFilter);
    public int my_odbc_update(String strTables, DataTable newDt, String strFilter);
    public int my_odbc_update(String strTables, HashMap newHt, String strFilter);

    // 資料刪除
    public int my_odbc_delete(String strTables, String strFilter);
    public int my_odbc_delete(String strTables, DataTable delDt);
    public int my_odbc_do(String strSql);
    public int my_odbc_proc(String strProcName);
    public int my_odbc_commit(ArrayList alSql);
    public void my_odbc_disconnect();

    // 取得資料庫資訊
    public int my_odbc_get_fldcnt(String strTables);
    public String my_odbc_get_fldtype(String strTables, String fld_name);
    public boolean my_odbc_findTable(String strTables);
    public ArrayList my_odbc_get_table_list(String strDataBase);
    public DataTable my_odbc_get_table_info(String strTable);

    // Function event
    void OnmyOdbcErrOccured(String fun_name, String err_msg, Exception ex);
}
