/*
 * Implements the device interface on local storage instead of hardware. setEnv builds the
 * algorithm builders and the storage managers from a Context, and methods that check the context
 * report the device as uninitialized until then. login verifies the PIN by letting SecurityNative
 * open the saved login data, then keeps the PIN in memory. Key operations pass the PIN's
 * SM3-derived form to the native layer, which unwraps the stored private key. Private keys are
 * stored only after priEncrypt under the current PIN, and modifyUserPin rewraps every stored one
 * when the PIN changes. Certificate export, public-key encryption and verification use the Java
 * builders and need no login.
 */
package cn.org.bjca.wsecx.core.soft;

import android.content.Context;

import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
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
import cn.org.bjca.wsecx.soft.cert.CertContainerManager;
import cn.org.bjca.wsecx.soft.cert.ICertContainer;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.user.DataManager;
import cn.org.bjca.wsecx.soft.user.IDataManager;
import cn.org.bjca.wsecx.soft.user.IKeyPinManager;
import cn.org.bjca.wsecx.soft.user.IUserManager;
import cn.org.bjca.wsecx.soft.user.KeyPinManager;
import cn.org.bjca.wsecx.soft.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 软设备：证书与受口令保护的私钥保存在本地库（{@link CertContainerManager}，容器名即别名，按密钥用途存放），
 * 口令错误次数由 {@link KeyPinManager} 记录（满 9 次锁定），用口令保护的登录数据由 {@link UserManager} 保存，
 * 数据文件由 {@link DataManager} 保存。私钥保护、签名与解密与 TF 卡实现一样交给 {@link SecurityNative}。
 */
public class SoftBJCAWirelessImpl implements BJCAWirelessInterface {

	/**
	 * Reported as info type 6 and mixed into both the device ID and each PIN digest, so changing
	 * it makes every stored key and the login data unreadable.
	 */
	private static final String DEVICE_ID = "BJCA_SOFT";

	/**
	 * Slot under which UserManager keeps the login data; initDevice and modifyUserPin write it,
	 * and login reads it.
	 */
	private static final int USER_PIN = 1;

	/** 登录数据：用口令保护后保存，能用口令打开即口令正确 */
	private static final String INITDATA = "BJCA-SOFT";

	/**
	 * Returned as info type 5 and used by login to turn the failure count into the remaining
	 * number of tries.
	 */
	private static final int MAX_TRY = 9;

	private Context context;
	/**
	 * Session state. login sets both fields, and logout, finalizeEnv, initDevice and a failed
	 * login clear them; key operations require both.
	 */
	private boolean isLogin = false;
	private String pin = null;
	private IWSexAlgBuilder algBuild = null;
	private IWSexSignBuilder signBuild = null;
	private ICertContainer certContainer = null;
	private IKeyPinManager keyPinManager = null;
	private IUserManager userManager = null;
	private IDataManager dataManager = null;
	private SecurityNative sec = SecurityNative.getInstance();

	@Override
	public int setEnv(Context context) throws WSecurityEngineException {
		this.context = context;
		algBuild = new WSexAlgBuilder();
		signBuild = new WSexSignBuilder();
		certContainer = new CertContainerManager(context);
		keyPinManager = new KeyPinManager(context);
		userManager = new UserManager(context);
		dataManager = new DataManager(context);
		return 1;
	}

	@Override
	public boolean finalizeEnv() {
		// The managers are kept, but with context null, login, initDevice and readCertKey report
		// the device as uninitialized until setEnv runs again.
		isLogin = false;
		pin = null;
		context = null;
		return true;
	}

	@Override
	public int generateKeyPair(String alias, int keyType) throws WSecurityEngineException {
		// Needs a session because the new private key is wrapped under the session PIN; 1001 is
		// returned, not thrown. The record is always stored with key use 2 and no certificate, and
		// importCertificate can attach one later because it only accepts an alias whose record
		// already exists.
		if (!isLogin || pin == null) {
			return 1001;
		}
		IWSexAsymmAlg alg = algBuild.buildAsymm(keyType);
		Hashtable<String, byte[]> outKeyPair = alg.generateKeyPairJNI();
		CertKey cert = new CertKey();
		cert.setCertType(keyType);
		cert.setKeyUse(2);
		cert.setPubKey(outKeyPair.get(IWSexAsymmAlg.PUBLICKEY));
		cert.setPriKey(priEncrypt(pin, outKeyPair.get(IWSexAsymmAlg.PRIVATEKEY)));
		try {
			certContainer.saveP12(alias, cert);
		} catch (IOException e) {
			throw new WSecurityEngineException(1017, e);
		}
		return 1;
	}

