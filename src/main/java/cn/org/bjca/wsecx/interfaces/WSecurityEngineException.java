/*
 * Runtime exception carrying an int error code beside the message.
 */
package cn.org.bjca.wsecx.interfaces;

/**
 * 安全引擎异常，携带错误码（如 1001 未登录、1010 未初始化、1020 参数错误、1999 未实现）
 *
 * 为非受检异常：部分实现方法抛出它而不声明。
 */
public class WSecurityEngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public WSecurityEngineException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public WSecurityEngineException(int errorCode, Throwable cause) {
		// With a cause, the message is copied from it; a null cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
		this.errorCode = errorCode;
	}

	/** @return 错误码 */
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// For example, code 1020 with message "input param is null" prints as the class name
		// followed by ": [1020] input param is null".
		return getClass().getName() + ": [" + errorCode + "] " + getMessage();
	}
}
