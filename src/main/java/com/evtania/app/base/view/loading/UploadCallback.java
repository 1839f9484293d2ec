/*
 * Callbacks for an upload: the two onUploadStart overloads take chunk data as bytes or text and
 * return the same type, then progress, completion or failure are reported.
 */
package com.evtania.app.base.view.loading;

import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;

public interface UploadCallback {
    byte[] onUploadStart(byte[] chunkData);
    String onUploadStart(String chunkData);
    void onUploadProgress(float current, float total, float speed, NetworkMetrics metrics);
    void onUploadComplete(UploadResponse response);
    void onUploadFailed(int statusCode, String response, Throwable error);
    ResponseType getResponseType();
}
