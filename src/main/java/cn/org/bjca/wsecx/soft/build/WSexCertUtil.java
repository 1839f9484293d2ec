/*
 * Parses DER certificates and X.509 SubjectPublicKeyInfo structures into Bouncy Castle key
 * parameters for RSA and SM2. publicKeyInfo pulls the key info out of a certificate, keyAlg
 * classifies it, and publicKeyParameter builds an RSA or EC key from it. The RSA, SM2 and
 * signature classes reach their public keys through this path. Null or empty input is reported as
 * 1020, parse failures as 1004 and unknown algorithms as 1002.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 证书与公钥解析（RSA、SM2）
 */
public final class WSexCertUtil {

	public static final String ALG_RSA = "RSA";

	public static final String ALG_SM2 = "SM2";

	private WSexCertUtil() {
	}

	/** SM2 推荐曲线参数 */
	public static ECDomainParameters sm2Domain() {
		// Built fresh on each call from the named sm2p256v1 curve. Key generation and public key
		// decoding both use it, so their points lie on the same curve.
		X9ECParameters x9 = GMNamedCurves.getByOID(GMObjectIdentifiers.sm2p256v1);
		return new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
	}

	/**
	 * @return 证书的公钥信息
	 */
	public static SubjectPublicKeyInfo publicKeyInfo(byte[] cert) throws WSecurityEngineException {
		if (cert == null || cert.length == 0) {
			throw new WSecurityEngineException(1020, "cert is null");
		}
		try {
			// Certificate.getInstance throws on malformed DER; that is wrapped as 1004 with the
			// library's message.
			return Certificate.getInstance(cert).getSubjectPublicKeyInfo();
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, "cert format error: " + e.getMessage());
		}
	}

	/**
	 * @return 公钥算法名 {@link #ALG_RSA}、{@link #ALG_SM2}，其它算法为 null
	 */
	public static String keyAlg(SubjectPublicKeyInfo spki) {
		AlgorithmIdentifier alg = spki.getAlgorithm();
		ASN1ObjectIdentifier oid = alg.getAlgorithm();
		if (PKCSObjectIdentifiers.rsaEncryption.equals(oid)) {
			return ALG_RSA;
		}
		// Accepts the curve OID used directly as the algorithm identifier.
		if (GMObjectIdentifiers.sm2p256v1.equals(oid)) {
			return ALG_SM2;
		}
		// Also accepts the generic EC key OID when its parameters name sm2p256v1. EC keys on any
		// other curve, or with no parameters, fall through to null.
		if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid) && alg.getParameters() != null
				&& GMObjectIdentifiers.sm2p256v1.equals(alg.getParameters().toASN1Primitive())) {
			return ALG_SM2;
		}
		return null;
	}

	/**
	 * 由 X.509 编码公钥得到密钥参数
	 */
	public static AsymmetricKeyParameter publicKeyParameter(byte[] spkiEncoded) throws WSecurityEngineException {
		if (spkiEncoded == null) {
			throw new WSecurityEngineException(1020, "public key is null");
		}
		try {
			// The inner overload already throws WSecurityEngineException with its own code, so
			// that is rethrown unchanged; only ASN.1 parsing errors are remapped to 1004.
			return publicKeyParameter(SubjectPublicKeyInfo.getInstance(ASN1Primitive.fromByteArray(spkiEncoded)));
		} catch (WSecurityEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, "public key format error: " + e.getMessage());
		}
	}

	public static AsymmetricKeyParameter publicKeyParameter(SubjectPublicKeyInfo spki) throws WSecurityEngineException {
		String alg = keyAlg(spki);
		try {
			if (ALG_RSA.equals(alg)) {
				return PublicKeyFactory.createKey(spki);
			}
			if (ALG_SM2.equals(alg)) {
				ECDomainParameters domain = sm2Domain();
				// The subject public key bit string holds the encoded point; an uncompressed
				// 04||x||y point is 65 bytes on this curve. decodePoint throws on a malformed
				// encoding, which becomes 1004.
				return new ECPublicKeyParameters(domain.getCurve().decodePoint(spki.getPublicKeyData().getOctets()), domain);
			}
		} catch (Exception e) {
			throw new WSecurityEngineException(1004, "public key format error: " + e.getMessage());
		}
		// Reached when keyAlg returned null; the message carries the dotted OID.
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + spki.getAlgorithm().getAlgorithm().getId());
	}
}
