/*
 * Converts BouncyCastle RSA and SM2 key parameters to and from one flat byte layout. In that
 * layout, each big integer is a 4-byte big-endian length (DataOutputStream.writeInt) followed by
 * the BigInteger.toByteArray bytes, which are two's complement. Writers and readers must use the
 * same field order: RSA public keys are n then e; RSA CRT private keys are n, public e, private d,
 * p, q, dP, dQ, qInv; SM2 private keys are d; SM2 public keys are affine x then y. Writers return
 * null if an IOException is caught, and readers let IOException propagate. bytes2int and int2bytes
 * convert the same 4-byte big-endian length by hand.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * 密钥参数转换类
 *
 */
public class KeyParamConvert {


	/**
	 * 功能：RSA公钥参数转换
	 * @param key
	 * @return
	 */
	public static byte[] getRSAKeyParameters(RSAKeyParameters key) {
		// Worked layout: a 1024-bit modulus has its top bit set, so toByteArray gives 129 bytes
		// with a leading zero byte and a prefix of 00 00 00 81. Exponent 65537 follows as 00 00 00
		// 03 01 00 01.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] temp = null;
		try {

			temp = key.getModulus().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getExponent().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			// The bytes are taken from the buffer before the streams are closed.
			temp = bos.toByteArray();
			bos.close();
			dos.close();
			return temp;
		} catch (IOException iex) {
			temp = null;
			iex.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException was caught, so the result is null.
		return temp;
	}

	/**
	 * 功能：SM2私钥参数转换
	 * @param key
	 * @return
	 */
	public static byte[] getSM2PriKeyParameters(ECPrivateKeyParameters key) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] temp = null;

		try {
			// One field only: the private scalar d.
			temp = key.getD().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = bos.toByteArray();
			bos.close();
			dos.close();
			return temp;
		} catch (IOException iex) {
			temp = null;
			iex.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * 功能：SM2公钥参数转换
	 * @param key
	 * @return
	 */
	public static byte[] getSM2PubKeyParameters(ECPublicKeyParameters key) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] temp = null;
		try {
			// normalize() turns the point into affine form before the coordinates are read. A
			// coordinate may encode shorter than the field size when it has leading zeros, or one
			// byte longer when a sign byte is added; the length prefix records the actual size
			// either way.
			temp = key.getQ().normalize().getAffineXCoord().toBigInteger().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getQ().normalize().getAffineYCoord().toBigInteger().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = bos.toByteArray();
			bos.close();
			dos.close();
			return temp;
		} catch (IOException iex) {
			temp = null;
			iex.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}


