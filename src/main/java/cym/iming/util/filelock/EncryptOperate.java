/*
 * Encrypts one string twice, with Triple DES in CBC mode and with AES, places both ciphertexts in
 * a parent model object, then serializes that object and encrypts it with DESede into one Base64
 * string. DecryptOperate reverses these layers and compares the two inner results.
 */
package cym.iming.util.filelock;

import cym.iming.util.filelock.model.LAesChildFile;
import cym.iming.util.filelock.model.LDes3ChildFile;
import cym.iming.util.filelock.model.LDesedeParentFile;
import cym.iming.util.filelock.symmetry.EncryptInlet;

/**
 * 加密操作
 */
public class EncryptOperate {
	/**
	 * 分别用DES3和AES加密，再将两者用DESede整体加密
	 * @param params 字节流参数
	 * @return String 加密后的字符串
	 * @throws Exception 异常
	 */
	public static String getPdfEncryptFile(String params) throws Exception{
		String result=null;
		try{
			LDes3ChildFile des3Child=new LDes3ChildFile();
			des3Child.setDes3fContent(EncryptInlet.encrypDes3String(params));
			LAesChildFile aesChild=new LAesChildFile();
			aesChild.setAesContent(EncryptInlet.encryptAesString(params));
			LDesedeParentFile lParent=new LDesedeParentFile();
			// The parent object receives the ciphertext strings, not the child objects; the
			// children only carry those strings to this point.
			lParent.setlDes3ChildFile(des3Child.getDes3fContent());
			lParent.setlAesChildFile(aesChild.getAesContent());
			result=EncryptInlet.encrypDESedeObject(lParent);
		}catch (Exception e) { 
			throw e;
		}
		return result;
	}

}
