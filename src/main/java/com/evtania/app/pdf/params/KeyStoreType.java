package com.evtania.app.pdf.params;

/**
 * Key store formats.
 *
 * @deprecated use {@link com.evtania.app.docsign.params.KeyStoreType}
 */
@Deprecated
public enum KeyStoreType {
    PKCS12,
    JKS,
    BKS;

    /**
     * The same type in the docsign package.
     */
    public com.evtania.app.docsign.params.KeyStoreType fixedType() {
        return com.evtania.app.docsign.params.KeyStoreType.valueOf(name());
    }
}
