package com.evtania.app.database.contract;

import android.provider.BaseColumns;

/**
 * A DigitalSignatureContract struct describes the schema of digital-signature table.
 */
public class DigitalSignatureContract {

    /**
     * Inner class that defines the table's schema.
     */
    public static class DigitalSignatureEntry implements BaseColumns{
        public static final String TABLE_NAME = "mosdk_digital_signature";
        /**
         * Not declared unique in the create statement, so several rows may share one identifier.
         */
        public static final String COLUMN_SIGNATURE_ID = "identifier";
        public static final String COLUMN_SIGNATURE_DATA = "signature_data";
    }
}
