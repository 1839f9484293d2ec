/*
 * An annotation read from OFD XML: its kind and subtype, display flags for visibility, printing,
 * read-only, zoom and rotation, its creator, modification time and remark, and an appearance with
 * its boundary and path objects.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

public interface OfdAnnotation extends OfdObject, OfdFileXmlParser {
	public enum Type{
		LINK, PATH, HIGHLIGHT, STAMP, WATERMARK;
	
		/**
		 * Matches the capitalised names exactly, so "LINK" or null gives null.
		 */
		public static Type parse(String text){
			if("Link".equals(text)){
				return LINK;
			}else if("Path".equals(text)){
				return PATH;
			}else if("Highlight".equals(text)){
				return HIGHLIGHT;
			}else if("Stamp".equals(text)){
				return STAMP;
			}else if("Watermark".equals(text)){
				return WATERMARK;
			}
			return null;
		}
	}
	
	boolean isVisible();
	boolean isPrintable();
	boolean isReadOnly();
	boolean isNoZoom();
	boolean isNoRotate();
	
	/**
	 * @return 批注类型；
	 */
	Type getType();
	
	/**
	 * @return 批注子类型；
	 */
	String getSubtype();
	
	String getCreator();
	String getLastModified();
	String getRemark();

	OfdAnnotationAppearance getAppearance();
	
}
