package com.evtania.app.docsign.params;

/**
 * Key store formats a signing key can be loaded from (java.security.KeyStore type names).
 */
public enum KeyStoreType {
    PKCS12,
    JKS,
    BKS
}
