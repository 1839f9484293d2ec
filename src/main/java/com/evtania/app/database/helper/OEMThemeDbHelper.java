/*
 * Keeps OEM theme records, a vendor and a theme name per row, in one SQLite table. Each method
 * takes a handle from the SQLiteDbHelper given to the constructor, runs one statement and closes
 * the handle again. Rows are read back through loadResult, which builds an OEMTheme from the
 * vendor and theme columns only, so returned objects never carry the row's _id.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.vm.OEMTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * OEM 主题信息 数据库帮助类
 */
public class OEMThemeDbHelper extends AbstractDbHelper<OEMTheme, Long> {

    static final String TABLE = "rhmo_oem_theme";
    static final String _ID_COLUMN = "_id";
    static final String COL_OEM_VENDOR = "oem_vendor";
    static final String COL_OEM_THEME = "oem_theme";

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it when save inserts without one.
     */
    static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            _ID_COLUMN + " INTEGER PRIMARY KEY," +
            COL_OEM_VENDOR + " TEXT," +
            COL_OEM_THEME + " TEXT" +
            " )";

    static final String DROP = "DROP TABLE IF EXISTS " + TABLE;

    private SQLiteDbHelper sqliteDbHelper;

    /**
     * Package-private; the helper passed here supplies every database handle this class uses.
     */
    OEMThemeDbHelper(final SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return this.sqliteDbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return this.sqliteDbHelper.getWritableDatabase();
    }

    @Override
    public OEMTheme save(OEMTheme value) {
        // Gets the data repository in write mode
        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues values = new ContentValues();

        values.put(COL_OEM_VENDOR, value.getVendor());
        // The theme column holds the value's name.
        values.put(COL_OEM_THEME, value.getName());

        // Insert the new row, returning the primary key value of the new row
        final long newRowId = db.insert(TABLE, null, values);

        db.close();

        // insert returns -1 on failure, and since no row has that id the query then gives null. On
        // success the result is a fresh object read from the table, not the argument itself.
        return this.query(newRowId);
    }

    @Override
    public OEMTheme query(Long id) {
        final SQLiteDatabase db = this.getReadableDatabase();
        // Only vendor and theme are selected because loadResult reads nothing else; any column
        // loadResult starts reading must be added to this projection and to the one in queryAll.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{COL_OEM_VENDOR, COL_OEM_THEME},
                // WHERE clause
                _ID_COLUMN + " = ?",
                // The values for the WHERE clause
                new String[]{String.valueOf(id)},
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                null);
        OEMTheme theme = null;
        // The id is the primary key, so at most one row can match; none gives null.
        if (cursor.moveToFirst()) {
            theme = this.loadResult(cursor);
        }
        cursor.close();
        db.close();
        return theme;
    }

    @Override
    public List<OEMTheme> queryAll() {
        final SQLiteDatabase db = this.getReadableDatabase();

        // Sorted by _id descending, newest insert first; no rows gives an empty list rather than
        // null.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{COL_OEM_VENDOR, COL_OEM_THEME},
                null,
                // WHERE clause arguments
                null,
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                _ID_COLUMN + " DESC");

        final List<OEMTheme> themes = new ArrayList<>();

        if (cursor.moveToFirst()) {
            themes.add(this.loadResult(cursor));
            while (cursor.moveToNext()) {
                themes.add(this.loadResult(cursor));
            }
        }

        cursor.close();

        db.close();

        return themes;
    }

    @Override
    public void delete(Long id) {
        final SQLiteDatabase db = this.getWritableDatabase();

        // An id with no row deletes nothing.
        db.delete(TABLE, _ID_COLUMN + "= ?", new String[]{String.valueOf(id)});

        db.close();
    }

    @Override
    public void deleteAll() {
        final SQLiteDatabase db = this.getWritableDatabase();

        // A null WHERE clause removes all rows but keeps the table.
        db.delete(TABLE, null, null);

        db.close();
    }


    /**
     * getColumnIndexOrThrow throws if a column is missing from the query's projection.
     */
    private OEMTheme loadResult(final Cursor cursor) {
        final String vendor = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_OEM_VENDOR));
        final String theme = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_OEM_THEME));
        return new OEMTheme(vendor, theme);
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public String getTable() {
        return TABLE;
    }
}
