package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.outter.res.ContainerConfig;

/**
 * 应用接口
 */
public interface WSecXAppInterface {

	/**
	 * 设置当前使用的容器配置
	 */
	void setConfig(ContainerConfig config);
}
