package cn.org.bjca.wsecx.soft.build.sign;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 签名算法构造接口
 */
public interface IWSexSignBuilder {

	/** 摘要算法 SHA1 */
	int HASH_SHA1 = 1;
	/** 摘要算法 SHA256 */
	int HASH_SHA256 = 2;
	/** 摘要算法 SM3 */
	int HASH_SM3 = 3;

	/**
	 * @param keyAlg 公钥算法名 "RSA" 或 "SM2"
	 * @param hashAlg 摘要算法 {@link #HASH_SHA1}、{@link #HASH_SHA256}、{@link #HASH_SM3}
	 */
	IWSexSign buildSign(String keyAlg, int hashAlg) throws WSecurityEngineException;
}
