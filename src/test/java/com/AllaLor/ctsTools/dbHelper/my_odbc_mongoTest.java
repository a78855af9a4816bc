/*
 * Tests my_odbc's MongoDB backend. It accepts SQL-like select, insert, update and delete text and
 * field maps, and returns the same counts and result objects as the SQL backends. One server is
 * started for the whole class. Each test rebuilds three orders: ANDY 5, BOB 7 and BOB 9.
 * Quantities are stored as strings, so comparisons such as QTY>'8' are text comparisons. The last
 * test uploads files to the file store and downloads them through a mock HTTP response.
 */
package com.AllaLor.ctsTools.dbHelper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.web.filter.HttpContext;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.HashMap;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs against mongo-java-server, an in-memory MongoDB on a free loopback port.
 */
class my_odbc_mongoTest
{
	/**
	 * Shared by every test and stopped in stopServer.
	 */
	private static MongoServer server;
	private static String conn;
	private my_odbc odbc;

	@BeforeAll
	static void startServer() {
		server = new MongoServer(new MemoryBackend());
		// bind() with no arguments picks the port. The empty user and password plus the "Mongo
		// Server" entry are what make my_odbc choose the mongo backend.
		conn = "User Id=;Password=;Database=DB;Mongo Server=localhost:" + server.bind().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.shutdownNow();
	}

	@BeforeEach
	void fill() {
		odbc = new my_odbc(conn);
		assertEquals(DbaseType.mongo, odbc.DB_Type);
		// The server lives for the whole class, so this delete clears orders left by earlier tests
		// before the three inserts.
		odbc.my_odbc_delete("T_ORDER", "ORDER_NO<>''");
		// Three insert forms: fields staged with set calls, a column/value clause, and a HashMap.
		odbc.my_odbc_set_new();
		odbc.my_odbc_set("ORDER_NO", "1");
		odbc.my_odbc_set("BRAND", "ANDY");
		odbc.my_odbc_set("QTY", "5");
		assertEquals(1, odbc.my_odbc_addnew("T_ORDER"));
		assertEquals(1, odbc.my_odbc_addnew("T_ORDER", "(ORDER_NO, BRAND, QTY) VALUES ('2', 'BOB', '7')"));
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("ORDER_NO", "3");
		ht.put("BRAND", "BOB");
		ht.put("QTY", "9");
		assertEquals(1, odbc.my_odbc_addnew("T_ORDER", ht));
	}

