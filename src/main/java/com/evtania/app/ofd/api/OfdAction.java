/*
 * An action parsed from OFD XML: the event that fires it, and a go-to destination or a URI.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdAction extends OfdFileXmlParser {
	public enum Event{
		CLICK, DO, PO;
	
		/**
		 * Exact, case-sensitive match; any other text or null gives null.
		 */
		public static Event parse(String text){
			if("CLICK".equals(text)){
				return CLICK;
			}else if("DO".equals(text)){
				return DO;
			}else if("PO".equals(text)){
				return PO;
			}
			return null;
		}
	}
	
	public interface Goto{
		OfdPageDestination getDestination();		
	}
	
	Goto getGoto();	
	Event getEvent();
	String getURI();
}
