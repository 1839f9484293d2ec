package com.evtania.app.pdf.viewer;

import android.support.annotation.StringRes;

/**
 * Text resources of the reader (same meaning as Context.getString).
 */
public interface RhPDFResourceApi {

    String getString(@StringRes int resId);
}
