package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.org.bjca.wsecx.core.soft.SoftWSecurityEngine;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/** The soft-certificate engine: a PKCS#12 made here is imported under the PIN, signs, and its signature verifies. */
@RunWith(RobolectricTestRunner.class)
public class SoftCertSignTest {

	@Test
	public void dataSignedWithTheSoftCertificateVerifiesAndFailsWhenChanged() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair pair = gen.generateKeyPair();
		X509Certificate cert = selfSigned(pair);
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		p12.setKeyEntry("user", pair.getPrivate(), "p12pwd".toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream p12Bytes = new ByteArrayOutputStream();
		p12.store(p12Bytes, "p12pwd".toCharArray());

		SoftWSecurityEngine engine = new SoftWSecurityEngine();
		engine.setEnv(RuntimeEnvironment.getApplication());
		engine.setContainerName("zhidan");
		assertEquals(1, engine.loadWSecXDevicePinInterface().initDevice("", "", "1234", 9));
		assertEquals(0, engine.login("1234"));
		assertEquals(1, engine.loadWSecXCertContainerInterface().importP12(2, p12Bytes.toByteArray(), "p12pwd".getBytes()));
		assertTrue(engine.getContainerList().contains("zhidan"));
		assertArrayEquals(cert.getEncoded(), engine.loadWSecXCertContainerInterface().exportCertificate(2));

		WSecXAppInterface app = engine.loadWSecXAppInterface();
		byte[] data = "审批单 2026-001 同意".getBytes("UTF-8");
		byte[] sign = app.signData(data);
		assertTrue(app.verifySignedData(cert.getEncoded(), data, sign));
		Signature jca = Signature.getInstance("SHA1withRSA");
		jca.initVerify(cert.getPublicKey());
		jca.update(data);
		assertTrue(jca.verify(sign));
		byte[] changed = data.clone();
		changed[0] ^= 1;
		assertFalse(app.verifySignedData(cert.getEncoded(), changed, sign));

		// a wrong PIN counts down the tries, and after logout nothing is signed
		engine.logout();
		assertEquals(8, engine.login("4321"));
		try {
			app.signData(data);
			fail("signed without login");
		} catch (WSecurityEngineException e) {
			assertEquals(1001, e.getErrorCode());
		}
	}

	private static X509Certificate selfSigned(KeyPair pair) throws Exception {
		X500Name name = new X500Name("CN=zhidan,O=Test");
		AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
		tbsGen.setSerialNumber(new ASN1Integer(BigInteger.ONE));
		tbsGen.setIssuer(name);
		tbsGen.setSubject(name);
		tbsGen.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000L)));
		tbsGen.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
		tbsGen.setSignature(sha256Rsa);
		tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
		TBSCertificate tbs = tbsGen.generateTBSCertificate();
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(tbs.getEncoded());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sha256Rsa);
		v.add(new DERBitString(signer.sign()));
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
	}
}
