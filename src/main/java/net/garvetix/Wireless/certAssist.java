/*
 * Extracts a public key from a certificate by calling native code, after the crypto, ssl and
 * certAssist libraries are loaded when the class is first initialised.
 */
package net.garvetix.Wireless;

import android.util.Log;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

public class certAssist {
	static {
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("certAssist");
	}

	String TAG = "certAssist";

	private native int getPubkeyFromCert(byte[] inCert, int inCertLen,
			byte[] outPuk, int[] outPukLen);

	public byte[] getPubkey(byte[] aCert) {
		if (null == aCert) {
			return null;
		}
		// The 1024-byte buffer's size goes in as an in/out length, and the native call writes the
		// real key length back into pubKeyLength[0].
		byte[] pubKeybuf = new byte[1024];
		int[] pubKeyLength = new int[1];
		pubKeyLength[0] = pubKeybuf.length;
		int ret = getPubkeyFromCert(aCert, aCert.length, pubKeybuf,
				pubKeyLength);
		// Any nonzero native result is logged in hex and thrown as CertFormatError.
		if (0 != ret) {
			Log.e(TAG, "---->getPubkeyFromCert err: " + Integer.toHexString(ret));
			throw new WSecurityEngineException(errorCode.CertFormatError,
					"analyze cert fail..");
		}

		byte[] pubKey = new byte[pubKeyLength[0]];
		System.arraycopy(pubKeybuf, 0, pubKey, 0, pubKeyLength[0]);
		return pubKey;
	}

}
