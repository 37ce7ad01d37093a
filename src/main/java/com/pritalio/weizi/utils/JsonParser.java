package com.pritalio.weizi.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.bean.AlwayGoBean;
import com.pritalio.weizi.bean.AwayGoPlace;
import com.pritalio.weizi.bean.ChannelBean;
import com.pritalio.weizi.bean.ChannelMemberBean;
import com.pritalio.weizi.bean.ChannelNoticeBean;
import com.pritalio.weizi.bean.Collection;
import com.pritalio.weizi.bean.CollectionGoodBean;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBean;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBeans;
import com.pritalio.weizi.bean.ExploreFragmentFavouraleBeans;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.bean.ExploreFragmentFriendBean;
import com.pritalio.weizi.bean.ExploreFragmentStoreBean;
import com.pritalio.weizi.bean.ExploreFragmentStoreBeans;
import com.pritalio.weizi.bean.ExploreFramentFavourableBean;
import com.pritalio.weizi.bean.ExploreFramentFriendBeans;
import com.pritalio.weizi.bean.GeTuiMessageBean;
import com.pritalio.weizi.bean.MineCollectionBean;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MineCollectionGoodBean;
import com.pritalio.weizi.bean.MineCollectionStoreBean;
import com.pritalio.weizi.bean.MineFragmentFavourableBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.bean.MoreNearByFriendBeans;
import com.pritalio.weizi.bean.MyChannelBean;
import com.pritalio.weizi.bean.NearByBean;
import com.pritalio.weizi.bean.OeElement;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.bean.SearchContentBean;
import com.pritalio.weizi.bean.TopicBean;
import com.pritalio.weizi.bean.UserAttentionBean;
import com.pritalio.weizi.bean.UserAttentionContentBean;
import com.pritalio.weizi.bean.UserAttentionPageBean;
import com.pritalio.weizi.bean.UserBean;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.bean.UserMessageNewBean;
import com.pritalio.weizi.bean.UserMoodBean;
import com.pritalio.weizi.bean.UserMoodBeans;
import com.pritalio.weizi.bean.UserPayBean;
import com.pritalio.weizi.bean.UserPayBeans;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;
import com.pritalio.weizi.bean.UserRegisterBean;
import com.pritalio.weizi.bean.UserTabBean;
import com.pritalio.weizi.bean.VersionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 把服务器返回的 JSON 解析成 bean。bean 的字段名与 JSON 键相同的用 Gson，键名不同的用 org.json。
 * 分页结果的分页字段（number、lastPage 等）按字段名填入 OeElement，列表在 "content" 里。
 * 声明抛出 JSONException 的方法在内容不对时抛出；其余的方法记日志，返回已解析的部分
 * （列表为空列表，单个对象为 null）。
 */
public class JsonParser {

	/**
	 * One Gson instance shared by all parsers; Gson instances are thread-safe.
	 */
	private static final Gson gson = new Gson();

	// ------------------------------------------------------------------ 帖子

