/*
 * A document's permissions: edit, annotation, export, print-screen, watermark and signature
 * switches, printing with a copy count, and a validity period given as two dates.
 */
package com.evtania.app.ofd.api;

import java.util.Date;

public interface OfdFilePermission {
	
	interface Printable{
		int copies();
		boolean printable();
	}

	interface ValidityPeriod{
		Date getNotBefore();
		Date getNotAfter();
	}

	Printable getPrintable();
	ValidityPeriod getValidityPeriod();

	boolean editEnabled();
	boolean annotationEnabled();
	boolean exportEnabled();
	boolean printScreenEnabled();
	boolean watermarkEnabled();
	boolean digitalSignatureEnabled();
}
