/*
 * Loads the annotations of one page from a separate XML entry in the archive, named by the
 * resource path given at construction. loadDocument opens the entry only when the archive reports
 * it present. It then runs processAnnotations and closes the reader afterwards. processAnnotations
 * turns each Annot element inside a PageAnnot element into an OfdAnnotationImpl and appends it in
 * document order. getAnnotations returns null when the entry is missing or holds no Annot.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdPageAnnotationsImpl implements OfdPageAnnotations {
    private int mPageId;
    private OfdAnnotation[] mAnnotations;
    private String mResource;


    OfdPageAnnotationsImpl(int id, String res) {
        mPageId = id;
        mResource = res;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        if (archive.hasResource(mResource)) {
            try {
                XMLStreamReader2 reader = archive.loadEntry(mResource);
                try {
                    processAnnotations(reader);
                } finally {
                    // The finally block runs closeCompletely even when parsing throws, so the
                    // reader and its underlying input are released on every path.
                    reader.closeCompletely();
                }
            } catch (XMLStreamException e) {
                e.getNestedException();
            }
        }
    }

    private void processAnnotations(XMLStreamReader2 reader) throws XMLStreamException {
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "PageAnnot")) {
                // The inner loop reads events up to the PageAnnot end tag, then the outer loop
                // resumes, so annotations in several PageAnnot blocks are all collected.
                while (reader.hasNext()) {
                    event = reader.next();
                    if (OfdXmlHelper.stepIn(reader, event, "Annot")) {
                        OfdAnnotationImpl ofdAnnotation = new OfdAnnotationImpl();
                        // The annotation parser starts from the reader positioned on the Annot
                        // start tag.
                        ofdAnnotation.parse(reader);
                        addAnnotation(ofdAnnotation);
                    } else if (OfdXmlHelper.stepOut(reader, event, "PageAnnot")) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getPageId() {
        return mPageId;
    }

    @Override
    public OfdAnnotation[] getAnnotations() {
        return mAnnotations;
    }

    private void addAnnotation(OfdAnnotation annotation) {
        if (mAnnotations == null) {
            mAnnotations = new OfdAnnotation[]{
                    annotation
            };
        } else {
            // Grows by exactly one slot per annotation and copies the earlier ones first, so
            // document order is kept and the array never has empty slots.
            OfdAnnotation[] newAnnotations = new OfdAnnotation[mAnnotations.length + 1];
            System.arraycopy(mAnnotations, 0, newAnnotations, 0, mAnnotations.length);
            newAnnotations[mAnnotations.length] = annotation;

            mAnnotations = newAnnotations;
        }
    }
}
