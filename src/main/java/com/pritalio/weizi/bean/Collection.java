package com.pritalio.weizi.bean;

/**
 * 收藏的店铺：店铺 id、名称、logo 和所在场景。
 */
public class Collection {
	private String id;
	private String name;
	private String logo;
	private Scene scene;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public Scene getScene() {
		return scene;
	}

	/**
	 * 帖子、店铺、用户所在的场景。type 为 "1" 时是场景，其它是地标。
	 */
	public static class Scene {
		private String id;
		private String name;
		/**
		 * Type is text here, so compare it with "1", not with the int 1 that AlwayGoBean uses.
		 */
		private String type;
		/**
		 * Coordinates stay strings; parse them before use.
		 */
		private String latitude;
		private String longitude;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}
}
