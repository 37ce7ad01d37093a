package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 一页频道通知。
 */
public class ChannelNoticeBean extends OeElement {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * Replaces the whole page of notices; the old list itself is left unchanged.
	 */
	public void setContent(List<ContentBean> content) {
		this.content = content;
	}

	/**
	 * 一条频道通知。type：1 申请加入，2 同意，3 拒绝，4 退出，5 踢出，6 拉黑，7 取消拉黑，8 加入；
	 * isprocessed：0 未处理，1 已同意，2 已拒绝。
	 */
	public static class ContentBean {
		private String channelid;
		private String memberid;
		private String title;
		private String content;
		private String createtime;
		private int type;
		/**
		 * 0 means not yet handled; 1 and 2 record whether the request was approved or refused.
		 */
		private int isprocessed;
		private ChannelBean channel;
		private MemberBean member;

		/**
		 * The empty constructor lets a notice be built one field at a time through the setters.
		 */
		public ContentBean() {
		}

		public String getChannelid() {
			return channelid;
		}

		public String getMemberid() {
			return memberid;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public int getType() {
			return type;
		}

		public int getIsprocessed() {
			return isprocessed;
		}

		public ChannelBean getChannel() {
			return channel;
		}

		public MemberBean getMember() {
			return member;
		}

		public void setChannelid(String channelid) {
			this.channelid = channelid;
		}

		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setIsprocessed(int isprocessed) {
			this.isprocessed = isprocessed;
		}

		public void setChannel(ChannelBean channel) {
			this.channel = channel;
		}

		public void setMember(MemberBean member) {
			this.member = member;
		}

		/**
		 * 通知所属的频道，user 是频道创建人。
		 */
		public static class ChannelBean extends com.pritalio.weizi.bean.ChannelBean {
			private UserBean user;

			/**
			 * Type, name, id and logo go to the parent channel; user here is the channel's
			 * creator.
			 */
			public ChannelBean(int type, String name, String id, String logo, UserBean user) {
				super(type, name, id, logo);
				this.user = user;
			}

			public UserBean getUser() {
				return user;
			}
		}

		/**
		 * 发出申请或操作的成员。
		 */
		public static class MemberBean extends UserBean {
		}
	}
}
