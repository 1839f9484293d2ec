/*
 * Stores PIN bytes for each PIN number in a SpaceStore space, keyed by the number's decimal string
 * as the record type. setLoginPin inserts or replaces the bytes, pinLogin compares input against
 * them, and getLoginPin decodes them with the platform default charset.
 */
package cn.org.bjca.wsecx.soft.user;

import android.content.Context;

import cn.org.bjca.wsecx.outter.util.Arrays;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

public class UserManager implements IUserManager {
	private Context context;
	private static final String LOGIN_FLAG="BJCA_LOGININFO";

	public UserManager(Context context) {
		this.context = context;
	}

	@Override
	public boolean pinLogin(byte[] pinValue,int pinNo) {
		byte[] pin= getLoginInfo(pinNo);
		// When no PIN is stored for this number, login fails.
		if(pin==null)
		{
			return false;
		}
		// Compares byte for byte, so a PIN stored as "1234" matches only those same four bytes.
		return Arrays.areEqual(pin,pinValue);
	}

	@Override
	public void setLoginPin(byte[] pinR,int pinNo) {
		SpaceStore db = new SpaceStore(LOGIN_FLAG, context, true);
		DBData existed = db.findRecordByType(String.valueOf(pinNo));
		if (existed == null) {
			db.insertRecord(new DBData(String.valueOf(pinNo), pinR));
		} else {
			existed.setData(pinR);
			db.updateRecord(existed.getId(), existed);
		}
		db.closeSpace();
	}

	@Override
	public void resetLoginPin() {
		SpaceStore db = new SpaceStore(LOGIN_FLAG, context, true);
		// Drops the space, which clears the PIN of every number.
		db.dropSpace(LOGIN_FLAG);
		db.closeSpace();
	}

	@Override
	public byte[] getLoginInfo(int pinNo) {
		SpaceStore db = new SpaceStore(LOGIN_FLAG, context, true);
		DBData data=db.findRecordByType(String.valueOf(pinNo));
		db.closeSpace();
		if(data==null)
		{
			return null;
		}else {
			return data.getData();
		}
	}

	@Override
	public String getLoginPin(int pinNo) {
		byte[] pinByte=getLoginInfo(pinNo);
		if(pinByte!=null)
		{
			return new String(pinByte);
		}
		return null;
	}

}
