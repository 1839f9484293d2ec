/*
 * ProgressCallback over File whose result, progress and error methods all have empty bodies, so
 * subclasses override only what they need.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import java.io.File;

@Keep
public class ProgressCallbackImpl implements ProgressCallback<File> {


    @Override
    public void callback(File file) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void error(Throwable throwable) {

    }
}
