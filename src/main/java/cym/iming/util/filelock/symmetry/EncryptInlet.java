package cym.iming.util.filelock.symmetry;

import cym.iming.util.filelock.symmetry.util.AESArithmetic;
import cym.iming.util.filelock.symmetry.util.DESedeArithmetic;
import cym.iming.util.filelock.symmetry.util.Des3Arithmetic;

/**
 * 加密入口
 */
public class EncryptInlet {

	/**
	 * 字符串的DES3加密
	 * @param plainText  加密前的字符串
	 * @return String    加密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String encrypDes3String(String plainText) throws Exception{
		return Des3Arithmetic.encrypDes3String(plainText);
	}
	/**
	 * 对象的DES3加密
	 * @param paramObj   待加密的对象
	 * @return String    加密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String encrypDes3Object(Object paramObj) throws Exception{
		return Des3Arithmetic.encrypDes3Object(paramObj);
	}
	/**
	 * 字符串的AES加密
	 * @param  plainText 加密前的字符串
	 * @return String    加密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String encryptAesString(String plainText) throws Exception{
		return AESArithmetic.encryptAesString(plainText);
	}
	/**
	 * 对象的AES加密
	 * @param obj        需要加密的对象
	 * @return String    加密后的字符串
	 * @throws Exception 转换发生异常
	 */
	public static String encrypAesObject(Object obj) throws Exception{
		return AESArithmetic.encrypAesObject(obj);
	}
	/**
	 * 字符串的DESede加密
	 * @param plainText 加密前的字符串
	 * @return String   加密后的字符串 
	 * @throws Exception  转换发生异常
	 */
	public static String encryptDESedeString(String plainText) throws Exception{
		return DESedeArithmetic.encryptDESedeString(plainText);
	}
	/**
	 * 对象的DESede加密
	 * @param obj 待加密的对象
	 * @return 加密后字符串
	 * @throws Exception 转换发生异常
	 */
	public static String encrypDESedeObject(Object obj) throws Exception{
		return DESedeArithmetic.encrypDESedeObject(obj);
	}
}
