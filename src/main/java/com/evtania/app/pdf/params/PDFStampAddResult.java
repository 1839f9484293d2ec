package com.evtania.app.pdf.params;

import android.support.annotation.Keep;

import java.io.File;

/**
 * Reported to the lifecycle listener after a stamp was added: the PDF file that now carries it.
 */
@Keep
public class PDFStampAddResult {

    private final File file;

    public PDFStampAddResult(File file) {
        this.file = file;
    }

    /**
     * 填充成功后的PDF文件
     */
    public File getFile() {
        return file;
    }
}
