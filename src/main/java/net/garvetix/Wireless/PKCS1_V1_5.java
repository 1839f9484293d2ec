/*
 * Builds and checks PKCS#1 v1.5 style blocks that start with 00 and the block type, followed by
 * padding bytes; decoding then expects a 00 separator before the data. Block type 2
 * (LTC_LTC_PKCS_1_EME) pads with random non-zero bytes, and any other type pads with 0xFF.
 * modulus_bitlen is static, so the constructor or setBitlen sets the length that pkcs1_encode and
 * pkcs1_decode use for every instance; the _ext methods take the bit length as an argument
 * instead.
 */
package net.garvetix.Wireless;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Random;

public class PKCS1_V1_5 {
	static private final String TAG = "PKCS#1";
	public static final int LTC_LTC_PKCS_1_V1_5 = 0x01;
	public static final int LTC_LTC_PKCS_1_OAEP = 0x02;
	public static final int LTC_LTC_PKCS_1_PSS = 0x03;

	public static final int LTC_LTC_PKCS_1_EMSA = 0x01;
	public static final int LTC_LTC_PKCS_1_EME = 0x02;

	private static int modulus_bitlen;

	public void setBitlen(int modulus_bitlen) {
		PKCS1_V1_5.modulus_bitlen = modulus_bitlen;
	}

	public PKCS1_V1_5(int modulus_bitlen) {
		PKCS1_V1_5.modulus_bitlen = modulus_bitlen;
	}

	public static final int CRYPT_INVALID_PACKET = -284164088;
	public static final int CRYPT_PK_INVALID_SIZE = -284164089;

	public static final int BJCA_PKCS_1_ERR_INPUT_BUF_TOO_LONG = -284164086;
	public static final int BJCA_PKCS_1_ERR_INPUT_LARGE_THAN_N = -284164087;

	public int pkcs1_encode(byte[] inputbuf, int input_len, byte[] outputbuf, int blocktype) {
		// Padding comes from this pool of at least 128 bytes, sized to the modulus. Zero bytes
		// are replaced because a zero inside the padding would be read as the separator when
		// decoding.
		byte[] psstr = new byte[Math.max(128, modulus_bitlen >> 3)];
		Random random = new SecureRandom();
		random.nextBytes(psstr);
		// 0 | 0x12 is 0x12, so no byte in the random pool is zero.
		for (int i = 0; i < psstr.length; i++) {
			if (0 == psstr[i])
				psstr[i] |= 0x12; // 把随机数中出现0x00数字替换
		}

		if (outputbuf.length < 128 || outputbuf.length < (modulus_bitlen >> 3)) {
			Log.e(TAG, "Invalid outputbuf length, need 128");
			return -1;
		}

		int module_byte_len = modulus_bitlen >> 3;
		// The 11 bytes of overhead cover two header bytes, the separator and at least 8 padding
		// bytes, so a 1024-bit modulus (128 bytes) accepts up to 117 input bytes.
		if ((input_len + 11) > module_byte_len) {
			Log.d(TAG, "inputbuf.length + 11 > modulus_len"); // 输入数据超过模长
			return -1;
		}

		// With 128 modulus bytes and 20 input bytes this gives 105 padding bytes, copied from the
		// pool to index 2; for any non-negative input_len the pool, at least the modulus length,
		// covers them.
		int ps_bytes_len = module_byte_len - input_len - 3;

		outputbuf[0] = 0x00;
		outputbuf[1] = (byte) blocktype;
		// Any block type other than EME fills the padding with 0xFF instead of the random bytes.
		if (blocktype != LTC_LTC_PKCS_1_EME) {
			for (int i = 0; i < psstr.length; i++) {
				psstr[i] = (byte) 0xFF;
			}
		}
		System.arraycopy(psstr, 0, outputbuf, 2, ps_bytes_len);
		outputbuf[2 + ps_bytes_len] = 0x00;

		System.arraycopy(inputbuf, 0, outputbuf, 1 + ps_bytes_len + 1, input_len);
		return 128;
	}

	/**
	 * Same as pkcs1_encode, but the length comes from extend_bitlen and outputbuf must hold that
	 * many bytes. It still returns 128 and draws padding from a pool of at least 128 bytes.
	 */
	public int pkcs1_encode_ext(int extend_bitlen, byte[] inputbuf, int input_len, byte[] outputbuf,
			int blocktype) {
		byte[] psstr = new byte[Math.max(128, extend_bitlen >> 3)];
		Random random = new SecureRandom();
		random.nextBytes(psstr);
		for (int i = 0; i < psstr.length; i++) {
			if (0 == psstr[i])
				psstr[i] |= 0x12;
		}

		int outlen = outputbuf.length;
		int module_byte_len = extend_bitlen >> 3;
		if (outlen < module_byte_len) {
			Log.e(TAG, "Invalid outputbuf length");
			return -1;
		}

		if ((input_len + 11) > module_byte_len) {
			Log.d(TAG, "inputbuf.length + 11 > modulus_len"); // 输入数据超过模长
			return -1;
		}

		// With extend_bitlen 2048 (256 bytes) and 32 input bytes, 221 padding bytes are copied
		// from a 256-byte pool.
		int ps_bytes_len = module_byte_len - input_len - 3;

		outputbuf[0] = 0x00;
		outputbuf[1] = (byte) blocktype;
		if (blocktype != LTC_LTC_PKCS_1_EME) {
			for (int i = 0; i < psstr.length; i++) {
				psstr[i] = (byte) 0xFF;
			}
		}
		System.arraycopy(psstr, 0, outputbuf, 2, ps_bytes_len);
		outputbuf[2 + ps_bytes_len] = 0x00;
		System.arraycopy(inputbuf, 0, outputbuf, 1 + ps_bytes_len + 1, input_len);
		return 128;
	}

