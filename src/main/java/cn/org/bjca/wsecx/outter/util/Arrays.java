/*
 * Byte-array helpers used for building key encodings.
 */
package cn.org.bjca.wsecx.outter.util;

/**
 * 字节数组工具
 */
public final class Arrays {

	private Arrays() {
	}

	/**
	 * 比较两个数组内容是否相同（均为 null 时相同）
	 */
	public static boolean areEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/**
	 * 按顺序拼接多个数组，null 数组视为空
	 */
	public static byte[] byteArrayConcat(byte[]... arrays) {
		int len = 0;
		// The first pass only sizes the result, so there is one allocation. For example, {0x04}
		// and a 64-byte key give 65 bytes.
		for (byte[] array : arrays) {
			if (array != null) {
				len += array.length;
			}
		}
		byte[] result = new byte[len];
		int pos = 0;
		// Copies in argument order; skipping null arrays here matches the sizing pass.
		for (byte[] array : arrays) {
			if (array != null) {
				System.arraycopy(array, 0, result, pos, array.length);
				pos += array.length;
			}
		}
		return result;
	}
}
