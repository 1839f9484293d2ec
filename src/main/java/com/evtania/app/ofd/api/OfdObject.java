/*
 * A page object with an id and a boundary box.
 */
package com.evtania.app.ofd.api;

public interface OfdObject {
	int getId();

	OfdBox getBoundary();
}
