package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.util.Vector;

/**
 * 设备数据文件接口
 */
public interface WSecXDataInterface {

	/**
	 * 写数据文件
	 * @return 1 成功，1020 参数错误，其它为错误码
	 */
	int writeData(String fileName, byte[] data);

	/**
	 * 读数据文件
	 */
	byte[] readData(String fileName) throws WSecurityEngineException;

	/**
	 * 删除数据文件（需登录）
	 * @return 1 成功，1001 未登录，1020 参数错误
	 */
	int deleteData(String fileName);

	/**
	 * @return 数据文件名列表，无数据时为空列表
	 */
	Vector<String> findDataList();
}
