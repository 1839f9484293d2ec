/*
 * Describes a multimedia resource by ID, resource folder, local file path, media type and format,
 * all fixed at construction. A given format is kept as is. When the format is null, the
 * constructor derives one from the local file path. toString shows the file, type and format but
 * leaves out the ID and the folder.
 */
package com.evtania.app.ofd.impl;

import android.support.annotation.NonNull;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.utils.IOUtils;

public class OfdMultiMediaImpl implements OfdMultiMedia {
    private final int mId;
    private final String mResFolder;
    private final String mLocalFile;
    private final MediaType mMediaType;
    private final MediaFormat mMediaFormat;

    OfdMultiMediaImpl(int id, String resFolder, String localFile, MediaType mediaType, MediaFormat mediaFormat) {
        mId = id;
        mResFolder = resFolder;
        mLocalFile = localFile;
        mMediaType = mediaType;
        // An explicit format always wins; only a null one falls back to the path's extension.
        if (mediaFormat != null) {
            mMediaFormat = mediaFormat;
        } else {
            // The extension comes from IOUtils.getExtension, called with "jpg" as its second
            // argument, and MediaFormat.format maps it to a format.
            mMediaFormat = MediaFormat.format(IOUtils.getExtension(localFile, "jpg"));
        }
    }

    @Override
    public MediaType getMediaType() {
        return mMediaType;
    }

    @Override
    public MediaFormat getMediaFormat() {
        return mMediaFormat;
    }

    @Override
    public String getResourceFolder() {
        return mResFolder;
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public int getId() {
        return mId;
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "localFile='" + mLocalFile + '\'' +
                ", mediaType=" + mMediaType +
                ", format=" + mMediaFormat +
                '}';
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }
}
