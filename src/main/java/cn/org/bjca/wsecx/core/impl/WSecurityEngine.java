/*
 * Abstract base of the engine: it owns the ContainerConfig and backend handles, implements
 * login-state handling on top of the backend, and hands out the feature interfaces. Subclasses
 * supply environment setup, device discovery and connection. The login flag lives in the shared
 * ContainerConfig, so feature objects built with that config see it, as
 * WSecXDataInterfaceImpl.deleteData does. Each load method caches one implementation, and a
 * refresh flag in the config discards all caches at once.
 */
package cn.org.bjca.wsecx.core.impl;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.BJCABLEWirelessInterface;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.BluetoothKeyListener;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.WSecXCounterSignerInterface;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <pre>
 * 此类为安全引擎的核心抽象类
 * 
 * 定义入口方法。其中与设备连接相关的方法有 {@link #findDevices()}，
 * {@link #connectDevice(String, String)}，
 * {@link #disconnectDevice()}等
 * 
 * 在使用安全引擎之前，必须先执行setEnv方法设置参数
 * </pre>
 */
public abstract class WSecurityEngine implements IWSecurityEngine {

	/**
	 * Shared with every feature implementation created below; the login and refresh flags are read
	 * and written through it.
	 */
	protected ContainerConfig config;
	
	/** 底层设备调用接口 */
	protected BJCAWirelessInterface          bacaInterface = null;
	
	/** 蓝牙KEY下的接口 */
	protected BJCABLEWirelessInterface       bleInterface = null;
	
	@Override
	public abstract int setEnv(Context context) throws WSecurityEngineException;
	
	/**
	 * 注册监听接口，连接上的事件将通过此注册的监听接口进行回调
	 * @param context | Activity
	 * @param listener | BluetoothKeyListener
	 */
	public abstract void register(Context context, BluetoothKeyListener listener);
	
	/**
	 * 查找可连接的设备
	 */
	public abstract List<Map<String, String>> findDevices();
	
	protected abstract void loadContext() throws WSecurityEngineException;
	
	/**
	 * 指定容器名称
	 * @param contName
	 */
	public abstract void setContainerName(String contName);
	
	/**
	 * 使用用户PIN登录
	 * 
	 * @param userPin
	 * @return 0 成功，否则为错误码
	 */
	public int login(String userPin) throws WSecurityEngineException {
		// A null PIN returns 1020 before config or backend are checked. Backend codes are mapped:
		// 0 sets the login flag and is returned, -1 becomes 1009, -2 becomes 1008, any other
		// negative becomes 1006, and positive codes pass through unchanged; e.g. a backend result
		// of -5 is returned as 1006.
		if (userPin == null) {
			return 1020;
		}
		if (config == null) {
			throw new WSecurityEngineException(1020, "login ContainerConfig 为空");
		}
		if (this.bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 setEnv 初始化");
		}
		int iRet = 0;
		iRet = this.bacaInterface.login(userPin);
		if (iRet == 0) {
			this.config.setLogin(true);
		}
		if (iRet < 0) {
			if (iRet == -1) {
				return 1009;
			} else if (iRet == -2) {
				return 1008;
			} else {
				return 1006;
			}
		} else {
			return iRet;
		}
	}

	/**
	 * 判断当前登录状态
	 * 
	 * @return true, 已登录； false, 未登录
	 */
	public boolean isLogin() {
		// True only when config and backend are present, the backend lists at least one container,
		// an alias is set and the config flag is true; any exception counts as logged out. The
		// alias is only checked for null, not matched against the list.
		if (config != null && this.bacaInterface != null) {
			try {
				List conList = this.bacaInterface.getContainerList();
				if (conList == null || conList.size() == 0) {
					return false;
				}
				String contName = this.config.getContainerAlias();
				if (contName == null) {
					return false;
				}
				return this.config.isLogin();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/***
	 * 注销当前用户
	 * 
	 * @return true 成功，false 失败
	 */
	public boolean logout() throws WSecurityEngineException {
		if (this.bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 init 初始化");
		}
		// The flag is cleared before the backend call, so the state reads logged out even if the
		// backend logout returns false.
		this.config.setLogin(false);
		return this.bacaInterface.logout();
	}

	/**
	 * 释放环境资源
	 * 
	 * @return true 成功，false 失败
	 */
	public boolean finalizeEvn() throws WSecurityEngineException {
		if (this.bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 init 初始化");
		}
		// As in logout, the flag is cleared whatever the backend returns.
		this.config.setLogin(false);
		return this.bacaInterface.finalizeEnv();
	}
	
	/**
	 * 获取应用接口，配置刷新时重新创建
	 */
	public WSecXAppInterface loadWSecXAppInterface() {
		// applyRefresh runs first so a pending refresh drops the cached object before the null
		// check rebuilds it; setConfig then passes the current config to the cached instance.
		applyRefresh();
		if (this.appInterface == null) {
			this.appInterface = new WSecXAppInterfaceImpl(this.bacaInterface, this.config);
		}
		this.appInterface.setConfig(config);
		return this.appInterface;
	}
	
	public WSecXCertContainerInterface loadWSecXCertContainerInterface() {
		applyRefresh();
		if (this.containerInterface == null) {
			this.containerInterface = new WSecXCertContainerInterfaceImpl(this.bacaInterface, this.config);
		}
		this.containerInterface.setConfig(config);
		return this.containerInterface;
	}
	
	public WSecXDevicePinInterface loadWSecXDevicePinInterface() {
		applyRefresh();
		// Unlike the app and container interfaces, this cached instance keeps the config given at
		// construction until a refresh replaces it.
		if (this.devicePinInterface == null) {
			this.devicePinInterface = new WSecXDevicePinInterfaceImpl(this.bacaInterface, this.config);
		}
		return this.devicePinInterface;
	}
	
	public WSecXDataInterface loadWSecXDataInterface() {
		applyRefresh();
		if (this.dataInterface == null) {
			this.dataInterface = new WSecXDataInterfaceImpl(this.bacaInterface, this.config);
		}
		return this.dataInterface;
	}
	
	public WSecXCounterSignerInterface loadWSecXCounterSignerInterface() {
		applyRefresh();
		if (this.counterSignerInterface == null) {
			this.counterSignerInterface = new WSecXCounterSignerInterfaceImpl(this.bacaInterface, this.config);
		}
		return this.counterSignerInterface;
	}
	
	/**
	 * The data, PIN and counter-signer implementations keep the bacaInterface given at
	 * construction, so a replaced backend reaches them only after a refresh clears the cache.
	 */
	private WSecXAppInterface appInterface = null;
	
	private WSecXCertContainerInterface containerInterface = null;
	
	private WSecXDevicePinInterface devicePinInterface = null;
	
	private WSecXDataInterface dataInterface = null;
	
	private WSecXCounterSignerInterface counterSignerInterface = null;
	
	/** 配置刷新时清空所有缓存的接口，使其全部重新创建 */
	private void applyRefresh() {
		// config must already be set, since it is read unconditionally; resetting the flag makes
		// one refresh clear the caches only once.
		if (config.isRefresh()) {
			this.appInterface = null;
			this.containerInterface = null;
			this.devicePinInterface = null;
			this.dataInterface = null;
			this.counterSignerInterface = null;
			this.config.setRefresh(false);
		}
	}
	
	@Override
	public abstract Vector<String> getContainerList() throws WSecurityEngineException;
	
	@Override
	public abstract String getDeviceInfo(int infoType) throws WSecurityEngineException;
	
	@Override
	public abstract int connectDevice(String address, String portName);
	
	@Override
	public abstract boolean disconnectDevice();
}
