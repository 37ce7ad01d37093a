package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;
import java.io.Serializable;

/**
 * 帖子下的一条评论：内容和评论人。
 */
public class ElementComent implements Serializable {
	private String content;
	/**
	 * Because the class is Serializable, a non-null UserMessageBean must be serializable too, or
	 * writing it throws.
	 */
	private UserMessageBean userMessageBean;

	public String getContent() {
		return content;
	}

	public UserMessageBean getUserMessageBean() {
		return userMessageBean;
	}
}
