/*
 * Holds one cached value with its key and an absolute expiry time in epoch milliseconds. isExpired
 * compares that time with the system clock and reports true only once the clock has passed it, so
 * at exactly timeOut the entry still counts as live.
 */
package com.AllaLor.ctsTools.myCache;

@SuppressWarnings("all") class Cache {
  public Cache() {
  }


  public Cache(String key, Object value, long timeOut) {
    this.key = key;
    this.value = value;
    this.timeOut = timeOut;
  }

  private String key;

  public String getKey() {
    return key;
  }

  private long timeOut;

  public long getTimeOut() {
    return timeOut;
  }

  private Object value;

  public Object getValue() {
    return value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setTimeOut(long timeOut) {
    this.timeOut = timeOut;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public boolean isExpired() {
    boolean isExpired = false;
    if (System.currentTimeMillis() > timeOut)
    {
      isExpired = true;
    }
    return isExpired;
  }
}
