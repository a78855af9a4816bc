/*
 * The same typed-getter map as the HashMap version, built on LinkedHashMap so keys keep the order
 * they were first put in. Every getter only looks up and casts: a missing key or null value gives
 * null, and a value of another type throws ClassCastException. getAttrNames and getAttrValues
 * therefore return names and values in insertion order. Putting an existing key again replaces its
 * value but does not move it to the end.
 */
package com.AllaLor.DataMap;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class my_Table<K, V> extends LinkedHashMap<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Same as put, but the previous value is not returned.
	 */
	public void  set(K key,V value){
		put(key,value);
	}
	
	public String getStr(String keyName) {
		return (String)get(keyName);
	}
	public Integer getInt(String keyName){
	   return (Integer)get(keyName);
	}
	public Long getLong(String keyName){
		return (Long)get(keyName);
	}
	public BigInteger getBigInteger(String keyName){
		return (BigInteger)get(keyName);
	}
	public java.util.Date getDate(String keyName)
	{
		return (java.util.Date)get(keyName);
	}
	public java.sql.Time getTime(String keyName)
	{
		return (java.sql.Time)get(keyName);
	}
	public java.sql.Timestamp getTimestamp(String keyName)
	{
		return (java.sql.Timestamp)get(keyName);
	}
	public Double getDouble(String keyName){
		return (Double)get(keyName);
	}
	public Float getFloat(String keyName)
	{
		return (Float)get(keyName);
	}
	public Boolean getBoolean(String keyName)
	{
	    return (Boolean)get(keyName);
	}
	public java.math.BigDecimal getBigDecimal(String keyName)
	{
		return (java.math.BigDecimal)get(keyName);
	}
	public byte[] getBytes(String keyName)
	{
		return (byte[])get(keyName);
	}
	/**
	 * Returns any stored Number subclass as is, without converting it.
	 */
	public Number getNumber(String keyName){
		return (Number)get(keyName);
	}
	
	/**
	 * Get attribute names of model.
	 */
	public String[] getAttrNames()
	{
		Set<K> attrNameSet = keySet();
		// Keys must be Strings, since any other key type makes toArray throw ArrayStoreException.
		return attrNameSet.toArray(new String[attrNameSet.size()]);
	}
	
		
	/**
	 * Get attribute values of model.
	 */
	public Object[] getAttrValues() 
	{
		Collection<V> attrValueCollection = values();
		// Values come back in insertion order, so index i here pairs with index i of getAttrNames.
		return attrValueCollection.toArray(new Object[attrValueCollection.size()]);
	}
}
