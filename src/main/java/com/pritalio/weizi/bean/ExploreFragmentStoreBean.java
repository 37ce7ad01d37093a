package com.pritalio.weizi.bean;

/**
 * 附近的一家店铺和它所在的场景。
 */
public class ExploreFragmentStoreBean {
	private String id;
	private String name;
	private String logo;
	private String location;
	/**
	 * This nested Scene subclass adds nothing to the fields of Collection.Scene.
	 */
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

	public String getLocation() {
		return location;
	}

	public Scene getScene() {
		return scene;
	}

	/**
	 * 店铺所在的场景。
	 */
	public static class Scene extends Collection.Scene {
	}
}
