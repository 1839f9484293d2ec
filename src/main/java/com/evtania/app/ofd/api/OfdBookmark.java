/*
 * A named bookmark pointing at a page destination.
 */
package com.evtania.app.ofd.api;

public interface OfdBookmark {
	String getName();
	OfdPageDestination getDestination();
}
