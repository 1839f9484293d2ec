package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

/**
 * 应用接口
 */
public interface WSecXAppInterface {

	/**
	 * 设置当前使用的容器配置
	 */
	void setConfig(ContainerConfig config);

	/**
	 * 用当前容器的签名私钥、按配置的摘要算法对原文签名（须先登录）
	 * @return 签名值（RSA 为 PKCS#1 v1.5，SM2 为 DER）
	 */
	byte[] signData(byte[] sourceData) throws WSecurityEngineException;

	/**
	 * 用证书公钥、按配置的摘要算法验证原文的签名值
	 */
	boolean verifySignedData(byte[] cert, byte[] sourceData, byte[] signValue) throws WSecurityEngineException;
}
