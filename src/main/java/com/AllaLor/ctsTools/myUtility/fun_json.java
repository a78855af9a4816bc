/*
 * Converts between JSON text and maps, lists, objects and DataTable with Jackson's ObjectMapper,
 * creating a new mapper on each call. Errors are caught instead of thrown, and each method falls
 * back to its own default result. A DataTable becomes a JSON array of row objects. An empty table
 * becomes a single marker row carrying STRUCT_ONLY and its column names, which DataTable_fromJson
 * turns back into an empty table with those columns. Parse and Map_fromJson first cut the input
 * down to its outer braces with trimToJsonObject.
 */
package com.AllaLor.ctsTools.myUtility;

import com.AllaLor.DataTable.DataColumn;
import com.AllaLor.DataTable.DataRow;
import com.AllaLor.DataTable.DataTable;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("all") public class fun_json {

  /**
   * Returns "" when serialization fails.
   */
  public static String Hashtable_toJson(HashMap htJsonData) {
    String jsonString = "";

    ObjectMapper objectMapper = new ObjectMapper();

    try
    {
      jsonString = objectMapper.writeValueAsString(htJsonData);
    }
    catch (Exception ee)
    {

    }

    return jsonString;
  }

  /**
   * Any parse failure yields an empty HashMap instead of null.
   */
  public static HashMap Hashtable_fromJson(String strJsonData) {
    HashMap jsonModel;
    ObjectMapper mapper = new ObjectMapper();

    try
    {
      jsonModel=mapper.readValue(strJsonData, HashMap.class);
    }
    catch(Exception ee)
    {
      jsonModel = new HashMap();
    }

    return jsonModel;
  }

  public static String DataTable_toJson(DataTable dtJsonData) {
    String jsonString = "";
    ObjectMapper objectMapper = new ObjectMapper();

    try
    {
      // One map is reused for every row. Each row overwrites the same column keys and is
      // serialized before the next row, and the objects are comma-joined, so a two-row table
      // yields {...},{...} before the brackets are added.
      Map<String, Object> map = new LinkedHashMap<>();
      if (dtJsonData.getCount() <= 0)
      {
        // an empty table is written as a single row describing its columns
        map.put("STRUCT_ONLY","YES");

        for (DataColumn col : dtJsonData.getColumns())
        {
          // Each column gets the placeholder "0", so columns A and B give
          // {"STRUCT_ONLY":"YES","A":"0","B":"0"}.
          map.put(col.getColumnName(), "0");
        }
        jsonString=objectMapper.writeValueAsString(map);
      }
      else
      {
        Iterator<DataRow> iter = dtJsonData.Rows().iterator();
        while (iter.hasNext())
        {
          DataRow row = iter.next();
          for (DataColumn col : row.getColumns())
          {
            String col_name = col.getColumnName();
            map.put(col_name, Functions.atos(row.getValue(col_name)));
          }
          if (jsonString.length() > 0)
          {
            jsonString += ",";
          }
          jsonString += objectMapper.writeValueAsString(map);
        }
      }

      // Both branches end up inside an array, so even an empty table yields one element.
      jsonString = "[" + jsonString + "]";
    }
    catch (JsonProcessingException ejp)
    {
      ejp.printStackTrace();
    }
    catch (Exception ee)
    {

    }

    return jsonString;
  }

  public static DataTable DataTable_fromJson(String strJsonData)
  {
    DataTable retDT = null;

    // Empty input returns null rather than an empty table.
    if (myString.IsEmpty(strJsonData))
    {
      return null;
    }

    try
    {
      ArrayList<LinkedHashMap> jsonArray;
      ObjectMapper objectMapper = new ObjectMapper();
      jsonArray = objectMapper.readValue(strJsonData, ArrayList.class);

      if (!jsonArray.equals(null) && jsonArray.size() > 0)
      {
        //jsonArray的jsonobject中获取键值对
        retDT = new DataTable();

        // Columns come only from the first object's keys, and all of them are VARCHAR; a key seen
        // only in later objects is not stored.
        for (String key : (Set<String>) jsonArray.get(0).keySet())
        {
          if (!retDT.getColumns().contains(key))
          {
            retDT.addColumn(key, Types.VARCHAR);
          }
        }

        for (LinkedHashMap jmap : jsonArray)
        {
          DataRow dr = retDT.newRow();
          for (Object keyobj : jmap.keySet())
          {
            String key = keyobj.toString();
            if (retDT.getColumns().contains(key))
            {
              dr.setValue(key, jmap.get(key));
            }
          }
          retDT.Rows().add(dr);
        }
      }

      // A single row with STRUCT_ONLY = YES is the empty-table marker written by DataTable_toJson.
      // Dropping that row and that column leaves only the real columns.
      if (retDT.getCount() == 1 && retDT.Columns().contains("STRUCT_ONLY"))
      {
        if ("YES".equals(Functions.atos(retDT.getValue(0,"STRUCT_ONLY"))))
        {
          retDT.Rows().clear();
          retDT.Columns().remove("STRUCT_ONLY");
        }
      }
    }
    catch(Exception ee)
    {
      ee.printStackTrace();
    }

    return retDT;
  }

  public static String Parse(String strKey, String strJsonData)
  {
    String retValue = "";

    try
    {
      strJsonData = trimToJsonObject(strJsonData);
      HashMap htData = new ObjectMapper().readValue(strJsonData, HashMap.class);
      // Returns "" when trimming, parsing or the lookup throws.
      retValue = Functions.ht_Get_strValue(strKey,htData);
    }
    catch(Exception ee)
    {
      ee.printStackTrace();
    }

    return retValue;
  }

  /// <summary>
  /// 将Map处理成json
  /// </summary>
  public static String Map_toJson(Map<String, String> dyJsonData) {
    String jsonString = "";
    ObjectMapper objectMapper = new ObjectMapper();

    try
    {
      jsonString = objectMapper.writeValueAsString(dyJsonData);
    }
    catch (JsonProcessingException eJP)
    {
      eJP.printStackTrace();
    }

    return jsonString;
  }

  public static Map<String,String> Map_fromJson(String strJsonData) {
    Map<String,String> retMap=null;

    ObjectMapper mapper = new ObjectMapper();

    try
    {
      // Any failure, including null input, gives an empty HashMap.
      strJsonData = trimToJsonObject(strJsonData);
      retMap = mapper.readValue(strJsonData, Map.class);
    }
    catch(Exception ee)
    {
      retMap = new HashMap<String,String>();
    }
    return retMap;
  }

  public static <T>String List_toJson(List<T> list)
  {
    String jsonString = "";
    ObjectMapper objectMapper = new ObjectMapper();

    try
    {
      jsonString = objectMapper.writeValueAsString(list);
    }
    catch (JsonProcessingException e)
    {
      e.printStackTrace();
    }

    return jsonString;
  }

  public static <T>List<T> List_fromJson(String str, Class<T> clazz)
  {
    List<T> retList = new ArrayList<T>();

    try
    {
      ObjectMapper mapper = new ObjectMapper();

      // Accepts a backslash before any character, so escapes such as \' that strict JSON rejects
      // still parse.
      mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);

      // Asks for List<clazz>, so each element is converted to clazz rather than left as a map; on
      // failure, the empty list created above is returned.
      JavaType javaType = mapper.getTypeFactory().constructParametricType(List.class, clazz);
      retList = (List<T>) mapper.readValue(str, javaType);
    }
    catch(Exception ee)
    {
      ee.printStackTrace();
    }

    return retList;
  }

  public static String Object_toJson(Object objJsonData)
  {
    // A DataTable uses the row format above instead of bean serialization.
    if (objJsonData instanceof DataTable)
    {
      return DataTable_toJson((DataTable)objJsonData);
    }

    String jsonString = "";

    ObjectMapper objectMapper = new ObjectMapper();

    try
    {
      jsonString = objectMapper.writeValueAsString(objJsonData);
    }
    catch (Exception ee)
    {
      ee.printStackTrace();
    }

    return jsonString;
  }

  public static <T> T Object_fromJson(String jsonData, Class<T> clazz) {
    T newModel = null;
    try
    {
      // The instance is made only to test for a class whose simple name is DataTable. A class
      // without an accessible no-arg constructor fails here, and the method returns null.
      newModel = clazz.newInstance();
      if (newModel.getClass().getSimpleName().equals("DataTable"))
      {
        return (T)DataTable_fromJson(jsonData);
      }

      ObjectMapper objectMapper = new ObjectMapper();
      newModel = objectMapper.readValue(jsonData, clazz);
    }
    catch (Exception ee)
    {
    }


    return newModel;
  }

  /// <summary>Trims to json object.</summary>
  /// <param name="jsonString">The json string.</param>
  private static String trimToJsonObject(String jsonString)
  {
    String returnString = jsonString;
    // Keeps the span from the first '{' to the last '}', so x={"a":1}; gives {"a":1}. With no
    // braces, the text is returned unchanged.
    int start = jsonString.indexOf('{');
    int end = jsonString.lastIndexOf('}');

    if (end > start)
    {
      returnString = jsonString.substring(start, end + 1);
    }
    else if (start > 0)
    {
      returnString = jsonString.substring(start);
    }

    return returnString;
  }
}
