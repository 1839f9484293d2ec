/*
 * Serializes a CertKey to a versioned big-endian byte layout and parses it back. getByteCert and
 * getCert are inverses: both walk the fields in the same order through the private
 * writeField/readField pair. A null array comes back as null, and an empty array comes back empty.
 */
package cn.org.bjca.wsecx.soft.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * {@link CertKey} 与字节流互转
 *
 * 格式（大端）：版本(1字节) certType(int) keyUse(int)，随后 priKey、pubKey、cert
 * 依次以 4 字节长度加数据写入，长度 -1 表示 null。
 */
public class CertKeyBuild {

	/**
	 * getCert rejects any first byte other than this. If the layout changes, this value must
	 * change with it, and bytes stored in the old layout will then fail to parse.
	 */
	private static final int VERSION = 1;

	/**
	 * Per-array cap of 1 MiB (1048576 bytes), so a damaged length prefix can't make readField
	 * allocate a huge buffer.
	 */
	private static final int MAX_FIELD_LEN = 1024 * 1024;

	public static byte[] getByteCert(CertKey certKey) throws IOException {
		if (certKey == null) {
			throw new IOException("CertKey is null");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(VERSION);
		dos.writeInt(certKey.getCertType());
		dos.writeInt(certKey.getKeyUse());
		writeField(dos, certKey.getPriKey());
		writeField(dos, certKey.getPubKey());
		writeField(dos, certKey.getCert());
		dos.flush();
		// Taken after flush, so every byte buffered by the DataOutputStream is included.
		byte[] result = bos.toByteArray();
		dos.close();
		return result;
	}

	public static CertKey getCert(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			throw new IOException("CertKey data is empty");
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// Read unsigned, so a first byte of 0xFF is reported as 255 in the error rather than
			// -1.
			int version = dis.readUnsignedByte();
			if (version != VERSION) {
				throw new IOException("unknown CertKey version: " + version);
			}
			CertKey certKey = new CertKey();
			certKey.setCertType(dis.readInt());
			certKey.setKeyUse(dis.readInt());
			certKey.setPriKey(readField(dis));
			certKey.setPubKey(readField(dis));
			certKey.setCert(readField(dis));
			return certKey;
		} finally {
			dis.close();
		}
	}

	private static void writeField(DataOutputStream dos, byte[] field) throws IOException {
		if (field == null) {
			dos.writeInt(-1);
		} else {
			dos.writeInt(field.length);
			dos.write(field);
		}
	}

	private static byte[] readField(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		// -1 is the null marker written by writeField. Any other negative length, or one above
		// MAX_FIELD_LEN, means damaged input.
		if (len == -1) {
			return null;
		}
		if (len < 0 || len > MAX_FIELD_LEN) {
			throw new IOException("bad CertKey field length: " + len);
		}
		byte[] field = new byte[len];
		// readFully throws EOFException if the data ends early, so truncated input fails instead
		// of yielding a short array.
		dis.readFully(field);
		return field;
	}
}
