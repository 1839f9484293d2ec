/*
 * Adapts the device interface to the app signing API by taking the container alias and hash
 * algorithm from a ContainerConfig. Each call reads the config afresh, so a setConfig call takes
 * effect on the next sign or verify.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

public class WSecXAppInterfaceImpl implements WSecXAppInterface {

	private BJCAWirelessInterface bacaInterface;

	private ContainerConfig config;

	public WSecXAppInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	@Override
	public void setConfig(ContainerConfig config) {
		this.config = config;
	}

	@Override
	public byte[] signData(byte[] sourceData) throws WSecurityEngineException {
		if (sourceData == null) {
			throw new WSecurityEngineException(1020, "signData参数输入为空");
		}
		// Key use 2 selects the container's signing key, and the final false is passed straight
		// through as the device's flag argument; a null config fails here rather than in the
		// device.
		return bacaInterface.signData(config.getContainerAlias(), 2, config.getAlgHash(), sourceData, false);
	}

	@Override
	public boolean verifySignedData(byte[] cert, byte[] sourceData, byte[] signValue) throws WSecurityEngineException {
		if (cert == null || sourceData == null || signValue == null) {
			throw new WSecurityEngineException(1020, "verifySignedData参数输入为空");
		}
		return bacaInterface.verifySignedData(cert, sourceData, signValue, config.getAlgHash(), false);
	}
}
