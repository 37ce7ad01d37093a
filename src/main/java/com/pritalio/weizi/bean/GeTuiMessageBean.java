package com.pritalio.weizi.bean;

import java.io.Serializable;

/**
 * 个推透传消息：type 为 "1"~"7"，content 为通知文字，url 和 id 按类型使用（横幅地址、频道 id）。
 */
public class GeTuiMessageBean implements Serializable {
	/**
	 * Type is text, so compare it with "1" to "7" as strings.
	 */
	private String type;
	private String content;
	private String url;
	private String id;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}
}