	/**
	 * 帖子列表（用户的帖子、频道帖子、场景帖子、标签帖子、附近的帖子）。
	 */
	public static MinePublishCollection parseMinePublishCollection(String json) {
		// Defaults stay in place if parsing fails before page() returns, so the result is never
		// null.
		MinePublishCollection collection = new MinePublishCollection();
		ArrayList<MinePublicCollectionItem> items = new ArrayList<MinePublicCollectionItem>();
		try {
			JSONObject object = object(json);
			collection = page(object, MinePublishCollection.class);
			JSONArray content = object.optJSONArray("content");
			// A missing "content" gives an empty list. A bad item ends the loop, and earlier items
			// are kept.
			for (int i = 0; content != null && i < content.length(); i++) {
				items.add(postItem(content.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtils2.log("帖子列表解析失败：" + e.toString());
		}
		collection.setList(items);
		return collection;
	}

	/**
	 * 列表里的一个帖子：帖子本身、前几条评论、当前用户是否赞过、是否收藏、是否还有更多评论。
	 */
	private static MinePublicCollectionItem postItem(JSONObject object) throws JSONException {
		MinePublicCollectionItem item = new MinePublicCollectionItem();
		// The flags are strings and default to "0" when the key is absent.
		item.setHasmore(object.optString("hasmore", "0"));
		item.setIslike(object.optString("islike", "0"));
		item.setIscollection(object.optString("iscollection", "0"));

		ArrayList<PostsDetailCommentBean> comments = new ArrayList<PostsDetailCommentBean>();
		JSONArray commentArray = object.optJSONArray("comments");
		for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
			JSONObject comment = commentArray.getJSONObject(i);
			JSONObject user = comment.optJSONObject("user");
			// A comment without "user" gets an empty object, so the user fields become "".
			if (user == null) {
				user = new JSONObject();
			}
			PostsDetailCommentBean bean = new PostsDetailCommentBean(comment.optString("content"),
					user.optString("headimg"), user.optString("id"), user.optString("nickname"),
					comment.optString("createtime"));
			bean.setFirstUserId(user.optString("id"));
			bean.setCommentId(comment.optString("id"));
			bean.setReplyCommentId(comment.optString("replycommentid"));
			JSONObject replyUser = comment.optJSONObject("replyUser");
			if (replyUser != null) {
				bean.setReplyUserId(replyUser.optString("id"));
				bean.setReplyUserName(replyUser.optString("nickname"));
			}
			comments.add(bean);
		}
		item.setPostsDetailCommentList(comments);

		// "post" is required: its absence throws and ends the caller's whole loop.
		JSONObject post = object.getJSONObject("post");
		MinePublisCollectionBean bean = new MinePublisCollectionBean();
		bean.setId(post.optString("id"));
		bean.setTitle(post.optString("title"));
		bean.setContent(post.optString("content"));
		bean.setType(post.optString("type"));
		bean.setCommentnum(post.optString("commentnum", "0"));
		bean.setLikenum(post.optString("likenum", "0"));
		bean.setCreatetime(post.optString("createtime"));
		bean.setLocation(post.optString("location"));
		bean.setMinpic(post.optString("minpic"));
		bean.setSceneid(post.optString("sceneid"));
		bean.setLatitude(post.optString("latitude"));
		bean.setLongitude(post.optString("longitude"));
		JSONObject scene = post.optJSONObject("scene");
		if (scene != null) {
			bean.setScene(fromJson(scene.toString(), Collection.Scene.class));
		}
		JSONObject tag = post.optJSONObject("tag");
		if (tag != null) {
			bean.setTag(new MinePublisCollectionBean.Tag(tag.optString("id"), tag.optString("name")));
		}
		// Without "tags" the bean's tags are left as they are; images, by contrast, are always
		// set, at least to an empty list.
		JSONArray tagArray = post.optJSONArray("tags");
		if (tagArray != null) {
			ArrayList<MinePublisCollectionBean.TagsBean> tags = new ArrayList<MinePublisCollectionBean.TagsBean>();
			for (int i = 0; i < tagArray.length(); i++) {
				JSONObject tagObject = tagArray.getJSONObject(i);
				tags.add(new MinePublisCollectionBean.TagsBean(tagObject.optString("id"),
						tagObject.optString("name"), tagObject.optInt("type")));
			}
			bean.setTags(tags);
		}
		ArrayList<String> images = new ArrayList<String>();
		JSONArray imageArray = post.optJSONArray("images");
		for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
			images.add(imageArray.getJSONObject(i).optString("image"));
		}
		bean.setImageList(images);
		JSONObject user = post.optJSONObject("user");
		if (user != null) {
			bean.setUserMessageBean(user(user));
		}
		JSONObject channel = post.optJSONObject("channel");
		if (channel != null) {
			// The channel goes on the item, not on the post bean.
			item.setChannelBean(new ChannelBean(channel.optInt("type"), channel.optString("name"),
					channel.optString("id"), channel.optString("logo")));
		}
		item.setMinePublisCollectionBean(bean);
		return item;
	}

	/**
	 * 我的收藏（users/me/collections）。type 指定这一页的收藏种类：0 店铺，1 商品，2 帖子。
	 */
	public static MineCollectionBean parse(String json, int type) {
		MineCollectionBean bean = new MineCollectionBean();
		ArrayList<MineCollectionStoreBean> stores = new ArrayList<MineCollectionStoreBean>();
		ArrayList<MineCollectionGoodBean> goods = new ArrayList<MineCollectionGoodBean>();
		ArrayList<MineCollectionDeclearBean> posts = new ArrayList<MineCollectionDeclearBean>();
		try {
			JSONObject object = object(json);
			// All three lists are always set; only the one chosen by type gets entries.
			bean = page(object, MineCollectionBean.class);
			JSONArray content = object.optJSONArray("content");
			for (int i = 0; content != null && i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				// Any type other than 0 or 1 is read as posts. The key chosen by type must exist
				// in each item, or the loop stops there.
				if (type == 0) {
					stores.add(new MineCollectionStoreBean(
							fromJson(item.getJSONObject("store").toString(), Collection.class)));
				} else if (type == 1) {
					goods.add(new MineCollectionGoodBean(
							fromJson(item.getJSONObject("goods").toString(), CollectionGoodBean.class)));
				} else {
					posts.add(new MineCollectionDeclearBean(postItem(item)));
				}
			}
		} catch (JSONException e) {
			LogUtils2.log("收藏列表解析失败：" + e.toString());
		}
		bean.setStoreBeanArrayList(stores);
		bean.setGoodBeanArrayList(goods);
		bean.setDeclearBeanArrayList(posts);
		return bean;
	}

	// ------------------------------------------------------------------ 用户

	/**
	 * 一个用户（USER 对象），常驻场景在 "basescene" 里。
	 */
	private static UserMessageBean user(JSONObject object) throws JSONException {
		// Same-named keys are filled by Gson; the scene from "basescene" is attached separately.
		UserMessageBean user = fromJson(object.toString(), UserMessageBean.class);
		JSONObject scene = object.optJSONObject("basescene");
		if (scene != null) {
			user.setSceneBean(fromJson(scene.toString(), UserMessageBean.SceneBean.class));
		}
		return user;
	}

	/**
	 * 用户主页资料（users/{id}），给个人主页用。
	 */
	public static UserMessageNewBean parseUserMessage(String json) throws JSONException {
		return fromJson(object(json).toString(), UserMessageNewBean.class);
	}

	/**
	 * 用户资料（users/{id}）：用户、关注数、粉丝数、帖子数、关系、积分、优惠券数、拉黑状态和常去的地方。
	 */
	public static UserMessageBeans parseUserMessages(String json) {
		try {
			JSONObject object = object(json);
			UserMessageBeans beans = new UserMessageBeans();
			// "user" is required. On failure the result is null, not an empty bean.
			beans.setBean(user(object.getJSONObject("user")));
			beans.setFollowernum(object.optString("followernum", "0"));
			beans.setFollowingnum(object.optString("followingnum", "0"));
			beans.setPostnum(object.optString("postnum", "0"));
			beans.setRelation(object.optString("relation"));
			beans.setCredits(object.optString("credits", "0"));
			beans.setCoupons(object.optString("coupons", "0"));
			beans.setIsblack(object.optString("isblack", "0"));
			JSONArray places = object.optJSONArray("alwaysgo");
			// Without "alwaysgo" the list is left as it is.
			if (places != null) {
				beans.setListAlwaysGo(
						listFromJson(places.toString(), new TypeToken<ArrayList<AlwayGoBean>>() {
						}.getType()));
			}
			return beans;
		} catch (JSONException e) {
			LogUtils2.log("用户资料解析失败：" + e.toString());
			return null;
		}
	}

	/**
	 * 搜索到的用户（users?name=）。
	 */
	public static List<UserBean> parseUserList(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("没有返回内容");
		}
		// Round-tripping through JSONArray makes non-array text fail as a JSONException before
		// Gson sees it.
		return listFromJson(new JSONArray(json).toString(), new TypeToken<ArrayList<UserBean>>() {
		}.getType());
	}

