/*
 * Wraps a list of raw signatures and classifies the whole list once, at construction, from its
 * first element. A page widget marks a stamp, and a note annotation holding a text or image entity
 * marks a text or image note. The flags are final, so later changes to the list do not update
 * them. recycle releases every element.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextEntity;
import com.evtania.app.utils.InkSignature;

import java.util.List;

@Keep
public class SimpleInkSignature implements InkSignature {

    private final List<RawSignature> rawSignatures;
    private final boolean stampSignature;
    private final boolean textNoteSignature;
    private final boolean imageNoteSignature;

    public SimpleInkSignature(List<RawSignature> rawSignatures) {
        this.rawSignatures = rawSignatures;

        // A null or empty list leaves all three flags false. Elements after the first are never
        // inspected, so a mixed list takes the kind of its first entry.
        if (null != this.rawSignatures && !this.rawSignatures.isEmpty()) {
            RawSignature signature = this.rawSignatures.get(0);
            stampSignature = signature instanceof PageWidget;
            if (signature instanceof PDFReader.NoteAnnotation) {
                PDFReader.NoteAnnotation noteAnnotation = (PDFReader.NoteAnnotation) signature;
                MotionEntity entity = noteAnnotation.getEntity();
                textNoteSignature = entity instanceof TextEntity;
                imageNoteSignature = entity instanceof ImageEntity;
            } else {
                textNoteSignature = false;
                imageNoteSignature = false;
            }
        } else {
            stampSignature = false;
            textNoteSignature = false;
            imageNoteSignature = false;
        }
    }

    @Override
    public List<RawSignature> getRawSignatures() {
        return rawSignatures;
    }

    @Override
    public boolean isStampSignature() {
        return stampSignature;
    }

    @Override
    public boolean isTextNoteSignature() {
        return textNoteSignature;
    }

    @Override
    public boolean isImageNoteSignature() {
        return imageNoteSignature;
    }

    @Override
    public void recycle() {
        // A null or empty list makes this a no-op. The list itself is kept; only each element's
        // recycle is called.
        if (null != rawSignatures && !rawSignatures.isEmpty()) {
            for (RawSignature signature : rawSignatures) {
                signature.recycle();
            }
        }
    }
}
