/*
 * Generic async load callback with an error path; Simple carries only success.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnAsyncLoadCallback<D> {

    void onError(Exception exception);

    void onFulfilled(D data);

    interface Simple<D> {

        void onFulfilled(D data);
    }
}
