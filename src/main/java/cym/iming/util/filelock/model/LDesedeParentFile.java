/*
 * Serializable holder for two string results, lAesChildFile and lDes3ChildFile, each with a plain
 * getter and setter; it performs no encryption itself.
 */
package cym.iming.util.filelock.model;

import java.io.Serializable;

/**
 * 父文件信息：保存AES和DES3两份加密结果，整体再用DESede加密
 */
public class LDesedeParentFile implements Serializable{

	private String lAesChildFile;

	private String lDes3ChildFile;

	public String getlAesChildFile() {
		return lAesChildFile;
	}

	public void setlAesChildFile(String lAesChildFile) {
		this.lAesChildFile = lAesChildFile;
	}

	public String getlDes3ChildFile() {
		return lDes3ChildFile;
	}

	public void setlDes3ChildFile(String lDes3ChildFile) {
		this.lDes3ChildFile = lDes3ChildFile;
	}
}
