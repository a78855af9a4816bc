/*
 * Tests static text, number, date, regular expression and file-name helpers with small fixed
 * inputs and the exact results they must return.
 */
package com.AllaLor.ctsTools.myUtility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.AllaLor.DateTime.DateTime;
import com.AllaLor.ctsTools.Regex.Match;
import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.dbHelper.DbaseType;

import org.junit.jupiter.api.Test;

class FunctionsTest
{
    @Test
    void substringForms() {
        // An empty start means from the beginning, an empty end means to the end, and a missing
        // start yields "".
        assertEquals("1", Functions.Substring("1-A", "", "-"));
        assertEquals("120", Functions.Substring("width:120px", ":", "px"));
        assertEquals("key", Functions.Substring("2|key", "|", ""));
        assertEquals("", Functions.Substring("abc", "x", ""));
        String conn = "User Id=u;Password=p;Database=DB;Mongo Server=host:27017";
        // This form reads the value after a key in a semicolon list such as the Mongo connection
        // string, and an absent key yields "".
        assertEquals("DB", Functions.Substring(conn, "Database", 1));
        assertEquals("host:27017", Functions.Substring(conn, "Mongo Server", 1));
        assertEquals("", Functions.Substring(conn, "NONE", 1));
    }

    @Test
    void lenientNumbers() {
        // atoi trims spaces, returns 0 for text that is not a number or for null, and accepts a
        // Long; atol cuts 12.7 to 12.
        assertEquals(-1, Functions.atoi("-1"));
        assertEquals(5, Functions.atoi(" 5 "));
        assertEquals(0, Functions.atoi("x"));
        assertEquals(0, Functions.atoi(null));
        assertEquals(7, Functions.atoi(Long.valueOf(7)));
        assertEquals(12, Functions.atol("12.7"));
    }

    @Test
    void connectionKinds() {
        // A jdbc:mysql string means mysql, a Mongo Server entry means mongo, and anything else
        // gives the enum's unkown value.
        assertEquals(DbaseType.mysql, Functions.dt_GetDB_Type("username=u;password=p;jdbc:mysql://localhost:3306/DB"));
        assertEquals(DbaseType.mongo, Functions.dt_GetDB_Type("User Id=;Password=;Database=DB;Mongo Server=localhost:1"));
        assertEquals(DbaseType.unkown, Functions.dt_GetDB_Type("nothing"));
    }

    @Test
    void textHelpers() {
        // Multiplication binds before addition, giving 1+2*3 = 7, and a fraction keeps its
        // decimals, giving 2.5.
        assertEquals("7", Functions.calc_math("1+2*3"));
        assertEquals("2.5", Functions.calc_math("(1+4)/2"));
        // 张 and 三 become their pinyin initials Z and S, and other characters pass through
        // unchanged.
        assertEquals("ZSa1", Functions.atoPYM("张三a1"));
        String raw = "a'b\"c 中+%";
        // Quotes, spaces, Chinese characters, + and % all survive the round trip, and the encoded
        // text uses only the Base64 alphabet.
        assertEquals(raw, Functions.strItem_fromBase64(Functions.strItem_toBase64(raw)));
        assertTrue(Functions.strItem_toBase64(raw).matches("[A-Za-z0-9+/=]+"));
        // %20 decodes to a space while + stays a plus.
        assertEquals("a+b c", Functions.strItem_Decode("a+b%20c"));
        assertEquals(6, Functions.strLen("<b>中文</b>ab"));
        // 3661 seconds is 1 hour, 1 minute and 1 second.
        assertEquals("01:01:01", Functions.ConvertSecToHMS("3661"));
    }

    @Test
    void dateTexts() {
        // The compact form puts digits for the date, a comma, then digits for the time; an empty
        // date before the comma leaves only a time.
        assertTrue(Functions.IsDateTime("20240102,030405"));
        assertTrue(Functions.isDate("2024-01-02"));
        assertTrue(Functions.isTime("03:04:05"));
        assertFalse(Functions.isDate("abc"));
        assertEquals("2024-01-02 03:04:05", Functions.ConvertStrToDateTime("20240102,030405").ToString("G"));
        assertEquals("03:04", Functions.ConvertStrToDateTime(",03:04:05").ToString("t"));
        assertEquals("2024-01-02", DateTime.Format("2024-01-02 03:04:05", "yyyy-MM-dd"));
        // Empty or blank input gives "" or null rather than an exception.
        assertEquals("", DateTime.Format("", "yyyy-MM-dd"));
        // An ISO "T" separator is accepted, and format "f" prints the date with hours and minutes.
        assertTrue(Functions.IsDateTime("2024-01-05T10:30:15"));
        assertEquals("2024-01-05 10:30", DateTime.Format("2024-01-05T10:30:15", "f"));
        assertEquals(null, DateTime.Parse("  "));
        assertEquals("", Functions.GetDay(""));
    }

    @Test
    void regexStringAndFileHelpers() {
        Match m = Regex.Match("NAME='x'", "(\\w+)='(\\w+)'");
        assertTrue(m.Success);
        // Groups[2] is the second capture group.
        assertEquals("x", m.Groups[2]);
        assertEquals("a-1-b", myString.Format("a-{0}-{1}", 1, "b"));
        assertEquals("ab", myString.TrimEnd("ab,", ","));
        // The extension comes back lowercased, and backslash paths are split too.
        assertEquals(".txt", myFile.getExtension("/a/b.TXT"));
        assertEquals("b.txt", myFile.getFileName("C:\\a\\b.txt"));
        assertEquals("b", myFile.getFileNameWithoutExtension("/a/b.txt"));
        // A bare name has no directory; otherwise the result uses File.separator, so the expected
        // text depends on the platform.
        assertEquals("", myFile.getDirectoryName("report.txt"));
        assertEquals(java.io.File.separator, myFile.getDirectoryName("/report.txt"));
        assertEquals(java.io.File.separator + "a", myFile.getDirectoryName("/a/report.txt"));
    }
}
