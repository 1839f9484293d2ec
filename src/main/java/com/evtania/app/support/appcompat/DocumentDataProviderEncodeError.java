package com.evtania.app.support.appcompat;

/**
 * The document data provider produced no data when encoding the document.
 */
public class DocumentDataProviderEncodeError extends RuntimeException {

    public DocumentDataProviderEncodeError() {
        super("DocumentDataProvider 编码文档失败");
    }
}
