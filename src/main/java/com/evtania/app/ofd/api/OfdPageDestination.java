/*
 * A go-to target: a page id, left, right, top and bottom edges, a zoom and how the page is fitted.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdPageDestination extends OfdFileXmlParser {
	public enum FitType{
		XYZ, FIT, FIT_HORIZONTAL, FIT_VERTICAL, FIT_R;
	
		/**
		 * Matches the OFD names exactly, such as "FitH" to FIT_HORIZONTAL; unknown text or null
		 * gives null.
		 */
		public static FitType parse(String text){
			if("XYZ".equals(text)){
				return XYZ;
			}else if("Fit".equals(text)){
				return FIT;
			}else if("FitH".equals(text)){
				return FIT_HORIZONTAL;
			}else if("FitV".equals(text)){
				return FIT_VERTICAL;
			}else if("FitR".equals(text)){
				return FIT_R;
			}
			return null;
		}
	}

	int getPageId();

	double getLeft();
	double getRight();
	double getTop();
	double getBottom();
	
	double getZoom();
	
	FitType getFitType();
}
