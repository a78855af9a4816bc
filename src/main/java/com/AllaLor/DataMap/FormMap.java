/*
 * A HashMap with typed getters: each one looks up the key and casts the stored value to the asked
 * type, so a missing key or null value gives null and a value of another type throws
 * ClassCastException. Values go in through put, set or ht_SaveEx, which all store the pair the
 * same way. getAttrNames and getAttrValues copy the keys and values into arrays in HashMap
 * iteration order, which is not insertion order.
 */
package com.AllaLor.DataMap;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class FormMap<K,V> extends HashMap<K,V> implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Always puts the pair and returns 0.
	 */
	public int ht_SaveEx(K k,V v){
		this.put(k, v);
		return 0;
	}
	public void set(K k,V v){
		this.put(k,v);
	}
	/**
	 * No conversion happens: an Integer stored under the key makes this cast throw rather than
	 * return its text.
	 */
	public String getStr(String s){
		   return (String)get(s);
	}
	public Integer getInt(String s){
	   return (Integer)get(s);
	}
	public Long getLong(String s){
	   return (Long)get(s);
	}
	public BigInteger getBigInteger(String s){
	   return (BigInteger)get(s);
	}
	public java.util.Date getDate(String s)
	{
		return (java.util.Date)get(s);
	}
	public java.sql.Time getTime(String s)
	{
		return (java.sql.Time)get(s);
	}
	public java.sql.Timestamp getTimestamp(String s)
	{
		return (java.sql.Timestamp)get(s);
	}
	public Double getDouble(String s){
		return (Double)get(s);

	}
	public Float getFloat(String s)
	{
		return (Float)get(s);
	}
	public Boolean getBoolean(String s){
	    return (Boolean)get(s);
	}
	public java.math.BigDecimal getBigDecimal(String s)
	{
		return (java.math.BigDecimal)get(s);
	}
	public byte[] getBytes(String s)
	{
		return (byte[])get(s);
	}
	/**
	 * Accepts any Number subclass, so a stored Integer, Long or BigDecimal all come back
	 * unchanged.
	 */
	public Number getNumber(String s)
	{
		return (Number)get(s);
	}
	
	/**
	 * Get attribute names of model.
	 */
	public String[] getAttrNames() {
		Set<K> attrNameSet = keySet();
		// Every key must be a String here, because a key of another type makes toArray throw
		// ArrayStoreException.
		return attrNameSet.toArray(new String[attrNameSet.size()]);
	}
		
	/**
	 * Get attribute values of model.
	 */
	public Object[] getAttrValues() {
		Collection<V> attrValueCollection = values();
		// Read without changing the map in between, this array lines up with getAttrNames, so
		// index i of both is one pair.
		return attrValueCollection.toArray(new Object[attrValueCollection.size()]);
	}
	
}
