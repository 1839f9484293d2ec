/*
 * Holds one Triple DES ciphertext string; it is Serializable and in the model package, so
 * ByteToObject accepts it.
 */
package cym.iming.util.filelock.model;

import java.io.Serializable;

public class LDes3ChildFile implements Serializable{
	private String Des3fContent;

	public String getDes3fContent() {
		return Des3fContent;
	}

	public void setDes3fContent(String des3fContent) {
		Des3fContent = des3fContent;
	}
}
