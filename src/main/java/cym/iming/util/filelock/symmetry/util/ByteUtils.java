package cym.iming.util.filelock.symmetry.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 字节流转换类	
 *
 */
public class ByteUtils {
	/**
	 * Object转成字节流
	 * @param paramObj 待转对象
	 * @return byte[]
	 * @throws IOException 操作异常
	 */
	public static byte[] convertToByteArray(Object paramObj) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream(5000);
		ObjectOutputStream objectOutputStream=new ObjectOutputStream(new BufferedOutputStream(byteArrayOutputStream));
		objectOutputStream.flush();
		objectOutputStream.writeObject(paramObj);
		objectOutputStream.flush();
		byte[] data=byteArrayOutputStream.toByteArray();
		objectOutputStream.close();
		return data;
	}
	/**
	 * 字节流转Object
	 * @param paramByte 待转对象
	 * @return Object
	 * @throws Exception 转换发生异常
	 */
	public static Object ByteToObject(byte[] paramByte) throws Exception{
		Object obj=null;
		try {
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(paramByte);
			ObjectInputStream objectInputStream =new ObjectInputStream(byteArrayInputStream); 
			obj=objectInputStream.readObject();
			byteArrayInputStream.close(); 
			objectInputStream.close();
		} catch(Exception e ) { 
			throw e;
		}
		return obj;
	}
}
