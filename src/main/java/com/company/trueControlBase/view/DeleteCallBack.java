package com.company.trueControlBase.view;

/**
 * Called once a document has been deleted on the server.
 */
public interface DeleteCallBack {
    void callback();
}
