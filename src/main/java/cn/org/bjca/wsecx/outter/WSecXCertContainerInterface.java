package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.outter.res.ContainerConfig;

/**
 * 证书容器接口
 */
public interface WSecXCertContainerInterface {

	/**
	 * 设置当前使用的容器配置
	 */
	void setConfig(ContainerConfig config);
}
