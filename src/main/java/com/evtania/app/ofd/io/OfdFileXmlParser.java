/*
 * Contract for objects that fill themselves from a StAX2 XML reader.
 */
package com.evtania.app.ofd.io;

import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public interface OfdFileXmlParser {
    void parse(XMLStreamReader2 parser) throws XMLStreamException;
}
