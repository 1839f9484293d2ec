/*
 * Derives fixed-length key material from a password as the SM3 digest of its UTF-8 bytes.
 */
package cn.org.bjca.wsecx.outter.util;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * 密码工具
 */
public final class CryptoUtil {

	private CryptoUtil() {
	}

	/**
	 * 由口令生成 SM3 密钥：口令按 UTF-8 编码后做 SM3 摘要
	 * @param password 口令
	 * @return 32 字节摘要
	 */
	public static byte[] generateSM3Key(char[] password) {
		// Encoding through Charset yields exactly the UTF-8 bytes without creating a String copy
		// of the password.
		ByteBuffer bb = Charset.forName("UTF-8").encode(CharBuffer.wrap(password));
		byte[] data = new byte[bb.remaining()];
		bb.get(data);
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		// Zeroes the byte copy once the digest is done; the digest is 32 bytes whatever the
		// password's length.
		java.util.Arrays.fill(data, (byte) 0);
		return out;
	}
}
