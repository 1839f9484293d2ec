/*
 * Persists PDF viewer preferences in one SQLite table, each row holding scroll direction, fit
 * type, scale and immersive settings plus several yes/no flags. Every method takes a handle from
 * the SQLiteDbHelper passed to the constructor and closes it before returning. save writes the
 * flags through ContentValues and loadResult turns them back into booleans by testing for 1, so
 * the two must stay in step. save also reuses a positive caller-supplied id, so a preference row
 * keeps its key across saves, and it clears the table first when it finds more than one row.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtania.app.support.appcompat.PdfViewerPreference;

import java.util.ArrayList;
import java.util.List;

public class PdfViewerPreferenceDbHelper extends AbstractDbHelper<PdfViewerPreference,
        Long> {

    static final String TABLE = "mosdk_pdf_viewer_preference";
    static final String _ID_COLUMN = "_id";
    static final String COL_PAGE_SCROLL_DIR = "page_scroll_dir";
    static final String COL_PAGE_FIT_TYPE = "page_fit_type";
    static final String COL_PAGE_SCALE_AUTO_VAL = "page_scale_auto_val";
    static final String COL_PAGE_IMMERSIVE_ONCLICK = "page_immersive_onclick";
    static final String COL_PAGE_IMMERSIVE_ACTION_TYPE = "page_immersive_action_type";
    static final String COL_HIGHLIGHT_SIGNATURE = "highlight_signature";
    static final String COL_SIGNATURE_DO_VERIFY = "signature_do_verify";
    static final String COL_SIGNATURE_GRAY_WHEN_FALSE = "signature_grayscale_when_false";
    static final String COL_GPS_REQUEST_ALLOWED = "gps_request_allowed";
    static final String COL_DEVELOPER_DEBUG_MODE = "developer_debug_mode";

    /**
     * Scroll direction and fit type are TEXT; the scale value, the immersive action type and every
     * flag are INT, with flags stored as 1 or 0.
     */
    static final String CREATE = "CREATE TABLE " + TABLE + " (" +
            _ID_COLUMN + " INTEGER PRIMARY KEY," +
            COL_PAGE_SCROLL_DIR + " TEXT," +
            COL_PAGE_FIT_TYPE + " TEXT," +
            COL_PAGE_SCALE_AUTO_VAL + " INT," +
            COL_PAGE_IMMERSIVE_ONCLICK + " INT," +
            COL_PAGE_IMMERSIVE_ACTION_TYPE + " INT," +
            COL_HIGHLIGHT_SIGNATURE + " INT," +
            COL_SIGNATURE_DO_VERIFY + " INT," +
            COL_SIGNATURE_GRAY_WHEN_FALSE + " INT," +
            COL_GPS_REQUEST_ALLOWED + " INT," +
            COL_DEVELOPER_DEBUG_MODE + " INT" +
            " )";

    static final String DROP = "DROP TABLE IF EXISTS " + TABLE;

    private SQLiteDbHelper sqliteDbHelper;

    /**
     * Package-private constructor; the helper passed here supplies every handle used by this
     * class.
     */
    PdfViewerPreferenceDbHelper(SQLiteDbHelper sqliteDbHelper) {
        this.sqliteDbHelper = sqliteDbHelper;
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

        // A null WHERE clause removes every row; save calls this when the table holds more than
        // one row.
        db.delete(TABLE, null, null);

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
    public PdfViewerPreference query(Long id) {
        final SQLiteDatabase db = this.getReadableDatabase();
        // The query filters on the primary key, so at most one row matches and the DESC ordering
        // changes nothing.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{_ID_COLUMN, COL_PAGE_SCROLL_DIR,
                        COL_PAGE_FIT_TYPE, COL_PAGE_SCALE_AUTO_VAL,
                        COL_PAGE_IMMERSIVE_ONCLICK, COL_PAGE_IMMERSIVE_ACTION_TYPE,
                        COL_HIGHLIGHT_SIGNATURE,
                        COL_SIGNATURE_DO_VERIFY, COL_SIGNATURE_GRAY_WHEN_FALSE,
                        COL_GPS_REQUEST_ALLOWED, COL_DEVELOPER_DEBUG_MODE},
                // WHERE clause
                _ID_COLUMN + " = ?",
                // The values for the WHERE clause
                new String[]{String.valueOf(id),},
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                _ID_COLUMN + " DESC");

        PdfViewerPreference preference = null;
        // No row with that id gives null.
        if (cursor.moveToFirst()) {
            preference = this.loadResult(cursor);
        }

        cursor.close();
        db.close();

        return preference;
    }

    @Override
    public List<PdfViewerPreference> queryAll() {
        final SQLiteDatabase db = this.getReadableDatabase();

        // Newest _id first; an empty table gives an empty list rather than null.
        final Cursor cursor = db.query(TABLE,
                // Which columns to return
                new String[]{_ID_COLUMN, COL_PAGE_SCROLL_DIR,
                        COL_PAGE_FIT_TYPE, COL_PAGE_SCALE_AUTO_VAL,
                        COL_PAGE_IMMERSIVE_ONCLICK, COL_PAGE_IMMERSIVE_ACTION_TYPE,
                        COL_HIGHLIGHT_SIGNATURE,
                        COL_SIGNATURE_DO_VERIFY, COL_SIGNATURE_GRAY_WHEN_FALSE,
                        COL_GPS_REQUEST_ALLOWED, COL_DEVELOPER_DEBUG_MODE},
                null,
                // WHERE clause arguments
                null,
                // Don't group the rows
                null,
                // Don't filter by row groups
                null,
                _ID_COLUMN + " DESC");

        final List<PdfViewerPreference> preferences = new ArrayList<>();

        if (cursor.moveToFirst()) {
            preferences.add(this.loadResult(cursor));
            while (cursor.moveToNext()) {
                preferences.add(this.loadResult(cursor));
            }
        }

        cursor.close();

        db.close();

        return preferences;
    }

    @Override
    public PdfViewerPreference save(PdfViewerPreference value) {
        // Two or more rows clear the whole table before writing. For example, with rows 1 and 2
        // present, both are deleted. An update of id 1 then matches nothing, so the row is
        // inserted again under id 1. Exactly one existing row is left alone, so inserting beside
        // it can give two rows until the next save.
        if (this.count() > 1L) {
            this.deleteAll();
        }
        // Gets the data repository in write mode
        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues values = new ContentValues();

        values.put(COL_PAGE_SCROLL_DIR, value.getPageScrollDirection());
        values.put(COL_PAGE_FIT_TYPE, value.getPageFitType());
        // The scale column is filled from getPageScaleType, under the constant named for an auto
        // value.
        values.put(COL_PAGE_SCALE_AUTO_VAL, value.getPageScaleType());
        // Boolean values put into ContentValues are bound by SQLite as 1 or 0, which is what
        // loadResult compares against.
        values.put(COL_PAGE_IMMERSIVE_ONCLICK, value.isImmersiveViewOnclick());
        values.put(COL_PAGE_IMMERSIVE_ACTION_TYPE, value.getImmersiveActionType());
        values.put(COL_HIGHLIGHT_SIGNATURE, value.isHighlightSignature());
        values.put(COL_SIGNATURE_DO_VERIFY, value.isVerifyDigitalSignatureCert());
        values.put(COL_SIGNATURE_GRAY_WHEN_FALSE, value.isGrayscaleSignatureWhenValidationFailed());
        values.put(COL_GPS_REQUEST_ALLOWED, value.isGpsRequestAllowed());
        values.put(COL_DEVELOPER_DEBUG_MODE, value.isDeveloperDebugOutput());

        Long rowId = value.getId();
        // Only a positive id counts as an existing key; null, 0 or a negative id falls through to
        // a plain insert that gets a new id.
        if (rowId != null && rowId > 0L) {
            // For example, saving a value with id 5 updates row 5 in place when it exists. If it
            // does not, zero rows change and the branch below inserts it.
            if (db.updateWithOnConflict(TABLE, values,
                    _ID_COLUMN + " = ?", new String[]{String.valueOf(rowId)},
                    SQLiteDatabase.CONFLICT_REPLACE) == 0) {
                // Writing _id explicitly makes the insert use the caller's key, 5 in the example,
                // instead of a newly assigned one, so the later query by rowId finds it.
                values.put(_ID_COLUMN, rowId);
                db.insert(TABLE, null, values);
            }
        } else {
            // insert returns the new _id, or -1 on failure; in that case query(-1) finds nothing
            // and save returns null.
            rowId = db.insert(TABLE,
                    null,
                    values);
        }

        db.close();

        // The result is re-read from the table, so it reflects what was stored rather than the
        // argument.
        return this.query(rowId);
    }

    /**
     * Reads the current cursor row without moving it. Each flag is true only when the stored value
     * equals 1; any other value reads as false.
     */
    private PdfViewerPreference loadResult(final Cursor cursor) {
        final int id = cursor.getInt(this.indexOf(cursor, _ID_COLUMN));
        final String pageScrollDir = cursor.getString(this.indexOf(cursor, COL_PAGE_SCROLL_DIR));
        final String pageFitType = cursor.getString(this.indexOf(cursor, COL_PAGE_FIT_TYPE));

        final int pageScaleType = cursor.getInt(this.indexOf(cursor, COL_PAGE_SCALE_AUTO_VAL));
        final boolean pageImmersiveOnClick = cursor.getInt(this.indexOf(cursor, COL_PAGE_IMMERSIVE_ONCLICK)) == 1;
        final int pageImmersiveActionType = cursor.getInt(this.indexOf(cursor, COL_PAGE_IMMERSIVE_ACTION_TYPE));

        final boolean highlightSignature = cursor.getInt(this.indexOf(cursor, COL_HIGHLIGHT_SIGNATURE)) == 1;

        final boolean doSignatureVerify = cursor.getInt(this.indexOf(cursor, COL_SIGNATURE_DO_VERIFY)) == 1;
        final boolean grayScaleOnFalseVerify = cursor.getInt(this.indexOf(cursor, COL_SIGNATURE_GRAY_WHEN_FALSE)) == 1;

        final boolean gpsRequestAllowed = cursor.getInt(this.indexOf(cursor, COL_GPS_REQUEST_ALLOWED)) == 1;
        final boolean developerMode = cursor.getInt(this.indexOf(cursor, COL_DEVELOPER_DEBUG_MODE)) == 1;

        return new PdfViewerPreference(id,
                pageScrollDir,
                pageFitType,
                pageScaleType,
                pageImmersiveOnClick,
                pageImmersiveActionType,
                highlightSignature,
                doSignatureVerify,
                grayScaleOnFalseVerify,
                gpsRequestAllowed,
                developerMode);
    }

    /**
     * Throws IllegalArgumentException when the column is not in the cursor's projection, so query
     * and queryAll must select every column loadResult reads.
     */
    private int indexOf(final Cursor cursor, final String colName) {
        return cursor.getColumnIndexOrThrow(colName);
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
