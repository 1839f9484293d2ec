/*
 * Forwards PKCS#12 import and certificate export to the device, using the container alias of the
 * current ContainerConfig for every call.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

public class WSecXCertContainerInterfaceImpl implements WSecXCertContainerInterface {

	private BJCAWirelessInterface bacaInterface;

	private ContainerConfig config;

	public WSecXCertContainerInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	@Override
	public void setConfig(ContainerConfig config) {
		this.config = config;
	}

	@Override
	public int importP12(int keyUse, byte[] p12, byte[] p12pwd) throws WSecurityEngineException {
		// No checks are made here; login, key-use and null checks, and their return codes, come
		// from the device implementation.
		return bacaInterface.importP12(config.getContainerAlias(), keyUse, p12, p12pwd);
	}

	@Override
	public byte[] exportCertificate(int keyUse) throws WSecurityEngineException {
		return bacaInterface.exportCertificate(config.getContainerAlias(), keyUse);
	}
}
