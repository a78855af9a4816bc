/*
 * Wraps an insertion-ordered LinkedHashMap behind methods that ignore null keys. Add only inserts
 * keys that are not yet present, so changing a value goes through SaveEx, which overwrites an
 * existing key. Keys and HashMap hand out the live key set and map. Keys_ToArrayList and Clone
 * build new containers, and Clone shares the value objects.
 */
package com.AllaLor.ctsTools.myCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("all") public class my_Hashtable {
  private LinkedHashMap<Object,Object> entries = new LinkedHashMap<Object,Object>();

  /**
   * An existing key keeps its first value; null values are accepted.
   */
  public void Add(Object key, Object value) {
    if (key == null) { return; }

    if (!this.ContainsKey(key))
    {
      entries.put(key, value);
    }
  }

  public void Remove(Object key) {
    if (key == null) { return; }
    entries.remove(key);
  }

  /**
   * Checks keys, exactly like ContainsKey.
   */
  public boolean Contains(Object key) {
    if (key == null) { return false; }

    return entries.containsKey(key);
  }

  public boolean ContainsKey(Object key) {
    if (key == null) { return false; }

    return entries.containsKey(key);
  }

  /**
   * Searches values despite the parameter name; null matches a stored null value.
   */
  public boolean ContainsValue(Object key) {

    return entries.containsValue(key);
  }

  public my_Hashtable Clone() {
    my_Hashtable _ht = new my_Hashtable();
    try
    {
      for (Map.Entry<Object, Object> entry : entries.entrySet()) {
        _ht.Add(entry.getKey(), entry.getValue());
      }
    }
    catch (Exception ee)
    {

    }
    return _ht;
  }

  public void Clear() {
    entries.clear();
  }

  public List<Object> Keys_ToArrayList() {
    List<Object> list = new ArrayList();

    try
    {
      list = new ArrayList(entries.keySet());
    }
    catch (Exception ee)
    {
      try
      {
        list.addAll(entries.keySet());
      }
      catch (Exception eeee)
      {

      }
    }

    return list;
  }

  public String GetValue_ToString(String key) {
    String returnString = "";
    Object obj;
    if ((obj = GetValue(key)) != null)
    {
      returnString = obj.toString();
    }
    return returnString;
  }

  /**
   * The int is boxed to Integer, so key 1 finds an entry stored under Integer 1 but not one stored
   * under the string "1".
   */
  public String GetValue_ToString(int key) {
    String returnString = "";
    Object obj;
    if ((obj = GetValue(key)) != null)
    {
      returnString = obj.toString();
    }
    return returnString;
  }

  public Object GetValue(Object key) {
    if (key == null) { return null; }

    Object obj = null;

    try
    {
      obj = entries.get(key);
    }
    catch (Exception eee)
    {

    }

    return obj;
  }

  /**
   * Returns -1 for a null key and otherwise 0. A replaced key keeps its place in iteration order.
   */
  public int SaveEx(String strKey, Object objValue) {
    if (strKey == null) { return -1; }

    if (this.ContainsKey(strKey))
    {
      entries.put(strKey, objValue);
    }
    else
    {
      this.Add(strKey, objValue);
    }

    return 0;
  }

  public Set<Object> Keys() {
    return entries.keySet();
  }

  public int size() {
    return entries.size();
  }

  public LinkedHashMap<Object,Object> HashMap() {
    return entries;
  }


}
