// Stand-in for cn.org.bjca.wsecx.core.jni.SecurityNative, the BJCA native library (JNI) that protects the
// software private key kept on the TF card under the PIN, checks the PIN and signs/decrypts with that key.
// The class and its .so are not in the tree and no registry serves them; the key protection is vendor native
// code. This plain stand-in has no key handling: every operation fails with error 1999 ("no native support"),
// so a login through it never succeeds and nothing is signed or decrypted.
package cn.org.bjca.wsecx.core.jni;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

public class SecurityNative {

	private static final int NO_NATIVE = 1999;

	private static SecurityNative instance;

	private SecurityNative() {
	}

	public static synchronized SecurityNative getInstance() {
		if (instance == null) {
			instance = new SecurityNative();
		}
		return instance;
	}

	public byte[] priEncrypt(String deviceId, String pinHash, byte[] data, int dataLen) {
		throw unavailable("priEncrypt");
	}

	public int login(String deviceId, String pinHash, byte[] loginData, int loginDataLen) {
		throw unavailable("login");
	}

	public byte[] signData(byte[] priKey, int priKeyLen, byte[] pubKey, int pubKeyLen, byte[] src, int srcLen,
			String deviceId, String pinHash, int keyType, int algName, int flag) {
		throw unavailable("signData");
	}

	public byte[] priKeyDecryption(byte[] priKey, int priKeyLen, byte[] pubKey, int pubKeyLen, byte[] data, int dataLen,
			String deviceId, String pinHash, int keyType, int algType) {
		throw unavailable("priKeyDecryption");
	}

	public byte[] modifyPriEncrypt(String deviceId, String oldPinHash, String newPinHash, byte[] priKey, int priKeyLen) {
		throw unavailable("modifyPriEncrypt");
	}

	private static WSecurityEngineException unavailable(String op) {
		return new WSecurityEngineException(NO_NATIVE, "SecurityNative." + op + ": no native support");
	}
}
