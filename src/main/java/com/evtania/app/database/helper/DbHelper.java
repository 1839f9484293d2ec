/*
 * Declares what each table helper implements: saving, querying and deleting by ID, schema
 * statements, count and database handles, plus shared file-name and SQL type constants.
 */
package com.evtania.app.database.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface DbHelper<Entity, ID> {
    // If you change the database schema, you must increment the database version.
    int DATABASE_VERSION = 10;
    /**
     * With version 10 the name is MOSDKDocumentData_10_0.db, so bumping the version also changes
     * this file name.
     */
    String DATABASE_NAME = "MOSDKDocumentData_" + DATABASE_VERSION + "_0.db";

    /**
     * Leading spaces let a fragment follow a column name directly, as file_name plus TEXT_TYPE
     * gives "file_name TEXT".
     */
    String TEXT_TYPE = " TEXT";
    String BLOB_TYPE = " BLOB";
    String INT_TYPE = " INT";
    String COMMA_SEP = ",";

    Entity save(Entity entity);

    Entity query(ID id);

    List<Entity> queryAll();

    void delete(ID id);

    void deleteAll();

    String getCreateStatement();

    String[] getUpdateStatements(SQLiteDatabase db, int version);

    long count();

    String getTable();

    void createTableIfNotExists();

    SQLiteDatabase getWritableDatabase();

    SQLiteDatabase getReadableDatabase();
}
