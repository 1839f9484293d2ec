// Stand-in for cn.org.bjca.wsecx.core.jni.SecurityNative, the BJCA native library (JNI) that protects the
// software private key under the PIN, checks the PIN and signs/decrypts with that key. The class and its .so
// are not in the tree and no registry serves them. This stand-in does the same plain crypto in Java with
// Bouncy Castle: data is protected with SM4-CBC under a key derived by SM3 from the device id and the PIN hash
// the callers pass, with an HMAC-SM3 tag, so a wrong PIN is detected (login answers 0, the other calls fail
// with 1001). Its format is its own: keys protected by the real native library cannot be read by it.
package cn.org.bjca.wsecx.core.jni;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.Arrays;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.build.IWSexAlgBuilder;
import cn.org.bjca.wsecx.soft.build.WSexSymmAlg;
import cn.org.bjca.wsecx.soft.core.KeyParamConvert;

public class SecurityNative {

	private static final int IV_LEN = 16;

	private static final int MAC_LEN = 32;

	private static SecurityNative instance;

	private final SecureRandom random = new SecureRandom();

	private SecurityNative() {
	}

	public static synchronized SecurityNative getInstance() {
		if (instance == null) {
			instance = new SecurityNative();
		}
		return instance;
	}

	public byte[] priEncrypt(String deviceId, String pinHash, byte[] data, int dataLen) {
		byte[] key = deriveKey(deviceId, pinHash);
		byte[] iv = new byte[IV_LEN];
		random.nextBytes(iv);
		byte[] enc = new WSexSymmAlg(IWSexAlgBuilder.SYMM_SM4).encrypt(Arrays.copyOf(data, dataLen),
				Arrays.copyOfRange(key, 0, 16), IWSexAlgBuilder.SYMM_SM4, IWSexAlgBuilder.MODE_CBC, iv);
		byte[] body = Arrays.concatenate(iv, enc);
		return Arrays.concatenate(body, mac(key, body));
	}

	/** @return 1 when the PIN opens the login data, 0 otherwise */
	public int login(String deviceId, String pinHash, byte[] loginData, int loginDataLen) {
		try {
			priDecrypt(deviceId, pinHash, Arrays.copyOf(loginData, loginDataLen));
			return 1;
		} catch (WSecurityEngineException e) {
			return 0;
		}
	}

