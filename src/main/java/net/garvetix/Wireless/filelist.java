/*
 * Holds one file record: name bytes, id, file size, and the pmR and pmW values, with static
 * offsets giving each field's position in a stored record. nameOff keeps its default of 0.
 */
package net.garvetix.Wireless;

public class filelist {
	byte[] con_name;
	public static int nameOff;
	public static int name_lenOff = 32;
	public static int size_Off = 36;
	public static int pmR_Off = 40;
	public static int pmW_Off = 44;
	public static int id_Off = 48;
	int con_name_len;
	int con_id;
	int filesize;
	int pmR;
	int pmW;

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

	public void setName(byte[] buffer, int offset, int length) {
		con_name_len = length;
		con_name = new byte[con_name_len];
		System.arraycopy(buffer, offset, con_name, 0, length);
	}

	public filelist() {
		super();

	}

	/**
	 * appId is stored as con_id, and the name bytes are copied out of buffer, so later writes to
	 * buffer do not change this record.
	 */
	public filelist(byte[] buffer, int offset, int length, int appId,
			int filesize, int pmR, int pmW) {
		super();
		this.con_name_len = length;
		this.con_name = new byte[con_name_len];
		this.con_id = appId;
		this.pmR = pmR;
		this.pmW = pmW;
		this.filesize = filesize;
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
