package com.evtania.app.support.callback;

import android.support.annotation.Keep;

/**
 * Extends ResultCallback, so implementers must also supply error and callback.
 */
@Keep
public interface ProgressCallback<D> extends ResultCallback<D> {

    /**
     * Progress update callback
     *
     * @param progress The progress value.
     * @param total The total value.
     */
    void onProgress(long progress, long total);
}