	@Override
	public Vector<String> getContainerList() {
		if (context == null) {
			return new Vector<String>();
		}
		// Container names are the keys of the stored key list, so an alias appears once even when
		// it holds both a signing and an encryption record.
		return new Vector<String>(certContainer.getKeyList().keySet());
	}

	@Override
	public String getDeviceInfo(int infotype) {
		if (context == null) {
			return "系统未初始化 ";
		}
		switch (infotype) {
		case 1:
			return "SOFT";
		case 5:
			return String.valueOf(MAX_TRY);
		case 6:
			return DEVICE_ID;
		default:
			return "no match";
		}
	}

	@Override
	public boolean logout() {
		isLogin = false;
		pin = null;
		return true;
	}

	@Override
	public byte[] symEncrypt(byte[] keyId, byte[] sourceData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException {
		if (keyId == null || sourceData == null) {
			throw new WSecurityEngineException(1020, "input param is null");
		}
		return algBuild.buildSymm(algType).encrypt(sourceData, keyId, algType, paddingAlg, iv);
	}

	@Override
	public byte[] symDecrypt(byte[] keyId, byte[] encryptedData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException {
		if (keyId == null || encryptedData == null) {
			throw new WSecurityEngineException(1020, "input param is null");
		}
		return algBuild.buildSymm(algType).decrypt(encryptedData, keyId, algType, paddingAlg, iv);
	}

	@Override
	public byte[] genRandom(int length) throws WSecurityEngineException {
		return algBuild.genRandomNum(length);
	}

	@Override
	public byte[] exportCertificate(String alias, int keyType) throws WSecurityEngineException {
		CertKey cert = readCertKey(alias, keyType);
		return cert == null ? null : cert.getCert();
	}

	@Override
	public byte[] exportPubKey(String alias, int keyType) throws WSecurityEngineException {
		CertKey cert = readCertKey(alias, keyType);
		// Unlike exportCertificate, a missing record is an error here rather than null.
		if (cert == null) {
			throw new WSecurityEngineException(1017, "exportPubKey is null");
		}
		byte[] pubKey = cert.getPubKey();
		try {
			// For SM2 the stored 64-byte X||Y gets the 0x04 uncompressed-point prefix, giving 65
			// bytes. For RSA the stored key is parsed and re-encoded as a DER RSAPublicKey
			// SEQUENCE of modulus and exponent. Any other type falls through to the 1002
			// exception.
			if (cert.getCertType() == IWSexAlgBuilder.ASYMM_SM2) {
				return Arrays.byteArrayConcat(new byte[] { 0x04 }, pubKey);
			} else if (cert.getCertType() == IWSexAlgBuilder.ASYMM_RSA1024 || cert.getCertType() == IWSexAlgBuilder.ASYMM_RSA2048) {
				RSAKeyParameters rsaParams = KeyParamConvert.getRSAKeyParameters(new ByteArrayInputStream(pubKey));
				return new RSAPublicKeyStructure(rsaParams.getModulus(), rsaParams.getExponent()).getEncoded();
			}
		} catch (IOException e) {
			throw new WSecurityEngineException(1017, e);
		}
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + cert.getCertType());
	}

	@Override
	public int importCertificate(String alias, int keyuse, byte[] cert) {
		if (!isLogin) {
			return 1001;
		}
		// Codes are returned, not thrown. A certificate is only attached to an existing record, so
		// a missing record and any exception, including an invalid key use from readCertKey, both
		// give 1005.
		if (!algBuild.isCertSupported(cert)) {
			return 1004;
		}
		try {
			if (readCertKey(alias, keyuse) == null) {
				return 1005;
			}
			certContainer.saveCertificate(alias, keyuse, cert);
		} catch (Exception e) {
			return 1005;
		}
		return 1;
	}

	@Override
	public byte[] pubKeyEncryption(byte[] cert, byte[] sourceData) throws WSecurityEngineException {
		return algBuild.buildAsymm(cert).encrypt(sourceData, cert);
	}

	@Override
	public byte[] pubKeyEncryption(String alias, int keyUse, byte[] sourceData) throws WSecurityEngineException {
		byte[] cert = exportCertificate(alias, keyUse);
		if (cert == null) {
			throw new WSecurityEngineException(1017, "no certificate in " + alias);
		}
		return pubKeyEncryption(cert, sourceData);
	}

	@Override
	public byte[] priKeyDecryption(String alias, int keyUse, byte[] encryptedData) throws WSecurityEngineException {
		if (!isLogin || pin == null) {
			throw new WSecurityEngineException(1001, "priKeyDecryption login error");
		}
		CertKey cert = requireCertKey(alias, keyUse);
		byte[] prikey = cert.getPriKey();
		byte[] pubkey = cert.getPubKey();
		// The certificate type fills both type arguments of the native call; the wrapped private
		// key, the public key, the device ID and the PIN digest let the native side unwrap and use
		// the key.
		return sec.priKeyDecryption(prikey, prikey.length, pubkey, pubkey.length, encryptedData, encryptedData.length,
				getDeviceID(), getEncodePin(pin), cert.getCertType(), cert.getCertType());
	}

	@Override
	public byte[] signData(String alias, int keyUse, int algName, byte[] sourceData, boolean flag) throws WSecurityEngineException {
		if (!isLogin || pin == null) {
			throw new WSecurityEngineException(1001, "signData login error");
		}
		CertKey cert = requireCertKey(alias, keyUse);
		byte[] prikey = cert.getPriKey();
		byte[] pubkey = cert.getPubKey();
		// The boolean flag crosses into the native layer as 1 or 0, and algName selects the digest
		// (1 SHA1, 2 SHA256, 3 SM3).
		return sec.signData(prikey, prikey.length, pubkey, pubkey.length, sourceData, sourceData.length,
				getDeviceID(), getEncodePin(pin), cert.getCertType(), algName, flag ? 1 : 0);
	}

	@Override
	public boolean verifySignedData(byte[] cert, byte[] sourceData, byte[] signValue, int algName, boolean flag) {
		try {
			// Uses only the certificate, so no login is needed. Builder errors and a certificate
			// without a readable public key give false, while other runtime exceptions still
			// propagate.
			IWSexAsymmAlg alg = algBuild.buildAsymm(cert);
			byte[] pubKeyByCert = alg.getPubKeyByCert(cert);
			if (pubKeyByCert == null) {
				return false;
			}
			return signBuild.buildSign(alg.getKeyAlg(cert), algName).verify(sourceData, signValue, pubKeyByCert, flag);
		} catch (WSecurityEngineException e) {
			return false;
		}
	}

	/**
	 * 导入 PKCS#12：取其中第一个私钥及其证书，私钥用口令保护后存入容器 alias
	 */
	@Override
	public int importP12(String alias, int keyUse, byte[] p12, byte[] p12pwd) throws WSecurityEngineException {
		if (!isLogin || pin == null) {
			return 1001;
		}
		if (keyUse != 1 && keyUse != 2) {
			return 1003;
		}
		if (p12 == null || p12pwd == null) {
			throw new WSecurityEngineException(1020, "importP12 param is null");
		}
		try {
			// The password bytes become chars through the platform default charset, and the same
			// chars open both the store and the key entry.
			char[] pwd = new String(p12pwd).toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(new ByteArrayInputStream(p12), pwd);
			PrivateKey key = null;
			Certificate certificate = null;
			// The loop stops at the first key entry, so later key entries in the same file are
			// ignored.
			for (Enumeration<String> e = store.aliases(); e.hasMoreElements() && key == null; ) {
				String name = e.nextElement();
				if (store.isKeyEntry(name)) {
					key = (PrivateKey) store.getKey(name, pwd);
					certificate = store.getCertificate(name);
				}
			}
			if (key == null || certificate == null) {
				return 1005;
			}
			CertKey certKey = new CertKey();
			certKey.setKeyUse(keyUse);
			certKey.setCert(certificate.getEncoded());
			byte[] priKey;
			if (key instanceof RSAPrivateCrtKey) {
				RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
				// A 2048-bit modulus gives ASYMM_RSA2048, and any length of 1024 bits or less
				// gives ASYMM_RSA1024.
				certKey.setCertType(rsa.getModulus().bitLength() > 1024 ? IWSexAlgBuilder.ASYMM_RSA2048 : IWSexAlgBuilder.ASYMM_RSA1024);
				certKey.setPubKey(KeyParamConvert.getRSAKeyParameters(
						new RSAKeyParameters(false, rsa.getModulus(), rsa.getPublicExponent())));
				priKey = KeyParamConvert.getRSAPrivateCrtKeyParameters(new RSAPrivateCrtKeyParameters(rsa.getModulus(),
						rsa.getPublicExponent(), rsa.getPrivateExponent(), rsa.getPrimeP(), rsa.getPrimeQ(),
						rsa.getPrimeExponentP(), rsa.getPrimeExponentQ(), rsa.getCrtCoefficient()));
			} else if (key instanceof ECPrivateKey && certificate.getPublicKey() instanceof ECPublicKey) {
				ECPublicKey pub = (ECPublicKey) certificate.getPublicKey();
				certKey.setCertType(IWSexAlgBuilder.ASYMM_SM2);
				// The SM2 public key is stored as X||Y, each padded to 32 bytes (64 bytes in all),
				// which is the layout exportPubKey prefixes with 0x04.
				certKey.setPubKey(Arrays.byteArrayConcat(unsigned32(pub.getW().getAffineX()),
						unsigned32(pub.getW().getAffineY())));
				priKey = unsigned32(((ECPrivateKey) key).getS());
			} else {
				return 1002;
			}
			certKey.setPriKey(priEncrypt(pin, priKey));
			return certContainer.saveP12(alias, certKey) ? 1 : 1005;
		} catch (WSecurityEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new WSecurityEngineException(1005, e);
		}
	}

	@Override
	public int initDevice(String vendor, String vendPwd, String devicePwd, int certNum) {
		if (context == null) {
			return 1010;
		}
		// The new PIN must be 4 to 16 chars. Stored keys and data files are wiped first, so keys
		// wrapped under an old PIN cannot outlive it.
		if (devicePwd == null || devicePwd.length() < 4 || devicePwd.length() > 16) {
			return 1006;
		}
		certContainer.resetCertsRecord();
		dataManager.resetData();
		// The login data is the fixed INITDATA wrapped under the new PIN; login later succeeds
		// only if the native layer can open it with the given PIN.
		userManager.setLoginPin(priEncrypt(devicePwd, INITDATA.getBytes()), USER_PIN);
		keyPinManager.resetLockNo();
		isLogin = false;
		pin = null;
		return 1;
	}

	@Override
	public int modifyUserPin(String oldDevicePwd, String newDevicePwd) throws WSecurityEngineException {
		if (context == null) {
			return 1010;
		}
		if (newDevicePwd == null || oldDevicePwd == null || newDevicePwd.length() < 4 || newDevicePwd.length() > 16) {
			return 1006;
		}
		// login runs first, so a wrong old PIN counts toward the lock and its remaining-tries or
		// 1009 code is returned; on success the old PIN becomes the session PIN.
		int ret = login(oldDevicePwd);
		if (ret != 0) {
			return ret;
		}
		Vector<Object[]> done = new Vector<Object[]>();
		try {
			// Every alias is tried with key uses 1 and 2; records without a private key are
			// skipped.
			for (String alias : certContainer.getKeyList().keySet()) {
				for (int keyUse = 1; keyUse <= 2; keyUse++) {
					CertKey c = readCertKey(alias, keyUse);
					if (c != null && c.getPriKey() != null) {
						byte[] priKey = c.getPriKey();
						certContainer.updatePrivateKey(alias, keyUse, sec.modifyPriEncrypt(getDeviceID(),
								getEncodePin(oldDevicePwd), getEncodePin(newDevicePwd), priKey, priKey.length));
						// The key as it was wrapped under the old PIN is kept so that it can be
						// written back if a later update fails.
						done.add(new Object[] { alias, keyUse, priKey });
					}
				}
			}
		} catch (IOException e) {
			// Only an IOException triggers the rollback. Each already-rewrapped key is restored
			// best-effort, ignoring errors, and the login data is still the old one, so the old
			// PIN stays valid.
			for (Object[] d : done) {
				try {
					certContainer.updatePrivateKey((String) d[0], (Integer) d[1], (byte[]) d[2]);
				} catch (Exception ignored) {
				}
			}
			throw new WSecurityEngineException(1005, e.getMessage());
		}
		// The login data changes only after every key was rewrapped; the session then continues
		// under the new PIN.
		userManager.setLoginPin(priEncrypt(newDevicePwd, INITDATA.getBytes()), USER_PIN);
		pin = newDevicePwd;
		// Success is 0 here, matching login, rather than the 1 used by most other methods.
		return 0;
	}

	@Override
	public int modifyAdminPin(String oldAdminPin, String newAdminPin) {
		throw new WSecurityEngineException(1999, "modifyAdminPin no impl");
	}

	@Override
	public int unLockDevice(String adminPin, String newuserPin) {
		throw new WSecurityEngineException(1999, "unLockDevice no impl");
	}

	@Override
	public int deleteContainer(String alias) {
		if (context == null) {
			return 1010;
		}
		// Removes the records stored under alias.
		certContainer.resetCertsRecord(alias);
		return 1;
	}

	/**
	 * @return 0 成功；口令错误时为剩余次数，无剩余次数时为 1009（锁定）；未初始化为 1008
	 */
	@Override
	public int login(String devicepin) {
		if (context == null) {
			return 1010;
		}
		// The order matters. An uninitialized device gives 1008. A locked device gives 1009 before
		// the PIN is tried, so the failure count does not grow further. A null PIN counts as a
		// failed try.
		byte[] loginInfo = userManager.getLoginInfo(USER_PIN);
		if (loginInfo == null) {
			return 1008;
		}
		if (keyPinManager.isLocked()) {
			return 1009;
		}
		if (devicepin != null && sec.login(getDeviceID(), getEncodePin(devicepin), loginInfo, loginInfo.length) > 0) {
			keyPinManager.resetLockNo();
			isLogin = true;
			pin = devicepin;
			return 0;
		}
		isLogin = false;
		pin = null;
		// For example, if keyNoLogin reports 3 after this failure, 6 is returned; at 9 or more the
		// result is 1009.
		int left = MAX_TRY - keyPinManager.keyNoLogin();
		return left <= 0 ? 1009 : left;
	}

	@Override
	public byte[] readFile(String filename) {
		// Reading and writing need no login; only deletion does.
		return dataManager.readFile(filename);
	}

	@Override
	public int writeFile(String filename, byte[] data) {
		return dataManager.writeFile(filename, data);
	}

	@Override
	public int deleteFile(String filename) {
		if (!isLogin) {
			// Returns -1 rather than 1001 when not logged in.
			return -1;
		}
		return dataManager.deleteFile(filename);
	}

	@Override
	public Vector<String> getFileList() {
		return dataManager.getFileList();
	}

	@Override
	public int importEncryptionKeyPair(String alias, byte[] encryptedSymKey, byte[] encryptedPriKey, byte[] pubKey, int keyType) {
		throw new WSecurityEngineException(1999, "importEncryptionKeyPair no impl");
	}

	private CertKey readCertKey(String alias, int keyUse) throws WSecurityEngineException {
		if (context == null) {
			throw new WSecurityEngineException(1008, "context error");
		}
		// The key use is checked before the alias, so an invalid use throws even for a null alias,
		// while a null alias or a missing record gives null.
		if (keyUse != 2 && keyUse != 1) {
			throw new WSecurityEngineException(1003, "no keyuse match type");
		}
		if (alias == null) {
			return null;
		}
		try {
			DBData data = certContainer.getCert(alias, keyUse);
			return data == null ? null : CertKeyBuild.getCert(data.getData());
		} catch (IOException e) {
			throw new WSecurityEngineException(1017, e);
		}
	}

	private CertKey requireCertKey(String alias, int keyUse) throws WSecurityEngineException {
		CertKey cert = readCertKey(alias, keyUse);
		if (cert == null || cert.getPriKey() == null) {
			throw new WSecurityEngineException(1017, "no key in " + alias);
		}
		return cert;
	}

	/**
	 * toByteArray is big-endian with a possible leading sign byte. A 33-byte array with a leading
	 * 0x00 keeps its last 32 bytes, a 31-byte one is copied to offset 1 after a zero pad, and
	 * wider values keep only their low 32 bytes.
	 */
	private static byte[] unsigned32(BigInteger value) {
		byte[] bytes = value.toByteArray();
		byte[] out = new byte[32];
		int len = Math.min(bytes.length, 32);
		System.arraycopy(bytes, bytes.length - len, out, 32 - len, len);
		return out;
	}

	private byte[] priEncrypt(String pin, byte[] data) {
		// Wraps data under the device ID and the digest of pin; the result is what the native
		// layer expects as a stored private key or as login data.
		return sec.priEncrypt(getDeviceID(), getEncodePin(pin), data, data.length);
	}

	private String getDeviceID() {
		// Depends only on the constant, so it gives the same value on every call.
		return Base64.encode(CryptoUtil.generateSM3Key(("BJCA" + DEVICE_ID).toCharArray()));
	}

	private String getEncodePin(String pin) {
		// The native layer receives the Base64 SM3 digest of pin followed by DEVICE_ID, never the
		// PIN itself; the same PIN always maps to the same digest.
		return Base64.encode(CryptoUtil.generateSM3Key((pin + DEVICE_ID).toCharArray()));
	}
}
