/*
 * Reads a Clips element into clips that hold areas, which in turn hold path objects, using three
 * nested loops that each stop at their own end tag. An area's CTM, when present, is stored before
 * its paths are read, and each path added to an area has that matrix applied at once. The
 * TransFlag attribute is kept as given.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.CTMatrix;
import javax.xml.stream.XMLStreamException;

class OfdClipsImpl implements OfdClips {

    private OfdClips.OfdClip[] clips;

    /**
     * False unless a TransFlag attribute says otherwise.
     */
    private boolean mTransFlag;


    @Override
    public OfdClip[] getClips() {
        return clips;
    }

    @Override
    public boolean getTransFlag() {
        return mTransFlag;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int attribute = 0; attribute < attributeCount; attribute++) {
            String localPart = reader.getAttributeName(attribute).getLocalPart();
            if ("TransFlag".equals(localPart)) {
                mTransFlag = reader.getAttributeAsBoolean(attribute);
            }
        }
        // event drives the Clips level and subEvent the Clip level, while the Area level uses its
        // own areaEvent.
        int event, subEvent;
        while (reader.hasNext()) {
            event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "Clip")) {
                // The clip is registered before its areas are read; because it is held by
                // reference, areas added later still show through getClips.
                OfdClip clip = new ClipImpl();
                addClip(clip);
                while (reader.hasNext()) {
                    subEvent = reader.next();
                    if (OfdXmlHelper.stepIn(reader, subEvent, "Area")) {
                        OfdClipArea area = new ClipAreaImp();
                        clip.addArea(area);
                        // attributeCount is reused here for the Area element's own attributes.
                        attributeCount = reader.getAttributeCount();
                        for (int attribute = 0; attribute < attributeCount; attribute++) {
                            String localPart = reader.getAttributeName(attribute).getLocalPart();
                            // CTM has to be read here, before any Path child, because addPath
                            // applies whatever matrix is held at the moment each path is added.
                            if ("CTM".equals(localPart)) {
                                area.setContentMatrix(CTMatrix.parse(reader.getAttributeValue(attribute)));
                            }
                        }

                        int areaEvent;
                        while (reader.hasNext()) {
                            areaEvent = reader.next();
                            // Each Path child is parsed by a path object that consumes the stream
                            // up to its own end tag.
                            if (OfdXmlHelper.stepIn(reader, areaEvent, "Path")) {
                                OfdPathObject path = new OfdPathObjectImpl();
                                path.parse(reader);
                                area.addPath(path);
                            } else if (OfdXmlHelper.stepOut(reader, areaEvent, "Area")) {
                                break;
                            }
                        }
                    } else if (OfdXmlHelper.stepOut(reader, subEvent, "Clip")) {
                        break;
                    }
                }
            } else if (OfdXmlHelper.stepOut(reader, event, "Clips")) {
                break;
            }
        }
    }

    @Override
    public void addClip(OfdClip clip) {
        // Appends by copying into an array one slot longer, and clips stays null until the first
        // clip.
        if (clips == null) {
            clips = new OfdClip[1];
            clips[0] = clip;
        } else {
            OfdClip[] array = new OfdClip[clips.length + 1];
            System.arraycopy(clips, 0, array, 0, clips.length);
            array[clips.length] = clip;
            clips = array;
        }
    }

    private static class ClipImpl implements OfdClip {
        private OfdClipArea[] areas;

        @Override
        public OfdClipArea[] getClipArea() {
            return areas;
        }

        @Override
        public void addArea(OfdClipArea area) {
            if (areas == null) {
                areas = new OfdClipArea[1];
                areas[0] = area;
            } else {
                OfdClipArea[] array = new OfdClipArea[areas.length + 1];
                System.arraycopy(areas, 0, array, 0, areas.length);
                array[areas.length] = area;
                areas = array;
            }
        }
    }

    /**
     * Holds an area's paths and its matrix; the matrix is written only by setContentMatrix and
     * read only when paths are added.
     */
    private static class ClipAreaImp implements OfdClipArea {

        private OfdPathObject[] mPaths;

        private double[][] matrix;

        @Override
        public OfdPathObject[] getPath() {
            return mPaths;
        }

        @Override
        public void setContentMatrix(double[][] matrix) {
            this.matrix = matrix;
        }

        @Override
        public void addPath(OfdPathObject path) {
            // A null path is dropped without touching the list or the matrix.
            if (path == null) {
                return;
            }
            if (mPaths == null) {
                mPaths = new OfdPathObject[1];
                mPaths[0] = path;
            } else {
                OfdPathObject[] array = new OfdPathObject[mPaths.length + 1];
                System.arraycopy(mPaths, 0, array, 0, mPaths.length);
                array[mPaths.length] = path;
                mPaths = array;
            }
            // The matrix is null when the Area had no CTM attribute, and a path added before
            // setContentMatrix gets the earlier value.
            path.applyMatrix(matrix);
        }
    }
}
