/*
 * Maps key operations onto a btkeyIO built from the given SDSCObj and device id. It turns boolean
 * results, return values and simException reasons into int codes: apdu_succ (0) or one of the
 * negative 0xfa0000xx constants. getAllContainer refills iList, and deleteTargetContainer searches
 * that list by name, so a delete always refreshes the list first.
 */
package net.garvetix.Wireless;

import android.util.Log;

import java.util.Vector;

import net.garvetix.SDSCObj.SDSCObj;

public class Sapdu {
Vector<conlist> iList = new Vector<conlist>();
String TAG = "Sapdu";
btkeyIO iKey;

	public Sapdu(SDSCObj iSDSC,int mdevID) {
		iKey = new btkeyIO(iSDSC,mdevID);

	}

	public static final int err_target_nout_found = 0xfa000004;
	public static final int err_file_not_exist = 0xfa000001;
	public static final int err_sd_not_init = 0xfa000002;
	public static final int err_back_to_mf = 0xfa000005;
	public static final int err_sd_import_data_fail = 0xfa000003;
	public static final int err_delete_container_fail = 0xfa000006;
	public static final int err_delete_file_select_fail = 0xfa000007;
	public static final int err_delete_file_fail = 0xfa000008;
	public static final int apdu_succ = 0;
	public static final int symEnc = 0;	//加密
	public static final int symDec = 1;	//解密
	public static final int tdes16 = 0;
	public static final int sm1 = 1;

	public int selectFirstApp() {
		boolean ret;
		// A missing file maps to err_file_not_exist; any other exception reason, like a false
		// result, maps to err_sd_not_init.
		try {
			ret = iKey.keySelectFistsApp();
		} catch (simException e) {
			// 文件不存在
			if (e.getReason() == simException.err_file_Not_Exist)
				return err_file_not_exist;
			else
				ret = false;
			}
		if (!ret) return err_sd_not_init;
		
		return apdu_succ;
	}

	public int selectAppByName(String appName) {
		return apdu_succ;
	}

	public int creatNewContainer(String containerName) {
		return apdu_succ;
	}

	

	public int selectContainer(String containerName,boolean isSign) {
		return apdu_succ;
	}

	public int importPubkey(int type, byte[] data, int offLen, int len) {
		if (iKey.keywriteFile(type, data, offLen, len)) return apdu_succ;
		else return err_sd_import_data_fail;
	}

	public int importPrvkey(int type, byte[] data, int offLen, int len) {
		if (iKey.keywriteFile(type, data, offLen, len)) return apdu_succ;
		else return err_sd_import_data_fail;
	}

	public int getAllContainer() {
		int ret;
		// Returns the container count, or err_sd_not_init when the index file is missing, or 0 for
		// other exceptions.
		try {
			iList.clear();
			ret = iKey.getContIndex(iList);
			// 0x0ff: the container index file could not be selected.
			if (ret == 0x0ff) ret = 0;
		} catch (simException e) {
			// 文件不存在
			if (e.getReason() == simException.err_file_Not_Exist)
				return err_sd_not_init;
			else
				ret = 0;
		}
		return ret;
	}

	public int deleteTargetContainer(String containerName)  {
		byte[] target = null;
		try {
			Log.i(TAG,"using: " + "gbk");
			// Names are compared as GBK bytes; if encoding fails, target stays null.
			target = containerName.getBytes("gbk");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int num = getAllContainer();
		if (num == 0) return err_target_nout_found;
		int i;
		// The first match returns to the application before deletion by its id. A simException
		// other than 6A82 returns err_delete_container_fail, and a full pass with no match returns
		// apdu_succ.
		for (i = 0;i < num;i++){
			conlist l = iList.get(i); 
			boolean ret = l.isSame(target);
			int id = l.getId();
			if (ret) {
				try {
					ret = iKey.keyBacktoApp();
					if (ret == false) return err_back_to_mf;
					ret = true;
					int retVal;
					retVal = iKey.deleteFile(id);
					if (retVal == 0)
						return apdu_succ;
					else return err_delete_container_fail;
					}catch (simException e){
						// SW 6A82: 文件未找到
						if (e.getReason() == 0x6A82)
							return err_sd_not_init;
						else return err_delete_container_fail;
					}
			}
		}
		// If getAllContainer returned err_sd_not_init, num is negative, so the loop never runs and
		// i (0) differs from num, giving err_delete_container_fail.
		if (i == num) 
			return apdu_succ;
		else return err_delete_container_fail;
	}

	public int deleteTargetFile(String fileName) {
		byte[] target = null;
		try {
			Log.i(TAG,"using: " + "gbk");
			target = fileName.getBytes("gbk");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A result of -1 means the select failed; any other value is passed to deleteFile as the
		// id to delete.
		int ret = iKey.keySelectFile(target, target.length);
		if (ret == -1) return err_delete_file_select_fail;
		int retVal;
		retVal = iKey.deleteFile(ret);
		if (retVal == 0)
			return apdu_succ;
		else return err_delete_file_fail;
	}

	public int symCaclu(int direction,byte[] indata,int inlen,
			byte[] dst,boolean padding,byte[] key, int Alg) {
		// Only direction is checked: any value other than symEnc (0) or symDec (1) gives -1.
		if (!(direction == symEnc || direction == symDec)) return -1;
		return apdu_succ;
	}

}
