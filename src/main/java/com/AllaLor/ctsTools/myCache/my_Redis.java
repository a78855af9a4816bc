/*
 * Mirrors my_Cache's command names against a MongoDB connection string, with a local server as the
 * default. Every method returns a fixed result: Keys builds a my_odbc_mongo and returns "",
 * Exists, Del and Flushall return false, Get returns "" or null, and Setex returns 1.
 */
package com.AllaLor.ctsTools.myCache;

import com.AllaLor.ctsTools.dbHelper.my_odbc_mongo;

@SuppressWarnings("all") class my_Redis {
  private String connection = "mongodb://127.0.0.1:27017";

  public my_Redis(String strOption) {
    connection = strOption;
  }

  public String Keys(String strPattern) {
    String returnString = "";

    my_odbc_mongo odbc = new my_odbc_mongo(connection);

    return returnString;
  }

  public boolean Exists(String strKey) {

    return false;
  }

  public boolean Del(String strKey) {

    return false;
  }

  public boolean Flushall() {
    return false;
  }

  public String Get(String strKey) {

    return "";
  }

  public <T>T Get(String strKey, Class<T> objValue) {

    return null;
  }

  public int Setex(String strKey, Object objValue, int expire) {

    return 1;
  }
}
