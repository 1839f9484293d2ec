package cym.iming.util.filelock;

import cym.iming.util.filelock.model.LDesedeParentFile;
import cym.iming.util.filelock.symmetry.DecryptInlet;

/**
 * 解密操作
 */
public class DecryptOperate {

	/**
	 * 返回的pdf字节流数据
	 */
	static String decryptByte;

	/**
	 * 步骤
	 * 1、利用3DES解密，解密字符串{@link DecryptInlet#decryptDESedeObject}
	 * 2、校验子文件的信息是否一致{@link #checkFile}
	 * 	2.1、利用AES解密，解密字符串
	 *  2.2、利用DES3解密，解密字符串
	 *  2.3、判断以上两种解密返回字符串是否一致
	 * @param params  加密字符串
	 * @return String  pdf字节流数据，校验不一致时为null
	 * @throws Exception 异常
	 */
	public static synchronized String getPdfDecryptFile(String params) throws Exception{
		String result=null;
		try {
			LDesedeParentFile lParent=DecryptInlet.decryptDESedeObject(params);
			if(checkFile(lParent))
				result=decryptByte;
			else
				decryptByte=null;
		}catch (Exception e) { 
			throw e;
		}
		return result;
	}
	/** 
	 * 校验子文件的信息是否一致
	 * 1、aes算法解密
	 * 2、DES3算法解密
	 * 3、对比文件
	 * @param  lParent 原始数据
	 * @return boolean 解密后的两种字符串是否一致
	 * @throws Exception 异常
	 */
	private static boolean checkFile(LDesedeParentFile lParent) throws Exception {
		boolean flag=false;
		try{
			String lAes=DecryptInlet.decryptAesString(lParent.getlAesChildFile());
			String lDes3=DecryptInlet.decryptDes3String(lParent.getlDes3ChildFile());
			if(lAes.equals(lDes3)) {
				flag=true;
				decryptByte=lDes3;
			}
		}catch (Exception e) { 
			throw e;
		}
		return flag;
	}

}
