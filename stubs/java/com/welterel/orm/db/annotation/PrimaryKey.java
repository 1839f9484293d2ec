/*
 * Stand-in for the relocated LiteOrm (com.litesuits.orm, shipped inside the Wulan SDK as
 * com.welterel.orm), which no registry serves: only what the SDK uses, over android SQLite.
 */
package com.welterel.orm.db.annotation;

import com.welterel.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of an entity. Entities without one can be inserted and queried, but
 * not deleted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();
}
