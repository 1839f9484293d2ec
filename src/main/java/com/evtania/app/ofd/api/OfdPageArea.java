/*
 * A page's physical, application, content and bleed boxes.
 */
package com.evtania.app.ofd.api;

public interface OfdPageArea {

	OfdBox getPhysicalBox();
	OfdBox getApplicationBox();
	OfdBox getContentBox();
	OfdBox getBleedBox();

}
