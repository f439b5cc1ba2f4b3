/*
 * Fluent holder for the arguments of SQLiteDatabase.query. Every setter returns this, so calls can
 * be chained from the constructor, and executeQuery reads the fields back through the getters.
 * Fields that are never set stay null, and distinct stays false; the query call treats a null as
 * leaving that clause out.
 */
package com.prilaren.lazyslide.dbwrapper;

public class QueryParams {
    private boolean distinct;
    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupby;
    private String having;
    private String orderBy;
    /**
     * Kept as a string because SQLiteDatabase.query takes the limit as text, such as "10", or
     * "5,10" to give an offset.
     */
    private String limit;

    public QueryParams(String table) {
        this.table = table;
    }

    public QueryParams setDistinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public QueryParams setTable(String table) {
        this.table = table;
        return this;
    }

    /**
     * A null column array selects all columns.
     */
    public QueryParams setColumns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryParams setSelection(String selection) {
        this.selection = selection;
        return this;
    }

    /**
     * These values fill the ? placeholders in the selection, in order.
     */
    public QueryParams setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
        return this;
    }

    public QueryParams setGroupby(String groupby) {
        this.groupby = groupby;
        return this;
    }

    public QueryParams setHaving(String having) {
        this.having = having;
        return this;
    }

    public QueryParams setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public QueryParams setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public String getTable() {
        return table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getGroupby() {
        return groupby;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }
}
