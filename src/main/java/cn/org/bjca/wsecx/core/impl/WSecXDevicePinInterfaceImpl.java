/*
 * Guards PIN and device-management calls with null and range checks, then forwards them to the
 * backend and returns its integer result unchanged. Invalid arguments throw
 * WSecurityEngineException with code 1020.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

public class WSecXDevicePinInterfaceImpl implements WSecXDevicePinInterface {
	
	private BJCAWirelessInterface bacaInterface;
	
	private ContainerConfig config;
	
	public WSecXDevicePinInterfaceImpl(BJCAWirelessInterface bacaInterface,ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	@Override
	public int modifyUserPin(String oldUserPin, String newUserPin)
			throws WSecurityEngineException {
		if (oldUserPin == null || newUserPin == null) {
			throw new WSecurityEngineException(1020, newUserPin+"参数输入为空 oldUserPin" + oldUserPin);
		}
		return bacaInterface.modifyUserPin(oldUserPin, newUserPin);
	}

	@Override
	public int modifyAdminPin(String oldAdminPin, String newAdminPin) {
		if (oldAdminPin == null || newAdminPin == null) {
			throw new WSecurityEngineException(1020, oldAdminPin+"参数输入为空 newAdminPin" + newAdminPin);
		}
		return bacaInterface.modifyAdminPin(oldAdminPin, newAdminPin);
	}

	@Override
	public int unLockDevice(String adminPin, String userPin)
			throws WSecurityEngineException {
		if (adminPin == null || userPin == null) {
			throw new WSecurityEngineException(1020, "unLockDevice参数输入为空 userPin" + userPin);
		}
		return bacaInterface.unLockDevice(adminPin, userPin);
	}

	/**
	 * Only newUserPin is checked for null; the admin PINs pass through as given. retryNum must be
	 * at least 1, so 0 throws. For device types 1 and 2 the backend is never called and 1 is
	 * returned; e.g. type 2 with valid arguments yields 1.
	 */
	@Override
	public int initDevice(String oldAdminPin, String newAdminPin,
			String newUserPin, int retryNum) throws WSecurityEngineException {
		if (newUserPin == null) {
			throw new WSecurityEngineException(1020, newAdminPin+"initDevice参数输入为空 userPin" + newUserPin);
		}
		if (retryNum < 1) {
			throw new WSecurityEngineException(1020, oldAdminPin+"initDevice参数错误retryNum：" + retryNum);
		}
		if (this.config.getDeviceType() == 1 ||
				this.config.getDeviceType() == 2){
			return 1;
		} else {
			return bacaInterface.initDevice(oldAdminPin, newAdminPin, newUserPin, retryNum);
		}
	}

	/**
	 * A null PIN is rejected before the backend is asked to remove the container.
	 */
	@Override
	public int deleteContainer(String userPin) throws WSecurityEngineException {
		if (userPin == null) {
			throw new WSecurityEngineException(1020, "deleteContainer参数输入为空");
		}
		return bacaInterface.deleteContainer(userPin);
	}
	
}
