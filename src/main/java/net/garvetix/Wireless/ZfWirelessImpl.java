/*
 * Connects to a secure SD card and exposes PIN handling, on-card file-system setup, containers,
 * key import and export, signing, verification and symmetric ciphers through a single object.
 * setEnv must run first: it connects the first listed card, hands the SDSCObj and device handle to
 * the shared SCmd in cos, and selects the default application. Every later call sends its commands
 * through that cos object. Methods that select a container or file mostly end with backtoDf. PIN
 * methods turn card status words into small integer codes. Most crypto methods validate their
 * arguments, import temporary keys or IVs into the card, and then run the operation, reporting
 * failure either as a return code or as a WSecurityEngineException, depending on the method.
 */
package net.garvetix.Wireless;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.util.X509Cert;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.garvetix.SDSCObj.SDSCException;
import net.garvetix.SDSCObj.SDSCObj;

public class ZfWirelessImpl{
	/**
	 * Returned unchanged by getDeviceInfo for info type 6.
	 */
	private static final String PID_VID = "6588_1512";
	public static final String TAG = "zfsdsc";
	public static final String apiVersion = "Build20150403_001";
	/**
	 * The constants below share values across groups: cbc, rsa_1024, tEncrypt and tdes are all 1,
	 * while sm4, sm2_256 and tSign are all 2. Each method compares only against the group it
	 * names, for example symEncrypt checks algorithmID against tdes and sm4 and method against ecb
	 * and cbc.
	 */
	public static final int cbc = 1;
	public static final int ecb = 0;
	public static final int rsa_1024 = 1;
	public static final int sm2_256 = 2;
	public static final int sm4 = 2;
	public static final int tEncrypt = 1;
	public static final int tSign = 2;
	public static final int tdes = 1;
	/**
	 * PIN id sent for user login, both in login and in the retry query of getDeviceInfo.
	 * initDevice checks the super PIN under id 0x02 instead.
	 */
	private byte cosPinIdUser = 0x01;
	/**
	 * Holds the status word from the most recent login or unLockDevice call. It starts at the
	 * success value, so it reads as success until one of those calls runs.
	 */
	private int CosState = 0x9000;
	private int COS_SUCC = 0x9000;
	private int COS_PIN_LOCKED = 0x6983;
	/**
	 * Compared only after masking off the low nibble. For example, 0x63C2 & 0xFFF0 gives 0x63C0,
	 * and the leftover nibble 2 is reported as the number of remaining tries.
	 */
	private int COS_PIN_NOTPASS = 0x63C0;
	private int COS_PIN_NOT_FOUND = 0x9403;
	/**
	 * cos is built in the constructor, but it has no device until setEnv calls setSD. deviceHandle
	 * stays -1 until a connect succeeds, and finalizeEnv sets it back to -1.
	 */
	SDSCObj sdscObj = null; 
	errInfo errorInfo = null;
	SCmd cos = null;
	int deviceHandle = -1;
	
	public ZfWirelessImpl()
	{
		sdscObj = new SDSCObj();
		errorInfo = new errInfo();
		cos = new SCmd();
	}
	
	/**
	 * Returns 1 once the first card is connected, and -1 when no card is listed or the connect
	 * throws SDSCException.
	 */
	public int setEnv(Context activityContext)
	{
		Log.i(TAG, "===!IMPORTANT NOTICE!===SD need O_DIRECT support");
		Vector<String> strDevsName = sdscObj.SDSCListDevs(
				activityContext);
		// With an empty device list, the failure is recorded in errorInfo under iNoSDCard and
		// nothing is connected.
		if (strDevsName.size() == 0) {
			errorInfo.setMessage("not found sd card",
					errInfo.iNoSDCard);
			return -1;
		}
		try {
			// Only the first name in the list is used, even when several devices are found.
			deviceHandle = sdscObj
					.SDSCConnectDev(strDevsName.get(0));
		} catch (SDSCException e) {
			return -1;
		} catch (UnsupportedEncodingException e) {
			// On this exception the stack trace is printed and setup carries on, so setSD receives
			// whatever deviceHandle already held (-1 on a fresh object).
			e.printStackTrace();
		}
		cos.setSD(sdscObj, deviceHandle);
		// A failed select only logs and the method still returns 1, so a card with no application
		// yet can be connected and then set up with initDevice.
		if (cos.selectFirstApp() != 0)// select default app.
		{
			Log.d(TAG, "select default app fail, not creat yet?");
		}
		return 1;
	}
	
	public int initDevice(String strSuperPin, String adminPin,
			String unLockkey,int adminTryTimes,boolean createMinimum) {
		// The super PIN is verified from the MF under PIN id 0x02. Any status other than exactly
		// success, including a 63Cx retry status, returns -1 without mapping the status to a code.
		cos.backToMf();
		Log.i(TAG, "check super pin");
		int retVal = cos.login((byte) 0x02, strSuperPin.getBytes());
		if(retVal != COS_SUCC)
		{
			Log.e(TAG, "check super pin fail, ERROR:"+Integer.toHexString(retVal));
			return -1;
		}
		
		// When true, the whole card is erased and rebuilt exactly like the four-argument overload.
		// The results of the individual creat calls are ignored, and only the final selectFirstApp
		// decides the outcome.
		if(createMinimum == true)
		{
			cos.eraseMf();
			cos.creatMF();
			cos.creatKey(512);
			cos.creatDstPin(0, strSuperPin, adminTryTimes);// Admin pin = 0
			String strDefaultAppName = new String("BJCA-Application");
			// File 0x0e00 is created twice in this sequence: 128 bytes here, before the DF, and
			// 2048 bytes after creatKeySystem.
			cos.creatBinary(0x0e00, 128, 0xf0, 0xf0);
			byte[] bDefaultAppName = strDefaultAppName.getBytes();

			Log.i(TAG, "create preApp...");
			// Creates DF 0xa001 named with the 16-byte string "BJCA-Application", passing 0x1000
			// and 0xf0, 0xf0 as its remaining arguments.
			cos.creatDf(0xa001, bDefaultAppName,
					bDefaultAppName.length, 0x1000, 0xf0, 0xf0);
			cos.creatKey(512);
			// Sets up the PIN system from the super PIN, admin PIN, unlock key and try count after
			// the DF's key file exists.
			cos.creatKeySystem(strSuperPin, adminPin, unLockkey,
					adminTryTimes);
			Log.i(TAG, "create 0e00");
			cos.creatBinary(0x0e00, 2048, 0xf0, 0xf0);
			// resetBinaryLen follows each 2048-byte binary creation, in the same order in both
			// branches and in the other overload.
			cos.resetBinaryLen();
			Log.i(TAG, "create 0e05");
			cos.creatBinary(0x0e05, 2048, 0xf0, 0xf0);
			cos.resetBinaryLen();
			Log.i(TAG, "create 0e06");
			cos.creatBinary(0x0e06, 2048, 0xf0, 0xf0);
			cos.resetBinaryLen();
			
			cos.backToMf();
			cos.selectAppIndex();
			// app index item: flag at 0, name at 4, name length at 36, flags at 40 and 41
			byte[] bAppIndexItem = new byte[zfinfo.appIndexItemSize];
			bAppIndexItem[0] = (byte) 0xaa;// flag is 0xaa
			byte[] temp = strDefaultAppName.getBytes();
			System.arraycopy(temp, 0, bAppIndexItem, 4, temp.length);
			bAppIndexItem[36] = (byte) temp.length;
			bAppIndexItem[40] = 1;
			bAppIndexItem[41] = (byte) 0xa0;
			// The entry is written at offset 0 of the index file, so it becomes the entry that
			// selectFirstApp is then asked to select.
			cos.writeCurrFile(bAppIndexItem, 0, zfinfo.appIndexItemSize);
			if (cos.selectFirstApp() != 0)// select default app.
			{
				Log.e(TAG, "select default app err, with create flag");
				return -1;
			}
		}else{
			// This branch keeps the MF, its PIN and its index, and rebuilds only DF 0xa001 and its
			// files. It ends by selecting 0xa001 directly and returns 1 without checking any step.
			cos.backToMf();
			cos.deleteFile(0xa001);
			String strDefaultAppName = new String("BJCA-Application");
			byte[] bDefaultAppName = strDefaultAppName.getBytes();
			cos.creatDf(0xa001, bDefaultAppName,bDefaultAppName.length, 0x1000, 0xf0, 0xf0);
			cos.creatKey(512);
			cos.creatKeySystem(strSuperPin, adminPin, unLockkey,adminTryTimes);
			cos.creatBinary(0x0e00, 2048, 0xf0, 0xf0);
			cos.resetBinaryLen();
			cos.creatBinary(0x0e05, 2048, 0xf0, 0xf0);
			cos.resetBinaryLen();
			cos.creatBinary(0x0e06, 2048, 0xf0, 0xf0);
			cos.resetBinaryLen();
			cos.backToMf();
			cos.selectFile(0xa001);
		}
		return 1;
	}

