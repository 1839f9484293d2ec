package com.evtania.app.support.appcompat;

/**
 * A registered document data provider: the row id and the provider's class name.
 */
public class DocumentDataProviderImpl {

    private final int id;
    private final String providerClass;

    public DocumentDataProviderImpl(int id, String providerClass) {
        this.id = id;
        this.providerClass = providerClass;
    }

    public int getId() {
        return id;
    }

    public String getProviderClass() {
        return providerClass;
    }
}
