/*
 * Contract for a store of software certificate containers keyed by container ID. It covers reading
 * and saving certificates and private keys per type, saving whole containers, listing keys and
 * resetting stored records. Reads come back as DBData records.
 */
package cn.org.bjca.wsecx.soft.cert;

import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.db.DBData;

import java.io.IOException;
import java.util.HashMap;

/**
 * 软证书容器接口
 */
public interface ICertContainer {

	DBData getCert(String containerID, int type) throws IOException;

	boolean saveCertificate(String containerID, int type, byte[] cert) throws IOException;

	boolean updatePrivateKey(String containerID, int type, byte[] priKey) throws IOException;

	HashMap<String, Integer> getKeyList();

	boolean saveP12(String containerID, CertKey certKey) throws IOException;

	boolean saveContainer(String containerID, byte[] signKey, byte[] engKey) throws IOException;

	void resetCertsRecord();

	void resetCertsRecord(String containerID);
}