	/**
	 * 同时搜索用户和场景（usersandscenes）：没有返回的那一类为 null。
	 */
	public static SearchContentBean parseSearchContent(String json) throws JSONException {
		JSONObject object = object(json);
		SearchContentBean bean = new SearchContentBean();
		// An absent "users" or "scenes" key leaves that list null.
		JSONArray users = object.optJSONArray("users");
		if (users != null) {
			bean.setUserBeanList(listFromJson(users.toString(), new TypeToken<ArrayList<UserBean>>() {
			}.getType()));
		}
		JSONArray scenes = object.optJSONArray("scenes");
		if (scenes != null) {
			bean.setScenesBeanList(listFromJson(scenes.toString(),
					new TypeToken<ArrayList<ExploreFragmentCommunityBean>>() {
					}.getType()));
		}
		return bean;
	}

	/**
	 * 完善资料（注册）的结果：访问令牌、有效期和用户。
	 */
	public static UserRegisterBean parseRegisterResult(String json) {
		try {
			JSONObject object = object(json);
			UserRegisterBean bean = new UserRegisterBean();
			// A missing token or expiry becomes "", not null.
			bean.setAccessToken(object.optString("accessToken"));
			bean.setExpiresIn(object.optString("expiresIn"));
			bean.setUserMessageBean(user(object.getJSONObject("user")));
			return bean;
		} catch (JSONException e) {
			LogUtils2.log("注册结果解析失败：" + e.toString());
			return null;
		}
	}

