// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: method annotation; ViewUtils.inject makes the method the click listener of the views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /** ids of the views whose clicks call the method */
    int[] value();
}
