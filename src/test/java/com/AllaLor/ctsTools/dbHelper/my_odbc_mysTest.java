/*
 * Tests my_odbc's MySQL backend. Each test recreates T_ODBC with row 1 (A, 1.5) and row 2 (B,
 * 2.5), so tests do not depend on one another. The tests cover the insert, find, result, update,
 * delete, transaction, procedure and metadata calls, and the negative return codes on failure.
 * CONN is public because the grid tests reuse it.
 */
package com.AllaLor.ctsTools.dbHelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.ctsTools.myUtility.pmMap;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB server that .ci/run starts; BACKEND_MYSQL (property or environment) names another.
 */
public class my_odbc_mysTest
{
    /**
     * A system property wins over the environment variable, which wins over the local default. The
     * string holds username, password and a JDBC URL separated by semicolons.
     */
    public static final String CONN = System.getProperty("BACKEND_MYSQL", System.getenv().getOrDefault("BACKEND_MYSQL",
            "username=backend;password=backend;jdbc:mysql://localhost:3306/BACKEND_TEST?useSSL=false&characterEncoding=utf8"));

    private my_odbc odbc;

    @BeforeEach
    void createTable() {
        odbc = new my_odbc(CONN);
        assertEquals(DbaseType.mysql, odbc.DB_Type);
        // Dropping and recreating the table resets it to exactly two rows for each test.
        odbc.my_odbc_do("DROP TABLE IF EXISTS T_ODBC");
        assertEquals(1, odbc.my_odbc_do("CREATE TABLE T_ODBC (ID INT PRIMARY KEY, NAME VARCHAR(20), AMOUNT DECIMAL(10,2))"));
        odbc.my_odbc_set_new();
        // set accepts int and double values as well as strings.
        odbc.my_odbc_set("ID", 1);
        odbc.my_odbc_set("NAME", "A");
        odbc.my_odbc_set("AMOUNT", 1.5);
        assertEquals(1, odbc.my_odbc_addnew("T_ODBC"));
        assertEquals(1, odbc.my_odbc_addnew("T_ODBC", "(ID,NAME,AMOUNT) VALUES (2,'B',2.5)"));
    }

    /** A table of one row: ID and one other text column. */
    static DataTable oneRow(int id, String column, String value) {
        // The DataTable has no table name; the table is passed to the call that uses it.
        DataTable dt = new DataTable();
        dt.addColumn("ID", Types.INTEGER);
        dt.addColumn(column, Types.VARCHAR);
        DataRow row = dt.newRow();
        row.setValue("ID", id);
        row.setValue(column, value);
        dt.addRow(row);
        return dt;
    }

    @Test
    void insertsWithDataTableAndHashMap() {
        // This DataTable carries the target table name. The HashMap insert leaves AMOUNT unset.
        DataTable dt = new DataTable("T_ODBC");
        dt.addColumn("ID", Types.INTEGER);
        dt.addColumn("NAME", Types.VARCHAR);
        for (int i = 3; i <= 4; i++) {
            DataRow row = dt.newRow();
            row.setValue("ID", i);
            row.setValue("NAME", "N" + i);
            dt.addRow(row);
        }
        assertEquals(2, odbc.my_odbc_addnew("T_ODBC", dt));
        HashMap<String, Object> ht = new HashMap<String, Object>();
        ht.put("ID", 5);
        ht.put("NAME", "E");
        assertEquals(1, odbc.my_odbc_addnew("T_ODBC", ht));
        // Two setup rows plus two DataTable rows plus one map row make 5.
        assertEquals(5, odbc.my_odbc_find("SELECT * FROM T_ODBC", 0).dtRet.getCount());
        assertEquals("E", odbc.my_odbc_find("SELECT NAME FROM T_ODBC WHERE ID=5", true).htRet.get("NAME"));
    }

