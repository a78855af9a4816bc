/*
 * Reads uploaded files out of a Spring multipart request and writes them to disk. getFileName and
 * HasFile both walk every file part and keep the original name of the last one in fileName.
 * getExtension and later HasFile calls reuse that cached name instead of walking the parts again.
 * SaveAs creates the target's directory if needed, then streams part contents into that single
 * path and reports 1 or -1. A null request yields an empty name, false or -1.
 */
package com.AllaLor.FileUpload;

import com.AllaLor.ctsTools.myUtility.myFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.support.DefaultMultipartHttpServletRequest;

/** 
 * FileUpload类
 * 封装了文件上传功能
 */
public class FileUpload {

    private HttpServletRequest request;
    /**
     * Cached original filename of the last file part; null means none has been seen yet. It stays
     * null after a lookup that finds no parts, so such lookups repeat on every call.
     */
    private String fileName = null;
    

    /**
     * Every method reads the parts of a DefaultMultipartHttpServletRequest; a request that is not
     * multipart has no files.
     */
    public FileUpload(HttpServletRequest request) {
        
        this.request = request;
    }

    /** 
     * 获取文件名
     * @return 文件名
     */
    public String getFileName() {
                
        // Returned as "" when the request is null, is not multipart, or holds no file parts.
        String name = "";
        if (request == null) {
            return name;
        }
        DefaultMultipartHttpServletRequest fileReq = request instanceof DefaultMultipartHttpServletRequest ? (DefaultMultipartHttpServletRequest)request : null;
        if (fileReq != null) {
            Iterator iter = fileReq.getFileNames();
            // Each pass overwrites name and fileName, so with several parts the last one the
            // iterator yields wins; parts a.txt then b.png give b.png.
            while (iter.hasNext()) {
                String iterName = iter.next().toString();
                MultipartFile fileItem = fileReq.getFile(iterName);
                name = fileItem.getOriginalFilename();
                fileName = name;
            }
        }
        return name;
    }

    /** 
     * 获取文件扩展名
     * @return 文件扩展名，不包括'.'
     */
    public String getExtension() {
        
        // Only a null cache triggers the lookup; if that finds no part, fileName is still null
        // when it is handed to myFile.getExtension.
        if (fileName == null) {
            getFileName();
        }
        return myFile.getExtension(fileName);
    }

    /** 
     * 返回是否有上传的文件。
     * @return true 有文件；false 没有文件
     */
    public boolean HasFile() {

        // fileName is only ever set when a file part exists, so a non-null value alone is enough
        // to answer true.
        if (fileName != null) {
            //文件名已经获取过
            return true;
        }

        boolean bSuccess = false;

        if (request == null) {
            return false;
        }

        DefaultMultipartHttpServletRequest fileReq = request instanceof DefaultMultipartHttpServletRequest ? (DefaultMultipartHttpServletRequest)request : null;
        if (fileReq != null) {
            Iterator iter = fileReq.getFileNames();
            while (iter.hasNext()) {
                String iterName = iter.next().toString();
                MultipartFile fileItem = fileReq.getFile(iterName);
                fileName = fileItem.getOriginalFilename();
                // Like getFileName, this caches the last part's name; a single part is enough to
                // return true.
                bSuccess = true;
            }
        }
        return bSuccess;
    }

    //save file
    //return value: 1 succ, -1 failed
    public int SaveAs(String strSaveFileName) {

		int iResult = -1;
		
		// The parent directory has to exist beforehand, because FileOutputStream cannot create a
		// file in a missing directory.
		File fout = new File(myFile.getDirectoryName(strSaveFileName));
		if (!fout.isDirectory()) {
			fout.mkdirs();   //这里最后不写文件名，否则该目录将不会生成
		}
		
		// Checked before the request, so an unwritable directory returns -1 even without an
		// upload, and the directory may already have been created by then.
		if (!fout.canWrite()) {
			return iResult;
		}

		if (request == null) {
			return iResult;
		}
		
		DefaultMultipartHttpServletRequest fileReq = null;
		if (request instanceof DefaultMultipartHttpServletRequest)
			fileReq =(DefaultMultipartHttpServletRequest)request;

		if (fileReq != null) {
			Iterator iter = fileReq.getFileNames();
			// Every part is written to the same strSaveFileName, so with several parts the file
			// ends up holding the last one. iResult tells whether the last part was written whole.
			while (iter.hasNext()) {
				String iterName = iter.next().toString();
				MultipartFile fileItem = fileReq.getFile(iterName);
				//Save File
				try (InputStream is = fileItem.getInputStream();
                    FileOutputStream fileOut = new FileOutputStream(strSaveFileName)) {

                    // Copies at most 1,048,576 bytes per read; a 3,145,728-byte part needs at
                    // least three reads before read returns -1.
                    byte[] buf = new byte[1024*1024];
                    int len = 0;

                    while ((len = is.read(buf)) != -1){
						fileOut.write(buf, 0, len);
					}
	
					// Set only after the whole stream is copied; try-with-resources closes both
					// streams whether the copy finishes or throws.
					iResult = 1;
				} catch (Exception e) {
					//TODO 需要进行日志输出
					e.printStackTrace();
					iResult = -1;
			        }
			}
		}
		// Still -1 when the request held no file parts at all.
		return iResult;
    }
}
