/*
 * Pairs an integer result with a raw HashMap, putting a new empty map in place of null so htRet
 * starts non-null.
 */
package com.AllaLor.ctsTools.myUtility;

import java.util.HashMap;

public class pmMap
{
    public int nRet;
    public HashMap htRet;
    
    public pmMap(final int nRet, HashMap htRet) {
        if (htRet == null) {
            htRet = new HashMap();
        }
        this.nRet = nRet;
        this.htRet = htRet;
    }
}