	/**
	 * 关注和粉丝列表：顶层有关注数、粉丝数，其余是一页 {relation, createtime, user}。
	 */
	public static UserAttentionBean parseAttention(String json) {
		UserAttentionBean bean = new UserAttentionBean();
		UserAttentionPageBean pageBean = new UserAttentionPageBean();
		ArrayList<UserAttentionContentBean> list = new ArrayList<UserAttentionContentBean>();
		try {
			JSONObject object = object(json);
			// Counts are set before page(), so they survive a later failure. A page bean is always
			// attached.
			bean.setFollowernum(object.optString("followernum", "0"));
			bean.setFollowingnum(object.optString("followingnum", "0"));
			pageBean = page(object, UserAttentionPageBean.class);
			JSONArray content = object.optJSONArray("content");
			for (int i = 0; content != null && i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				UserAttentionContentBean contentBean = new UserAttentionContentBean();
				contentBean.setRelation(item.optString("relation"));
				contentBean.setCreatetime(item.optString("createtime"));
				contentBean.setUserMessageBean(user(item.getJSONObject("user")));
				list.add(contentBean);
			}
		} catch (JSONException e) {
			LogUtils2.log("关注列表解析失败：" + e.toString());
		}
		pageBean.setContentList(list);
		bean.setUserAttentionPageBean(pageBean);
		return bean;
	}

