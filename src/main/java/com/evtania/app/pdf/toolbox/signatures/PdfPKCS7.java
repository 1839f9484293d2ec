package com.evtania.app.pdf.toolbox.signatures;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Store;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

/**
 * A PDF signature's PKCS#7 (CMS) data together with the document bytes it covers. Supports the
 * sub-filters adbe.pkcs7.detached and ETSI.CAdES.detached (the CMS signs the covered bytes) and
 * adbe.pkcs7.sha1 (the CMS signs their SHA-1 digest).
 */
public class PdfPKCS7 {

    private static final Provider BC = new BouncyCastleProvider();

    private final String fieldName;
    private final String subFilter;
    private final byte[] contents;
    private final byte[] signedData;
    private final Calendar signDate;
    private final String reason;
    private final String location;

    private X509Certificate signingCertificate;

    PdfPKCS7(String fieldName, String subFilter, byte[] contents, byte[] signedData, Calendar signDate,
             String reason, String location) {
        this.fieldName = fieldName;
        this.subFilter = subFilter;
        this.contents = contents;
        this.signedData = signedData;
        this.signDate = signDate;
        this.reason = reason;
        this.location = location;
    }

    /**
     * True when the covered bytes are unchanged since signing and every signer's signature checks
     * out against the certificate embedded for it. Trust in the certificate (chain, revocation) is
     * not checked here. Any parse or crypto failure gives false.
     */
    @SuppressWarnings("unchecked")
    public boolean verifySignatureIntegrityAndAuthenticity() {
        try {
            boolean sha1 = "adbe.pkcs7.sha1".equals(normalized(subFilter));
            CMSSignedData cms = sha1
                    ? new CMSSignedData(contents)
                    : new CMSSignedData(new CMSProcessableByteArray(signedData), contents);
            if (sha1) {
                Object content = cms.getSignedContent() == null ? null : cms.getSignedContent().getContent();
                if (!(content instanceof byte[])) {
                    return false;
                }
                byte[] encapsulated = (byte[]) content;
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signedData);
                if (!Arrays.equals(digest, unwrapOctets(encapsulated))) {
                    return false;
                }
            }
            Store<X509CertificateHolder> certificates = cms.getCertificates();
            Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                return false;
            }
            for (SignerInformation signer : signers) {
                Collection<X509CertificateHolder> matches = certificates.getMatches(signer.getSID());
                Iterator<X509CertificateHolder> it = matches.iterator();
                if (!it.hasNext()) {
                    return false;
                }
                X509CertificateHolder holder = it.next();
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(holder))) {
                    return false;
                }
                if (signingCertificate == null) {
                    signingCertificate = new JcaX509CertificateConverter().setProvider(BC).getCertificate(holder);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String normalized(String name) {
        if (name == null) {
            return null;
        }
        return name.startsWith("/") ? name.substring(1) : name;
    }

    /**
     * The encapsulated digest may be a DER OCTET STRING or the bare digest.
     */
    private static byte[] unwrapOctets(byte[] data) {
        try {
            return ASN1OctetString.getInstance(data).getOctets();
        } catch (Exception e) {
            return data;
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getSubFilter() {
        return subFilter;
    }

    /**
     * The first signer's certificate; set once {@link #verifySignatureIntegrityAndAuthenticity()}
     * has checked it, null before.
     */
    public X509Certificate getSigningCertificate() {
        return signingCertificate;
    }

    public Calendar getSignDate() {
        return signDate;
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }
}
