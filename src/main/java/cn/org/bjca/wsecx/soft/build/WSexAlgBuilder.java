/*
 * Maps numeric algorithm codes, or a certificate's public key algorithm, to the RSA, SM2 and
 * symmetric implementations in this package, and supplies random bytes. An unknown code raises
 * WSecurityEngineException rather than returning null.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.security.SecureRandom;

/**
 * 软算法构造：RSA、SM2、3DES、SM4 及随机数
 */
public class WSexAlgBuilder implements IWSexAlgBuilder {

	/**
	 * One SecureRandom per builder, reused by every genRandomNum call.
	 */
	private final SecureRandom random = new SecureRandom();

	@Override
	public IWSexAsymmAlg buildAsymm(int keyType) throws WSecurityEngineException {
		switch (keyType) {
		case ASYMM_RSA1024:
			return new WSexRSAAlg(1024);
		case ASYMM_SM2:
			return new WSexSM2Alg();
		case ASYMM_RSA2048:
			return new WSexRSAAlg(2048);
		default:
			throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + keyType);
		}
	}

	@Override
	public IWSexAsymmAlg buildAsymm(byte[] cert) throws WSecurityEngineException {
		// The key size is not read from the certificate. WSexRSAAlg's bit count only drives key
		// generation, while its encrypt takes the key from the certificate passed in.
		String alg = WSexCertUtil.keyAlg(WSexCertUtil.publicKeyInfo(cert));
		if (WSexCertUtil.ALG_RSA.equals(alg)) {
			return new WSexRSAAlg(1024);
		}
		if (WSexCertUtil.ALG_SM2.equals(alg)) {
			return new WSexSM2Alg();
		}
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法");
	}

	@Override
	public IWSexSymmAlg buildSymm(int algType) throws WSecurityEngineException {
		if (algType != SYMM_3DES && algType != SYMM_SM4) {
			throw new WSecurityEngineException(1024, "algType not support: " + algType);
		}
		return new WSexSymmAlg(algType);
	}

	@Override
	public byte[] genRandomNum(int length) throws WSecurityEngineException {
		if (length <= 0) {
			throw new WSecurityEngineException(1020, "random length error: " + length);
		}
		byte[] result = new byte[length];
		random.nextBytes(result);
		return result;
	}

	@Override
	public boolean isCertSupported(byte[] cert) {
		try {
			// keyAlg gives null for other algorithms, and publicKeyInfo throws on empty or
			// unparsable input; both end up as false.
			return WSexCertUtil.keyAlg(WSexCertUtil.publicKeyInfo(cert)) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
