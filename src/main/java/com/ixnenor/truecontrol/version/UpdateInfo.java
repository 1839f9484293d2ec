/*
 * Plain holder for four strings, filled through setters and read back through getters. Nothing
 * checks or converts the values, so each getter returns null until its setter has run.
 */
package com.ixnenor.truecontrol.version;

/**
 * Content of the server's update.xml: version name, APK address, description and file name.
 */
public class UpdateInfo {

	private String version;
	private String url;
	private String description;
	private String apkName;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
}
