/*
 * A named key made of an ordered list of columns that turns a row's values in those columns into
 * one comma-joined string, which DataRow.toString uses to label a row.
 */
package com.AllaLor.DataTable;

import java.util.ArrayList;
import java.util.List;

public class DataKey    
{
	private String keyName;
	private List<DataColumn> keyColumns = new ArrayList<DataColumn>();
	
	public DataKey() 
	{
		keyColumns = new ArrayList<DataColumn>();
	}
	
	public DataKey(String aKeyname)
	{
		keyName = aKeyname;
	}
	
	public String getKeyName()
	{
		return keyName;
	}
	
	public void setKeyName(String aKeyName)
	{
		keyName = aKeyName;
	}
	
	public List<DataColumn>  getKeyColumns()
	{
		return keyColumns;
	}
	
	public void setKeyColumns(List<DataColumn> keyColumns)
	{
		this.keyColumns = keyColumns;
	} 
	public String getKeyString(DataRow _row) throws Exception
	{
		// A null row throws a plain Exception with no message.
		if (_row == null) throw new Exception();
		
		String keyString = "";
		for ( DataColumn dc: keyColumns)
		{
			keyString += _row.getValue(dc.getColumnIndex())+ ",";
		}
		// Only the trailing comma is cut: values 7 and "a" give "7,a," and then "7,a"; a null
		// value appears as "null", and no key columns give "".
		if(keyString.endsWith(","))
			keyString = keyString.substring(0, keyString.length()-1);
		return keyString;
	}
}
