/*
 * Stand-in for the relocated LiteOrm (com.litesuits.orm, shipped inside the Wulan SDK as
 * com.welterel.orm), which no registry serves: only what the SDK uses, over android SQLite.
 */
package com.welterel.orm.db.assit;

/**
 * Describes a query on the table of one entity class. Rows come back in insertion (row id) order.
 */
public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("query class is null");
        }
        this.clazz = clazz;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /**
     * Returns at most {@code length} rows, skipping the first {@code start}.
     */
    public QueryBuilder<T> limit(int start, int length) {
        if (start < 0 || length < 0) {
            throw new IllegalArgumentException("limit start and length must not be negative");
        }
        this.limit = start + "," + length;
        return this;
    }

    /**
     * The SQLite LIMIT clause value ("start,length"), or null for no limit.
     */
    public String getLimit() {
        return limit;
    }
}
