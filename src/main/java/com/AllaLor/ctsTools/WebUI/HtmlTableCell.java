/*
 * Represents one table cell, td by default or another tag name given to the constructor. toString
 * builds the opening tag from the attribute map, the style map and the typed properties, then
 * appends the content and the closing tag. A cell whose Visible flag is false renders nothing at
 * all.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.myString;

public class HtmlTableCell {
    public String ID = "";
    private java.util.LinkedHashMap<String, String> attributes = new java.util.LinkedHashMap<String, String>();
    private java.util.LinkedHashMap<String, String> styles = new java.util.LinkedHashMap<String, String>();
    /**
     * Passing "th" to the constructor turns this cell into a header cell.
     */
    private String tag = "td";
    public String Align; // <th/td 标签的align 属性

    public String VAlign; // <th/td 标签的valign 属性

    public String BgColor; // <th/td 标签的bgcolor 属性

    public String BorderColor; // <th/td 标签的bordercolor 属性

    /**
     * Spans are only written when they are greater than 1, so the default 0 and the value 1 both
     * mean no span attribute.
     */
    public int RowSpan = 0; // <th/td 标签的rowspan 属性

    public int ColSpan = 0; // <th/td 标签的colspan 属性

    public String Width; // <th/td 标签的width 属性

    public String Height; // <th/td 标签的height 属性

    public boolean NoWrap; // <th/td 标签的nowrap 属性

    public String InnerHtml; // 获取或设置列中的 HTML 数据。

    public String InnerText; // 获取或设置列中的 InnerText 数据。

    // 是否显示列
    public boolean Visible = true;

    public HtmlTableCell() {

    }

    public HtmlTableCell(String tagName) {
        tag = tagName;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String removeAttribute(String name) {
        return attributes.remove(name);
    }

    // 加入控件，多次调用，则添加到当前最后面
    public void setControl(String value) {
        // Each call appends to the content, for example "<input/>" and then "<span/>" give
        // "<input/><span/>". Assigning InnerHtml directly replaces it instead.
        if (InnerHtml == null) {
            InnerHtml = value;
        } else {
            InnerHtml = InnerHtml + value;
        }
    }

    public void setStyle(String name, String value) {
        styles.put(name, value);
    }

    public String toString() {
        // An invisible cell disappears from its row completely, so the row's markup can have fewer
        // cells than the row holds.
        if (!Visible) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<" + tag + "");

        if (attributes != null) {
            for (java.util.Map.Entry<String, String> kvp : attributes.entrySet()) {
                sb.append(String.format(" %s=\"%s\"", kvp.getKey(), kvp.getValue()));
            }
        }
        if (styles != null) {
            // Styles are joined as name:value; pairs in insertion order. setStyle("color","red")
            // followed by setStyle("width","10px") gives style="color:red;width:10px;". Without
            // any styles the attribute is left out.
            String val = "";
            for (java.util.Map.Entry<String, String> kvp : styles.entrySet()) {
                val += String.format("%s:%s;", kvp.getKey(), kvp.getValue());
            }
            if (val.length() > 0) {
                sb.append(String.format(" style=\"%s\"", val));
            }
        }

        if (!myString.IsNullOrEmpty(Align)) {
            sb.append(" align=\"" + Align + "\"");
        }
        if (!myString.IsNullOrEmpty(VAlign)) {
            sb.append(" valign=\"" + VAlign + "\"");
        }

        if (!myString.IsNullOrEmpty(Width)) {
            sb.append(" width=\"" + Width + "\"");
        }
        if (!myString.IsNullOrEmpty(Height)) {
            sb.append(" height=\"" + Height + "\"");
        }
        if (!myString.IsNullOrEmpty(BgColor)) {
            sb.append(" bgcolor=\"" + BgColor + "\"");
        }
        if (!myString.IsNullOrEmpty(BorderColor)) {
            sb.append(" bordercolor=\"" + BorderColor + "\"");
        }
        if (NoWrap) {
            sb.append(" nowrap=\"nowrap\"");
        }

        // rowspan 跨越行数
        if (RowSpan > 1) {
            sb.append(" rowspan=\"" + RowSpan + "\"");
        }
        // colspan 跨越列数
        if (ColSpan > 1) {
            sb.append(" colspan=\"" + ColSpan + "\"");
        }

        sb.append(">");
        // 内容-html
        if (!myString.IsNullOrEmpty(InnerHtml)) {
            sb.append(InnerHtml);
        }
        // 内容text
        if (!myString.IsNullOrEmpty(InnerText)) {
            sb.append(InnerText);
        }
        sb.append("</" + tag + ">");
        return sb.toString();
    }
}
