/*
 * The kinds of use a document can declare.
 */
package com.evtania.app.ofd.api;

import android.support.annotation.Keep;

@Keep
public enum OfdFileUsage {
	NORMAL,
	EBOOK,
	ENEWSPAPER,
	EMAGZINE;

	/**
	 * Exact upper-case match; null or any other text, "NORMAL" included, gives NORMAL, never null.
	 */
	public static OfdFileUsage safeValueOf(String value){
		if("EBOOK".equals(value)){
			return EBOOK;
		}else if("ENEWSPAPER".equals(value)){
			return ENEWSPAPER;
		}else if("EMAGZINE".equals(value)){
			return EMAGZINE;
		}
		return NORMAL;
	}
}
