package com.AllaLor.DataTable;

import java.sql.Types;

/**
 * A column of a DataTable: its name, its position and its java.sql.Types code.
 */
public class DataColumn
{
	/**
	 * Defaults: no name, index -1 until the column is placed in a collection, and VARCHAR.
	 */
	private String columnName = "";
	private int columnIndex = -1;
	private int dataType = Types.VARCHAR;
	private boolean readOnly = false;

	public DataColumn()
	{

	}

	public DataColumn(String columnName, int dataType)
	{
		this.columnName = columnName;
		this.dataType = dataType;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	/**
	 * Package-private so that only the collection sets positions.
	 */
	void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * 类型名称: Integer, Decimal, DateTime 或 String
	 */
	public String getDataTypeName()
	{
		// BIT counts as Integer. Every other code, including CHAR and BOOLEAN, falls through to
		// String.
		switch (dataType)
		{
			case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
				return "Integer";
			case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return "Decimal";
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				return "DateTime";
			default:
				return "String";
		}
	}

	/**
	 * The value a row stores for this column; values are kept as given, so filters compare their text.
	 */
	public Object convertTo(Object value)
	{
		return value;
	}

	@Override
	public String toString()
	{
		return columnName;
	}
}
