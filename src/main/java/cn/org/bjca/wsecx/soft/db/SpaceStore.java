/*
 * Persists named spaces of numbered records in two SQLite tables: space holds the name and next
 * id, and record holds the space, id, type and blob. Each instance binds to one space name and
 * fetches the shared process-wide connection through getDb on every call. Inserts and space drops
 * run in transactions under a class-wide lock, so numbering stays consistent across instances. An
 * instance without a name can only list and drop spaces; its record methods return -1, null, false
 * or an empty map.
 */
package cn.org.bjca.wsecx.soft.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 记录存储：按名称划分的存储空间（space），每个空间保存若干 {@link DBData} 记录。
 *
 * 记录号在空间内从 1 开始递增，删除的记录号不再使用；删除整个空间后重新从 1 开始。
 * 数据保存在应用私有的 SQLite 数据库中，进程内共用一个连接。
 */
public class SpaceStore {

	private static final String DB_NAME = "bjca_wsecx_space.db";

	/**
	 * onUpgrade does nothing, so raising this version leaves existing tables unchanged.
	 */
	private static final int DB_VERSION = 1;

	private static final String T_SPACE = "space";

	private static final String T_RECORD = "record";

	private final String spaceName;

	/**
	 * Also checked on every insert: if the space was dropped in the meantime, it is recreated only
	 * when this is true.
	 */
	private final boolean createIfNecessary;

	private final Context context;

	/** 进程内共用的数据库（按应用 Context） */
	private static StoreHelper helper;

	/**
	 * The Context the shared helper was built with. It is compared by reference, so a different
	 * Context replaces the helper.
	 */
	private static Context helperContext;

	/**
	 * This instance's handle to the shared database; cleared by closeSpace and fetched again
	 * lazily.
	 */
	private SQLiteDatabase db;

	/**
	 * 打开存储空间
	 * @param spaceName 空间名称
	 * @param context
	 * @param createIfNecessary 空间不存在时是否创建
	 */
	public SpaceStore(String spaceName, Context context, boolean createIfNecessary) {
		this.spaceName = spaceName;
		this.context = context;
		this.createIfNecessary = createIfNecessary;
		// The space row is created up front, so listSpaces shows the space even before any record
		// exists.
		if (createIfNecessary && spaceName != null) {
			createSpace(getDb(), spaceName);
		}
	}

	/**
	 * 只用于列出、删除空间
	 */
	public SpaceStore(Context context) {
		this(null, context, false);
	}