    @Test
    void findsAndReadsResults() {
        // find by table and where clause returns 1 and loads row B for the result getters.
        assertEquals(1, odbc.my_odbc_find("T_ODBC", "NAME='B'"));
        assertEquals("B", odbc.my_odbc_result("NAME"));
        // The typed overloads convert the column to the type of the default; AMOUNT 2.50 becomes
        // 2.5 as double or float.
        assertEquals(2, odbc.my_odbc_result("ID", 0));
        assertEquals(2L, odbc.my_odbc_result("ID", 0L));
        assertEquals(2.5, odbc.my_odbc_result("AMOUNT", 0.0));
        assertEquals(2.5f, odbc.my_odbc_result("AMOUNT", 0f));
        // A column that is absent from the row returns the given default.
        assertEquals("none", odbc.my_odbc_result("MISSING", (Object) "none"));
        assertEquals(7, odbc.my_odbc_result("MISSING", 7));
        assertEquals("B", odbc.my_odbc_result().get("NAME"));
        assertEquals(0, odbc.my_odbc_find("T_ODBC", "NAME='Z'"));

        // The SELECT form loads the first row; nextrows(1) moves forward one row and returns 0
        // when none is left.
        assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ODBC ORDER BY ID"));
        assertEquals("A", odbc.my_odbc_result("NAME"));
        assertEquals(1, odbc.my_odbc_nextrows(1));
        assertEquals("B", odbc.my_odbc_result("NAME"));
        assertEquals(0, odbc.my_odbc_nextrows(1));

        pmList lst = odbc.my_odbc_find("T_ODBC", "ID>1", 0);
        assertEquals(1, lst.nRet);
        assertEquals("B", lst.dtRet.getValue(0, "NAME"));
        // Even with no rows, dtRet still carries the 2 selected columns.
        pmList none = odbc.my_odbc_find("SELECT ID, NAME FROM T_ODBC WHERE ID>9", 0);
        assertEquals(0, none.nRet);
        assertEquals(2, none.dtRet.Columns().size());
        pmMap map = odbc.my_odbc_find("SELECT NAME FROM T_ODBC WHERE ID=1", true);
        assertEquals(1, map.nRet);
        assertEquals("A", map.htRet.get("NAME"));
        assertEquals(0, odbc.my_odbc_find("SELECT NAME FROM T_ODBC WHERE ID=9", true).nRet);
        odbc.my_odbc_do("DROP TABLE IF EXISTS t_lower");
        odbc.my_odbc_do("CREATE TABLE t_lower (ID INT, NAME VARCHAR(9))");
        odbc.my_odbc_do("INSERT INTO t_lower VALUES (1,'a'),(2,'b'),(3,'c')");
        // TOP and LEN are not MySQL syntax, yet the query is expected to run with lowercase
        // keywords and return 2 of the 3 rows.
        assertEquals(2, odbc.my_odbc_find("select top 2 ID from t_lower where len(NAME)=1", 0).dtRet.getCount());
    }

    @Test
    void emptyFilterDoesNotHideLaterResults() {
        assertEquals(1, odbc.my_odbc_find("T_ODBC", "ID=1"));
        // With "EMPTY" as the filter, find reports both rows but leaves the current-row map empty.
        assertEquals(2, odbc.my_odbc_find("T_ODBC", "EMPTY"));
        assertTrue(odbc.my_odbc_result().isEmpty());
        // A later SELECT still loads row B, and nextrows reports no further rows.
        assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ODBC WHERE ID=2"));
        assertEquals("B", odbc.my_odbc_result("NAME"));
        assertEquals(0, odbc.my_odbc_nextrows(1));
    }

    @Test
    void updatesInEachForm() {
        odbc.my_odbc_set_new();
        odbc.my_odbc_set("NAME", "A1");
        assertEquals(1, odbc.my_odbc_update("T_ODBC", "ID=1"));
        assertEquals(1, odbc.my_odbc_update("T_ODBC", "AMOUNT=9,NAME='B1'", "ID=2"));
        HashMap<String, Object> ht = new HashMap<String, Object>();
        ht.put("NAME", "A2");
        assertEquals(1, odbc.my_odbc_update("T_ODBC", ht, "ID=1"));
        odbc.my_odbc_set_new();
        // Stages a null AMOUNT. The checks below expect row 2's AMOUNT to read back as "0.00".
        odbc.my_odbc_set("AMOUNT", (String) null);
        assertEquals(1, odbc.my_odbc_update("T_ODBC", "ID=2"));
        ht.put("AMOUNT", null);
        assertEquals(1, odbc.my_odbc_update("T_ODBC", ht, "ID=1"));
        // No row 3 exists, yet the update returns 1 and the table then holds a row 3 named C.
        assertEquals(1, odbc.my_odbc_update("T_ODBC", oneRow(3, "NAME", "C"), "ID=3"));

        DataTable all = odbc.my_odbc_find("SELECT * FROM T_ODBC ORDER BY ID", 0).dtRet;
        assertEquals(3, all.getCount());
        assertEquals("A2", all.getValue(0, "NAME"));
        assertEquals("B1", all.getValue(1, "NAME"));
        assertEquals("0.00", all.getValue(1, "AMOUNT"));
        assertEquals("C", all.getValue(2, "NAME"));
        // LEN also works in an update filter.
        assertEquals(1, odbc.my_odbc_update("T_ODBC", oneRow(3, "NAME", "C2"), "LEN(NAME)=1 AND ID=3"));
        assertEquals("C2", odbc.my_odbc_find("SELECT NAME FROM T_ODBC WHERE ID=3", true).htRet.get("NAME"));
    }

