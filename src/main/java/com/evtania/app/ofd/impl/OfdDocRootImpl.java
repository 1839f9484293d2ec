/*
 * Reads a document's root XML entry from an archive and builds an OfdDocumentImpl holding its
 * common data and page list. It then loads the document and public resource files named in that
 * common data. Separately, loadAnnotations reads an Annotations.xml entry in the same folder and
 * records one annotation entry per FileLoc. Every archive path is built from the folder part of
 * docPath, which is the text before the first '/'. Annotations are attached to pages only when
 * loadDocument has already added those pages. clean() nulls the document, so getDocument returns
 * null afterwards.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

class OfdDocRootImpl implements OfdDocRoot {
    /**
     * Archive entry path of the root XML, for example "Doc_0/Document.xml".
     */
    private final String mDocPath;
    private final String mDocRootPath;
    /**
     * Created up front so that parsing can set common data on it and add pages to it.
     */
    private OfdDocument mDocument = new OfdDocumentImpl();
    private OfdDocumentResources mResource;
    /**
     * Stays null until the first FileLoc is parsed, and then grows by one element for each entry.
     */
    private OfdPageAnnotations[] mAnnotations;

    OfdDocRootImpl(String docPath) {
        this.mDocPath = docPath;
        // Takes the text before the first '/', so "Doc_0/Document.xml" gives "Doc_0". A path with
        // no '/' is used whole.
        this.mDocRootPath = mDocPath.split("/")[0];
    }

    @Override
    public void clean() {
        // Cleans the resources before dropping them, so their extracted files get deleted. Every
        // other field is only released.
        if (mResource != null) {
            mResource.clean();
            mResource = null;
        }
        mDocument = null;
        mAnnotations = null;
    }

    @Override
    public OfdAnnotation[] getAnnotationsByPageId(int pageId) {
        // Returns the first entry whose page id matches. A second entry for the same id is stored
        // but never returned here.
        if (mAnnotations != null) {
            for (OfdPageAnnotations annotations : mAnnotations) {
                if (annotations.getPageId() == pageId) {
                    return annotations.getAnnotations();
                }
            }
        }
        // Returns an empty array, not null, when no annotations were loaded or no entry matches
        // the page.
        return new OfdAnnotation[0];
    }

    @Override
    public String getDocFolder() {
        return mDocRootPath;
    }

    @Override
    public String getDocPath() {
        return mDocPath;
    }

    @Override
    public OfdDocument getDocument() {
        return mDocument;
    }

    @Override
    public OfdDocumentResources getDocumentResources() {
        return mResource;
    }

    @Override
    public OfdPageAnnotations[] getPageAnnotations() {
        // May return null when no annotations have been loaded.
        return mAnnotations;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        XMLStreamReader2 reader = null;
        String docResPath = null;
        String pubResPath = null;

        try {
            // Streams through the root XML and handles only CommonData and Pages. Any other
            // element is skipped by the loop.
            reader = archive.loadEntry(mDocPath);
            while (reader.hasNext()) {
                int eventType = reader.next();

                if (OfdXmlHelper.stepIn(reader, eventType, "CommonData")) {
                    // The cast depends on mDocument being the OfdDocumentImpl created in the field
                    // initializer.
                    OfdCommonData commonData = processCommonDataNode(reader);
                    ((OfdDocumentImpl) mDocument).setCommonData(commonData);
                }
                // load page
                else if (OfdXmlHelper.stepIn(reader, eventType, "Pages")) {
                    processPagesNode(reader, archive);
                }
                // end
                else if (OfdXmlHelper.stepOut(reader, eventType, "Document")) {
                    // Stops at the closing Document tag, even if the stream holds more events.
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure is wrapped, and the resource loading below is then skipped.
            throw new OfdIOException(ex);
        } finally {
            // Closes the reader on both success and failure. An error while closing is ignored so
            // that it cannot hide the original exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (XMLStreamException e) {
                }
            }
        }
        // load document resources
        OfdCommonData commonData = mDocument.getCommonData();
        // A null resource name leaves its path null, which makes that resource loader return
        // without reading anything.
        boolean hasDocRes = commonData.getDocumentResource() != null;
        boolean hasPubRes = commonData.getPublicResource() != null;

        if (hasDocRes) {
            // Joins the name to the folder, so "Doc_0" and "DocumentRes.xml" give
            // "Doc_0/DocumentRes.xml".
            docResPath = (mDocRootPath + "/") + commonData.getDocumentResource();
        }
        if (hasPubRes) {
            pubResPath = (mDocRootPath + "/") + commonData.getPublicResource();
        }
        // The folder is passed with a trailing slash because the resource parser appends "Res/" to
        // it directly.
        mResource = new OfdDocumentResourcesImpl(mDocRootPath + "/", docResPath, pubResPath);
        mResource.loadDocument(archive);
    }


    @Override
    public void loadAnnotations(OfdArchive archive) throws OfdIOException {
        // Uses a fixed entry name inside the document folder.
        String entry = mDocRootPath + "/Annotations.xml";
        if (!archive.hasResource(entry)) {
            // A missing entry is not an error, and any annotations already recorded are kept.
            return;
        }

        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(entry);
            // Exceptions are swallowed, so entries added before a parse failure stay in
            // mAnnotations.
            processAnnotationNode(reader);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (XMLStreamException e) {
                }
            }
        }
    }

    /**
     * Appends by copying the array into a new one that is one element longer. The entry is then
     * linked to its page when that page exists.
     */
    private void addPageAnnotations(OfdPageAnnotations pageAnnotations) {
        if (mAnnotations == null) {
            mAnnotations = new OfdPageAnnotations[1];
            mAnnotations[0] = pageAnnotations;
        } else {
            OfdPageAnnotations[] pageAnnotationsArray = new OfdPageAnnotations[mAnnotations.length + 1];
            System.arraycopy(mAnnotations, 0, pageAnnotationsArray, 0, mAnnotations.length);
            pageAnnotationsArray[mAnnotations.length] = pageAnnotations;
            mAnnotations = pageAnnotationsArray;
        }

        OfdPage page = getDocument().findPageById(pageAnnotations.getPageId());
        // The entry stays recorded even when no page has this id, so getAnnotationsByPageId can
        // still return it.
        if (page != null) {
            ((OfdPageImpl) page).setAnnotations(pageAnnotations);
        }
    }

    /**
     * The inner loop has no exit on the closing Annotations tag, so once it is entered it reads
     * until the stream ends.
     */
    private void processAnnotationNode(XMLStreamReader2 reader) throws XMLStreamException {
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "Annotations")) {
                while (reader.hasNext()) {
                    eventType = reader.next();
                    if (OfdXmlHelper.stepIn(reader, eventType, "Page")) {
                        // Stays -1 when the Page element has no PageID attribute.
                        int pageId = -1;
                        int attCount = reader.getAttributeCount();
                        for (int i = 0; i < attCount; i++) {
                            String attName = reader.getAttributeName(i).getLocalPart();
                            if ("PageID".equals(attName)) {
                                pageId = reader.getAttributeAsInt(i);
                            }
                        }
                        while (reader.hasNext()) {
                            eventType = reader.next();
                            if (OfdXmlHelper.stepIn(reader, eventType, "FileLoc")) {
                                String loc = reader.getElementText();
                                // Each FileLoc inside one Page becomes its own entry with the same
                                // page id.
                                addPageAnnotations(new OfdPageAnnotationsImpl(pageId, mDocRootPath + "/" + loc));
                            } else if (OfdXmlHelper.stepOut(reader, eventType, "Page")) {
                                break;
                            }
                        }
                    }
                }
            } else if (OfdXmlHelper.stepOut(reader, eventType, "Annotations")) {
                break;
            }
        }
    }

    /**
     * Missing children leave the defaults: 0 for the max unit id and null for both resource names.
     */
    private OfdCommonData processCommonDataNode(XMLStreamReader2 reader) throws XMLStreamException {
        String publicRes = null, docRes = null;
        int maxUnitID = 0;
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "MaxUnitID")) {
                maxUnitID = reader.getElementAsInt();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "PublicRes")) {
                publicRes = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "DocumentRes")) {
                docRes = reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, eventType, "CommonData")) {
                break;
            }
        }
        return new OfdCommonDataImpl(maxUnitID, publicRes, docRes, null);
    }

    private void processPagesNode(XMLStreamReader2 reader, OfdArchive archive) throws XMLStreamException {
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "Page")) {
                // Stays -1 when ID is absent, which makes the check below skip the page.
                int id = -1;
                String baseLOC = null;
                int attributeCount = reader.getAttributeCount();
                for (int i = 0; i < attributeCount; i++) {
                    String attName = reader.getAttributeName(i).getLocalPart();
                    if ("ID".equals(attName)) {
                        id = reader.getAttributeAsInt(i);
                    } else if ("BaseLoc".equals(attName)) {
                        baseLOC = reader.getAttributeValue(i);
                    }
                }

                // Skips pages that have a non-positive ID or no BaseLoc.
                if (id > 0 && baseLOC != null) {
                    // The index is the number of pages accepted so far, so the third accepted page
                    // gets index 2 even if earlier Page elements were skipped.
                    OfdPageImpl pageImpl = new OfdPageImpl(id, mDocument.getPageCount(), mDocRootPath + "/" + baseLOC);
                    mDocument.addPage(pageImpl);
                }
            } else if (OfdXmlHelper.stepOut(reader, eventType, "Pages")) {
                break;
            }
        }
    }

    private class PageLoader implements Runnable {
        final int pageId, pageCount;
        final String localFile;

        public PageLoader(int pageId, int pageCount, String localFile) {
            this.pageId = pageId;
            this.pageCount = pageCount;
            this.localFile = localFile;
        }

        @Override
        public void run() {

        }
    }
}
