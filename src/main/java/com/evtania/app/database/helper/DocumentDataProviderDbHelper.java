package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.evtania.app.database.contract.DocumentDataProviderContract;
import com.evtania.app.support.appcompat.DocumentDataProviderImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps one row per registered provider class. queryProvider also removes duplicate rows it finds.
 */
public class DocumentDataProviderDbHelper extends AbstractDbHelper<DocumentDataProviderImpl, Long> {

    static final String CREATE = "CREATE TABLE " + DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME + " (" +
            DocumentDataProviderContract.DocumentDataProviderEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
            DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS + TEXT_TYPE +
                " )";

    static final String DROP = "DROP TABLE IF EXISTS " + DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME;

    private SQLiteDbHelper sqliteDbHelper;


    DocumentDataProviderDbHelper(SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
    }

    @Override
    public DocumentDataProviderImpl save(DocumentDataProviderImpl provider) {
        // Gets the data repository in write mode
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS, provider.getProviderClass());

        // insert returns -1 on failure, and query(-1) then finds nothing and returns null.
        long rowId = db.insert(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME, null, contentValues);

        db.close();

        // Reopens the database after the close above; the row is looked up by its new primary key.
        return query(rowId);
    }

    @Override
    public DocumentDataProviderImpl query(Long rowId) {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS
        };

        // Which row to query, based on the ID
        String selection = DocumentDataProviderContract.DocumentDataProviderEntry._ID + " = ?";
        // A null rowId becomes the text "null" and matches no integer key, so null is returned.
        String[] selectionArgs = {
                String.valueOf(rowId)
        };
        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        DocumentDataProviderImpl provider = null;
        if(cursor.moveToFirst()){
            provider = loadResult(cursor);
        }
        cursor.close();
        db.close();

        return provider;
    }

    @Override
    public List<DocumentDataProviderImpl> queryAll() {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS
        };
        // How you want the results sorted in the resulting Cursor
        String sortOrder = DocumentDataProviderContract.DocumentDataProviderEntry._ID + " DESC";

        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );


        List<DocumentDataProviderImpl> resultList = new ArrayList<>();

        if(cursor.moveToFirst()){
            DocumentDataProviderImpl ddp = loadResult(cursor);
            resultList.add(ddp);
            while (cursor.moveToNext()){
                ddp = loadResult(cursor);
                resultList.add(ddp);
            }
        }

        cursor.close();
        db.close();
        return resultList;
    }

    @Override
    public void delete(Long rowId) {
        SQLiteDatabase database = getWritableDatabase();

        database.delete(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                DocumentDataProviderContract.DocumentDataProviderEntry._ID + "= ?",
                new String[]{String.valueOf(rowId)});
        database.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();

        database.delete(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME, null, null);
        database.close();
    }

    public void deleteProvider(String providerClass) {
        SQLiteDatabase database = getWritableDatabase();

        // Removes every row for this class name, including duplicates.
        database.delete(DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,
                DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS + "= ?",
                new String[]{providerClass});
        database.close();
    }

    public DocumentDataProviderImpl queryProvider(String providerClass) {
        // Gets the data repository in read mode
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                DocumentDataProviderContract.DocumentDataProviderEntry._ID,
                DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS
        };

        // Which rows to query, based on the provider class
        String selection = DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS + "= ?";
        // Android rejects a null bind argument, so a null providerClass throws here instead of
        // matching NULL rows.
        String[] selectionArgs = {
                providerClass
        };

        Cursor cursor = db.query(
                DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );


        List<DocumentDataProviderImpl> resultList = new ArrayList<>();

        // No ORDER BY, so rows arrive in whatever order SQLite returns them.
        if(cursor.moveToFirst()){
            DocumentDataProviderImpl ddp = loadResult(cursor);
            resultList.add(ddp);
            while (cursor.moveToNext()){
                ddp = loadResult(cursor);
                resultList.add(ddp);
            }
        }

        cursor.close();
        db.close();

        int size = resultList.size();

        // Empty yields null; a single row is returned without sorting or deleting anything.
        if (size == 0) return null;
        if (size == 1) return resultList.get(0);

        // API level 24 is where List.sort becomes available on Android. Below it the list stays in
        // cursor order.
        DocumentDataProviderImpl kept;

        // sort the resultList
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Ascending by id, so the row kept is the lowest id. For ids 9, 3, 7 it keeps 3 and
            // deletes 7 and 9.
            resultList.sort(new Comparator<DocumentDataProviderImpl>() {
                @Override
                public int compare(DocumentDataProviderImpl o1, DocumentDataProviderImpl o2) {
                    return Integer.compare(o1.getId(), o2.getId());
                }
            });
        }

        // Below API 24, the row kept is simply the first one the cursor returned.
        kept = resultList.remove(0);

        // drop the duplicate rows, keeping the returned one
        for (DocumentDataProviderImpl ddp : resultList) {
            // Each delete opens and closes the database on its own; the cursor and connection
            // above are already closed.
            delete(Long.valueOf(ddp.getId()));
        }

        return kept;
    }

    private DocumentDataProviderImpl loadResult(Cursor cursor) {
        // The key is read as an int to match the entity's constructor.
        int rowId = cursor.getInt(cursor.getColumnIndexOrThrow(DocumentDataProviderContract.DocumentDataProviderEntry._ID));

        String providerClass = cursor.getString(cursor.getColumnIndexOrThrow(DocumentDataProviderContract.DocumentDataProviderEntry.COLUMN_NAME_PROVIDER_CLASS));
        return new DocumentDataProviderImpl(rowId, providerClass);
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public String getTable() {
        return DocumentDataProviderContract.DocumentDataProviderEntry.TABLE_NAME;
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
