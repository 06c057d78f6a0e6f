/*
 * Extends CoreGrid without adding members.
 */
package com.intellij.database.datagrid;

public interface DataGrid extends CoreGrid {
}
