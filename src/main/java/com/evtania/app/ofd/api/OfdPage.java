/*
 * A page resource with its area, ordered layers, annotations and index. loadDocument reads its
 * content from an archive, and isLoaded tells whether that has happened; the converter calls it
 * just before drawing.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

public interface OfdPage extends OfdResource {

    OfdPageArea getPageArea();
    PageLayer[] getLayers();
    void addLayer(PageLayer layer);
    int getIndex();

    OfdPageAnnotations getAnnotations();

    void loadDocument(OfdArchive fp) throws OfdIOException;
    boolean isLoaded();

    OfdFontObject[] getFonts(OfdDocumentResources resources);
    OfdImageObject[] getAllImageObjects();
    OfdPathObject[] getAllPathObjects();
    OfdTextObject[] getAllTextObjects();

    /**
     * A layer keeps its objects in three lists, one per kind: text, path and image.
     */
    public interface PageLayer{

        int getIndex();

        OfdTextObject[] getTextObjects();
        void addTextObject(OfdTextObject textObject);

        OfdPathObject[] getPathObjects();
        void addPathObject(OfdPathObject pathObject);

        OfdImageObject[] getImageObjects();
        void addImageObject(OfdImageObject imageObject);

    }
}
