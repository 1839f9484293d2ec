package cn.org.bjca.wsecx.outter;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.util.Vector;

/**
 * 安全引擎对外接口：环境设置、设备连接与容器查询
 */
public interface IWSecurityEngine {

	/**
	 * 设置运行环境，使用安全引擎前必须先调用
	 */
	int setEnv(Context context) throws WSecurityEngineException;

	/**
	 * @return 设备中的容器名称列表
	 */
	Vector<String> getContainerList() throws WSecurityEngineException;

	/**
	 * @param infoType 信息类型
	 * @return 设备信息
	 */
	String getDeviceInfo(int infoType) throws WSecurityEngineException;

	/**
	 * 连接设备
	 * @return 0 成功，否则为错误码
	 */
	int connectDevice(String address, String portName);

	/**
	 * 断开设备
	 */
	boolean disconnectDevice();
}
