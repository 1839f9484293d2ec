package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

/**
 * What a {@link PDFDocumentInterceptor} hands back before a PDF opens: the file to open and its
 * password.
 */
@Keep
public class PDFParameters {

    private final String filePath;
    private final String password;

    public PDFParameters(String filePath, String password) {
        this.filePath = filePath;
        this.password = password;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPassword() {
        return password;
    }
}
