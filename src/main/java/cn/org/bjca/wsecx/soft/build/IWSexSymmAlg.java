package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 对称算法（PKCS#7 填充）
 */
public interface IWSexSymmAlg {

	/**
	 * @param mode {@link IWSexAlgBuilder#MODE_ECB} 或 {@link IWSexAlgBuilder#MODE_CBC}（CBC 时需要 iv）
	 */
	byte[] encrypt(byte[] data, byte[] key, int algType, int mode, byte[] iv) throws WSecurityEngineException;

	byte[] decrypt(byte[] data, byte[] key, int algType, int mode, byte[] iv) throws WSecurityEngineException;
}
