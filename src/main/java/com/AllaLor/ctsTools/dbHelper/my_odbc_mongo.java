/*
 * Adapts the Imy_odbc database interface to MongoDB by parsing SQL-like text into driver filters,
 * projections, sorts and limits, running them on a collection, and copying the documents into a
 * DataTable. The string find overloads build SQL text and pass it to the pmList overload, which
 * uses parseSql and parseFilter and then calls the Bson overload that does the actual query. The
 * int-returning finds store their table in resultTable and reset resultRowIndex; the
 * my_odbc_result overloads and my_odbc_nextrows then read that table as a row cursor. Inserts,
 * updates and deletes turn column lists, maps or DataTable rows into Documents or filters. Files
 * go into CRM_FILE_INFO, either inline as Base64 or in a GridFS bucket.
 */
package com.AllaLor.ctsTools.dbHelper;

import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.DateTime.DateTime;
import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myFile;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.ctsTools.myUtility.pmMap;
import com.AllaLor.ctsTools.myUtility.pmRet;
import com.AllaLor.web.filter.HttpContext;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoSocketOpenException;
import com.mongodb.client.DistinctIterable;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.GridFSDownloadStream;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.result.DeleteResult;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

/**
 * Imy_odbc 的 MongoDB 實作部分
 * 
 */
public class my_odbc_mongo extends my_odbc_base implements Imy_odbc {

	/**
	 * Default server URL used when no connection string is given; the connString constructor
	 * always replaces it.
	 */
	private String mongoUrl = "mongodb://127.0.0.1:27017";

	/**
	 * Database that every operation opens, except my_odbc_get_table_list when it is given a
	 * non-empty name.
	 */
	private String databaseName = "CALLTHINK_CRM";

	/**
	 * Created only by the connString constructor, so an instance built with no arguments has no
	 * client until one is assigned elsewhere.
	 */
	private MongoClient mongoClient = null;

	/**
	 * Both fields are overwritten at the start of each database operation, so they only reflect
	 * the most recent call.
	 */
	private MongoDatabase database = null;
	private MongoCollection<Document> collection = null;

	/**
	 * Set by the int-returning my_odbc_find overloads, and only when they return 1; the
	 * my_odbc_result overloads and my_odbc_nextrows read it.
	 */
	private DataTable resultTable = null;
	/**
	 * Zero-based row cursor into resultTable. The int finds reset it to 0 and my_odbc_nextrows
	 * moves it forward.
	 */
	private int resultRowIndex = 0;

	public my_odbc_mongo() {
	}

	/**
	 * 
	 * @param connString 連線字串(User Id, Password, Database, Mongo Server)
	 */
	public my_odbc_mongo(String connString) {
		try {
			String strUser = Functions.Substring(connString, "User Id", 1);
			String strPwd = Functions.Substring(connString, "Password", 1);
			databaseName = Functions.Substring(connString, "Database", 1);

			// mongodb://{ip:port}
			this.mongoUrl = "mongodb://" + Functions.Substring(connString, "Mongo Server", 1);
			if (strUser.length() > 0 && strPwd.length() > 0) {
				this.mongoUrl = "mongodb://" + strUser + ":" + strPwd + "@"
						+ Functions.Substring(connString, "Mongo Server", 1);
			}
			this.mongoClient = new MongoClient(new MongoClientURI(mongoUrl));
		} catch (MongoSocketOpenException e) {
			// Errors are reported through OnmyOdbcErrOccured rather than thrown, so on failure the
			// object is still built and mongoClient stays null.
			OnmyOdbcErrOccured(String.format("my_odbc_mys(%s)", connString), e.getMessage(), e);
		} catch (Exception e) {
			OnmyOdbcErrOccured(String.format("my_odbc_mys(%s)", connString), e.getMessage(), e);
		}
	}

	@Override
	public void my_odbc_disconnect() {
		// Closes the client without clearing the reference, so later operations on this instance
		// go through the closed client and report errors in their own catch blocks.
		try {
			if (mongoClient != null) {
				mongoClient.close();
			}
			// 關閉連線
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_disconnect()"), myException.Message(e), e);
		}
	}

	// ---------------------------------------------------------------------------------------------------

	/**
	 * 依查詢語法從table取出資料
	 * 
	 * @param strSql SQL語法
	 * @return 0:無資料 1:有資料; -1:失敗
	 */
	@Override
	public int my_odbc_find(String strSql) {
		// Resets the cursor before delegating to the pmList overload. resultTable is replaced only
		// when that overload returns 1.
		this.resultRowIndex = 0;

		int result = -1;
		pmList res = my_odbc_find(strSql, 0);
		result = res.nRet;

		if (result == 1) {
			// 如果有資料
			this.resultTable = res.dtRet;
		}

		return result;

	}

	/**
	 * 依table名稱及條件取出資料
	 * 
	 * @param strTable  指定TABLE名稱
	 * @param strFilter 查詢條件
	 * @return 0:無資料 1:有資料; -1:失敗
	 */
	@Override
	public int my_odbc_find(String strTable, String strFilter) {
		// Same as the SQL form, except the SQL text is built from a table name and a filter by the
		// three-argument overload.
		this.resultRowIndex = 0;

		int result = -1;
		pmList res = my_odbc_find(strTable, strFilter, 0);
		result = res.nRet;

		if (result == 1) {
			// 如果有資料
			this.resultTable = res.dtRet;
		}
		return result;
	}

	/**
	 * 依查詢語法從table取出資料
	 * 
	 * @param strSql SQL語法(Select,From,Where,OrderBy)
	 * @return 0:無資料 1:有資料; -1:失敗
	 */
	@Override
	public pmList my_odbc_find(String strSql, int nNoop) {
		// Text shorter than 5 characters returns -1 with an empty table and never reaches the
		// database.
		DataTable dtRet = new DataTable();
		pmList pm = new pmList(-1, dtRet);
		if (strSql == null || strSql.length() < 5) {
			return pm;
		}

		int result = -1;
		try {
			String strTable = GetTableName_fromSQL(strSql);

			String strCmd = "Find";
			// 判断是否含有DISTINCT 语句
			if (strSql.toUpperCase().indexOf("DISTINCT") > 0) {
				strCmd = "Distinct";
			}

			// parseSql returns its parts under integer keys: 1 projection, 2 filter, 3 sort, 4 row
			// limit (-1 when there is no TOP).
			pmMap sqlParts = parseSql(strSql);
			Bson projection = (Bson) sqlParts.htRet.get(1);
			pmList res = my_odbc_find(strTable, (Bson) sqlParts.htRet.get(2), projection, (Bson) sqlParts.htRet.get(3),
					(Integer) sqlParts.htRet.get(4), strCmd);
			result = res.nRet;

			if (result == 1) {
				dtRet = res.dtRet;
			}
			// The table is named even when the query failed or returned nothing.
			dtRet.setTableName(strTable);

			// Two cases reach this line with an empty table. The Bson overload may return 1 with
			// only header columns, or it may have returned -1 after catching its own error and
			// left dtRet empty. Both are reported as 0; -1 comes back only when parsing here
			// throws.
			if (dtRet.getCount() == 0) {
				result = 0;
			}

		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_find({0},out DataTable dtRet)", strSql), myException.Message(e), e);
			result = -1;
		}
		pm.nRet = result;
		pm.dtRet = dtRet;
		return pm;
	}

