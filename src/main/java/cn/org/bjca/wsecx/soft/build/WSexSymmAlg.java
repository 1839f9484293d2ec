/*
 * Block cipher encryption and decryption for 3DES and SM4, in ECB or CBC mode, with PKCS#7
 * padding. encrypt and decrypt share one process method. It checks the arguments, builds the
 * engine and mode, then runs a padded buffered cipher. The algorithm is fixed when the object is
 * built, and each call must pass the same code.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 对称算法：3DES（16 或 24 字节密钥）、SM4（16 字节密钥），ECB/CBC，PKCS#7 填充
 */
public class WSexSymmAlg implements IWSexSymmAlg {

	/**
	 * Set by WSexAlgBuilder.buildSymm; process compares each call's algType with it.
	 */
	private final int algType;

	public WSexSymmAlg(int algType) {
		this.algType = algType;
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] key, int algType, int mode, byte[] iv) throws WSecurityEngineException {
		return process(true, data, key, algType, mode, iv);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key, int algType, int mode, byte[] iv) throws WSecurityEngineException {
		return process(false, data, key, algType, mode, iv);
	}

	private byte[] process(boolean forEncryption, byte[] data, byte[] key, int alg, int mode, byte[] iv)
			throws WSecurityEngineException {
		if (data == null || key == null) {
			throw new WSecurityEngineException(1020, "key and data should not be null");
		}
		// A mismatched code fails with 1024 instead of silently using the constructor's algorithm.
		if (alg != this.algType) {
			throw new WSecurityEngineException(1024, "algType not match: " + alg);
		}
		BlockCipher engine;
		if (alg == IWSexAlgBuilder.SYMM_3DES) {
			// 16 bytes is two-key 3DES (K1, K2, K1) and 24 bytes is three-key; DESedeEngine
			// accepts both.
			if (key.length != 16 && key.length != 24) {
				throw new WSecurityEngineException(1020, "3des key must be 16 or 24 bytes");
			}
			engine = new DESedeEngine();
		} else if (alg == IWSexAlgBuilder.SYMM_SM4) {
			if (key.length != 16) {
				throw new WSecurityEngineException(1020, "sm4 key must be 16 bytes");
			}
			engine = new SM4Engine();
		} else {
			throw new WSecurityEngineException(1024, "algType not support: " + alg);
		}
		CipherParameters params = new KeyParameter(key);
		if (mode == IWSexAlgBuilder.MODE_CBC) {
			// The IV must equal the block size: 8 bytes for 3DES and 16 for SM4. In ECB mode iv is
			// ignored.
			if (iv == null || iv.length != engine.getBlockSize()) {
				throw new WSecurityEngineException(1020, "iv must be " + engine.getBlockSize() + " bytes in CBC mode");
			}
			engine = new CBCBlockCipher(engine);
			params = new ParametersWithIV(params, iv);
		} else if (mode != IWSexAlgBuilder.MODE_ECB) {
			throw new WSecurityEngineException(1020, "mode only accept ecb or cbc");
		}
		// Padded encryption always produces whole blocks, so any other ciphertext length is
		// rejected before decrypting. Under SM4, for example, 20 bytes fails and 32 passes.
		if (!forEncryption && data.length % engine.getBlockSize() != 0) {
			throw new WSecurityEngineException(1020, "the length of data must be times of block length");
		}
		try {
			BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
			cipher.init(forEncryption, params);
			// getOutputSize is an upper bound. On decryption it includes the padding that doFinal
			// strips, so len can be shorter. Encrypting 20 bytes with SM4 gives 32, and decrypting
			// those 32 gives 20.
			byte[] out = new byte[cipher.getOutputSize(data.length)];
			int len = cipher.processBytes(data, 0, data.length, out, 0);
			len += cipher.doFinal(out, len);
			// The copy is skipped when the buffer is exactly full, as it is on encryption.
			if (len == out.length) {
				return out;
			}
			byte[] result = new byte[len];
			System.arraycopy(out, 0, result, 0, len);
			return result;
		} catch (Exception e) {
			throw new WSecurityEngineException(1011, e);
		}
	}
}
