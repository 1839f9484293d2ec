/*
 * Access to an OFD package: opening and closing it, a modified flag, the document resources it
 * holds, and entries read by path as raw bytes or as a StAX XML stream.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.io.IOException;

public interface OfdArchive {

	void closeQuietly();
	void open() throws IOException;
	void close() throws IOException;
	
	boolean isModified();
	void setModified();
	
	void setDocumentResources(OfdDocumentResources docRes);
	OfdDocumentResources getResources();
	
	byte[] unpack(String path) throws OfdIOException;
	XMLStreamReader2 loadEntry(String path) throws OfdIOException, XMLStreamException;
	boolean hasResource(String path);
	
}
