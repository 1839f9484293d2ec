package com.evtania.app.docsign.params;

import java.io.File;

/**
 * Outcome of signing a PDF: the result code (1 when signed), the signed copy and the name of the
 * signature field written.
 */
public class NativeSignatureOpResult {

    private final int code;
    private final File resultFile;
    private final String fieldName;

    public NativeSignatureOpResult(int code, File resultFile, String fieldName) {
        this.code = code;
        this.resultFile = resultFile;
        this.fieldName = fieldName;
    }

    public int getCode() {
        return code;
    }

    public File getResultFile() {
        return resultFile;
    }

    public String getFieldName() {
        return fieldName;
    }
}
