/*
 * Holds one AES ciphertext string; it is Serializable and in the model package, so ByteToObject
 * accepts it.
 */
package cym.iming.util.filelock.model;

import java.io.Serializable;

/**
 * 子文件信息
 */
public class LAesChildFile implements Serializable{

	private String AesContent;

	public String getAesContent() {
		return AesContent;
	}

	public void setAesContent(String aesContent) {
		AesContent = aesContent;
	}
	
}
