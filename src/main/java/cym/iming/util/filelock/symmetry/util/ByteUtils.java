/*
 * Converts objects to and from Java serialization bytes for the object encrypt and decrypt
 * methods. When reading, it rejects any class whose name is outside the filelock model package.
 */
package cym.iming.util.filelock.symmetry.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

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
		// This flush pushes the stream header through the buffer before the object is written.
		objectOutputStream.flush();
		objectOutputStream.writeObject(paramObj);
		// Without this flush, bytes left in the BufferedOutputStream would be missing from
		// toByteArray below. The 5000-byte size is only the starting capacity and grows as needed.
		objectOutputStream.flush();
		byte[] data=byteArrayOutputStream.toByteArray();
		objectOutputStream.close();
		return data;
	}
	/**
	 * 字节流转Object，只读本库model包中的类
	 * @param paramByte 待转对象
	 * @return Object
	 * @throws Exception 转换发生异常，含其他类时为InvalidClassException
	 */
	public static Object ByteToObject(byte[] paramByte) throws Exception{
		Object obj=null;
		try {
			ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(paramByte);
			ObjectInputStream objectInputStream =new ObjectInputStream(byteArrayInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class descriptor read from the stream passes this check, so a nested
					// object of any other class also ends the read with InvalidClassException.
					if(!desc.getName().startsWith("cym.iming.util.filelock.model."))
						throw new InvalidClassException(desc.getName(), "not a file lock class");
					return super.resolveClass(desc);
				}
			};
			obj=objectInputStream.readObject();
			byteArrayInputStream.close(); 
			objectInputStream.close();
		} catch(Exception e ) { 
			throw e;
		}
		return obj;
	}
}
