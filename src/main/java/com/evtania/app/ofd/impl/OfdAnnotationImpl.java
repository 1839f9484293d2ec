/*
 * Holds one annotation read from an Annot element. Attributes fill identity, creator, flags,
 * boundary, subtype, remark and last-modified text, and an Appearance child is parsed into its own
 * object. Parsing starts with the reader on the Annot start tag and returns once the matching end
 * tag is reached.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdAnnotationAppearance;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdAnnotationImpl implements OfdAnnotation {
    /**
     * Stays 0 when the element has no ID attribute.
     */
    private int mId;
    private Type mType;
    private String mCreator;
    private boolean mReadOnly;
    /**
     * Visible defaults to true while the other flags default to false, so an absent Visible
     * attribute means shown and an absent Print means not printable.
     */
    private boolean mVisible = true;
    private boolean mPrintable;
    private boolean mNoZoom;
    private boolean mNoRotate;
    private OfdBox mBoundary;
    private String mSubtype;
    private String mRemark;
    /**
     * Kept as the raw attribute text, and no date parsing is done.
     */
    private String mLastModDate;
    private OfdAnnotationAppearance mAppearance;

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public Type getType() {
        return mType;
    }

    @Override
    public String getCreator() {
        return mCreator;
    }

    @Override
    public boolean isReadOnly() {
        return mReadOnly;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public boolean isPrintable() {
        return mPrintable;
    }

    @Override
    public boolean isNoZoom() {
        return mNoZoom;
    }

    @Override
    public boolean isNoRotate() {
        return mNoRotate;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public String getSubtype() {
        return mSubtype;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public String getLastModified() {
        return mLastModDate;
    }

    @Override
    public OfdAnnotationAppearance getAppearance() {
        return mAppearance;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        String valueString;
        int attributeCount = reader.getAttributeCount();
        for (int attribute = 0; attribute < attributeCount; attribute++) {
            String localPart = reader.getAttributeName(attribute).getLocalPart();
            // Attributes are matched by local name, so any prefix is ignored, and names not listed
            // here change nothing.
            switch (localPart) {
                case "ID":
                    // Typed Stax2 access throws an XMLStreamException subtype if the value is not
                    // an integer, which ends the parse.
                    mId = reader.getAttributeAsInt(attribute);
                    break;
                case "Type":
                    valueString = reader.getAttributeValue(attribute);
                    mType = Type.parse(valueString);
                    break;
                case "Creator":
                    mCreator = reader.getAttributeValue(attribute);
                    break;
                case "Visible":
                    // Typed boolean access accepts the XML Schema forms true, false, 1 and 0, and
                    // throws on anything else.
                    mVisible = reader.getAttributeAsBoolean(attribute);
                    break;
                case "ReadOnly":
                    mReadOnly = reader.getAttributeAsBoolean(attribute);
                    break;
                case "Print":
                    mPrintable = reader.getAttributeAsBoolean(attribute);
                    break;
                case "NoZoom":
                    mNoZoom = reader.getAttributeAsBoolean(attribute);
                    break;
                case "NoRotate":
                    mNoRotate = reader.getAttributeAsBoolean(attribute);
                    break;
                case "Boundary":
                    valueString = reader.getAttributeValue(attribute);
                    mBoundary = OfdBoxImpl.parse(valueString);
                    break;
                case "Subtype":
                    mSubtype = reader.getAttributeValue(attribute);
                    break;
                case "Remark":
                    mRemark = reader.getAttributeValue(attribute);
                    break;
                case "LastModDate":
                    mLastModDate = reader.getAttributeValue(attribute);
                    break;
            }
        }

        int event;
        while (reader.hasNext()) {
            event = reader.next();
            // A second Appearance child would replace the first, so only the last is kept.
            if (OfdXmlHelper.stepIn(reader, event, "Appearance")) {
                mAppearance = new OfdAnnotationAppearanceImpl();
                mAppearance.parse(reader);
            } else if (OfdXmlHelper.stepOut(reader, event, "Annot")) {
                break;
            }
        }
    }
}
