/*
 * An EditText subclass with no added behaviour; each constructor passes straight to the matching
 * EditText one, so layouts can inflate it.
 */
package com.company.trueControlBase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the password screen.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
