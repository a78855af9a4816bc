/*
 * Carries two values of independent types in public fields, stored as given without null checks.
 */
package com.AllaLor.ctsTools.myUtility;

public class pmRet<N, O>
{
    public N nRet;
    public O oRet;
    
    public pmRet(final N nRet, final O oRet) {
        this.nRet = nRet;
        this.oRet = oRet;
    }
}