	/**
	 * 依查詢語法從table取出資料
	 * 
	 * @param strTable  指定TABLE名稱
	 * @param strFilter 查詢和資料處理的條件
	 * @param nNoop     保留字
	 * @return 0:無資料 1:有資料; -1:失敗
	 */
	@Override
	public pmList my_odbc_find(String strTable, String strFilter, int nNoop) {
		String strSql;
		// Any filter containing EMPTY in any case, even inside a value, takes this branch.
		// parseCondition turns WHERE 1>1 into Filters.gt("1","1"), which matches nothing, so the
		// Bson overload returns column headers only.
		if (strFilter.toUpperCase().indexOf("EMPTY") >= 0) {
			// 只取欄位, 不取資料
			strSql = "SELECT * FROM " + strTable + " WHERE 1>1";
		} else {
			strSql = "SELECT * FROM " + strTable;
			// When strTable already holds a SELECT statement, it becomes the whole SQL, and the
			// filter is still appended after it.
			if (strTable.toUpperCase().indexOf("SELECT ") >= 0) {
				// strTable 本身即為 SQL 語法
				strSql = strTable;
				GetTableName_fromSQL(strSql);
			}

			// A filter that starts with ORDER BY is appended as is; anything else (ORDER_NO='1' too)
			// becomes a WHERE clause. For example, "ORDER BY a DESC" gives
			// "SELECT * FROM t ORDER BY a DESC".
			if (Regex.IsMatch(strFilter, "^\\s*ORDER\\s+BY\\s", Regex.RegexOptions.IgnoreCase)) {
				strSql = strSql + " " + strFilter;
			} else if (strFilter.length() > 0) {
				strSql = strSql + " WHERE " + strFilter;
			}
		}

		return my_odbc_find(strSql, nNoop);
	}

	/**
	 * 依查詢語法取出第 0 筆資料
	 * 
	 * @param strSql SQL語法
	 * @return 0:無資料 1:有資料; -1:失敗
	 */
	@Override
	public pmMap my_odbc_find(String strSql, boolean nNoop) {
		// Runs the same parse-and-query path as the pmList overload, but returns only row 0 as a
		// column-to-value map.
		HashMap ht_ret = new HashMap();
		pmMap pret = new pmMap(-1, ht_ret);
		if (strSql == null || strSql.length() < 5) {
			return pret;
		}

		int nRet = -1;
		String strTable = "";
		try {

			strTable = GetTableName_fromSQL(strSql);

			String strCmd = "Find";
			// 判断是否含有DISTINCT 语句
			if (strSql.toUpperCase().indexOf("DISTINCT") > 0) {
				strCmd = "Distinct";
			}

			pmMap sqlParts = parseSql(strSql);
			Bson projection = (Bson) sqlParts.htRet.get(1);
			pmList pm = my_odbc_find(strTable, (Bson) sqlParts.htRet.get(2), projection, (Bson) sqlParts.htRet.get(3),
					(Integer) sqlParts.htRet.get(4), strCmd);
			nRet = pm.nRet;

			if (nRet == 1) {
				// 把第 0 筆資料為 htRet
				ht_ret = Functions.dt_GetHashTable(pm.dtRet, 0);
			}

			// An empty map gives 0 in every case, including a -1 from the Bson overload, which
			// catches its own errors; only an exception here yields -1.
			if (ht_ret.size() == 0) {
				nRet = 0;
			}

		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_find({0},out HashMap htRet)", strSql), myException.Message(e), e);
			nRet = -1;
		}
		pret.nRet = nRet;
		pret.htRet = ht_ret;
		return pret;

	}

	/**
	 * Runs a DISTINCT or a find on strTable. Documents become rows and their keys become VARCHAR
	 * columns, while the values keep the Java types the driver decodes. Result: 1 when the query
	 * ran (even with no rows), 0 when there is no filter, -1 on an exception.
	 */
	public pmList my_odbc_find(String strTable, Bson iQuery, Bson fields, Bson iSort,
			int nLimit, String strCmd) {
		DataTable dtRet = new DataTable();
		int result = -1;

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);