	private SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			// Uses the application context when there is one, so instances created from different
			// components of the same app share one helper.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			synchronized (SpaceStore.class) {
				if (helper == null || helperContext != app) {
					// Closing the old helper closes its database. Other instances holding that
					// handle then see isOpen as false and reopen through the new helper on their
					// next call.
					if (helper != null) {
						helper.close();
					}
					helper = new StoreHelper(app);
					helperContext = app;
				}
				db = helper.getWritableDatabase();
			}
		}
		return db;
	}

	private static void createSpace(SQLiteDatabase db, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("next_id", 1);
		// CONFLICT_IGNORE leaves an existing space and its next_id untouched, so reopening a space
		// never resets its numbering.
		db.insertWithOnConflict(T_SPACE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private static boolean spaceExists(SQLiteDatabase db, String name) {
		Cursor c = db.query(T_SPACE, new String[] { "name" }, "name=?", new String[] { name }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 添加记录
	 * @return 新记录号，空间不存在且不允许创建时为 -1
	 */
	public int insertRecord(DBData data) {
		if (spaceName == null || data == null) {
			return -1;
		}
		SQLiteDatabase d = getDb();
		// The lock and the transaction together make reading next_id, inserting and bumping
		// next_id one atomic step. Without them, two inserts could read the same next_id and the
		// second would fail on the (space, id) primary key.
		synchronized (SpaceStore.class) {
			d.beginTransaction();
			try {
				if (!spaceExists(d, spaceName)) {
					if (!createIfNecessary) {
						// Returning here without setTransactionSuccessful makes endTransaction
						// roll back; nothing has been written yet.
						return -1;
					}
					createSpace(d, spaceName);
				}
				int id;
				Cursor c = d.query(T_SPACE, new String[] { "next_id" }, "name=?", new String[] { spaceName }, null, null, null);
				try {
					c.moveToFirst();
					id = c.getInt(0);
				} finally {
					c.close();
				}
				ContentValues cv = new ContentValues();
				cv.put("space", spaceName);
				cv.put("id", id);
				cv.put("type", data.getType());
				cv.put("data", data.getData());
				// insertOrThrow raises SQLException on failure, and the finally block then rolls
				// the transaction back.
				d.insertOrThrow(T_RECORD, null, cv);
				ContentValues next = new ContentValues();
				// next_id only grows and is never lowered by deletes. After records 1, 2 and 3
				// with 3 removed, the next insert still gets 4.
				next.put("next_id", id + 1);
				d.update(T_SPACE, next, "name=?", new String[] { spaceName });
				d.setTransactionSuccessful();
				data.setId(id);
				return id;
			} finally {
				d.endTransaction();
			}
		}
	}

	/**
	 * 按记录号查找
	 * @return 记录，不存在时为 null
	 */
	public DBData findRecordByID(int id) {
		if (spaceName == null) {
			return null;
		}
		return first(getDb().query(T_RECORD, new String[] { "id", "type", "data" }, "space=? AND id=?",
				new String[] { spaceName, String.valueOf(id) }, null, null, null));
	}

	/**
	 * 按记录类型查找记录号最小的一条
	 * @return 记录，不存在时为 null
	 */
	public DBData findRecordByType(String type) {
		if (spaceName == null || type == null) {
			return null;
		}
		// Type isn't unique, so several records can share it; ordering by id with a limit of one
		// returns the oldest.
		return first(getDb().query(T_RECORD, new String[] { "id", "type", "data" }, "space=? AND type=?",
				new String[] { spaceName, type }, null, null, "id ASC", "1"));
	}

	private static DBData first(Cursor c) {
		try {
			if (c.moveToFirst()) {
				// The column order here must match the id, type, data projection of every query
				// passed in.
				return new DBData(c.getInt(0), c.getString(1), c.getBlob(2));
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * 更新记录的类型和数据
	 * @return 记录存在并已更新时为 true
	 */
	public boolean updateRecord(int id, DBData data) {
		if (spaceName == null || data == null) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("type", data.getType());
		cv.put("data", data.getData());
		// The id stays the same and only type and data change. Zero affected rows means there is
		// no such record in this space.
		int n = getDb().update(T_RECORD, cv, "space=? AND id=?", new String[] { spaceName, String.valueOf(id) });
		if (n > 0) {
			data.setId(id);
		}
		return n > 0;
	}

	/**
	 * 删除记录
	 * @return 记录存在并已删除时为 true
	 */
	public boolean removeRecordByID(int id) {
		if (spaceName == null) {
			return false;
		}
		return getDb().delete(T_RECORD, "space=? AND id=?", new String[] { spaceName, String.valueOf(id) }) > 0;
	}

	/**
	 * @return 本空间全部记录，按记录号排序
	 */
	public HashMap<Integer, DBData> listRecords() {
		// LinkedHashMap keeps the id ASC order of the query, even though the declared type is
		// HashMap.
		HashMap<Integer, DBData> map = new LinkedHashMap<Integer, DBData>();
		if (spaceName == null) {
			return map;
		}
		Cursor c = getDb().query(T_RECORD, new String[] { "id", "type", "data" }, "space=?",
				new String[] { spaceName }, null, null, "id ASC");
		try {
			while (c.moveToNext()) {
				DBData data = new DBData(c.getInt(0), c.getString(1), c.getBlob(2));
				map.put(data.getId(), data);
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * @return 全部空间名称
	 */
	public List<String> listSpaces() {
		List<String> list = new ArrayList<String>();
		Cursor c = getDb().query(T_SPACE, new String[] { "name" }, null, null, null, null, "name ASC");
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 删除空间及其全部记录
	 */
	public void dropSpace(String name) {
		if (name == null) {
			return;
		}
		SQLiteDatabase d = getDb();
		synchronized (SpaceStore.class) {
			d.beginTransaction();
			try {
				// Records are deleted first, then the space row, in one transaction, so a failure
				// leaves both or neither. A later insert with createIfNecessary recreates the
				// space with next_id 1.
				d.delete(T_RECORD, "space=?", new String[] { name });
				d.delete(T_SPACE, "name=?", new String[] { name });
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
		}
	}

	/**
	 * 关闭本空间（数据库连接为进程内共用，不在此关闭；之后的操作会重新取得连接）
	 */
	public void closeSpace() {
		// Only drops this instance's reference; the shared helper stays open for other instances.
		db = null;
	}

	private static class StoreHelper extends SQLiteOpenHelper {

		StoreHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The (space, id) primary key is what keeps record ids unique within a space.
			db.execSQL("CREATE TABLE " + T_SPACE + " (name TEXT PRIMARY KEY, next_id INTEGER NOT NULL)");
			db.execSQL("CREATE TABLE " + T_RECORD + " (space TEXT NOT NULL, id INTEGER NOT NULL, type TEXT, data BLOB,"
					+ " PRIMARY KEY (space, id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
