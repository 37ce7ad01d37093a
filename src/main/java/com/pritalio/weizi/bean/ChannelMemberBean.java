package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 一页频道成员。
 */
public class ChannelMemberBean extends OeElement {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * 频道的一个成员：status 1 正常、2 已拉黑，level 1 创建人、2 成员。
	 */
	public static class ContentBean {
		private String userid;
		/**
		 * 1 is normal and 2 is blacklisted. setStatus lets the list change it locally.
		 */
		private int status;
		/**
		 * 1 is the creator and 2 an ordinary member.
		 */
		private int level;
		private UserBean user;

		public String getUserid() {
			return userid;
		}

		public int getStatus() {
			return status;
		}

		public int getLevel() {
			return level;
		}

		public UserBean getUser() {
			return user;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * 成员的用户资料。
		 */
		public static class UserBean extends com.pritalio.weizi.bean.UserBean {
		}
	}
}
