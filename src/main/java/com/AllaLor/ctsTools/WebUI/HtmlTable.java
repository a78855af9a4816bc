/*
 * Builds an HTML table as a list of HtmlTableRow objects and renders it through toString, which
 * appends each row's own markup inside a tbody. Rows are added in order and addressed by index.
 * setValue and getValue reach one cell through the row at that index.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.myString;

/**
 * 生成Html 的Table 对象
 */
public class HtmlTable {

    public String ID = "";
    /**
     * The LinkedHashMap makes attributes render in the order they were first set. Setting an
     * existing name again replaces its value but keeps its place.
     */
    private java.util.LinkedHashMap<String, String> attributes = new java.util.LinkedHashMap<String, String>();

    public String Align;

    public String BgColor;

    /**
     * This default means every rendered table carries border="1". Setting a negative value leaves
     * the attribute out.
     */
    public int Border = 1;

    public String BorderColor;

    /**
     * Padding and spacing, like Border, render whenever they are zero or more. The defaults
     * therefore produce cellpadding="0" cellspacing="0".
     */
    public int CellPadding = 0;

    public int CellSpacing = 0;

    public String Height;

    public String Width;

    private java.util.List<HtmlTableRow> rows = new java.util.ArrayList<HtmlTableRow>();

    public int size() {
        return rows.size();
    }

    public void clear() {
        rows.clear();
    }

    public boolean add(HtmlTableRow row) {
        return rows.add(row);
    }

    public void setValue(int row, int col, String value) {
        // The row index must not be negative. An index past the last row is ignored.
        if (row >= rows.size()) {
            return;
        }
        HtmlTableRow rw = rows.get(row);
        if (rw != null) {
            rw.setValue(col, value);
        }
    }

    public String getValue(int row, int col) {
        String val = "";
        // The row index must not be negative. An index past the last row returns an empty string
        // rather than throwing.
        if (row >= rows.size()) {
            return val;
        }
        HtmlTableRow rw = rows.get(row);
        if (rw != null) {
            val = rw.getValue(col);
        }
        return val;
    }

    public void setAttribute(String attrName, String value) {
        attributes.put(attrName, value);
    }

    public String getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    /**
     * This returns the live list, so changes made through it appear in the next toString.
     */
    public java.util.List<HtmlTableRow> Rows() {
        return rows;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<table");
        // The order of output is id, then the free-form attributes, then the typed properties.
        // String properties are skipped when they are null or empty.
        if (!myString.IsNullOrEmpty(ID)) {
            sb.append(String.format(" id=\"%s\"", ID));
        }

        if (attributes != null) {
            for (java.util.Map.Entry<String, String> kvp : attributes.entrySet()) {
                sb.append(String.format(" %s=\"%s\"", kvp.getKey(), kvp.getValue()));
            }
        }
        if (!myString.IsNullOrEmpty(Align)) {
            sb.append(" align=\"" + Align + "\"");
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
        // 边框宽度
        if (Border >= 0) {
            sb.append(" border=\"" + Border + "\"");
        }
        // 内边距属性
        if (CellPadding >= 0) {
            sb.append(" cellpadding=\"" + CellPadding + "\"");
        }
        // 格间距属性
        if (CellSpacing >= 0) {
            sb.append(" cellspacing=\"" + CellSpacing + "\"");
        }

        sb.append("><tbody>");
        if (rows != null) {
            for (HtmlTableRow row : rows) {
                sb.append(row.toString());
            }
        }
        sb.append("</tbody></table>");
        return sb.toString();

    }
}