	/**
	 * 场景里的人（scenes/{id}/users）。
	 */
	public static MoreNearByFriendBeans parseNearbyFriends(String json) {
		MoreNearByFriendBeans beans = new MoreNearByFriendBeans();
		ArrayList<UserMessageBean> users = new ArrayList<UserMessageBean>();
		try {
			JSONObject object = object(json);
			beans = page(object, MoreNearByFriendBeans.class);
			JSONArray content = object.optJSONArray("content");
			for (int i = 0; content != null && i < content.length(); i++) {
				// Each content element is a user object itself, not wrapped.
				users.add(user(content.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtils2.log("场景里的人解析失败：" + e.toString());
		}
		beans.setList(users);
		return beans;
	}

	/**
	 * 发现页附近的人（users/me/nearby）：{distance, lasttime, relation, user, scene}。
	 */
	public static ExploreFramentFriendBeans parseFriendBeans(String json) {
		ExploreFramentFriendBeans beans = new ExploreFramentFriendBeans();
		ArrayList<ExploreFragmentFriendBean> friends = new ArrayList<ExploreFragmentFriendBean>();
		try {
			JSONObject object = object(json);
			beans = page(object, ExploreFramentFriendBeans.class);
			JSONArray content = object.optJSONArray("content");
			for (int i = 0; content != null && i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				ExploreFragmentFriendBean friend = new ExploreFragmentFriendBean();
				friend.setDistance(item.optString("distance"));
				friend.setLasttime(item.optString("lasttime"));
				// relation goes into setReation.
				friend.setReation(item.optString("relation"));
				friend.setUserMessageBean(user(item.getJSONObject("user")));
				JSONObject scene = item.optJSONObject("scene");
				if (scene != null) {
					friend.setScene(fromJson(scene.toString(), Collection.Scene.class));
				}
				friends.add(friend);
			}
		} catch (JSONException e) {
			LogUtils2.log("附近的人解析失败：" + e.toString());
		}
		beans.setFriendBeanArrayList(friends);
		return beans;
	}

	/**
	 * 用户的标签（users/{id}/tags）。
	 */
	public static ArrayList<UserTabBean> parseUserTabs(JSONArray array) {
		// Errors raised by Gson come back as JSONException and give an empty list.
		try {
			return listFromJson(array.toString(), new TypeToken<ArrayList<UserTabBean>>() {
			}.getType());
		} catch (JSONException e) {
			LogUtils2.log("用户标签解析失败：" + e.toString());
			return new ArrayList<UserTabBean>();
		}
	}

	/**
	 * 用户的心情记录（users/{id}/briefs）。
	 */
	public static UserMoodBeans parseUserMoods(String json) throws JSONException {
		JSONObject object = object(json);
		UserMoodBeans beans = page(object, UserMoodBeans.class);
		// content() supplies "[]" when "content" is missing, so the list is empty, not null.
		beans.setList(listFromJson(content(object), new TypeToken<ArrayList<UserMoodBean>>() {
		}.getType()));
		return beans;
	}

	/**
	 * 积分记录（users/me/credits/history）。
	 */
	public static UserPayBeans parsePayHistory(JSONObject object) {
		UserPayBeans beans = new UserPayBeans();
		try {
			// On failure the default bean is returned, possibly without a list.
			beans = page(object, UserPayBeans.class);
			beans.setList(listFromJson(content(object), new TypeToken<ArrayList<UserPayBean>>() {
			}.getType()));
		} catch (JSONException e) {
			LogUtils2.log("积分记录解析失败：" + e.toString());
		}
		return beans;
	}

	/**
	 * 用户去过的地方（users/{id}/places）。
	 */
	public static AwayGoPlace parseAwayGoPlace(String json) {
		try {
			return fromJson(object(json).toString(), AwayGoPlace.class);
		} catch (JSONException e) {
			LogUtils2.log("去过的地方解析失败：" + e.toString());
			return null;
		}
	}

	// ------------------------------------------------------------------ 相册

	/**
	 * 用户相册（users/{id}/images）：每组是一个地点的照片 {scenename, images}。
	 */
	public static ArrayList<UserPhotoBeans> parseUserPhotoGroups(String json) {
		// Null input gives an empty list. A bad group ends the loop, and earlier groups are kept.
		ArrayList<UserPhotoBeans> groups = new ArrayList<UserPhotoBeans>();
		if (json == null) {
			return groups;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject group = array.getJSONObject(i);
				UserPhotoBeans photos = new UserPhotoBeans();
				photos.setSceneName(group.optString("scenename"));
				JSONArray images = group.optJSONArray("images");
				// A group without "images" still gets an empty list.
				photos.setArrayList(parseUserPhotos(images == null ? "[]" : images.toString()));
				groups.add(photos);
			}
		} catch (JSONException e) {
			LogUtils2.log("相册解析失败：" + e.toString());
		}
		return groups;
	}

	/**
	 * 一组照片（上传照片后返回的就是刚保存的这组）。
	 */
	public static ArrayList<UserPhotoBean> parseUserPhotos(String json) {
		// Any exception, including one from null input, gives an empty list.
		try {
			return listFromJson(new JSONArray(json).toString(), new TypeToken<ArrayList<UserPhotoBean>>() {
			}.getType());
		} catch (Exception e) {
			LogUtils2.log("照片解析失败：" + e.toString());
			return new ArrayList<UserPhotoBean>();
		}
	}

	// ------------------------------------------------------------------ 频道

	/**
	 * 一页频道（我加入的频道、场景里的频道）：{isjoined, channel}。
	 */
	public static MyChannelBean parseMyChannelBean(String json) throws JSONException {
		JSONObject object = object(json);
		MyChannelBean bean = page(object, MyChannelBean.class);
		List<MyChannelBean.ContentBean> channels = new ArrayList<MyChannelBean.ContentBean>();
		JSONArray content = object.optJSONArray("content");
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject item = content.getJSONObject(i);
			// "channel" is required in every item; isjoined comes from the outer item, everything
			// else from the channel.
			JSONObject channel = item.getJSONObject("channel");
			MyChannelBean.ContentBean channelBean = new MyChannelBean.ContentBean(
					channel.optString("lastactivetime"), channel.optString("logo"), channel.optString("name"),
					channel.optString("postnum", "0"), channel.optInt("type"));
			channelBean.setId(channel.optString("id"));
			channelBean.setIsjoined(item.optInt("isjoined"));
			JSONObject owner = channel.optJSONObject("user");
			// Without an owner, userid is left as it is.
			if (owner != null) {
				channelBean.setUserid(owner.optString("id"));
			}
			channels.add(channelBean);
		}
		bean.setContent(channels);
		return bean;
	}

	/**
	 * 一页频道成员（channels/{id}/users）。
	 */
	public static ChannelMemberBean parseChannelMembers(String json) throws JSONException {
		return fromJson(object(json).toString(), ChannelMemberBean.class);
	}

	/**
	 * 一页频道通知（users/me/channelnotices）。
	 */
	public static ChannelNoticeBean parseChannelNotices(String json) throws JSONException {
		JSONObject object = object(json);
		ChannelNoticeBean bean = page(object, ChannelNoticeBean.class);
		List<ChannelNoticeBean.ContentBean> notices = new ArrayList<ChannelNoticeBean.ContentBean>();
		JSONArray content = object.optJSONArray("content");
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject item = content.getJSONObject(i);
			ChannelNoticeBean.ContentBean notice = new ChannelNoticeBean.ContentBean();
			notice.setChannelid(item.optString("channelid"));
			notice.setMemberid(item.optString("memberid"));
			// With a null fallback, a missing title or content stays null rather than "".
			notice.setTitle(item.optString("title", null));
			notice.setContent(item.optString("content", null));
			notice.setCreatetime(item.optString("createtime"));
			notice.setType(item.optInt("type"));
			notice.setIsprocessed(item.optInt("isprocessed"));
			// "channel" is required; an absent owner becomes a null UserBean.
			JSONObject channel = item.getJSONObject("channel");
			JSONObject owner = channel.optJSONObject("user");
			notice.setChannel(new ChannelNoticeBean.ContentBean.ChannelBean(channel.optInt("type"),
					channel.optString("name"), channel.optString("id"), channel.optString("logo"),
					owner == null ? null : fromJson(owner.toString(), UserBean.class)));
			JSONObject member = item.optJSONObject("member");
			if (member != null) {
				notice.setMember(fromJson(member.toString(), ChannelNoticeBean.ContentBean.MemberBean.class));
			}
			notices.add(notice);
		}
		bean.setContent(notices);
		return bean;
	}

