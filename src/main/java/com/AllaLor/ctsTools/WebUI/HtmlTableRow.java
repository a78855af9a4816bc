/*
 * Represents one table row that holds HtmlTableCell objects in order. toString writes the row's
 * id, attributes and typed properties into the tr tag, then appends each cell's markup. Cell
 * values are read and written by column index through the cell's InnerHtml.
 */
package com.AllaLor.ctsTools.WebUI;

import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myString;

public class HtmlTableRow {
    public String ID = "";
    private java.util.List<HtmlTableCell> cells = new java.util.ArrayList<HtmlTableCell>();
    private java.util.LinkedHashMap<String, String> attributes = new java.util.LinkedHashMap<String, String>();
    public String Align; // <tr 标签的align 属性

    public String VAlign; // <tr 标签的valign 属性

    public String BgColor; // <tr 标签的bgcolor 属性

    public String BorderColor; // <tr 标签的bordercolor 属性

    public String Width; // <tr 标签的width 属性

    public String Height; // <tr 标签的height 属性

    public int size() {
        return cells.size();
    }

    public void clear() {
        cells.clear();
    }

    public boolean add(HtmlTableCell cell) {
        return cells.add(cell);
    }

    public void setValue(int col, String value) {
        // The column index must not be negative. An index past the last cell is ignored.
        if (col >= cells.size()) {
            return;
        }
        HtmlTableCell cl = cells.get(col);
        if (cl != null) {
            // Assigning replaces everything that setControl had built up in the cell.
            cl.InnerHtml = value;
        }
    }

    public String getValue(int col) {
        String val = "";
        if (col >= cells.size()) {
            return val;
        }
        HtmlTableCell cl = cells.get(col);
        if (cl != null) {
            // The InnerText is not read here. Only the HTML content, passed through
            // Functions.atos, is returned.
            val = Functions.atos(cl.InnerHtml);
        }
        return val;
    }

    public void setAttribute(String attrName, String value) {
        attributes.put(attrName, value);
    }

    /**
     * This returns the live list, so cells added through it are rendered too.
     */
    public java.util.List<HtmlTableCell> Cells() {
        return cells;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr");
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

        sb.append(">");

        if (cells != null) {
            // Invisible cells contribute empty strings, so they take no column in the output.
            for (HtmlTableCell cell : cells) {
                sb.append(cell.toString());
            }
        }
        sb.append("</tr>");
        return sb.toString();
    }
}
