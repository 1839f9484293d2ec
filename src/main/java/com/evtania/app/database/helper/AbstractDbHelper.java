/*
 * Adds shared behaviour on top of DbHelper: a row count, a create-if-missing step and an empty
 * upgrade list. Subclasses supply the table name, CREATE statement and database handles that these
 * methods run against.
 */
package com.evtania.app.database.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class AbstractDbHelper<T, ID> implements DbHelper<T, ID> {

    @Override
    public String[] getUpdateStatements(SQLiteDatabase db, int version) {
        return new String[0];
    }

    @Override
    public long count(){
        // The table name is concatenated because SQL parameters cannot name a table; the finally
        // block closes the statement even if the query throws.
        SQLiteStatement countStatement = getReadableDatabase().compileStatement("select count(*) from " +getTable());
        try {
            return countStatement.simpleQueryForLong();
        } finally {
            countStatement.close();
        }
    }

    @Override
    public void createTableIfNotExists(){
        // Any Throwable from the existence check or the create is caught here and not rethrown.
        try {
            if (tableNotExists(getTable())) {
                createTableInternal(getCreateStatement());
            }
        }catch (Throwable t){
        }
    }

    private boolean columnExists(SQLiteDatabase db, String tablename, String columnName) {
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + tablename + ")", null);
            int nameColumnIndex = c.getColumnIndexOrThrow("name");

            while(c.moveToNext()) {
                String name = c.getString(nameColumnIndex);
                if (name.equals(columnName)) {
                    return true;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    private void createTableInternal(String createStatement){
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL(createStatement);
        }catch (Throwable t){
        }
    }

    private boolean tableNotExists(String table){
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{table});
        if (cursor != null) {
            // A count above zero means sqlite_master has a row for this tbl_name; a null cursor
            // counts as not existing.
            if (cursor.getCount() > 0) {
                cursor.close();
                return false;
            }
            cursor.close();
        }
        return true;
    }
}
