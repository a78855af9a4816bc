/*
 * Checks that fun_json turns a DataTable, a HashMap and a Map into JSON text and back without
 * losing rows, columns or entries. Each test builds the data, serializes it, parses the text again
 * and compares the result with the source, reading table cells through Functions.dtCols_strValue.
 */
package com.AllaLor.ctsTools.myUtility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;

import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class fun_jsonTest
{
    @Test
    void dataTableRoundTrip() {
        DataTable dt = new DataTable();
        dt.addColumn("ID", Types.INTEGER);
        dt.addColumn("NAME", Types.VARCHAR);
        // Two rows with IDs 1 and 2 and non-ASCII names; the checks expect index 1 to read the
        // second row and the call without an index to read the first.
        for (int i = 1; i <= 2; i++) {
            DataRow row = dt.newRow();
            row.setValue("ID", i);
            row.setValue("NAME", "名" + i);
            dt.addRow(row);
        }
        DataTable back = fun_json.DataTable_fromJson(fun_json.DataTable_toJson(dt));
        assertEquals(2, back.getCount());
        assertEquals("2", Functions.dtCols_strValue(back, 1, "ID"));
        assertEquals("名1", Functions.dtCols_strValue(back, "NAME"));
        // Object_toJson given a DataTable is expected to produce the same text as
        // DataTable_toJson.
        assertEquals(fun_json.DataTable_toJson(dt), fun_json.Object_toJson(dt));
    }

    @Test
    void emptyTableKeepsItsColumns() {
        DataTable dt = new DataTable();
        dt.addColumn("ID", Types.INTEGER);
        dt.addColumn("NAME", Types.VARCHAR);
        DataTable back = fun_json.DataTable_fromJson(fun_json.DataTable_toJson(dt));
        assertEquals(0, back.getCount());
        assertTrue(back.Columns().contains("ID") && back.Columns().contains("NAME"));
        assertEquals(2, back.Columns().size());
        // A second round trip starts from the rebuilt table, so an empty table must still carry
        // both columns after being parsed and serialized again.
        back = fun_json.DataTable_fromJson(fun_json.DataTable_toJson(back));
        assertEquals(0, back.getCount());
        assertEquals(2, back.Columns().size());
    }

    @Test
    void mapRoundTrips() {
        HashMap<String, Object> ht = new HashMap<String, Object>();
        ht.put("A", "1");
        ht.put("B", "x");
        assertEquals(ht, fun_json.Hashtable_fromJson(fun_json.Hashtable_toJson(ht)));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("K", "v");
        assertEquals(map, fun_json.Map_fromJson(fun_json.Map_toJson(map)));
        // Parse is expected to find the value for key B even with other text in front of the JSON.
        assertEquals("x", fun_json.Parse("B", "noise " + fun_json.Hashtable_toJson(ht)));
    }
}
