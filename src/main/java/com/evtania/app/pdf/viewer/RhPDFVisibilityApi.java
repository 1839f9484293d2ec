/*
 * Declares show, gone and hide operations for Android views, each taking a single view or several
 * views.
 */
package com.evtania.app.pdf.viewer;

import android.view.View;

public interface RhPDFVisibilityApi {
    void visibilityShow(View view);

    void visibilityShow(View... childViews);

    void visibilityGone(View view);

    void visibilityGone(View... childViews);

    void visibilityHide(View view);

    void visibilityHide(View... childViews);

}
