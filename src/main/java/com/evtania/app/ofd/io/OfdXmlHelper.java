/*
 * Static helpers for StAX2 parsing of OFD XML through one shared Aalto input factory. Readers are
 * built from an in-memory byte array or from a file. stepIn and stepOut test whether the current
 * event opens or closes a named element, accepting the bare name or an ofd: prefixed form.
 */
package com.evtania.app.ofd.io;

import com.evtania.app.utils.IOUtils;
import com.fasterxml.aalto.stax.InputFactoryImpl;
import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class OfdXmlHelper {

    /**
     * Shared by every reader created here; configured once in the static block before any use.
     */
    private static final XMLInputFactory2 xmlInputFactory;

    static {
        xmlInputFactory = new InputFactoryImpl();
        // Closing a returned reader also closes its underlying stream, so callers need only close
        // the reader.
        xmlInputFactory.setProperty(XMLInputFactory2.P_AUTO_CLOSE_INPUT, Boolean.TRUE);
    }

    public static XMLStreamReader2 createXmlReader(byte[] bytes) throws XMLStreamException {
        return (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(bytes));
    }

    public static XMLStreamReader2 createXmlReader(File file) throws XMLStreamException {
        try {
            FileInputStream in = new FileInputStream(file);
            // If reader creation throws, the stream is closed here because no reader exists to
            // close it; a missing file prints a stack trace and yields null instead of an
            // exception.
            try {
                return (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(in);
            } catch (XMLStreamException | RuntimeException e) {
                IOUtils.closeQuietly(in);
                throw e;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only for a START_ELEMENT whose local name equals name or ofd: plus name; for example,
     * DocBody matches both DocBody and ofd:DocBody.
     */
    public static boolean stepIn(XMLStreamReader2 parser, int eventType, String name) {
        if (XMLStreamConstants.START_ELEMENT == eventType) {
            String elementName = parser.getLocalName();
            if (name.equals(elementName) || elementName.equals("ofd:" + name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of stepIn for END_ELEMENT events, with the same two accepted name forms.
     */
    public static boolean stepOut(XMLStreamReader2 parser, int eventType, String name) {
        if (XMLStreamConstants.END_ELEMENT == eventType) {
            String elementName = parser.getLocalName();
            if (name.equals(elementName) || elementName.equals("ofd:" + name)) {
                return true;
            }
        }
        return false;
    }

}
