/*
 * Callback contract for grid, field, search and toolbar events; each method receives the sender
 * object plus the event's argument strings and row or cell indexes.
 */
package com.AllaLor.ctsTools.WebUI;

public interface WebControlEventHandler {
	public abstract void mydg_RowDataFilled(Object sender, int nRowIndex);

	public abstract void mydg_CellLinkClicked(Object sender, String strCellArgs, int RowIndex, int CellIndex);

	public abstract void myFld_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex,int RowIndex,int CellIndex);

	public abstract void mySearch_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex,int RowIndex,int CellIndex);
	
	public abstract void myToolBar_btnItemClick(Object sender, String btnId, String strIndex,int Row);
}
