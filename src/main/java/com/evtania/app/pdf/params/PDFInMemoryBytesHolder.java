/*
 * Process-wide slot for a single byte array: put replaces it, free clears it, and get may return
 * null.
 */
package com.evtania.app.pdf.params;

public final class PDFInMemoryBytesHolder {
    private static byte[] mContentBytes;

    public static void free() {
        mContentBytes = null;
    }

    public static byte[] getContentBytes() {
        return mContentBytes;
    }

    public static void putContentBytes(byte[] buffer) {
        PDFInMemoryBytesHolder.mContentBytes = buffer;
    }
}
