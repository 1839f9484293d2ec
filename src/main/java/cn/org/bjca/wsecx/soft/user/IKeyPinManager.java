/*
 * Declares a byte counter of failed logins with a lock check, setter, getter and reset.
 */
package cn.org.bjca.wsecx.soft.user;

/**
 * 软设备口令错误次数（锁定）管理接口
 */
public interface IKeyPinManager {

	/**
	 * 记录一次登录失败
	 * @return 累计失败次数
	 */
	byte keyNoLogin();

	boolean isLocked();

	void setLockNO(byte no);

	byte getLockNO();

	void resetLockNo();
}
