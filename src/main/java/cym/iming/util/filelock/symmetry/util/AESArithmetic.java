/*
 * Encrypts and decrypts strings and serialized objects with one AES key built when the class
 * loads, and returns or accepts the ciphertext as Base64 text. Each method creates its own Cipher,
 * so, unlike the two DES classes, none of them is synchronized. String methods use UTF-8 bytes,
 * and object methods go through ByteUtils.
 */
package cym.iming.util.filelock.symmetry.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *
 */
public class AESArithmetic {

	/**
	 * Set once by the static block and only read afterwards, so every method shares the same key.
	 */
	private static SecretKeySpec key;
	static{
		//密钥
		try {
			KeyGenerator keyGen= KeyGenerator.getInstance("AES");
			SecureRandom random=SecureRandom.getInstance("SHA1PRNG");
			// The seed is set before the generator produces any output, so it yields the same
			// 128-bit key each time the class loads, and text encrypted in one run can be
			// decrypted in a later one.
			random.setSeed("CHANGE_ME_AES_SEED".getBytes());
			keyGen.init(128,random);
			byte[] keyEncoded=keyGen.generateKey().getEncoded();
		
			key=new SecretKeySpec(keyEncoded,"AES");
		}catch(Exception e) {
			// If key setup fails, class loading fails and no method in this class can be called.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 加密
	 * @param plainText  原始字符串
	 * @return String    加密后的字符串
	 * @throws Exception 发生异常
	 */
	public static String encryptAesString(String plainText) throws Exception{
		try {
			// The "AES" transformation uses the provider's default mode and padding, and the
			// decrypt methods must use the same one.
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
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
	public static String encrypAesObject(Object obj) throws Exception{
		try {
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encode(cipher.doFinal(ByteUtils.convertToByteArray(obj)));
		}catch(Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * 字节流解密
	 * @param encrypted 加密的字符串
	 * @return        原始对象
	 * @throws Exception 发生异常
	 */
	public static <T> T decryptAesObject(String encrypted) throws Exception {
		try {
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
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
	 * @return String 原始字符串
	 * @throws Exception 操作异常
	 */
	public static String decryptAesString(String encrypted) throws Exception { 
		try {
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] cipherByte=Base64.decode(encrypted);
			byte[] decryptedBytes=cipher.doFinal(cipherByte);
			// A wrong key or damaged input usually fails in doFinal above with a padding error,
			// before this decoding step.
			return new String(decryptedBytes,"UTF-8");
		}catch(Exception e ){
			throw e;
		}
	}
	
}
