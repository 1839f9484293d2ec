/*
 * Holds an error's message and numeric reason, which setMessage sets together and the getters read
 * back.
 */
package net.garvetix.Wireless;

public class errInfo {
	int iReason;
	String iMessage;
	public static final String NO_SD_FOUND = "not found sd card";
	public static final int iNoSDCard = (-0x2000000 + 1);

	public void setMessage(String msg, int reason) {
		iMessage = msg;
		iReason = reason;
	}

	public int getReason() {
		return iReason;
	}

	public String getMessage() {
		return iMessage;
	}
}
