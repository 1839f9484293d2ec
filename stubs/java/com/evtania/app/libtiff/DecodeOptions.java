// Stand-in for the TIFF decoder library the SDK bundled under com.evtania.app.libtiff (Beyka
// Android-TiffBitmapFactory, a native libtiff wrapper not served by Maven Central). Same fields.
package com.evtania.app.libtiff;

/**
 * Options for {@link TiffBitmapFactory#decodeFile}: "in" fields are read, "out" fields are filled.
 */
public class DecodeOptions {
    /** Only read the directory count and the page size; no bitmap is returned. */
    public boolean inJustDecodeBounds = false;
    /** Keep every n-th pixel in each direction (values below 1 count as 1). */
    public int inSampleSize = 1;
    /** The page (directory, from 0) to decode. */
    public int inDirectoryNumber = 0;

    public int outWidth = -1;
    public int outHeight = -1;
    public int outDirectoryCount = -1;
    public int outCurDirectoryNumber = -1;
}
