/*
 * Stand-in for the relocated LiteOrm (com.litesuits.orm, shipped inside the Wulan SDK as
 * com.welterel.orm), which no registry serves: only what the SDK uses, over android SQLite.
 */
package com.welterel.orm.db.enums;

/**
 * How a primary key gets its value.
 */
public enum AssignType {
    /** The caller sets the key before inserting. */
    BY_MYSELF,
    /** SQLite assigns the row id on insert, and it is written back into the key field. */
    AUTO_INCREMENT
}
