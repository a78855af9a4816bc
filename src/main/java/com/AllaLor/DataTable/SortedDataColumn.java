/*
 * Holds one column together with the direction it is sorted in. Both fields start null and are set
 * only through the setters, which do no checks.
 */
package com.AllaLor.DataTable;

public class SortedDataColumn {
    private DataColumn column;
    private SortType sortType;

    public SortedDataColumn() {
        super();
    }

    public void setColumn(DataColumn column) {
        this.column = column;
    }

    public DataColumn getColumn() {
        return column;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public SortType getSortType() {
        return sortType;
    }
}