	// ------------------------------------------------------------------ 场景、店铺、优惠券

	/**
	 * 附近的场景（scenes/nearby）。
	 */
	public static ExploreFragmentCommunityBeans parseCommunityBeans(String json) {
		ExploreFragmentCommunityBeans beans = new ExploreFragmentCommunityBeans();
		try {
			JSONObject object = object(json);
			beans = page(object, ExploreFragmentCommunityBeans.class);
			beans.setCommunityBeanArrayList(listFromJson(content(object),
					new TypeToken<ArrayList<ExploreFragmentCommunityBean>>() {
					}.getType()));
		} catch (JSONException e) {
			LogUtils2.log("附近的场景解析失败：" + e.toString());
		}
		return beans;
	}

	/**
	 * 可选的场景列表（可注册的学校、按关键字找到的地点）：[{id, name, type}]。
	 */
	public static ArrayList<NearByBean> parseNearByList(String json) {
		try {
			// Any exception gives an empty list.
			return listFromJson(new JSONArray(json).toString(), new TypeToken<ArrayList<NearByBean>>() {
			}.getType());
		} catch (Exception e) {
			LogUtils2.log("场景列表解析失败：" + e.toString());
			return new ArrayList<NearByBean>();
		}
	}

	/**
	 * 场景的话题（tags?sceneid=）：[{tag, num, type}]。
	 */
	public static List<TopicBean> parseTopicList(String json) throws JSONException {
		// Null input throws here, matching object(), instead of reaching Gson.
		if (json == null) {
			throw new JSONException("没有返回内容");
		}
		return listFromJson(new JSONArray(json).toString(), new TypeToken<ArrayList<TopicBean>>() {
		}.getType());
	}

	/**
	 * 附近的店铺（stores/nearby）。
	 */
	public static ExploreFragmentStoreBeans parseStoreBeans(String json) {
		ExploreFragmentStoreBeans beans = new ExploreFragmentStoreBeans();
		try {
			JSONObject object = object(json);
			beans = page(object, ExploreFragmentStoreBeans.class);
			beans.setList(listFromJson(content(object), new TypeToken<ArrayList<ExploreFragmentStoreBean>>() {
			}.getType()));
		} catch (JSONException e) {
			LogUtils2.log("附近的店铺解析失败：" + e.toString());
		}
		return beans;
	}

