/*
 * Declares five openers for image documents: three take a local path or a Params object, two take
 * a server URL, and all five take the image type explicitly.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.support.Params;

/**
 * Opening image documents, locally or downloaded first.
 */
@Keep
public interface RhImageApi {

    void openLocalImageDocument(String title, String path, boolean readOnly, Params.ImageFileType imageType);

    /**
     * Same as the overload above but without readOnly, so the implementation decides that mode.
     */
    void openLocalImageDocument(String title, String path, Params.ImageFileType imageType);

    void openLocalImageDocument(Params imageParams, Params.ImageFileType imageType);

    void openServerImageDocument(String url, String title, boolean readOnly, Params.ImageFileType imageType);

    void openServerImageDocument(String connectUrl, String title, Params.ImageFileType imageType);
}
