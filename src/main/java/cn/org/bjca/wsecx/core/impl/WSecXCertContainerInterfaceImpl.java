package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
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
}
