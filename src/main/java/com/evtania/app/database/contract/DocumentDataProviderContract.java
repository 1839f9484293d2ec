/*
 * Names the table and single text column that DocumentDataProviderDbHelper uses to store one
 * provider class name per row, beside the inherited _ID.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

public class DocumentDataProviderContract {

    /**
     * Inner class that defines the table's schema.
     */
    public static class DocumentDataProviderEntry implements BaseColumns{
        public static final String TABLE_NAME = "mosdk_document_data_provider";
        public static final String COLUMN_NAME_PROVIDER_CLASS = "provider_impl";
    }
}