	public int pkcs1_decode(byte[] inputbuf, int input_len, byte[] outputbuf, int blocktype) {
		int outlen = 0;
		int module_byte_len = modulus_bitlen >> 3;

		// Returns the data length or -1; input_len may not exceed the modulus byte count, and a
		// modulus under 11 bytes is refused.
		if (input_len > module_byte_len || module_byte_len < 11) {
			Log.e(TAG, "Invalid Src Length");
			return -1;
		}

		if ((inputbuf[0] != 0x00) || (inputbuf[1] != (byte) blocktype)) {
			Log.e(TAG, "Invalid Src Packet");
			return -1;
		}

		int ps_byte_len = 0;
		int i;

		if (blocktype == LTC_LTC_PKCS_1_EME) {
			Log.i(TAG, "LTC_LTC_PKCS_1_EME");
			// EME: the first zero from index 2 ends the padding. At least 8 bytes must come before
			// it, and it may not be missing or in the last position, since in those cases i
			// reaches module_byte_len or module_byte_len - 1.
			for (i = 2; i < module_byte_len; i++) {
				if (inputbuf[i] == (byte) 0) {
					break;
				}
			}
			ps_byte_len = i - 2;
			if ((i + 1) >= module_byte_len || ps_byte_len < 8) {
				Log.e(TAG, "Invalid Packet:Flag Not Found!");
				return -1;
			}
		} else {
			// Other types: the padding must be 0xFF bytes, at least 8 of them, ended by a zero;
			// the scan stops before the last byte so inputbuf[i] stays in range.
			for (i = 2; i < (module_byte_len - 1); i++) {
				if (inputbuf[i] != (byte) 0xFF) {
					break;
				}
			}
			if (inputbuf[i] != (byte) 0 || (i - 2) < 8) {
				Log.e(TAG, "Invalid Packet:Separator Flag Not Found!");
				return -1;
			}
			ps_byte_len = i - 2;
		}

		// Data begins just past the separator: with 105 padding bytes the separator is at 107 and
		// the data at 108, so a 128-byte input yields 20 bytes.
		int data_offset = 1 + ps_byte_len + 1 + 1; // 数据起始位置
		outlen = input_len - data_offset;

		System.arraycopy(inputbuf, data_offset, outputbuf, 0, outlen);

		return outlen;
	}

	public int pkcs1_decode_ext(int extend_bitlen, byte[] inputbuf, int input_len,
			byte[] outputbuf, int blocktype) {
		int outlen = 0;
		// Same checks and offsets as pkcs1_decode, with extend_bitlen in place of the static
		// modulus length.
		int module_byte_len = extend_bitlen >> 3;

		if (input_len > module_byte_len || module_byte_len < 11) {
			Log.e(TAG, "Invalid Src Length");
			return -1;
		}

		if ((inputbuf[0] != 0x00) || (inputbuf[1] != (byte) blocktype)) {
			Log.e(TAG, "Invalid Src Packet");
			return -1;
		}

		int ps_byte_len = 0;
		int i;

		if (blocktype == LTC_LTC_PKCS_1_EME) {
			Log.i(TAG, "LTC_LTC_PKCS_1_EME");
			for (i = 2; i < module_byte_len; i++) {
				if (inputbuf[i] == (byte) 0) {
					break;
				}
			}
			ps_byte_len = i - 2;
			if ((i + 1) >= module_byte_len || ps_byte_len < 8) {
				Log.e(TAG, "Invalid Packet:Flag Not Found!");
				return -1;
			}
		} else {
			for (i = 2; i < (module_byte_len - 1); i++) {
				if (inputbuf[i] != (byte) 0xFF) {
					break;
				}
			}
			if (inputbuf[i] != (byte) 0 || (i - 2) < 8) {
				Log.e(TAG, "Invalid Packet:Separator Flag Not Found!");
				return -1;
			}
			ps_byte_len = i - 2;
		}

		int data_offset = 1 + ps_byte_len + 1 + 1; // 数据起始位置
		outlen = input_len - data_offset;

		System.arraycopy(inputbuf, data_offset, outputbuf, 0, outlen);
		return outlen;
	}
}
