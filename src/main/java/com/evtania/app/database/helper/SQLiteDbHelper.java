/*
 * Opens the SQLite database file shared by the document data helpers and keeps, for each of seven
 * tables, the table's helper plus its drop and create statements. First creation runs every create
 * statement in list order. A version change to 10 or above drops and recreates every table, while
 * a lower target asks each helper for its own update statements. The getters hand out a fresh
 * helper per call after making sure its table exists, and clear empties just the session and data
 * provider tables.
 */
package com.evtania.app.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 数据库工具类
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    /**
     * Filled once in the constructor; onCreate and onUpgrade walk it in insertion order, so a new
     * table needs an entry here with matching drop and create statements.
     */
    private final List<DbTable> DATA_TABLES = new ArrayList<>();

    /**
     * Pairs a table's helper with the SQL that removes and builds it; the helper itself is only
     * consulted for update statements when the target version is below 10.
     */
    private class DbTable {
        private String dropStatement;
        private String createStatement;
        private DbHelper<?, ?> database;

        DbTable(DbHelper<?, ?> database, String dropStatement, String createStatement) {
            this.database = database;
            this.dropStatement = dropStatement;
            this.createStatement = createStatement;
        }

        String getCreateStatement() {
            return createStatement;
        }

        DbHelper<?, ?> getDatabase() {
            return database;
        }

        String getDropStatement() {
            return dropStatement;
        }
    }

    public SQLiteDbHelper(Context context) {
        // The file name must stay identical to the one in getDatabaseFile, otherwise that method
        // points at a file this helper never opens; version 10 is the value onUpgrade compares
        // against.
        this(context, "MOSDKDocumentData_10_0.db", null, 10);
    }

    private SQLiteDbHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // add database helpers
        DATA_TABLES.add(new DbTable(new OEMThemeDbHelper(this), "DROP TABLE IF EXISTS rhmo_oem_theme",
                "CREATE TABLE rhmo_oem_theme (_id INTEGER PRIMARY KEY,oem_vendor TEXT,oem_theme TEXT )"));
        DATA_TABLES.add(new DbTable(new DocumentSessionDbHelper(this), "DROP TABLE IF EXISTS mosdk_document_sessions",
                "CREATE TABLE mosdk_document_sessions (_id INTEGER PRIMARY KEY,file_name TEXT,file_id TEXT,file_type TEXT,data_type TEXT,file_path TEXT,file_params TEXT,server_path TEXT,upload_url TEXT,create_date TEXT,last_modified_date TEXT,last_access_date TEXT)"));
        DATA_TABLES.add(new DbTable(new DocumentDataProviderDbHelper(this), "DROP TABLE IF EXISTS mosdk_document_data_provider",
                "CREATE TABLE mosdk_document_data_provider (_id INTEGER PRIMARY KEY,provider_impl TEXT )"));
        DATA_TABLES.add(new DbTable(new NtkoSignServerCredentialsDbHelper(this), "DROP TABLE IF EXISTS mosdk_ntko_sign_server_credentials",
                "CREATE TABLE mosdk_ntko_sign_server_credentials (_id INTEGER PRIMARY KEY,login TEXT,token TEXT,user_name TEXT,server_url TEXT,server_id TEXT,server_name TEXT,last_modified TEXT )"));
        DATA_TABLES.add(new DbTable(new PdfViewerPreferenceDbHelper(this), "DROP TABLE IF EXISTS mosdk_pdf_viewer_preference",
                "CREATE TABLE mosdk_pdf_viewer_preference (_id INTEGER PRIMARY KEY,page_scroll_dir TEXT,page_fit_type TEXT,page_scale_auto_val INT,page_immersive_onclick INT,page_immersive_action_type INT,highlight_signature INT,signature_do_verify INT,signature_grayscale_when_false INT,gps_request_allowed INT,developer_debug_mode INT )"));
        // The stamp table takes its statements from the helper's constants instead of inline
        // literals, so changing its schema means editing V8StampDbHelper.
        DATA_TABLES.add(new DbTable(new V8StampDbHelper(this), V8StampDbHelper.DROP, V8StampDbHelper.CREATE));
        DATA_TABLES.add(new DbTable(new DigitalSignatureDbHelper(this), "DROP TABLE IF EXISTS mosdk_digital_signature",
                "CREATE TABLE mosdk_digital_signature (_id INTEGER PRIMARY KEY,identifier TEXT,signature_data BLOB )"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; an exception from any statement
        // stops the loop before the later tables are created.
        for (DbTable table : DATA_TABLES) {
            db.execSQL(table.getCreateStatement());
        }
    }

    /**
     * Wipes rows only from the document session and data provider tables; themes, credentials,
     * viewer preferences, stamps and signatures are kept.
     */
    public void clear() {
        clearInternal(getDocumentSessionDbHelper());
        clearInternal(getEncryptedDocumentProviderDbHelper());
    }

    public File getDatabaseFile() {
        // Returns null when no application context is available, so callers must check before
        // using the file.
        Context context = ContextUtils.getApplicationContext();
        if (context != null) {
            return context.getDatabasePath("MOSDKDocumentData_10_0.db");
        }
        return null;
    }

    // -------------------------------------------------------------------------------------------------- database helper

    public OEMThemeDbHelper getOEMThemeDbHelper() {
        // Every getter builds a new helper bound to this instance and runs createTableIfNotExists
        // first, so a missing table is recreated before the caller touches it.
        OEMThemeDbHelper dbHelper = new OEMThemeDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public DocumentSessionDbHelper getDocumentSessionDbHelper() {
        DocumentSessionDbHelper dbHelper = new DocumentSessionDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public DocumentDataProviderDbHelper getEncryptedDocumentProviderDbHelper() {
        DocumentDataProviderDbHelper dbHelper = new DocumentDataProviderDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public NtkoSignServerCredentialsDbHelper getNtkoSignServerCredentialsDbHelper() {
        NtkoSignServerCredentialsDbHelper dbHelper = new NtkoSignServerCredentialsDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public PdfViewerPreferenceDbHelper getPdfViewerPreferenceDbHelper() {
        PdfViewerPreferenceDbHelper dbHelper = new PdfViewerPreferenceDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public V8StampDbHelper getV8StampDbHelper() {
        V8StampDbHelper dbHelper = new V8StampDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    public DigitalSignatureDbHelper getDigitalSignatureDbHelper() {
        DigitalSignatureDbHelper dbHelper = new DigitalSignatureDbHelper(this);
        dbHelper.createTableIfNotExists();
        return dbHelper;
    }

    // -------------------------------------------------------------------------------------------------- database upgrade / downgrade

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same path as an upgrade, so with a target of 10 it also drops and
        // recreates every table.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Example: a file at version 9 opened with version 10 takes this branch, and each of the
        // seven tables is dropped and recreated empty, so stored rows are lost instead of
        // migrated.
        if (newVersion >= 10) {
            for (DbTable table : DATA_TABLES) {
                //先删除已有表
                String drop = table.getDropStatement();
                RhLogger.d("删除数据库中的表 - " + drop);
                db.execSQL(drop);

                //在创建新表
                String create = table.getCreateStatement();
                RhLogger.d("升级数据库中的表 - " + create);
                db.execSQL(create);
            }
        } else {
            for (DbTable table : DATA_TABLES) {
                // Each helper decides which statements bring its table to newVersion, given the
                // open database.
                String[] updateStatements = table.getDatabase().getUpdateStatements(db, newVersion);
                // A helper with nothing to change may return null or an empty array; both are
                // skipped.
                if (updateStatements == null || updateStatements.length == 0) {
                    continue;
                }

                for (String updated : updateStatements) {
                    db.execSQL(updated);
                }
            }
        }
    }

    // -------------------------------------------------------------------------------------------------- clear datas

    private void clearInternal(DbHelper<?, ?> db) {
        // A null helper is ignored; otherwise the table is created first so deleteAll never runs
        // against a missing table.
        if (db != null) {
            db.createTableIfNotExists();
            db.deleteAll();
        }
    }

}
