/*
 * RSA operations behind IWSexAsymmAlg: key pair generation at a fixed modulus size, PKCS#1 v1.5
 * encryption under a certificate's public key, and reading the key and algorithm from a
 * certificate. Generation uses the keyBits chosen by WSexAlgBuilder. The other methods work only
 * from the certificate passed in, so the instance's size has no effect on them. Generated keys are
 * encoded through KeyParamConvert, and its format is what callers receive.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

/**
 * RSA（PKCS#1 v1.5）
 */
public class WSexRSAAlg implements IWSexAsymmAlg {

	/**
	 * The common exponent 65537 (2^16 + 1).
	 */
	private static final BigInteger PUBLIC_EXPONENT = BigInteger.valueOf(65537);

	/**
	 * Only read by generateKeyPairJNI; encrypt takes the modulus size from the certificate.
	 */
	private final int keyBits;

	public WSexRSAAlg(int keyBits) {
		this.keyBits = keyBits;
	}

	@Override
	public Hashtable<String, byte[]> generateKeyPairJNI() throws WSecurityEngineException {
		RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
		// The last argument is the primality certainty the generator uses when testing prime
		// candidates.
		gen.init(new RSAKeyGenerationParameters(PUBLIC_EXPONENT, new SecureRandom(), keyBits, 100));
		AsymmetricCipherKeyPair pair = gen.generateKeyPair();
		byte[] pub = KeyParamConvert.getRSAKeyParameters((RSAKeyParameters) pair.getPublic());
		byte[] pri = KeyParamConvert.getRSAPrivateCrtKeyParameters((RSAPrivateCrtKeyParameters) pair.getPrivate());
		// A null from either conversion becomes error 1017, so callers never get a table missing
		// one of the keys.
		if (pub == null || pri == null) {
			throw new WSecurityEngineException(1017, "RSA key pair encode error");
		}
		Hashtable<String, byte[]> result = new Hashtable<String, byte[]>();
		result.put(PUBLICKEY, pub);
		result.put(PRIVATEKEY, pri);
		return result;
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] cert) throws WSecurityEngineException {
		if (data == null) {
			throw new WSecurityEngineException(1020, "data is null");
		}
		AsymmetricKeyParameter key = WSexCertUtil.publicKeyParameter(WSexCertUtil.publicKeyInfo(cert));
		// publicKeyParameter returns EC parameters for an SM2 certificate, so an SM2 certificate
		// reaching this class is refused here with 1002.
		if (!(key instanceof RSAKeyParameters)) {
			throw new WSecurityEngineException(1002, "cert is not RSA");
		}
		try {
			PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
			engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
			// PKCS#1 v1.5 padding takes 11 bytes, so the input limit is the modulus length minus
			// 11: 117 bytes for a 1024-bit key and 245 for 2048.
			if (data.length > engine.getInputBlockSize()) {
				throw new WSecurityEngineException(1020, "data too long for RSA: " + data.length);
			}
			// The output is one block the size of the modulus, e.g. 128 bytes for 1024 bits. The
			// random padding makes each ciphertext differ even for equal input.
			return engine.processBlock(data, 0, data.length);
		} catch (WSecurityEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new WSecurityEngineException(1011, e);
		}
	}

	@Override
	public byte[] getPubKeyByCert(byte[] cert) throws WSecurityEngineException {
		// Returns the whole SubjectPublicKeyInfo re-encoded as DER, algorithm identifier included.
		// No algorithm check is made, so it works for any certificate that parses.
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
