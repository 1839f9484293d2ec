/*
 * Names the session table and its columns; DocumentSessionDbHelper builds its CREATE statement,
 * projections and ContentValues from these constants, so renaming a value here changes the stored
 * schema.
 */
package com.evtania.app.database.contract;

import android.provider.BaseColumns;

public class DocumentSessionContract {
    // To prevent someone from accidentally instantiating the contract class, make the constructor private.
    private DocumentSessionContract() {
    }

    /**
     * Inner class that defines the table's schema.
     */
    public static class SessionEntry implements BaseColumns{

        public static final String TABLE_NAME = "mosdk_document_sessions";

        public static final String COLUMN_FILE_NAME = "file_name";
        /**
         * Not unique: queryByFileId can return several rows for one file id, newest _ID first, and
         * deleteByFileId removes them all.
         */
        public static final String COLUMN_FILE_ID = "file_id";
        public static final String COLUMN_FILE_TYPE = "file_type";
        public static final String COLUMN_DATA_TYPE = "data_type";

        public static final String COLUMN_FILE_PATH = "file_path";
        public static final String COLUMN_FILE_PARAMS = "file_params";

        public static final String COLUMN_SERVER_PATH = "server_path";
        public static final String COLUMN_UPLOAD_URL = "upload_url";

        /**
         * All three dates are created as TEXT and read back with getString, so they are kept as
         * strings.
         */
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_LAST_MOD_DATE = "last_modified_date";
        public static final String COLUMN_LAST_ACCESS_DATE = "last_access_date";

    }
}
