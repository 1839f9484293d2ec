package cym.iming.util.filelock.symmetry.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密 
 *
 */
public class DESedeArithmetic {
	private static SecretKey deskey;
	private static Cipher cipher;
    
	static{
		//密钥
		try {
			String strKey="CHANGE_ME_DESEDE_KEY_24B";
			deskey=new SecretKeySpec(strKey.getBytes(),"DESede");
			cipher=Cipher.getInstance("DESede");
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 字符串加密
	 * @param plainText   原始字符串
	 * @return String     加密后的字符串
	 * @throws Exception  发生异常
	 */
	public static synchronized String encryptDESedeString(String plainText) throws Exception{
		try {
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return Base64.encode(cipher.doFinal(plainText.getBytes("UTF-8")));
		}catch(Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * 对象加密
	 * @param obj 待加密的对象
	 * @return String 加密后的字符串
	 * @throws Exception 发生异常
	 */
	public static synchronized String encrypDESedeObject(Object obj) throws Exception{
		try {
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return Base64.encode(cipher.doFinal(ByteUtils.convertToByteArray(obj)));
		}catch(Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * 字节流解密
	 * @param encrypted 加密的字符串
	 * @return 原始对象
	 * @throws Exception 发生异常
	 */
	public static synchronized <T> T decryptDESedeObject(String encrypted) throws Exception {
		try {
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			byte[] cipherByte=Base64.decode(encrypted);
			byte[] decryptedBytes=cipher.doFinal(cipherByte);
			return (T)ByteUtils.ByteToObject(decryptedBytes);
		}catch(Exception e ){
			throw e;
		}
	}
	/**
	 * 字符串解密
	 * @param encrypted 加密的字符串
	 * @return 原始字符串
	 * @throws Exception 发生异常
	 */
	public static synchronized String decryptDESedeString(String encrypted) throws Exception { 
		try {
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			byte[] cipherByte=Base64.decode(encrypted);
			byte[] decryptedBytes=cipher.doFinal(cipherByte);
			return new String(decryptedBytes,"UTF-8");
		}catch(Exception e ){
			throw e;
		}
	}

}
