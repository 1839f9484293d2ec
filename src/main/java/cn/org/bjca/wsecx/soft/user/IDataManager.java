package cn.org.bjca.wsecx.soft.user;

import java.util.Vector;

/**
 * 软设备数据文件管理接口
 */
public interface IDataManager {

	byte[] readFile(String certSN);

	int writeFile(String certSN, byte[] data);

	int deleteFile(String certSN);

	Vector<String> getFileList();

	void resetData();
}
