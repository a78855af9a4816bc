/*
 * Gives MySQL access behind the Imy_odbc operations, using a Spring JdbcTemplate over a
 * SimpleDriverDataSource that a constructor or my_odbc_connect sets up. Read methods do one of
 * three things with their rows: keep them in resultList for cursor-style reads through
 * my_odbc_result and my_odbc_nextrows, return them as a DataTable inside a pmList, or return a
 * single row as a pmMap. Before running, SQL and filter text pass through convertSql or
 * convertFilter, which rewrite "+" concatenation, LEN() and SELECT TOP n into MySQL forms. Insert
 * and update methods read the table's columns with a zero-row SELECT and bind values as "?"
 * parameters for the matching columns only. Most operations first call my_odbc_disconnect, which
 * clears the cursor, so a field read after any other call finds no row.
 */
package com.AllaLor.ctsTools.dbHelper;

import com.AllaLor.DataTable.DataColumn;
import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.ctsTools.myUtility.pmList;
import com.AllaLor.ctsTools.myUtility.pmMap;
import com.mysql.cj.jdbc.Driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.InvalidResultSetAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * bEmpty, pConnString, dyField_value and SqlCommand_timeout are inherited from my_odbc_base, and
 * this class reads and writes them as shared state across its methods.
 */
public class my_odbc_mys extends my_odbc_base implements Imy_odbc {
	
	//通过 spring JdbcTemplate 连接mysql数据库
	private JdbcTemplate jdbcTemplate; 
	/**
	 * Rows from the last my_odbc_find(String) or my_odbc_find(String, String), each a map keyed by
	 * column label; null means there is no active result.
	 */
	private List<Map<String, Object>> resultList = null;
	/**
	 * Zero-based cursor into resultList; my_odbc_nextrows moves it forward and my_odbc_disconnect
	 * resets it to 0.
	 */
	private int rowIndex = 0;
 
	//默认连接参数
	public my_odbc_mys() {
	}

 
	//连接字符串连接  
	//格式：String ConnStr1 = "username=app_user;password=secret;jdbc:mysql://127.0.0.1:3306/appdb?characterEncoding=utf8&useSSL=true";
    public my_odbc_mys(String strConnString) {

    	// The raw string is stored before parsing; my_odbc_findTable later pulls the database name
    	// from the "/name?" part of the URL held here.
    	pConnString = strConnString;
    	
        try {  
        	String jdbcUrl="";
        	String username="";
        	String password="";
        	
        	// Segments can come in any order and empty segments are skipped; if a prefix appears
        	// twice, the later segment wins.
        	String[] aConn = strConnString.split(";");
        	for (int i = 0; i < aConn.length; i++) {
        		if(aConn[i].length()>0){
        		    if (aConn[i].startsWith("jdbc:mysql:")) {
        		    	jdbcUrl=aConn[i];
        		    }else if (aConn[i].startsWith("username=")) {
        		    	username=Functions.Substring(aConn[i],"username=","");
        		    }else if (aConn[i].startsWith("password=")) {
        		    	password=Functions.Substring(aConn[i],"password=","");
        		    }
        		}
        	}
        	
        	// All three parts must be non-empty. If any is missing, jdbcTemplate stays null and
        	// later database calls fail inside their own error handling.
        	if(jdbcUrl.length()>0 && username.length()>0 && password.length()>0){
	            // 创建数据源
	        	SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
	        	// The driver instance is passed in directly, so no DriverManager lookup is needed;
	        	// SimpleDriverDataSource opens a new physical connection for every request instead
	        	// of pooling.
	        	dataSource.setDriver(new Driver());
	        	dataSource.setUrl(jdbcUrl);
	        	dataSource.setUsername(username);
	        	dataSource.setPassword(password);
	            
	            // JdbcTemplate
	            jdbcTemplate = new JdbcTemplate(dataSource);
        	}
        	
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_mys(%s)",strConnString), ex.getMessage(),ex);
        } 
	}
    
    //重载，分别赋值
    public my_odbc_mys(String strDataServer, String strDataBase, String strUid, String strPwd) {
    	
    	// The four-part constructor builds its URL through the same code as a later
    	// my_odbc_connect call.
    	my_odbc_connect(strDataServer,strDataBase,strUid,strPwd);
    }
    public void my_odbc_connect(String strDataServer, String strDataBase, String strUid, String strPwd) {

        if(strDataServer.indexOf(":")<0){
        	strDataServer+=":3306";
        }
        
        try {  
            // 创建数据源
        	SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
        	dataSource.setDriver(new Driver());
        	dataSource.setUrl(myString.Format("jdbc:mysql://{0}/{1}?useUnicode=true&characterEncoding=utf-8&useSSL=false&serverTimezone=UTC",strDataServer,strDataBase));
        	// pConnString becomes the URL without credentials; the '?' after the database name is
        	// what lets my_odbc_findTable's regex find it.
        	pConnString = dataSource.getUrl();
        	dataSource.setUsername(strUid);
        	dataSource.setPassword(strPwd);
            
            // JdbcTemplate
            jdbcTemplate = new JdbcTemplate(dataSource);
            
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_mys(%s)",strDataBase), ex.getMessage(),ex);
        } 
    	
    }
  //██████████ ██████████ 以上 构造函数 █████████████████████████████
  
  
  //██ 关闭连接
    @Override
    public void my_odbc_disconnect() {//关闭连接
        // Nothing is closed here, because JdbcTemplate takes and returns a connection on each
        // call; only the cursor state (rows, index, EMPTY flag) is reset.
        try {
        	resultList=null;
        	rowIndex=0;
        	bEmpty=false;

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_disconnect()"), ex.getMessage(),ex);
        }
    }

  //██ 查询语句
    @Override
    public int my_odbc_find(String strSql) {
	    // Return codes: -1 for text shorter than 5 characters or a failed query, 0 for no rows, 1
	    // when at least one row came back.
	    int nRet = -1;
        
	    //合法性检查
	    if(strSql==null || strSql.length()<5){
	    	return nRet;
	    }
	    
	    try {
	    	nRet = 0;
	    	// The previous result is cleared first, so a query that throws leaves resultList null
	    	// and the field getters return their defaults.
	    	my_odbc_disconnect();
	    	strSql=convertSql(strSql);//执行sql转换
	    	// The whole result is held in memory; my_odbc_result and my_odbc_nextrows then walk it
	    	// by rowIndex.
	    	resultList = this.jdbcTemplate.queryForList(strSql);
		
	    	if(!resultList.isEmpty()) nRet=1;
        	
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_find(%s)",strSql), ex.getMessage(),ex);
            nRet = -1;
        }	    
	    return nRet;
    }

