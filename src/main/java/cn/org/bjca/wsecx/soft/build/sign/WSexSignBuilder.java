/*
 * Chooses a signature verifier by key algorithm name and hash code, and supplies the digest
 * helpers that both verifiers share. The hash code is validated only in buildSign. The
 * package-private helpers therefore treat any code other than SHA1 or SHA256 as SM3.
 */
package cn.org.bjca.wsecx.soft.build.sign;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.build.WSexCertUtil;

/**
 * 签名算法构造：RSA（PKCS#1 v1.5）、SM2
 */
public class WSexSignBuilder implements IWSexSignBuilder {

	@Override
	public IWSexSign buildSign(String keyAlg, int hashAlg) throws WSecurityEngineException {
		// The hash is checked before the key algorithm, so an unsupported hash fails with 1020
		// even for a valid key name.
		if (hashAlg != HASH_SHA1 && hashAlg != HASH_SHA256 && hashAlg != HASH_SM3) {
			throw new WSecurityEngineException(1020, "hashType not support: " + hashAlg);
		}
		if (WSexCertUtil.ALG_RSA.equals(keyAlg)) {
			return new WSexRSASign(hashAlg);
		}
		if (WSexCertUtil.ALG_SM2.equals(keyAlg)) {
			return new WSexSM2Sign(hashAlg);
		}
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + keyAlg);
	}

	/**
	 * Returns a new Digest on each call, because Digest objects hold running state.
	 */
	static Digest createDigest(int hashAlg) {
		switch (hashAlg) {
		case HASH_SHA1:
			return new SHA1Digest();
		case HASH_SHA256:
			return new SHA256Digest();
		default:
			return new SM3Digest();
		}
	}

	/**
	 * These OIDs go into the DigestInfo that WSexRSASign expects; SHA1 uses the OIW arc.
	 */
	static ASN1ObjectIdentifier digestOid(int hashAlg) {
		switch (hashAlg) {
		case HASH_SHA1:
			return OIWObjectIdentifiers.idSHA1;
		case HASH_SHA256:
			return NISTObjectIdentifiers.id_sha256;
		default:
			return GMObjectIdentifiers.sm3;
		}
	}

	/**
	 * One-shot hash; the output is 20 bytes for SHA1 and 32 for SHA256 and SM3.
	 */
	static byte[] digest(int hashAlg, byte[] data) {
		Digest digest = createDigest(hashAlg);
		digest.update(data, 0, data.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}
