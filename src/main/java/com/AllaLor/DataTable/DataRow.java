/*
 * Holds one row's values in a LinkedHashMap keyed by column name, and uses the column collection
 * given through setColumns to resolve an index or name to a column. setValue passes each value
 * through the column's convertTo before storing it. valueToString and parseString write and read
 * the values joined by "$$" in column order. Columns must be set before any index-based access,
 * copyFrom, valueToString or parseString, and toString needs the owning table.
 */
package com.AllaLor.DataTable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataRow    
{
	/**
	 * Stays -1 until setRowIndex is called.
	 */
	private int rowIndex = -1;
	private DataColumnCollection columns;
	private DataTable table;
	private Map<String, Object> itemMap = new LinkedHashMap<String,Object>();
	
	
	/**
	* Initializes a new instance of the DataRow class 
	*/
	public DataRow() 
	{
		
	}
	
	/**
	* Initializes a new instance of the DataRow class 
	* @param  table 
	*/
	public DataRow(DataTable table) 
	{
		this.table = table;
	}
	
	/**
	* 获取记录行号 
	*/
	public int getRowIndex()
	{
	    return rowIndex; 
	}

	/**
	* 获取DataTable 
	*/
	public DataTable getTable()
	{
	    return table;
	}
	
	/**
	* 	设置字段列 
	* @param  columns 
	*/
	public void setColumns(DataColumnCollection columns)
	{
		this.columns = columns;
	}

	public DataColumnCollection getColumns() 
	{
		return columns;
	}

	public void setValue(int columnIndex, Object value)
	{
		setValue(columns.get(columnIndex), value);
	}
	public void setValue(String columnName, Object value)
	{
		setValue(columns.get(columnName), value);
	}
	public void setValue(DataColumn column, Object value)
	{
		// A column that resolves to null makes the value be dropped silently.
		if (column != null)
		{
		    getItemMap().put(column.getColumnName(), column.convertTo(value));
		}
	}
	public Object getValue(int columnIndex)
	{
		String columnName = columns.get(columnIndex).getColumnName();
		return getItemMap().get(columnName);
	}
	public Object getValue(String columnName)
	{
	    String key = columnName;
	    // A name with no matching column is used as the map key directly.
	    if (columns.get(columnName) != null) key = columns.get(columnName).getColumnName();
	    
	    return getItemMap().get(key);
	}
	
	public Map<String, Object> getItemMap()
	{
	    return itemMap;
	}
	
	public void setRowIndex(int rowIndex)
	{
	    this.rowIndex =rowIndex;
	}
	public void copyFrom(DataRow row)
	{
	    itemMap.clear();
	    for (Object column : columns)
	    {
	        // Keys come from each column's toString rather than getColumnName, and copied values
	        // skip convertTo.
	        itemMap.put(column.toString(), row.getValue(column.toString()));
	    }
	}
	public String valueToString()
	{
	    String valueString = "$$";
	    for (DataColumn dc : getColumns())
	    {
	        valueString +=itemMap.get(dc.getColumnName());
	        valueString += "$$";
	    }
	    // Columns A and B holding 1 and null give "$$1$$null$$", cut to "$$1$$null"; with no
	    // columns "$$" becomes "".
	    return valueString.substring(0, valueString.length() - 2);
	}
	public void parseString(String inputString)
	{
	    // "$$" is the literal field separator, not a regular expression; the leading one that valueToString writes is skipped
	    String[] values = inputString.replaceFirst("^\\$\\$", "").split("\\$\\$", -1);
	    itemMap.clear();
	    // "$$1$$null" becomes ["1","null"]; a count that differs from the columns leaves the row
	    // empty, and values stay as Strings without convertTo.
	    if (values.length == getColumns().size())
	    {
		int i = 0;
		for (DataColumn dc : columns)
		{
		    itemMap.put(dc.getColumnName(), values[i]);
		    i++;
		}
	    }
	}
	@Override
    public String toString()
	{
	    // Uses the primary key string when key columns exist; with none, or if getKeyString
	    // throws, falls back to the item map text.
	    if (getTable().getPrimeKey() != null && getTable().getPrimeKey().getKeyColumns().size() > 0)
	    {
		try 
		{
			return getTable().getPrimeKey().getKeyString(this);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	    }
	    return getItemMap().toString();
	}
}
