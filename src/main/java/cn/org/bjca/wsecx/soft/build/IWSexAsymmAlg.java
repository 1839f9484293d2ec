package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.util.Hashtable;

/**
 * 非对称算法
 */
public interface IWSexAsymmAlg {

	/** 公钥键名 */
	String PUBLICKEY = "PUBLICKEY";
	/** 私钥键名 */
	String PRIVATEKEY = "PRIVATEKEY";

	/**
	 * 生成密钥对
	 * @return "PUBLICKEY"、"PRIVATEKEY" 两项：RSA 为 {@link cn.org.bjca.wsecx.soft.core.KeyParamConvert}
	 *         的参数格式，SM2 公钥为 x||y（各 32 字节），私钥为 d（32 字节）
	 */
	Hashtable<String, byte[]> generateKeyPairJNI() throws WSecurityEngineException;

	/**
	 * 用证书公钥加密
	 */
	byte[] encrypt(byte[] data, byte[] cert) throws WSecurityEngineException;

	/**
	 * @return 证书中的公钥（X.509 SubjectPublicKeyInfo 编码）
	 */
	byte[] getPubKeyByCert(byte[] cert) throws WSecurityEngineException;

	/**
	 * @return 证书公钥算法名："RSA" 或 "SM2"
	 */
	String getKeyAlg(byte[] cert) throws WSecurityEngineException;
}
