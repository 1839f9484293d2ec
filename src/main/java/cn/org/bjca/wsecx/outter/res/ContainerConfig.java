/*
 * Holds per-session engine settings, read at call time by the adapters. The setters for alias and
 * device type raise refresh only on a real change, and refresh stays raised until setRefresh
 * clears it.
 */
package cn.org.bjca.wsecx.outter.res;

/**
 * 容器配置：当前容器、设备类型、摘要算法及登录状态
 *
 * refresh 为 true 时，引擎会在下次获取接口时重新创建接口对象。
 */
public class ContainerConfig {

	/** 摘要算法 SHA1 */
	public static final int HASH_SHA1 = 1;
	/** 摘要算法 SHA256 */
	public static final int HASH_SHA256 = 2;
	/** 摘要算法 SM3 */
	public static final int HASH_SM3 = 3;

	private String containerAlias;

	private int deviceType;

	/**
	 * Defaults to SHA1 until setAlgHash is called; changing it does not raise refresh.
	 */
	private int algHash = HASH_SHA1;

	private boolean login = false;

	private boolean refresh = false;

	public String getContainerAlias() {
		return containerAlias;
	}

	public void setContainerAlias(String containerAlias) {
		// Null-safe comparison: setting "a" then "a" again leaves refresh alone, "a" then "b" or
		// "a" then null raises it, and a change never lowers it.
		if (containerAlias == null ? this.containerAlias != null : !containerAlias.equals(this.containerAlias)) {
			this.refresh = true;
		}
		this.containerAlias = containerAlias;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		// Raised on any change of type, including the first set away from the default 0.
		if (deviceType != this.deviceType) {
			this.refresh = true;
		}
		this.deviceType = deviceType;
	}

	public int getAlgHash() {
		return algHash;
	}

	public void setAlgHash(int algHash) {
		this.algHash = algHash;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		// Only stored; nothing here checks it against a device session.
		this.login = login;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