    @Test
    void deletesRunsStatementsProceduresAndTransactions() {
        assertEquals(1, odbc.my_odbc_delete("T_ODBC", "ID=2"));
        assertEquals(0, odbc.my_odbc_find("T_ODBC", "ID=2"));

        // Runs the list as one unit and returns 1. In the second list the duplicate key makes the
        // commit return -1, and row 11 is absent afterwards.
        assertEquals(1, odbc.my_odbc_commit(new ArrayList<String>(Arrays.asList(
                "INSERT INTO T_ODBC (ID,NAME) VALUES (10,'X')", "UPDATE T_ODBC SET NAME='Y' WHERE ID=10"))));
        assertEquals(1, odbc.my_odbc_find("T_ODBC", "NAME='Y'"));
        assertEquals(-1, odbc.my_odbc_commit(new ArrayList<String>(Arrays.asList(
                "INSERT INTO T_ODBC (ID,NAME) VALUES (11,'Z')", "INSERT INTO T_ODBC (ID,NAME) VALUES (11,'Z')"))));
        assertEquals(0, odbc.my_odbc_find("T_ODBC", "ID=11"));

        odbc.my_odbc_do("DROP PROCEDURE IF EXISTS P_ODBC");
        // The procedure is created through my_odbc_do and called by name with its arguments in
        // parentheses.
        assertEquals(1, odbc.my_odbc_do("CREATE PROCEDURE P_ODBC(IN N VARCHAR(20)) UPDATE T_ODBC SET NAME=N WHERE ID=1"));
        assertEquals(1, odbc.my_odbc_proc("P_ODBC('P')"));
        assertEquals(1, odbc.my_odbc_find("T_ODBC", "ID=1 AND NAME='P'"));
    }

    @Test
    void tableFacts() {
        assertEquals(3, odbc.my_odbc_get_fldcnt("T_ODBC"));
        // Field types come back as lowercase type names.
        assertEquals("decimal", odbc.my_odbc_get_fldtype("T_ODBC", "AMOUNT"));
        assertTrue(odbc.my_odbc_findTable("T_ODBC"));
        assertFalse(odbc.my_odbc_findTable("T_NONE"));
        assertTrue(odbc.my_odbc_get_table_list("BACKEND_TEST").contains("T_ODBC"));
        // Splits the default-shaped URL into host:port, database, user and password for the
        // four-argument constructor, for example localhost:3306 and BACKEND_TEST.
        String url = CONN.substring(CONN.indexOf("//") + 2);
        my_odbc_mys byParts = new my_odbc_mys(url.substring(0, url.indexOf('/')), url.substring(url.indexOf('/') + 1, url.indexOf('?')),
                Functions.Substring(CONN, "username=", ";"), Functions.Substring(CONN, "password=", ";"));
        assertTrue(byParts.my_odbc_findTable("T_ODBC"));
        // The names TABLES and EVENTS are expected not to count as tables of this connection.
        assertFalse(byParts.my_odbc_findTable("TABLES"));
        DataTable info = odbc.my_odbc_get_table_info("T_ODBC");
        assertEquals(3, info.getCount());
        assertEquals(0, odbc.my_odbc_get_table_info("EVENTS").getCount());
        // A wrong password yields an empty table list instead of an exception.
        my_odbc denied = new my_odbc(CONN.replaceAll("password=[^;]*", "password=wrong"));
        assertTrue(denied.my_odbc_get_table_list("BACKEND_TEST").isEmpty());
        odbc.my_odbc_disconnect();
    }

    @Test
    void badStatementsReportAndReturnFailure() {
        // Dropping a missing table returns -2, and the other failing calls return -1.
        assertEquals(-2, odbc.my_odbc_do("DROP TABLE T_NONE"));
        assertEquals(-1, odbc.my_odbc_find("SELECT * FROM T_NONE"));
        assertEquals(-1, odbc.my_odbc_find("SELECT * FROM T_NONE", 0).nRet);
        assertEquals(-1, odbc.my_odbc_find("T_NONE", "ID=1", 0).nRet);
        assertEquals(-1, odbc.my_odbc_update("T_ODBC", oneRow(1, "AMOUNT", "abc"), "ID=1"));
        assertEquals(-1, odbc.my_odbc_update("T_ODBC", "NONE=1", "ID=1"));
        assertEquals(-1, odbc.my_odbc_proc("P_NONE"));
    }
}
