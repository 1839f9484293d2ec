/*
 * Encrypts and decrypts strings and serialized objects with Triple DES in CBC mode with PKCS5
 * padding, using one key and one IV built when the class loads, and returns or accepts Base64
 * text. All methods share one static Cipher, so each is synchronized to keep one thread's init and
 * doFinal from running between another's.
 */
package cym.iming.util.filelock.symmetry.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES3加密
 */
public class Des3Arithmetic {
	
	private static Key deskey;
	private static Cipher cipher;
	private static IvParameterSpec ips;
	
	static{
		//密钥
		try {
			// DESedeKeySpec takes the first 24 bytes of this text as the key and throws if it has
			// fewer.
			DESedeKeySpec dks=new DESedeKeySpec("CHANGE_ME_DES3_KEY_AT_LEAST_24_BYTES".getBytes());
			deskey=SecretKeyFactory.getInstance("desede").generateSecret(dks);
			// With PKCS5 padding the output is the input padded to a multiple of 8 bytes: a
			// 10-byte input gives 16 bytes, and a 16-byte input gives 24.
			cipher=Cipher.getInstance("desede/CBC/PKCS5Padding");
			//向量
			ips=new IvParameterSpec("01234567".getBytes());
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 字符串加密
	 * @param plainText 原始字符串
	 * @return String 加密后的字符串
	 * @throws Exception 发生异常
	 */
	public static synchronized String encrypDes3String(String plainText) throws Exception{
		try {
			// Init runs on every call because the shared cipher may have been left in the other
			// mode, and the same IV makes equal plaintexts give equal ciphertexts.
			cipher.init(Cipher.ENCRYPT_MODE, deskey,ips);
			return Base64.encode(cipher.doFinal(plainText.getBytes("UTF-8")));
		}catch(Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * 对象加密
	 * @param paramObj 待加密的对象
	 * @return String 加密后的字符串
	 * @throws Exception 发生异常
	 */
	public static synchronized String encrypDes3Object(Object paramObj) throws Exception{
		try {
			cipher.init(Cipher.ENCRYPT_MODE, deskey,ips);
			return Base64.encode(cipher.doFinal(ByteUtils.convertToByteArray(paramObj)));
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
	public static synchronized <T> T decryptDes3Object(String encrypted) throws Exception {
		try {
			cipher.init(Cipher.DECRYPT_MODE, deskey,ips);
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
	 * @throws Exception 发生异常
	 */
	public static synchronized String decryptDes3String(String encrypted) throws Exception { 
		try {
			// Decryption must use the same key and IV as encryption; with any other key the
			// padding check in doFinal usually throws.
			cipher.init(Cipher.DECRYPT_MODE, deskey,ips);
			byte[] cipherByte=Base64.decode(encrypted);
			byte[] decryptedBytes=cipher.doFinal(cipherByte);
			return new String(decryptedBytes,"UTF-8");
		}catch(Exception e ){
			throw e;
		}
	}

}
