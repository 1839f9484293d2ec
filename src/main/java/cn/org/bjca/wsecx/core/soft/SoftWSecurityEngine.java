/*
 * Runs the shared security engine over the local soft device, with no discovery or connection.
 * setEnv needs a context, fills in the inherited config and device fields only where they are
 * still null, then passes the context to the device. The device-query methods throw 1010 until
 * that has happened.
 */
package cn.org.bjca.wsecx.core.soft;

import android.content.Context;

import cn.org.bjca.wsecx.core.impl.WSecurityEngine;
import cn.org.bjca.wsecx.interfaces.BluetoothKeyListener;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 软证书安全引擎：设备为本地库中的软设备 {@link SoftBJCAWirelessImpl}，无需查找或连接设备
 */
public class SoftWSecurityEngine extends WSecurityEngine {

	private Context context;

	@Override
	public int setEnv(Context context) throws WSecurityEngineException {
		if (context == null) {
			throw new WSecurityEngineException(1020, "setEnv context 为空");
		}
		this.context = context;
		// Existing config and device objects are kept, so calling setEnv again reuses the same
		// device object along with its login state.
		loadContext();
		return this.bacaInterface.setEnv(context);
	}

	@Override
	public void register(Context context, BluetoothKeyListener listener) {
		// 软设备无蓝牙连接事件
	}

	@Override
	public List<Map<String, String>> findDevices() {
		// A new empty list on each call, since there is nothing to discover.
		return new ArrayList<Map<String, String>>();
	}

	@Override
	protected void loadContext() throws WSecurityEngineException {
		if (this.config == null) {
			this.config = new ContainerConfig();
		}
		if (this.bacaInterface == null) {
			this.bacaInterface = new SoftBJCAWirelessImpl();
		}
	}

	@Override
	public void setContainerName(String contName) {
		if (this.config == null) {
			this.config = new ContainerConfig();
		}
		// Creates a config if none exists yet; setContainerAlias marks it for refresh when the
		// name actually changes.
		this.config.setContainerAlias(contName);
	}

	@Override
	public Vector<String> getContainerList() throws WSecurityEngineException {
		if (this.bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 setEnv 初始化");
		}
		return this.bacaInterface.getContainerList();
	}

	@Override
	public String getDeviceInfo(int infoType) throws WSecurityEngineException {
		if (this.bacaInterface == null) {
			throw new WSecurityEngineException(1010, "请先执行 setEnv 初始化");
		}
		return this.bacaInterface.getDeviceInfo(infoType);
	}

	@Override
	public int connectDevice(String address, String portName) {
		// Address and port are ignored; 0 once setEnv has stored a context, otherwise 1010.
		return this.context == null ? 1010 : 0;
	}

	@Override
	public boolean disconnectDevice() {
		return true;
	}
}
