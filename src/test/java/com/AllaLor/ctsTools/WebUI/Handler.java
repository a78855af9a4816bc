/*
 * Implements WebControlEventHandler with one method per control event used by the tests. Each
 * method appends a short "kind:args" string to the public events list, so a test can assert which
 * event fired and with what arguments.
 */
package com.AllaLor.ctsTools.WebUI;

import java.util.ArrayList;
import java.util.List;

/**
 * A web app's event handler for the tests: records each event it is handed.
 */
public class Handler implements WebControlEventHandler
{
	/**
	 * Entries are appended in call order and never cleared, so each test creates its own Handler.
	 */
	public final List<String> events = new ArrayList<String>();

	public void mydg_RowDataFilled(Object sender, int nRowIndex) {
		events.add("row:" + nRowIndex);
	}

	public void mydg_CellLinkClicked(Object sender, String strCellArgs, int RowIndex, int CellIndex) {
		events.add("link:" + strCellArgs + ":" + RowIndex + ":" + CellIndex);
	}

	public void myFld_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex, int RowIndex, int CellIndex) {
		// Only the field name and index are recorded; the row and cell numbers are dropped, as
		// they are in the search and button handlers.
		events.add("field:" + strFieldName + ":" + FieldIndex);
	}

	public void mySearch_FieldLinkClicked(Object sender, String strFieldName, String FieldIndex, int RowIndex, int CellIndex) {
		events.add("search:" + strFieldName + ":" + FieldIndex);
	}

	public void myToolBar_btnItemClick(Object sender, String btnId, String strIndex, int Row) {
		events.add("button:" + btnId + ":" + strIndex);
	}
}
