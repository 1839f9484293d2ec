/*
 * Keeps RSA key components as byte arrays, each stored with one leading zero byte removed. getEle
 * writes any one of them into a caller's buffer as a tag, a length header and the data. A
 * component's setter must run before getEle asks for it, because getEle copies from the stored
 * array. Every component except e is written byte-reversed, through reserveData.
 */
package net.garvetix.Wireless;

public class rsaEle {
	/**
	 * Selectors for getEle; any value outside 0 to 6 makes getEle return -1 without writing data.
	 */
	public static  final  short  n_Rsa = 0;
	public static  final  short  p_Rsa = 1;
	public static  final  short  q_Rsa = 2;
	public static  final  short  dp_Rsa = 3;
	public static  final  short  dq_Rsa = 4;
	public static  final  short  qinv_Rsa = 5;
	public static  final  short  e_Rsa = 6;

	 /**
	  * Each array is allocated on the first set call only, so a later set must not pass a longer
	  * value than the first. The matching Len field holds the length in use.
	  */
	 byte[] n;
	 byte[] p;
	 byte[] q;
	 byte[] Dp;
	 byte[] Dq;
	 byte[] Qinv;
	 byte[] e;
	 short nLen=0;
	 short pLen=0;
	 short qLen=0;
	 short dpLen=0;
	 short dqLen=0;
	 short qinvLen=0;
	 short eLen=0;

	 // Writes tag, length and (byte-reversed, except e) element data at offset; returns bytes of the element plus header
	 public short getEle(short ele,byte[] pared,short offset)
	  {
		  byte[] tmp = null;
		  int len  = 0;
	      int offset1 = offset;
		  int offset2 = offset + 1;
		  switch(ele) {
			case n_Rsa: {
				tmp = n;
				len = nLen;
				pared[offset1] = 0x78;//标签
				// Only two lengths of n get length bytes. A length of 256 writes 0x78 0x01 0x00,
				// three bytes; a length of 128 writes 0x78 0x80, two bytes.
				switch(nLen){
					case 0x100:
						pared[offset2]=0x01;
						pared[offset2 + 1]=0x00;//对齐
						offset1 += 3;
						break;
					case 0x80:
						pared[offset2]=(byte)0x80;
						offset1 += 2;
						break;
				}
				  break;}
			case p_Rsa: {
				tmp = p;
				len = pLen;
				pared[offset1] = (byte)0x80;//标签
				// The length goes into a single byte, so only its low 8 bits are kept; for
				// example, 128 is written as 0x80.
				pared[offset2] = (byte)pLen;
				offset1 += 2;
				  break;}
			case q_Rsa: {
				tmp = q;
				len = qLen;
				pared[offset1] = (byte)0x81;//标签
				pared[offset2] = (byte)qLen;
				offset1 += 2;
				break;}
			case dp_Rsa: {
				tmp = Dp;
				len = dpLen;
				pared[offset1] = (byte)0x50;//标签
				pared[offset2] = (byte)dpLen;
				offset1 += 2;
				  break;}
			case dq_Rsa: {
				tmp = Dq;
				len = dqLen;
				pared[offset1] = (byte)0x51;//标签
				pared[offset2] = (byte)dqLen;
				offset1 += 2;
				break;}
			case qinv_Rsa: {
				tmp = Qinv;
				len = qinvLen;
				pared[offset1] = (byte)0x82;//标签
				pared[offset2] = (byte)qinvLen;
				offset1 += 2;
				break;}
			case e_Rsa: {
				tmp = e;
				len = eLen;
				pared[offset1] = (byte)0x69;//标签
				pared[offset2] = (byte)eLen;
				offset1 += 2;
				  break;}
			default:
				  return -1;//error

		}

		  int  Len;
		  // The data is copied first and then reversed in place in the buffer; for example, stored
		  // bytes 01 02 03 come out as 03 02 01.
		  System.arraycopy(tmp, 0, pared, offset1, len);
		  if(e_Rsa!=ele)
		  reserveData(pared, (short)offset1, (short)len);

		  // The returned count includes the header. A 256-byte n returns 259, a 128-byte n returns
		  // 130, and a 64-byte p returns 66.
		  if(n_Rsa==ele){
			if(256 == nLen)
			   Len = len + 3;
			else
			   Len = len + 2;
			}
		  else
		  Len = len + 2;
			return (short)Len;
		  }

	// Reverses len bytes of buf in place, starting at offset
	public void reserveData(byte[] buf, short offset, short len) {
		short i;
		short j;
		i = offset;
		byte a;
		j = (short) (offset + len - 1);

		// Swaps pairs from both ends toward the middle. With offset 4 and len 5 it swaps 4 with 8
		// and 5 with 7, and leaves 6 in place. A len of 0 or 1 changes nothing.
		for (i = offset; i < (((int) (len) / 2) + offset); i++, j--) {
			a = buf[i];
			buf[i] = buf[j];
			buf[j] = a;
		}
	}

		 public int setN(byte[] b)
		  {
			int offset = 0;
			int len = b.length;
			  // A single leading 0x00 is dropped, so a 129-byte input that starts with 0 stores
			  // 128 bytes. An empty array throws when b[0] is read.
			  if(b[0]==0) {
				offset = 1;
				len -= 1;
			  }
			if(null==n)
		        n = new byte[len];
				System.arraycopy(b, offset, n, 0, len);
		      nLen = (short) len;
			  return 0;
		  }

	 /**
	  * Works like setN: it strips one leading zero, allocates the array on the first call only,
	  * and records the length.
	  */
	 public int setP(byte[] b)
	  {
		int offset = 0;
		int len = b.length;
		if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
		if(null==p)
		 p = new byte[len];
		System.arraycopy(b, offset, p, 0, len);
		pLen = (short) len;
		return 0;
	  }

	 public int setQ(byte[] b)
	  {
		int offset = 0;
		int len = b.length;
		if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
		if(null==q)
		 q = new byte[len];
		System.arraycopy(b, offset, q, 0, len);
		qLen = (short) len;
		return 0;
	  }

	 public int setDp(byte[] b)
	  {
		int offset = 0;
		int len = b.length;
		if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
		if(null==Dp)
		 Dp = new byte[len];
		System.arraycopy(b, offset, Dp, 0, len);
		dpLen = (short) len;
		return 0;
	  }

	 public int setDq(byte[] b)
	  {
		int offset = 0;
		int len = b.length;
		if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
		if(null==Dq)
		 Dq = new byte[len];
		System.arraycopy(b, offset, Dq, 0, len);
		dqLen = (short) len;
		return 0;
	  }
	 public int setQinv(byte[] b)
		  {
			int offset = 0;
			int len = b.length;
			if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
			if(null==Qinv)
			 Qinv = new byte[len];
			System.arraycopy(b, offset, Qinv, 0, len);
			qinvLen = (short) len;
			return 0;
		  }

	 /**
	  * Stripped like the others, but getEle writes e without reversing it.
	  */
	 public int setE(byte[] b)
	  {
		int offset = 0;
		int len = b.length;
		if(b[0]==0) {
			offset = 1;
			len -= 1;
		}
		if(null==e)
		 e = new byte[len];
		System.arraycopy(b, offset, e, 0, len);
		eLen = (short) len;
		return 0;
	  }


}
