/*
 * Describes the target of a jump within an OFD document, filled by parse from the attributes of
 * the current element. It holds the fit type, the page ID, the four edges and the zoom. Attributes
 * are matched by local name, and unknown ones are ignored. A missing attribute leaves its field at
 * 0, or null for the fit type, so an absent edge cannot be told apart from a zero one. parse reads
 * only attributes and does not move the reader.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdPageDestination;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdPageDestinationImpl implements OfdPageDestination {
    private FitType mFitType;
    private double mLeft;
    private double mTop;
    private double mRight;
    private double mBottom;
    private double mZoom;
    private int mPage;

    @Override
    public FitType getFitType() {
        return mFitType;
    }

    @Override
    public int getPageId() {
        return mPage;
    }

    @Override
    public double getLeft() {
        return mLeft;
    }

    @Override
    public double getTop() {
        return mTop;
    }

    @Override
    public double getRight() {
        return mRight;
    }

    @Override
    public double getBottom() {
        return mBottom;
    }

    @Override
    public double getZoom() {
        return mZoom;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int count = reader.getAttributeCount();
        for (int i = 0; i < count; ++i) {
            switch (reader.getAttributeName(i).getLocalPart()) {
                case "Type":
                    // The fit type text goes through FitType.parse. The numeric attributes use the
                    // reader's typed getters, which throw an XMLStreamException subtype when a
                    // value is not a number, and parse passes that on.
                    mFitType = FitType.parse(reader.getAttributeValue(i));
                    break;
                case "Left":
                    mLeft = reader.getAttributeAsDouble(i);
                    break;
                case "Top":
                    mTop = reader.getAttributeAsDouble(i);
                    break;
                case "Right":
                    mRight = reader.getAttributeAsDouble(i);
                    break;
                case "Bottom":
                    mBottom = reader.getAttributeAsDouble(i);
                    break;
                case "Zoom":
                    mZoom = reader.getAttributeAsDouble(i);
                    break;
                case "PageID":
                    // PageID is stored in mPage, which getPageId returns.
                    mPage = reader.getAttributeAsInt(i);
                    break;
                default:
                    break;
            }
        }
    }
}