	/**
	 * 附近的优惠券（coupons/nearby）：{distance, coupon}。
	 */
	public static ExploreFragmentFavouraleBeans parseFavourableBeans(String json) {
		ExploreFragmentFavouraleBeans beans = new ExploreFragmentFavouraleBeans();
		ArrayList<ExploreFramentFavourableBean> list = new ArrayList<ExploreFramentFavourableBean>();
		try {
			JSONObject object = object(json);
			beans = page(object, ExploreFragmentFavouraleBeans.class);
			JSONArray content = object.optJSONArray("content");
			for (int i = 0; content != null && i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				ExploreFramentFavourableBean bean = new ExploreFramentFavourableBean();
				bean.setDistance(item.optString("distance"));
				bean.setFavourableCouponBean(fromJson(item.getJSONObject("coupon").toString(),
						ExploreFragmentFavourableCouponBean.class));
				list.add(bean);
			}
		} catch (JSONException e) {
			LogUtils2.log("附近的优惠券解析失败：" + e.toString());
		}
		beans.setList(list);
		return beans;
	}

	/**
	 * 我的优惠券（users/me/coupons）。
	 */
	public static MineFragmentFavourableBean parseMineFavourable(String json) {
		MineFragmentFavourableBean bean = new MineFragmentFavourableBean();
		try {
			JSONObject object = object(json);
			bean = page(object, MineFragmentFavourableBean.class);
			bean.setList(listFromJson(content(object),
					new TypeToken<ArrayList<ExploreFragmentFavourableCouponBean>>() {
					}.getType()));
		} catch (JSONException e) {
			LogUtils2.log("我的优惠券解析失败：" + e.toString());
		}
		return bean;
	}

	/**
	 * 一张优惠券的详情（coupons/{id}）。
	 */
	public static ExploreFragmentFavourableCouponBean parseCouponDetail(String json) {
		try {
			// Returns null on failure.
			return fromJson(object(json).toString(), ExploreFragmentFavourableCouponBean.class);
		} catch (JSONException e) {
			LogUtils2.log("优惠券详情解析失败：" + e.toString());
			return null;
		}
	}

	// ------------------------------------------------------------------ 其它

	/**
	 * 个推透传消息 {type, content, url, id}。
	 */
	public static GeTuiMessageBean parseBean(String json) {
		try {
			// Returns null on failure.
			return fromJson(object(json).toString(), GeTuiMessageBean.class);
		} catch (JSONException e) {
			LogUtils2.log("透传消息解析失败：" + e.toString());
			return null;
		}
	}

	/**
	 * 最新版本信息（app/patch/android）。
	 */
	public static VersionBean parseVersionBean(String json) {
		try {
			return fromJson(object(json).toString(), VersionBean.class);
		} catch (JSONException e) {
			LogUtils2.log("版本信息解析失败：" + e.toString());
			return null;
		}
	}

	// ------------------------------------------------------------------ 公共部分

	private static JSONObject object(String json) throws JSONException {
		// Null input becomes a JSONException, so each caller's single catch also covers a missing
		// response.
		if (json == null) {
			throw new JSONException("没有返回内容");
		}
		return new JSONObject(json);
	}

	/**
	 * 分页字段：除 "content" 以外的键按字段名填入。
	 */
	private static <T extends OeElement> T page(JSONObject object, Class<T> type) throws JSONException {
		// Every key except "content" is copied; Gson skips keys with no matching field. Example:
		// {"number":0,"lastPage":true,"content":[...]} -> {"number":0,"lastPage":true}.
		JSONObject fields = new JSONObject();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// "content" is kept out so the list items are built by the caller, not by Gson.
			if (!"content".equals(key)) {
				fields.put(key, object.get(key));
			}
		}
		return fromJson(fields.toString(), type);
	}

	private static String content(JSONObject object) {
		JSONArray content = object.optJSONArray("content");
		// A missing or non-array "content" reads as "[]".
		return content == null ? "[]" : content.toString();
	}

	private static <T> T fromJson(String json, Class<T> type) throws JSONException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Same as fromJson, for generic list types given as a TypeToken type.
	 */
	private static <T> T listFromJson(String json, Type type) throws JSONException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
