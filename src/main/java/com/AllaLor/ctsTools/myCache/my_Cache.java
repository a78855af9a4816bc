/*
 * Provides an in-process key/value cache with per-entry expiry behind Redis-style command names.
 * Every instance works on one static HashMap of Cache entries, so a key set through one instance
 * is visible through all others. Writes go through Setex, which stamps each entry with now plus
 * the given seconds. Exists, Type, Keys and DBsize first sweep out every expired entry, while Get,
 * Expire, Ttl_tick and Append check only the entry asked for.
 */
package com.AllaLor.ctsTools.myCache;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.myString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all") public class my_Cache {
  private static Map<String, Cache> store = new HashMap<String,Cache>();

  /**
   * Lifetime in seconds for the Set calls: 10 * 60 * 60 = 36000, which is ten hours.
   */
  private int defaultExpire = 10 * 60 * 60;
  public my_Cache() {

  }

  public my_Cache(String strOption) {

    if (myString.IsNullOrEmpty(strOption))
    {
      return;
    }
  }

  /**
   * Drops the expired entries, so that no call sees a key whose time is out.
   */
  private static void removeExpired() {
    store.values().removeIf(Cache::isExpired);
  }

  public boolean Exists(String strKey) {
    if (strKey == null) { return false; }
    removeExpired();

    return store.containsKey(strKey);
  }

  public boolean Del(String strKey) {
    if (strKey == null) { return false; }

    // Returns true for any non-null key, whether or not it was stored, and does not look at
    // expiry.
    store.remove(strKey);
    return true;
  }

  public String Type(String strKey) {
    String returnString = "";
    if (strKey == null) { return returnString; }
    removeExpired();

    Cache cache = store.get(strKey);
    Object obj;
    if (cache != null && (obj = cache.getValue()) != null)
    {
      int p;
      // Keeps the simple name after the last dot, so java.lang.String gives String, while byte[]
      // has no dot and stays byte[].
      if ((p = (returnString = obj.getClass().getTypeName()).lastIndexOf(".")) > 0)
      {
        returnString = returnString.substring(p+1);
      }
    }

    return returnString;
  }

  public String Keys(String strPattern) {
    String returnString = "";

    removeExpired();
    Iterator iter = store.entrySet().iterator();
    List list = new ArrayList();

    while(iter.hasNext())
    {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = entry.getKey().toString();
      if (!list.contains(key))
      {
        list.add(key);
        // An empty pattern lists every key; strPattern must not be null because its length is
        // read.
        if (strPattern.length() <= 0)
        {
          returnString += key + ",";
        }
        else
        {
          if (Regex.IsMatch(key, strPattern))
          {
            returnString += key + ",";
          }
        }
      }
    }

    // Keys come out comma-joined in HashMap order, and the last comma is trimmed, so a,b, becomes
    // a,b.
    if (returnString.length() > 0)
    {
      returnString = myString.TrimEnd(returnString, ",");
    }

    return returnString;
  }

  public int DBsize() {
    removeExpired();
    return store.size();
  }

  /**
   * Sets the lifetime to nLen_sec seconds from now instead of extending it. A null or missing key,
   * an expired entry or a non-positive length returns false and changes nothing.
   */
  public boolean Expire(String strKey, int nLen_sec) {
    if (strKey == null) { return false;}
    if (nLen_sec <= 0) { return false; }

    Cache cache = store.get(strKey);
    if (cache == null || cache.isExpired()) { return false; }
    cache.setTimeOut(System.currentTimeMillis() + nLen_sec * 1000L);
    return true;
  }

  /**
   * Seconds left as text, "" for a missing or expired key.
   */
  public String Ttl(String strKey) {
    String returnString = "";
    if (strKey == null) { return returnString; }

    long tick = Ttl_tick(strKey);
    if (tick > 0)
    {
      // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms gives 1.
      returnString = String.valueOf((tick + 999) / 1000);
    }
    return returnString;
  }

  /**
   * Milliseconds left, 0 for a missing or expired key.
   */
  public long Ttl_tick(String strKey) {
    if (strKey == null) { return 0; }

    Cache cache = store.get(strKey);
    // An expired entry reports 0 here but stays in the store until a sweep or Get removes it.
    if (cache == null || cache.isExpired()) { return 0; }
    return cache.getTimeOut() - System.currentTimeMillis();
  }

  public boolean Flushdb() {
    return this.Flushall();
  }

  public boolean Flushall() {
    store.clear();
    return true;
  }

  public int Set(String strKey, String strValue) {
    return Setex(strKey, strValue, defaultExpire);
  }

  public int Set(String strKey, byte[] bValue) {
    // Returns -1 for a null key or array, -2 for more than 1073741824 (2^30) bytes, and otherwise
    // Setex's result.
    if (strKey != null && bValue != null)
    {
      // 1G Cache
      if (bValue.length > 1073741824)
      {
        return -2;
      }

      return Setex(strKey, bValue, defaultExpire);
    }
    else
    {
      return -1;
    }
  }

  /**
   * Stores the Class object itself as the value, not an instance of it.
   */
  public <T>int Set(String strKey,Class<T> objValue) {
    return Setex(strKey, objValue, defaultExpire);
  }

  public int Set(String strKey, Object objValue) {
    if (strKey != null && objValue != null)
    {
      return Setex(strKey, objValue, defaultExpire);
    }
    else
    {
      return -1;
    }
  }

  public String Get(String strKey) {
    return this.Get(strKey, String.class);
  }

  public <T>T Get(String strKey, Class<T> clazz) {
    T retValue = null;

    try
    {
      Cache objCache;
      //#### 通过key获取一个对象
      objCache = store.get(strKey);
      if (objCache != null)
      {
        boolean isExpired = objCache.isExpired();
        if (!isExpired)
        {
          Object obj;
          if ((obj = objCache.getValue()) != null)
          {
            retValue = (T)obj;
          }

        }
        else
        {
          store.remove(strKey);
        }

      }

      if (retValue == null && clazz != null)
      {
        // No value: a new instance of the type (String gives ""); a type without a no-arg
        // constructor gives null.
        retValue = clazz.newInstance();
      }

    }
    catch(Exception ee)
    {

    }

    return retValue;
  }

  public int Setex(String strKey, String objValue, int expire) {
    return Setex(strKey, (Object)objValue, expire);
  }

  public int Setex(String strKey, Object objValue, int expire) {
    // A non-positive lifetime stores nothing, yet the call still reports 1.
    if (expire <= 0) { return 1; }
    Cache objCache;

    objCache = new Cache();

    objCache.setKey(strKey);

    long timeOut = System.currentTimeMillis() +  (expire * 1000L);
    objCache.setTimeOut(timeOut);

    objCache.setValue(objValue);

    // Replaces any entry already under the key, which also resets its lifetime.
    store.put(strKey,objCache);

    return 1;
  }

  /**
   * A live value is converted with String.valueOf and extended in place, keeping its expiry, so ab
   * plus cd gives abcd. A missing or expired key is stored fresh with the default lifetime.
   */
  public int Append(String strKey, String strValue) {
    if (strKey == null || strValue == null) { return -1; }

    Cache cache = store.get(strKey);
    if (cache == null || cache.isExpired())
    {
      return Set(strKey, strValue);
    }
    cache.setValue(String.valueOf(cache.getValue()) + strValue);
    return 1;
  }
}
