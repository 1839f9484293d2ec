/*
 * Describes an image object on an OFD page, filled by parse from the attributes of the current
 * element. Boundary becomes a box parsed by OfdBoxImpl, while ID and ResourceID are read as
 * integers. Attributes are matched by local name, so a namespace prefix does not affect them.
 * Unknown attributes are ignored, and missing ones leave 0 or null. Equality and hash use only
 * ResourceID, so two image objects that point at the same resource compare equal even when their
 * IDs differ.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdImageObject;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.util.Objects;

public class OfdImageObjectImpl implements OfdImageObject {
    private int mResourceId;
    private OfdBox mBoundary;
    private int mId;

    /**
     * 用来标识：对资源ID为此属性值的资源引用。由于仅根据资源的ID或是文件可能无法判断图像的类型等信息，需要进一步的引用
     */
    @Override
    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // Reads only the attributes of the current start element and does not move the reader.
        int count = reader.getAttributeCount();
        for (int i = 0; i < count; ++i) {
            switch (reader.getAttributeName(i).getLocalPart()) {
                case "Boundary":
                    mBoundary = OfdBoxImpl.parse(reader.getAttributeValue(i));
                    break;
                case "ID":
                    mId = reader.getAttributeAsInt(i);
                    break;
                case "ResourceID":
                    mResourceId = reader.getAttributeAsInt(i);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OfdImageObjectImpl that = (OfdImageObjectImpl) o;
        return mResourceId == that.mResourceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mResourceId);
    }

}
