/*
 * Robolectric tests driving the soft engine end to end. The first test puts a fresh RSA key and
 * self-signed certificate into an in-memory PKCS#12. It then sets up the engine's device with a
 * PIN, logs in, imports the PKCS#12 and checks export, signing, tampering, wrong-PIN counting and
 * logout. The second test signs two contents with one signer and counter-signs only the first
 * signer's signature. It then checks the engine against each package. Helpers build the
 * certificate, the detached CMS blocks and a one-entry package file.
 */
package cn.org.bjca.wsecx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.org.bjca.wsecx.core.soft.SoftWSecurityEngine;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecXCounterSignerInterface;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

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
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The soft-certificate engine: a PKCS#12 made here is imported under the PIN, signs, and its signature verifies; a package's counter-signature verifies only over its own signer's signature. */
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
		// The same password protects the stored PKCS#12 and is passed to importP12 below.
		p12.setKeyEntry("user", pair.getPrivate(), "p12pwd".toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream p12Bytes = new ByteArrayOutputStream();
		p12.store(p12Bytes, "p12pwd".toCharArray());

		SoftWSecurityEngine engine = new SoftWSecurityEngine();
		engine.setEnv(RuntimeEnvironment.getApplication());
		engine.setContainerName("zhidan");
		// initDevice is expected to return 1 with PIN "1234" and 9 tries; the wrong-PIN check
		// below counts down from that 9.
		assertEquals(1, engine.loadWSecXDevicePinInterface().initDevice("", "", "1234", 9));
		assertEquals(0, engine.login("1234"));
		// The same argument 2 goes to importP12 and exportCertificate, so the exported bytes must
		// equal the certificate's DER encoding.
		assertEquals(1, engine.loadWSecXCertContainerInterface().importP12(2, p12Bytes.toByteArray(), "p12pwd".getBytes()));
		assertTrue(engine.getContainerList().contains("zhidan"));
		assertArrayEquals(cert.getEncoded(), engine.loadWSecXCertContainerInterface().exportCertificate(2));

		WSecXAppInterface app = engine.loadWSecXAppInterface();
		byte[] data = "审批单 2026-001 同意".getBytes("UTF-8");
		byte[] sign = app.signData(data);
		// The engine's verifier and a plain JCA SHA1withRSA verifier must both accept, so signData
		// has to return a bare SHA1withRSA signature over the data.
		assertTrue(app.verifySignedData(cert.getEncoded(), data, sign));
		Signature jca = Signature.getInstance("SHA1withRSA");
		jca.initVerify(cert.getPublicKey());
		jca.update(data);
		assertTrue(jca.verify(sign));
		byte[] changed = data.clone();
		// Flipping the lowest bit of the first byte must make verification fail.
		changed[0] ^= 1;
		assertFalse(app.verifySignedData(cert.getEncoded(), changed, sign));

		// a wrong PIN counts down the tries, and after logout nothing is signed
		engine.logout();
		// After one wrong PIN the login result is the number of tries left: 9 - 1 = 8.
		assertEquals(8, engine.login("4321"));
		try {
			app.signData(data);
			fail("signed without login");
		} catch (WSecurityEngineException e) {
			// Signing while logged out must throw with error code 1001.
			assertEquals(1001, e.getErrorCode());
		}
	}

	@Test
	public void counterSignatureCopiedFromAnotherPackageIsRefused() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair signerPair = gen.generateKeyPair();
		KeyPair counterPair = gen.generateKeyPair();
		X509Certificate signerCert = selfSigned(signerPair);
		X509Certificate counterCert = selfSigned(counterPair);
		// Same signer key and certificate for both packages. Only the content differs, so the two
		// signature values differ.
		CMSSignedData a = sign(signerPair, signerCert, counterCert, "a.apk");
		CMSSignedData b = sign(signerPair, signerCert, counterCert, "b.apk");
		SignerInformation signerA = a.getSignerInfos().getSigners().iterator().next();
		SignerInformation signerB = b.getSignerInfos().getSigners().iterator().next();
		CMSSignedDataGenerator counterGen = new CMSSignedDataGenerator();
		counterGen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(counterPair.getPrivate()), counterCert));
		// The counter-signature covers signerA's signature value only.
		SignerInformationStore counterA = counterGen.generateCounterSigners(signerA);

		SoftWSecurityEngine engine = new SoftWSecurityEngine();
		engine.setEnv(RuntimeEnvironment.getApplication());
		WSecXCounterSignerInterface counter = engine.loadWSecXCounterSignerInterface();
		// Control case: A's counter-signature on A's own signer must verify.
		assertTrue(counter.verifySignature(apk(CMSSignedData.replaceSigners(a,
				new SignerInformationStore(SignerInformation.addCounterSigners(signerA, counterA))))));
		// A's counter-signature put on B's signer signs A's signature value, not B's
		assertFalse("a counter-signature copied from another package was accepted", counter.verifySignature(apk(CMSSignedData.replaceSigners(b,
				new SignerInformationStore(SignerInformation.addCounterSigners(signerB, counterA))))));
	}

	/**
	 * generate(..., false) leaves the content out, so the encoding carries only certificates and
	 * signer info. Both certificates are stored so the counter-signer's certificate can be found.
	 */
	private static CMSSignedData sign(KeyPair pair, X509Certificate cert, X509Certificate counterCert, String content) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA1withRSA").build(pair.getPrivate()), cert));
		gen.addCertificates(new JcaCertStore(Arrays.asList(cert, counterCert)));
		return gen.generate(new CMSProcessableByteArray(content.getBytes("UTF-8")), false);
	}

	/**
	 * Writes the CMS as META-INF/CERT.RSA into a temporary zip and returns a PackageInfo whose
	 * sourceDir points to it; that path is all the engine receives.
	 */
	private static PackageInfo apk(CMSSignedData certRsa) throws Exception {
		File file = File.createTempFile("signed", ".apk");
		file.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
		zip.write(certRsa.getEncoded());
		zip.close();
		PackageInfo info = new PackageInfo();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.sourceDir = file.getPath();
		return info;
	}

	/**
	 * Builds a certificate by hand with serial 1 and the same name as issuer and subject. It is
	 * valid from one minute before now to one day after, and signed with SHA256withRSA.
	 */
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
		// The outer algorithm repeats the identifier set in the TBS data. The sequence of TBS
		// data, algorithm and signature bits is the certificate structure that CertificateFactory
		// parses.
		v.add(sha256Rsa);
		v.add(new DERBitString(signer.sign()));
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
	}
}
