/*
 * The annotations of one page, tied to its page id and read from an archive.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

public interface OfdPageAnnotations {

    OfdAnnotation[] getAnnotations();

    int getPageId();

    void loadDocument(OfdArchive fp) throws OfdIOException;
}
