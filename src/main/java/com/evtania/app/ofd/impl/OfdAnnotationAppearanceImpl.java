/*
 * Reads an Appearance element: its Boundary attribute becomes a box, and each PathObject child is
 * parsed in place and appended in document order until the closing Appearance tag. The loop passes
 * over any other children.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAnnotationAppearance;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdAnnotationAppearanceImpl implements OfdAnnotationAppearance {

    private OfdPathObject[] pathObjects;
    private OfdBox mBoundary;

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public OfdPathObject[] getPathObjects() {
        return pathObjects;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int attribute = 0; attribute < attributeCount; attribute++) {
            String localPart = reader.getAttributeName(attribute).getLocalPart();

            if ("Boundary".equals(localPart)) {
                String boundingBox = reader.getAttributeValue(attribute);
                mBoundary = OfdBoxImpl.parse(boundingBox);
            }
        }

        int event;
        while (reader.hasNext()) {
            event = reader.next();
            // The path object's parse consumes the stream up to its own end tag, so the loop
            // resumes at the next sibling.
            if (OfdXmlHelper.stepIn(reader, event, "PathObject")) {
                OfdPathObject pathObject = new OfdPathObjectImpl();
                pathObject.parse(reader);
                addPath(pathObject);
            } else if (OfdXmlHelper.stepOut(reader, event, "Appearance")) {
                break;
            }
        }
    }

    /**
     * Grows the array by one on each call by copying, so n paths cost about n squared element
     * copies; until the first path arrives the array stays null, and getPathObjects returns that
     * null.
     */
    private void addPath(OfdPathObject pathObject) {
        if (pathObjects == null) {
            pathObjects = new OfdPathObject[1];
            pathObjects[0] = pathObject;
        } else {
            OfdPathObject[] array = new OfdPathObject[pathObjects.length + 1];
            System.arraycopy(pathObjects, 0, array, 0, pathObjects.length);
            array[pathObjects.length] = pathObject;
            pathObjects = array;
        }
    }
}
