/*
 * Parses one page entry of an archive into its area boxes and drawing layers, then serves the
 * parsed objects back to callers. loadDocument reads the entry with a StAX reader. It hands Area
 * to processAreaNode and each Layer inside Content to processPageLayer, which creates a layer
 * through addLayer and fills it with image, text and path objects that parse themselves. The
 * getAll methods and getFonts read those layers after the load. Annotations set through
 * setAnnotations are loaded right after the page content.
 */
package com.evtania.app.ofd.impl;

import android.util.SparseArray;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.api.OfdPageArea;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfdPageImpl implements OfdPage {
    private final int mPageId;
    private final int mPageIndex;
    /**
     * Stays null until an Area element is parsed; a later Area in the same entry replaces it.
     */
    private OfdPageArea mPageArea;
    /**
     * Null until the first layer is added, so getLayers can return null; layers keep the order in
     * which they were added.
     */
    private PageLayer[] mPageLayers;
    /**
     * Archive entry name passed to loadEntry; fixed for the life of the page.
     */
    private final String mLocalFile;
    private OfdPageAnnotations mAnnotations;

    OfdPageImpl(int id, int index, String localFile) {
        mPageId = id;
        mPageIndex = index;
        mLocalFile = localFile;
    }

    @Override
    public int getIndex() {
        return mPageIndex;
    }

    /**
     * Set once the page XML parse ends without an exception; from then on loadDocument returns at
     * once.
     */
    private boolean loaded = false;

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        if (loaded) {
            return;
        }
        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(mLocalFile);
            // Top-level event loop: only Area, Content and the closing Page tag act here, and
            // every other event is read past.
            while (reader.hasNext()) {
                final int eventType = reader.next();
                if (OfdXmlHelper.stepIn(reader, eventType, "Area")) {
                    processAreaNode(reader);
                } else if (OfdXmlHelper.stepIn(reader, eventType, "Content")) {
                    // Consumes the Content element up to its end tag, so each Layer inside it is
                    // handled once and elements outside Content never reach processPageLayer.
                    while (reader.hasNext()) {
                        final int eventType_ = reader.next();
                        if (OfdXmlHelper.stepIn(reader, eventType_, "Layer")) {
                            processPageLayer(archive, reader);
                        } else if (OfdXmlHelper.stepOut(reader, eventType_, "Content")) {
                            break;
                        }
                    }
                } else if (OfdXmlHelper.stepOut(reader, eventType, "Page")) {
                    break;
                }
            }
            // The page is marked loaded before annotations are read, so if annotation loading
            // throws, the caller sees the exception but a later call returns at once without
            // reading either again.
            loaded = true;
            if (mAnnotations != null) {
                mAnnotations.loadDocument(archive);
            }
        } catch (Exception e) {
            throw new OfdIOException(e);
        } finally {
            if (reader != null) {
                try {
                    // closeCompletely closes the underlying input as well as the reader; a failure
                    // to close is dropped so it cannot replace the parse result or its exception.
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
    }

    /**
     * Called with the reader on a Layer start tag; it reads children up to the matching end tag,
     * so the Content loop resumes after the layer.
     */
    private void processPageLayer(OfdArchive archive, XMLStreamReader2 reader) throws XMLStreamException {
        final int attributeCount = reader.getAttributeCount();
        if (attributeCount > 0) {
            // The first attribute is read as an int and used as the layer index whatever its name;
            // with no attributes no layer is added, and the layer's children pass through the
            // Content loop without being parsed.
            PageLayer pageLayer = addEmptyLayer(reader.getAttributeAsInt(0/*ID*/));
            while (reader.hasNext()) {
                final int eventType = reader.next();
                if (OfdXmlHelper.stepIn(reader, eventType, "ImageObject")) {
                    OfdImageObject imageObject = new OfdImageObjectImpl();
                    imageObject.parse(reader);
                    pageLayer.addImageObject(imageObject);
                } else if (OfdXmlHelper.stepIn(reader, eventType, "TextObject")) {
                    OfdTextObject textObject = new OfdTextObjectImpl();
                    textObject.parse(reader);
                    pageLayer.addTextObject(textObject);
                } else if (OfdXmlHelper.stepIn(reader, eventType, "PathObject")) {
                    OfdPathObject pathObject = new OfdPathObjectImpl();
                    pathObject.parse(reader);
                    pageLayer.addPathObject(pathObject);
                } else if (OfdXmlHelper.stepOut(reader, eventType, "Layer")) {
                    break;
                }
            }
        }
    }

    /**
     * Collects the four box texts in any order until the Area end tag; a box that appears twice
     * keeps its last text, and one that is absent is passed to OfdBoxImpl.parse as null.
     */
    private void processAreaNode(XMLStreamReader2 reader) throws XMLStreamException {
        String physicalBox = null, applicationBox = null, contentBox = null, bleedBox = null;
        while (reader.hasNext()) {
            final int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "PhysicalBox")) {
                physicalBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "ApplicationBox")) {
                applicationBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "ContentBox")) {
                contentBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "BleedBox")) {
                bleedBox = reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, eventType, "Area")) {
                break;
            }
        }
        mPageArea = new OfdPageAreaImpl(OfdBoxImpl.parse(physicalBox),
                OfdBoxImpl.parse(applicationBox),
                OfdBoxImpl.parse(contentBox),
                OfdBoxImpl.parse(bleedBox));
    }

    @Override
    public OfdPageArea getPageArea() {
        return mPageArea;
    }

    @Override
    public PageLayer[] getLayers() {
        return mPageLayers;
    }

    /**
     * Appends by copying into an array one slot longer, so each add costs time in proportion to
     * the current count; for example, the third layer copies two entries into a new array of
     * three.
     */
    @Override
    public void addLayer(PageLayer layer) {
        if (mPageLayers == null) {
            mPageLayers = new PageLayer[]{layer};
        } else {
            PageLayer[] newPageLayers = new PageLayer[mPageLayers.length + 1];
            System.arraycopy(mPageLayers, 0, newPageLayers, 0, mPageLayers.length);
            newPageLayers[mPageLayers.length] = layer;
            mPageLayers = newPageLayers;
        }
    }

    /**
     * Creates the layer and appends it before returning it, so objects added to it afterwards
     * already belong to the page.
     */
    private PageLayer addEmptyLayer(int index) {
        PageLayer layer = new OfdPageLayerImpl(index);
        addLayer(layer);
        return layer;
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public int getId() {
        return mPageId;
    }

    /**
     * Concatenates the text objects of each layer in layer order, then in object order; with no
     * layers it returns an empty array, never null.
     */
    @Override
    public OfdTextObject[] getAllTextObjects() {
        final PageLayer[] layers = getLayers();
        if (layers != null && layers.length > 0) {
            final List<OfdTextObject> all = new ArrayList<>();
            for (PageLayer layer : layers) {
                final OfdTextObject[] objects = layer.getTextObjects();
                if (objects != null) {
                    Collections.addAll(all, objects);
                }
            }
            return all.toArray(new OfdTextObject[0]);
        }
        return new OfdTextObject[0];
    }

    /**
     * Gathers path objects the same way getAllTextObjects gathers text objects.
     */
    @Override
    public OfdPathObject[] getAllPathObjects() {
        final PageLayer[] layers = getLayers();
        if (layers != null && layers.length > 0) {
            final List<OfdPathObject> all = new ArrayList<>();
            for (PageLayer layer : layers) {
                final OfdPathObject[] objects = layer.getPathObjects();
                if (objects != null) {
                    Collections.addAll(all, objects);
                }
            }
            return all.toArray(new OfdPathObject[0]);
        }
        return new OfdPathObject[0];
    }

    /**
     * Gathers image objects the same way getAllTextObjects gathers text objects.
     */
    @Override
    public OfdImageObject[] getAllImageObjects() {
        final PageLayer[] layers = getLayers();
        if (layers != null && layers.length > 0) {
            final List<OfdImageObject> all = new ArrayList<>();
            for (PageLayer layer : layers) {
                final OfdImageObject[] objects = layer.getImageObjects();
                if (objects != null) {
                    Collections.addAll(all, objects);
                }
            }
            return all.toArray(new OfdImageObject[0]);
        }
        return new OfdImageObject[0];
    }

    @Override
    public OfdPageAnnotations getAnnotations() {
        return mAnnotations;
    }


    public void setAnnotations(OfdPageAnnotations annotations) {
        mAnnotations = annotations;
    }


    /**
     * Collects the distinct fonts used by the page's text objects. The SparseArray is keyed by
     * font id, so repeats collapse, and values come out in ascending id order. An id that findFont
     * cannot resolve is skipped and looked up again at its next occurrence. Example: texts using
     * fonts 7, 2 and 7 give lookups for 7 and 2, and the result is [font 2, font 7].
     */
    @Override
    public OfdFontObject[] getFonts(OfdDocumentResources documentResources) {
        SparseArray<OfdFontObject> sparseArray = new SparseArray<>();
        final OfdTextObject[] texts = getAllTextObjects();
        for (OfdTextObject text : texts) {
            final int font = text.getFont();
            if (sparseArray.indexOfKey(font) < 0) {
                final OfdFontObject ofdFontObject = documentResources.findFont(font);
                if (ofdFontObject == null) {
                    continue;
                }
                sparseArray.put(font, ofdFontObject);
            }
        }
        final int size = sparseArray.size();
        if (size > 0) {
            OfdFontObject[] fonts = new OfdFontObject[size];
            for (int i = 0; i < size; i++) {
                fonts[i] = sparseArray.valueAt(i);
            }
            return fonts;
        }
        return new OfdFontObject[0];
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }

    @Override
    public String getResourceFolder() {
        return "Pages";
    }

}
