package com.evtania.app.database.contract;

import android.provider.BaseColumns;

public class NtkoSignServerCredentialsContract {
    // To prevent someone from accidentally instantiating the contract class, make the constructor private.
    private NtkoSignServerCredentialsContract() {
    }
    /**
     * Inner class that defines the table's schema.
     */
    public static class CredentialsEntry implements BaseColumns{

        /**
         * Renaming a column string changes the schema on disk; renaming only the constant does
         * not.
         */
        public static final String TABLE_NAME = "mosdk_ntko_sign_server_credentials";

        public static final String COLUMN_SERVER_ID = "server_id";
        public static final String COLUMN_SERVER_NAME = "server_name";
        public static final String COLUMN_SERVER_URL = "server_url";

        public static final String COLUMN_USER_NAME = "user_name";
        public static final String COLUMN_LOGIN = "login";
        public static final String COLUMN_TOKEN = "token";
        /**
         * The column is named "last_modified", unlike the "last_modified_date" column in the
         * sessions table.
         */
        public static final String COLUMN_LAST_MOD_DATE = "last_modified";

    }
}
