/*
 * Holds one value in a public field that callers can read or replace.
 */
package com.AllaLor.ctsTools.myUtility;

public class pmRef<T>
{
    public T oRet;
    
    public pmRef(final T obj) {
        this.oRet = obj;
    }
}
