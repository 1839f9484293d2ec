/*
 * Carries one decode outcome back from the task: a decoded page image, a page count, or an error.
 */
package com.evtania.app.tiff;

public class TiffDecodeProgress {

    private DecodedTiffImage mDecodedTiffImage;
    private int mPageSize;
    private ProgressType mProgressType;
    private Throwable mThrowable;

    /**
     * Private, so failed is the only way to build an error progress.
     */
    private TiffDecodeProgress(){

    }

    public TiffDecodeProgress(DecodedTiffImage decodedTiffImage) {
        mDecodedTiffImage = decodedTiffImage;
        mProgressType = ProgressType.PAGE_IMAGE_DECODED;
    }

    public TiffDecodeProgress(int size) {
        mPageSize = size;
        mProgressType = ProgressType.PAGE_SIZE_DECODED;
    }

    public static TiffDecodeProgress failed(Throwable t) {
        TiffDecodeProgress progress = new TiffDecodeProgress();
        progress.mProgressType = ProgressType.DECODE_ERROR;
        progress.mThrowable = t;
        return progress;
    }

    public DecodedTiffImage getDecodedTiffImage() {
        return mDecodedTiffImage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Only the field that matches this type is filled, and the other getters return null or zero,
     * so read this first.
     */
    public ProgressType getProgressType() {
        return mProgressType;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    /**
     * Tells consumers which getter holds the result.
     */
    public enum ProgressType {
        PAGE_SIZE_DECODED,
        PAGE_IMAGE_DECODED,
        DECODE_ERROR
    }
}
