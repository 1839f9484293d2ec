package com.evtania.app.support.appcompat;

/**
 * No registered document data provider handles the document.
 */
public class DocumentDataProviderNotFoundException extends RuntimeException {

    public DocumentDataProviderNotFoundException() {
        super("没有匹配的 DocumentDataProvider");
    }
}
