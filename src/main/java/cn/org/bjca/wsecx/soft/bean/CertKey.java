/*
 * Plain holder for one key pair and its certificate. CertKeyBuild writes and reads every field in
 * a fixed order, so any field added here must be added there too, or it will not survive storage.
 */
package cn.org.bjca.wsecx.soft.bean;

/**
 * 容器中的一组密钥及证书
 *
 * certType：1 RSA1024，2 SM2，3 RSA2048；keyUse：1 加密，2 签名。
 * priKey 为受保护（口令加密）后的私钥，pubKey 为公钥参数，cert 为 DER 证书。
 */
public class CertKey {

	/**
	 * The codes match the ASYMM_* constants of IWSexAlgBuilder, so a stored value can be passed
	 * straight to buildAsymm(int).
	 */
	private int certType;

	private int keyUse;

	private byte[] priKey;

	private byte[] pubKey;

	private byte[] cert;

	public int getCertType() {
		return certType;
	}

	public void setCertType(int certType) {
		this.certType = certType;
	}

	public int getKeyUse() {
		return keyUse;
	}

	public void setKeyUse(int keyUse) {
		this.keyUse = keyUse;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public void setPriKey(byte[] priKey) {
		this.priKey = priKey;
	}

	public byte[] getPubKey() {
		return pubKey;
	}

	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}
}
