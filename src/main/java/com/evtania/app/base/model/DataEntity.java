package com.evtania.app.base.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * A data object that can describe itself as JSON and release the memory it holds (bitmaps, buffers).
 */
public interface DataEntity {

    @NonNull
    JSONObject toJson();

    void recycle();
}
