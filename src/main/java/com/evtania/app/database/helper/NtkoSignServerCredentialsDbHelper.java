/*
 * Stores sign-server login credentials in one SQLite table, one row per saved entry, keyed by an
 * auto-assigned _id. Every public method takes a database handle from the SQLiteDbHelper passed to
 * the constructor, runs one statement, then closes its cursor and the handle, so calls are
 * independent and need no set-up order. save always inserts a new row, so repeated saves for the
 * same login and server URL pile up; queryCredentials folds such duplicates back to one row.
 * loadResult turns a cursor row into a NtkoSignServerCredentials for query, queryAll and
 * queryCredentials alike.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 签章服务保存的用户登录认证信息表操作.
 */
public class NtkoSignServerCredentialsDbHelper extends
        AbstractDbHelper<NtkoSignServerCredentials, Long> {

    /**
     * Table name; getTable returns it, and CREATE and DROP build their SQL from it.
     */
    static final String TABLE = "mosdk_ntko_sign_server_credentials";
    static final String _ID_COLUMN = "_id";
    static final String COL_LOGIN = "login";
    static final String COL_TOKEN = "token";
    static final String COL_USER_NAME = "user_name";
    static final String COL_SERVER_URL = "server_url";
    static final String COL_SERVER_ID = "server_id";
    static final String COL_SERVER_NAME = "server_name";
    static final String COL_LAST_MODIFIED = "last_modified";

    /**
     * Every column except _id is TEXT, last_modified included, so that value is stored and read
     * back exactly as the string the model returns. _id is INTEGER PRIMARY KEY, so SQLite assigns
     * it on insert when no value is given, which save relies on.
     */
    static final String CREATE = "CREATE TABLE " +
            TABLE
            + " (" +
            _ID_COLUMN + " INTEGER PRIMARY KEY," +
            COL_LOGIN + " TEXT," +
            COL_TOKEN + " TEXT," +
            COL_USER_NAME + " TEXT," +
            COL_SERVER_URL + " TEXT," +
            COL_SERVER_ID + " TEXT," +
            COL_SERVER_NAME + " TEXT," +
            COL_LAST_MODIFIED + " TEXT" +
            " )";

    static final String DROP = "DROP TABLE IF EXISTS " + TABLE;

    /**
     * Source of every database handle used here; set once in the constructor.
     */
    private SQLiteDbHelper sqliteDbHelper;

    /**
     * Package-private, so instances are made only from this package, each bound to one
     * SQLiteDbHelper.
     */
    NtkoSignServerCredentialsDbHelper(final SQLiteDbHelper sqliteDbHelper) {
        super();
        this.sqliteDbHelper = sqliteDbHelper;
    }

    @Override
    public void delete(Long id) {
        final SQLiteDatabase db = this.getWritableDatabase();

        // The id is passed as a bound string argument; an id with no row simply deletes nothing.
        db.delete(TABLE, _ID_COLUMN + "= ?",
                new String[]{String.valueOf(id)});

        db.close();
    }

    @Override
    public void deleteAll() {
        final SQLiteDatabase db = this.getWritableDatabase();

        // A null WHERE clause removes every row while keeping the table.
        db.delete(TABLE, null, null);

        db.close();
    }

    /**
     * Parameters come as server URL then login, the reverse of queryCredentials; the bound
     * arguments below are ordered to match the WHERE clause, login first. Every row matching both
     * values is removed, duplicates included.
     */
    public void deleteCredentials(final String server_url, final String login) {
        final SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE, COL_LOGIN + "= ? AND " + COL_SERVER_URL + "= ?",
                new String[]{login, server_url});

        db.close();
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
    public NtkoSignServerCredentials query(Long id) {
        final SQLiteDatabase db = this.getReadableDatabase();

        // The projection must list every column loadResult reads, since it looks each one up with
        // getColumnIndexOrThrow and would throw otherwise.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{_ID_COLUMN, COL_TOKEN,
                        COL_LOGIN, COL_USER_NAME, COL_LAST_MODIFIED, COL_SERVER_URL,
                        COL_SERVER_ID, COL_SERVER_NAME},
                // WHERE clause
                _ID_COLUMN + " = ?",
                // The values for the WHERE clause
                new String[]{String.valueOf(id),},
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                null);

        NtkoSignServerCredentials credentials = null;
        // _id is the primary key, so at most one row matches; with none, null is returned.
        if (cursor.moveToFirst())
            credentials = loadResult(cursor);

        cursor.close();

        db.close();

        return credentials;
    }

    @Override
    public List<NtkoSignServerCredentials> queryAll() {
        final SQLiteDatabase db = this.getReadableDatabase();

        // Sorted by _id descending, so the most recently inserted rows come first; an empty table
        // yields an empty list, never null.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{_ID_COLUMN, COL_TOKEN,
                        COL_LOGIN, COL_USER_NAME,
                        COL_LAST_MODIFIED, COL_SERVER_URL,
                        COL_SERVER_ID, COL_SERVER_NAME},
                null,
                // WHERE clause arguments
                null,
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                _ID_COLUMN + " DESC");

        final List<NtkoSignServerCredentials> credentialsList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            credentialsList.add(loadResult(cursor));
            while (cursor.moveToNext()) {
                credentialsList.add(loadResult(cursor));
            }
        }

        cursor.close();

        db.close();

        return credentialsList;
    }


    /**
     * 查看匹配的存储信息
     *
     * @param login
     * @param server_url
     * @return 匹配的ServerCredentials
     */
    public NtkoSignServerCredentials queryCredentials(
            final String login,
            final String server_url) {
        // Matching is exact string equality on both login and server_url.
        final SQLiteDatabase db = this.getReadableDatabase();

        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{_ID_COLUMN, COL_TOKEN,
                        COL_LOGIN, COL_USER_NAME,
                        COL_LAST_MODIFIED, COL_SERVER_URL,
                        COL_SERVER_ID, COL_SERVER_NAME},
                // WHERE clause
                COL_LOGIN + "= ? AND " + COL_SERVER_URL + "= ?",
                // The values for the WHERE clause
                new String[]{login, server_url},
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                null);

        final List<NtkoSignServerCredentials> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            list.add(loadResult(cursor));
            while (cursor.moveToNext()) {
                list.add(loadResult(cursor));
            }
        }

        cursor.close();
        db.close();

        // For example, three matching rows with ids 4, 9 and 7 sort to 4, 7, 9; row 4 is returned
        // and rows 7 and 9 are deleted.
        int size = list.size();
        if (size == 0) {
            return null;
        } else if (size == 1) {
            return list.get(0);
        } else {
            // keep the oldest entry, remove the duplicates
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.sort(new Comparator<NtkoSignServerCredentials>() {
                    @Override
                    public int compare(NtkoSignServerCredentials o1, NtkoSignServerCredentials o2) {
                        return Integer.compare(o1.getId(), o2.getId());
                    }
                });
            }

            // Removing the kept entry first leaves the list holding only the rows to delete. Each
            // delete call opens and closes its own handle; this method's own handle is already
            // closed by then.
            NtkoSignServerCredentials kept = list.remove(0);
            for (NtkoSignServerCredentials c : list) {
                delete(Long.valueOf(c.getId()));
            }
            return kept;
        }
    }

    /**
     * Every save inserts, and any id on the argument is not written, so an existing row is never
     * updated. The returned object is re-read from the table and so carries the new _id.
     */
    @Override
    public NtkoSignServerCredentials save(NtkoSignServerCredentials credentials) {
        // Gets the data repository in write mode
        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues values = new ContentValues();

        values.put(COL_TOKEN, credentials.getToken());
        values.put(COL_LOGIN, credentials.getLogin());
        values.put(COL_USER_NAME, credentials.getUserName());
        values.put(COL_LAST_MODIFIED, credentials.getLastModified());
        values.put(COL_SERVER_URL, credentials.getServerUrl());
        values.put(COL_SERVER_ID, credentials.getServerId());
        values.put(COL_SERVER_NAME, credentials.getServerName());

        // Insert the new row, returning the primary key value of the new row
        final long rowId = db.insert(TABLE, null, values);

        db.close();

        // insert returns -1 when it fails; no row has that id, so the query yields null and save
        // returns null.
        return this.query(Long.valueOf(rowId));
    }

    /**
     * Reads the current cursor row without moving the cursor. The constructor takes its values in
     * a different order from the columns (id, login, user name, token, server id, server name,
     * URL, last modified), so a change to either side must keep them paired.
     */
    private NtkoSignServerCredentials loadResult(final Cursor cursor) {
        final int id = cursor.getInt(
                cursor.getColumnIndexOrThrow(_ID_COLUMN));
        final String token = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_TOKEN));
        final String login = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_LOGIN));
        final String userName = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_USER_NAME));
        final String lastModified = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_LAST_MODIFIED));
        final String serverUrl = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_SERVER_URL));
        final String serverId = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_SERVER_ID));
        final String serverName = cursor.getString(
                cursor.getColumnIndexOrThrow(COL_SERVER_NAME));

        return new NtkoSignServerCredentials(
                id,
                login,
                userName,
                token,
                serverId,
                serverName,
                serverUrl,
                lastModified);
    }

    @Override
    public String getCreateStatement() {
        return CREATE;
    }

    @Override
    public String getTable() {
        return NtkoSignServerCredentialsDbHelper.TABLE;
    }
}
