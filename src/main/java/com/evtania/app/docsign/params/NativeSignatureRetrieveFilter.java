package com.evtania.app.docsign.params;

/**
 * Chooses which signatures of a PDF are read, from what its signature field tells.
 */
public interface NativeSignatureRetrieveFilter {

    /**
     * @param embedIndex 0-based index of the signature among the document's signature fields
     * @param signName   the field name
     * @param byteRange  the signed byte range, its numbers separated by spaces
     * @param signDate   the signing date "yyyy-MM-dd HH:mm:ss", or null
     * @param utcOffset  the signing date's offset from UTC ("+08:00"), or null
     * @param x          the field's left edge in page points (PDF user space)
     * @param y          its bottom edge
     * @param pageHeight the height of its page, 0 when it is on none
     * @param rotate     the page's rotation in degrees
     * @return true to read the signature
     */
    boolean accept(int embedIndex,
                   String signName,
                   String byteRange,
                   String signDate,
                   String reason,
                   String utcOffset,
                   double x,
                   double y,
                   double width,
                   double height,
                   double pageHeight,
                   double rotate);
}
