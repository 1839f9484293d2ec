package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

/**
 * 证书容器接口
 */
public interface WSecXCertContainerInterface {

	/**
	 * 设置当前使用的容器配置
	 */
	void setConfig(ContainerConfig config);

	/**
	 * 把 PKCS#12 中的私钥及证书导入当前容器（须先登录）
	 * @param keyUse 1 加密，2 签名
	 * @return 1 成功，否则为错误码
	 */
	int importP12(int keyUse, byte[] p12, byte[] p12pwd) throws WSecurityEngineException;

	/**
	 * @return 当前容器中该用途的证书，没有时为 null
	 */
	byte[] exportCertificate(int keyUse) throws WSecurityEngineException;
}