	// erase all files and recreate mf and the default app
	public int initDevice(String strSuperPin, String adminPin,
			String unLockkey,int adminTryTimes) {
		// Unlike the five-argument overload, no PIN is verified before eraseMf. The steps match
		// that overload's createMinimum branch one for one.
		cos.eraseMf();
		cos.creatMF();
		cos.creatKey(512);
		cos.creatDstPin(0, strSuperPin, adminTryTimes);// Admin pin = 0
		String strDefaultAppName = new String("BJCA-Application");
		cos.creatBinary(0x0e00, 128, 0xf0, 0xf0);
		byte[] bDefaultAppName = strDefaultAppName.getBytes();

		Log.i(TAG, "create preApp...");
		cos.creatDf(0xa001, bDefaultAppName,
				bDefaultAppName.length, 0x1000, 0xf0, 0xf0);
		cos.creatKey(512);

		cos.creatKeySystem(strSuperPin, adminPin, unLockkey,
				adminTryTimes);
		Log.i(TAG, "create 0e00");
		cos.creatBinary(0x0e00, 2048, 0xf0, 0xf0);
		cos.resetBinaryLen();
		Log.i(TAG, "create 0e05");
		cos.creatBinary(0x0e05, 2048, 0xf0, 0xf0);
		cos.resetBinaryLen();
		Log.i(TAG, "create 0e06");
		cos.creatBinary(0x0e06, 2048, 0xf0, 0xf0);
		cos.resetBinaryLen();

		// write app index to system
		cos.backToMf();
		cos.selectAppIndex();
		// app index item: flag at 0, name at 4, name length at 36, flags at 40 and 41
		byte[] bAppIndexItem = new byte[zfinfo.appIndexItemSize];
		bAppIndexItem[0] = (byte) 0xaa;// flag is 0xaa
		byte[] temp = strDefaultAppName.getBytes();
		System.arraycopy(temp, 0, bAppIndexItem, 4, temp.length);
		bAppIndexItem[36] = (byte) temp.length;
		bAppIndexItem[40] = 1;
		bAppIndexItem[41] = (byte) 0xa0;

		cos.writeCurrFile(bAppIndexItem, 0, zfinfo.appIndexItemSize);
		// Only this final select is checked. A failure earlier in the sequence shows up here, if
		// at all.
		if (cos.selectFirstApp() != 0)// select default app.
		{
			Log.e(TAG, "select default app err, with create flag");
			return -1;
		}

		return 1;
	}
	
	/**
	 * Always returns true. After the disconnect the handle reads -1 again, and setEnv must run
	 * before cos is used once more.
	 */
	public boolean finalizeEnv() {
		boolean ret = true;
		sdscObj.SDSCDisconnectDev(deviceHandle);
		deviceHandle = -1;
		return ret;
	}

