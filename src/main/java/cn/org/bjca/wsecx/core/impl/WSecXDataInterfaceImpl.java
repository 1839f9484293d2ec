/*
 * Validates arguments and forwards named-data operations to the shared backend, reporting a null
 * or empty name, or null data, as code 1020.
 */
package cn.org.bjca.wsecx.core.impl;

import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

import java.util.Vector;

public class WSecXDataInterfaceImpl implements WSecXDataInterface {

	private BJCAWirelessInterface bacaInterface;
	
	private ContainerConfig config;
	
	public WSecXDataInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	@Override
	public int writeData(String fileName, byte[] data) {
		if (fileName == null || fileName.equals("") || data == null) {
			return 1020;
		}
		return bacaInterface.writeFile(fileName, data);
	}

	@Override
	public byte[] readData(String fileName) throws WSecurityEngineException {
		if (fileName == null || fileName.equals("")) {
			throw new WSecurityEngineException(1020, "readData param error");
		}
		return bacaInterface.readFile(fileName);
	}

	@Override
	public int deleteData(String fileName) {
		// Only deletion requires a login, and the login check runs before the argument check, so a
		// logged-out call with an empty name returns 1001, not 1020.
		if (!config.isLogin()) {
			return 1001;
		}
		if (fileName == null || fileName.equals("")) {
			return 1020;
		}
		return bacaInterface.deleteFile(fileName);
	}

	@Override
	public Vector<String> findDataList() {
		// Never returns null: a null list from the backend becomes an empty Vector.
		Vector<String> result = bacaInterface.getFileList();
		if (result == null) {
			result = new Vector<String>();
		}
		return result;
	}
}
