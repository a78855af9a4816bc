/*
 * Static string helpers: blank tests, a date parser, and a test of whether a DataRow meets a text
 * filter. The filter test upper-cases the filter and cuts off a trailing ORDER clause. A single
 * comparison of one name against a literal is decided directly. Any other filter has its column
 * names replaced by the row's values and is passed to myEvaluate.JSqlEval.
 */
package com.AllaLor.DataTable;

import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class StringUtil {
    /**
     * True for null or for text that trims to nothing, so "  " gives true.
     */
    public static boolean IsNullOrEmpty(String str) {
        if (str == null)
            return true;
        if (str.trim().length() > 0)
            return false;
        else
            return true;
    }

    /**
     * 输入字符串是否为空
     *
     * @param str String
     * @return boolean 不为空 false，为空 true
     */
    public static boolean IsEmpty(String str) {
        // Besides null and blank text, the word "null" in any case counts as empty, so "Null"
        // gives true; " null " with spaces gives false, because that check uses the untrimmed
        // string.
        if (str == null || "".equals(str) || "".equals(str.trim()) ||
            "null".equalsIgnoreCase(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 输入字符串是否不为空
     *
     * @param str String
     * @return boolean 不为空 true，为空 false
     */
    public static boolean IsNotEmpty(String str) {
        // Same tests as IsEmpty with the results swapped.
        if (str == null || "".equals(str) || "".equals(str.trim()) ||
            "null".equalsIgnoreCase(str)) {
            return false;
        } else {
            return true;
        }
    }

    public static Date getDate(String strDate) {
        // Starts from the current time, so text in another layout yields now rather than null;
        // parse reads only a leading part that fits yyyy-MM-dd HH:mm:ss.
        Date date = new Date();
        java.text.SimpleDateFormat simpleDateFormat =
            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
        }
        return date;
    }

    public static Object compute(String strExp, DataTable dtMap) {
        return null;
    }


    /**
     * Upper-casing comes first, so both names and literals are compared in upper case.
     */
    public static boolean compute(String strFilter, DataRow dtRow) {
        int index = 0;
        String itemName = "";
        String strOrderByChar = " ORDER ";

        strFilter = strFilter.toUpperCase();
        index = strFilter.lastIndexOf(strOrderByChar);

        // Only an " ORDER " after position 0 is cut, at its last occurrence, so "A=1 ORDER BY B"
        // becomes "A=1".
        if (index > 0)
            strFilter = strFilter.substring(0, index);

        //处理xx=1的情况
        Match regSingleItem =
            Regex.Match(strFilter, "^\\(?\\s*(\\w+)\\s*([!=><]{1,2})\\s*[\"']?([\\w\\s-\u4E00-\u9FA5]*)[\"']?\\s*\\)?$");

        // The pattern takes an optional outer parenthesis, a word, one or two of !=>< and an
        // optionally quoted literal, so "(AGE >= '18')" gives groups AGE, >= and 18.
        if (regSingleItem.Success) {
            if (regSingleItem.Groups.length == 4) {
                String exp1 = regSingleItem.Groups[1];
                // The left side becomes the row's value only when the column collection contains
                // that name; otherwise the name itself is compared as text.
                if (dtRow.getColumns().contains(exp1))
                    exp1 = Functions.atos(dtRow.getValue(regSingleItem.Groups[1]));
                String operator = regSingleItem.Groups[2];
                String exp2 = regSingleItem.Groups[3];
                // Numbers compare as numbers, other text ignoring case.
                int nCompare = myString.Compare(exp1, exp2, true);
                // Both sides must be decimals to compare numerically, so 10 against 9 compares as
                // 10.0 and 9.0 and gives a positive result.
                if (Functions.isDecimal(exp1) && Functions.isDecimal(exp2))
                    nCompare = Double.compare(Double.parseDouble(exp1), Double.parseDouble(exp2));

                if (operator.equals("=")) {
                    if (nCompare == 0)
                        return true;
                    else
                        return false;
                }
                if (operator.equals("<>") || operator.equals("!=")) {
                    if (nCompare != 0)
                        return true;
                    else
                        return false;
                }
                if (operator.equals(">")) {
                    if (nCompare > 0)
                        return true;
                    else
                        return false;
                }
                if (operator.equals("<")) {
                    if (nCompare < 0)
                        return true;
                    else
                        return false;

                }
                if (operator.equals(">=")) {
                    if (nCompare >= 0)
                        return true;
                    else
                        return false;
                }
                if (operator.equals("<=")) {
                    if (nCompare <= 0)
                        return true;
                    else
                        return false;
                }
            }
            // Reached for two-character operators the pattern allows but no branch handles, such
            // as "==" or "=>", so the row fails.
            return false;
        }

        // Whole column names outside quotes are replaced by the row's value: a number as it is,
        // other text quoted and upper-cased like the filter.
        for (DataColumn col : dtRow.getColumns()) {
            // When IsMatch fails for \w+, the loop stops and the filter goes on as it is.
            if (Regex.IsMatch(strFilter, "\\w+")) {
                itemName = col.getColumnName().toUpperCase();

                // indexOf also matches a name inside a longer word; the \b in the replacement
                // pattern limits changes to whole words.
                if (strFilter.indexOf(itemName) >= 0) {
                    String strValue = Functions.atos(dtRow.getValue(itemName));
                    // Only digits with an optional fraction stay bare; negatives and other text
                    // are quoted with inner quotes doubled, so it's becomes 'IT''S'.
                    if (!strValue.matches("\\d+(\\.\\d+)?"))
                        strValue = "'" + strValue.toUpperCase().replace("'", "''") + "'";
                    // The lookahead needs an even count of quotes after the name, which leaves
                    // names inside quoted literals alone; quoteReplacement keeps $ or \ in the
                    // value literal.
                    strFilter = strFilter.replaceAll("\\b" + Pattern.quote(itemName) + "\\b(?=([^']*'[^']*')*[^']*$)",
                                                     Matcher.quoteReplacement(strValue)).trim();
                }
            } else
                break;
        }
        // For example, "AGE > 18 AND CITY = 'ROME'" for a row with AGE 20 and CITY rome becomes
        // "20 > 18 AND 'ROME' = 'ROME'" before evaluation.
        return myEvaluate.JSqlEval(strFilter);

    }


}
