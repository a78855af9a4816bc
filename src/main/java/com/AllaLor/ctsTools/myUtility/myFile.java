/*
 * Static file and path helpers: existence checks, splitting a path into name, extension and
 * directory, mapping a web path to a disk path through the current request, creating directories,
 * and appending a line to a file. The name helpers accept either slash style, and
 * getFileNameWithoutExtension builds on getFileName.
 */
package com.AllaLor.ctsTools.myUtility;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.web.filter.HttpContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;

public class myFile
{
    public static boolean Exists(String strFileName) {
        File file = new File(strFileName);
        return file.exists();
    }
    
    public static boolean DirectoryExists(String strDirName) {
        boolean exists = false;
        File file = new File(strDirName);
        // isDirectory is false for a missing path, so a plain file and a missing path both give
        // false.
        if (file.isDirectory()) {
            exists = file.exists();
        }
        return exists;
    }
    
    public static String getExtension(String strFileName) {
        String strExt = "";
        if (strFileName == null || strFileName.equals("")) {
            return strExt;
        }
        int pos = strFileName.lastIndexOf(".");
        if (pos >= 0) {
            strExt = strFileName.substring(pos);
            strExt = strExt.toLowerCase();
            // Suffixes longer than five characters, dot included, are dropped: "a.jpeg" gives
            // ".jpeg", but "v1.0.backup" finds ".backup" (7 chars) and returns an empty string.
            if (strExt.length() > 5) {
                strExt = "";
            }
            return strExt;
        }
        return strExt;
    }
    
    public static String getFileName(String strFileName) {
        String strRet = "";
        if (strFileName == null || strFileName.equals("")) {
            return strRet;
        }
        // Backslashes are turned into slashes first, so Windows paths split too. The pattern
        // matches the last slash and what follows it, and an empty result from MatchValue makes
        // the whole input the name.
        String regex = "/[^/]+$";
        if (strFileName.indexOf("\\") >= 0) {
            strFileName = strFileName.replace("\\", "/");
        }
        String strVal = Regex.MatchValue(strFileName, regex);
        if (strVal.length() > 0) {
            strRet = strVal.substring(1);
        }
        else {
            strRet = strFileName;
        }
        return strRet;
    }
    
    public static String getFileNameWithoutExtension(String strFileName) {
        String fileName = getFileName(strFileName);
        int pos = fileName.lastIndexOf(".");
        // Using pos > 0 keeps a leading dot: ".profile" stays ".profile", while "a.tar.gz" becomes
        // "a.tar".
        if (pos > 0) {
            fileName = fileName.substring(0, pos);
        }
        return fileName;
    }
    
    public static String getDirectoryName(String strFileName) {
        String strRet = "";
        if (strFileName == null || strFileName.equals("")) {
            return strRet;
        }
        strFileName = strFileName.replace('\\', '/').replace('/', File.separatorChar);
        int pos = strFileName.lastIndexOf(File.separatorChar);
        if (pos > 0) {
            strRet = strFileName.substring(0, pos);
        }
        else if (pos == 0) {
            strRet = File.separator;
        }
        return strRet;
    }
    
    public static String MapPath(String strPath_url) {
        String strRet = "";
        if (strPath_url == null || strPath_url.equals("")) {
            strPath_url = "/";
        }
        // An empty or null path maps the web root "/". When HttpContext.Request() gives null, the
        // result stays empty.
        HttpServletRequest request = HttpContext.Request();
        if (request != null) {
            strRet = request.getServletContext().getRealPath(strPath_url);
        }
        return strRet;
    }
    
    public static boolean CreateDirectory(String strDirName) {
        File file = new File(strDirName);
        // mkdir creates only the last level and returns false if the parent is missing or the
        // directory already exists.
        return file.mkdir();
    }
    
    public static boolean CreateDirectorys(String strDirName_sub) {
        File file = new File(strDirName_sub);
        return file.mkdirs();
    }
    
    public static int WriteString(String strFileName, String strInfo) {
        int nRet = -1;
        BufferedWriter out = null;
        try {
            // The true flag opens the file in append mode, and each call adds one CRLF-terminated
            // line in the platform default charset. The result is 1 once the write returns, even
            // if close later fails, and -1 when opening or writing throws.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFileName, true)));
            out.write(strInfo + "\r\n");
            nRet = 1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return nRet;
    }
}
