package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 软算法构造接口
 */
public interface IWSexAlgBuilder {

	/** 算法类型 RSA1024 */
	int ASYMM_RSA1024 = 1;
	/** 算法类型 SM2 */
	int ASYMM_SM2 = 2;
	/** 算法类型 RSA2048 */
	int ASYMM_RSA2048 = 3;

	/** 对称算法 3DES */
	int SYMM_3DES = 1;
	/** 对称算法 SM4 */
	int SYMM_SM4 = 2;

	/** 对称模式 ECB */
	int MODE_ECB = 0;
	/** 对称模式 CBC */
	int MODE_CBC = 1;

	/**
	 * 按算法类型构造非对称算法
	 * @param keyType {@link #ASYMM_RSA1024}、{@link #ASYMM_SM2}、{@link #ASYMM_RSA2048}
	 */
	IWSexAsymmAlg buildAsymm(int keyType) throws WSecurityEngineException;

	/**
	 * 按证书公钥算法构造非对称算法
	 */
	IWSexAsymmAlg buildAsymm(byte[] cert) throws WSecurityEngineException;

	/**
	 * 构造对称算法
	 * @param algType {@link #SYMM_3DES}、{@link #SYMM_SM4}
	 */
	IWSexSymmAlg buildSymm(int algType) throws WSecurityEngineException;

	/**
	 * 生成随机数
	 */
	byte[] genRandomNum(int length) throws WSecurityEngineException;

	/**
	 * @return 证书可解析且公钥为 RSA 或 SM2 时为 true
	 */
	boolean isCertSupported(byte[] cert);
}
