/*
 * Stores stamps in the mosdk_v8_stamp table, one serialized stamp blob per image identifier
 * together with its page index. Each operation takes a database from the shared SQLiteDbHelper and
 * closes it before returning. Saving replaces any row with the same identifier and then reads the
 * stamp back, and reads rebuild stamps from the blob column alone.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.pdf.params.V8Stamp;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 备份印章数据
 */
public class V8StampDbHelper extends AbstractDbHelper<V8Stamp, String> {

    /**
     * Used by SQLiteDbHelper both on first creation and when a version change drops and rebuilds
     * the table.
     */
    static final String CREATE =
            "CREATE TABLE mosdk_v8_stamp (_id INTEGER PRIMARY KEY," +
                    "page_index INT," +
                    "identifier TEXT," +
                    "stamp_data BLOB )";

    static final String DROP =
            "DROP TABLE IF EXISTS mosdk_v8_stamp";

    private SQLiteDbHelper sqliteDbHelper;

    V8StampDbHelper(SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
    }

    @Override
    public String getTable() {
        return "mosdk_v8_stamp";
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return sqliteDbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return sqliteDbHelper.getWritableDatabase();
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public void delete(String id) {
        SQLiteDatabase writableDb = getWritableDatabase();
        // Removes every row whose identifier matches; String.valueOf turns a null id into the text
        // "null".
        writableDb.delete("mosdk_v8_stamp",
                "identifier" + "= ?",
                new String[]{String.valueOf(id)});
        writableDb.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase writableDb = getWritableDatabase();
        writableDb.delete("mosdk_v8_stamp", null, null);
        writableDb.close();
    }

    @Override
    public V8Stamp query(String id) {
        SQLiteDatabase db = getReadableDatabase();
        // Reads only the first matching row; no ordering is given, so if several rows share the
        // identifier which one comes first is not fixed, and no match yields null.
        Cursor c = db.query("mosdk_v8_stamp",
                new String[]{"page_index", "identifier", "stamp_data"},
                "identifier" + " = ?",
                new String[]{String.valueOf(id)},
                null, null, null);

        V8Stamp result = null;

        if (c.moveToFirst()) {
            result = this.loadResult(c);
        }

        c.close();
        db.close();

        return result;
    }

    @Override
    public List<V8Stamp> queryAll() {
        SQLiteDatabase db = getReadableDatabase();
        // Ordered by _id descending, so the most recently inserted stamp comes first.
        Cursor c = db.query("mosdk_v8_stamp",
                new String[]{"page_index", "identifier", "stamp_data"},
                null, null, null, null, "_id DESC");

        List<V8Stamp> all = new ArrayList<>();

        if (c.moveToFirst()) {
            V8Stamp result = this.loadResult(c);
            all.add(result);

            while (c.moveToNext()) {
                result = this.loadResult(c);
                all.add(result);
            }
        }

        c.close();
        db.close();
        return all;
    }

    @Override
    public V8Stamp save(V8Stamp entity) {
        ContentValues values = new ContentValues();
        // page_index and identifier are stored for lookup, but only stamp_data is read back when
        // rebuilding a stamp.
        values.put("page_index", entity.getData().getPage());
        values.put("identifier", entity.getImageId());
        values.put("stamp_data", entity.toByteArray());

        // Rows already stored for the same image id are removed first, so the returned stamp is
        // the one just saved.
        delete(entity.getImageId());

        SQLiteDatabase writableDb = getWritableDatabase();
        writableDb.insert("mosdk_v8_stamp", null, values);

        writableDb.close();

        // The returned object is rebuilt from the stored blob, not the entity passed in, and is
        // null if the insert stored no row.
        return query(entity.getImageId());
    }

    private V8Stamp loadResult(Cursor c) {
        // getColumnIndexOrThrow fails if stamp_data is absent from the query's column list, so
        // both query projections must keep it.
        byte[] data = c.getBlob(c.getColumnIndexOrThrow("stamp_data"));
        return new V8Stamp(data);
    }

}
