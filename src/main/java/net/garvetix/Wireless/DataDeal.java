/*
 * Converts between bytes and upper-case hex text, packs ints into big-endian bytes and reverses
 * byte ranges in place.
 */
package net.garvetix.Wireless;

public class DataDeal {
	public DataDeal(){
	}
	public String bytesToHexString(byte[] src)
	{
		StringBuffer sb = new StringBuffer(src.length);
		for(int i = 0; i < src.length; i++){
			// Masking with 0xFF keeps negative bytes positive, and single digits get a leading
			// zero, so {0x0A, -1} gives "0AFF".
			String strTmp = Integer.toHexString(src[i] & 0xFF);
			if(strTmp.length() < 2){
				sb.append(0);
			}
			sb.append(strTmp.toUpperCase());
		}
		return sb.toString();
	}
	public String bytesToHexString(byte[] src, int len)
	{
		StringBuffer sb = new StringBuffer(len);
		for(int i = 0; i < len; i++){
			String strTmp = Integer.toHexString(src[i] & 0xFF);
			if(strTmp.length() < 2){
				sb.append(0);
			}
			sb.append(strTmp.toUpperCase());
		}
		return sb.toString();
	}
	
	/**
	 * Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
	 */
	public byte[] int2Byte(int src)
	{
		byte  outArr[] = new byte[4];
		int i = 0;
		for (i = 0; i < 4; i++){
			int offset = (3 - i) * 8; 
			outArr[i] =(byte) ((src >> offset) & 0xFF);
		}
		return outArr;
	}
	
	public int byte2Int(byte[] src)
	{
		int result = 0;
		int len = src.length;
		// src[0] is taken as the top byte, so with fewer than 4 bytes the value stays shifted
		// left: {0x01} gives 0x01000000.
		for (int i = 0; i < len; i++){
			int offset = (3 - i) * 8;
			result += (src[i] & 0xFF) << offset;
		}
		return result;
	}
	public byte[] parseHexStringToBytes(String src)
	{
		// Non-hex characters are dropped first, so "0A:ff" gives {0x0A, -1}; an odd final digit is
		// ignored.
		src=src.replaceAll("[^0-9a-fA-F]","");
		byte[] buf = new byte[src.length() / 2];
		for(int i = 0; i < buf.length; i++){
			buf[i] = Long.decode("0x"+src.substring(2*i,2*i+2)).byteValue();
		}
		return buf;
	}
	void reverse_data1(byte[] arr, int offset, int len)
	{
		byte[] tmp = new byte[len];
		System.arraycopy(arr, offset, tmp, 0, len);
		for (int i = 0; i < len / 2; i++){
			byte byteTmp = tmp[i];
			tmp[i] = tmp[len - 1 - i];
			tmp[len - 1 - i] = byteTmp;
		}
		System.arraycopy(tmp, 0, arr, offset, len);
	}

	void reverse_data2(byte[] arr, int offset, int len)
	{
		byte[] tmp = new byte[len];
		System.arraycopy(arr, offset, tmp, 0, len);
		// Reverses each 4-byte group in place, so 01 02 03 04 becomes 04 03 02 01; len must be a
		// multiple of 4, or tmp is indexed past its end.
		for (int i = 0; i < len; i += 4){
			byte byteTmp = tmp[i];
			tmp[i] = tmp[i + 3];
			tmp[i + 3] = byteTmp;

			byteTmp = tmp[i + 1];
			tmp[i + 1] = tmp[i + 2];
			tmp[i + 2] = byteTmp;
		}
		System.arraycopy(tmp, 0, arr, offset, len);
	}
}
