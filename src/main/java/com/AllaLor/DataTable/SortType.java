/*
 * Two sort directions, ascending and descending, that SortedDataColumn pairs with a column.
 */
package com.AllaLor.DataTable;

public enum SortType {
    ASC,
    DESC
}
