package cn.org.bjca.wsecx.outter.encoder;

/**
 * Base64 of the WSecX engine: signature and approval images come from the server as Base64 text
 * (sometimes with line breaks), and the TF-card code encodes derived keys.
 */
public class Base64 {

	public static byte[] decode(String data) {
		if (data == null) {
			return new byte[0];
		}
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