	/**
	 * 功能：RSA私钥参数转换
	 * @param key
	 * @return
	 */
	public static byte[] getRSAPrivateCrtKeyParameters(
			RSAPrivateCrtKeyParameters key) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] temp = null;
		try {

			// The field order written here is the order that both private-key readers depend on.
			temp = key.getModulus().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getPublicExponent().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getExponent().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getP().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getQ().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getDP().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getDQ().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = key.getQInv().toByteArray();
			dos.writeInt(temp.length);
			dos.write(temp);

			temp = bos.toByteArray();
			bos.close();
			dos.close();
			return temp;
		} catch (IOException iex) {
			temp = null;
			iex.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * 功能：获取SM2公钥参数
	 * 只读取坐标数据，不构造公钥对象，始终返回null
	 * @param bais
	 * @return
	 */
	public static ECPublicKeyParameters getSM2PubKeyParameters(ByteArrayInputStream bais) throws IOException{
		DataInputStream dis = new DataInputStream(bais);
		byte[] temp;

		// Consumes the two length-prefixed coordinates, which moves bais past the public key even
		// though no key object is built.
		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		new BigInteger(temp);

		return null;
	}

	/**
	 * 功能：获取SM2私钥参数
	 * 只读取私钥数据，不构造私钥对象，始终返回null
	 * @param bais
	 * @return
	 */
	public static ECPrivateKeyParameters getSM2PrivateKeyParameters(ByteArrayInputStream bais) throws IOException{
		DataInputStream dis = new DataInputStream(bais);
		byte[] temp;

		// Consumes one length-prefixed field, the same field getSM2PriKeyParameters writes.
		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		new BigInteger(temp);

		return null;
	}

	/**
	 * 功能：获取RSA公钥参数
	 * @param bais
	 * @return
	 */
	public static RSAKeyParameters getRSAKeyParameters(ByteArrayInputStream bais) throws IOException{
		RSAKeyParameters key = null;;
		DataInputStream dis = new DataInputStream(bais);
		BigInteger n = null;
		BigInteger e = null;
		byte[] temp;

		// If fewer than 4 bytes remain, readInt throws EOFException. A negative length makes the
		// array allocation throw, and a zero length makes new BigInteger throw
		// NumberFormatException.
		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		n = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		e = new BigInteger(temp);

		// The false flag marks these parameters as a public key.
		key = new RSAKeyParameters(false, n, e);
		// Closing the DataInputStream also closes the caller's bais.
		dis.close();
		return key;
	}


	/**
	 * 功能：获取RSA公钥参数
	 * @param bais
	 * @return
	 */
	public static RSAPublicKeySpec getRSAPublicKeySpec(ByteArrayInputStream bais) throws IOException{
		// Reads the same layout as getRSAKeyParameters, but returns a JCA spec suitable for
		// KeyFactory instead of BouncyCastle parameters.
		RSAPublicKeySpec key = null;
		DataInputStream dis = new DataInputStream(bais);
		BigInteger n = null;
		BigInteger e = null;
		byte[] temp;

		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		n = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		e = new BigInteger(temp);

		key = new RSAPublicKeySpec(n, e);
		dis.close();
		return key;
	}

	/**
	 * 功能：获取RSA私钥参数
	 * @param bais
	 * @return
	 */
	public static RSAPrivateCrtKeyParameters getRSAPrivateCrtKeyParameters(
			ByteArrayInputStream bais) throws IOException{

		RSAPrivateCrtKeyParameters key = null;
		DataInputStream dis = new DataInputStream(bais);
		BigInteger n = null;
		BigInteger pube = null;
		BigInteger prie = null;
		BigInteger p = null;
		BigInteger q= null;
		BigInteger dp = null;
		BigInteger dq = null;
		BigInteger qinv = null;

		byte[] temp;
		// Fields are read in the writer's order; reading any two of them in the wrong order would
		// build a key from swapped values.
		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		n = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		pube = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		prie = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len  = dis.read(temp);
		p = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		q = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		dp = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		dq = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		qinv = new BigInteger(temp);

		// The argument order matches the read order: n, public exponent, private exponent, p, q,
		// dP, dQ, qInv.
		key = new RSAPrivateCrtKeyParameters( n,pube,prie,p,q,dp,dq,qinv);
		dis.close();
		return key;
	}

	/**
	 * 功能：获取RSA私钥参数
	 * @param bais
	 * @return
	 */
	public static RSAPrivateCrtKeySpec getRSAPrivateCrtKeySpec
	(ByteArrayInputStream bais) throws IOException{
		RSAPrivateCrtKeySpec key = null;
		// The JCA counterpart of getRSAPrivateCrtKeyParameters, reading the same eight fields in
		// the same order.
		DataInputStream dis = new DataInputStream(bais);
		BigInteger n = null;
		BigInteger pube = null;
		BigInteger prie = null;
		BigInteger p = null;
		BigInteger q= null;
		BigInteger dp = null;
		BigInteger dq = null;
		BigInteger qinv = null;

		byte[] temp;
		int len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		n = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		pube = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		prie = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		p = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		q = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		dp = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		dq = new BigInteger(temp);

		len = dis.readInt();
		temp = new byte[len];
		len = dis.read(temp);
		qinv = new BigInteger(temp);

		key = new RSAPrivateCrtKeySpec( n,pube,prie,p,q,dp,dq,qinv);
		dis.close();
		return key;
	}

	/**
	 * 将4个字节的byte数组转成一个int值
	 *
	 * @param b
	 * @return
	 */
	static int bytes2int(byte[] b) {
		// Big-endian: {0x00,0x00,0x01,0x02} gives 258. The & 0xff step stops sign extension, since
		// byte 0x81 alone would become -127 and set every high bit. Only the first four bytes are
		// read, and a shorter array throws ArrayIndexOutOfBoundsException.
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * int到byte[]
	 *
	 * @param num
	 * @return
	 */
	static byte[] int2bytes(int num) {
		// Writes the same big-endian order as writeInt: 258 gives 00 00 01 02. The unsigned shift
		// also handles negative values, so -1 gives FF FF FF FF.
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}

}
