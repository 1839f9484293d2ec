/*
 * An annotation's look: a boundary box and the path objects drawn in it.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdAnnotationAppearance extends OfdFileXmlParser {
	OfdBox getBoundary();	
	OfdPathObject[] getPathObjects();
}
