package cn.org.bjca.wsecx.outter.util;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import cn.org.bjca.wsecx.outter.encoder.Base64;

/**
 * X.509 证书工具
 */
public final class X509Cert {

	private X509Cert() {
	}

	/**
	 * 从 Base64 编码的证书中取 RSA 公钥
	 * @param b64Cert Base64 编码的 DER 证书
	 * @return X.509 编码（SubjectPublicKeyInfo）的 RSA 公钥；非 RSA 证书或证书无法解析时为 null
	 */
	public static byte[] publicKeyByCertBin(String b64Cert) {
		if (b64Cert == null) {
			return null;
		}
		try {
			Certificate cert = Certificate.getInstance(Base64.decode(b64Cert));
			SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
			if (!PKCSObjectIdentifiers.rsaEncryption.equals(spki.getAlgorithm().getAlgorithm())) {
				return null;
			}
			return spki.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			return null;
		}
	}
}
