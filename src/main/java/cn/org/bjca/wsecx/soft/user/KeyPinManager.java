/*
 * Keeps a one-byte failed-login counter in its own SpaceStore space, as the data of the record
 * with ID First. keyNoLogin reads the counter, adds one and writes it back. isLocked reports a
 * lock once the count reaches 9, and resetLockNo drops the space and stores 0 again.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

public class KeyPinManager implements IKeyPinManager {

	private static final String LOCK_NO_FLAG = "BJCA_LOCKNO";
	
	private static final int First = 1;
	
	private Context context;
	
	public KeyPinManager(Context context) {
		this.context = context;
	}
	
	public byte keyNoLogin() {
		byte no = getLockNO();
		// The byte cast wraps, so a count of 127 becomes -128.
		no = (byte) (no + 1);
		setLockNO(no);
		return no;
	}

	public boolean isLocked() {
		if (getLockNO() >= 9) {
			return true;
		}
		return false;
	}

	public void setLockNO(byte no) {
		SpaceStore db = new SpaceStore(LOCK_NO_FLAG, context, true);
		DBData existed = db.findRecordByID(First);
		if (existed == null) {
			db.insertRecord(new DBData("0", new byte[]{no}));
		} else {
			existed.setData(new byte[]{no});
			db.updateRecord(existed.getId(), existed);
		}
		db.closeSpace();
	}

	public byte getLockNO() {
		SpaceStore db = new SpaceStore(LOCK_NO_FLAG, context, false);
		DBData data = db.findRecordByID(First);
		db.closeSpace();
		if (data == null) {
			// No record yet counts as zero failures.
			return 0;
		} else {
			return data.getData()[0];
		}
	}

	public void resetLockNo() {
		SpaceStore db = new SpaceStore(LOCK_NO_FLAG, context, true);
		db.dropSpace(LOCK_NO_FLAG);
		db.closeSpace();
		setLockNO((byte) 0);
	}
}
