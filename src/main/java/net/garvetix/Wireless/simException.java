/*
 * A checked exception that carries an integer reason along with its message. The static codes are
 * -0x4000000 plus 1, 2 or 3.
 */
package net.garvetix.Wireless;

public class simException extends Exception{
	
	public static final int err_file_Not_Found = (-0x4000000 + 2);
	public static final int err_file_Not_Exist = (-0x4000000 + 3);
	public static final int err_Patameter_Not_Accept = (-0x4000000 + 1);
	
	int iReason = 0;

	public simException(int reason, String msg) {
		super(msg);
		iReason = reason;
	}
	/*
	 * return exception reason
	 * */
	public int getReason()
	{
		return iReason;
	}

}
