/*
 * Builds HTML markup strings for form controls: generic tags, spans, hidden and text inputs, text
 * areas, selects, date pickers, images, radio and check buttons, and buttons. Each method appends
 * the pairs from an ordered attribute map in insertion order. The main value, option text or src
 * is escaped with HtmlUtils, while map attribute values are written as given. getTextBox hands the
 * hidden type to getHidden, getDateTimePicker falls back to getDateTimePicker_simp when the map
 * has a readonly key, and the map overload of getHtmlTag flattens its map into the string form.
 * The markup calls page-side script functions such as myField.text_doKeyPress and popUpCalendar,
 * so those scripts must be loaded on the page.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

public class WebControl {
	/**
	 * Emits <tag id attr>body</tag>, skipping an empty id or body; a null or empty strAttr adds
	 * nothing, but strId and strBody must be non-null because their length is read. For ("d1",
	 * "x", "class=\"a\"", "div") the result is <div id="d1" class="a">x</div>.
	 */
	public static String getHtmlTag(String strId, String strBody, String strAttr, String strTag) {
		StringBuilder strB = new StringBuilder();
		strB.append("<" + strTag);
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\"", strId));
		if (!myString.IsNullOrEmpty(strAttr))
			strB.append(String.format(" %s", strAttr));
		strB.append(">");
		if (strBody.length() > 0)
			strB.append(strBody);
		strB.append("</" + strTag + ">");
		return strB.toString();
	}

	/**
	 * Joins the map into key="value" pairs, each followed by a space, so {a:1, b:2} gives a="1"
	 * b="2" with a trailing space, and passes that on as strAttr. A null map gives an empty
	 * string, so no attributes are added.
	 */
	public static String getHtmlTag(String strId, String strBody, LinkedHashMap<String, String> htAttr, String strTag) {
		String strObj = "";
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strObj += String.format("%s=\"%s\" ", entry.getKey(), entry.getValue());
		}
		return getHtmlTag(strId, strBody, strObj, strTag);
	}

	/**
	 * Wraps strText in a span with the given id and attributes; the text is written into the body
	 * as given, not escaped.
	 */
	public static String getLabel(String strId, String strText, LinkedHashMap<String, String> htAttr) {
		StringBuilder strB = new StringBuilder();
		strB.append("<span");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\"", strId));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		if (strText.length() > 0)
			strB.append(strText);
		strB.append("</span>");
		return strB.toString();
	}

	/**
	 * The name is set equal to the id so the value is posted under that key. With an empty id the
	 * input gets no id, name or type attribute at all.
	 */
	public static String getHidden(String strId, String strValue) {
		StringBuilder strB = new StringBuilder();
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\" type=\"hidden\"", strId, strId));
		if (strValue.length() > 0) {
			// Escaping keeps quotes in the value from ending the attribute, so a"b is written as
			// a&quot;b.
			strValue = HtmlUtils.htmlEscape(strValue);
			strB.append(String.format(" value=\"%s\"", strValue));
		}
		strB.append(" />");
		return strB.toString();
	}

	/**
	 * ctsTools 用户输入控件
	 */
	public static String getTextBox(String strId, String strValue, LinkedHashMap<String, String> htAttr, String strType) {
		// A null or empty type defaults to text. A hidden type is delegated before the map is
		// read, so htAttr is ignored for hidden inputs.
		if (myString.IsNullOrEmpty(strType))
			strType = "text";
		if (strType.equals("hidden")) {
			return getHidden(strId, strValue);
		}
		StringBuilder strB = new StringBuilder();
		strB.append("<input");
		// Set once any attribute value contains readonly; it suppresses the key-press and paste
		// handlers added below.
		boolean boolLimitEdit = false;
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\" type=\"%s\"", strId, strId, strType));
		if (strValue.length() > 0) {
			strValue = HtmlUtils.htmlEscape(strValue);
			strB.append(String.format(" value=\"%s\"", strValue));
		}
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet()) {
				String strAttrValue = entry.getValue();
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), strAttrValue));
				if (!boolLimitEdit)
					boolLimitEdit = strAttrValue.indexOf("readonly") >= 0;
			}
		}
		if (!boolLimitEdit)
			strB.append(" onkeypress=\"myField.text_doKeyPress(this);\" onpaste=\"myField.text_doPaste(this);\"");
		strB.append(" />");
		return strB.toString();
	}

	/**
	 * ctsTools 用户输入控件
	 */
	public static String getTextArea(String strId, String strValue, LinkedHashMap<String, String> htAttr) {
		StringBuilder strB = new StringBuilder();
		strB.append("<textarea");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\"", strId, strId));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		// The escaped value goes between the tags as the initial text rather than into a value
		// attribute.
		if (strValue.length() > 0) {
			strValue = HtmlUtils.htmlEscape(strValue);
			strB.append(strValue);
		}
		strB.append("</textarea>");
		return strB.toString();
	}

	/**
	 * ctsTools 用户选择控件
	 */
	public static String getDropDown(String strId, String strValue, LinkedHashMap<String, String> htAttr, LinkedHashMap<String, String> htOpt) {
		StringBuilder strB = new StringBuilder();
		strB.append("<select");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\"", strId, strId));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		boolean boolSelected = false;
		// htOpt maps option value to label and must be non-null; the entry whose key equals
		// strValue is marked selected.
		for (Map.Entry<String, String> entry : htOpt.entrySet()) {
			if (entry.getKey().equals(strValue)) {
				strB.append(String.format("<option selected=\"selected\" value=\"%s\">%s</option>", HtmlUtils.htmlEscape(entry.getKey()),
						HtmlUtils.htmlEscape(entry.getValue())));
				boolSelected = true;
			} else
				strB.append(String.format("<option value=\"%s\">%s</option>", HtmlUtils.htmlEscape(entry.getKey()),
						HtmlUtils.htmlEscape(entry.getValue())));
		}
		// An empty-valued option is always appended last, and it is marked selected when no key
		// matched strValue, for example for an empty strValue or an unknown code.
		strB.append(String.format("<option %svalue=\"\">请选择</option>", boolSelected ? "" : "selected=\"selected\" "));
		strB.append("</select>");
		return strB.toString();
	}

	/**
	 * Same as getDropDown, but wrapped in a divComboBox_wrap div, and its trailing empty option
	 * has no text and is never marked selected.
	 */
	public static String getDropDown_adv(String strId, String strValue, LinkedHashMap<String, String> htAttr, LinkedHashMap<String, String> htOpt) {
		StringBuilder strB = new StringBuilder();
		strB.append("<div class=\"divComboBox_wrap\">");
		strB.append("<select");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\"", strId, strId));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		for (Map.Entry<String, String> entry : htOpt.entrySet()) {
			if (entry.getKey().equals(strValue)) {
				strB.append(String.format("<option selected=\"selected\" value=\"%s\">%s</option>", HtmlUtils.htmlEscape(entry.getKey()),
						HtmlUtils.htmlEscape(entry.getValue())));
			} else
				strB.append(String.format("<option value=\"%s\">%s</option>", HtmlUtils.htmlEscape(entry.getKey()),
						HtmlUtils.htmlEscape(entry.getValue())));
		}
		strB.append(String.format("<option value=\"\"></option>"));
		strB.append("</select>");
		strB.append("</div>");
		return strB.toString();
	}

	/**
	 * A plain text input holding the value and attributes, with no wrapper or popup button;
	 * getDateTimePicker also returns it for readonly maps.
	 */
	public static String getDateTimePicker_simp(String strId, String strValue, LinkedHashMap<String, String> htAttr) {
		StringBuilder strB = new StringBuilder();
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\" type=\"text\"", strId, strId));
		if (strValue.length() > 0)
			strB.append(String.format(" value=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(" />");
		return strB.toString();
	}

	/**
	 * Builds the input into strB without closing it. It then wraps the input in a divDatePicker
	 * div and adds a popup button whose click calls popUpCalendar with the id, a format pattern
	 * and a time flag.
	 */
	public static String getDateTimePicker(String strId, String strValue, LinkedHashMap<String, String> htAttr, String strFormat) {
		StringBuilder strB = new StringBuilder();
		String strNewWidth = null;
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\" type=\"text\"", strId, strId));
		if (strValue.length() > 0)
			strB.append(String.format(" value=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		if (htAttr != null) {
			// A readonly key discards the partly built input and returns the simple version, so no
			// popup button is shown.
			if (htAttr.containsKey("readonly"))
				return getDateTimePicker_simp(strId, strValue, htAttr);
			for (Map.Entry<String, String> entry : htAttr.entrySet()) {
				String strAtKey = entry.getKey();
				String strAtVal = entry.getValue();
				// the input is narrowed by 20px to leave room for the popup button
				if (strAtKey.equals("style")) {
					// Reads the number between width: and px, for example 120 from
					// width:120px;height:20px. A width that is not positive leaves the style
					// unchanged.
					int nw = Functions.atoi(Functions.Substring(strAtVal, "width:", "px"));
					if (nw > 0) {
						// Only the width is narrowed, the rest of the style is kept. For style="width:120px",
						// the input gets width:100px and the wrapper gets 120px.
						strAtVal = strAtVal.replaceFirst("width:[^;]*?px", "width:" + (nw - 20) + "px");
						strNewWidth = new StringBuilder("style=\"width:").append(nw).append("px;\"").toString();
					}
				}
				strB.append(String.format(" %s=\"%s\"", strAtKey, strAtVal));
			}
		}
		// Maps the format name to the calendar pattern. An empty format or Date gives a date only,
		// Time or T gives a time, and DateTime gives both; strFormat must be non-null. Any other
		// format is rewritten from Java style, so yyyy-MM-dd HH:mm becomes YYYY-MM-DD hh:mm.
		String strFmt = "YYYY-MM-DD";
		boolean boolTime = false;
		if (strFormat.length() <= 0)
			strFmt = "YYYY-MM-DD";
		else if (strFormat.equals("Date"))
			strFmt = "YYYY-MM-DD";
		else if (strFormat.equals("Time") || strFormat.equals("T")) {
			strFmt = "hh:mm:ss";
			boolTime = true;
		} else if (strFormat.equals("DateTime")) {
			strFmt = "YYYY-MM-DD hh:mm:ss";
			boolTime = true;
		} else {
			strFmt = strFormat.replace("yyyy", "YYYY");
			strFmt = strFmt.replace("dd", "DD");
			strFmt = strFmt.replace("HH", "hh");
			// The time test runs on the caller's format, so any HH, mm or ss in it turns the time
			// flag on.
			if (Regex.IsMatch(strFormat, "HH|mm|ss") == true)
				boolTime = true;
		}

		// Without a style width the wrapper sizes itself; with one it carries the original width,
		// so the input and the button together keep the requested size.
		String strTag = "<div class=\"fld_TextBoxStyle divDatePicker\" style=\"width:auto;\">";
		if (strNewWidth != null)
			strTag = new StringBuilder("<div class=\"fld_TextBoxStyle divDatePicker\" ").append(strNewWidth).append(">").toString();
		strTag += strB.toString();
		// Closes the input tag that strB left open.
		strTag += " />";
		strTag += myString
				.Format("<div class=\"divDatePicker_popup\" onmouseover=\"this.className='divDatePicker_popup_hover'\" onmouseout=\"this.className='divDatePicker_popup'\" onclick=\"popUpCalendar('{0}','{1}',{2})\"></div>",
						strId, strFmt, boolTime);
		strTag += "</div>";
		return strTag;
	}

	/**
	 * Emits an img with the escaped strValue as its src, then the map attributes.
	 */
	public static String getImage(String strId, String strValue, LinkedHashMap<String, String> htAttr) {
		StringBuilder strB = new StringBuilder();
		strB.append("<img");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\"", strId));
		if (strValue.length() > 0)
			strB.append(String.format(" src=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(" />");
		return strB.toString();
	}

	/**
	 * The label's for attribute is the input's id. strAttr_input and strText are inserted as given.
	 */
	public static String getRadioButton(String strId, String strName, String strValue, String strText, String strAttr_input,
			LinkedHashMap<String, String> htAttr) {
		// The htAttr pairs go on the outer span, not on the input. Radios that share strName form
		// one group in which only one can be checked.
		StringBuilder strB = new StringBuilder();
		strB.append("<span");
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\"", strId));
		if (strName.length() > 0)
			strB.append(String.format(" name=\"%s\"", strName));
		if (strValue.length() > 0)
			strB.append(String.format(" value=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		// strAttr_input is placed with a space on each side, so a bare flag such as checked can be
		// passed in directly.
		if (strAttr_input.length() > 0)
			strB.append(String.format(" %s ", strAttr_input));
		strB.append(" type=\"radio\">");
		if (strText.length() > 0)
			strB.append(String.format("<label for=\"%s\">%s</label>", strId, strText));
		strB.append("</span>");
		return strB.toString();
	}

	/**
	 * Same layout as getRadioButton with type checkbox: the attributes go on the span, the label's
	 * for points at strId, and strText and strAttr_input are inserted as given.
	 */
	public static String getCheckButton(String strId, String strName, String strValue, String strText, String strAttr_input,
			LinkedHashMap<String, String> htAttr) {
		StringBuilder strB = new StringBuilder();
		strB.append("<span");
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(">");
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\"", strId));
		if (strName.length() > 0)
			strB.append(String.format(" name=\"%s\"", strName));
		if (strValue.length() > 0)
			strB.append(String.format(" value=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		if (strAttr_input.length() > 0)
			strB.append(String.format(" %s ", strAttr_input));
		strB.append(" type=\"checkbox\">");
		if (strText.length() > 0)
			strB.append(String.format("<label for=\"%s\">%s</label>", strId, strText));
		strB.append("</span>");
		return strB.toString();
	}

	/**
	 * Emits a single checkbox input whose name equals its id, with the map's attributes.
	 */
	public static String getCheckBox(String strId, String strValue, LinkedHashMap<String, String> htAttr, LinkedHashMap<String, String> htOpt) {
		StringBuilder strB = new StringBuilder();
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\"", strId, strId));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(" type=\"checkbox\">");
		return strB.toString();
	}

	/**
	 * strType is written as given, for example button or submit. It appears only when strId is
	 * non-empty because it shares the id clause.
	 */
	public static String getButton(String strId, String strValue, LinkedHashMap<String, String> htAttr, String strType) {
		StringBuilder strB = new StringBuilder();
		strB.append("<input");
		if (strId.length() > 0)
			strB.append(String.format(" id=\"%s\" name=\"%s\" type=\"%s\"", strId, strId, strType));
		if (strValue.length() > 0)
			strB.append(String.format(" value=\"%s\"", HtmlUtils.htmlEscape(strValue)));
		if (htAttr != null) {
			for (Map.Entry<String, String> entry : htAttr.entrySet())
				strB.append(String.format(" %s=\"%s\"", entry.getKey(), entry.getValue()));
		}
		strB.append(" />");
		return strB.toString();
	}

	/**
	 * Replaces backticks with double quotes.
	 */
	public static String toHtmlString(String strHtml) {
		// For class=`a` the result is class="a"; a string with no backtick is returned as the same
		// object.
		String strResult = strHtml;
		if (strHtml.indexOf('`') >= 0)
			strResult = strHtml.replace('`', '"');
		return strResult;
	}

}
