package com.AllaLor.DataTable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class DataTableTest
{
	static DataTable people()
	{
		DataTable dt = new DataTable("T_USER");
		dt.addColumn("NAME", Types.VARCHAR);
		dt.addColumn("AGE", Types.INTEGER);
		String[][] data = { { "A", "25" }, { "B", "35" }, { "C", "45" }, { "B", "28" } };
		for (String[] d : data)
		{
			DataRow row = dt.newRow();
			row.setValue("NAME", d[0]);
			row.setValue("AGE", d[1]);
			dt.addRow(row);
		}
		return dt;
	}

	@Test
	void buildsRowsAndReadsValuesByNameIgnoringCase()
	{
		DataTable dt = people();
		assertEquals(4, dt.getCount());
		assertEquals("35", dt.getValue(1, "age"));
		assertEquals(1, dt.Columns().get("Age").getColumnIndex());
		assertEquals("Integer", dt.Columns().get("AGE").getDataTypeName());
	}

	@Test
	void selectsWithAndExpressionAndSingleComparison()
	{
		DataTable dt = people();
		DataTable both = dt.select("AGE>30 AND NAME='B'");
		assertEquals(1, both.getCount());
		assertEquals("35", both.getValue(0, "AGE"));
		assertEquals(2, dt.select("NAME='B'").getCount());
		assertEquals(0, dt.select("NAME='Z'").getCount());
	}

	@Test
	void copyTableIsIndependentOfTheSource()
	{
		DataTable dt = people();
		DataTable copy = dt.copyTable();
		copy.Rows().get(0).setValue("NAME", "X");
		assertEquals(4, copy.getCount());
		assertEquals("A", dt.getValue(0, "NAME"));
		assertEquals("T_USER", copy.getTableName());
	}
}
