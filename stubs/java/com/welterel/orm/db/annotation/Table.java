/*
 * Stand-in for the relocated LiteOrm (com.litesuits.orm, shipped inside the Wulan SDK as
 * com.welterel.orm), which no registry serves: only what the SDK uses, over android SQLite.
 */
package com.welterel.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table an entity class is stored in. Without it the class's simple name is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
