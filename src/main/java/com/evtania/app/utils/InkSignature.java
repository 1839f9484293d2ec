package com.evtania.app.utils;

import com.evtania.app.pdf.viewer.page.model.RawSignature;

import java.util.List;

/**
 * What the user put on the pages to be saved into the document: hand-written ink, a stamp or a
 * note, as per-page pieces.
 */
public interface InkSignature {

    List<RawSignature> getRawSignatures();

    /** The pieces are a placed stamp. */
    boolean isStampSignature();

    /** The pieces are a text note. */
    boolean isTextNoteSignature();

    /** The pieces are an image note. */
    boolean isImageNoteSignature();

    /** Frees the images of the pieces. */
    void recycle();
}