			if (myString.Compare(strCmd, "DISTINCT", true) == 0) {
				// 包含DISTINCT语句
				String fieldName = ((Document) fields).keySet().iterator().next();
				DistinctIterable<String> distTitleList = collection.distinct(fieldName, iQuery, String.class); // 去除重复数据

				if (distTitleList == null) {
					return new pmList(0, dtRet);
				}

				dtRet.addColumn(fieldName, Types.VARCHAR);

				for (Iterator iterator2 = distTitleList.iterator(); iterator2.hasNext();) {
					String key = (String) iterator2.next();

					DataRow dr = dtRet.newRow();

					dr.setValue(fieldName, key);

					dtRet.addRow(dr); // 加入結果
				}

				result = 1;
			} else {
				boolean bNoData = false;
				FindIterable cursor = null;
				// Negative limits, such as parseSql's -1 for no TOP, become 0, which the limit
				// step below skips, so every match is returned.
				if (nLimit < 0) {
					nLimit = 0;
				}

				if (fields == null) {
					fields = new Document().append("_id", 0);
				}

				// A null filter, for example from a WHERE clause parseFilter could not read,
				// leaves cursor null and gives result 0 with no columns.
				if (iQuery == null) {
					// 无条件，不查询资料
					bNoData = true;
				} else {

					// parseCondition turns 1=1 into Filters.eq("1","1"), whose text form is
					// exactly this string. That filter is therefore run as an unfiltered find over
					// the whole collection.
					if (iQuery.toString().equals("Filter{fieldName='1', value=1}")) {
						cursor = collection.find();
					} else {
						cursor = collection.find(iQuery);
					}

				}

				if (cursor != null) {
					// Iterating here runs the query once just to test for emptiness; the loop
					// below runs it again after projection, sort and limit are applied.
					if (cursor.iterator().hasNext() == false) {
						bNoData = true;
					}

					// With no match, one arbitrary document of the collection (any _id other than
					// "") is read only to learn column names. The bNoData check below keeps it out
					// of the rows. An empty collection gives neither columns nor rows, yet result
					// is still 1.
					if (bNoData == true) {
						// 無資料時, 只取一笔以建立欄位
						Bson filter = Filters.ne("_id", "");
						cursor = collection.find(filter);
						nLimit = 1;
					}

					if (fields != null) {
						cursor = cursor.projection(fields);
					}

					if (iSort != null) {
						cursor = cursor.sort(iSort);
					}

					if (nLimit > 0) {
						cursor = cursor.limit(nLimit);
					}

					int i = 0;
					for (Iterator iterator = cursor.iterator(); iterator.hasNext();) {
						Document dbObject = (Document) iterator.next();

						// Columns come from the first document only. Later documents are written
						// with their own keys, which may differ from those columns.
						if (i == 0) {
							// 取 HEADER
							for (Iterator iterator2 = dbObject.entrySet().iterator(); iterator2.hasNext();) {
								Map.Entry entry = (Map.Entry) iterator2.next();
								dtRet.addColumn((String) entry.getKey(), Types.VARCHAR);
							}
						}

						if (bNoData == false) {
							DataRow dr = dtRet.newRow();
							for (Iterator iterator2 = dbObject.entrySet().iterator(); iterator2.hasNext();) {
								Map.Entry entry = (Map.Entry) iterator2.next();
								dr.setValue((String) entry.getKey(), entry.getValue());
							}

							dtRet.addRow(dr);
						}

						i += 1;
					}
					// Set to 1 even when no rows were added; callers such as the pmList overload
					// turn that case into 0 by counting rows.
					result = 1;

				} else {
					result = 0;
				}
			}
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_find({0},out strJson)", strTable), myException.Message(e), e);
			result = -1;
		}

		return new pmList(result, dtRet);
	}

	public pmRet<Integer, String> my_odbc_find_redis(String strTable, String strOption) {
		String result = "";
		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);
			String strCmd = Functions.Substring(strOption, "CMD", 1);
			String strExpBy = Functions.Substring(strOption, "FIELD", 1);

		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_find({0},out strJson)", strTable), myException.Message(e), e);
		}

		return new pmRet<Integer, String>(-1, result);
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * 新增資料, 每行一筆.
	 * 
	 * @param strTables
	 * @param dtNew 要新增的資料
	 * @return 成功的筆數, -1:dtNew 為 null
	 */
	@Override
	public int my_odbc_addnew(String strTables, DataTable dtNew) {
		// Inserts each row as its own document through the Map overload and returns how many
		// returned 1. A failed row does not stop the loop, and nothing is rolled back.
		if (dtNew == null) {
			return -1;
		}

		if (dtNew.getCount() <= 0) {
			// 無資料
			return 0;
		}

		int result = 0;
		for (int i = 0; i < dtNew.getCount(); i++) {
			if (my_odbc_addnew(strTables, (Map<String, Object>) Functions.dt_GetHashTable(dtNew, i)) == 1) {
				result += 1;
			}
		}
		return result;
	}

	/**
	 * 新增一筆資料.
	 * 
	 * @param strTables 要新增的table名稱
	 * @return 1:成功 0:無資料 -1:失敗
	 */
	@Override
	public int my_odbc_addnew(String strTables) {
		// Inserts the field values collected in the inherited dyField_value.
		return my_odbc_addnew(strTables, this.dyField_value);
	}

	/**
	 * 新增一筆资料, 自由设定新增资料
	 * 
	 * @param strTables    要新增的table名稱
	 * @param column_value 要写入的栏位及值, 如 (a,b,c) VALUES ('aa','bb','cc')
	 * @return 1:成功 -1:失敗
	 */
	@Override
	public int my_odbc_addnew(String strTables, String column_value) {
		// An empty column_value falls back to inserting the inherited dyField_value.
		if (column_value.equals("")) {
			return this.my_odbc_addnew(strTables);
		}

		int result = -1;
		// @column_value 包含 需要輸入的 欄位資訊,
		// 透過解析, 取得欄位名稱, 及對應值
		Map htCol_Value = new HashMap();

		// For (a,b,c) VALUES ('aa','bb','cc'), the parentheses are trimmed, giving a,b,c and
		// 'aa','bb','cc'. These pair up as a=aa, b=bb, c=cc, and every value is stored as a
		// String.
		String strColumn = myString.TrimEnd(myString.TrimStart(Functions.Substring(column_value, "", "VALUES").trim(),
				"("), ")");
		String strValues = myString.TrimEnd(myString.TrimStart(Functions.Substring(column_value, "VALUES", "").trim(),
				"("), ")");

		String[] arrColumn = strColumn.split("[,]");
		String[] arrValues = strValues.split("[,]");

		// Values are split on every comma, so a value that contains a comma changes the count. A
		// count mismatch returns -1 without inserting.
		if (arrColumn.length == arrValues.length) {

			// 建立 <欄位>=<值> 格式;
			for (int index = 0; index < arrColumn.length; index++) {
				htCol_Value.put(arrColumn[index].trim(), unquote(arrValues[index]));
			}

			// 執行新增工作
			result = my_odbc_addnew(strTables, htCol_Value);
		}

		return result;
	}

	/**
	 * 新增一筆資料.
	 * 
	 * @param strTable 要新增的table名稱
	 * @param htNew    HashTable(key,value);
	 * @return 1:成功 0:無資料 -1:失敗
	 */
	@Override
	public int my_odbc_addnew(String strTable, HashMap htNew) {

		// An empty map returns 0. Otherwise keys are turned into Strings so the Document-building
		// overload can take the data.
		if (htNew.size() <= 0) {
			// 無資料
			return 0;
		}

		Map<String, Object> dyName_Data = new HashMap<String, Object>(); // 字段名： 值

		for (Object htKey : htNew.keySet()) {
			String key = htKey.toString();
			dyName_Data.put(key, htNew.get(key));
		}

		return my_odbc_addnew(strTable, dyName_Data);
	}

	/**
	 * Inserts one document built from the map; the driver adds _id when the map has none. Returns
	 * 1 on success, 0 for an empty map, -1 on an exception.
	 */
	public int my_odbc_addnew(String strTable, Map<String, Object> dyName_Data) {
		int result = -1;

		if (dyName_Data.size() <= 0) {
			return 0;
		}

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);

			// A local Document, separate from the inherited dyField_value field of the same name.
			Document dyField_value = new Document();
			dyField_value.putAll(dyName_Data);

			collection.insertOne(dyField_value);

			result = 1;
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_mongo_addnew({0},{1})", this.database, strTable), myException.Message(e), e);
		}

		return result;
	}

	// -----------------------------------------------------------------------------------------------------

	/**
	 * 根据条件 更新一笔资料, 使用全域参数写入资料.
	 * 
	 * @param strTables 要修改的table
	 * @param strFilter 修改的条件, 如 seqno>100
	 * @return 1:成功 -1:失敗
	 */
	@Override
	public int my_odbc_update(String strTables, String strFilter) {
		// 使用全域参数修改资料
		return this.update_mongo(strTables, this.dyField_value, strFilter);
	}

	/**
	 * 根据条件 更新一笔资料.
	 * 
	 * @param strTables       要修改的table名稱
	 * @param strUpdate_value 更新資料, 如 a=1,b=2
	 * @param strFilter       修改的条件
	 * @return 1:成功 <= 0:失敗
	 */
	@Override
	public int my_odbc_update(String strTables, String strUpdate_value, String strFilter) {
		int result = -1;

		try {
			// A blank filter shows a message box and returns -1 instead of updating.
			if (strFilter.trim().equals("")) {
				Functions.MsgBox("请输入条件", "Prompt:my_odbc_update()");
				return -1;
			}

			HashMap htNew = new HashMap();
			// For a=1,b='x' the pairs become a=1 and b=x. Any piece that does not split into
			// exactly two parts on '=' is skipped, for example c=d=e or a value holding a comma.
			String[] arrValues = strUpdate_value.split("[,]");
			if (arrValues.length > 0) {
				for (int i = 0; i < arrValues.length; i++) {
					String[] arrvalue = arrValues[i].split("[=]");
					if (arrvalue.length == 2) {
						htNew.put(arrvalue[0].trim(), unquote(arrvalue[1]));
					}
				}

				result = update_mongo(strTables, htNew, strFilter);

			}
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_update({0},{1},{2})", strTables, strUpdate_value, strFilter),
					myException.Message(e), e);
		}

		return result;

	}

	/**
	 * 依特定 filter 修正資料, 每行一次.
	 * 
	 * @param strTables
	 * @param dtNew     要更新的内容
	 * @param strFilter 要修改的条件
	 * @return 成功的筆數, -1:dtNew 為 null
	 */
	@Override
	public int my_odbc_update(String strTables, DataTable dtNew, String strFilter) {
		// Every row is sent with the same filter, and update_mongo changes only the first matching
		// document. All rows therefore land on that one document, and later rows overwrite the
		// fields written by earlier ones.
		if (dtNew == null) {
			return -1;
		}

		if (dtNew.getCount() <= 0) {
			// 無資料
			return 0;
		}

		int result = 0;
		for (int i = 0; i < dtNew.getCount(); i++) {
			if (my_odbc_update(strTables, (Map<String, Object>) Functions.dt_GetHashTable(dtNew, i), strFilter) == 1) {
				result += 1;
			}
		}
		return result;
	}

	/**
	 * 依特定 filter 更新一筆資料.
	 * 
	 * @param strTables 要修改的表名 
	 * @param htNew     要更新的内容, 此为 key=value;
	 * @param strFilter 要修改的条件
	 * @return 1:成功 0:無資料 -1:失敗
	 */
	@Override
	public int my_odbc_update(String strTables, HashMap htNew, String strFilter) {

		// An empty map returns 0; otherwise keys are turned into Strings for update_mongo.
		if (htNew.size() <= 0) {
			// 無資料
			return 0;
		}

		Map<String, Object> dyName_Data = new HashMap<String, Object>(); // 字段名： 值

		for (Object htKey : htNew.keySet()) {
			String key = htKey.toString();
			dyName_Data.put(key, htNew.get(key));
		}

		return update_mongo(strTables, dyName_Data, strFilter);
	}

	/**
	 * 依特定 filter 更新一筆資料.
	 * 
	 * @param strTables   要修改的表名
	 * @param dyName_Data 要更新的内容
	 * @param strFilter   要修改的条件
	 * @return 1:成功 -1:失敗
	 */
	public int my_odbc_update(String strTables, Map<String, Object> dyName_Data, String strFilter) {
		return update_mongo(strTables, dyName_Data, strFilter);
	}

	/**
	 * 以 $set 更新符合條件的第一筆資料
	 * 
	 * @param strTable
	 * @param dyName_Data
	 * @param strFilter
	 * @return 1:成功 -1:失敗
	 */
	private int update_mongo(String strTable, Map<String, Object> dyName_Data, String strFilter) {
		// An empty filter string, or one parseFilter cannot turn into a filter, returns -1 without
		// a database call. The UpdateResult is not checked, so 1 means the update was sent, not
		// that a document matched.
		int result = -1;

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);

			Bson filter = null;
			if (strFilter.length() > 0) {
				filter = parseFilter(strFilter);
				if (filter != null) {
					Document updateDocument = new Document();
					updateDocument.putAll(dyName_Data);
					updateDocument = new Document("$set", updateDocument);
					collection.updateOne(filter, updateDocument);

					result = 1;
				}

			}
		}

		catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_update({0},{1})", strTable, strFilter), myException.Message(e), e);

		}

		return result;

	}

	@Override
	public int my_odbc_delete(String strTable, String strFilter) {
		// Deletes every document matching the parsed filter and returns the number removed. An
		// empty or unparsable filter, zero deletions and an exception all return -1.
		Bson filter = null;
		int result = -1;
		DeleteResult rst = null;

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);

			if (strFilter.length() > 0) {
				filter = parseFilter(strFilter);
				if (filter != null) {
					rst = collection.deleteMany(filter);

					if (rst.getDeletedCount() > 0) {
						result = (int) rst.getDeletedCount();
					}
				}

			}
		}

		catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_delete({0},{1})", strTable, strFilter), myException.Message(e), e);
		}

		return result;
	}

	public int my_odbc_delete_all(String strTable) {
		Bson filter = null;

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);
			this.collection = this.database.getCollection(strTable);
			// An empty filter matches every document, so all of them are deleted. The return
			// value is always -1.
			filter = new Document();

			collection.deleteMany(filter);

		}

		catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_delete_all({0})", strTable), myException.Message(e), e);
		}

		return -1;
	}

	public int upload_file(String strFileNo, String strFullname, String strFileInfo) {
		int result = -1;
		InputStream input = null;

		try {
			// Without a file number, the file name from myFile.getFileName is used as the key.
			if (myString.IsNullOrEmpty(strFileNo)) {
				strFileNo = myFile.getFileName(strFullname);
			}

			input = new FileInputStream(strFullname);

			// The check is case-sensitive. A missing FILENAME entry is put first, as
			// FILENAME=<name>;, so the stream overload can read it.
			if (strFileInfo.indexOf("FILENAME") < 0) {
				strFileInfo = "FILENAME=" + myFile.getFileName(strFullname) + ";" + strFileInfo;
			}

			result = upload_file(strFileNo, input, strFileInfo);
			input.close();
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("upload_file({0},{1})", this.database, strFileNo), myException.Message(e), e);
		}

		return result;
	}

	public int upload_file(String strFileNo, InputStream bFileStream, String strFileInfo) {
		int result = -1;

		try {
			this.database = this.mongoClient.getDatabase(this.databaseName);

			Map<String, Object> dyName_Data = new HashMap<String, Object>(); // 字段名： 值

			// The CRM_FILE_INFO record keeps FILENO as the lookup key for getFileContent, plus the
			// name, GHID and MEMO taken from strFileInfo and an upload time stamp.
			dyName_Data.put("FILENO", strFileNo);
			dyName_Data.put("FILENAME", Functions.Substring(strFileInfo, "FILENAME", 1));
			dyName_Data.put("GHID", Functions.Substring(strFileInfo, "GHID", 1));
			dyName_Data.put("MEMO", Functions.Substring(strFileInfo, "MEMO", 1));
			dyName_Data.put("SDATE", DateTime.Now().ToString("yyyyMMdd HHmmss"));

			long len = bFileStream.available();
			// Content above 12000000 bytes (its Base64 text would pass 16000000) goes to the "fs"
			// GridFS bucket and FILEID keeps its hex id. Smaller content is stored in CONTENT with FILEID "", which getFileContent uses
			// to choose the source. The size comes from available(), so it reflects what the
			// stream reports as readable now.
			if (len > 12000000L) {
				// 把內容送到 GridFS 內
				String filename = Functions.Substring(strFileInfo, "FILENAME", 1);

				GridFSBucket gridFSFiles = GridFSBuckets.create(database, "fs");
				ObjectId fileId = gridFSFiles.uploadFromStream(filename, bFileStream);
				// The record keeps the GridFS ObjectId as hex text, and getFileContent rebuilds
				// the ObjectId from it.
				dyName_Data.put("FILEID", fileId.toHexString());
			} else {
				// 直接存在CONTENT欄位內
				byte[] bFiles = new byte[(int) len];
				bFileStream.read(bFiles, 0, (int) len);
				// 檔案內容以 Base64 存放
				String base64File = Base64.getEncoder().encodeToString(bFiles);

				dyName_Data.put("FILEID", "");
				dyName_Data.put("CONTENT", base64File);
			}

			// The record is saved through the Map overload, so the result is 1 on success and -1
			// on failure.
			result = my_odbc_addnew("CRM_FILE_INFO", dyName_Data);
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("upload_file({0},{1})", this.database, strFileNo), myException.Message(e), e);
		}

		return result;
	}

	public int download_file(String fileNo, String strOutputFilename) {
		int result = -1;
		pmMap pm = null;

		try {
			// When the record is missing or unreadable, the stream is null. The read below then
			// throws, and the catch leaves the result at -1.
			pm = getFileContent(fileNo);

			InputStream bFileStream = (InputStream) pm.htRet.get(1);
			String strFileInfo = (String) pm.htRet.get(2);

			// Without an output name, the FILENAME stored with the upload is used.
			if (myString.IsNullOrEmpty(strOutputFilename) == true) {
				strOutputFilename = Functions.Substring(strFileInfo, "FILENAME", 1);
			}

			int iFileSize = bFileStream.available();

			String strFilename = myFile.getFileName(strOutputFilename);
			String strExtension = myFile.getExtension(strOutputFilename);

			String strExFileName;
			// Firefox gets the name in double quotes; other browsers get it URL-encoded in the
			// content-disposition header.
			if (Functions.Browser_name().indexOf("firefox") >= 0) {
				// Firefox浏览器中的解决方法
				strExFileName = "\"" + strFilename + "\"";
			} else {
				strExFileName = Functions.strURL_Encode(strFilename);
			}

			HttpServletResponse Response = HttpContext.Response();

			Response.setHeader("content-disposition", "attachment;filename=" + strExFileName);
			// The pattern is not anchored, so any extension containing one of these names, such as
			// tiff, gets image/jpeg. Other extensions get no Content-Type from this code.
			if (Regex.IsMatch(strExtension, "gif|jpg|jpeg|png|bmp|tif") == true) {
				Response.setHeader("Content-Type", "image/jpeg");
			}

			OutputStream outputStream = Response.getOutputStream();
			byte buffer[] = new byte[1024];
			int readLen = 0;

			// Copies the file to the HTTP response in 1024-byte chunks until read returns 0 or -1.
			while ((readLen = bFileStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readLen);
			}
			outputStream.close();
			outputStream = null;

			result = 1;
		}

		catch (Exception e) {
			String strErrMsg = e.getMessage();
			int index = strErrMsg == null ? -1 : strErrMsg.indexOf("\\_App_Data");

			if (index > 0) {
				strErrMsg.substring(index);
			}
		}

		return result;
	}

	/**
	 * 從 CRM_FILE_INFO 取得檔案內容
	 *
	 * @param fileNo
	 * @return htRet(1):檔案內容 InputStream, htRet(2):檔案資訊
	 */
	private pmMap getFileContent(String fileNo) {
		// Looks up the first CRM_FILE_INFO document with FILENO equal to fileNo and loads its
		// whole content into memory. When no document is found or anything throws, it returns -1
		// with a null stream and an empty info string.
		int result = -1;
		HashMap htDat = new HashMap();

		ByteArrayInputStream bFileStream = null;
		String strFileInfo = "";

		try {

			this.database = this.mongoClient.getDatabase(this.databaseName);

			// 取得明細 Table 物件
			this.collection = this.database.getCollection("CRM_FILE_INFO");

			Bson query = Filters.eq("FILENO", fileNo);

			Document doc = collection.find(query).first();

			if (doc != null) {

				// Rebuilds the info string as FILENAME=..;GHID=..;MEMO=.., the same key=value form
				// that upload_file parses.
				strFileInfo = myString.Format("FILENAME={0};GHID={1};MEMO={2};", doc.getString("FILENAME"),
						doc.getString("GHID"), doc.getString("MEMO"));

				String fileID = doc.getString("FILEID");
				byte[] bFiles = null;
				// A non-empty FILEID means the content is in the fs GridFS bucket; an empty one
				// means it is Base64 text in CONTENT, as upload_file stored it.
				if (fileID.length() > 0) {
					// 檔案資料在 GridFS 內
					ObjectId oId = new ObjectId(fileID);
					GridFSBucket gridFSBucket = GridFSBuckets.create(database, "fs");

					GridFSDownloadStream streamToDownloadFrom = gridFSBucket.openDownloadStream(oId);
					bFiles = new byte[(int) streamToDownloadFrom.getGridFSFile().getLength()];
					int offset = 0;
					int readLen;
					// read can return fewer bytes than asked, so the loop keeps going until the
					// array holds the full stored length or the stream ends.
					while (offset < bFiles.length
							&& (readLen = streamToDownloadFrom.read(bFiles, offset, bFiles.length - offset)) > 0) {
						offset += readLen;
					}
					streamToDownloadFrom.close();
					bFileStream = new ByteArrayInputStream(bFiles);
				} else {
					// 檔案資料在 CONTENT 欄位內
					String base64File = doc.getString("CONTENT");

					bFiles = Base64.getDecoder().decode(base64File);
					bFileStream = new ByteArrayInputStream(bFiles);

				}

				result = 1;
			}
		} catch (Exception e) {
		}

		htDat.put(1, bFileStream);
		htDat.put(2, strFileInfo);

		return new pmMap(result, htDat);
	}

	/**
	 * 解析SQL語法，返回查询的列及查询條件
	 *
	 * @param strSql
	 * @return htRet(1):要查询的列, htRet(2):查询條件, htRet(3):排序, htRet(4):返回記錄數
	 */
	private static pmMap parseSql(String strSql) {
		// 查询條件
		Bson iFilter = null;
		// 要返回的字段条件
		Document projection = new Document();
		// The projection starts by excluding _id, so results carry no _id column unless DISTINCT
		// clears this.
		projection.append("_id", 0);
		// 排序条件
		Bson iSort = null;
		Match match;
		HashMap ht = new HashMap();
		int nLimit = -1;

		// SELECT [Distinct] [Top <返回記錄數>] [*or [字段名 [,字段名[...n]]] from [表名]
		// [where <查询條件> ]
		// * [order by <排序字段> [Desc]]
		// * [Group by <分组字段>],[having <帅选條件]
		// 查询條件
		String patternWhere = "\\s+WHERE\\s+.+";
		// For SELECT * FROM t WHERE a=1 ORDER BY b DESC, the match is " WHERE a=1 ORDER BY b
		// DESC". Group 2 of the pattern below is a=1, so the filter is Filters.eq("a","1").
		Match whereMatch = Regex.Match(strSql, patternWhere, Regex.RegexOptions.IgnoreCase);
		if (whereMatch.Success) {

			String strWhere = whereMatch.Value;
			String patternOrd = "";
			if (Regex.IsMatch(strWhere, "\\sORDER\\s+BY\\s", Regex.RegexOptions.IgnoreCase)) {
				patternOrd = "(WHERE\\s+)(.+)(\\s+ORDER\\s+BY.+)";
			} else {
				patternOrd = "(WHERE\\s+)(.+)";
			}
			Match ord = Regex.Match(strWhere, patternOrd, Regex.RegexOptions.IgnoreCase);

			// 解析條件
			if (ord.Success) {
				iFilter = parseFilter(ord.Group(2).trim());
				
			}
		}

		// 返回要查询的列
		String patternSelect = "(SELECT[\\s]+)(.+)([\\s]+FROM)";
		// The text between SELECT and the last FROM is the field list, for example TOP 10 a,b.
		if (Regex.IsMatch(strSql, patternSelect, Regex.RegexOptions.IgnoreCase)) {
			match = Regex.Match(strSql, patternSelect, Regex.RegexOptions.IgnoreCase);
			if (match.Success) {
				// Distinct
				// DISTINCT去除重复字段
				String field = match.Group(2).trim();

				// Top
				if (field.toUpperCase().indexOf("TOP") >= 0) {
					// TOP 10 a,b sets the limit to 10 and leaves a,b as the field list.
					String patternTop = "(TOP\\s+)(\\d+\\s+)(.+)";
					Match top = Regex.Match(field, patternTop, Regex.RegexOptions.IgnoreCase);
					if (top.Success) {
						nLimit = Functions.atoi(top.Group(2));
						field = top.Group(3).trim();
					}
				}

				// DISTINCT clears the _id exclusion and upper-cases the rest of the field list, so
				// field names reach the projection in upper case. The Bson overload takes the
				// first of them as the distinct field.
				if (field.toUpperCase().indexOf("DISTINCT") >= 0) {
					// 移除projection 參數
					projection.clear();
					field = Regex.Replace(field.toUpperCase(), "DISTINCT", "").trim();

				}

				// Each listed field is included with 1; SELECT * keeps only the _id exclusion.
				if (field.indexOf("*") < 0) {
					String[] arrField = field.split("[,]");
					for (int i = 0; i < arrField.length; i++) {
						if (arrField[i].length() > 0) {
							projection.append(arrField[i].trim(), 1);
						}
						
					}
				}

			}
		}

		// 排序条件
		String patternSort = "(ORDER[\\s]+BY)(.+?)(\\s+DESC|\\s+ASC)?\\s*$";
		// Only one sort key is built: all the text between ORDER BY and the optional DESC or ASC
		// is used as a single field name. ORDER BY b DESC gives Sorts.descending("b"); without
		// DESC the sort is ascending.
		if (Regex.IsMatch(strSql, patternSort, Regex.RegexOptions.IgnoreCase)) {
			match = Regex.Match(strSql, patternSort, Regex.RegexOptions.IgnoreCase);
			if (match.Success) {
				String field = match.Group(2).trim();

				String sort = match.Group(3).trim();
				if (sort.toUpperCase().indexOf("DESC") >= 0) {
					iSort = Sorts.descending(field);
				} else {
					iSort = Sorts.ascending(field);
				}
			}

		}

		ht.put(1, projection);
		ht.put(2, iFilter);
		ht.put(3, iSort);
		ht.put(4, nLimit);

		// The -1 status means nothing; callers read only the four map entries.
		return new pmMap(-1, ht);
	}

	/**
	 * 解析查询條件
	 *
	 * @param strFilter
	 * @return
	 */
	private static Bson parseFilter(String strFilter) {

		// Returns null when nothing could be parsed, and callers treat null as no usable
		// condition.
		Bson iFilter = null;
		// Only OR or AND as a word between spaces joins conditions; a filter with none of them is
		// read as one comparison.
		if (Regex.IsMatch(strFilter, "\\s(OR|AND)\\s", Regex.RegexOptions.IgnoreCase) == false) {
			iFilter = parseCondition(strFilter);
		} else if (Regex.IsMatch(strFilter, "[()]+", Regex.RegexOptions.IgnoreCase) == false) {
			// 连接符为AND or OR
			iFilter = parseAndOr(strFilter);
		} else if (Regex.IsMatch(strFilter, "\\(.+OR|AND.+\\)", Regex.RegexOptions.IgnoreCase) == false) {
			// The alternation reads as "(...OR" or "AND...)". When neither is present, parentheses
			// are left for parseCondition to trim.
			iFilter = parseAndOr(strFilter);
		} else {
			// 有多重條件
			// 用一个变量包含原始条件字符串的备份
			String strFilterBase = strFilter;

			// 暫存 多重()的表述式
			// ITEM-1=?
			// ITEM-2=?
			Map htItem = new HashMap();
			Map keysByItem = new HashMap();

			List lstItem = new ArrayList();

			// 找出()內的內容
			List matches = Regex.Matches(strFilterBase, "\\([^\\)]+\\)", Regex.RegexOptions.IgnoreCase);

			for (int i = 0; i < matches.size(); i++) {
				Match match = (Match) matches.get(i);
				String key = match.Value; // (move_date <= '20190630')
				// 重複的 () 內容只記錄一次
				if (keysByItem.containsKey(key) == false) {
					htItem.put("ITEM-" + i, key);
					keysByItem.put(key, "ITEM-" + i);
				}
				
			}

			// 將 ht 內容內 的()內容改成 ITEM-?
			for (Iterator iterator = keysByItem.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Each group is replaced by its token. For example, (a=1 OR b=2) AND c=3 becomes
				// ITEM-0 AND c=3.
				strFilterBase = strFilterBase.replace((String) entry.getKey(), (String) entry.getValue());
			}

			// 取得分隔 AND OR 連結單元 使用 ITEM 表示 包含 () 內容
			String strSplit = "(?i)\\s+(AND|OR)\\s+";
			// The first connector found joins all the top-level parts, so a mix such as X AND Y OR
			// Z is combined entirely with AND.
			String strLink = Regex.MatchValue(strFilterBase, strSplit).trim().toUpperCase();
			 
			List coll = Arrays.asList(strFilterBase.split(strSplit));

			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				String item = (String) iterator.next();
				lstItem.add(item);
			}

			// 解析 iFilter
			Bson[] filterArray = new Bson[lstItem.size()];
			int index = 0;
			for (Iterator iterator = lstItem.iterator(); iterator.hasNext();) {
				String item = (String) iterator.next();
				String key = item;
				// 取得 表示 () 真實作業內容, 存於 htItem
				String expression = item;
				// A part containing ITEM (in any case) is swapped back for its group text. In the
				// example, ITEM-0 becomes (a=1 OR b=2), which parseAndOr turns into or(a=1, b=2).
				// The final result is and(or(a=1, b=2), eq(c, 3)).
				if (item.toUpperCase().indexOf("ITEM") >= 0) {
					expression = Functions.ht_Get_strValue(key, htItem);
				}

				if (Regex.IsMatch(expression, "\\s(OR|AND)\\s", Regex.RegexOptions.IgnoreCase) == true) {
					// 連接符為AND or OR
					filterArray[index++] = parseAndOr(expression);
				} else {
					// 單一條件
					filterArray[index++] = parseCondition(expression);
				}
			}

			// Both connectors are upper-cased before this comparison.
			if (strLink.equals("AND")) {
				iFilter = Filters.and(filterArray);
			} else if (strLink.equals("OR")) {
				iFilter = Filters.or(filterArray);
			}
		}

		return iFilter;
	}

	/**
	 * 解析(),取得單一條件
	 *
	 * @param strExpression
	 * @return
	 */
	private static Bson parseCondition(String strExpression) {
		Bson iFilter = null;

		// Surrounding parentheses are trimmed so that pieces like (a=1 from a split still parse.
		strExpression = strExpression.trim();
		strExpression = myString.TrimStart(strExpression, "(");
		strExpression = myString.TrimEnd(strExpression, ")");

		String operator;
		String storedField;
		String storedValue;
		// The operator must follow the field name with no space in between; with a space, as in a
		// = 1, there is no match and the result is null. <> is tried before < and > so it is not
		// read as two operators. The value is always passed as a String, so a>5 compares against
		// the string "5".
		String patternExp = "([\\w]+)(<>|>=?|<=?|=)(.+)";
		if (Regex.IsMatch(strExpression, patternExp, Regex.RegexOptions.IgnoreCase)) {
			Match res = Regex.Match(strExpression, patternExp, Regex.RegexOptions.IgnoreCase);
			if (res.Success) {
				storedField = res.Group(1).trim();
				operator = res.Group(2).trim();
				storedValue = res.Group(3).trim();
				storedValue = unquote(storedValue);
			} else {
				return iFilter;
			}

			if (operator.equals("=")) {
				iFilter = Filters.eq(storedField, storedValue);
			} else if (operator.equals(">")) {
				iFilter = Filters.gt(storedField, storedValue);
			} else if (operator.equals(">=")) {
				iFilter = Filters.gte(storedField, storedValue);
			} else if (operator.equals("<")) {
				iFilter = Filters.lt(storedField, storedValue);
			} else if (operator.equals("<=")) {
				iFilter = Filters.lte(storedField, storedValue);
			} else if (operator.equals("<>")) {
				iFilter = Filters.ne(storedField, storedValue);
			}

		}

		return iFilter;
	}

	/**
	 * 去掉值兩端的空白及單引號, 如 'x' 與 x 得到同一個值
	 */
	private static String unquote(String strValue) {
		return myString.TrimEnd(myString.TrimStart(strValue.trim(), "'"), "'");
	}

	/*
	 * 解析AND OR連接的條件單元 a=1 AND b=2 AND c=3
	 */
	private static Bson parseAndOr(String strExpression) {
		// AND is checked first. When both connectors appear, only AND splits: a=1 AND b=2 OR c=3
		// gives the parts a=1 and b=2 OR c=3. parseCondition reads the second part as b equal to
		// the string "2 OR c=3". Returns null when neither connector is found.
		String strSplit;
		Bson iFilter = null;

		if (Regex.IsMatch(strExpression, "\\s+AND\\s+", Regex.RegexOptions.IgnoreCase)) {
			strSplit = "(?i)\\s+AND\\s+";
			List coll = Arrays.asList(strExpression.split(strSplit));

			Bson[] filterArray = new Bson[coll.size()];
			int index = 0;

			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				String item = (String) iterator.next();
				filterArray[index++] = parseCondition(item);
			}

			iFilter = Filters.and(filterArray);

		} else if (Regex.IsMatch(strExpression, "\\s+OR\\s+", Regex.RegexOptions.IgnoreCase)) {
			strSplit = "(?i)\\s+OR\\s+";

			List coll = Arrays.asList(strExpression.split(strSplit));

			Bson[] filterArray = new Bson[coll.size()];
			int index = 0;

			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				String item = (String) iterator.next();
				filterArray[index++] = parseCondition(item);
			}

			iFilter = Filters.or(filterArray);
		}

		return iFilter;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * 取得 my_odbc_addnew,my_odbc_find(strTable,strFilter,Dt) 後取得資料內容.
	 *
	 * @return 回傳欄位對應值
	 */
	@Override
	public HashMap my_odbc_result() {
		// Returns the row under the cursor as a column-to-value map. It is empty when there is no
		// table, the table has no rows, or the cursor has passed the last row.
		HashMap htDat = new HashMap();
		int result = 1;

		if ((this.resultTable == null) || (this.resultTable.getCount() <= 0)) {
			result = 0;
		}

		if (result == 1) {
			if (this.resultRowIndex < this.resultTable.getCount()) {
				htDat = Functions.dt_GetHashTable(this.resultTable, this.resultRowIndex);
			}
		}

		return htDat;
	}

	/**
	 * 利用 my_odbc_addnew, my_odbc_find 取得資料內容(int 型態).
	 *
	 * @param fld_name
	 * @param nDefault 取不到值, 則直接回傳 nDefault 值
	 * @return 回傳欄位對應值
	 */
	@Override
	public int my_odbc_result(String fld_name, int nDefault) {
		// The value's text is parsed as a BigDecimal and truncated, so 12.9 gives 12. Text that is
		// not a number throws to the caller. A missing field returns nDefault.
		int result = nDefault;

		Object fldval = getResultValue(fld_name);
		if (fldval != null) {
			result = (new BigDecimal(fldval.toString())).intValue();
		}

		return result;
	}

	/**
	 * 利用 my_odbc_addnew, my_odbc_find 取得資料內容(long 型態).
	 *
	 * @param fld_name
	 * @return 回傳欄位對應值
	 */
	@Override
	public long my_odbc_result(String fld_name, long nDefault) {
		// Same conversion as the int overload, truncated to a long.
		long result = nDefault;

		Object fldval = getResultValue(fld_name);
		if (fldval != null) {
			result = (new BigDecimal(fldval.toString())).longValue();
		}

		return result;
	}

	/**
	 * 利用 my_odbc_addnew, my_odbc_find 取得資料內容(float 型態).
	 *
	 * @param fld_name
	 * @return 回傳欄位對應值
	 */
	@Override
	public float my_odbc_result(String fld_name, float nReturn) {
		// A missing field returns nReturn unchanged; text that is not a number throws from
		// Float.parseFloat.
		Object fldval = getResultValue(fld_name);

		if (fldval != null) {
			nReturn = Float.parseFloat(fldval.toString());
		}

		return nReturn;
	}

	/**
	 * 利用 my_odbc_addnew, my_odbc_find 取得資料內容(double 型態).
	 *
	 * @param fld_name
	 * @return 回傳欄位對應值
	 */
	@Override
	public double my_odbc_result(String fld_name, double nDefault) {
		// A missing field returns nDefault; text that is not a number throws from
		// Double.parseDouble.
		double result = nDefault;

		Object fldval = getResultValue(fld_name);
		if (fldval != null) {
			result = Double.parseDouble(fldval.toString());
		}

		return result;
	}

	/**
	 * 利用 my_odbc_addnew, my_odbc_find 取得資料內容(String 型態).
	 *
	 * @param fld_name
	 * @return 回傳欄位對應值
	 */
	@Override
	public String my_odbc_result(String fld_name) {
		// A missing field gives "" rather than null.
		String result = "";

		Object fldval = getResultValue(fld_name);
		if (fldval != null) {
			result = fldval.toString();
		}

		return result;
	}

	/**
	 * 依欄位名稱, 取得對應資料(object 型態)
	 *
	 * @param fld_name
	 * @param oReturn  取不到值, 則直接回傳 oReturn 值
	 * @return
	 */
	@Override
	public Object my_odbc_result(String fld_name, Object oReturn) {
		// Returns the stored object itself, with no conversion.
		Object fldval = getResultValue(fld_name);
		if (fldval != null) {
			oReturn = fldval;
		}

		return oReturn;
	}

	/**
	 * 名稱為 fld_name 的欄位值, 由目前使用中的 resultTable 中取出.
	 *
	 * @param fld_name
	 * @return
	 */
	private Object getResultValue(String fld_name) {
		// Returns null when the inherited bEmpty flag is set, when there is no table or it has no
		// rows, or when the cursor has passed the last row. Any exception closes the client before
		// it is reported, so later database calls on this instance go through a closed client.
		Object fldval = null;
		boolean bUseSql = true;

		try {
			if (this.bEmpty == true) {
				bUseSql = false;
			}

			if ((this.resultTable == null) || (this.resultTable.getCount() <= 0)) {
				bUseSql = false;
			}

			if (bUseSql == true) {
				if (this.resultRowIndex < this.resultTable.getCount()) {
					fldval = this.resultTable.getValue(this.resultRowIndex, fld_name);
				}
			}

		} catch (Exception e) {
			my_odbc_disconnect();
			OnmyOdbcErrOccured(String.format("my_odbc_result(%s)", fld_name), e.getMessage(), e);
			fldval = null;
		}

		return fldval;
	}

	@Override
	public int my_odbc_nextrows(int pos) {
		// When bEmpty is set, the result is 1 and the cursor does not move. With no table or no
		// rows the result is -1. A step of 0 or less counts as 1. For 3 rows at index 2,
		// nextrows(1) moves to 3 and returns 0; the index is not capped.
		int result = 1;

		if (this.bEmpty == true) {
			return result;
		}

		if ((this.resultTable == null) || (this.resultTable.getCount() <= 0)) {
			return -1;
		}

		if (pos <= 0) {
			pos = 1;
		}

		this.resultRowIndex += pos;
		if (this.resultRowIndex >= this.resultTable.getCount()) {
			result = 0;
		}

		return result;
	}

	@Override
	public int my_odbc_delete(String strTables, DataTable delDt) {
		return -1;
	}

	@Override
	public int my_odbc_do(String strSql) {
		return -1;
	}

	@Override
	public int my_odbc_proc(String strProcName) {
		return -1;
	}

	@Override
	public int my_odbc_commit(ArrayList alSql) {
		return -1;
	}

	@Override
	public int my_odbc_get_fldcnt(String strTables) {
		return -1;
	}

	@Override
	public String my_odbc_get_fldtype(String strTables, String fld_name) {
		return "";
	}

	@Override
	public boolean my_odbc_findTable(String strTables) {
		// An exact, case-sensitive match against the collection names of the configured database.
		return my_odbc_get_table_list("").contains(strTables);
	}

	@Override
	public ArrayList my_odbc_get_table_list(String strDataBase) {
		ArrayList list = new ArrayList();
		try {
			// An empty name lists the configured databaseName. Errors are reported and leave the
			// list empty.
			this.mongoClient.getDatabase(strDataBase.length() > 0 ? strDataBase : this.databaseName).listCollectionNames().into(list);
		} catch (Exception e) {
			OnmyOdbcErrOccured(myString.Format("my_odbc_get_table_list({0})", strDataBase), myException.Message(e), e);
		}
		return list;
	}

	@Override
	public DataTable my_odbc_get_table_info(String strTable) {
		return null;
	}

}
