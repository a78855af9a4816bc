/*
 * Stores a name, a parameter string, a parameter count and a type code passed in together.
 */
package com.AllaLor.ctsTools.WebUI;

public class EventQueue {
public EventQueue(String strName, String strParms, int nParms, int nType)
    {
name = strName;
parms = strParms;
nparms = nParms;
ntype = nType;
    }
public String name;
public String parms;
public int nparms;
public int ntype;

}
