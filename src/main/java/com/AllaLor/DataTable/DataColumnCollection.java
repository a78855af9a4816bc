/*
 * Keeps a table's columns in order and rewrites every column's index after each add or remove, so
 * after these calls getColumnIndex matches the list position. Lookups by name ignore case and
 * return the first match, or null when there is none.
 */
package com.AllaLor.DataTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The columns of a DataTable in order; names are matched ignoring case.
 */
public class DataColumnCollection implements Iterable<DataColumn>
{
	private List<DataColumn> columns = new ArrayList<DataColumn>();

	public int size()
	{
		return columns.size();
	}

	public DataColumn get(int index)
	{
		return columns.get(index);
	}

	public DataColumn get(String name)
	{
		for (DataColumn dc : columns)
		{
			if (dc.getColumnName().equalsIgnoreCase(name))
				return dc;
		}
		return null;
	}

	public boolean contains(String name)
	{
		return get(name) != null;
	}

	public void add(DataColumn column)
	{
		columns.add(column);
		reindex();
	}

	public void remove(String name)
	{
		// An unknown name makes get(name) return null, and removing null leaves the list
		// unchanged.
		columns.remove(get(name));
		reindex();
	}

	public DataColumn addColumn(String name, int javaSqlType)
	{
		return addColumn(columns.size(), name, javaSqlType);
	}

	public DataColumn addColumn(int index, String name, int javaSqlType)
	{
		DataColumn dc = new DataColumn(name, javaSqlType);
		// An index past the end is clamped, so addColumn(10, ...) on three columns appends at
		// position 3.
		columns.add(Math.min(index, columns.size()), dc);
		reindex();
		return dc;
	}

	private void reindex()
	{
		for (int i = 0; i < columns.size(); i++)
			columns.get(i).setColumnIndex(i);
	}

	@Override
	public Iterator<DataColumn> iterator()
	{
		return columns.iterator();
	}
}
