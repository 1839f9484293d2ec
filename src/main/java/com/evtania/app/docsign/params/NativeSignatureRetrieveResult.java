package com.evtania.app.docsign.params;

import java.util.List;

/**
 * The digital signatures read from a PDF, in the order of its signature fields.
 */
public class NativeSignatureRetrieveResult {

    private final List<NativeSignatureEntry> signatures;

    public NativeSignatureRetrieveResult(List<NativeSignatureEntry> signatures) {
        this.signatures = signatures;
    }

    public List<NativeSignatureEntry> getSignatures() {
        return signatures;
    }
}
