package cn.org.bjca.wsecx.core.impl;

import android.content.pm.PackageInfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import cn.org.bjca.wsecx.interfaces.BJCAWirelessInterface;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXCounterSignerInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.outter.util.Streams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class WSecXCounterSignerInterfaceImpl implements WSecXCounterSignerInterface {
	
	/**
	 * PKCS#9 OIDs for the counterSignature, signingTime and messageDigest attributes, looked up in
	 * the signer attribute tables below.
	 */
	public static final String COUNTER_SIGNATURE = "1.2.840.113549.1.9.6";
	
	public static final String SIGNING_TIME = "1.2.840.113549.1.9.5";
	
	public static final String MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

	private BJCAWirelessInterface bacaInterface;
	
	private ContainerConfig config;
	
	public WSecXCounterSignerInterfaceImpl(BJCAWirelessInterface bacaInterface, ContainerConfig config) {
		this.bacaInterface = bacaInterface;
		this.config = config;
	}

	/**
	 * True only when the first signer of the main block has a counterSignature entry among its
	 * unsigned attributes; the counter-signature itself is not verified here.
	 */
	@Override
	public boolean hasCounterSignature(PackageInfo pkgInfo) throws WSecurityEngineException {
		byte[] signature = readRSAFile(pkgInfo.applicationInfo.sourceDir);
		SignerInformation signInfo = getSignerInfo(signature);
		if (signInfo == null) {
			return false;
		}
		AttributeTable attrTable = signInfo.getUnsignedAttributes();
		if(attrTable == null){
			return false;
		}
		Attribute attr = attrTable.get(new ASN1ObjectIdentifier(COUNTER_SIGNATURE));
		if (attr != null) {
			return true;
		}
		return false;
	}

	/**
	 * Passes only if the first counter-signer's messageDigest matches the hash of the outer
	 * signature value, a non-empty signingTime is present, and the backend accepts the
	 * counter-signature over its DER-encoded signed attributes using the outer SignedData's
	 * certificate at index 1.
	 */
	@Override
	public boolean verifySignature(PackageInfo pkgInfo) throws WSecurityEngineException {
		byte[] signature = readRSAFile(pkgInfo.applicationInfo.sourceDir);
		SignerInformation signInfo = getSignerInfo(signature);
		if (signInfo == null) {
			return false;
		}
		// Only the first counter-signer is checked; any others are ignored.
		Collection signers = signInfo.getCounterSignatures().getSigners();
		if(signers == null || signers.size() == 0){
			return false;
		}
		Iterator it = signers.iterator();
		SignerInformation counterSigner = (SignerInformation) it.next();
		if(counterSigner == null){
			return false;
		}
		AttributeTable attrTable = counterSigner.getSignedAttributes();
		byte[] dersigned = getEncodedSignedAttributes(counterSigner);
		
		byte[] signedData = counterSigner.getSignature();
		SignedData sd = getSignData(signature);
		// Index 1 is read below, so a block carrying a single certificate returns false.
		if (sd.getCertificates().size() < 2)
		{
			return false;
		}
		byte[] cert = getDEREncoded(sd.getCertificates().getObjectAt(1));
		if (attrTable == null) {
			return false;
		}
		// 副署签名须签的是本签名者的签名值（RFC 5652 §11.4）
		Attribute digestAttr = attrTable.get(new ASN1ObjectIdentifier(MESSAGE_DIGEST));
		// The counter-signer's own digest algorithm is applied to the outer signature bytes; e.g.
		// with SHA-256 the attribute must hold the 32-byte hash of signInfo.getSignature(), and a
		// length mismatch also fails.
		if (digestAttr == null || !Arrays.equals(ASN1OctetString.getInstance(digestAttr.getAttrValues().getObjectAt(0)).getOctets(),
				digest(counterSigner.getDigestAlgorithmID(), signInfo.getSignature()))) {
			return false;
		}
		Attribute signAttr = attrTable.get(new ASN1ObjectIdentifier(SIGNING_TIME));
		if (signAttr == null) {
			return false;
		}
		ASN1Set values = signAttr.getAttrValues();
		if (values == null || values.size() == 0){
			return false;
		}
		ASN1UTCTime derTime = (ASN1UTCTime) values.getObjectAt(0);
		// The hash algorithm comes from the config, not from the counter-signer's digest algorithm
		// identifier.
		return bacaInterface.verifySignedData(cert, dersigned, signedData, config.getAlgHash(), false);
	}
	
	/**
	 * Returns the main signature block bytes, or null if nothing matches. The first pass looks for
	 * META-INF/CERT.RSA ignoring case; only if that fails does a second pass take the first entry
	 * in archive order whose name contains .RSA with exact case, so META-INF/ECOPYRIGHT.RSA can be
	 * chosen when CERT.RSA is absent.
	 */
	private byte[] readRSAFile(String apkFile) throws WSecurityEngineException {
		byte[] result = null;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(new File(apkFile));
			boolean findSuccess = false;
			Enumeration<JarEntry> enumr = jarFile.entries();
			while (enumr.hasMoreElements()) {
				JarEntry entry = (JarEntry) enumr.nextElement();
				if(entry.getName().equalsIgnoreCase(CERT_RSA)){
					InputStream is = jarFile.getInputStream(entry);
					result = Streams.readAll(is);
					is.close();
					findSuccess = true;
					break;
				}
			}
			// 未找到标准签名文件时，取第一个 .RSA 文件
			if (!findSuccess) {
				enumr = jarFile.entries();
				while (enumr.hasMoreElements()) {
					JarEntry entry = (JarEntry) enumr.nextElement();
					if(entry.getName().indexOf(CERT_RSA_NAME) != -1){
						InputStream is = jarFile.getInputStream(entry);
						result = Streams.readAll(is);
						is.close();
						findSuccess = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		} finally {
			// Close failures are only printed, so they never replace the result or the thrown
			// error.
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the bytes of META-INF/ECOPYRIGHT.RSA found by exact entry name, or null if absent;
	 * the early return still closes the archive in the finally block.
	 */
	private byte[] readCopyrightFile(String apkFile) throws WSecurityEngineException {
		byte[] signature = null;
		JarFile jFile = null;
		try {
			jFile = new JarFile(new File(apkFile));
			JarEntry jarEntry = jFile.getJarEntry(CERT_RSA_COPYRIGHT);
			if (jarEntry != null) {
				InputStream is = jFile.getInputStream(jarEntry);
				signature = Streams.readAll(is);
				is.close();
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		} finally {
			if (jFile != null) {
				try {
					jFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return signature;
	}

	/**
	 * Parses the bytes as CMS SignedData and returns the first signer, or null if the signer store
	 * is empty; any parse error becomes 1200.
	 */
	private SignerInformation getSignerInfo(byte[] signature) throws WSecurityEngineException {
		CMSSignedData cmsSignedData;
		try {
			cmsSignedData = new CMSSignedData(signature);
			Collection signers = cmsSignedData.getSignerInfos().getSigners();
			if(signers == null || signers.size() == 0){
				return null;
			}
			Iterator it = signers.iterator();
			SignerInformation signInfo = (SignerInformation) it.next();
			if(signInfo == null){
				return null;
			}
			return signInfo;
		} catch (Exception e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		}
	}
	
	/**
	 * Parses the bytes again to reach the raw SignedData, whose certificate set is read by index;
	 * only CMSException is translated, to 1201.
	 */
	private SignedData getSignData(byte[] signature) throws WSecurityEngineException{
		CMSSignedData cmsSignedData;
		try {
			cmsSignedData = new CMSSignedData(signature);
			return SignedData.getInstance(
					cmsSignedData.toASN1Structure().getContent());
		} catch (CMSException e) {
			throw new WSecurityEngineException(1201, e.getMessage());
		}
	}

	/**
	 * These DER bytes are what the signature value covers, so they are what the backend verifies
	 * against.
	 */
	private static byte[] getEncodedSignedAttributes(SignerInformation signInfo) throws WSecurityEngineException {
		try {
			return signInfo.getEncodedSignedAttributes();
		} catch (IOException e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		}
	}

	/**
	 * Hashes with the Bouncy Castle digest matching the identifier; the output is sized by the
	 * digest, e.g. 20 bytes for SHA-1, and an unknown algorithm or any other failure becomes 1200.
	 */
	private static byte[] digest(AlgorithmIdentifier digestAlg, byte[] data) throws WSecurityEngineException {
		try {
			ExtendedDigest digest = BcDefaultDigestProvider.INSTANCE.get(digestAlg);
			digest.update(data, 0, data.length);
			byte[] out = new byte[digest.getDigestSize()];
			digest.doFinal(out, 0);
			return out;
		} catch (Exception e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		}
	}

	private static byte[] getDEREncoded(ASN1Encodable obj) throws WSecurityEngineException {
		try {
			return obj.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new WSecurityEngineException(1200, e.getMessage());
		}
	}

	@Override
	public void setConfig(ContainerConfig config) {
		this.config = config;
	}

	@Override
	public ContainerConfig getConfig() {
		return config;
	}

	@Override
	public Copyright hasCopyrightSignature(PackageInfo pkgInfo) throws WSecurityEngineException {
		return this.hasCopyrightSignature(pkgInfo.applicationInfo.sourceDir);
	}
	
	@Override
	public Copyright hasCopyrightSignature(String apkFile) throws WSecurityEngineException {
		Copyright copyright = null;
		byte[] signature = readCopyrightFile(apkFile);
		if (signature == null) {
			throw new WSecurityEngineException(1202, "非版权保护应用");
		}
		SignerInformation signInfo = getSignerInfo(signature);
		if (signInfo == null) {
			throw new WSecurityEngineException(1202, "非版权保护应用Copyright");
		}
		AttributeTable attrTable = signInfo.getSignedAttributes();
		if (attrTable == null) {
			throw new WSecurityEngineException(1202, "非版权保护应用getSignedAttributes");
		}
		Attribute copyRightAttr = attrTable.get(new ASN1ObjectIdentifier(COPYRIGHT_OID));
		if (copyRightAttr == null) {
			throw new WSecurityEngineException(1203, "未找到版权保护标识");
		}
		try {
			copyright = Copyright.getInstance(ASN1Sequence.getInstance(copyRightAttr.getAttrValues().getObjectAt(0)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new WSecurityEngineException(1200, e.getMessage());
		}
		return copyright;
	}

	@Override
	public boolean verifyCopyrightSignature(PackageInfo pkgInfo) throws WSecurityEngineException {
		byte[] signature = readCopyrightFile(pkgInfo.applicationInfo.sourceDir);
		SignerInformation signInfo = getSignerInfo(signature);
		if (signInfo == null) {
			return false;
		}
		AttributeTable attrTable = signInfo.getSignedAttributes();
		byte[] dersigned = getEncodedSignedAttributes(signInfo);
		
		byte[] signedData = signInfo.getSignature();
		SignedData sd = getSignData(signature);
		if (sd.getCertificates().size() < 2)
		{
			return false;
		}
		byte[] cert = getDEREncoded(sd.getCertificates().getObjectAt(1));
		if (attrTable == null) {
			return false;
		}
		Attribute copyRightAttr = attrTable.get(new ASN1ObjectIdentifier(COPYRIGHT_OID));
		if (copyRightAttr == null) {
			return false;
		}
		ASN1Set values = copyRightAttr.getAttrValues();
		if (values == null || values.size() == 0){
			return false;
		}
		byte[] copyRightData = getDEREncoded(values.getObjectAt(0));
		return bacaInterface.verifySignedData(cert, dersigned, signedData, this.config.getAlgHash(), false);
	}
	
	/**
	 * CERT_RSA is matched ignoring case, CERT_RSA_NAME as a case-sensitive substring, and
	 * CERT_RSA_COPYRIGHT as an exact entry name.
	 */
	public static final String CERT_RSA = "META-INF/CERT.RSA";
	
	public static final String CERT_RSA_NAME = ".RSA";
	
	public static final String CERT_RSA_COPYRIGHT = "META-INF/ECOPYRIGHT.RSA";
	
	public static final String COPYRIGHT_OID = "1.2.156.112562.7.2.1";
	
}
