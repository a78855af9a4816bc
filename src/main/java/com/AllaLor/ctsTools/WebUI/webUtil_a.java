/*
 * Builds HTML markup as plain strings for table-based data-entry forms. The result of getTableCell
 * is meant to be the body of getTableRow, and rows are the body of getTable, while getTextBox and
 * getDropDown make the controls placed in cells. Every builder quotes attribute values with a
 * backtick instead of a double quote, so the finished markup must pass through toHtmlString last,
 * which turns each backtick into a double quote. Extra attributes come from a LinkedHashMap, so
 * they appear in the map's insertion order.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.myString;

import java.util.LinkedHashMap;
import java.util.Objects;

public class webUtil_a {

    /// 將字串轉成html形式
    public static String toHtmlString(String strHtml) {
        // Every backtick is converted, including one inside caller text such as a cell body or a
        // value, so such text cannot keep a literal backtick; a null strHtml throws
        // NullPointerException at indexOf.
        String strRes = strHtml;
        if (strHtml.indexOf('`') >= 0)
            strRes = strHtml.replace('`', '"');

        return strRes;
    }


    /* 作成html標籤 */
    /// <summary>
    /// 什成一填寫資料的Table
    /// </summary>
    /// <param name="strId">id名稱</param>
    /// <param name="strBody">tr and table標籤內容</param>
    /// <param name="htAttr">屬性設定</param>
    /// <returns>html 標籤</returns>
    public static String getTable(String strId, String strBody, LinkedHashMap<String, String> htAttr) {
        StringBuilder sbTag = new StringBuilder();
        sbTag.append("<table");
        // strId and strBody must be non-null here and in the other builders, since length() is
        // called on them; an empty id just leaves out the id attribute.
        if (strId.length() > 0)
            sbTag.append(String.format(" id=`%s`", strId));

        // These layout attributes are always written, so a key of the same name in htAttr is added
        // after them as a second attribute rather than replacing them.
        sbTag.append(" width=`100%` cellspacing=`0` cellpadding=`0` border=`0` align=`center`");

        // A null htAttr means no extra attributes; each entry becomes key plus its value in
        // backticks, with no escaping of the value.
        if (htAttr != null)
            for (String strKey : htAttr.keySet()) {
                String strVal = htAttr.get(strKey);
                sbTag.append(String.format(" %s=`%s`", strKey, strVal));
            }

        sbTag.append("><tbody>");
        if (strBody.length() > 0)
            sbTag.append(strBody);

        sbTag.append("</tbody></table>");
        return sbTag.toString();
    }

    public static String getTableRow(String strId, String strBody, LinkedHashMap<String, String> htAttr) {
        String strAttr = "";
        if (htAttr != null) {
            for (String strKey : htAttr.keySet()) {
                String strVal = htAttr.get(strKey);
                // Each pair gets its own leading space, e.g. the map colspan=2, align=left becomes
                // a space, colspan with 2 in backticks, another space, then align with left in
                // backticks.
                strAttr += String.format(" %s=`%s`", strKey, strVal);
            }
        }

        return getTableRow(strId, strBody, strAttr);
    }

    public static String getTableRow(String strId, String strBody, String strAttr) {
        StringBuilder sbTag = new StringBuilder();
        sbTag.append("<tr");
        if (strId.length() > 0)
            sbTag.append(String.format(" id=`%s`", strId));

        // strAttr is raw attribute text inserted as given; null or empty adds nothing.
        if (!myString.IsNullOrEmpty(strAttr))
            sbTag.append(String.format(" %s", strAttr));

        sbTag.append(">");

        if (strBody.length() > 0)
            sbTag.append(strBody);

        sbTag.append("</tr>");
        return sbTag.toString();
    }

    public static String getTableCell(String strId, String strBody, LinkedHashMap<String, String> htAttr) {
        String strAttr = "";
        if (htAttr != null) {
            for (String strKey : htAttr.keySet()) {
                String strVal = htAttr.get(strKey);
                strAttr += String.format(" %s=`%s`", strKey, strVal);
            }
        }

        return getTableCell(strId, strBody, strAttr);
    }

    public static String getTableCell(String strId, String strBody, String strAttr) {
        StringBuilder sbTag = new StringBuilder();
        sbTag.append("<td");
        if (strId.length() > 0)
            sbTag.append(String.format(" id=`%s`", strId));

        // Example: getTableCell("c1", "x", map colspan=2) passes " colspan=2" (value in backticks)
        // here, and the format adds one more space, giving a td tag with id c1, two spaces,
        // colspan 2 and body x, which browsers read the same as one space.
        if (!myString.IsNullOrEmpty(strAttr))
            sbTag.append(String.format(" %s", strAttr));

        sbTag.append(">");

        if (strBody.length() > 0)
            sbTag.append(strBody);

        sbTag.append("</td>");
        return sbTag.toString();
    }

    public static String getLabel(String strId, String strBody, LinkedHashMap<String, String> htAttr) {
        // Produces no element; the label is just the text passed as strBody.
        return strBody;
    }

    public static String getTextBox(String strId, String strBody, LinkedHashMap<String, String> htAttr) {
        StringBuilder sbTag = new StringBuilder();
        sbTag.append("<input");
        // The name attribute repeats the id so a form submits the value under that name, and type
        // text is written only together with the id.
        if (strId.length() > 0)
            sbTag.append(String.format(" id=`%s` name=`%s` type=`text`", strId, strId));

        // An empty strBody leaves out the value attribute, so the box starts blank.
        if (strBody.length() > 0)
            sbTag.append(String.format(" value=`%s`", strBody));

        // Unlike the table builders, htAttr is iterated without a null check, so callers pass an
        // empty map when they need no attributes.
        for (String strKey : htAttr.keySet()) {
            String strVal = htAttr.get(strKey);
            sbTag.append(String.format(" %s=`%s`", strKey, strVal));
        }

        sbTag.append(">");
        return sbTag.toString();
    }

    public static String getDropDown(String strId, String strBody, LinkedHashMap<String, String> htAttr,
                                     LinkedHashMap<String, String> htOpt) {
        StringBuilder sbTag = new StringBuilder();
        sbTag.append("<select");
        if (strId.length() > 0)
            sbTag.append(String.format(" id=`%s` name=`%s` type=`text`", strId, strId));

        // Both htAttr and htOpt must be non-null here, since both are iterated or queried
        // directly.
        for (String strKey : htAttr.keySet()) {
            String strVal = htAttr.get(strKey);
            sbTag.append(String.format(" %s=`%s`", strKey, strVal));
        }

        sbTag.append(">");

        // 未簽收、已簽收、拒收、已提交、退回: only when the caller gives no options
        if (htOpt.isEmpty()) {
            sbTag.append("<option selected=`selected` value=`0`>" + "未签收" + "</option>");
            sbTag.append("<option value=`1`>" + "已签收" + "</option>");
            sbTag.append("<option value=`2`>" + "拒收" + "</option>");
            sbTag.append("<option value=`3`>" + "已提交" + "</option>");
            sbTag.append("<option value=`4`>" + "退回" + "</option>");
            sbTag.append("<option value=''></option>");
        }

        // The htOpt key equal to strBody is marked selected.
        for (String strKey : htOpt.keySet()) {
            String strVal = htOpt.get(strKey);
            // Objects.equals also matches when both are null; if no key equals strBody, no option
            // from htOpt is marked selected.
            if (Objects.equals(strKey, strBody))
                sbTag.append(String.format("<option selected=`selected` value=`%s`>%s</option>", strKey, strVal));
            else
                sbTag.append(String.format("<option value=`%s`>%s</option>", strKey, strVal));
        }
        sbTag.append("<option value=''></option>");
        sbTag.append("</select>");
        return sbTag.toString();
    }
}
