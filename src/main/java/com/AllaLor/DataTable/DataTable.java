/*
 * Holds the columns and rows of an in-memory table; the row collection is linked to the column
 * collection at construction, and newRow gives each row the same columns. select and copyTable
 * build a new table with the same column names and types, then copy in each row that passes the
 * filter, or every row.
 */
package com.AllaLor.DataTable;

/**
 * An in-memory table: named columns and rows of values.
 */
public class DataTable
{
	private String tableName = "";
	private DataColumnCollection columns = new DataColumnCollection();
	private DataRowCollection rows = new DataRowCollection();
	private DataKey primeKey;

	public DataTable()
	{
		rows.setColumns(columns);
	}

	public DataTable(String name)
	{
		this();
		setTableName(name);
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String name)
	{
		tableName = name == null ? "" : name;
	}

	public DataColumnCollection Columns()
	{
		return columns;
	}

	public DataColumnCollection getColumns()
	{
		return columns;
	}

	public DataRowCollection Rows()
	{
		return rows;
	}

	public int getCount()
	{
		return rows.size();
	}

	public DataKey getPrimeKey()
	{
		return primeKey;
	}

	public DataColumn addColumn(String name, int javaSqlType)
	{
		return columns.addColumn(name, javaSqlType);
	}

	/**
	 * A row of this table with its columns, not yet added.
	 */
	public DataRow newRow()
	{
		DataRow row = new DataRow(this);
		row.setColumns(columns);
		return row;
	}

	public void addRow(DataRow row)
	{
		// The index is taken before the add, so rows added through here are numbered 0, 1, 2 in
		// order.
		row.setRowIndex(rows.size());
		rows.add(row);
	}

	public Object getValue(int row, String columnName)
	{
		return rows.get(row).getValue(columnName);
	}

	/**
	 * 按条件筛选行, 返回新表
	 */
	public DataTable select(String filter)
	{
		DataTable dt = copyColumns();
		for (DataRow row : rows)
		{
			// A row is kept when StringUtil.compute returns true for the filter and that row, and
			// is then copied into the new table through newRow and copyFrom.
			if (StringUtil.compute(filter, row))
				dt.copyRow(row);
		}
		return dt;
	}

	public DataTable copyTable()
	{
		DataTable dt = copyColumns();
		for (DataRow row : rows)
			dt.copyRow(row);
		return dt;
	}

	private DataTable copyColumns()
	{
		DataTable dt = new DataTable(tableName);
		for (DataColumn dc : columns)
			dt.addColumn(dc.getColumnName(), dc.getDataType());
		return dt;
	}

	private void copyRow(DataRow row)
	{
		DataRow newRow = newRow();
		newRow.copyFrom(row);
		addRow(newRow);
	}
}
