/*
 * Stores named byte blobs in one SpaceStore space, where each record's type string holds the name
 * and its data holds the bytes. Each method opens the space, reads or changes records, then closes
 * it, so no store stays open between calls.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DataManager implements IDataManager {

	private static final String DATA_STORE = "BJCA_DATA";
	
	private Context context;
	
	public DataManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the bytes of the first record, in the map's iteration order, whose type equals
	 * fileName. Returns null for a blank name or when nothing matches. The space is closed before
	 * the scan, which reads only the map already returned.
	 */
	public byte[] readFile(String fileName) {
		if (fileName == null || fileName.trim().length() == 0) {
			return null;
		}
		
		SpaceStore db = new SpaceStore(DATA_STORE, context, true);
		Map<Integer, DBData> map = db.listRecords();
		db.closeSpace();
		for(Iterator<Integer> it = map.keySet().iterator(); it.hasNext(); ) {
			DBData data = map.get(it.next());
			if (data.getType().equals(fileName)) {
				return data.getData();
			}
		}
		return null;
	}

	/**
	 * Overwrites the data of every record whose type equals fileName, and inserts a new record
	 * only if none matched. Returns -1 for a null or blank name, otherwise 1.
	 */
	public int writeFile(String fileName, byte[] data) {
		if (fileName == null || fileName.trim().length() == 0) {
			return -1;
		}
		SpaceStore db= new SpaceStore(DATA_STORE, context, true);
		boolean found = false;
		Map<Integer, DBData> map = db.listRecords();
		for(Iterator<Integer> it = map.keySet().iterator(); it.hasNext(); ) {
			Integer id = it.next();
			DBData dbData = map.get(id);
			if (dbData.getType().equals(fileName)) {
				dbData.setData(data);
				db.updateRecord(id, dbData);
				found = true;
			}
		}
		if (!found) {
			db.insertRecord(new DBData(fileName, data));
		}
		db.closeSpace();
		return 1;
	}

	/**
	 * Removes every record whose type equals fileName and returns 1 whether or not any matched.
	 */
	public int deleteFile(String fileName) {
		SpaceStore db= new SpaceStore(DATA_STORE, context, true);
		Map<Integer, DBData> map = db.listRecords();
		for(Iterator<Integer> it = map.keySet().iterator(); it.hasNext(); ) {
			Integer id = it.next();
			DBData dbData = map.get(id);
			if (dbData.getType().equals(fileName)) {
				db.removeRecordByID(id);
			}
		}
		db.closeSpace();
		return 1;
	}

	/**
	 * Lists the type of each record, so a name held by several records appears once per record.
	 */
	public Vector<String> getFileList() {
		Vector<String> v = new Vector<String>();
		SpaceStore db = new SpaceStore(DATA_STORE, context, true);
		Map<Integer, DBData> map = db.listRecords();
		for(Iterator<Integer> it = map.keySet().iterator(); it.hasNext(); ) {
			DBData data = map.get(it.next());
			v.add(data.getType());
		}
		db.closeSpace();
		return v;
	}

	/**
	 * Drops the whole space, removing every stored entry.
	 */
	public void resetData() {
		SpaceStore db = new SpaceStore(DATA_STORE, context, true);
		db.dropSpace(DATA_STORE);
		db.closeSpace();
	}

}
