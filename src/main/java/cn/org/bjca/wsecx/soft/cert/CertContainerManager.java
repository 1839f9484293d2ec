/*
 * Stores certificate and key records for named containers, with each container kept in its own
 * SpaceStore space named by the fixed prefix plus the container ID. Inside a space, each record's
 * type is the decimal text of a key-use number, and its data is a CertKey encoded by CertKeyBuild.
 * Every method opens a SpaceStore, finds, inserts, updates or removes records, and closes the
 * store before it returns. saveContainer and saveP12 create records; saveCertificate and
 * updatePrivateKey only change a record that already exists for the given type.
 */
package cn.org.bjca.wsecx.soft.cert;

import android.content.Context;

import cn.org.bjca.wsecx.soft.bean.CertKey;
import cn.org.bjca.wsecx.soft.bean.CertKeyBuild;
import cn.org.bjca.wsecx.soft.db.DBData;
import cn.org.bjca.wsecx.soft.db.SpaceStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 证书容器管理类
 */
public class CertContainerManager implements ICertContainer{
	private Context context;
	private static final String Container_TABLE_FLAG = "BJCACT_";
	private static final String Container_TABLE_SPLIT = "_";

	public CertContainerManager(Context context){
		this.context = context;
	}

	/**
	 * Looks up the record whose type is the decimal text of type, so type 2 matches "2". The space
	 * is closed before the record is returned.
	 */
	public DBData getCert(String containerID, int type) throws IOException {
		String recordName = encRecordName(containerID);
		SpaceStore spaceStore = new SpaceStore(recordName,context,false);
		DBData dbData = spaceStore.findRecordByType(type+"");
		spaceStore.closeSpace();
		return dbData;
	}

	/**
	 * 功能：添加证书
	 * @param cert
	 * @return 成功或失败
	 * @throws IOException
	 */
	public boolean saveCertificate(String containerID, int type,
			byte[] cert) throws IOException {
		// Null, empty or whitespace-only IDs are rejected before any store is opened, so nothing
		// is created for them.
		if (containerID == null || containerID.trim().length() == 0) {
			return false;
		}
		if (cert == null || cert.length == 0) {
			return false;
		}

		String recordName = encRecordName(containerID);
		SpaceStore spaceStore = new SpaceStore(recordName,context,true);
		DBData dbData = spaceStore.findRecordByType(type+"");
		
		// Only an existing record is changed: it is decoded to a CertKey, only its certificate is
		// replaced, and it is encoded again. With no record for this type, nothing is inserted.
		if (dbData != null) {//存在
			CertKey certKey = CertKeyBuild.getCert(dbData.getData());
			certKey.setCert(cert);
			dbData.setData(CertKeyBuild.getByteCert(certKey));
			spaceStore.updateRecord(dbData.getId(), dbData);
		}
		spaceStore.closeSpace();
		// The result tells whether a record for this type existed and was updated.
		return dbData != null;
	}

	/**
	 * 功能：更新私钥
	 * @param containerID
	 * @return 成功或失败
	 * @throws IOException
	 */
	public boolean updatePrivateKey(String containerID, int type,byte[] priKey)
			throws IOException {
		if (containerID == null || containerID.trim().length() == 0) {
			return false;
		}
		if (priKey == null || priKey.length == 0) {
			return false;
		}

		String recordName = encRecordName(containerID);
		SpaceStore spaceStore = new SpaceStore(recordName,context,false);
		DBData dbData = spaceStore.findRecordByType(type+"");
		if (dbData == null) {
			// The store is closed on this early return too, so no space is left open.
			spaceStore.closeSpace();
			return false;
		}
		CertKey certKey = CertKeyBuild.getCert(dbData.getData());
		// Only the private key field is replaced; every other field decoded from the stored bytes
		// is written back as it was.
		certKey.setPriKey(priKey);

		dbData.setData(CertKeyBuild.getByteCert(certKey));
		spaceStore.updateRecord(dbData.getId(), dbData);

		spaceStore.closeSpace();
		return true;

	}

	/**
	 * 功能：获取所有容器ID及各容器的记录数
	 * @return 容器信息列表
	 */
	public HashMap<String, Integer> getKeyList() {
		HashMap<String,Integer> hashMap = new HashMap<String, Integer>();
		SpaceStore spaceStore = new SpaceStore(context);
		List<String> spaceList = spaceStore.listSpaces();
		// The store that lists the spaces is closed before any container space is opened.
		spaceStore.closeSpace();
		for (String spaceName : spaceList) {
			if (spaceName.startsWith(Container_TABLE_FLAG)) {
				spaceStore = new SpaceStore(spaceName,context,false);
				HashMap<Integer, DBData> dbDataList = spaceStore.listRecords();
				// The record count of this container becomes the map value.
				int num = dbDataList.size();
				// The container ID is all text after the first "_", e.g. "BJCACT_abc" gives "abc" and
				// "BJCACT_a_b" gives "a_b". It is used as the map key.
				String[] nameParts = spaceName.split(Container_TABLE_SPLIT, 2);

				hashMap.put(nameParts[1], num);
				spaceStore.closeSpace();
			}
		}
		return hashMap;
	}

