/*
 * Stream helper that drains an input stream into a byte array.
 */
package cn.org.bjca.wsecx.outter.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public final class Streams {

	private static final int BUFFER_SIZE = 4096;

	private Streams() {
	}

	/**
	 * 读取流中剩余的全部数据（不关闭流）
	 */
	public static byte[] readAll(InputStream inStr) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] bs = new byte[BUFFER_SIZE];
		int numRead;
		// Loops until read returns -1, so it blocks until end of stream; a zero-length read simply
		// repeats the loop.
		while ((numRead = inStr.read(bs, 0, bs.length)) >= 0) {
			buf.write(bs, 0, numRead);
		}
		return buf.toByteArray();
	}
}
