package com.pritalio.weizi.bean;

/**
 * 服务器上的最新版本：apk 文件名、版本号、下载地址和更新说明。
 */
public class VersionBean {
	private String name;
	/**
	 * Text, so a plain String comparison puts "10" before "9".
	 */
	private String version;
	private String url;
	private String description;

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
