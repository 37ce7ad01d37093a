package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 发帖时提交的内容，Gson 按字段名转成 JSON：appStatus{latitude,longitude,beacons}、
 * images[{image,index,latitude,longitude}]、location、title、content、tags[{id,name}]、channelid、parentid。
 * Tag 也用来保存列表里帖子的标签。
 */
public class PubPostsBean {
	/**
	 * Field names are the JSON keys, so renaming a field changes what the server receives. The
	 * nested classes are not static, so instances are made from an outer object, e.g. bean.new
	 * Image(url, 0).
	 */
	private AppStatus appStatus;
	/**
	 * With Gson's default settings, a field that is null (such as a list never set) is left out of
	 * the JSON.
	 */
	private List<Image> images;
	private String location;
	private String title;
	private String content;
	private List<Tag> tags;
	private String channelid;
	private String parentid;

	public void setAppStatus(AppStatus appStatus) {
		this.appStatus = appStatus;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	/**
	 * 发帖时的位置和扫描到的 beacon。
	 */
	public class AppStatus {
		/**
		 * Coordinates go out as text here, while Image sends them as numbers.
		 */
		private String latitude;
		private String longitude;
		private List<Beacon> beacons;

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public void setBeacons(List<Beacon> beacons) {
			this.beacons = beacons;
		}
	}

	/**
	 * 一个 beacon：距离、major、minor 和 uuid。
	 */
	public class Beacon {
		private String distance;
		private int major;
		private int minor;
		private String uuid;

		public Beacon(String distance, int major, int minor, String uuid) {
			this.distance = distance;
			this.major = major;
			this.minor = minor;
			this.uuid = uuid;
		}
	}

	/**
	 * 帖子的一张图片：地址、它在帖子里的序号和拍摄位置。
	 */
	public class Image {
		private String image;
		private int index;
		private double latitude;
		private double longitude;

		/**
		 * Only image and index are set here. Latitude and longitude stay 0.0 until their setters
		 * run, and as primitives they are always written.
		 */
		public Image(String image, int index) {
			this.image = image;
			this.index = index;
		}

		public String getImage() {
			return image;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}

	/**
	 * 一个标签。
	 */
	public class Tag {
		private String id;
		private String name;

		/**
		 * Used when the fields are filled through the setters afterwards.
		 */
		public Tag() {
		}

		public Tag(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
