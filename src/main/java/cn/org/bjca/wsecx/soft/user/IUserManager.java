/*
 * Declares checking, setting, resetting and reading login PINs; most calls select a PIN by an int
 * number.
 */
package cn.org.bjca.wsecx.soft.user;

/**
 * 软设备登录口令管理接口
 */
public interface IUserManager {

	boolean pinLogin(byte[] pinValue, int pinNo);

	void setLoginPin(byte[] pinR, int pinNo);

	void resetLoginPin();

	byte[] getLoginInfo(int pinNo);

	String getLoginPin(int pinNo);
}