	@Test
	void findsBySelectAndFilter() {
		// Two BOB orders match, but find returns 1 and loads the first in descending order, order
		// 3. nextrows then steps to order 2 and returns 0 once none remain.
		assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE BRAND='BOB' ORDER BY ORDER_NO DESC"));
		assertEquals("3", odbc.my_odbc_result("ORDER_NO"));
		// QTY is stored as the string "9" and read back as an int; 0 is the default.
		assertEquals(9, odbc.my_odbc_result("QTY", 0));
		assertEquals(1, odbc.my_odbc_nextrows(1));
		assertEquals("2", odbc.my_odbc_result().get("ORDER_NO"));
		assertEquals(0, odbc.my_odbc_nextrows(1));

		assertEquals(1, odbc.my_odbc_find("T_ORDER", "BRAND='ANDY'"));
		assertEquals("1", odbc.my_odbc_result("ORDER_NO"));
		// The int overload returns a pmList with every match. The unquoted 1 still excludes order
		// "1", which leaves 2 rows.
		assertEquals(2, odbc.my_odbc_find("T_ORDER", "ORDER_NO<>1", 0).dtRet.getCount());
		// The select list keeps only the 2 named columns. Order 1 matches the first condition and
		// order 3 matches QTY>'8'.
		DataTable two = odbc.my_odbc_find("SELECT ORDER_NO, QTY FROM T_ORDER WHERE ORDER_NO='1' OR QTY>'8'", 0).dtRet;
		assertEquals(2, two.getCount());
		assertEquals(2, two.Columns().size());
		assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE ORDER_NO>'1' AND BRAND='BOB' AND QTY<'9'", 0).dtRet.getCount());
		// DISTINCT collapses the three orders to the brands ANDY and BOB.
		DataTable distinct = odbc.my_odbc_find("SELECT DISTINCT BRAND FROM T_ORDER WHERE ORDER_NO<>'0'", 0).dtRet;
		assertEquals(2, distinct.getCount());
		// The boolean overload returns the first row as a map in htRet, and nRet is 0 when nothing
		// matches.
		assertEquals("ANDY", odbc.my_odbc_find("SELECT BRAND FROM T_ORDER WHERE ORDER_NO='1'", true).htRet.get("BRAND"));
		assertEquals(0, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE ORDER_NO='9'", true).nRet);
		assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE BRAND='BOB' and QTY>'8'", 0).dtRet.getCount());
		assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE BRAND='ANDY' or BRAND='ORLANDO'", 0).dtRet.getCount());
		assertEquals(2, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE (ORDER_NO='1') or (QTY>'8')", 0).dtRet.getCount());
		// Adds order "0" with QTY "1.5". Sorting ascending puts it first, and reading QTY as a
		// long gives 1.
		assertEquals(1, odbc.my_odbc_addnew("T_ORDER", "(ORDER_NO, BRAND, QTY) VALUES ('0', 'EMU', '1.5')"));
		assertEquals("0", odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE BRAND<>'X' ORDER BY ORDER_NO", 0).dtRet.getValue(0, "ORDER_NO"));
		assertEquals(1, odbc.my_odbc_find("T_ORDER", "BRAND='EMU'"));
		assertEquals(1L, odbc.my_odbc_result("QTY", 0L));
	}

	@Test
	void updatesAndDeletes() {
		// Accepts SQL-style assignments; the unquoted 6 reads back as "6".
		assertEquals(1, odbc.my_odbc_update("T_ORDER", "QTY=6, BRAND='CAT'", "ORDER_NO=1"));
		assertEquals(1, odbc.my_odbc_find("T_ORDER", "BRAND='CAT'"));
		assertEquals("6", odbc.my_odbc_result("QTY"));
		odbc.my_odbc_set_new();
		odbc.my_odbc_set("QTY", "8");
		assertEquals(1, odbc.my_odbc_update("T_ORDER", "ORDER_NO='2'"));
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("BRAND", "DOG");
		assertEquals(1, odbc.my_odbc_update("T_ORDER", ht, "ORDER_NO='3'"));
		assertEquals(1, odbc.my_odbc_find("T_ORDER", "QTY='8' AND BRAND='BOB'"));
		assertEquals(1, odbc.my_odbc_find("T_ORDER", "BRAND='DOG'"));

		// DOG is order 3 and CAT is order 1, so the OR deletes 2 rows and leaves order 2.
		assertEquals(2, odbc.my_odbc_delete("T_ORDER", "BRAND='DOG' OR BRAND='CAT'"));
		assertEquals(1, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE 1=1", 0).dtRet.getCount());
		// A separate my_odbc_mongo instance empties the collection without needing a filter.
		new my_odbc_mongo(conn).my_odbc_delete_all("T_ORDER");
		assertEquals(0, odbc.my_odbc_find("SELECT * FROM T_ORDER WHERE 1=1", 0).dtRet.getCount());
	}

	@Test
	void writesDataTablesAndListsCollections() {
		DataTable dt = new DataTable();
		dt.addColumn("ORDER_NO", Types.VARCHAR);
		dt.addColumn("BRAND", Types.VARCHAR);
		for (String no : new String[] { "4", "5" }) {
			DataRow row = dt.newRow();
			row.setValue("ORDER_NO", no);
			row.setValue("BRAND", "EMU");
			dt.addRow(row);
		}
		// Returns the number of DataTable rows inserted.
		assertEquals(2, odbc.my_odbc_addnew("T_ORDER", dt));
		assertEquals(2, odbc.my_odbc_find("T_ORDER", "BRAND='EMU'", 0).dtRet.getCount());
		DataTable change = new DataTable();
		change.addColumn("QTY", Types.VARCHAR);
		DataRow row = change.newRow();
		row.setValue("QTY", "1");
		change.addRow(row);
		// The single row of change supplies the values written to orders matching the filter.
		assertEquals(1, odbc.my_odbc_update("T_ORDER", change, "ORDER_NO='4'"));
		assertEquals(1, odbc.my_odbc_find("T_ORDER", "QTY='1' AND ORDER_NO='4'"));

		assertTrue(odbc.my_odbc_findTable("T_ORDER"));
		assertFalse(odbc.my_odbc_findTable("T_NONE"));
		// Lists the collections of database DB, which includes T_ORDER.
		assertTrue(odbc.my_odbc_get_table_list("DB").contains("T_ORDER"));
	}

	@Test
	void fileStoreGivesBackTheSameBytes(@TempDir Path dir) throws Exception {
		my_odbc_mongo mongo = new my_odbc_mongo(conn);
		byte[] small = new byte[256];
		for (int i = 0; i < small.length; i++) {
			small[i] = (byte) i;
		}
		Path file = dir.resolve("small.bin");
		Files.write(file, small);
		assertEquals(1, mongo.upload_file("F1", file.toString(), "MEMO=m;"));
		byte[] big = new byte[13000000];
		new Random(1).nextBytes(big);
		assertEquals(1, mongo.upload_file("F2", new ByteArrayInputStream(big), "FILENAME=big.bin;"));

		for (Object[] c : new Object[][] { { "F1", small, "small.bin" }, { "F2", big, "big.bin" } }) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			int[] result = new int[1];
			new HttpContext().doFilter(new MockHttpServletRequest(), response,
					(req, resp) -> result[0] = mongo.download_file((String) c[0], ""));
			assertEquals(1, result[0]);
			assertArrayEquals((byte[]) c[1], response.getContentAsByteArray());
			assertTrue(response.getHeader("content-disposition").endsWith((String) c[2]));
		}
		mongo.my_odbc_disconnect();
	}
}
