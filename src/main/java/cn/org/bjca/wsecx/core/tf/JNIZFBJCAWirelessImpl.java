/*
 * Keeps one PIN-protected key pair, its alias and a retry counter in named entries written with
 * zf.writeFile and read back with zf.readFile, and hands all private-key work to the native helper
 * sec. initDevice writes the counter and a PIN-encrypted login verifier; login checks a PIN
 * against that verifier and updates the counter. Once logged in, generateKeyPair stores a new
 * PIN-encrypted pair under backup names, and importCertificate copies it with its certificate into
 * the primary names. signData, priKeyDecryption and modifyUserPin read the primary key entry and
 * pass it with a device digest and a PIN digest to sec. Calls share context, the login flag, the
 * cached PIN, the counter string and the verifier, and setEnv must come first.
 */
package cn.org.bjca.wsecx.core.tf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import cn.org.bjca.wsecx.core.jni.SecurityNative;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.util.Arrays;
import cn.org.bjca.wsecx.outter.util.CryptoUtil;
import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.build.IWSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.IWSexAsymmAlg;
import cn.org.bjca.wsecx.soft.build.WSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.sign.IWSexSignBuilder;
import cn.org.bjca.wsecx.soft.build.sign.WSexSignBuilder;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import net.garvetix.Wireless.ZfWirelessImpl;

public class JNIZFBJCAWirelessImpl implements BJCAWirelessInterface {
    /**
     * Entry holding the verifier that checkPin passes to sec.login; it is made by encrypting
     * INITDATA with the PIN.
     */
    private static final String LOGINKEY = "LOGINKEY";
    /**
     * Entry holding the retry counter as text in the form that login splits on "#".
     */
    private static final String LOCKKEY = "LOCKKEY";
    private Context context;
    /**
     * Set to true only by a successful login; logout, finalizeEnv, initDevice and a failed login
     * set it back to false.
     */
    private boolean isLogin=false;
    private IWSexAlgBuilder algBuild=null;
    private IWSexSignBuilder signBuild=null;
    private ZfWirelessImpl zf=null;
    /**
     * PIN cached after login or initDevice; generateKeyPair, signData and priKeyDecryption refuse
     * to run while it is null.
     */
    private String pin=null;
    /**
     * Cached copy of the LOGINKEY entry, so checkPin does not read it on every attempt.
     */
    private byte[] loginPin = null;
    private String lock =null;
    /**
     * Fixed plaintext for the login verifier; initDevice and modifyUserPin re-encrypt it whenever
     * the PIN changes.
     */
    private static final String INITDATA = "BJCA-HXW";
    private static final String ALIAS = "ALIAS";
    /**
     * Copied into deviceID, so it salts both getDeviceID and getEncodePin.
     */
    private static final String PIDVID = "6588_1512";
    /**
     * Backup names hold a generated pair that has no certificate yet; the names without that
     * prefix hold the active pair.
     */
    private static final String BACKUP_PRIKEY = "BACKUP_PRIKEY";
    private static final String BACKUP_ALIAS = "BACKUP_ALIAS";
    private static final String PRIKEY = "PRIKEY";
    /**
     * login parses this as 9 allowed failures and 0 failures so far.
     */
    private static final String INITLOCK = "9#0";
    private String deviceID;
    private SecurityNative sec = null;


    public JNIZFBJCAWirelessImpl() {
        sec = SecurityNative.getInstance();
        zf=new ZfWirelessImpl();
    }

	@Override
	@SuppressLint("NewApi")
	public int setEnv(Context context) throws WSecurityEngineException {
		this.context= context;
		deviceID =PIDVID;
  		zf.setEnv(context);
  		algBuild = new WSexAlgBuilder();
  		signBuild = new WSexSignBuilder();
        // A missing counter leaves lock null; login reads it again and returns 1008 if it is still
        // absent.
        byte[] lockbyte = zf.readFile(LOCKKEY);
        if (lockbyte != null) {
			lock =new String(lockbyte);
		}
        loginPin = zf.readFile(LOGINKEY);
		
		return 1;
	}

	
	@Override
	public boolean finalizeEnv() {
		isLogin = false;
		context = null;
		pin = null;
		lock = null;
		zf.finalizeEnv();
		return true;
	}
	
