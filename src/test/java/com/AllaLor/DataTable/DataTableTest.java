/*
 * Tests DataTable building, case-insensitive column lookup, select filters, the row text round
 * trip and copyTable. The staff test pins how filter text compares numbers, text and lists.
 */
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
		// The two rows named "B", with ages 35 and 28, let this filter tell AND from a single
		// comparison: only the 35 survives.
		DataTable both = dt.select("AGE>30 AND NAME='B'");
		assertEquals(1, both.getCount());
		assertEquals("35", both.getValue(0, "AGE"));
		assertEquals(2, dt.select("NAME='B'").getCount());
		assertEquals(0, dt.select("NAME='Z'").getCount());
	}

	static String ids(DataTable dt, String filter)
	{
		StringBuilder sb = new StringBuilder();
		DataTable sel = dt.select(filter);
		for (int i = 0; i < sel.getCount(); i++)
			sb.append(sel.getValue(i, "ID")).append(' ');
		return sb.toString().trim();
	}

	@Test
	void filtersCompareNumbersAsNumbersTextIgnoringCaseAndWholeColumnNames()
	{
		DataTable dt = new DataTable("T_STAFF");
		dt.addColumn("ID", Types.INTEGER);
		dt.addColumn("NAME", Types.VARCHAR);
		dt.addColumn("PAID", Types.INTEGER);
		dt.addColumn("HIRED", Types.VARCHAR);
		// Values here are given as Integer objects and strings, unlike people(), where every value
		// is text.
		Object[][] data = { { 1, "Anna", 5, "2019-01-01" }, { 2, "Bob", 20, "2021-02-01" }, { 3, "Carol Ann", 15, "2020-06-01" },
				{ 10, "dave", 0, "2022-01-01" }, { 9, "AIDA", 30, "2023-01-01" } };
		for (Object[] d : data)
		{
			DataRow row = dt.newRow();
			row.setValue("ID", d[0]);
			row.setValue("NAME", d[1]);
			row.setValue("PAID", d[2]);
			row.setValue("HIRED", d[3]);
			dt.addRow(row);
		}
		// ID 10 must pass "ID>9", so IDs compare as numbers, since as text "10" sorts below "9";
		// the expected "2 10 9" also shows that results keep insertion order.
		assertEquals("10", ids(dt, "ID>9"));
		assertEquals("1 2", ids(dt, "ID<3"));
		assertEquals("2 10", ids(dt, "NAME='Bob' OR NAME='dave'"));
		assertEquals("3", ids(dt, "NAME='Carol Ann' AND ID=3"));
		assertEquals("2 10 9", ids(dt, "HIRED>'2020-12-31' AND ID>1"));
		assertEquals("2", ids(dt, "PAID>10 AND ID<3"));
		assertEquals("3 9", ids(dt, "NAME='AIDA' OR ID=3"));
		assertEquals("2 9", ids(dt, "PAID>=15 AND ID<>3"));
		// "NAME!='bob'" must drop Bob, so text equality ignores case; "PAID<>0" drops dave, and
		// both != and <> mean not equal.
		assertEquals("1 3 9", ids(dt, "NAME!='bob' AND PAID<>0"));
		assertEquals("1 3", ids(dt, "ID IN (1,3)"));
		assertEquals("1 3", ids(dt, "ID IN (1,3)"));
		assertEquals("2 9", ids(dt, "NAME IN ('bob','AIDA')"));
		// 3000000000 is above the int range, so the numeric comparison must not be limited to int.
		assertEquals("9", ids(dt, "ID<3000000000 AND PAID>25"));
	}

	@Test
	void rowTextParsesBackIntoARow()
	{
		DataTable dt = people();
		DataRow row = dt.newRow();
		// Expects valueToString and parseString to carry a row's values through text and back.
		row.parseString(dt.Rows().get(1).valueToString());
		assertEquals("B", row.getValue("NAME"));
		assertEquals("35", row.getValue("AGE"));
	}

	@Test
	void copyTableIsIndependentOfTheSource()
	{
		DataTable dt = people();
		DataTable copy = dt.copyTable();
		// Changing a copied row must leave the source row untouched, and the copy keeps the table
		// name.
		copy.Rows().get(0).setValue("NAME", "X");
		assertEquals(4, copy.getCount());
		assertEquals("A", dt.getValue(0, "NAME"));
		assertEquals("T_USER", copy.getTableName());
	}
}
