/*
 * An OFD archive with its namespace, doc type, version, source file and parsed body.
 */
package com.evtania.app.ofd.api;

import java.io.File;

public interface OfdFile extends OfdArchive {
	
	String NAMESPACE = "http://www.ofdspec.org";
	String DOCTYPE = "OFD";
	String VERSION_1_0_0 = "1.0";
	
	String getNamespace();
	String getDocType();
	String getVersion();
	
	File getSource();
	
	OfdFileBody getDocBody();
}
