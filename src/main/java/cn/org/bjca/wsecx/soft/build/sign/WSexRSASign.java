/*
 * Verifies RSA PKCS#1 v1.5 signatures. The public key is decoded through WSexCertUtil, and the
 * source is hashed by WSexSignBuilder unless it is already a digest. The signature is then opened
 * with the public key and compared with the expected DigestInfo encoding.
 */
package cn.org.bjca.wsecx.soft.build.sign;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.Arrays;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.build.WSexCertUtil;

/**
 * RSA PKCS#1 v1.5 签名验证
 */
public class WSexRSASign implements IWSexSign {

	private final int hashAlg;

	public WSexRSASign(int hashAlg) {
		this.hashAlg = hashAlg;
	}

	@Override
	public boolean verify(byte[] sourceData, byte[] signValue, byte[] pubKey, boolean prehashed)
			throws WSecurityEngineException {
		if (sourceData == null || signValue == null) {
			throw new WSecurityEngineException(1020, "verify param is null");
		}
		AsymmetricKeyParameter key = WSexCertUtil.publicKeyParameter(pubKey);
		if (!(key instanceof RSAKeyParameters)) {
			throw new WSecurityEngineException(1002, "public key is not RSA");
		}
		// A prehashed value must have exactly the digest size of hashAlg, e.g. 32 bytes for SHA256
		// or 20 for SHA1.
		byte[] hash = prehashed ? sourceData : WSexSignBuilder.digest(hashAlg, sourceData);
		if (hash.length != WSexSignBuilder.createDigest(hashAlg).getDigestSize()) {
			throw new WSecurityEngineException(1020, "invalid hash length: " + hash.length);
		}
		byte[] decrypted;
		try {
			PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
			engine.init(false, key);
			// A signature that fails to open (wrong length, bad padding) counts as a failed
			// verification, not an error.
			decrypted = engine.processBlock(signValue, 0, signValue.length);
		} catch (Exception e) {
			return false;
		}
		try {
			// DigestInfo is built both with an explicit NULL parameter and with no parameters, and
			// either form is accepted. The constant-time comparison doesn't reveal where the first
			// differing byte is.
			AlgorithmIdentifier withNull = new AlgorithmIdentifier(WSexSignBuilder.digestOid(hashAlg), DERNull.INSTANCE);
			AlgorithmIdentifier noParams = new AlgorithmIdentifier(WSexSignBuilder.digestOid(hashAlg));
			byte[] expected = new DigestInfo(withNull, hash).getEncoded(ASN1Encoding.DER);
			byte[] expectedNoParams = new DigestInfo(noParams, hash).getEncoded(ASN1Encoding.DER);
			return Arrays.constantTimeAreEqual(expected, decrypted)
					|| Arrays.constantTimeAreEqual(expectedNoParams, decrypted);
		} catch (Exception e) {
			throw new WSecurityEngineException(1011, e);
		}
	}
}
