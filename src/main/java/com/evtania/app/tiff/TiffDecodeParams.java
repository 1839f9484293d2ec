/*
 * Describes one TIFF decode request, built only through the static factories: pageIndex asks for a
 * page bitmap, and pageSize asks for the file's directory count. The decode type that the factory
 * sets decides which check method applies.
 */
package com.evtania.app.tiff;

import com.evtania.app.utils.ScreenUtils;

import java.io.File;

public class TiffDecodeParams {

    private File file;
    private int decodeIndex;
    private int preferredWidth;
    private int preferredHeight;
    private TifDecodeType decodeType;


    public static TiffDecodeParams pageIndex(File file, int index) {
        // Defaults the preferred size to the screen's width and height.
        return pageIndex(file, index, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    public static TiffDecodeParams pageIndex(File file, int index, int width, int height) {

        TiffDecodeParams params = new TiffDecodeParams();
        params.file = file;
        params.decodeIndex = index;
        params.preferredWidth = width;
        params.preferredHeight = height;
        params.decodeType = TifDecodeType.PAGE_IMAGE;
        return params;
    }

    public static TiffDecodeParams pageSize(File file) {

        TiffDecodeParams params = new TiffDecodeParams();
        params.file = file;
        // Leaves the index and preferred sizes at zero, so this request is validated with
        // checkParamsForSize, not checkParamsForIndex.
        params.decodeType = TifDecodeType.PAGE_SIZE;
        return params;
    }

    public int getDecodeIndex() {
        return decodeIndex;
    }

    public File getFile() {
        return file;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public TifDecodeType getDecodeType() {
        return decodeType;
    }

    private TiffDecodeParams(){

    }

    public boolean checkParamsForIndex() {
        // A preferred dimension below 96 fails; for example, 1080x80 is rejected even with an
        // existing file and a valid index.
        return null != file && file.exists() && decodeIndex >= 0 && preferredWidth >= 96 && preferredHeight >= 96;
    }

    public boolean checkParamsForSize() {
        return null != file && file.exists();
    }
}