  //██ 查询表
    @Override
    public int my_odbc_find(String strTable, String strFilter) {
	    //当查询无结果集时，应该返回值为0, 当错误时才返回-1 (返回2 时，表示 可以添加新行)
	    
	    int nRet = -1;
	    // The flag is cleared up front so an earlier EMPTY call does not carry over into a real
	    // query.
	    bEmpty=false;
	    
	    //当 = EMPTY 时 ，返回2 时，表示 查询无结果，但可以对 dataTable 添加行
	    if(Regex.IsMatch(strFilter,"^EMPTY$",Regex.RegexOptions.IgnoreCase)) {
	    	// my_odbc_disconnect itself resets bEmpty, so it has to run before the flag is set on
	    	// the next line.
	    	my_odbc_disconnect();
	    	bEmpty=true;
	    	// EMPTY runs no query: from here on, the getters return their defaults and
	    	// my_odbc_nextrows reports 1, so callers can treat the empty result as a row to fill.
	    	return 2;
	    }
	    
	    try {
	    	nRet = 0;
	    	my_odbc_disconnect();
	    	
	    	// buildFindSql turns table plus filter into a SELECT, and runs convertSql when a WHERE
	    	// is involved.
	    	String strSql = buildFindSql(strTable, strFilter);
	    	resultList = this.jdbcTemplate.queryForList(strSql);
		
	    	if(!resultList.isEmpty()) nRet=1;
        	
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_find(%s,%s)",strTable,strFilter), ex.getMessage(),ex);
            nRet = -1;
        }	    
	    
	    return nRet;
    }  
    
    /**
     * Returns a DataTable in pmList.dtRet, with nRet set to -1 on invalid input or failure, 0 for
     * an empty table and 1 when rows exist; dtRet is never left null.
     */
    @Override
    public pmList my_odbc_find(String strSql, int nNoop) {
        
        /*
         * 执行 strSql Select 语句
         * 从数据库取一 dataTable
         */

        int nRet = -1;
        DataTable dt= new DataTable();
        pmList lst= new pmList(-1, dt);
        
	    //合法性检查
	    if(strSql==null || strSql.length()<5){
	    	return lst;
	    }
        
        try {

            my_odbc_disconnect();
            // The table name is read from the SQL before conversion so the DataTable carries the
            // name the caller wrote.
            String strTable=GetTableName_fromSQL(strSql);
            
            strSql=convertSql(strSql);//执行sql转换
            // buildDataTable rethrows its errors; in that case nRet stays -1 and dtRet keeps the
            // empty DataTable created above.
            dt = buildDataTable(strTable,strSql);
            
            nRet = 1;
            
            //若是空表返回0
            if(dt.getCount()==0) nRet = 0;

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_find(%s,out DataTable dtRet)",strSql), ex.getMessage(),ex);
        }

        lst.nRet = nRet;
        lst.dtRet = dt;
        return lst;
    }

    /**
     * The filter "EMPTY" produces "... WHERE 1>1", which comes back as a header-only DataTable
     * with nRet 0 that rows can be added to.
     */
    @Override
    public pmList my_odbc_find(String strTable, String strFilter, int nNoop) {
        
        String strSql = buildFindSql(strTable, strFilter);
        return my_odbc_find(strSql,nNoop);
    }
 
    /**
     * Returns one row as a map. queryForMap needs exactly one row: zero rows raise
     * EmptyResultDataAccessException and give nRet 0, while two or more raise a different size
     * exception that reaches the general handler and leaves nRet -1.
     */
    @Override
    public pmMap my_odbc_find(String strSql, boolean nNoop) {
        
        /*
         * 执行 strSql Select 语句
         * 从数据库取一 HashMap 
         */

        int nRet = -1;
        HashMap<String, Object> map = new HashMap<>();
        pmMap pm= new pmMap(-1, map);
        
	    //合法性检查
	    if(strSql==null || strSql.length()<5){
	    	return pm;
	    }
        
        strSql=strSql.trim();
        
        try {
            
            my_odbc_disconnect();
            strSql=convertSql(strSql);//执行sql转换
            
            // The copy is a plain HashMap, so key lookups on htRet are case-sensitive, unlike the
            // map JdbcTemplate returns.
            map = new HashMap<>(jdbcTemplate.queryForMap(strSql));
            
            nRet = 1;

        }catch(EmptyResultDataAccessException ex) {
        	nRet = 0;
        }catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_find(%s,out HashMap htRet)",strSql), ex.getMessage(),ex);
        }
        pm.nRet = nRet;
        pm.htRet = map;
        
