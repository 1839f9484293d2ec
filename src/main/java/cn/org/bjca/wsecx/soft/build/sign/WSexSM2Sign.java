/*
 * Verifies SM2 signatures. For raw input, Bouncy Castle's SM2Signer computes Z from its default
 * user ID and the public key, hashes Z||M and checks the result. For prehashed input, the
 * verification equation is worked out directly on the supplied e. Both paths accept signatures as
 * 64-byte r||s or as DER.
 */
package cn.org.bjca.wsecx.soft.build.sign;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.DSAEncoding;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECConstants;
import org.bouncycastle.math.ec.ECPoint;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.build.WSexCertUtil;

import java.math.BigInteger;

/**
 * SM2 签名验证（默认用户标识 1234567812345678）
 */
public class WSexSM2Sign implements IWSexSign {

	/**
	 * A signature of exactly 64 bytes is read as plain r||s, 32 bytes each; any other length is
	 * parsed as a DER SEQUENCE of two INTEGERs.
	 */
	private static final int PLAIN_SIGN_LEN = 64;

	private final int hashAlg;

	public WSexSM2Sign(int hashAlg) {
		this.hashAlg = hashAlg;
	}

	@Override
	public boolean verify(byte[] sourceData, byte[] signValue, byte[] pubKey, boolean prehashed)
			throws WSecurityEngineException {
		if (sourceData == null || signValue == null) {
			throw new WSecurityEngineException(1020, "verify param is null");
		}
		AsymmetricKeyParameter key = WSexCertUtil.publicKeyParameter(pubKey);
		if (!(key instanceof ECPublicKeyParameters)) {
			throw new WSecurityEngineException(1002, "public key is not SM2");
		}
		ECPublicKeyParameters pub = (ECPublicKeyParameters) key;
		DSAEncoding encoding = signValue.length == PLAIN_SIGN_LEN ? PlainDSAEncoding.INSTANCE : StandardDSAEncoding.INSTANCE;
		if (!prehashed) {
			// createDigest gives SM3 for any code other than SHA1 or SHA256, and SM2Signer uses
			// that same digest for both Z and the message hash.
			SM2Signer signer = new SM2Signer(encoding, WSexSignBuilder.createDigest(hashAlg));
			signer.init(false, pub);
			signer.update(sourceData, 0, sourceData.length);
			return signer.verifySignature(signValue);
		}
		// 已做摘要：sourceData 为 e = H(Z || M)
		ECDomainParameters domain = pub.getParameters();
		BigInteger n = domain.getN();
		BigInteger[] rs;
		try {
			rs = encoding.decode(n, signValue);
		} catch (Exception e) {
			return false;
		}
		BigInteger r = rs[0];
		BigInteger s = rs[1];
		// Both r and s must lie in [1, n-1]; out-of-range values fail rather than being reduced
		// mod n.
		if (r.compareTo(ECConstants.ONE) < 0 || r.compareTo(n) >= 0
				|| s.compareTo(ECConstants.ONE) < 0 || s.compareTo(n) >= 0) {
			return false;
		}
		// t = (r + s) mod n; if t were 0 the check point would be s·G alone, so that case is
		// rejected.
		BigInteger t = r.add(s).mod(n);
		if (t.signum() == 0) {
			return false;
		}
		// Computes (x1, y1) = s·G + t·Q in one combined multiplication. R = (e + x1) mod n must
		// then equal r.
		ECPoint point = ECAlgorithms.sumOfTwoMultiplies(domain.getG(), s, pub.getQ(), t).normalize();
		if (point.isInfinity()) {
			return false;
		}
		// sourceData is read as an unsigned big-endian integer, so bytes 00 01 give 1.
		BigInteger e = new BigInteger(1, sourceData);
		BigInteger expectedR = e.add(point.getAffineXCoord().toBigInteger()).mod(n);
		return expectedR.equals(r);
	}
}
