package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.database.contract.DocumentSessionContract;
import com.evtania.app.support.appcompat.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Persists document sessions with one row per save. Rows are never updated in place, so one file
 * id can have many rows.
 */
public class DocumentSessionDbHelper extends AbstractDbHelper<DocumentSession, Long> {

    static final String CREATE = "CREATE TABLE " + DocumentSessionContract.SessionEntry.TABLE_NAME + " (" +
            DocumentSessionContract.SessionEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_FILE_ID + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE + TEXT_TYPE + COMMA_SEP +
            DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE + TEXT_TYPE +
            ")";

    static final String DROP = "DROP TABLE IF EXISTS " + DocumentSessionContract.SessionEntry.TABLE_NAME;

    private SQLiteDbHelper sqliteDbHelper;

    DocumentSessionDbHelper(SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
    }

    @Override
    public void delete(Long rowId) {
        // Gets the data repository in write mode
        SQLiteDatabase db = getWritableDatabase();

        // Define 'where' part of query.
        // Specify arguments in placeholder order.
        // Issue SQL statement.
        db.delete(DocumentSessionContract.SessionEntry.TABLE_NAME,
                DocumentSessionContract.SessionEntry._ID + "= ?",
                new String[]{String.valueOf(rowId)});
        // Closes the connection; the next call obtains it again from the shared helper.
        db.close();
    }

    /**
     * Returns the number of rows removed, 0 when none match. A null fileId throws, because Android
     * refuses null bind arguments.
     */
    public int deleteByFileId(String fileId){
        SQLiteDatabase database = getWritableDatabase();

        int rowsAffected = database.delete(DocumentSessionContract.SessionEntry.TABLE_NAME,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_ID + "= ?",
                new String[]{fileId});
        database.close();
        return rowsAffected;
    }

    @Override
    public void deleteAll() {
        // Gets the data repository in write mode
        SQLiteDatabase db = getWritableDatabase();

        // Issue SQL statement.
        db.delete(DocumentSessionContract.SessionEntry.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Inserts the session and returns it as read back from the database.
     */
    @Override
    public DocumentSession save(DocumentSession documentSession) {
        // Gets the data repository in write mode
        SQLiteDatabase db = getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues contentValues = new ContentValues();
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME, documentSession.getFileName());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_FILE_ID, documentSession.getFileId());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE, documentSession.getFileType());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE, documentSession.getDataType());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH, documentSession.getFilePath());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS, documentSession.getFileParams());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH, documentSession.getServerPath());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL, documentSession.getUploadUrl());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE, documentSession.getCreateDate());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE, documentSession.getLastModifiedDate());
        contentValues.put(DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE, documentSession.getLastAccessDate());

        // The -1 only satisfies definite assignment. If insert throws, the exception passes
        // through the finally and nothing is returned.
        long rowId = -1L;
        // The single insert runs in a transaction. endTransaction commits only when
        // setTransactionSuccessful was reached.
        db.beginTransaction();

        try {
            // Insert the new row, returning the primary key value of the new row
            rowId = db.insert(DocumentSessionContract.SessionEntry.TABLE_NAME, null, contentValues);
            db.setTransactionSuccessful();
        }finally {
            // Runs even when insert throws, so the transaction is always ended and the database
            // closed.
            db.endTransaction();
            db.close();
        }

        // Reads the row back with a new connection, giving the caller the stored id along with the
        // fields.
        return query(rowId);
    }

    @Override
    public DocumentSession query(Long rowId) {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DocumentSessionContract.SessionEntry._ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS,
                DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL,
                DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE
        };

        // Which row to query, based on the ID
        String selection = DocumentSessionContract.SessionEntry._ID + " = ?";
        // A primary-key match yields at most one row, so the sort order below does not change the
        // result.
        String[] selectionArgs = {
                String.valueOf(rowId)
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DocumentSessionContract.SessionEntry._ID + " DESC";

        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        DocumentSession session = null;
        // Returns null when no row has this id.
        if(cursor.moveToFirst()){
            session = loadResult(cursor);
        }

        cursor.close();
        db.close();
        return session;
    }

    @Override
    public List<DocumentSession> queryAll() {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DocumentSessionContract.SessionEntry._ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS,
                DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL,
                DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DocumentSessionContract.SessionEntry._ID + " DESC";

        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );


        List<DocumentSession> resultList = new ArrayList<>();

        // An empty table yields an empty list, never null.
        if(cursor.moveToFirst()){
            resultList.add(loadResult(cursor));
            while (cursor.moveToNext()){
                DocumentSession session = loadResult(cursor);
                resultList.add(session);
            }
        }

        cursor.close();
        db.close();
        return resultList;
    }

    public List<DocumentSession> queryByFileId(String fileId){
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DocumentSessionContract.SessionEntry._ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS,
                DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL,
                DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE
        };

        String selection = DocumentSessionContract.SessionEntry.COLUMN_FILE_ID + "= ?";
        // A null fileId throws, because Android refuses null bind arguments. Several rows may
        // match, since a file id is not unique.
        String[] selectionArgs = {
                fileId
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DocumentSessionContract.SessionEntry._ID + " DESC";

        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        List<DocumentSession> resultList = new ArrayList<>();

        if(cursor.moveToFirst()){
            resultList.add(loadResult(cursor));
            while (cursor.moveToNext()){
                resultList.add(loadResult(cursor));
            }
        }

        cursor.close();
        db.close();
        return resultList;
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public String getTable() {
        return DocumentSessionContract.SessionEntry.TABLE_NAME;
    }

    /**
     * Despite the name, returns the most recently inserted session: highest _ID with a limit of 1.
     * Returns null on an empty table.
     */
    public DocumentSession queryFirst(){
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                DocumentSessionContract.SessionEntry._ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_ID,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS,
                DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH,
                DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL,
                DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE,
                DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DocumentSessionContract.SessionEntry._ID + " DESC";

        Cursor cursor = db.query(
                DocumentSessionContract.SessionEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder,               // The sort order
                "1"
        );


        DocumentSession session = null;

        if(cursor.moveToFirst()){
            session = loadResult(cursor);
        }

        cursor.close();
        db.close();
        return session;
    }

    /**
     * Every column read here must be in the caller's projection, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    private DocumentSession loadResult(Cursor cursor) {
        DocumentSession session = new DocumentSession();
        // The id is read as an int, matching the setter.
        session.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry._ID)));
        session.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_FILE_NAME)));
        session.setFileId(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_FILE_ID)));
        session.setFileType(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_FILE_TYPE)));
        session.setDataType(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_DATA_TYPE)));
        session.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_FILE_PATH)));
        session.setFileParams(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_FILE_PARAMS)));
        session.setServerPath(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_SERVER_PATH)));
        session.setUploadUrl(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_UPLOAD_URL)));
        // Dates come back as the same strings that were stored, with no parsing or time-zone
        // handling.
        session.setCreateDate(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_CREATE_DATE)));
        session.setLastModifiedDate(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_LAST_MOD_DATE)));
        session.setLastAccessDate(cursor.getString(cursor.getColumnIndexOrThrow(DocumentSessionContract.SessionEntry.COLUMN_LAST_ACCESS_DATE)));
        return session;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return sqliteDbHelper.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return sqliteDbHelper.getReadableDatabase();
    }

}