        return pm;
    }

  //dtFill := 将 sql 语句的结果生成 DataTable
    private DataTable buildDataTable(String strTable, String strSql) {
    	
    	DataTable dtTable= new DataTable();
    	dtTable.setTableName(strTable);
    	
    	try {
	    	// queryForList keeps column order in each row map, and the DataTable's column order
	    	// below comes from that.
	    	List<Map<String, Object>> result = jdbcTemplate.queryForList(strSql);
	    	if(result!=null) {
	    		int nCount= result.size();
	    		
	    		//若是空表
	    		if(nCount<=0){
	    			// With no rows there are no values to infer types from, so the columns are
	    			// rebuilt from result-set metadata, which runs the same SQL a second time.
	    			return buildDataTableColumns(strTable,strSql);
	    		}
	    		
	    		//字段 表头设置
	    		int nColId=0;
	    		// Column types are guessed from the first row only: a value that
	    		// Functions.isDecimal accepts makes a FLOAT column, and anything else makes
	    		// VARCHAR. For example, a first row {id=5, name=a} gives id FLOAT and name
	    		// VARCHAR.
	    		for (Map.Entry<String, Object> pair : result.get(0).entrySet()) {
	    			
	    			int nDataTypeID=Types.VARCHAR;
	    			//数值时设为浮点类型
	    			if(Functions.isDecimal(String.valueOf(pair.getValue()))) {
	    				nDataTypeID=Types.FLOAT;
	    			}
	    			
	    			dtTable.Columns().addColumn(nColId++, pair.getKey(), nDataTypeID);
	    		}
	    		
	    		//内容
	    		for (int i=0;i<nCount;i++) {
	    			
	    			DataRow dr=dtTable.newRow();
	    			for (DataColumn col : dtTable.Columns()) {

	    				String cName=col.getColumnName();
	    				// Each cell is stored as Functions.atos of the raw value, looked up by
	    				// column name in the row map.
	    				dr.setValue(cName, Functions.atos(result.get(i).get(cName)));
	    			}

	    			dtTable.Rows().add(dr);
	    		}
	    	}
	    	
	    	Functions.debug("jdbc query="+strSql+",Count="+dtTable.getCount());
    	} catch (InvalidResultSetAccessException ex) {
            Functions.Logging_msg("mysql", "dtFill fial,reason="+ex.getMessage());
            // Errors are logged and rethrown so my_odbc_find(String, int) can set nRet to -1.
            throw ex;
    	} catch (Exception ex) {
            Functions.Logging_msg("mysql", "dtFill fial,reason="+myException.Message(ex)+", "+strSql);
            throw ex;
        } 
		
    	return dtTable;
    }  

    //利用sql语句 生成表头结构，可用于 空表，这样可用来添加行
    private DataTable buildDataTableColumns(String strTable, String strSql) {
    	
    	DataTable dtTable_Col= new DataTable();
    	dtTable_Col.setTableName(strTable);
    	
        // 结果集元数据
        try {
          // A SqlRowSet gives metadata even with no rows; JDBC column indexes start at 1 while
          // DataTable ids start at 0, and column labels keep any SELECT aliases.
          SqlRowSet   dbRes = jdbcTemplate.queryForRowSet(strSql);
          SqlRowSetMetaData metaData = dbRes.getMetaData();
          int nCount=metaData.getColumnCount();
          int i;
          for (i=0; i <nCount;i++) {
          	dtTable_Col.Columns().addColumn(i, metaData.getColumnLabel(i + 1), metaData.getColumnType(i + 1));
          }
          
          return dtTable_Col;
          
      } catch (InvalidResultSetAccessException ex) {
    	  Functions.Logging_msg("mysql", "dtFillCols  fial,reason="+ex.getMessage());
      } catch (Exception ex) {
    	  Functions.Logging_msg("mysql", "dtFillCols fial,reason="+myException.Message(ex));
      }   	
    	// Failures are only logged here, not reported through OnmyOdbcErrOccured; the caller gets
    	// a table with whatever columns were added before the error.
    	return dtTable_Col;
    }
    
    
  //██ 取表字段值----------------------
    @Override
    public HashMap my_odbc_result( ) {
         
        // Returns a copy of the current row, or an empty map when there is no result or the cursor
        // is past the end; it never returns null.
        HashMap raw=new HashMap();//需用new来防止空指针操作
     
        boolean bOk=false;

        if(resultList!=null && resultList.size() > 0) bOk=true;
        if(bOk && rowIndex< resultList.size()) {
        	raw=new HashMap(resultList.get(rowIndex));
        } 
        return raw; 
     }
    
  //██ 取表-字段值--整形
    @Override
    public int my_odbc_result(String fld_name, int nDefault) {

        // Going through BigDecimal accepts decimal text and truncates it, so "12.7" gives 12.
        // Non-numeric text throws NumberFormatException to the caller.
        int nReturn = nDefault;

        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	nReturn = new BigDecimal(raw.toString()).intValue();
        } 
        return nReturn;   	
    }

  //取表字段值-- 长整形
    @Override
    public long my_odbc_result(String fld_name, long nDefault) {

        long nReturn = nDefault;

        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	// Only integer text parses here; a value such as "12.0" throws NumberFormatException
        	// to the caller.
        	nReturn = Long.parseLong(raw.toString()); 
        } 
        return nReturn;
    }
    //取表字段值-- 浮点数
    @Override
    public float my_odbc_result(String fld_name, float nReturn) {

        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	nReturn = Float.parseFloat(raw.toString()); 
        } 
      
        return nReturn;   	
    }
  //取表字段值-- 双精度
    @Override
    public double my_odbc_result(String fld_name, double nDefault) {

        double nReturn = nDefault;

        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	// A null or missing field keeps nDefault; other text goes through Double.parseDouble.
        	nReturn = Double.parseDouble(raw.toString()); 
        } 
        return nReturn;
    }
  //取表字段值--字符串
    @Override
    public String my_odbc_result(String fld_name) {

        // A SQL NULL, a missing field, or no current row all give "".
        String strReturn = "";

        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	strReturn = raw.toString();
        } 
        return strReturn;    	
    }

  //取表字段值--Object
    @Override
    public Object my_odbc_result(String fld_name, Object oReturn) {
    	
        // Returns the raw JDBC object when present, so its type depends on the column, for example
        // Integer, String or Timestamp.
        Object raw=null;
        if((raw=getResultValue(fld_name))!=null) {
        	oReturn = raw;
        } 
      
        return oReturn;    	
        }
   
    /**
     * Returns null in EMPTY mode, with no result, with the cursor past the end, or for a missing
     * or NULL field. Row maps from queryForList match keys without regard to case, so "ID" and
     * "id" find the same value.
     */
    private Object getResultValue(String fld_name){
    	
    	Object objReturn=null;
        boolean bOk=true;
        
        try {
            if(bEmpty) {
            	bOk=false;
            }else {
                if(resultList==null || resultList.size() <=0) {
                	bOk=false;
                }
            }
                // When resultList is null, bOk is already false, so the short-circuit keeps size()
                // from running on null.
                if(bOk && rowIndex< resultList.size()) {
                	objReturn= resultList.get(rowIndex).get(fld_name);
                } 
             
            } catch (Exception ex) {
            	// On an unexpected error the cursor state is cleared as well, so later reads
            	// return defaults.
            	my_odbc_disconnect();
            	OnmyOdbcErrOccured(String.format("my_odbc_result(%s)",fld_name), ex.getMessage(),ex);
            	objReturn=null;
            }
         
        return objReturn;    	
    }
  //██████████ 以上 取表字段值 █████████████████████████████
  
  //███返回群组指定记录和一条记录
	@Override
	public int my_odbc_nextrows(int pos) {//返回群组指定记录
		
	     // Moves the cursor by pos rows, treating pos <= 0 as 1. It returns 1 if a row is still
	     // current, 0 once past the end and -1 when there is no result. With 3 rows: from index 0,
	     // my_odbc_nextrows(1) reaches 1 and returns 1; then my_odbc_nextrows(2) reaches 3 and
	     // returns 0.
	     boolean bOk=true;
	     
	     //EMPTY 查询时，视为仍有记录
	     if (bEmpty){
	    	 return 1;
	     }
	     
	     if(resultList==null || resultList.size() <=0) {
	    	 bOk=false;
	     }
	     
	     if(!bOk){
	    	 return -1;
	     }else {//能前进一条记录 才都执行下去
	    	 
	         if(pos <=0){
	             pos = 1;
	         }
	         
	         // The index keeps growing past the end on repeated calls; the getters check rowIndex
	         // < size, so they then return defaults.
	         rowIndex+=pos;
	         
	         if (rowIndex>=resultList.size()){
	             return 0;
	         }else{
	        	 return 1;
	        }
	     }
	}	     

	//End 单表编辑----------------------------------------
	//Beg 群组操作----------------------------------------
 	//██ 插入
    @Override
    public int my_odbc_addnew(String strTable) {
    	
    	// Inserts the values collected in the inherited dyField_value map through insertRow's
    	// column-matched parameter binding.
    	return insertRow(strTable,dyField_value);
    }	
 	//██ 插入 1
    @Override
    public int my_odbc_addnew(String strTable,String column_value) {
    	
    	// column_value must be non-null and is the whole tail after the table name, for example
    	// "(a,b) VALUES (1,'x')"; an empty string falls back to dyField_value.
    	if(column_value.equals("")) return my_odbc_addnew(strTable);
    	
        int nRet = -1;

        try {
            

                //开始组织sql语句
               String  sValue = "INSERT INTO " + strTable +" "+column_value;
            
                my_odbc_disconnect();
                //执行sql语句
    			jdbcTemplate.execute(sValue);
                // execute() reports no row count, so 1 means only that no exception occurred.
                nRet = 1;

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_addnew(%s,%s)",strTable,column_value), ex.getMessage(),ex);
        }

        return nRet;
    }
    //██ 插入 3
    @Override
    public int my_odbc_addnew(String strTable,DataTable dtNew) {

        //只插入 dtNew 中与 strTable 同名的字段

        int nRet = 0;
        // Returns the number of rows inserted, -1 for a null table and 0 for a table with no rows.
        // If a row fails, the loop stops and rows already inserted stay in the database.
        List<String> lParameters = new ArrayList<String>();
        
        if(dtNew==null) return -1;
        if(dtNew.Rows().Count()<=0) return 0;
        
        
        //准备SQL语法 判断用 表字段
        String strSql = "SELECT * FROM " + strTable +" WHERE 1>1";
        // "WHERE 1>1" matches no rows, so only the column metadata of strTable is fetched.
        try {

        	my_odbc_disconnect();
        	DataTable dtTable_Sql= new DataTable();
        	dtTable_Sql.setTableName(strTable);
            
            // 结果集元数据
        	SqlRowSet   dbRes = jdbcTemplate.queryForRowSet(strSql);
            SqlRowSetMetaData metaData = dbRes.getMetaData();
            int nCount=metaData.getColumnCount();
            int i;
            for (i=0; i <nCount;i++) {
            	// getColumnName is used rather than the label, so the names match the table's real
            	// columns.
            	dtTable_Sql.Columns().addColumn(i, metaData.getColumnName(i + 1), metaData.getColumnType(i + 1));
            }
        	
	        //dtNew
	        for (DataRow r : dtNew.Rows()) {
	        	
	            String strValues = "";
	            String strPara = "";
	            
	            // The list is reused for each row; the setter below reads it while update() runs,
	            // which happens before the next row clears it.
	            lParameters.clear();
	            for (DataColumn column : dtNew.Columns()) {
	            	String colName=column.getColumnName();
	            	
	            	if(!dtTable_Sql.Columns().contains(colName)) continue;
	            	
	            	//准备 值 对象
	            	Object fldValue=r.getValue(colName);
	            	String fldStr=Functions.atos(fldValue);
	            	
	            	//空值时取类型默认值
	            	if(myString.IsEmpty(fldStr)) {
	            		// An empty cell gets a default chosen from dtNew's column type, for
	            		// example "0" for an Integer column.
	            		fldStr=defaultValue("",column);
	            	}
	            	
	            	//列名押入
	            	strValues += colName+",";
	            	strPara+="?,";
	            	
	            	// Every value is bound with setString, so MySQL converts the text to the
	            	// column's type.
	            	lParameters.add(fldStr);
	            }
	            
	            // If no dtNew column matches the table, both lists stay empty and the statement
	            // becomes "INSERT INTO t () VALUES ()".
	            strValues=myString.TrimEnd(strValues,",");
	            strPara=myString.TrimEnd(strPara,",");
	           
	            //開始組織sql語句
	            strSql=myString.Format("INSERT INTO {0} ({1}) VALUES ({2})",strTable,strValues,strPara);
	            
				// Only an update that reports exactly one affected row is counted.
				if(jdbcTemplate.update(strSql,
						new PreparedStatementSetter() {
						       public void setValues(PreparedStatement ps) throws SQLException {
						               int nCount=lParameters.size();
						               for(int i=0;i<nCount;i++) {
						            	   ps.setString(i+1, lParameters.get(i));
						               }
						       }
						   })==1) 
				{
					nRet += 1;
				}
	        }

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_addnew({0},{1})",strTable,strSql), ex.getMessage(),ex);
        }

        return nRet;
    }	
 	// █ 插入 2
    
    @Override
    public int my_odbc_addnew(String strTable,HashMap htNew) {

        
        // htNew must be non-null; an empty map inserts nothing and returns 0.
        if(htNew.size()<=0) return 0;
        
        Map<String, Object> map = new HashMap<>();

        // Keys are turned into Strings because insertRow matches them against column names as
        // text.
        for (Object key : htNew.keySet()) {
        	
        	//键转为字符串
        	String skey=key.toString();
        	map.put(skey, htNew.get(skey));
        }
        
    	return insertRow(strTable,map);
    }	

    //SqlRowSet类 可实现不用定死列
    private int insertRow(String strTable,Map<String, Object> newMapValue) {
        int nRet = -1;

        String strValues = "";
        String strPara = "";
        List<String> lParameters = new ArrayList<String>();
        
        //读取表结构，生成带 ? 参数的 sql语句
        //准备SQL语法 判断用 表字段
        String strSql = "SELECT * FROM " + strTable +" WHERE 1>1";
    	
        try {
        	DataTable dtTable_Sql= new DataTable();
        	dtTable_Sql.setTableName(strTable);

            // 结果集元数据
        	SqlRowSet   dbRes = jdbcTemplate.queryForRowSet(strSql);
            SqlRowSetMetaData metaData = dbRes.getMetaData();
            int nCount=metaData.getColumnCount();
            int i;
            for (i=0; i <nCount;i++) {
            	dtTable_Sql.Columns().addColumn(i, metaData.getColumnName(i + 1), metaData.getColumnType(i + 1));
            }
        
	        //Map
	        Map.Entry<String, Object> entry;
	        Iterator<Map.Entry<String, Object>> iterator= newMapValue.entrySet().iterator();
	       
	    	while(iterator.hasNext()) {
	    		entry=iterator.next();
	
	        	String colName=entry.getKey();
	
	        	if(!dtTable_Sql.Columns().contains(colName)) continue;
	        	DataColumn colSql=dtTable_Sql.Columns().get(colName);
	
	        	//准备 值 对象
	        	Object fldValue=entry.getValue();
	        	String fldStr=Functions.atos(fldValue);
	        	
	        	//空值时取类型默认值
			   	if(myString.IsEmpty(fldStr)) {
			   		// Unlike the DataTable overload, the default here comes from the table's own
			   		// column type read from metadata.
			   		fldStr=defaultValue("",colSql);
			   	}
			   				
			   	strValues += colName+",";
			   	strPara+="?,";
			   		
	        	lParameters.add(fldStr);
	        	
	        }
	
	        strValues=myString.TrimEnd(strValues,",");
	        strPara=myString.TrimEnd(strPara,",");
	       
	        //開始組織sql語句
	        strSql=myString.Format("INSERT INTO {0} ({1}) VALUES ({2})",strTable,strValues,strPara);

        	// The cursor is reset only after the metadata query, just before the insert runs.
        	my_odbc_disconnect();
            
			nRet = jdbcTemplate.update(strSql,
						new PreparedStatementSetter() {
						   public void setValues(PreparedStatement ps) throws SQLException {
					               int nCount=lParameters.size();
	
					               for(int i=0;i<nCount;i++) {
					            	   ps.setString(i+1, lParameters.get(i));
					               }
					       }
	   					});

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_addnew({0},{1})",strTable,strSql), ex.getMessage(),ex);
        }

        return nRet;
        
    }		
    
    //SqlRowSet类 可实现不用定死列
    private int updateRow(String strTable,Map<String, Object> newMapValue,String strFilter) {
        int nRet = -1;

        String strValues = "";
    	DataColumn colSql;
        List<String> lParameters = new ArrayList<String>();
        
        //读取表结构，生成带 ? 参数的 sql语句
        //准备SQL语法 判断用 表字段
        String strSql = "SELECT * FROM " + strTable +" WHERE 1>1";
    	
        try {
        	DataTable dtTable_Sql= new DataTable();
        	dtTable_Sql.setTableName(strTable);

            // 结果集元数据
        	SqlRowSet   dbRes = jdbcTemplate.queryForRowSet(strSql);
            SqlRowSetMetaData metaData = dbRes.getMetaData();
            int nCount=metaData.getColumnCount();
            int i;
            for (i=0; i <nCount;i++) {
            	dtTable_Sql.Columns().addColumn(i, metaData.getColumnName(i + 1), metaData.getColumnType(i + 1));
            }
        
	        //Map
	        Map.Entry<String, Object> entry;
	        Iterator<Map.Entry<String, Object>> iterator= newMapValue.entrySet().iterator();
	       
	    	while(iterator.hasNext()) {
	    		entry=iterator.next();
	
	        	String colName=entry.getKey();
	
	        	if(!dtTable_Sql.Columns().contains(colName)) continue;
	        	colSql=dtTable_Sql.Columns().get(colName);
	
	        	//准备 值 对象
	        	Object fldValue=entry.getValue();
	        	String fldStr= Functions.atos(fldValue);
	        	
	        	//空值时取类型默认值
			   	if(myString.IsEmpty(fldStr)) {
			   		fldStr=defaultValue("",colSql);
			   	}
			   				
			   	strValues += myString.Format("{0}=?,",colName);
			   		
	        	lParameters.add(fldStr);
	        	
	        }
	
	 
			//開始組織sql語句
			strValues=myString.TrimEnd(strValues,",");	   
			strSql=myString.Format("UPDATE {0} SET {1} WHERE {2}",strTable,strValues,strFilter);           

        	my_odbc_disconnect();
           
			nRet = jdbcTemplate.update(strSql,
						new PreparedStatementSetter() {
						   public void setValues(PreparedStatement ps) throws SQLException {
					               int nCount=lParameters.size();
	
					               for(int i=0;i<nCount;i++) {
					            	   ps.setString(i+1, lParameters.get(i));
					               }
					       }
	   					});

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_update({0},{1})",strTable,strSql), ex.getMessage(),ex);
        }

        return nRet;
    }		    
    
  //██ 更新
    @Override
    public int my_odbc_update (String strTable, String strFilter) {

        // Unlike the other update overloads, strFilter goes to updateRow without convertFilter.
        return updateRow(strTable,dyField_value,strFilter);
    }

  //█ 更新 1
    @Override
    public int my_odbc_update (String strTable, String strUpdate_value, String strFilter) {
    	
		int nRet = -1;
        
        try {

            // A blank filter is refused with a prompt and -1, so this overload cannot update every
            // row. A null filter throws here and is reported as -1 by the handler below.
            if (myString.IsNullOrEmpty(strFilter.trim())) {
                Functions.MsgBox("请输入条件", "Prompt:my_odbc_update()");
                return -1;
            }

        	my_odbc_disconnect();
 
            //开始组织sql
            strFilter = convertFilter(strFilter);//执行sql转换
            String strSql = "UPDATE " + strTable + " SET " +strUpdate_value ;
            strSql = strSql + " WHERE " + strFilter;
            
			// Returns the affected-row count, which can be 0 when the filter matches no rows.
			nRet = jdbcTemplate.update(strSql);

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_update({0},{1},{2})",strTable,strUpdate_value,strFilter), ex.getMessage(),ex);
        }

        return nRet;
        
		
	}	
   //█ 更新 3
    @Override
    public int my_odbc_update(String strTable,DataTable dtNew, String strFilter) {

        //dtNew 每行：满足 strFilter 的记录存在时更新，否则追加

        int nCount = 0;
        
        // Upserts each row of dtNew using one shared filter. For each row, my_odbc_find checks
        // whether strFilter matches; if it does, updateRow runs, otherwise insertRow runs. It
        // returns the number of rows written, or -1 at the first failure, leaving earlier rows
        // written.
        if(dtNew==null) return -1;
        int nRows=dtNew.getCount();
        if(nRows<=0) return 0;

	    strFilter = convertFilter(strFilter);//执行sql转换
	    
    	  DataTable dtTable_Col= new DataTable();
		  String		strSql_Col="SELECT * FROM " + strTable + " WHERE 1<>1";//加快效率，只取表头
		  
		  for (DataRow r_New : dtNew.Rows()){
			  
		      //将 dtNew 转化为 HashMap
			  HashMap htNew=new HashMap();
			  // Each cell is turned into text with Functions.atos, and insertRow and updateRow
			  // later drop names that are not table columns.
			  for (DataColumn col : dtNew.Columns()) {

		            String cName=col.getColumnName();
		            htNew.put(cName, Functions.atos(r_New.getValue(cName)));
			  }
			  
			  // This call also replaces resultList and resets the cursor, so any earlier cursor
			  // position is lost.
			  int nRet2 = this.my_odbc_find(strTable, strFilter);
		        
		        if(nRet2>0) {//已有记录时更新
		        	nRet2 = this.updateRow(strTable, htNew, strFilter);
		        	
		        }else{//追加记录
		        	nRet2 = this.insertRow(strTable, htNew);
		        }
		        if(nRet2<0) return -1;//写入失败
		        
		        nCount += 1;
		  }
	    
		return nCount;
    }	
    
    @Override
    public int my_odbc_update(String strTable,HashMap htNew, String strFilter) {


        // A null or empty map returns 0 without touching the database.
        if(htNew==null || htNew.size()<=0) return 0;
       
	    strFilter = convertFilter(strFilter);//执行sql转换
	    
		return updateRow(strTable,htNew,strFilter);
    }	    
    
  //██ 删除
    @Override
    public int my_odbc_delete(String strTable, String strFilter) {
        // An empty filter deletes every row of the table. A null filter throws inside the try and
        // returns -1. A success returns 1 whatever the number of rows deleted.
        int nRet = -1;

        try {
            
            my_odbc_disconnect();
            strFilter = convertFilter(strFilter);//执行sql转换
            String strSql = "DELETE FROM " + strTable;
            if ((strFilter.length() > 0)) {
                strSql = strSql + " WHERE " + strFilter;
            }
            // The timeout is set on the shared JdbcTemplate, so it stays in effect for every later
            // call through this instance.
            jdbcTemplate.setQueryTimeout(SqlCommand_timeout); //单位：秒
			jdbcTemplate.update(strSql);
            nRet = 1;

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_delete({0},{1})",strTable,strFilter), ex.getMessage(),ex);
        }
        
        return nRet;
    }
    
  //██ 删除
    @Override
    public int my_odbc_delete(String strTable, DataTable delDt) {
        int nRet=-1;
       
        //不支持按 DataTable 删除
        delDt.getCount();

        return nRet;
    } 
    
