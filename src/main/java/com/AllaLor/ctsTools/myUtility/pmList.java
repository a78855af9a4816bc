/*
 * Pairs an integer result with a DataTable, putting a new DataTable in place of a null argument so
 * dtRet starts non-null.
 */
package com.AllaLor.ctsTools.myUtility;

import com.AllaLor.DataTable.DataTable;

public class pmList
{
    public int nRet;
    public DataTable dtRet;
    
    public pmList(final int nRet, DataTable dtRet) {
        if (dtRet == null) {
            dtRet = new DataTable();
        }
        this.nRet = nRet;
        this.dtRet = dtRet;
    }
}
