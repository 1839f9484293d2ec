/*
 * Names the stamp table and its page index, identifier and stamp data columns; the identifier
 * string equals DigitalSignatureContract's.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

public class V8StampContract {

    /**
     * Inner class that defines the table's schema.
     */
    public static class V8StampEntry implements BaseColumns{
        public static final String TABLE_NAME = "mosdk_v8_stamp";
        public static final String COLUMN_PAGE = "page_index";
        public static final String COLUMN_STAMP_ID = "identifier";
        public static final String COLUMN_STAMP_DATA = "stamp_data";
    }
}
