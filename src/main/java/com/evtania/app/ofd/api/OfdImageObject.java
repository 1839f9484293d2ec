package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * An ImageObject placed on a page layer: it refers to a multimedia resource by its id.
 */
public interface OfdImageObject extends OfdObject, OfdFileXmlParser {
	int getResourceId();
}
