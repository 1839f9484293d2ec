/*
 * Holds license data read from fixed fields: serial number, product type string, API level and
 * status text. getProduct() maps the product string to a Product through Product.safeGet. print()
 * sends all values to the debug log, together with the result of a native check for built-in
 * license data.
 */
package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.support.RhLogger;

/**
 * 授权数据
 */
@Keep
public final class LicenseInfo {

	private String serialNumber;

	private String productType;

	private int apiLevel;

	private String status;

	/**
	 * The constructor is private and there are no setters, so the values never change after
	 * construction.
	 */
	private LicenseInfo(String serialNo, String productType, int apiLevel, String status){
		this.serialNumber = serialNo;
		this.productType = productType;
		this.apiLevel = apiLevel;
		this.status = status;
	}

	public int getApiLevel() {
		return apiLevel;
	}

	public Product getProduct(){
		// Unknown or null product strings fall back to OFFICE_STARTUP inside safeGet.
		return Product.safeGet(productType);
	}

	public String getProductType() {
		return productType;
	}

	/**
	 * 序列代码
	 * @return
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * 序列代码验证状态
	 * @return
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 是否存在内置的序列代码
	 */
	public static native boolean isLicenseDataAttached();

	public void print(){
		RhLogger.d("接口版本: " + getApiLevel());
		RhLogger.d("序列代码: " + getSerialNumber());
		RhLogger.d("产品代码: " + getProductType());
		RhLogger.d("授权状态: " + getStatus());
		// This line calls into native code each time print() runs.
		RhLogger.d("内置授权: " + isLicenseDataAttached());
	}
}
