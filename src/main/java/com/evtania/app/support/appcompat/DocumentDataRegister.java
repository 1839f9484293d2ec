package com.evtania.app.support.appcompat;

import android.content.Context;

import com.evtania.app.utils.DocumentDataProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the host app's {@link DocumentDataProvider} classes (stored in the SDK database).
 */
public abstract class DocumentDataRegister {

    /**
     * The registered provider classes, in registration order.
     */
    @SuppressWarnings("rawtypes")
    public List<Class> queryEncryptedDocumentProviders(Context context) {
        return new ArrayList<Class>(DocumentDataProviderUtils.queryEncryptedDocumentProviders(context));
    }
}
