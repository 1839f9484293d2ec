/*
 * Integer result and error codes shared across the package; for example, certAssist throws
 * CertFormatError when it cannot read a certificate.
 */
package net.garvetix.Wireless;

public class errorCode {
	/**
	 * PinSucc and FileOptFail_FILE_NOT_FOUND are both 0, and Succ is 1. A bare 0 or 1 therefore
	 * cannot tell which meaning applies without knowing which call returned it.
	 */
	public final static int PinSucc = 0;
	public final static int Succ = 1;
	public final static int FileOptFail_FILE_NOT_FOUND = 0;
	public final static int FileOptFail = -1;
	/**
	 * The error codes from here run one after another from 1001 to 1026. A new code needs an
	 * unused number, or two errors become impossible to tell apart.
	 */
	public final static int NoLogin = 1001;
	public final static int NoFoundAlgError = 1002;
	public final static int keyTypeError = 1003;
	public final static int CertInVaild = 1004;
	public final static int CertSaveException = 1005;
	public final static int KeyPinInvoild = 1006;
	public final static int KeyPinNoMatch = 1007;
	public final static int KeyNoInit = 1008;
	public final static int KeyPinLocked = 1009;
	public final static int EnvNoInit = 1010;
	public final static int DataLengthError = 1011;
	public final static int PrivateKeyFormatError = 1012;
	public final static int PublicKeyFormatError = 1013;
	public final static int CertFormatError = 1014;
	public final static int SignCrypError = 1015;
	public final static int PKCS10RequestError = 1016;
	public final static int IOStoreError = 1017;
	public final static int InstanceBJCAWirelessInterfaceError = 1018;
	public final static int DeviceInfoError = 1019;
	public final static int InputParamNULLorInvaild = 1020;
	public final static int NoMatchAlias = 1021;
	public final static int DisAlgTypeError = 1022;
	public final static int DigestAlgTypeError = 1023;
	public final static int SymAlgTypeError = 1024;
	public final static int DisCipherInvalid = 1025;
	public final static int P12Invalid = 1026;


	/**
	 * Set apart at 1999, outside the 1001 to 1026 run.
	 */
	public final static int NoImplMethod = 1999;

}
