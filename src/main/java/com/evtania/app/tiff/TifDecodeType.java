package com.evtania.app.tiff;

/**
 * What a {@link TiffDecoderTask} is asked for: the number of pages, or one page's image.
 */
public enum TifDecodeType {
    PAGE_SIZE,
    PAGE_IMAGE
}
