/*
 * Reads one Action element from a StAX stream, taking its Event attribute and then walking child
 * elements until the closing Action tag. A Goto child yields a page destination wrapped as a goto
 * action, and a URI child supplies the link target. Each getter returns what was found, or null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.api.OfdPageDestination;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdActionImpl implements OfdAction {

    private String mURI;
    private Event mEvent;
    private Goto mGoto;

    @Override
    public Event getEvent() {
        return mEvent;
    }

    @Override
    public Goto getGoto() {
        return mGoto;
    }

    @Override
    public String getURI() {
        return mURI;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributesCount = reader.getAttributeCount();
        // Event is read only when the element carries at least one attribute, and the lookup
        // ignores namespace.
        if (attributesCount > 0) {
            mEvent = Event.parse(reader.getAttributeValue(null, "Event"));
        }
        int event;
        while (reader.hasNext()) {
            event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "Goto")) {
                // This inner loop stays inside Goto until its end tag; if several Dest children
                // occur, the last one builds mGoto.
                while (reader.hasNext()) {
                    event = reader.next();
                    if (OfdXmlHelper.stepIn(reader, event, "Dest")) {
                        OfdPageDestination pageDest = new OfdPageDestinationImpl();
                        pageDest.parse(reader);
                        mGoto = new OfdGotoActionImpl(pageDest);
                    } else if (OfdXmlHelper.stepOut(reader, event, "Goto")) {
                        break;
                    }
                }
            } else if (OfdXmlHelper.stepIn(reader, event, "URI")) {
                // The target is the URI attribute of the URI element, not its text content.
                if (reader.getAttributeCount() > 0) {
                    mURI = reader.getAttributeValue(null, "URI");
                }
            } else if (OfdXmlHelper.stepOut(reader, event, "Action")) {
                break;
            }
        }
    }
}
