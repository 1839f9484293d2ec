package cym.iming.util.filelock.symmetry;

import cym.iming.util.filelock.symmetry.util.AESArithmetic;
import cym.iming.util.filelock.symmetry.util.DESedeArithmetic;
import cym.iming.util.filelock.symmetry.util.Des3Arithmetic;

/**
 * 解密入口
 */
public class DecryptInlet {

	/**
	 * 字符串的DES3解密
	 * @param  Encrypted 加密的字符串
	 * @return String    解密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String decryptDes3String(String Encrypted) throws Exception{
		return Des3Arithmetic.decryptDes3String(Encrypted);
	}
	/**
	 * 对象的DES3解密
	 * @param Encrypted 加密的字符串
	 * @return 泛型 
	 * @throws Exception 转换发生异常
	 */
	public static <T> T decryptDes3Object(String Encrypted) throws Exception{
		return Des3Arithmetic.decryptDes3Object(Encrypted);
	}
	/**
	 * 字符串的AES解密
	 * @param  Encrypted 加密的字符串
	 * @return String 解密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String decryptAesString(String Encrypted) throws Exception{
		return AESArithmetic.decryptAesString(Encrypted);
	}
	/**
	 * 对象的AES解密
	 * @param  Encrypted 加密的字符串
	 * @return 泛型
	 * @throws Exception 转换发生异常
	 */
	public static <T> T decryptAesObject(String Encrypted) throws Exception{
		return AESArithmetic.decryptAesObject(Encrypted);
	}
	/**
	 * 字符串的DESede解密
	 * @param  Encrypted 加密的字符串
	 * @return String
	 * @throws Exception 转换发生异常
	 */
	public static String decryptDESedeString(String Encrypted) throws Exception{
		return DESedeArithmetic.decryptDESedeString(Encrypted);
	}
	/**
	 * 对象的DESede解密
	 * @param Encrypted 加密的字符串
	 * @return 泛型
	 * @throws Exception 转换发生异常
	 */
	public static <T> T decryptDESedeObject(String Encrypted) throws Exception{
		return DESedeArithmetic.decryptDESedeObject(Encrypted);
	}
	
}
