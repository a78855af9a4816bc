/*
 * Page-level helpers behind myPage. They write the hidden event fields and the css and script
 * links a page needs into a Spring Model, gather posted parameters into a map, and read a template
 * file into a string. setWebResources keeps its state in the model attribute WebResources_ctsTools
 * as mask|key, so repeated calls in one request add only the resources not yet emitted.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myFile;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.web.filter.HttpContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

public class my_PageUtil {

	public static void printValue(String Sender, Map.Entry<String, String[]> entry) {
	}

	/**
	 * 设置需要加载的javascript文件
	 * 
	 * @param model
	 * @param nValue（位与） ==0
	 *            只提交不输出 &1: 链接公共css和js，其他2^n链接特殊js
	 */
	public static void setWebResources(Model model, int nValue) {
		HttpServletRequest request = HttpContext.Request();
		if (request == null)
			return;
		String str_key = "";
		// Stored as mask|attribute key; for example, 3|body after bits 1 and 2 were emitted into
		// the attribute body.
		String str_key_rv = "WebResources_ctsTools";
		// -1 marks a first call, which also emits the hidden __Event fields.
		String str_old_key_rv = "-1";
		boolean boolRender = false;
		// True when the model already holds state; it is reset to false whenever there is
		// something new to emit.
		if (boolRender = model.containsAttribute(str_key_rv)) {
			Map asMap = model.asMap();
			String strRVvalue = Functions.atos(asMap.get(str_key_rv));
			str_old_key_rv = Functions.Substring(strRVvalue, "", "|");
			int nOldValue = Functions.atoi(str_old_key_rv);
			str_key = Functions.Substring(strRVvalue, "|", "");
			// A stored 0 means only the hidden fields were emitted, so any positive mask is
			// emitted in full.
			if (nOldValue == 0 && nValue > 0)
				boolRender = false;
			else {
				// keep only the resources not yet rendered
				nValue = nValue ^ (nValue & nOldValue);
				// For an old mask of 3 and a new mask of 6, 6 & 3 is 2 and 6 ^ 2 is 4, so only the
				// date picker script is added; a result of 0 emits nothing.
				if (nValue > 0)
					boolRender = false;
			}
		}
		// With nValue 0, a first call still runs this branch and stores 0|key, so later calls know
		// the hidden fields are already there.
		if (boolRender == false) {
			String strBody = "";
			// Only a first call emits the __EventSubmit, __EventSender and __EventArg hidden
			// inputs, wrapped in their own div.
			if (Functions.atoi(str_old_key_rv) < 0) {
				strBody += WebControl.getTextBox("__EventSubmit", "true", null, "hidden");
				strBody += WebControl.getTextBox("__EventSender", "", null, "hidden");
				strBody += WebControl.getTextBox("__EventArg", "", null, "hidden");
				strBody = WebControl.getHtmlTag("", strBody, "", "div");
			}
			if (nValue > 0) {
				strBody += "<div>";
				// Links are rooted at the context path so they resolve under the application's
				// deployed path.
				String webRoot = request.getContextPath();
				// Each bit links one resource: 1 the common css and field script, 2 the grid
				// script, 4 the date picker script and 8 the upload script. Higher bits are kept
				// in the mask but add no link.
				if ((nValue & 1) == 1) {
					strBody += myString.Format(
							"<link href=\"{0}/ctsTools_res/Field/field_common.css\" type=\"text/css\" rel=\"stylesheet\" />", webRoot);
					strBody += myString.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/Field/field_javascript.js\"></script>",
							webRoot);
				}
				if ((nValue & 2) == 2)
					strBody += myString
							.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/GridView/grid_javascript.js\"></script>", webRoot);
				if ((nValue & 4) == 4)
					strBody += myString.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/DateTimePicker/popcalendar.js\"></script>",
							webRoot);
				if ((nValue & 8) == 8)
					strBody += myString.Format("<script type=\"text/javascript\" src=\"{0}/ctsTools_res/upload/ajaxupload.js\"></script>", webRoot);
				strBody += "</div>";
			}
			Map asMap = model.asMap();
			// Later calls append to the same attribute as the first call. Otherwise the first
			// text attribute in the model is used, or ctsTools_tag when the model has none.
			if (str_key.length() > 0) {
				strBody = Functions.atos(asMap.get(str_key)) + strBody;
			} else {
				str_key = "ctsTools_tag";
				for (Map.Entry<String, Object> next : ((Map<String, Object>) asMap).entrySet())
					if (next.getValue() instanceof String) {
						str_key = next.getKey();
						strBody = next.getValue() + strBody;
						break;
					}
			}

			// The combined text replaces the attribute's value, so the earlier text stays in front
			// of the new markup.
			asMap.put(str_key, strBody);
			// The stored mask is the union of all emitted bits, so no link is emitted twice.
			model.addAttribute(str_key_rv, "" + (nValue | Math.max(Functions.atoi(str_old_key_rv), 0)) + "|" + str_key);
		}
	}

	/**
	 * 收集输入的控件Name和Value值(支持同名字段，多值字段间用|分隔)
	 * 
	 * @param ayKey
	 */
	public static HashMap Save(List<String> ayKey) {
		// Only keys listed in ayKey are collected, and a null list yields an empty map. Repeated
		// values are joined with |, so two checked boxes a and b give a|b.
		HttpServletRequest request = HttpContext.Request();
		HashMap hashMap = new HashMap();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			my_PageUtil.printValue("my_Field", entry);
			String KeyField = entry.getKey().toString();
			if (ayKey != null && ayKey.contains(KeyField)) {
				String[] values = entry.getValue();
				String str_val = values[0];
				for (int i = 1; i < values.length; i++) {
					str_val += "|" + values[i];
				}
				hashMap.put(KeyField, str_val);
			}
		}
		return hashMap;
	}

	public static String getTemplet(String strVirtualPath, String strName) {
		String strTemp = "";
		// A leading slash is added if missing, so ("/tpl", "a.html") reads a.html inside the
		// directory that /tpl maps to.
		if (!strName.startsWith("/"))
			strName = "/" + strName;
		String strFilePath = myFile.MapPath(strVirtualPath) + strName;
		File file = new File(strFilePath);
		BufferedReader br = null;
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			br = new BufferedReader(reader);// 构造一个BufferedReader类来读取文件
			String strAls = null;
			// Lines are joined with no separator, so line breaks are dropped. On a read error the
			// message is printed and the text read so far is returned, which is an empty string if
			// the file could not be opened.
			while ((strAls = br.readLine()) != null) {// 使用readLine方法，一次读一行
				strTemp += strAls;
			}
			reader.close();
			br.close();
		} catch (Exception e) {
			System.out.println(myException.Message(e));
		} finally {// 不管是否出错都将流关闭
			// Closes the reader on the failure path too; on the normal path this is a second
			// close, which BufferedReader allows.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return strTemp;
	}

}
