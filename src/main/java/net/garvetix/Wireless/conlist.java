/*
 * Holds one container record: name bytes, id, existence flag and slot, with static offsets giving
 * each field's position in a stored record. app_nameOff keeps its default of 0.
 */
package net.garvetix.Wireless;

public class conlist {
	byte[] con_name;
	byte exist;
	public static int app_nameOff;
	public static int app_idOff = 36;
	public static int app_name_lenOff = 32;
	public static int existOff = 40;
	int con_name_len;
	int con_id;
	/** The entry's place in the index file, counting cleared entries. */
	int slot;

	/**
	 * Does not use length; the caller's buffer must have room for con_name_len bytes from offset.
	 */
	public int getName(byte[] buffer, int offset, int length) {
		System.arraycopy(con_name, 0, buffer, offset, con_name_len);
		return con_name_len;
	}

	/**
	 * Returns a fresh copy, so callers cannot alter the stored name through it.
	 */
	public byte[] getName() {
		byte[] tmp = new byte[con_name_len];
		System.arraycopy(con_name, 0, tmp, 0, con_name_len);
		return tmp;

	}

	public int getId() {
		return con_id;
	}

	public void setExist(byte b) {
		exist = b;
	}

	public void setName(byte[] buffer, int offset, int length) {
		con_name_len = length;
		con_name = new byte[con_name_len];
		System.arraycopy(buffer, offset, con_name, 0, length);
	}

	public conlist() {
		super();

	}

	/**
	 * appId is stored as con_id, and the name bytes are copied out of buffer.
	 */
	public conlist(byte[] buffer, int offset, int length, int appId, byte status) {
		super();
		this.con_name_len = length;
		this.con_name = new byte[con_name_len];
		this.con_id = appId;
		this.exist = status;
		System.arraycopy(buffer, offset, con_name, 0, length);
	}

	/**
	 * Compares byte by byte: null or a different length gives false, and two empty names are
	 * equal.
	 */
	public boolean isSame(byte[] name) {
		if (null == name)
			return false;

		if (con_name.length != name.length)
			return false;

		for (int i = 0; i < con_name.length; i++)
			if (name[i] != con_name[i])
				return false;
		return true;
	}

}
