package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.database.contract.DigitalSignatureContract;
import com.evtania.app.docsign.params.NativeSignatureEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each signature entry as one serialized blob next to a text identifier. Every operation
 * opens the database and closes it again before returning.
 */
public class DigitalSignatureDbHelper extends AbstractDbHelper<NativeSignatureEntry, String> {


    private SQLiteDbHelper sqliteDbHelper;

    DigitalSignatureDbHelper(SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
    }

    /**
     * The identifier column has no UNIQUE constraint, so save() removes earlier rows with the same
     * identifier before inserting.
     */
    static final String CREATE = "CREATE TABLE " + DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME + " (" +
            DigitalSignatureContract.DigitalSignatureEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_ID + TEXT_TYPE + COMMA_SEP +
            DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_DATA + BLOB_TYPE +
            " )";

    static final String DROP = "DROP TABLE IF EXISTS " + DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME;

    @Override
    public NativeSignatureEntry save(NativeSignatureEntry nativeSignatureEntry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_ID, nativeSignatureEntry.getIdentifier());
        contentValues.put(DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_DATA, nativeSignatureEntry.toByteArray());

        delete(nativeSignatureEntry.getIdentifier());

        // Gets the data repository in write mode
        SQLiteDatabase db = getWritableDatabase();

        // The insert result is ignored. On failure, the read-back below simply finds no new row.
        db.insert(DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME, null, contentValues);

        db.close();

        // Reads back by identifier, not by row id. Earlier rows with this identifier were removed
        // above, so the row returned is the one just inserted.
        return query(nativeSignatureEntry.getIdentifier());
    }

    @Override
    public NativeSignatureEntry query(String identifier) {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_DATA
        };

        // Which row to query, based on the identifier
        String selection = DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_ID + " = ?";
        // String.valueOf turns a null identifier into the text "null". That matches only rows
        // whose identifier is that literal text, never SQL NULL.
        String[] selectionArgs = {
                String.valueOf(identifier)
        };
        Cursor cursor = db.query(
                DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        NativeSignatureEntry nativeSignatureEntry = null;
        // Returns null when no row matches.
        if (cursor.moveToFirst()) {
            nativeSignatureEntry = loadResult(cursor);
        }
        cursor.close();
        db.close();
        return nativeSignatureEntry;
    }

    @Override
    public List<NativeSignatureEntry> queryAll() {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_DATA
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = DigitalSignatureContract.DigitalSignatureEntry._ID + " DESC";

        Cursor cursor = db.query(
                DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );


        List<NativeSignatureEntry> resultList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            resultList.add(loadResult(cursor));
            while (cursor.moveToNext()) {
                NativeSignatureEntry entry = loadResult(cursor);
                resultList.add(entry);
            }
        }

        cursor.close();
        db.close();
        return resultList;
    }

    @Override
    public void delete(String identifier) {
        SQLiteDatabase database = getWritableDatabase();

        // Removes every row carrying this identifier, not just one.
        database.delete(DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME,
                DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_ID + "= ?",
                new String[]{String.valueOf(identifier)});
        database.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();

        database.delete(DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME, null, null);
        database.close();
    }

    private NativeSignatureEntry loadResult(Cursor cursor) {
        // Only the blob column is projected, so the returned entry is rebuilt entirely from the
        // blob.
        byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow(DigitalSignatureContract.DigitalSignatureEntry.COLUMN_SIGNATURE_DATA));
        NativeSignatureEntry entry = new NativeSignatureEntry();
        entry.fromByteArray(blob);
        return entry;
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public String getTable() {
        return DigitalSignatureContract.DigitalSignatureEntry.TABLE_NAME;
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
