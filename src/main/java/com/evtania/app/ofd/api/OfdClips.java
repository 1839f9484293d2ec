/*
 * A clip set from OFD XML with a transform flag: each clip holds areas, and each area holds path
 * objects and a content matrix.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdClips extends OfdFileXmlParser{
    boolean getTransFlag();
    OfdClip[] getClips();

    void addClip(OfdClip clip);

    public interface OfdClip {
        OfdClipArea[] getClipArea();

        void addArea(OfdClipArea clipArea);
    }

    public interface OfdClipArea {
        OfdPathObject[] getPath();

        void setContentMatrix(double[][] mtx);

        void addPath(OfdPathObject pathObject);
    }
}
