/*
 * Declares storage of byte arrays under file names, with delete, a name list and reset.
 */
package cn.org.bjca.wsecx.soft.user;

import java.util.Vector;

/**
 * 软设备数据文件管理接口
 */
public interface IDataManager {

	byte[] readFile(String fileName);

	int writeFile(String fileName, byte[] data);

	int deleteFile(String fileName);

	Vector<String> getFileList();

	void resetData();
}
