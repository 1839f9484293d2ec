package cn.org.bjca.wsecx.core.impl;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 版权保护标识：APK 中 META-INF/ECOPYRIGHT.RSA 签名属性
 * （OID {@link WSecXCounterSignerInterfaceImpl#COPYRIGHT_OID}）的值，为一个 ASN.1 SEQUENCE。
 */
public class Copyright extends ASN1Object {

	private final ASN1Sequence seq;

	private Copyright(ASN1Sequence seq) {
		this.seq = seq;
	}

	public static Copyright getInstance(Object obj) {
		if (obj instanceof Copyright) {
			return (Copyright) obj;
		}
		if (obj != null) {
			return new Copyright(ASN1Sequence.getInstance(obj));
		}
		// Null input gives null rather than an exception.
		return null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return seq;
	}
}
