package cn.org.bjca.wsecx.outter;

import android.content.pm.PackageInfo;

import cn.org.bjca.wsecx.core.impl.Copyright;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

/**
 * 应用签名（副署签名、版权签名）校验接口
 */
public interface WSecXCounterSignerInterface {

	/**
	 * @return APK 签名文件中是否带有副署签名
	 */
	boolean hasCounterSignature(PackageInfo pkgInfo) throws WSecurityEngineException;

	/**
	 * 验证副署签名
	 */
	boolean verifySignature(PackageInfo pkgInfo) throws WSecurityEngineException;

	/**
	 * The config used by the checks; getConfig returns what was last set.
	 */
	void setConfig(ContainerConfig config);

	ContainerConfig getConfig();

	/**
	 * 读取版权保护标识，非版权保护应用抛出 1202/1203
	 */
	Copyright hasCopyrightSignature(PackageInfo pkgInfo) throws WSecurityEngineException;

	/**
	 * The same lookup as the PackageInfo form, but reading the APK at the given file path.
	 */
	Copyright hasCopyrightSignature(String apkFile) throws WSecurityEngineException;

	/**
	 * 验证版权签名
	 */
	boolean verifyCopyrightSignature(PackageInfo pkgInfo) throws WSecurityEngineException;
}
