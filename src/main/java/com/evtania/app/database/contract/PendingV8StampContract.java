/*
 * Names the pending-stamp table and its columns for encoded stamp data, the document-name MD5
 * string and an action status.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

public class PendingV8StampContract {
    public static class PendingV8StampEntry implements BaseColumns{
        public static final String TABLE_NAME = "mosdk_pending_v8_stamp";
        public static final String COLUMN_NAME_STAMP_ENCODED = "data_encoded";
        public static final String COLUMN_NAME_DOC_NAME_MD5_STR = "doc_name_md5_str";
        public static final String COLUMN_NAME_ACTION_STATUS = "action_status";
    }
}
