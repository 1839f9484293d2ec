package com.evtania.app.pdf.params;

/**
 * What draws hand-written comments: a finger or a stylus pen.
 */
public enum PDFCommentType {
    USE_FINGER,
    USE_PEN
}