//End 群组操作----------------------------------------

//Beg 数据库执行SQL操作    
    
    //执行SQL语句  非查询或存存 Insert,delete,Update or 建表等
    @Override
    public int my_odbc_do(String strSql) {
        // Returns 1 on success and -2 on failure, so a caller can tell a failed statement apart
        // from -1 results elsewhere.
        int nRet = -1;
        
        try {
            my_odbc_disconnect();
            jdbcTemplate.setQueryTimeout(SqlCommand_timeout); //单位：秒
			jdbcTemplate.execute(strSql);
            nRet = 1;

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_do({0})",strSql), ex.getMessage(),ex);
            nRet = -2;
        }

        return nRet;
    }	

    //执行存储过程
    @Override
    public int my_odbc_proc(String strProcName) {
    	
        int nRet = -1;
        
        try {
            my_odbc_disconnect();
            // "()" is appended only when the name has no parenthesis: "p" becomes "CALL p()",
            // while "p(1,'a')" is used as given.
            jdbcTemplate.execute("CALL " + strProcName + (strProcName.indexOf("(") < 0 ? "()" : ""));
            nRet = 1;
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_proc({0})",strProcName), ex.getMessage(),ex);
        }
		return nRet;
	}
    
  //批量执行SQL语句
    @Override
    public int my_odbc_commit(ArrayList alSql) {
    	
        // Uses one connection taken straight from the data source rather than through
        // JdbcTemplate, so every statement runs in a single transaction. An SQLException on any
        // statement rolls back all of them, and the outer handler then reports it and returns -1.
        int nRet = -1;
        
        //同一事务中执行, 有一条失败时全部回滚
        try (Connection conn = jdbcTemplate.getDataSource().getConnection()) {
            my_odbc_disconnect();
            // With autocommit off, nothing is visible to other connections until the commit below.
            conn.setAutoCommit(false);
            try (Statement stmt = conn.createStatement()) {
                for (Object sql : alSql) {
                    stmt.execute(sql.toString());
                }
                conn.commit();
                nRet = 1;
            } catch (SQLException ex) {
                conn.rollback();
                throw ex;
            }
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(myString.Format("my_odbc_commit({0})",alSql), ex.getMessage(),ex);
        }
		return nRet;
    }
    
  //██ 取表字段个数
    @Override
    public int my_odbc_get_fldcnt(String strTable ) {
    	
 
        // Counts the rows of INFORMATION_SCHEMA.COLUMNS for the table, one per column, and returns
        // 0 for an unknown table or on error.
        int nRet = 0;
        
        
		
        int intCount = 0;

        try {

            
            my_odbc_disconnect();
            
			String catalog;
			// A separate connection is opened only to read the catalog, which is the database
			// named in the URL; the later queries use JdbcTemplate.
			try (Connection conn = this.jdbcTemplate.getDataSource().getConnection()) {
				catalog = conn.getCatalog();
			}
            String strSql = "";
            Object[] args;

            // With no catalog the lookup is not limited to one schema, so same-named tables in
            // other databases would be counted too.
            if (catalog.length() <= 0) {
                strSql = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME=?";
                args = new Object[] { strTable };
            }else{
                strSql = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME=? AND TABLE_SCHEMA=?";
                args = new Object[] { strTable, catalog };
            	}
            
            //每个字段一行
            List<Map<String,Object>> rows=jdbcTemplate.queryForList(strSql, args);
            if (rows != null && rows.isEmpty()!=true) {
            	intCount=rows.size();
            } else {
                intCount = 0;
            }

            nRet = intCount;
            	
        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_get_fldcnt(%s)",strTable), ex.getMessage(),ex);
        }
		return nRet;
    
    }
    
 
 //---  取表字段 类型 ---
    @Override
    public String my_odbc_get_fldtype(String strTable, String fld_name) {

        // Returns INFORMATION_SCHEMA's DATA_TYPE for the field, for example "varchar" or "int". A
        // field that does not exist makes queryForMap throw, which is reported, and the result
        // stays "".
        String sTypeName = "";

        try {

        	my_odbc_disconnect();
            String catalog;
            try (Connection conn = this.jdbcTemplate.getDataSource().getConnection()) {
            	catalog = conn.getCatalog();
            }

            String strSql = "";
            Object[] args;

            if (catalog.length() <= 0) {
                strSql = "SELECT COLUMN_NAME,DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=?";
                args = new Object[] { strTable, fld_name };
            } else {
                strSql = "SELECT COLUMN_NAME,DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=? AND TABLE_SCHEMA=?";
                args = new Object[] { strTable, fld_name, catalog };
            }

            Map<String,Object> map=jdbcTemplate.queryForMap(strSql, args);
            if (map != null) {
            	sTypeName=map.get("DATA_TYPE").toString();
            } else {
            	sTypeName = "";
            }

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_findTable(%s)",strTable), ex.getMessage(),ex);
        }

        return sTypeName;  	

    }
    
  //  判断 表 是否存在
    @Override
    public boolean my_odbc_findTable(String strTable) {

    	int nCnt=0;

        try {
            
            my_odbc_disconnect();

            String sDataBase=Regex.MatchValue(pConnString,"/(\\w+)\\?");
            String strSql = "";
            Object[] args;
            if (sDataBase.length() <= 0) {
                strSql = "SELECT COUNT(*) AS nCnt FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME=?";            
                args = new Object[] { strTable };
            } else {
                strSql = "SELECT COUNT(*) AS nCnt FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME=? AND TABLE_SCHEMA=?";
                args = new Object[] { strTable, sDataBase };
            }

            Map<String,Object> map=jdbcTemplate.queryForMap(strSql, args);
            if (map != null) {
            	// The COUNT(*) alias nCnt is read from the row map that queryForMap returns.
            	nCnt=Functions.atoi(map.get("nCnt"));
            	
                if (nCnt > 0) {
                    return true;
                }
            }

        } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_findTable(%s)",strTable), myException.Message(ex),ex);
        }

        return false;
    	
    }
	
    //	  从mysql 读取表名列表
    @Override
    public  ArrayList my_odbc_get_table_list(String strDataBase) {
    	
        // strDataBase must be non-null; an empty name lists tables of every schema the account can
        // see, sorted by name.
        ArrayList list = new ArrayList();
        
         String strSql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA=? ORDER BY TABLE_NAME ASC";
         Object[] args = new Object[] { strDataBase };
         if(strDataBase.equals("")) {
        	 strSql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES ORDER BY TABLE_NAME ASC";
        	 args = new Object[0];
         }
   
         try {
         List<Map<String,Object>> result = jdbcTemplate.queryForList(strSql, args);
         
         if(result!=null) {
	            int nCount = result.size();
	            
	            int i=0;
	            for (i = 0; i < nCount; i++) {
	            	list.add(result.get(i).get("TABLE_NAME"));
	            } 
        
         }
         } catch (Exception ex) {
        	OnmyOdbcErrOccured(String.format("my_odbc_get_table_list(%s)",strDataBase), ex.getMessage(),ex);
         }
        
       return list;
    	
    }	
    
