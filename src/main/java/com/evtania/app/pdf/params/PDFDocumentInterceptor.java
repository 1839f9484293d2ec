/*
 * Declares one hook that turns settings, a file path and a password into caller-typed
 * PDFParameters.
 */
package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

@Keep
public interface PDFDocumentInterceptor {

    <T extends PDFParameters, S extends PDFSettings> T beforeOpenPDF(S setting, String filePath, String password);
}