	/**
	 * Maps the status word to a code: 0 for success, the remaining tries for 0x63C1 to 0x63CF,
	 * 1009 for 0x63C0 or a locked PIN, 1008 for a PIN that is not found, and 1998 otherwise.
	 */
	public int modifyUserPin(String strOldPin, String strNewPin) {
		Log.i(TAG, "========>modifyUserPin");
		int retVal = 0;
		try {
			// ISO8859-1 turns each character into one byte, whereas login uses getBytes() with the
			// default charset. If the encoding throws, retVal stays 0 and ends in the 1998 branch.
			retVal = cos.modifyPIN(SCmd.typeUser, strOldPin.getBytes("ISO8859-1"), strNewPin.getBytes("ISO8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (retVal != COS_SUCC)// not 9000h
		{
			if ((retVal & 0xfff0) == COS_PIN_NOTPASS)// 63cx means verify fail
			{
				// Example: 0x63C3 masks to 0x63C0, so retryTime is 3 and 3 is returned.
				int retryTime = retVal & 0xf;
				Log.e(TAG, "modifyUserPin err, remain try: "
						+ Integer.toHexString(retryTime));
				if (retryTime == 0)
					return 1009;
				return retryTime;
			} else {
				Log.e(TAG, "modifyUserPin err: " + Integer.toHexString(retVal));
				if (retVal == COS_PIN_LOCKED)
					return 1009;
				else if(retVal == COS_PIN_NOT_FOUND)
					return 1008;
				else
					return 1998;
			}
		}
		return 0;
	}

	/**
	 * Same status mapping as modifyUserPin, applied to the PIN of type SCmd.typeAdmin.
	 */
	public int modifyAdminPin(String strOldPin, String strNewPin) {
		int retVal = 0;
		try {
			retVal = cos.modifyPIN(SCmd.typeAdmin,strOldPin.getBytes("ISO8859-1"), strNewPin.getBytes("ISO8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (retVal != COS_SUCC)// not 9000h
		{
			if ((retVal & 0xfff0) == COS_PIN_NOTPASS)// 63cx means verify fail
			{
				int retryTime = retVal & 0xf;
				Log.e(TAG,
						"modifyAdminPin err, remain try: "
								+ Integer.toHexString(retryTime));
				if (retryTime == 0)
					return 1009;
				return retryTime;
			} else {
				Log.e(TAG,
						"modifyAdminPin err: " + Integer.toHexString(retVal));
				if (retVal == COS_PIN_LOCKED)
					return 1009;
				else if(retVal == COS_PIN_NOT_FOUND)
					return 1008;
				else
					return 1998;
			}
		}
		return 0;
	}

	public int login(String strPin) {
		Log.i(TAG, "============>login...");
		// A failed application path check throws with code 1998 instead of returning a code,
		// before the PIN is even examined.
		if (cos.maintainAppPath() != 0) {
			Log.e(TAG, "reEnter App err");
			throw new WSecurityEngineException(1998,
					"reEnter App error");
		}
		cos.getCurPath();

		// A null or empty PIN returns 1006 without sending anything to the card, so no try is used
		// up.
		if (strPin == null || strPin.length() == 0) {
			return 1006;
		}
		byte[] bUserPin = strPin.getBytes();

		// The status is kept in the CosState field rather than in a local, and unLockDevice
		// overwrites the same field.
		CosState = cos.login(cosPinIdUser, bUserPin);

		if ((CosState != COS_SUCC))// not 9000h
		{
			Log.e(TAG, "login err:" + Integer.toHexString(CosState));
			if (CosState == COS_PIN_LOCKED){
				Log.e(TAG, "pin has been locked");
				return 1009;
			}else if((CosState & 0xFFF0) == COS_PIN_NOTPASS){
				if((CosState & 0x000F) ==0)
					return 1009;
				else{
					Log.e(TAG,"pin err. retry counter:"	+ Integer.toHexString(CosState & 0x000F));
					return (CosState & 0x000F);
				}
			}else if((CosState & 0xFFFF) == COS_PIN_NOT_FOUND){
				Log.e(TAG, "pin of cos not found, maybe not init");
				return 1008;		
			}
			else {
				return 1998;
			}
		} else{
			Log.i(TAG, "login succ");
			return 0;
		}
	}

	/**
	 * Logs out and then reselects the first application. Returns false if either step fails, and
	 * true only when both succeed.
	 */
	public boolean logout() {
		if (cos.logOut() != COS_SUCC)
		{
			Log.e(TAG, "log out fail...");
			return false;
		}
		if (cos.selectFirstApp() != 0) {
			Log.e(TAG, "select default app fail...");
			return false;
		}

		return true;

	}

	/**
	 * Success returns 1 here, whereas login and modifyUserPin return 0. Both strings are encoded
	 * with the default charset.
	 */
	public int unLockDevice(String strUnlockPin, String strNewPin) {

		CosState = cos.unlock(strUnlockPin.getBytes(), strNewPin.getBytes());
		if (CosState != COS_SUCC) {
			if ((CosState & 0xffff) == COS_PIN_LOCKED) {
				Log.e(TAG, "pin has been locked");
				return 1009;
			} else if ((CosState & 0xFFF0) == COS_PIN_NOTPASS) {
				// Remaining tries are returned as a negative number. For example, 0x63C2 gives -2,
				// and 0x63C0 gives 0 and therefore 1009. The log prints the nibble in binary.
				int tries = 0
						- (CosState & 0x000F);
				if(tries == 0)
					return 1009;
				else{
					Log.e(TAG,"pin err. retry counter:"+ Integer.toBinaryString(CosState & 0x000F));
					return tries;
				}
			}else if((CosState & 0xFFFF) == COS_PIN_NOT_FOUND){
				Log.e(TAG, "pin of cos not found, maybe not init");
				return 1008;
			}
			else
				return 1998;
		}
		return 1;
	}

	/**
	 * Types 1, 2 and 6 return fixed strings, and types 3 to 5 query the card. Any other type
	 * throws 1999.
	 */
	public String getDeviceInfo(int devInfoType) {
		switch (devInfoType) {
		case 1:
			return "SD";
		case 2:
			return "SDZF";
		case 3:// serial number
			byte[] sndNum = cos.getSerialNumber();
			byte[] serial = new byte[18];
			// Takes 18 bytes starting at offset 14 of the card's serial response, which must
			// therefore be at least 32 bytes long. The bytes are decoded with the default charset.
			System.arraycopy(sndNum, 14, serial, 0, 18);
			return new String(serial);
		case 4:// rom free space
			int freeSpace = cos.getFreeSpace();
			if (freeSpace == -1){
				Log.e(TAG, "error when get free space");
				throw new WSecurityEngineException(1998,"error when get free space");
			}
			// The byte count is returned as a hex string. For example, 4096 free bytes give
			// "1000".
			return Integer.toHexString(freeSpace);// hex to string
		case 5:// user pin remaining tries
			// The login overload that takes no PIN is used only to read the retry counter. Only a
			// 63Cx status is accepted, and any other status, including 0x9000, throws. For
			// example, 0x63C5 returns "5".
			int retVal = cos.login(cosPinIdUser);
			if ((retVal & 0xfff0) != COS_PIN_NOTPASS){
				Log.e(TAG, "get user pin remian try err: " + Integer.toHexString(retVal));
				throw new WSecurityEngineException(1998,"get user pin remian try err: " + Integer.toHexString(retVal));
			}
			int remainTry = retVal & 0x0f;
			Log.d(TAG, "user pin remain try: " + Integer.toHexString(remainTry));
			return Integer.toHexString(remainTry);
		case 6:
			Log.i(TAG, "====>get sd pid vid");
			return PID_VID;
		}
		Log.e(TAG, "not support param:" + Integer.toHexString(devInfoType));
		throw new WSecurityEngineException(
				1999,
				"getDeviceInfo: not support param: "
						+ Integer.toHexString(devInfoType));
	}

	/**
	 * Checks run in this order: an unsupported key type returns 1023 before a null name returns
	 * 1020. Card failures are thrown, not returned.
	 */
	public int generateKeyPair(String strContainerName, int keygenType) throws WSecurityEngineException {
		int retVal = 0;
		Log.i(TAG, "generateKeyPair");
		if (keygenType != rsa_1024
				&& keygenType != sm2_256)
			return 1023;
		if (strContainerName == null)
			return 1020;
		// With true as the second argument, -1 is reported as a failure to create a new container,
		// and any other nonzero result as an unknown hardware error. Both use code 1030.
		if((retVal = cos.SelectContainer(strContainerName, true))!=0)
		{
			if(retVal == -1)
				throw new WSecurityEngineException(1030,"internal creat new container err");
			else
				throw new WSecurityEngineException(1030,"HARD_UNKNOW_EXCEPTION");
		}
		cos.getCurPath();
		int genResult = 0;
		if (keygenType == sm2_256) {
			genResult = cos.genSm2ForSign();
		} else {
			genResult = cos.genRsa1024forSign();
		}
		// The generator results map as follows: -2 becomes 1001, -3 becomes 1008, and any other
		// nonzero value becomes 1030. All of them are thrown.
		if (genResult != 0) {
			if (genResult == -2)
				throw new WSecurityEngineException(1001,"operaterights denied");
			if (genResult == -3)
				throw new WSecurityEngineException(
						1008,
						"file not found, KEY_UNINIT");
			throw new WSecurityEngineException(
					1030,
					"HARD_UNKNOW_EXCEPTION");
		}
		// backtoDf is reached only after a key is generated successfully.
		cos.backtoDf();
		Log.i(TAG, "generateKeyPair  succ");
		return 1;
	}

	/**
	 * Returns 1020 for a type other than 1 or 2, 1021 when the container cannot be selected, -1
	 * when the write fails, and 1 on success.
	 */
	public int importCertificate(String strContainerName, int keyCertType,byte[] encodedCert) {
		Log.i(TAG, "importCertificate");
		if (keyCertType != 1
				&& keyCertType != 2) {
			Log.e(TAG, "input keyType err, not accept");
			return 1020;
		}
		if (cos.SelectContainer(strContainerName, true) != 0) {
			Log.e(TAG, "select container fail");
			return 1021;
		}

		int ret;
		ret = cos.importCert2SD(keyCertType, encodedCert);
		// backtoDf runs before ret is checked, so it runs for both outcomes.
		cos.backtoDf();
		if (ret != 0)
			return -1;
		else {
			Log.i(TAG, "importCertificate<<<<END");
			return 1;
		}

	}
	
	/**
	 * Unwraps a session key with the container's own key pair, uses it to decrypt a DER private
	 * key, and imports that key into the container. Only the RSA path imports anything.
	 */
	public int importEncryptionKeyPair(String strContainerName, 
			byte[] encodedCertForKeyExchangeForsm2,
			byte[] encodedEncKeyGenBySelf, byte[] derKeyPair,
			int encType) {
		Log.i(TAG, ">>>>>importEncryptionKeyPair");
		if (cos.SelectContainer(strContainerName, false) != 0) {
			Log.e(TAG, "dst container not found");
			return 1021;
		}
		// A result of 0 takes the RSA path, which requires exactly 128 input bytes. Any other
		// value decrypts the input with the SM2 private key under index 2.
		int certEncAlgType = cos.getPubkeyType(2);
		byte[] eccPubkeyInCert = null;
		if (certEncAlgType == 0
				&& encodedCertForKeyExchangeForsm2.length != 128) {
			Log.e(TAG, "input should be 128 for rsa");
			return 1020;
		}
		cos.getCurPath();
		if (certEncAlgType == 0)
			eccPubkeyInCert = cos.rsaSignPubkeyDec(encodedCertForKeyExchangeForsm2);// RSA
		else
			eccPubkeyInCert = cos.sm2PrvkeyDecrypt(2,
					encodedCertForKeyExchangeForsm2);

		if (eccPubkeyInCert == null) {
			return 1998;
		}
		// encType is validated only after the session key has been unwrapped on the card.
		if (encType != tdes
				&& encType != sm4) {
			return 1020;
		}
		cos.importTempSymKey(eccPubkeyInCert, encType);// temp key import
		byte[] cbcIv = null;
		// The IV is fixed rather than taken from a caller: 00 to 07 for tdes, and 00 to 07
		// repeated twice (16 bytes) for sm4.
		if (encType == tdes) {
			cbcIv = new byte[8];
			for (int i = 0; i < cbcIv.length; i++) {
				cbcIv[i] = (byte) i;
			}
		} else {
			cbcIv = new byte[16];
			for (int i = 0; i < cbcIv.length; i++) {
				cbcIv[i] = (byte) (i % 8);
			}
		}

		// Direction 1 decrypts (symDecrypt passes 1 and symEncrypt passes 0), and mode 1 is cbc,
		// using the temporary key imported just above.
		byte[] derKeyFromPkcsPrvkey = cos.symCalcu(encodedEncKeyGenBySelf,
				cbcIv, 1, 1, encType);

		Log.d(TAG, "DER PrvKEY decrypted");

		// The RSA key is parsed from offset 0 of the decrypted DER into rsaEle and then imported.
		// Each failure calls backtoDf and returns 1998.
		if (certEncAlgType == 0) {
			rsaEle rsa = new rsaEle();
			Log.i(TAG,"start analyze der");
			int ret = cos.analyzeDerKey(derKeyFromPkcsPrvkey, (short) 0, rsa);
			if (ret != 0) {
				cos.backtoDf();
				return 1998;
			}
			Log.i(TAG,"start import...");
			if (cos.importAsyEncryptRSA1024(rsa) != 0) {
				cos.backtoDf();
				return 1998;
			}

		} else {
			// For SM2 containers only a log line is written, and the method still returns 1.
			Log.i(TAG, "sm2 import prvkey....not yet import");
		}
		cos.backtoDf();
		Log.i(TAG, "import finish");
		return 1;
	}
	
    /**
     * The given key bytes are imported directly as the temporary symmetric key with no unwrapping,
     * the container is selected with true, and the decrypted key is always parsed as RSA.
     */
    public int importEncryptionKeyPairForTEST(String strContainerName,
    		byte[] encodedEncKeyAgreementTmpKeyForsm2,
    		byte[] encodedEncKeyGenBySelf,
    		int encType) {
    	if (cos.SelectContainer(strContainerName, true) != 0) {
    		Log.e(TAG, "dst container not found");
    		return 1021;
    	}
    	
    	if (encType != tdes && encType != sm4) {
    		return 1020;
    	}
    	cos.importTempSymKey(encodedEncKeyAgreementTmpKeyForsm2, encType);
    	
    	byte[] cbcIv = null;
    	if (encType == tdes) {
    		cbcIv = new byte[8];
    		for (int i = 0; i < cbcIv.length; i++) {
    			cbcIv[i] = (byte)i;
    		}
    	} else {
    		cbcIv = new byte[16];
    		for (int i = 0; i < cbcIv.length; i++) {
    			cbcIv[i] = (byte)(i % 8);
    		}
    	}
    	
    	byte[] derKeyFromPkcsPrvkey = cos.symCalcu(encodedEncKeyGenBySelf, cbcIv, 1, 1, encType);
    	rsaEle rsa = new rsaEle();
    	Log.i(TAG,"start analyze der");
    	int ret = cos.analyzeDerKey(derKeyFromPkcsPrvkey, (short) 0, rsa);
    	if (ret != 0)
    		return 1998;
    	Log.i(TAG,"start import...");
    	if (cos.importAsyEncryptRSA1024(rsa) != 0)
    		return 1998;
    	cos.backtoDf();
    	
    	return 1;
    }

	public int importP12(String strContainerName, int p12Type,
			byte[] encodedP12, byte[] password) throws WSecurityEngineException {
		
		// Null arguments and an unsupported p12Type are thrown as 1020 rather than returned.
		if (strContainerName == null || encodedP12 == null || password == null){
			Log.e(TAG,"err parameter is null");
			throw new WSecurityEngineException(1020,"parameter should not be null");
		}
		
		if (p12Type != 1
				&& p12Type != 2){
			Log.e(TAG,"err parameter not accept");
			throw new WSecurityEngineException(1020,"key type not accept");
		}

		// The whole import is delegated to cos. backtoDf runs whether it succeeds or not, and
		// false becomes -1.
		boolean importRet = cos.importP12(strContainerName, p12Type,encodedP12, password);
		cos.backtoDf();
		if(importRet == false)
			return -1;
		return 1;
	}

	public byte[] exportCertificate(String strContainerName, int encType)throws WSecurityEngineException {
		Log.i(TAG, "exportCertificate");
		if (cos.SelectContainer(strContainerName, false) != 0) {
			throw new WSecurityEngineException(
					1021,
					"not found target container.");
		}
		// encType picks which of the container's certificates is read. A missing one throws 1038.
		if ((cos.selectCertByType(encType) != 0)) {
			throw new WSecurityEngineException(1038,
					"not found target cert.");
		}
		byte[] x509 = cos.exportCurrentFile();
		if (x509 == null) {
			throw new WSecurityEngineException(
					1998, "HARD_UNKNOW_EXCEPTION");

		}
		cos.backtoDf();
		return x509;

	}

	// reverses the 128 bytes starting at offset in place
	private int Little2bigEndianExcB(byte[] stream, int offset) {
		int j = offset + 127;
		byte tTmp;
		int i = offset;
		// 127 / 2 + 1 is 64 in integer division, so there are 64 swaps covering all 128 bytes.
		// With offset 2, the swaps go from 2↔129 through 65↔66.
		while (i < offset + 127 / 2 + 1) {
			tTmp = stream[i];
			stream[i] = stream[j];
			stream[j] = tTmp;
			i++;
			j--;
		}
		return 0;

	}

	public byte[] exportPubKey(String strContainerName, int keyType)
			throws WSecurityEngineException {
		if (cos.SelectContainer(strContainerName, false) != 0) {
			throw new WSecurityEngineException(
					1021, "containerName: "
							+ strContainerName + " not found!");
		}

		// The key from the card carries 2 bytes before the key material. A 66-byte result is
		// treated as SM2 and any other length as RSA.
		byte[] pubKey = cos.exportPub(keyType);// header
		if (pubKey == null) {
			Log.e(TAG, "exportPubKey fail");
			throw new WSecurityEngineException(1998,
					"internal err when get pubkey");
		} else
			Log.i(TAG,
					"pre pubkey:" + cos.iData.bytesToHexString(pubKey));
		cos.backtoDf();
		// Example: from 66 bytes, bytes 2 to 65 give the 64 coordinate bytes, and the result is
		// 0x04 plus those 64 bytes, 65 bytes in all, in uncompressed-point form.
		if (pubKey.length == 66) {
			byte[] sm2Pubkey = null;
			Log.i(TAG, "export SM2 PUBKEY");
			sm2Pubkey = new byte[65];
			sm2Pubkey[0] = 0x04;
			System.arraycopy(pubKey, 2, sm2Pubkey, 1, 64);
			Log.i(TAG, "export SM2 PUBKEY<<END: "
					+ cos.iData.bytesToHexString(sm2Pubkey));
			return sm2Pubkey;
		} else {
			byte[] derPubKey;
			// The RSA path needs the 128-byte modulus to start at offset 2. Shorter buffers throw
			// 1998.
			if (pubKey.length < 129) {
				Log.e(TAG,
						"exportPubKey fail, pubkey buf: "
								+ Integer.toHexString(pubKey.length));
				throw new WSecurityEngineException(
						1998,
						"internal err when get pubkey");
			} else {
				// Layout: SEQUENCE header 30 81 89 (3 bytes, content length 137), then INTEGER
				// header 02 81 81 with a 0x00 lead byte and the 128 modulus bytes, then the 5-byte
				// exponent INTEGER. 3 + 137 = 140.
				derPubKey = new byte[140];// DER prefix buffer
				// covert little endian to big endian
				Little2bigEndianExcB(pubKey, 2);
				System.arraycopy(pubKey, 2, derPubKey, 7, 128);
				derPubKey[0] = 0x30;
				derPubKey[1] = (byte) 0x81;
				derPubKey[2] = (byte) 0x89;
				derPubKey[3] = 0x02;
				derPubKey[4] = (byte) 0x81;
				derPubKey[5] = (byte) 0x81;
				derPubKey[6] = 0x00;// prefix 7 bytes
				derPubKey[135] = 0x02;
				derPubKey[136] = 0x03;// INTEGER of 3 bytes: e = 0x010001
				derPubKey[137] = 0x01;
				derPubKey[138] = 0x00;
				derPubKey[139] = 0x01;
				return derPubKey;// now is DER format
			}
		}
	}

	/**
	 * getContIndex fills conlistid and returns the count. Each name's bytes are decoded with the
	 * default charset, and an empty card gives an empty vector.
	 */
	public Vector<String> getContainerList() {
		Vector<conlist> conlistid = new Vector<conlist>();
		Vector<String> conlistname = new Vector<String>();

		Log.i(TAG, "getContainerList");
		int conIndex = cos.getContIndex(conlistid);

		for (int i = 0; i < conIndex; i++) {
			conlistname.add(new String(conlistid.get(i).getName()));
		}

		return conlistname;
	}

	/**
	 * Returns 1 on success, 1021 when cos reports -3, and 1017 for any other failure.
	 */
	public int deleteContainer(String strContainerName) {
		int ret = cos.deleteContainer(strContainerName);
		if (ret == 0)
			return 1;
		else {
			if (ret == -3)
				ret = 1021;
			else
				ret = 1017;
		}
		return ret;
	}

	public byte[] genRandom(int randomLen) throws WSecurityEngineException {
		// 250 bytes is the most one call accepts, so 251 throws 1020. Smaller values go to the
		// card without checks.
		if (randomLen > 250) {
			Log.e(TAG, "only less than 250 bytes per command");
			throw new WSecurityEngineException(1020,
					"only less than 250 bytes per command");
		}
		return cos.getRandom(randomLen);
	}
	
	/**use outside pubkey in x509 cert to encrypt
	@param x509nCert a binary certificate including its encryption pubkey
	@param plainData  plain data need to be encrypted
	@return the encrypted data
	@throw if the pubkey can't be got from the cert or the encryption fail	
	**/
	public byte[] pubKeyEncryption(byte[] x509nCert, byte[] plainData)
			throws WSecurityEngineException {
		if (x509nCert == null || plainData == null) {
			Log.e(TAG, "parameter is null");
			throw new WSecurityEngineException(1020,
					"only less than 250 bytes per command");
		}
		// The certificate is Base64-encoded because X509Cert.publicKeyByCertBin takes a string. A
		// null result is taken to mean an SM2 certificate.
		byte[] base64Cert = Base64.encode(x509nCert, Base64.DEFAULT);
		String tmpCert = new String(base64Cert);
		byte[] pubkey = X509Cert.publicKeyByCertBin(tmpCert);// RSA
		boolean isRSA = true;
		Log.i(TAG, "Cert base64:" + tmpCert);
		if (pubkey == null) {
			Log.i(TAG, ">>>>>>>>>.Sm2 Cert");
			Log.i(TAG, "original input to hex: "+ cos.iData.bytesToHexString(x509nCert));

			isRSA = false;
			try {
				// Any exception from getCSPK becomes 1020.
				pubkey = cos.getCSPK(x509nCert);//get pubkey from x509 outside
			} catch (Exception e1) {
				Log.i(TAG, "get pubkey from Cert fail");
				throw new WSecurityEngineException(
						1020,
						"get pubkey from Cert fail");
			}
		} else {
			Log.i(TAG, ">>>>RSA Cert");
			pubkey = cos.getPubkeyFromDer(pubkey);
		}
		if (pubkey == null) {
			Log.e(TAG, "get pubkey from x509 fail");
			throw new WSecurityEngineException(1020,
					"get pubkey from Cert fail");
		} else {
			// SM2 imports the key and calls sm2PubkeyEncrypt. RSA imports the key and calls
			// rsaPubkeyCalcu with 0, whereas verifySignedData uses 1 for its public-key step.
			if (isRSA == false) {
				if (cos.importSm2Pubkey(pubkey) != 0) {
					throw new WSecurityEngineException(
							1998,
							"import temp rsa key fail");
				}
				byte[] cipher = cos.sm2PubkeyEncrypt(plainData);
				if (cipher == null) {
					throw new WSecurityEngineException(
							1998,
							"use temp key for pubkey of sm2 calcu fail");
				}
				Log.i(TAG, "END Sm2 Cert Encrypt");
				return cipher;
			} else {
				if (cos.importRsaPubKey(pubkey) != 0) {
					throw new WSecurityEngineException(
							1998,
							"import temp rsa key fail");
				}
				byte[] cipher = cos.rsaPubkeyCalcu(
						0, plainData);
				if (cipher == null) {
					throw new WSecurityEngineException(
							1998,
							"use temp key for pubkey of rsa calcu fail");
				}
				Log.i(TAG, "END RSA Cert Encrypt");
				return cipher;
			}
		}
	}
	
	/**
	use pubkey in the container to encrypt
	@param strContainerName
	@param keyType: 1:RSA 2:SM2
	@param plainData
	@return the encrypted data
	@throw if two parameter is null or containerName can't be found
	**/
	public byte[] pubKeyEncryption(String strContainerName, int keyType, byte[] plainData)
			throws WSecurityEngineException {
		// Encrypts with the public key already in a container. Null inputs and key types other
		// than 1 or 2 throw 1020, and a missing container throws 1021.
		if (strContainerName == null || plainData == null) {
			Log.e(TAG, "parameter invalid.code: "+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"input should not be null");
		}

		if (keyType != rsa_1024
				&& keyType != sm2_256) {
			Log.e(TAG, "parameter keyType invalid. code: "+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020, "keyType not accept");
		}
		if (cos.SelectContainer(strContainerName, false) != 0) {
			Log.e(TAG, "error when select container. code:"+ Integer.toHexString(1021));
			throw new WSecurityEngineException(1021, "container not found");
		}

		// The result is returned as cos produced it, with no null check and no backtoDf call.
		return cos.usePubkeyToEncrypt(plainData, keyType);
	}
	

	/**
	use private key in the container to decrypt
	@param strContainerName
	@param keyType: 1:RSA 2:SM2
	@param cipherData
	@return the decrypted data
	@throw if two parameter is null or containerName can't be found
	**/
	public byte[] priKeyDecryption(String strContainerName, int keyType, byte[] cipherData)
			throws WSecurityEngineException {
		// Same checks as the container overload of pubKeyEncryption, but a null result from the
		// card throws 1998.
		if (strContainerName == null || cipherData == null) {
			Log.e(TAG, "parameter invalid.code: "+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"input should not null");
		}

		if (keyType != rsa_1024
				&& keyType != sm2_256) {
			Log.e(TAG, "parameter keyType invalid. code: "+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020, "keyType not accept");
		}
		if (cos.SelectContainer(strContainerName, false) != 0) {
			Log.e(TAG, "error when select container. code:"+ Integer.toHexString(1021));
			throw new WSecurityEngineException(1021, "container not found");
		}

		byte[] desData = cos.usePrvkeyToDecrypt(cipherData, keyType);
		if (desData == null) {
			throw new WSecurityEngineException(1998, "internal err");
		}
		return desData;
	}


	/**sign data using the private key in the container
	@param containerNameString
	@param keyType: 1:RSA 2:SM2
	@param hashType: 1: SHA1 2:SHA256. 3:SM3
	@param inData: the data to be signed
	@param prehashed:  true if the indata was pre hash
	@return the signed data
	@throw 1.if the keyType or hashType is invalid 2.the length of the prehashed data 3.the keyType is not accord with the hashType
	**/
	public byte[] signData(String containerNameString, int keyType, int hashType, byte[] inData, boolean prehashed) throws WSecurityEngineException{
		Log.i(TAG, "====>signData");
		// The container is selected before hashType is checked, so a missing container is reported
		// ahead of a bad hash type. keyType is passed to cos without validation.
		if (cos.SelectContainer(containerNameString, false) != 0) {
			Log.e(TAG, "error when select container. code: "
					+ Integer.toHexString(1021));
			WSecurityEngineException e = new WSecurityEngineException(
					1021, "container: "
							+ containerNameString + " not found!");
			Log.e(TAG, "container: " + containerNameString + " not found!");
			throw e;
		}

		byte[] tmpData = null;
		// When not prehashed, hash types 1 and 2 are hashed by cos with a DER head added. Type 3
		// requires an SM2 key, and its digest e is derived from ZA over the container's public key
		// and the data.
		if (prehashed == false) {
			if (hashType != 1
					&& hashType != 2 &&  hashType != 3) {
				Log.e(TAG, "invliad hashtype," + " input hashType: "
						+ Integer.toHexString(hashType)
						+ " err code: "
						+ Integer.toHexString(1020));
				throw new WSecurityEngineException(
						1020, "invliad hashtype");
			}
			/*pkcs1 sign*/
			if (hashType == 1) {
				tmpData = cos.mHash_Sha1WithDerHead(inData, inData.length);
			}
			if (hashType == 2) {
				tmpData = cos.mHash_Sha256WithDerHead(inData, inData.length);
			}
			if (hashType == 3) {
				Log.i(TAG, "get pubkey type");
				// Here a result of 1 means an SM2 key. Any other value throws 1015 before any
				// hashing.
				int pubkeyType = cos.getPubkeyType(keyType);
				if (pubkeyType != 1) {
					throw new WSecurityEngineException(
							1015,
							"hash is sm3,but container type is not sm2");
				} else {
					Log.i(TAG, "get pubkey for za");
					byte[] pubkey = cos.getPubkey(keyType);
					if (pubkey == null) {
						throw new WSecurityEngineException(
								1015,
								"get sm2 pubkey fail");
					} else {
						Log.i(TAG,
								"get za, pubkey: "
										+ cos.iData.bytesToHexString(pubkey));
						byte[] za = cos.getZa(pubkey);
						if (za == null) {
							throw new WSecurityEngineException(
									1015,
									"get za fail");
						}
						Log.i(TAG, "get e, za: " + cos.iData.bytesToHexString(za));
						tmpData = cos.getE(za, inData);
						Log.i(TAG, "e: " + cos.iData.bytesToHexString(tmpData));
					}
				}
			}
		} else {
			// Prehashed digests must have exact lengths: 20 bytes for type 1 and 32 for type 2.
			// Example: a 32-byte SHA-256 digest with an n-byte DER head becomes n + 32 bytes.
			if (hashType == 1) {
				if (inData.length != 20) {
					throw new WSecurityEngineException(
							1020, "invliad hashtype");
				} else {
					byte[] sha1Der = cos.getSha1Der();
					tmpData = new byte[sha1Der.length + 20];
					System.arraycopy(sha1Der, 0, tmpData, 0, sha1Der.length);
					System.arraycopy(inData, 0, tmpData, sha1Der.length, 20);
				}
			}
			if (hashType == 2) {
				if (inData.length != 32) {
					throw new WSecurityEngineException(
							1020, "invliad hashtype");
				}else{
					byte[] sha256Der = cos.getSha256Der();
					tmpData = new byte[sha256Der.length + 32];
					System.arraycopy(sha256Der, 0, tmpData, 0, sha256Der.length);
					System.arraycopy(inData, 0, tmpData, sha256Der.length, 32);
				}
			}
			/*for sm3 and other types the inData is used as it is*/
			if(hashType != 1 && hashType != 2)
				tmpData = inData;
			
		}
		// backtoDf runs only after a successful signature. A null result throws 1998.
		byte[] signedData = cos.signData(keyType, tmpData);
		if (signedData == null) {
			Log.e(TAG, "---->signData");
			throw new WSecurityEngineException(
					1998, "sd sign fail");
		}
		cos.backtoDf();
		return signedData;
	}

	/**verify signed data using the public key from x509 cert
	@param x509nCert: a binary cert
	@param inData: the data that was signed
	@param signedData: the signed data
	@param hashType: 1: SHA1 2:SHA256. 3:SM3
	@param prehashed:  true if the indata was pre hash
	@return true if the signed data can be verify otherwise fail
	@throw 1.if the cert or inData is null 
	**/
	public boolean verifySignedData(byte[] x509nCert, byte[] inData,
			byte[] signedData,int hashType,boolean prehashed)
			throws WSecurityEngineException {
		byte[] pubkey;
		if (x509nCert == null || inData == null) {
			Log.e(TAG, "parameter is null");
			throw new WSecurityEngineException(1020,
					"only less than 250 bytes per command");
		}
		byte[] base64Cert = Base64.encode(x509nCert, Base64.DEFAULT);
		pubkey = X509Cert.publicKeyByCertBin(new String(base64Cert));
		// The key type is inferred from the certificate: a null result from publicKeyByCertBin
		// keeps isSM2 true and parses the certificate with getCSPK.
		boolean isSM2 = true;
		if (pubkey == null) {
			Log.i(TAG, ">>>>Sm2 Cert");
			isSM2 = true;
			Log.i(TAG, "original input to hex: "+ cos.iData.bytesToHexString(x509nCert));
			try {
				pubkey = cos.getCSPK(x509nCert);
			} catch (Exception e1) {
				Log.i(TAG, "get pubkey from Cert fail");
				throw new WSecurityEngineException(
						1020,
						"get pubkey from Cert fail");
			}
			
		} else {
			Log.i(TAG, ">>>>RSA Cert");
			isSM2 = false;//default rsa1024 cert
			pubkey = cos.getPubkeyFromDer(pubkey);
		}
		if (pubkey == null) {
			Log.e(TAG, "get pubkey from x509 fail");
			throw new WSecurityEngineException(1020,
					"get pubkey from Cert fail");
		} else {
			// The SM2 path ignores hashType. The public key is imported again after e is computed
			// and before sm2pubkeyVerifyTemp, and a result of 0 means the signature verifies.
			if (isSM2) {
				if (cos.importSm2Pubkey(pubkey) != 0) {
					throw new WSecurityEngineException(
							1998,
							"import temp rsa key fail");
				}
				byte[] e_digest = null;
				if(prehashed == false){
					Log.i(TAG, "get pubkey for za");
					byte[] za = cos.getZa(pubkey);
					if (za == null) {
						throw new WSecurityEngineException(
								1015,
								"get za fail");
					}
					Log.i(TAG, "get e, za:" + cos.iData.bytesToHexString(za));
					e_digest = cos.getE(za, inData);
					Log.i(TAG, "e:" + cos.iData.bytesToHexString(e_digest));
				}else
					e_digest = inData;
				
				if (cos.importSm2Pubkey(pubkey) != 0) {
					throw new WSecurityEngineException(
							1998,
							"import temp rsa key fail");
				}
				if (cos.sm2pubkeyVerifyTemp(e_digest, signedData) == 0)
					return true;
				else
					return false;
			} else {
				if (cos.importRsaPubKey(pubkey) != 0) {
					throw new WSecurityEngineException(
							1998,
							"import temp rsa key fail");
				}
				// Mode 1 applies the temporary RSA public key to the signature. The bytes it
				// returns are compared against the expected DigestInfo built below.
				byte[] data2Compare = cos.rsaPubkeyCalcu(
						1, signedData);
				if (data2Compare == null) {
					throw new WSecurityEngineException(
							1998,
							"use temp key for pubkey of rsa calcu fail");
				}
				byte[] tmpData = null;
				if(prehashed == false){
					// When not prehashed, types 1 and 2 are hashed with a DER head. SM3 throws
					// 1023, and any other value throws 1020.
					switch (hashType) {
					case 1:
						tmpData = cos.mHash_Sha1WithDerHead(inData, inData.length);
						break;
					case 2:
						tmpData = cos.mHash_Sha256WithDerHead(inData, inData.length);
						break;
					case 3:
						throw new WSecurityEngineException(
								1023,"hashType sm3 is not support because the oid not define");
					default:
						throw new WSecurityEngineException(
								1020,"hashType");
					}
				}else{
					// Prehashed input follows the same length rules as signData. Other hash types
					// are compared as given.
					if (hashType == 1) {
						if (inData.length != 20) {
							throw new WSecurityEngineException(
									1020, "invliad hashtype");
						}
						byte[] sha1Der = cos.getSha1Der();
						tmpData = new byte[sha1Der.length + 20];
						System.arraycopy(sha1Der, 0, tmpData, 0, sha1Der.length);
						System.arraycopy(inData, 0, tmpData, sha1Der.length, 20);
					} else if (hashType == 2) {
						if (inData.length != 32) {
							throw new WSecurityEngineException(
									1020, "invliad hashtype");
						}
						byte[] sha256Der = cos.getSha256Der();
						tmpData = new byte[sha256Der.length + 32];
						System.arraycopy(sha256Der, 0, tmpData, 0, sha256Der.length);
						System.arraycopy(inData, 0, tmpData, sha256Der.length, 32);
					} else {
						tmpData = inData;
					}
				}
				// The lengths must match exactly, and the first differing byte returns false.
				if (tmpData.length != data2Compare.length) {
					Log.e(TAG,
							"---->verifySignedData, data2Compare length not accept");
					return false;
				}
				for (int i = 0; i < tmpData.length; i++) {
					if (tmpData[i] != data2Compare[i]) {
						Log.e(TAG,
								"---->verifySignedData, data2Compare not same");
						return false;
					}

				}
				return true;
			}
		}
	}

	/**
	 * Checks run in this order: nulls, key length (16 or 24), algorithm (tdes or sm4, else 1024),
	 * mode (ecb or cbc), and then the IV length in CBC mode only.
	 */
	public byte[] symEncrypt(byte[] symKey, byte[] inData, int algorithmID,
			int method, byte[] cbcIv) throws WSecurityEngineException {
		if (symKey == null || inData == null) {
			Log.e(TAG,
					"parameter: key and inData should not be null. internal error code: "
							+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key and inData should not be null");
		}
		if (symKey.length != 16 && symKey.length != 24) {
			Log.e(TAG, "parameter: key be 16 or 24 bytes. input key length: "
					+ Integer.toHexString(symKey.length)
					+ " internal error code: "
					+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key be 16 or 24 bytes.");
		}
		if (algorithmID != tdes
				&& algorithmID != sm4) {
			Log.e(TAG,
					"parameter: algType, not support. value: "
							+ Integer.toHexString(algorithmID)
							+ "internal error code: "
							+ Integer.toHexString(1024));
			throw new WSecurityEngineException(
					1024,
					"parameter: only accept ecb or cbc");
		}
		if (method != ecb && method != cbc) {
			Log.e(TAG,
					"parameter: padding, not support. value: "
							+ Integer.toHexString(method)
							+ "internal error code: "
							+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key be 16 or 24 bytes.");
		}

		// In ECB mode the IV is not checked and is passed to symCalcu as given, possibly null.
		if (method == cbc) {
			if (cbcIv == null) {
				Log.e(TAG,
						"Iv is needed in CBC mode"
								+ "internal error code: "
								+ Integer.toHexString(1020));
				throw new WSecurityEngineException(
						1020,
						"parameter: Iv is needed in CBC mode");
			} else {
				if (algorithmID == tdes
						&& cbcIv.length != 8) {
					Log.e(TAG,
							"Iv must be 8 bytes in 3des CBC mode"
									+ "internal error code: "
									+ Integer.toHexString(1020));
					throw new WSecurityEngineException(
							1020,
							"parameter: Iv is needed in CBC mode");
				}
				if (algorithmID == sm4
						&& cbcIv.length != 16) {
					Log.e(TAG,
							"Iv must be 16 bytes in sm4 CBC mode"
									+ "internal error code: "
									+ Integer.toHexString(1020));
					throw new WSecurityEngineException(
							1020,
							"parameter: Iv is needed in CBC mode");
				}
			}
		}

		// The key is imported with the caller's algorithm id, before the id change for 24-byte
		// keys further down.
		if (cos.importTempSymKey(symKey, algorithmID) != 0) {
			Log.e(TAG, "symmEncryptDat fail, ====> importTempSymKey");
			throw new WSecurityEngineException(
					1998,
					"function: symmEncryptDat fail, ====> importTempSymKey");
		}

		if (method == cbc) {
			if (cos.importCbcIv(cbcIv, algorithmID) != 0) {
				Log.e(TAG, "symmEncryptDat fail, ====> importCbcIv");
				throw new WSecurityEngineException(
						1998,
						"function: symmEncryptDat fail, ====> importCbcIv");
			}
		}
		
		// The padded buffer from symCalcuPad replaces inData, and a null result throws 1998.
		inData = cos.symCalcuPad(algorithmID, inData, inData.length);
		if (inData == null) {
			Log.e(TAG,
					"symmEncryptDat fail, ====> symCacuPad");
			throw new WSecurityEngineException(
					1998,
					"function: symmEncryptDat fail, ====> symCacuPad");
		}
		
		// Only a 24-byte tdes key switches to id 0 for symCalcu. A 16-byte tdes key keeps id 1.
		if(algorithmID == tdes && symKey.length == 24)
			// a 24-byte 3des key uses algorithm id 0
			algorithmID = 0;
		// Direction 0 encrypts. symDecrypt passes 1 for the same argument.
		byte[] outData = cos.symCalcu(inData, cbcIv,
				0, method, algorithmID);
		if (outData == null) {
			throw new WSecurityEngineException(
					1998,
					"function: symmEncryptDat fail, ====> symCalcu");

		}
		return outData;
	}

	public byte[] symDecrypt(byte[] symKey, byte[] inData, int algroithmID,
			int method, byte[] cbcIv) throws WSecurityEngineException {

		if (symKey == null || inData == null) {
			Log.e(TAG,
					"parameter: key and inData should not be null. internal error code: "
							+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key and inData should not be null");
		}
		// The block-size check runs before the key checks. For example, 20 bytes under tdes fail
		// because 20 % 8 = 4, while 32 bytes under sm4 pass.
		if (algroithmID == tdes && (inData.length % 8) != 0)
			throw new WSecurityEngineException(1020,
					"parameter: the length of srctodecrypt must be times block length");
		if (algroithmID == sm4 && (inData.length % 16) != 0)
			throw new WSecurityEngineException(1020,
					"parameter: the length of srctodecrypt must be times block length");
		if (symKey.length != 16 && symKey.length != 24) {
			Log.e(TAG, "parameter: key be 16 bytes. input key length: "
					+ Integer.toHexString(symKey.length)
					+ " internal error code: "
					+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key be 16 bytes. input key length");
		}
		if (algroithmID != tdes
				&& algroithmID != sm4) {
			Log.e(TAG, "parameter: algType, not support. value: "
					+ Integer.toHexString(algroithmID) + "internal error code: "
					+ Integer.toHexString(1024));
			throw new WSecurityEngineException(1024,
					"parameter: algType, not support");
		}
		if (method != ecb && method != cbc) {
			Log.e(TAG, "parameter: padding, not support. value: "
					+ Integer.toHexString(method) + "internal error code: "
					+ Integer.toHexString(1020));
			throw new WSecurityEngineException(1020,
					"parameter: key be 16 bytes. input key length");
		}

		if (method == cbc) {
			if (cbcIv == null) {
				Log.e(TAG,
						"Iv is needed in CBC mode"
								+ "internal error code: "
								+ Integer.toHexString(1020));
				throw new WSecurityEngineException(
						1020,
						"parameter: Iv is needed in CBC mode");
			} else {
				if (algroithmID == tdes
						&& cbcIv.length != 8) {
					Log.e(TAG,
							"Iv must be 8 bytes in 3des CBC mode"
									+ "internal error code: "
									+ Integer.toHexString(1020));
					throw new WSecurityEngineException(
							1020,
							"parameter: Iv must be 8 bytes in 3des CBC mode");
				}
				if (algroithmID == sm4
						&& cbcIv.length != 16) {
					Log.e(TAG,
							"Iv must be 16 bytes in sm4 CBC mode"
									+ "internal error code: "
									+ Integer.toHexString(1020));
					throw new WSecurityEngineException(
							1020,
							"parameter: Iv must be 16 bytes in sm4 CBC mode");
				}
			}
		}

		if (cos.importTempSymKey(symKey, algroithmID) != 0) {
			Log.e(TAG, "symmEncryptDat fail, ====> importTempSymKey");
			throw new WSecurityEngineException(
					1998,
					"symmEncryptDat fail, ====> importTempSymKey");
		}

		if (method == cbc) {
			if (cos.importCbcIv(cbcIv, algroithmID) != 0) {
				Log.e(TAG, "symmEncryptDat fail, ====> importCbcIv");
				throw new WSecurityEngineException(
						1998,
						"symmEncryptDat fail, ====> importCbcIv");
			}
		}
		if(algroithmID == tdes && symKey.length == 24)
			// a 24-byte 3des key uses algorithm id 0
			algroithmID = 0;
		// No unpadding step runs here, so the output is returned exactly as symCalcu produced it.
		byte[] outData = cos.symCalcu(inData, cbcIv,
				1, method, algroithmID);
		if (outData == null) {
			throw new WSecurityEngineException(
					1998,
					"function: symmEncryptDat fail, ====> symCalcu");
		}
		return outData;
	}

	/**
	 * Returns 1 on success, -1 when creating or writing fails, and 1998 when an existing file
	 * cannot be selected.
	 */
	public int writeFile(String fileName, byte[] data) {
		Vector<filelist> fileListV = new Vector<filelist>();
		Log.i(TAG, "====>writeFile:" + fileName);
		int retVal = 1;
		cos.getCurPath();
		int count = cos.getFileIndex(fileListV);
		byte[] strfile = fileName.getBytes();
		boolean fileFound = false;
		int dstFid = 0;
		if (count != 0) {
			// The index is searched linearly, and the first entry whose name matches supplies the
			// file id.
			for (int i = 0; i < count; i++)
				if (fileListV.get(i).isSame(strfile) == true) {
					fileFound = true;
					dstFid = fileListV.get(i).con_id;
					Log.i(TAG, "dst file ID:" + Integer.toHexString(dstFid));
					break;
				}

		}
		if (fileFound == false) {
			Log.i(TAG, "======>Create file:" + fileName);
			// A file not yet in the index is created with exactly data.length bytes.
			if (cos.creatBinFileRWNoRights(fileName.getBytes(), data.length) != 0) {
				Log.e(TAG, "create new bin file err..");
				return -1;
			}
		} else {
			if (cos.selectFile(dstFid) != 0)
				return 1998;
		}

		// The data is always written from offset 0 of the selected file.
		if (cos.writeCurrFile(data, 0, data.length) != 0)
			retVal = -1;
		Log.i(TAG, "====>writeFile END");
		return retVal;
	}
	
	/**
	 * Returns null when the index is empty or holds no matching name. Otherwise the file's content
	 * is read through cos.readFile.
	 */
	public byte[] readFile(String strFileName) {
		int dstFid = 0;
		boolean fileFound = false;
		Vector<filelist> fileListV = new Vector<filelist>();
		Log.i(TAG, "====>readFile, name: " + strFileName);
		cos.getCurPath();
		int count = cos.getFileIndex(fileListV);
		if (count == 0) {
			Log.e(TAG, "====>no file in sd index");
			return null;
		}
		byte[] strfile = strFileName.getBytes();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				if (fileListV.get(i).isSame(strfile) == true) {
					fileFound = true;
					dstFid = fileListV.get(i).con_id;
					Log.i(TAG, "dst file ID:" + Integer.toHexString(dstFid));
					break;
				}
			}
		}
		if (fileFound == false) {
			Log.e(TAG, "file not found.");
			return null;
		}
		byte[] lenSpec = new byte[2];
		// Despite its name, lenSpec holds the file id split big-endian. For example, id 0x0e05
		// becomes 0x0e, 0x05.
		lenSpec[0] = (byte) (dstFid / 0x100);
		lenSpec[1] = (byte) (dstFid % 0x100);

		return cos.readFile(lenSpec, 0x1000);
	}

	public int deleteFile(String strFileName) {
		int ret = 0;
		int retVal = 1;
		byte[] tmpData = null;
		tmpData = strFileName.getBytes();
		ret = cos.deleteFileIndex(tmpData);
		// Returns 1 when deleteFileIndex returns 0, and 0 otherwise.
		if (ret != 0)
			retVal = 0;
		return retVal;
	}

	public Vector<String> getFileList() {
		Vector<filelist> fileListV = new Vector<filelist>();

		Vector<String> filelistname = new Vector<String>();

		// The names come from each entry's con_name and are decoded with the default charset. An
		// empty index gives an empty vector.
		int count = cos.getFileIndex(fileListV);
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				byte[] name = fileListV.get(i).con_name;
				String fileName = new String(name);
				Log.i(TAG, "find a file, name: " + fileName);
				filelistname.add(fileName);
			}
		}
		Log.i(TAG, "====END");
		return filelistname;
	}

	public String securityPin(String srcPin, String publickey) {
		// Delegates unchanged to SDSCObj.securityPin.
		return sdscObj.securityPin(srcPin, publickey);
	}

	public static String getApiVersion() {
		// Returns the same literal as the apiVersion field.
		return "Build20150403_001";
	}

	
}
