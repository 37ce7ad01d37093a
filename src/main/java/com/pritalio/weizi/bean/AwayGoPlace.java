package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 用户去过的地方。
 */
public class AwayGoPlace {
	private List<ContentBean> content;

	public List<ContentBean> getContent() {
		return content;
	}

	/**
	 * 去过的一个场景：去过的次数、最后一次时间和在那里发的帖子数。
	 */
	public static class ContentBean {
		private int arrivetimes;
		/**
		 * The last visit time is kept as text and is never parsed here.
		 */
		private String lasttime;
		private int mypostnum;
		private SceneBean scene;

		public int getArrivetimes() {
			return arrivetimes;
		}

		public String getLasttime() {
			return lasttime;
		}

		public int getMypostnum() {
			return mypostnum;
		}

		public SceneBean getScene() {
			return scene;
		}

		/**
		 * 去过的场景，带场景图片。
		 */
		public static class SceneBean extends Collection.Scene {
			private String image;

			public String getImage() {
				return image;
			}
		}
	}
}
