/*
 * Declares the per-device operations that the engine and its adapters call, each addressed by a
 * container alias and a key use or key type. Sessions are explicit: login keeps the PIN for later
 * key operations and logout or finalizeEnv ends them. Results mix int status codes, null returns
 * and WSecurityEngineException, and each implementation chooses between them.
 */
package cn.org.bjca.wsecx.interfaces;

import android.content.Context;

import java.util.Vector;

/**
 * 底层设备调用接口（TF 卡等介质的实现见 {@link cn.org.bjca.wsecx.core.tf.JNIZFBJCAWirelessImpl}）
 *
 * keyUse / keyType：1 加密，2 签名；算法类型：1 RSA，2 SM2；
 * 摘要算法：1 SHA1，2 SHA256，3 SM3；对称算法：1 3DES，2 SM4，模式 0 ECB，1 CBC。
 */
public interface BJCAWirelessInterface {

	int setEnv(Context context) throws WSecurityEngineException;

	boolean finalizeEnv();

	/**
	 * In the soft device this needs a logged-in session and returns 1 on success or 1001 without a
	 * session.
	 */
	int generateKeyPair(String alias, int keyType) throws WSecurityEngineException;

	Vector<String> getContainerList();

	String getDeviceInfo(int infoType);

	boolean logout();

	byte[] symEncrypt(byte[] key, byte[] sourceData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException;

	byte[] symDecrypt(byte[] key, byte[] encryptedData, int algType, int paddingAlg, byte[] iv) throws WSecurityEngineException;

	byte[] genRandom(int length) throws WSecurityEngineException;

	byte[] exportCertificate(String alias, int keyType) throws WSecurityEngineException;

	byte[] exportPubKey(String alias, int keyType) throws WSecurityEngineException;

	int importCertificate(String alias, int keyUse, byte[] cert);

	byte[] pubKeyEncryption(byte[] cert, byte[] sourceData) throws WSecurityEngineException;

	byte[] pubKeyEncryption(String alias, int keyUse, byte[] sourceData) throws WSecurityEngineException;

	byte[] priKeyDecryption(String alias, int keyUse, byte[] encryptedData) throws WSecurityEngineException;

	byte[] signData(String alias, int keyUse, int algName, byte[] sourceData, boolean flag) throws WSecurityEngineException;

	boolean verifySignedData(byte[] cert, byte[] sourceData, byte[] signValue, int algName, boolean flag);

	/**
	 * In the soft device this returns 1 on success and 1001, 1002, 1003 or 1005 as codes, and
	 * throws 1020 for null input.
	 */
	int importP12(String alias, int keyUse, byte[] p12, byte[] p12pwd) throws WSecurityEngineException;

	int initDevice(String vendor, String vendPwd, String devicePwd, int certNum);

	/**
	 * In the soft device, success is 0, and a wrong old PIN returns the login result.
	 */
	int modifyUserPin(String oldPin, String newPin) throws WSecurityEngineException;

	int modifyAdminPin(String oldAdminPin, String newAdminPin);

	int unLockDevice(String adminPin, String newUserPin);

	int deleteContainer(String alias);

	/**
	 * In the soft device, 0 means success, a small positive number is the tries left, and 1008,
	 * 1009 and 1010 report device state.
	 */
	int login(String pin);

	byte[] readFile(String fileName);

	int writeFile(String fileName, byte[] data);

	int deleteFile(String fileName);

	Vector<String> getFileList();

	int importEncryptionKeyPair(String alias, byte[] encryptedSymKey, byte[] encryptedPriKey, byte[] pubKey, int keyType);
}