	@Override
	public int generateKeyPair(String alias,int keyType) throws WSecurityEngineException {
		// Needs a prior successful login, because the PIN is used to encrypt the new private key.
		if(!isLogin || pin==null) {
			return 1001;
		}
		try {
			IWSexAsymmAlg alg = algBuild.buildAsymm(keyType);
			Hashtable<String, byte[]> outKeyPair = alg.generateKeyPairJNI();
			CertKey cert = new CertKey();
			cert.setCertType(keyType);
			cert.setKeyUse(2);
			byte[] pubKey = outKeyPair.get("PUBLICKEY");
			byte[] priKey = outKeyPair.get("PRIVATEKEY");
			// The private key is stored only in encrypted form, made by sec.priEncrypt from the
			// device digest and the PIN digest.
			cert.setPriKey(priEncrypt(pin, priKey));
			cert.setPubKey(pubKey);
			// Written under backup names, not PRIKEY/ALIAS: the pair becomes active only when
			// importCertificate attaches a certificate. A second call overwrites the earlier
			// backup.
			zf.writeFile(BACKUP_PRIKEY, CertKeyBuild.getByteCert(cert));
      		zf.writeFile(BACKUP_ALIAS,alias.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
  		return 1;
	}

	@Override
	public Vector<String> getContainerList(){
		if(context==null){
			return new Vector<String>();
		}
		Vector<String> v=new Vector<String>();
		String containerName = null;
		// Prefers the active alias and falls back to the backup alias, so a generated key that has
		// no certificate yet is still listed. The result holds at most one name.
		byte[]alias = zf.readFile(ALIAS);
		if(alias!=null){
			containerName = new String(alias);
		}else{
			alias = zf.readFile(BACKUP_ALIAS);
			if(alias!=null){
				containerName = new String(alias);
			}
		}
		if(containerName!=null){
      		v.add(containerName);
  			return v;
		}
		return new Vector<String>();
	}

	@SuppressLint("NewApi")
	@Override
	public String getDeviceInfo(int infotype) {
		if(context==null){
			return "系统未初始化 ";
		}else{
			String tempInfo="no match";
			// Any infotype outside 1–6 gives "no match"; case 3 returns the platform's
			// Build.SERIAL.
			switch (infotype) {
			case 1:
				tempInfo="SD";
				break;
			case 2:
				tempInfo="BJCAZFSD_MATCH";
				break;
			case 3://设备唯一标识
				tempInfo=Build.SERIAL;
				break;
			case 4:
				tempInfo="10";
				break;
			case 5:
				tempInfo="9";
				break;
			case 6://获取pidvid
				tempInfo=PIDVID;
				break;
			}
			return tempInfo;
		}
	}

	@Override
	public boolean logout() {
		isLogin =false;
		pin =null;
		lock = null;
		zf.logout();
		return true;
	}

	@Override
	public byte[] symEncrypt(byte[] keyId,byte[] sourceData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException {
		if(context==null){
			throw new WSecurityEngineException(1010, "symEncrypt error");
		}
        if (keyId == null || sourceData == null) {
            throw new WSecurityEngineException(1020, "input param is null" + keyId);
        }
  		// keyId goes straight to the algorithm built for algType; no stored key is read for it.
  		return algBuild.buildSymm(algType).encrypt(sourceData, keyId, algType, paddingAlg, iv);
	}

	@Override
	public byte[] symDecrypt(byte[] keyId,byte[] encryptedData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException {
		if(context==null){
			throw new WSecurityEngineException(1008, "symDecrypt error");
		}
        if (keyId == null || encryptedData == null) {
            throw new WSecurityEngineException(1020, "input param is null" + keyId);
        }
  		return 	algBuild.buildSymm(algType).decrypt(encryptedData, keyId, algType,paddingAlg,iv);
	}

	@Override
	public byte[] genRandom(int length) throws WSecurityEngineException {
  		return algBuild.genRandomNum(length);
	}

	@Override
	public byte[] exportCertificate(String alias, int keyType) throws WSecurityEngineException {
		if(context==null){
			throw new WSecurityEngineException(1008, "exportCertificate error");
		}
		// keyType 1 is accepted but yields null; only 2 reads stored data.
		if(keyType!=2&&keyType!=1){
			throw new WSecurityEngineException(1003, "no keyuse match type");
		}
		if(keyType==1){
			return null;
		}
		byte[] aliasN = zf.readFile(ALIAS);
		String fileName = null;
		if(aliasN != null) {
			fileName = new String(aliasN);
		}
		try {
			// Only the active alias matches; a key still in the backup slot has no certificate, so
			// the result is null.
			if(alias!=null&&fileName!=null&&alias.equals(fileName)){
				byte[] ret = zf.readFile(PRIKEY);
				if (ret == null) {
					return null;
				}
				CertKey cert = CertKeyBuild.getCert(ret);
				return cert.getCert();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
		return null;
	}

	@Override
	public byte[] exportPubKey(String alias, int keyType) throws WSecurityEngineException {
		if(context==null){
			throw new WSecurityEngineException(1008, "exportPubKey context error");
		}
		if(keyType!=2&&keyType!=1){
			throw new WSecurityEngineException(1003, "exportPubKey keyType error");
		}
		if(keyType==1){
			return null;
		}
		try {
			String fileName1 = null;
			String fileName = null;
			byte[] ret = null;
			byte[] alias1 = zf.readFile(BACKUP_ALIAS);
			if(alias1 != null) {
				fileName1 = new String(alias1);
			}
			byte[] alias2 = zf.readFile(ALIAS);
			if(alias2 != null) {
				fileName = new String(alias2);
			}
			// The backup match is tried first and an active match then overrides it, so when both
			// aliases are equal the active key is used. fileName1 also serves as the "found"
			// marker checked below.
			if(alias != null &&fileName1 != null && alias.equals(fileName1)) {
				ret = zf.readFile(BACKUP_PRIKEY);
			} else {
				fileName1 = null;
			}
			if (alias != null &&fileName != null && alias.equals(fileName)) {
				ret = zf.readFile(PRIKEY);
				fileName1 = fileName;
			}
			if(fileName1 == null || ret == null) {
				throw new WSecurityEngineException(1017,"exportPubKey is null");
			}
			CertKey cert = CertKeyBuild.getCert(ret);
			int type = cert.getCertType();
			byte[] pubKey=cert.getPubKey();
			// SM2 keys are stored as 64 raw bytes, X then Y with 32 each, and returned as the
			// 65-byte uncompressed point 0x04 || X || Y.
			if(type==IWSexAlgBuilder.ASYMM_SM2){	
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				System.arraycopy(pubKey, 0,x , 0, 32);
				System.arraycopy(pubKey, 32, y, 0, 32);
				final byte DER_TAG_UNCOMPRESSED_ECC_PONIT = 0x04;
				return 	Arrays.byteArrayConcat(new byte[] { DER_TAG_UNCOMPRESSED_ECC_PONIT }, x, y);
			}else if(type==IWSexAlgBuilder.ASYMM_RSA1024||type==IWSexAlgBuilder.ASYMM_RSA2048) {
				// RSA keys are parsed into modulus and exponent and re-encoded as a DER
				// RSAPublicKey structure.
				RSAKeyParameters rsaParams = KeyParamConvert.getRSAKeyParameters(new ByteArrayInputStream(pubKey));
				RSAPublicKeyStructure rsaStruct = new RSAPublicKeyStructure(rsaParams.getModulus(), rsaParams.getExponent());
				return rsaStruct.getEncoded();
			}else {
				throw new WSecurityEngineException(1002, "没有匹配的非对称算法=="+type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1017, e);
		}
	}

	@Override
	public int importCertificate(String alias, int keyuse, byte[] cert) {
		if(!isLogin){
			return 1001;
		}
		// keyuse 1 returns success without storing anything; any value other than 1 or 2 gives
		// 1003.
		if(keyuse==1){
			return 1;
		}else if(keyuse!=2){
			return 1003;
		}else{//签名类型
			if(algBuild.isCertSupported(cert)){
		        try {
					byte[] pri = zf.readFile(BACKUP_PRIKEY);
					byte[] backupAlias = zf.readFile(BACKUP_ALIAS);
					String backupAliasName = null;
					if(backupAlias != null) {
						backupAliasName = new String(backupAlias);
					}
				    // The alias must equal the one saved by generateKeyPair. The backup entry gets
				    // the certificate and is written to PRIKEY and ALIAS, and the backup entries
				    // are left in place.
				    if(alias!=null&&backupAliasName!=null&&alias.equals(backupAliasName)){
				        CertKey c = CertKeyBuild.getCert(pri);
						c.setCert(cert);
						byte[] wholeCert = CertKeyBuild.getByteCert(c);
				        zf.writeFile(PRIKEY, wholeCert);
				        zf.writeFile(ALIAS, backupAliasName.getBytes());
					}else {
						return 1005;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return 1005;
				}
			}else{
				return 1004;
			}
		}
		return 1;
	}

	@Override
	public byte[] pubKeyEncryption(byte[] cert, byte[] sourceData) throws WSecurityEngineException {
        // Works from the certificate alone, with no login or context check.
        IWSexAsymmAlg alg = algBuild.buildAsymm(cert);
  		return alg.encrypt(sourceData, cert);
	}

	@Override
	public byte[] priKeyDecryption(final String alias, int keyUse, byte[] encryptedData) throws WSecurityEngineException {
		if(!isLogin || pin == null) {
			throw  new WSecurityEngineException(1001, "priKeyDecryption login error");
		}
		if(keyUse!=2&&keyUse!=1){
			throw new WSecurityEngineException(1003, "no keyuse match type");
		}
		try {
			// Always reads the active key; alias is not compared, and keyUse only decides whether
			// the call goes ahead.
			CertKey cert = CertKeyBuild.getCert(zf.readFile(PRIKEY));
			int type = cert.getCertType();
			byte[] prikey = cert.getPriKey();
			byte[] pubkey = cert.getPubKey();
			// The stored key type is passed in both type positions of the native call.
			return sec.priKeyDecryption(prikey, prikey.length, pubkey, pubkey.length, encryptedData, encryptedData.length, getDeviceID(), getEncodePin(pin), type, type);
		} catch (IOException e) {
			throw new WSecurityEngineException(1017,e);
		}

	}

	@Override
	public byte[] signData(String alias, int keyUse,int algName, byte[] sourceData, boolean flag) throws WSecurityEngineException {

		if(!isLogin || pin == null) {
			throw  new WSecurityEngineException(1001, "signData login error");
		}
		try {
			CertKey cert = CertKeyBuild.getCert(zf.readFile(PRIKEY));
			int type = cert.getCertType();
			byte[] prikey = cert.getPriKey();
			byte[] pubkey = cert.getPubKey();
			// sec receives the encrypted private key plus the device and PIN digests, so the PIN
			// cached by login must be the one that encrypted the key. flag becomes 1 or 0.
			return sec.signData(prikey, prikey.length, pubkey, pubkey.length, sourceData, sourceData.length, getDeviceID(), getEncodePin(pin), type, algName, flag?1:0);
		} catch (IOException e) {
			throw new WSecurityEngineException(1027, e);
		} catch (WSecurityEngineException e) {
			throw e;
		}
	}


	@Override
	public boolean verifySignedData(byte[] cert, byte[] sourceData, byte[] signValue, int algName, boolean flag) {
		try {
			// Any engine exception, such as one for an unsupported certificate, becomes false and
			// is not propagated.
			IWSexAsymmAlg alg = algBuild.buildAsymm(cert);
			byte[] pubKeyByCert = alg.getPubKeyByCert(cert);
			if (pubKeyByCert == null) {
				return false;
			}
			String keyType = alg.getKeyAlg(cert);
			return signBuild.buildSign(keyType, algName).verify(sourceData, signValue, pubKeyByCert, flag);
		} catch (WSecurityEngineException e) {
			return false;
		}
	}

	@Override
	public int importP12(String alias, int keyUse, byte[] p12, byte[] p12pwd) throws WSecurityEngineException {
		throw new WSecurityEngineException(1999, "importP12 no impl");
	}

	@Override
	public byte[] pubKeyEncryption(String alias, int keyUse, byte[] sourceData) throws WSecurityEngineException {
		throw new WSecurityEngineException(1999, "pubKeyEncryption no impl");

	}
	
	@Override
	public int initDevice(String vendor, String vendPwd, String devicePwd, int certNum) {
		if(context == null) {
			return 1010;
		}
		if(devicePwd==null){
			return 1006;
		}
		// Length must be 4 to 16 characters inclusive; "123" gives 1006.
		if(devicePwd.length()<4||devicePwd.length()>16){
			return  1006;
		}
		zf.initDevice("BJCA580456005678","eEVUTXhFVE0=",devicePwd, 9);
		// Resets the counter to zero failures and builds the new verifier by encrypting INITDATA
		// with devicePwd.
		zf.writeFile(LOCKKEY, INITLOCK.getBytes());
		lock = INITLOCK;
		byte[] initLoginPin = priEncrypt(devicePwd, INITDATA.getBytes());
		zf.writeFile(LOGINKEY, initLoginPin);
		loginPin = initLoginPin;
		// The device stays logged out although pin is cached; login must still be called before
		// key operations.
		isLogin = false;
		pin = devicePwd;
		return 1;
			
	}

	@Override
	public int modifyUserPin(String oldDevicePwd, String newDevicePwd) throws WSecurityEngineException {
		if(context==null){
			return 1010;
		}
		if(newDevicePwd==null||oldDevicePwd==null){
			return 1006;
		}
		if(newDevicePwd.length()<4||newDevicePwd.length()>16){
			return 1006;
		}
		// Checking the old PIN through login also updates the retry counter. login returns 0 only
		// on success, and any other value (tries left, 1009 or 1010) is passed back unchanged.
		int ret = login(oldDevicePwd);
		if(ret!=0){
			return ret;
		}
		byte[] pri = zf.readFile(PRIKEY);
		byte[] alias = zf.readFile(ALIAS);
		String aliasStr = null;
		if(alias != null) {
			aliasStr = new String(alias);
		}
		// Returns -1 when no active alias exists, so the PIN cannot change before a certificate is
		// imported.
		if(aliasStr==null){
			return -1;
		}
		try {
			CertKey c = CertKeyBuild.getCert(pri);
			byte[] priKey = c.getPriKey();
			// sec receives both PIN digests and returns the key re-encrypted for the new PIN.
			byte[] modifiedKey = sec.modifyPriEncrypt(getDeviceID(), getEncodePin(oldDevicePwd), getEncodePin(newDevicePwd), priKey, priKey.length);
			c.setPriKey(modifiedKey);
			byte[] wholeCert = CertKeyBuild.getByteCert(c);
			zf.writeFile(PRIKEY, wholeCert);
		}catch (IOException e) {
			throw new WSecurityEngineException(1005, e.getMessage());
		}
		// The verifier is rebuilt only after the key is written, so when an IOException is thrown
		// above, LOGINKEY still holds the old verifier.
		byte[] loginPin = priEncrypt(newDevicePwd, INITDATA.getBytes());
		zf.writeFile(LOGINKEY, loginPin);
		pin = newDevicePwd;
		this.loginPin = loginPin;
		return 0;
	}
	
	@Override
	public int deleteContainer(String alias) {
		if(context==null){
			return 1010;
		}

		return 1;
	}
	
	@Override
	public int login(String devicepin) {
		if(context==null){
			return 1010;
		}
		// Reloads the counter if it is not cached; 1008 means it was never written, for example
		// before initDevice.
		if (lock == null) {
			byte[] lockbyte = zf.readFile(LOCKKEY);
			if (lockbyte != null) {
				lock = new String(lockbyte);
			}
		}
		if (lock == null) {
			return 1008;
		}else{
			// lock is stored as "maxTries#failedTries"
			String[] lockParts=lock.split("#");
			int failNum=Integer.parseInt(lockParts[1]);
			int maxtry=Integer.parseInt(lockParts[0]);
			// Once failures reach the maximum, the PIN is not checked at all and 1009 is returned.
			if(failNum>=maxtry){
				return 1009;
			}else{
				int result=0;
				// Returns 0 on success, otherwise the tries left. With "9#7", a wrong PIN stores
				// "9#8" and returns 1; the next wrong PIN stores "9#9" and returns 1009.
				if(checkPin(devicepin)){
					isLogin =true;
					pin=devicepin;
					failNum=0;
				}else{
					isLogin =false;
					failNum++;
					result=maxtry-failNum;
					if(result==0){
						// no tries left: report locked instead of 0, which means success
						result=1009;
					}
				}
				// Written back after every checked attempt; a success resets the failures to 0.
				lock =maxtry+"#"+failNum;
				zf.writeFile(LOCKKEY, lock.getBytes());
				return result;
			}
		}
	}

	@Override
	public int unLockDevice(String adminPin, String newuserPin) {
        throw new WSecurityEngineException(1999, "modifyAdminPin no impl");
	}

	@Override
	public int modifyAdminPin(String oldAdminPin, String newAdminPin) {
		return 0;
	}
	
	@Override
	public byte[] readFile(String filename) {
        return zf.readFile(filename);
	}
	
	@Override
	public int writeFile(String filename, byte[] data) {
		// The internal entry names are refused with -1, so callers cannot overwrite the counter,
		// verifier, keys or aliases through this method.
		if (isReservedFile(filename)) {
			return -1;
		}
		return zf.writeFile(filename, data);
	}

	/**
	 * Exact, case-sensitive match against the six internal entry names.
	 */
	private static boolean isReservedFile(String filename) {
		return LOCKKEY.equals(filename) || LOGINKEY.equals(filename) || PRIKEY.equals(filename)
				|| ALIAS.equals(filename) || BACKUP_PRIKEY.equals(filename) || BACKUP_ALIAS.equals(filename);
	}
	
	@Override
	public int deleteFile(String filename) {
		if(!isLogin) {
			return -1;
		}
		return 1;
	}
	
	@Override
	public Vector<String> getFileList() {
		return zf.getFileList();
	}

	/**
	 * Encrypts data with the device digest and the digest of the given PIN; used both for the
	 * login verifier and for private keys.
	 */
	private byte[] priEncrypt(String pin,byte[] data) {
		return sec.priEncrypt(getDeviceID(), getEncodePin(pin), data, data.length);
	}

	/**
	 * SM3 digest of a fixed string built around deviceID, Base64-encoded; it stays the same for as
	 * long as deviceID does.
	 */
	private String getDeviceID() {
		return Base64.encode(CryptoUtil.generateSM3Key(("BJCA" + deviceID + "LYDHXW").toCharArray()));
	}
	
	/**
	 * Salts the PIN with deviceID before hashing, so sec receives only this Base64 digest and
	 * never the PIN itself.
	 */
	private String getEncodePin(String pin) {
		return Base64.encode(CryptoUtil.generateSM3Key((pin + deviceID).toCharArray()));
	}

	private boolean checkPin(String pin) {
		try {
			byte[] initLoginPin = this.loginPin;
			if(initLoginPin != null) {
				// A positive result from sec.login counts as a match. Zero or a negative result, a
				// missing verifier or any exception counts as a wrong PIN, which login then
				// records as a failed try.
				int res = sec.login(getDeviceID(), getEncodePin(pin), initLoginPin, initLoginPin.length);
				if(res>0) {
					return true;
				}
				return false;
			}
		}catch (Exception e) {
			return false;
		}
		return false;
	}

    @Override
    public int importEncryptionKeyPair(String alias, byte[] encryptedSymKey, byte[] encryptedPriKey, byte[] pubKey, int keyType) {
        return 1;
    }
}
