/*
 * Value object carried between SpaceStore and its callers.
 */
package cn.org.bjca.wsecx.soft.db;

/**
 * {@link SpaceStore} 中的一条记录：记录号、类型（记录名）及数据
 */
public class DBData {

	private int id = -1;

	private String type;

	private byte[] data;

	public DBData(String type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * Used by SpaceStore when reading rows, so the id comes from the database.
	 */
	DBData(int id, String type, byte[] data) {
		this.id = id;
		this.type = type;
		this.data = data;
	}

	/**
	 * @return 记录号（从 1 开始），未存入时为 -1
	 */
	public int getId() {
		return id;
	}

	/**
	 * Package-private: only SpaceStore assigns the id, after an insert or a successful update.
	 */
	void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
