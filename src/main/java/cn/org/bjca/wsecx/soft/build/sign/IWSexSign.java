package cn.org.bjca.wsecx.soft.build.sign;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 签名验证
 */
public interface IWSexSign {

	/**
	 * 验证签名
	 * @param sourceData 原文；prehashed 为 true 时为摘要值（SM2 为含 Z 值的 e）
	 * @param signValue 签名值（SM2 可为 DER 或 r||s 64 字节）
	 * @param pubKey X.509 编码（SubjectPublicKeyInfo）的公钥
	 * @param prehashed 原文是否已做摘要
	 */
	boolean verify(byte[] sourceData, byte[] signValue, byte[] pubKey, boolean prehashed) throws WSecurityEngineException;
}