//	  从mysql 读取表的字段信息
    @Override
    public DataTable my_odbc_get_table_info(String strTable) {
    	
    	DataTable dt_Table_info = null;
        
        // The name goes into the string literal through quoteLiteral, and DATABASE() limits the
        // rows to the current schema. On failure dtRet is the empty DataTable from my_odbc_find.
        String strSql = "SELECT * from INFORMATION_SCHEMA.COLUMNS where table_name='"+quoteLiteral(strTable)+"' and table_schema=DATABASE()";	 
     	dt_Table_info = my_odbc_find(strSql,0).dtRet;
        
       return dt_Table_info;
    	
    }	
  
    /**
     * Doubles backslashes and single quotes for use inside a '...' literal, so O'Brien becomes
     * O''Brien; a null value becomes the text "null".
     */
    private static String quoteLiteral(String value) {
    	return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * strTable can be a table name or a full SELECT, and strFilter can be EMPTY, an ORDER clause
     * or a condition. For example, ("users", "id=3") gives "SELECT * FROM users WHERE id=3",
     * converted, and ("users", "ORDER BY id") gives "SELECT * FROM users ORDER BY id",
     * unconverted.
     */
    private static String buildFindSql(String strTable, String strFilter) {
    	
    	String strSql = "";
	    boolean bConvertSql = false;
    	
        //特定结构体：EMPTY 时只取表头
        if(Regex.IsMatch(strFilter, "^EMPTY$", Regex.RegexOptions.IgnoreCase)) {
           strSql = "SELECT * FROM " + strTable + " WHERE 1>1";
	    }else {    	
        
	    
        //普通
	    	strSql="SELECT * FROM " + strTable;
        
	        //将SELECT 语句转当成表名，将在此加装
	        if(Regex.IsMatch(strTable, "^SELECT ", Regex.RegexOptions.IgnoreCase)) {
	        	
		        bConvertSql = false;
		        // A SELECT passed as the table name is used as the base statement instead of being
		        // wrapped in "SELECT * FROM".
		        strSql=strTable;
		        
				//若发现 SELECT TOP 1 ... 类型
		        if(Regex.IsMatch(strSql, "^SELECT\\s+TOP\\s+\\d+\\s+", Regex.RegexOptions.IgnoreCase)) {
		        	// A TOP query has to go through convertSql so that TOP n can become LIMIT n.
		        	bConvertSql = true;	
		        }else{
		            //Regex: \s 包括 \r\n\t
		            //至此，strSql 只可能是 sql select 语句而不是普通的动态表名
		            if(Regex.IsMatch(strSql, "\\s+WHERE\\s+", Regex.RegexOptions.IgnoreCase)) {
		            	bConvertSql = true;
		            }
		        }
	        }
	        
	        // A filter starting with ORDER, possibly after leading whitespace, is appended bare,
	        // because putting it after WHERE would be invalid.
	        if(Regex.IsMatch(strFilter, "^\\s*ORDER ", Regex.RegexOptions.IgnoreCase)) {
	            strSql += " " + strFilter;
	        }else if (strFilter.length() > 0) {
	        	bConvertSql = true;
	            strSql += " WHERE " + strFilter;
	        }
    	}
            
        // Conversion runs only when the statement can contain a WHERE or TOP, which are the parts
        // convertSql rewrites.
        if(bConvertSql) {
            strSql=convertSql(strSql);//执行sql转换
        }
        
        return strSql;
        
    }
    
    /**
     * Rewrites "+" concatenation and LEN() only when the statement has a WHERE, and rewrites
     * SELECT TOP n in every case; it returns the input unchanged when nothing applies.
     */
    private static String convertSql(String strSql){
  	    String pattern = "";

        //SELECT concat(id, name) FROM employee;    
        // Converted in place, so literals and table names keep their case.
        String sSql = strSql;
        //注意：无 WHERE 的命令文本不作以下转换
        if(Regex.IsMatch(sSql, "\\s+WHERE\\s+", Regex.RegexOptions.IgnoreCase)) {
        	  	      
	        if (sSql.indexOf("+") > 0) {
	            // The parenthesised form is tried first, so "WHERE (first + last)='ab'" becomes
	            // "WHERE  concat(first,last) ='ab'"; the bare pattern below is used only when no
	            // parenthesised pair exists.
	            pattern = "\\({1}\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\+\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\){1}";
	            if( Regex.IsMatch(sSql, pattern, Regex.RegexOptions.IgnoreCase)) {
	                sSql=Regex.Replace(sSql, pattern, " concat($1,$2) ");
	            }else{
	               pattern = "\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\+\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*";
	               if(Regex.IsMatch(sSql, pattern, Regex.RegexOptions.IgnoreCase)) {
	                   sSql=Regex.Replace(sSql, pattern, " concat($1,$2) ");
	               }
	            }	        
	        }
	 
	        //LEN() 转为 LENGTH()，如 len(字段)>1
	        pattern = "\\s*LEN[(][\\w]+[)]";
	        if(Regex.IsMatch(sSql, pattern, Regex.RegexOptions.IgnoreCase)) {
	        	
	        	for(Match match : Regex.Matches(sSql, pattern, Regex.RegexOptions.IgnoreCase)) {
	        		// Each match such as " len(name)" is replaced with " LENGTH(name)", so
	        		// "len(name)>1" becomes "LENGTH(name)>1". Only plain word arguments match, so
	        		// LEN(t.name) is left as it is.
	        		sSql = sSql.replace(match.Value, match.Value.replaceFirst("(?i)LEN\\(", "LENGTH("));
	        	}	        	
	        }
	        
}
         
        //SELECT TOP n ... 转为 LIMIT n
        pattern = "^SELECT\\s+TOP\\s+\\d+\\s+";
        if (Regex.IsMatch(sSql, pattern, Regex.RegexOptions.IgnoreCase)) {       	
        	
        	// Reads the digits from the matched prefix: for "SELECT TOP 5 * FROM t" the inner
        	// match is " 5 ", which gives 5.
        	int nTop=Functions.atoi(Regex.MatchValue(Regex.MatchValue(sSql, pattern, Regex.RegexOptions.IgnoreCase), "\\s+\\d+\\s+").trim());
            // LIMIT goes at the very end and the TOP prefix is removed, so "SELECT TOP 2 * FROM t
            // ORDER BY id" becomes "SELECT * FROM t ORDER BY id LIMIT 2".
            sSql = (sSql+" LIMIT "+Integer.toString(nTop)).replaceFirst("(?i)" + pattern, "SELECT ");        	
        }
       
        // The comparison ignores case, so a rewrite that differs only in letter case still returns
        // the original text.
        if (myString.Compare(strSql,sSql, true) != 0) {
        	strSql=sSql;
        }
        return strSql;
    }

    /**
     * Applies convertSql's "+" and LEN rewrites to a bare condition, with no WHERE check, because
     * the input is only the filter; TOP is not handled here.
     */
    private static String convertFilter(String strFilter){
    	  String pattern = "";
    	        if (strFilter.indexOf("+") > 0) {
    	            pattern = "\\({1}\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\+\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\){1}";
    	            if( Regex.IsMatch(strFilter, pattern, Regex.RegexOptions.IgnoreCase)) {
    	            	strFilter=Regex.Replace(strFilter, pattern, " concat($1,$2) ");
    	            }else{
    	               pattern = "\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*\\+\\s*([\\.\\w]+|\\\'.*?\\\'|\".*?\")\\s*";
    	               if(Regex.IsMatch(strFilter, pattern, Regex.RegexOptions.IgnoreCase)) {
    	            	   strFilter=Regex.Replace(strFilter, pattern, " concat($1,$2) ");
    	               }
    	            }	        
    	        }
    	 
    	        //LEN() 转为 LENGTH()，如 len(字段)>1
    	        pattern = "\\s*LEN[(][\\w]+[)]";
    	        if(Regex.IsMatch(strFilter, pattern, Regex.RegexOptions.IgnoreCase)) {
	    	        for(Match match : Regex.Matches(strFilter, pattern)) {
	    	        	strFilter = strFilter.replace(match.Value, match.Value.replace("LEN(", "LENGTH("));
	    	        }      	
    	        }
        return strFilter;
    }
    
    
    
    /**
     * Only an empty value is replaced, using the column's type name: Integer gives "0", DateTime
     * gives "1900-1-1 0:00:00" and Decimal gives "0.0". String and any other type name stay "".
     * Callers pass "", so the result is always the type default.
     */
    private static String defaultValue(Object value ,DataColumn col) {
    	
    	String	sValue = value.toString();
    	
        if (sValue.equals("")) {
        	
        	String sDataTypeName=col.getDataTypeName();
            if (sDataTypeName.equals("Integer")) {
            	sValue = "0";

            } else if (sDataTypeName.equals("String")) {
            	sValue = "";

            } else if (sDataTypeName.equals("DateTime")) {
                sValue = "1900-1-1 0:00:00";	            	

            } else if (sDataTypeName.equals("Decimal")) {
            	sValue = "0.0";
            }
        } 
        
        return sValue;
    }
}
