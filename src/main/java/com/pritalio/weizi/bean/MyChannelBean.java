package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 一页频道（我加入的、场景里的）。
 */
public class MyChannelBean extends OeElement {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	public void setContent(List<ContentBean> content) {
		this.content = content;
	}

	/**
	 * 列表里的一个频道，userid 是创建人的 id。
	 */
	public static class ContentBean extends ChannelBean {
		/**
		 * Not a constructor argument; set the creator id with setUserid.
		 */
		private String userid;

		public ContentBean(String lastActiveTime, String logo, String name, String postNum, int type) {
			super(lastActiveTime, logo, name, postNum, type);
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}
	}
}
