/*
 * Page helper that collects jQuery show/hide scripts and model attributes and pushes them into a
 * Spring Model when render is called. setAttr1 queues scripts on the instance. render passes those
 * scripts to Functions.js_exec, copies the request's ctsTools-tag attribute into attrs and then
 * copies every attr into the model, so scripts must be queued before render. The static members
 * read posted parameters, load templates and register web resources through my_PageUtil, or run a
 * script at once.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;
import com.AllaLor.web.filter.HttpContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

public class myPage {
	/**
	 * Holds the scripts queued by setAttr1; each render clears it.
	 */
	private String script = "";
	private Map<String, String> attrs;

	public myPage() {
		attrs = new HashMap<String, String>();
		// Seeded empty so the model still gets ctsTools-tag when no request is bound.
		attrs.put("ctsTools-tag", "");
	}

	public void setAttr1(String fld_name, String strKey, String strValue) {
		// Only the visible key is handled: true or 1 shows the element with that id and any other
		// value hides it. Other keys are ignored.
		if ("visible".compareToIgnoreCase(strKey) == 0) {
			if (strValue.equals("true") || strValue.equals("1"))
				script += myString.Format("$('#{0}').show();", fld_name);
			else
				script += myString.Format("$('#{0}').hide();", fld_name);
			return;
		}
	}

	/**
	 * Copies every stored attribute into the model; ctsTools-tag holds the page's scripts (setAttr1's
	 * and those of MsgBox, js_exec and setAttr). Always returns 1.
	 */
	public int render(Model model) {
		if (script.length() > 0)
			Functions.js_exec(script);
		script = "";
		// The request attribute is read after js_exec, so it already holds the script just passed
		// on.
		HttpServletRequest request = HttpContext.Request();
		if (request != null)
			attrs.put("ctsTools-tag", Functions.atos(request.getAttribute("ctsTools-tag")));
		for (Map.Entry<String, String> entry : attrs.entrySet())
			model.addAttribute(entry.getKey(), entry.getValue());
		return 1;
	}

	public static HashMap Save(List<String> ayKey) {
		return my_PageUtil.Save(ayKey);
	}

	/**
	 * Reads one posted parameter; this needs a bound request, unlike render, which checks for
	 * null.
	 */
	public static String Save(String strKey) {
		HttpServletRequest request = HttpContext.Request();
		return Functions.atos(request.getParameter(strKey));
	}

	public static String getTemplet(String strPath, String strName) {
		return my_PageUtil.getTemplet(strPath, strName);
	}

	/**
	 * 设置标签控件的属性(通过添加js来实现)
	 * 
	 * @param fld_name
	 * @param strKey
	 * @param strValue
	 */
	public static void setAttr(String fld_name, String strKey, String strValue) {
		// Unlike setAttr1, the script is run at once through js_exec instead of waiting for
		// render.
		String script = "";
		if ("visible".compareToIgnoreCase(strKey) == 0) {
			if (strValue.equals("true") || strValue.equals("1"))
				script = myString.Format("$('#{0}').show();", fld_name);
			else
				script = myString.Format("$('#{0}').hide();", fld_name);
		}
		if (script.length() > 0)
			Functions.js_exec(script);
	}

	/**
	 * 设置需要加载的javascript文件
	 * 
	 * @param model
	 * @param nValue == 0 只提交不输出
	 */
	public static void setWebResources(Model model, int nValue) {
		my_PageUtil.setWebResources(model, nValue);
	}
}
