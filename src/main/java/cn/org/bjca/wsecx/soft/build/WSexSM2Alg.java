/*
 * SM2 counterpart of WSexRSAAlg. It generates key pairs on the curve from WSexCertUtil.sm2Domain,
 * encrypts with a certificate's public key and reads key data from certificates. Generated keys
 * are returned as raw fixed-width big-endian integers rather than DER. Ciphertext is laid out as
 * C1||C3||C2, and decryption on the other side must expect that same order.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.security.SecureRandom;
import java.util.Hashtable;

/**
 * SM2（sm2p256v1 曲线，加密密文格式 C1C3C2）
 */
public class WSexSM2Alg implements IWSexAsymmAlg {

	/**
	 * Byte length of one coordinate or of the private scalar for this 256-bit curve.
	 */
	private static final int FIELD_LEN = 32;

	@Override
	public Hashtable<String, byte[]> generateKeyPairJNI() throws WSecurityEngineException {
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		gen.init(new ECKeyGenerationParameters(WSexCertUtil.sm2Domain(), new SecureRandom()));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		// normalize converts the point to affine coordinates; without it the coordinates read
		// below could be projective values.
		ECPoint q = ((ECPublicKeyParameters) pair.getPublic()).getQ().normalize();
		// asUnsignedByteArray left-pads with zeros to 32 bytes, so an x with 31 significant bytes
		// gets one 0x00 in front. The public key is x||y, 64 bytes, without the 04 prefix.
		byte[] x = BigIntegers.asUnsignedByteArray(FIELD_LEN, q.getAffineXCoord().toBigInteger());
		byte[] y = BigIntegers.asUnsignedByteArray(FIELD_LEN, q.getAffineYCoord().toBigInteger());
		byte[] pub = new byte[FIELD_LEN * 2];
		System.arraycopy(x, 0, pub, 0, FIELD_LEN);
		System.arraycopy(y, 0, pub, FIELD_LEN, FIELD_LEN);
		// The private scalar d, padded the same way to 32 bytes.
		byte[] pri = BigIntegers.asUnsignedByteArray(FIELD_LEN, ((ECPrivateKeyParameters) pair.getPrivate()).getD());
		Hashtable<String, byte[]> result = new Hashtable<String, byte[]>();
		result.put(PUBLICKEY, pub);
		result.put(PRIVATEKEY, pri);
		return result;
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] cert) throws WSecurityEngineException {
		// Unlike the RSA class, empty input is refused here as well as null.
		if (data == null || data.length == 0) {
			throw new WSecurityEngineException(1020, "data is null");
		}
		AsymmetricKeyParameter key = WSexCertUtil.publicKeyParameter(WSexCertUtil.publicKeyInfo(cert));
		// An RSA certificate yields RSAKeyParameters and is refused with 1002.
		if (!(key instanceof ECPublicKeyParameters)) {
			throw new WSecurityEngineException(1002, "cert is not SM2");
		}
		try {
			// Output is the input length plus 97 bytes: a 65-byte uncompressed C1 point, a 32-byte
			// SM3 digest C3, and C2 of the same length as the data.
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
			return engine.processBlock(data, 0, data.length);
		} catch (Exception e) {
			throw new WSecurityEngineException(1011, e);
		}
	}

	@Override
	public byte[] getPubKeyByCert(byte[] cert) throws WSecurityEngineException {
		// This is the same DER SubjectPublicKeyInfo that WSexRSAAlg returns, not the 64-byte x||y
		// form that generateKeyPairJNI produces.
		SubjectPublicKeyInfo spki = WSexCertUtil.publicKeyInfo(cert);
		try {
			return spki.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, e);
		}
	}

	@Override
	public String getKeyAlg(byte[] cert) throws WSecurityEngineException {
		String alg = WSexCertUtil.keyAlg(WSexCertUtil.publicKeyInfo(cert));
		if (alg == null) {
			throw new WSecurityEngineException(1002, "没有匹配的非对称算法");
		}
		return alg;
	}
}
