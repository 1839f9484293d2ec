/*
 * Shared constants for stored objects: index ids and sizes for application, container and file
 * records, plus fixed ids for encryption and signing keys and certificates.
 */
package net.garvetix.Wireless;

public class zfinfo {

	public static int admin = 0;
	public static int user = 1;

	public static int iEncrypt = 1;
	public static int iSign = 0;
	public static int tEncrypt = 3;
	public static int tSign = 2;

	public static int appIndexID = 0xe00;
	public static int contIndexID = 0xe06;
	public static int fileIndexID = 0xe05;
	/**
	 * 0x800 and 2048 are the same size.
	 */
	public static int appIndexSize = 0x800;
	public static int contIndexSize = 2048;
	/**
	 * Each item size leaves 4 bytes after the highest static offset of its record class: 40 plus 4
	 * for applist and conlist, and 48 plus 4 for filelist.
	 */
	public static int appIndexItemSize = 44;
	public static int contIndexItemSize = 44;
	public static int fileIndexItemSize = 52;

	public static int prvKeyIDForEnc = 0xfe;
	public static int pubKeyIDForEnc = 0xff;
	public static int prvKeyIDForSign = 0xfc;
	public static int pubKeyIDForSign = 0xfd;
	public static int prvKeyIDTemp = 0;
	public static int pubKeyIDTemp = 0;
	public static int certIDForEnc = 0xf01;
	public static int certIDForSign = 0xf02;

}