	/**
	 * 功能：保存P12
	 * @param containerID
	 * @return 成功或失败
	 * @throws IOException
	 */
	public boolean saveP12(String containerID, CertKey certKey)
			throws IOException {
		if (containerID == null || containerID.trim().length() == 0) {
			return false;
		}
		if (certKey == null){
			return false;
		}

		String recordName = encRecordName(containerID);
		SpaceStore spaceStore = new SpaceStore(recordName, context, true);
		// The record type comes from the CertKey's key use, so each container holds one record per
		// key use. A missing record is inserted and an existing one is overwritten.
		DBData dbData = spaceStore.findRecordByType(certKey.getKeyUse()+"");
		if (dbData == null){
			byte[] data = CertKeyBuild.getByteCert(certKey);
			dbData = new DBData(certKey.getKeyUse()+"", data);
			spaceStore.insertRecord(dbData);
		}else {
			dbData.setData(CertKeyBuild.getByteCert(certKey));
			spaceStore.updateRecord(dbData.getId(), dbData);
		}
		spaceStore.closeSpace();
		return true;
	}

	/**
	 * @Title : saveContainer
	 * @Type : CertContainerManager 
	 * @Description :保存容器
	 * @param containerID
	 * @param signKey
	 * @param engKey
	 * @return 成功或失败
	 */
	
	public boolean saveContainer(String containerID, byte[] signKey,
			byte[] engKey) throws IOException {
		if (containerID == null || containerID.trim().length() == 0) {
			return false;
		} else {
			String recordName = encRecordName(containerID);
			SpaceStore spaceStore = new SpaceStore(recordName, context, true);

			// All existing records are removed first, so the container ends up holding only the
			// keys passed here. If both keys are null, it is left empty.
			HashMap<Integer, DBData> dbDataList = spaceStore.listRecords();
			Iterator<?> it = dbDataList.keySet().iterator();
			while (it.hasNext()) {
				spaceStore.removeRecordByID((Integer) it.next());
			}
			if (signKey != null ) {
				CertKey certKeySign = CertKeyBuild.getCert(signKey);
				// The key use is read from the decoded blob only to pick the record type; the
				// given bytes are stored as they are.
				spaceStore.insertRecord(new DBData(certKeySign.getKeyUse() + "", signKey));

			}
			if (engKey != null ) {
				CertKey certKeyEnc = CertKeyBuild.getCert(engKey);
				spaceStore.insertRecord(new DBData(certKeyEnc.getKeyUse() + "", engKey));
			}

			spaceStore.closeSpace();
			return true;
		}
	}

	private static String encRecordName(String containerID){
		// For example, container ID "abc" is stored in the space "BJCACT_abc".
		return Container_TABLE_FLAG + containerID;//数据库存储名前缀
	}
	public void resetCertsRecord() {
		SpaceStore spaceStore = new SpaceStore(context);
		List<String> spaceList = spaceStore.listSpaces();
		for (String spaceName : spaceList) {
			// Matches the prefix anywhere in the name, not only at the start, so a space named
			// "XBJCACT_1" is dropped as well.
			if (spaceName.contains(Container_TABLE_FLAG)) {
				SpaceStore spaceStore1 = new SpaceStore(spaceName,context,false);
				spaceStore1.dropSpace(spaceName);
				spaceStore1.closeSpace();
			}
		}
		spaceStore.closeSpace();
	}
	/**
	 * 重置证书容器
	 * @Title : resetCertsRecord
	 * @param containerID
	 */
	public void resetCertsRecord(String containerID) {
		// If no space matches, nothing is dropped and the listing store is simply closed.
		SpaceStore spaceStore = new SpaceStore(context);
		List<String> spaceList = spaceStore.listSpaces();
		for (String spaceName : spaceList) {
			// The whole space name must equal the space name of containerID, so one call drops only that
			// container.
			if(spaceName.equals(encRecordName(containerID))){
				SpaceStore spaceStore1 = new SpaceStore(spaceName,context,false);
				spaceStore1.dropSpace(spaceName);
				spaceStore1.closeSpace();
			}
		}
		spaceStore.closeSpace();
	}
}
