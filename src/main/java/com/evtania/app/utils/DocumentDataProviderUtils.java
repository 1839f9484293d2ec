package com.evtania.app.utils;

import android.content.Context;

import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DocumentDataProviderImpl;
import com.evtania.app.support.RhLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the host app's document data providers and lists the registered ones.
 */
public final class DocumentDataProviderUtils {

    private DocumentDataProviderUtils() {
    }

    /**
     * Decodes the input into the output with the provider; the output is flushed, neither stream
     * is closed.
     */
    public static void decode(DocumentDataProvider provider, InputStream in, OutputStream out) throws IOException {
        if (provider == null) {
            throw new IOException("No DocumentDataProvider");
        }
        provider.decode(in, out);
        out.flush();
    }

    /**
     * Encodes the input into the output with the provider; the output is flushed, neither stream
     * is closed.
     */
    public static void encode(DocumentDataProvider provider, InputStream in, OutputStream out) throws IOException {
        if (provider == null) {
            throw new IOException("No DocumentDataProvider");
        }
        provider.encode(in, out);
        out.flush();
    }

    /**
     * The registered provider classes that implement {@link DocumentDataProvider}, in registration
     * order. Classes that can't be loaded are skipped.
     */
    public static List<Class<?>> queryEncryptedDocumentProviders(Context context) {
        List<Class<?>> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        SQLiteDbHelper dbHelper = new SQLiteDbHelper(context);
        List<DocumentDataProviderImpl> rows;
        try {
            rows = dbHelper.getEncryptedDocumentProviderDbHelper().queryAll();
        } finally {
            dbHelper.close();
        }
        if (rows == null) {
            return result;
        }
        for (DocumentDataProviderImpl row : rows) {
            try {
                Class<?> cls = Class.forName(row.getProviderClass());
                if (DocumentDataProvider.class.isAssignableFrom(cls) && !result.contains(cls)) {
                    result.add(cls);
                }
            } catch (ClassNotFoundException | RuntimeException e) {
                RhLogger.e("DocumentDataProvider 类无法加载: " + row.getProviderClass(), e);
            }
        }
        return result;
    }
}
