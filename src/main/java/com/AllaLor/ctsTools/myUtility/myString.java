/*
 * String helpers for null-tolerant checks, one-time prefix and suffix trimming, positional
 * placeholder formatting, insertion, comparison and prefix tests. Several methods return the
 * input, false or -1 rather than throwing when the input string is null.
 */
package com.AllaLor.ctsTools.myUtility;

public class myString
{
    public static boolean IsNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }
        // The length is taken after trim, so a whitespace-only string counts as empty.
        if (str.trim().length() > 0) {
            return false;
        }
        return true;
    }
    
    public static <T> boolean IsEmpty(T str) {
        if (str == null) {
            return true;
        }
        String ss = str.toString().trim();
        // Any object is judged by its trimmed toString. The literal text "null" in any case also
        // counts as empty, so " NULL " gives true.
        if (ss.length() > 0 && !"null".equalsIgnoreCase(ss)) {
            return false;
        }
        return true;
    }
    
    public static String TrimStart(String strInput, String ch) {
        String strRet = strInput;
        if (strInput == null) {
            return strRet;
        }
        // Removes the prefix only once: TrimStart("//a", "/") gives "/a".
        if (strInput.startsWith(ch)) {
            int len = strInput.length();
            strRet = strInput.substring(ch.length(), len);
        }
        return strRet;
    }
    
    public static String TrimEnd(String strInput, String ch) {
        String strRet = strInput;
        if (strInput == null) {
            return strRet;
        }
        // Removes the suffix only once: TrimEnd("a,,", ",") gives "a,".
        if (strInput.endsWith(ch)) {
            strRet = strInput.substring(0, strInput.length() - ch.length());
        }
        return strRet;
    }
    
    public static String TrimEnd(String strInput, char ch) {
        return TrimEnd(strInput, String.valueOf(ch));
    }
    
    public static String Format(String strFormat, Object... paArgs) {
        String strRet = strFormat;
        if (IsNullOrEmpty(strFormat)) {
            return strRet;
        }
        // Text without any '{' is returned as is, without looking at the arguments.
        if (strFormat.indexOf('{') < 0) {
            return strRet;
        }
        int nIndex = 0;
        // Each argument replaces every "{i}" for its position i, with null written as "(null)".
        // For example, Format("{0}-{1}-{0}", "a", null) gives "a-(null)-a". Placeholders without
        // an argument stay as written. Replacements run in order, so argument text containing a
        // later "{n}" is itself replaced.
        for (Object paArg : paArgs) {
            if (paArg != null) {
                strRet = strRet.replace("{" + nIndex + "}", paArg.toString());
            }
            else {
                strRet = strRet.replace("{" + nIndex + "}", "(null)");
            }
            ++nIndex;
        }
        return strRet;
    }
    
    public static String Insert(String strInput, int index, String str) {
        final StringBuilder sb = new StringBuilder(strInput);
        // index must lie between 0 and the input length, or StringBuilder.insert throws
        // StringIndexOutOfBoundsException.
        sb.insert(index, str);
        return sb.toString();
    }
    
    public static int Compare(String strFirst, String strSecond) {
        // A null first string counts as smaller, even when the second is null too.
        if (strFirst == null) {
            return -1;
        }
        return strFirst.compareTo(strSecond);
    }
    
    public static int Compare(String strFirst, String strSecond, boolean bIgnoreCase) {
        int nRet = -1;
        // If either side is null the result is -1, whatever the other side holds.
        if (strFirst != null && strSecond != null) {
            if (bIgnoreCase) {
                nRet = strFirst.compareToIgnoreCase(strSecond);
            }
            else {
                nRet = strFirst.compareTo(strSecond);
            }
        }
        return nRet;
    }
    
    public static boolean StartsWith(String strInput, String strItem, boolean bIgnoreCase) {
        boolean bRet = false;
        if (strInput != null && strItem != null) {
            final int nLen = strItem.length();
            // Only the input's leading part, as long as the item, is compared, so an empty item
            // matches any non-null input.
            if (strInput.length() < nLen) {
                return false;
            }
            final String strTemp = strInput.substring(0, nLen);
            if (bIgnoreCase) {
                bRet = (strTemp.compareToIgnoreCase(strItem) == 0);
            }
            else {
                bRet = (strTemp.compareTo(strItem) == 0);
            }
        }
        return bRet;
    }
    
    public static String HashCode(String strInput) {
    	// Returns String.hashCode as decimal text, possibly negative; for example, "a" gives "97".
    	return String.valueOf(strInput.hashCode());
    }
}