	/**
	 * @param keyType 1 RSA1024, 2 SM2, 3 RSA2048; algName 1 SHA1, 2 SHA256, 3 SM3; flag 1: src is already the digest
	 *                (RSA only)
	 */
	public byte[] signData(byte[] priKey, int priKeyLen, byte[] pubKey, int pubKeyLen, byte[] src, int srcLen,
			String deviceId, String pinHash, int keyType, int algName, int flag) {
		byte[] pri = priDecrypt(deviceId, pinHash, Arrays.copyOf(priKey, priKeyLen));
		byte[] data = Arrays.copyOf(src, srcLen);
		try {
			if (keyType == 1 || keyType == 3) {
				RSAPrivateCrtKeyParameters key = KeyParamConvert.getRSAPrivateCrtKeyParameters(new ByteArrayInputStream(pri));
				byte[] hash = flag == 1 ? data : digest(algName, data);
				byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(digestOid(algName), DERNull.INSTANCE), hash)
						.getEncoded(ASN1Encoding.DER);
				PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
				engine.init(true, key);
				return engine.processBlock(digestInfo, 0, digestInfo.length);
			}
			if (keyType == 2) {
				if (flag == 1) {
					throw new WSecurityEngineException(1020, "SM2 sign of a digest not supported");
				}
				SM2Signer signer = new SM2Signer(createDigest(algName));
				signer.init(true, new ParametersWithRandom(sm2PrivateKey(pri), random));
				signer.update(data, 0, data.length);
				return signer.generateSignature();
			}
		} catch (WSecurityEngineException e) {
			throw e;
		} catch (Exception e) {
			throw new WSecurityEngineException(1027, e);
		}
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + keyType);
	}

	public byte[] priKeyDecryption(byte[] priKey, int priKeyLen, byte[] pubKey, int pubKeyLen, byte[] data, int dataLen,
			String deviceId, String pinHash, int keyType, int algType) {
		byte[] pri = priDecrypt(deviceId, pinHash, Arrays.copyOf(priKey, priKeyLen));
		try {
			if (keyType == 1 || keyType == 3) {
				PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
				engine.init(false, KeyParamConvert.getRSAPrivateCrtKeyParameters(new ByteArrayInputStream(pri)));
				return engine.processBlock(data, 0, dataLen);
			}
			if (keyType == 2) {
				SM2Engine engine = new SM2Engine();
				engine.init(false, sm2PrivateKey(pri));
				return engine.processBlock(data, 0, dataLen);
			}
		} catch (Exception e) {
			throw new WSecurityEngineException(1011, e);
		}
		throw new WSecurityEngineException(1002, "没有匹配的非对称算法==" + keyType);
	}

	public byte[] modifyPriEncrypt(String deviceId, String oldPinHash, String newPinHash, byte[] priKey, int priKeyLen) {
		byte[] pri = priDecrypt(deviceId, oldPinHash, Arrays.copyOf(priKey, priKeyLen));
		return priEncrypt(deviceId, newPinHash, pri, pri.length);
	}

	private byte[] priDecrypt(String deviceId, String pinHash, byte[] data) {
		byte[] key = deriveKey(deviceId, pinHash);
		if (data.length < IV_LEN + MAC_LEN + 16) {
			throw new WSecurityEngineException(1001, "protected key data is invalid");
		}
		byte[] body = Arrays.copyOf(data, data.length - MAC_LEN);
		byte[] tag = Arrays.copyOfRange(data, data.length - MAC_LEN, data.length);
		if (!Arrays.constantTimeAreEqual(tag, mac(key, body))) {
			throw new WSecurityEngineException(1001, "pin error");
		}
		return new WSexSymmAlg(IWSexAlgBuilder.SYMM_SM4).decrypt(Arrays.copyOfRange(body, IV_LEN, body.length),
				Arrays.copyOfRange(key, 0, 16), IWSexAlgBuilder.SYMM_SM4, IWSexAlgBuilder.MODE_CBC,
				Arrays.copyOf(body, IV_LEN));
	}

	private static byte[] deriveKey(String deviceId, String pinHash) {
		if (deviceId == null || pinHash == null) {
			throw new WSecurityEngineException(1020, "deviceId and pin should not be null");
		}
		byte[] in = (deviceId + "#" + pinHash).getBytes();
		SM3Digest sm3 = new SM3Digest();
		sm3.update(in, 0, in.length);
		byte[] out = new byte[32];
		sm3.doFinal(out, 0);
		return out;
	}

	private static byte[] mac(byte[] key, byte[] body) {
		HMac hmac = new HMac(new SM3Digest());
		hmac.init(new KeyParameter(Arrays.copyOfRange(key, 16, 32)));
		hmac.update(body, 0, body.length);
		byte[] out = new byte[MAC_LEN];
		hmac.doFinal(out, 0);
		return out;
	}

	private static ECPrivateKeyParameters sm2PrivateKey(byte[] d) {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		return new ECPrivateKeyParameters(new BigInteger(1, d), domain);
	}

	private static Digest createDigest(int alg) {
		switch (alg) {
		case 1:
			return new SHA1Digest();
		case 2:
			return new SHA256Digest();
		case 3:
			return new SM3Digest();
		default:
			throw new WSecurityEngineException(1020, "hashType not support: " + alg);
		}
	}

	private static ASN1ObjectIdentifier digestOid(int alg) {
		switch (alg) {
		case 1:
			return OIWObjectIdentifiers.idSHA1;
		case 2:
			return NISTObjectIdentifiers.id_sha256;
		case 3:
			return GMObjectIdentifiers.sm3;
		default:
			throw new WSecurityEngineException(1020, "hashType not support: " + alg);
		}
	}

	private static byte[] digest(int alg, byte[] data) {
		Digest d = createDigest(alg);
		d.update(data, 0, data.length);
		byte[] out = new byte[d.getDigestSize()];
		d.doFinal(out, 0);
		return out;
	}
}
