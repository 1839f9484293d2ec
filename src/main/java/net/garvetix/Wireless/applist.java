/*
 * Holds one application record in memory: an existence flag, three more single bytes, a name
 * copied into an array of its own, and an integer id. The static offsets give the byte position of
 * the flag, name, name length and id fields within a stored record.
 */
package net.garvetix.Wireless;

public class applist {
	public static final int existOff = 0;
	public static final int app_nameOff = 4;
	public static final int app_name_lenOff = 36;
	public static final int app_idOff = 40;

	byte exist;
	byte first;
	byte second;
	byte reserve;
	int app_name_len;
	byte[] app_name;
	int app_id;

	public void setExist(byte b) {
		exist = b;
	}

	public void setId(int id) {
		app_id = id;
	}

	public int getId() {
		return app_id;
	}

	public void setName(byte[] buffer, int offset, int length) {
		app_name_len = length;
		app_name = new byte[app_name_len];
		System.arraycopy(buffer, offset, app_name, 0, length);
	}

	/**
	 * Copies nothing and returns 0 when the caller's length is smaller than the stored name.
	 * Otherwise it copies the whole name at offset and returns its length.
	 */
	public int getName(byte[] buffer, int offset, int length) {
		if (length < app_name_len)
			return 0;
		System.arraycopy(app_name, 0, buffer, offset, app_name_len);

		return app_name_len;
	}

	public applist() {
		super();

	}

	/**
	 * The name is copied out of buffer, so later writes to buffer do not change this record.
	 */
	public applist(byte status, byte first, byte second, byte reserve,
			byte[] buffer, short offset, short length, short appId) {
		super();
		this.exist = status;
		this.first = first;
		this.second = second;
		this.reserve = reserve;
		this.app_name_len = length;
		this.app_name = new byte[app_name_len];
		System.arraycopy(buffer, offset, app_name, 0, length);
		this.app_id = appId;
	}

}
