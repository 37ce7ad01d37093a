/*
 * Renders a RecyclerView list of PostsBean rows. Each row holds both a normal post layout and a
 * compact special layout, and bindPost shows one of them based on the post's type. For normal
 * posts it builds the author line and content text with clickable tag, body and "…全文" spans, plus
 * a single image or grid, location, up to three comment previews, and a like toggle. The toggle
 * sends POST or DELETE through one shared HttpUtils and writes the new count back into the
 * caller's list. Taps start other activities through intents; opening post details first records
 * the row in the static ChannelListActivity.postPosition and SceneFragment.clickPosition. A 401 on
 * a like request hands accessTokenHandler to MainActivity.handleAuthError, and comment-name taps
 * share one lastClickTime debounce across all rows.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.PostsBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.customview.PostsReturnPopup;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PostActionListener;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.UserActionListener;
import com.pritalio.weizi.view.SceneListViewGridView;
import com.pritalio.weizi.view.TextViewFixTouchConsume;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter keeps the list object it is given rather than a copy. getItemCount reads its size,
 * bindPost and every click callback index it by the bind-time position, and like callbacks write
 * updated beans back with posts.set. Row views come from createHolder and are filled by bindPost
 * through bindHolder, so changes to what a row shows belong in bindPost.
 */
public class ChannelListPostsAdapter extends RecyclerView.Adapter{
	private Activity activity;
	/**
	 * Read again inside click and network callbacks at the moment they fire, using the position
	 * captured at bind. After items are inserted or removed, the rows must be rebound so those
	 * positions point at the right posts again.
	 */
	private List<PostsBean> posts;
	/**
	 * Created once in the constructor and shared by every like and unlike request from all rows.
	 */
	private HttpUtils httpUtils;
	/**
	 * Overwritten on each bind of a type "1" post with that post's like count string, so it holds
	 * only the last bound row's value.
	 */
	private String likeNum;

	/**
	 * Replaced by a new ShopDetailPopup on every tap of a single post image; only the latest one
	 * stays referenced.
	 */
	private ShopDetailPopup imagePopup;
	private ImageLoader imageLoader;
	private View anchorView;

	/**
	 * Caller-supplied listener shared by the comment layouts, the extra image and the comment
	 * count of every row. bindPost puts the row position in the tag of each of those views so this
	 * one listener can tell which post was tapped.
	 */
	View.OnClickListener itemClickListener;

	/**
	 * Debounce state for the user-name spans built by the three comment binders. A tap is accepted
	 * only when more than clickInterval milliseconds have passed since the last accepted tap on
	 * any row. With 1500, taps at 10000 and 11200 ms accept the first and drop the second (1200 is
	 * not over 1500). A tap at 11600 is accepted because lastClickTime stayed at 10000.
	 */
	private long lastClickTime = 0;
	/**
	 * Public, so callers can change the debounce window. The comparison is strictly greater, so a
	 * gap of exactly 1500 ms is dropped.
	 */
	public int clickInterval = 1500;
	/**
	 * Holds the latest PostsReturnPopup, which is recreated on each tap of a row's return icon.
	 */
	PostsReturnPopup detailPopup;
	private UserActionListener userListener;
	private PostActionListener postListener;
	public int currentPosition;
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates the adapter, and handleMessage runs there. Only what 401 is acted on; other
	 * codes fall through the switch with no effect.
	 */
	Handler accessTokenHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 401:
					// The cast runs before the try, so msg.obj must be a String; any other type
					// throws out of handleMessage. Inside the try, unparseable JSON or a missing
					// "accessToken" key is swallowed, and the stored token is left as it was.
					String result = (String) msg.obj;
					try{
						JSONObject jsonObject = new JSONObject(result);
						String accessToken = jsonObject.getString("accessToken");
						// Written under the preference key "accessToken", with the adapter's
						// activity as the context.
						PreferencesUtils.putValue(activity, "accessToken", accessToken);
					}catch(Exception e){

					}

					break;
			}
		}
	};

	/**
	 * Keeps references to the activity, the list and the listener, and fetches the ImageLoader
	 * singleton used for avatars, single images and thumbnails. The HTTP client gets a 10 * 1000
	 * timeout, and its current cache expiry is set to 500 before any request is sent.
	 */
	public ChannelListPostsAdapter(Activity activity, List<PostsBean> posts, View.OnClickListener itemClickListener) {
		this.activity = activity;
		this.imageLoader=ImageLoader.getInstance();
		this.posts=posts;
		if(httpUtils == null){
			httpUtils = new HttpUtils(10 * 1000);
			httpUtils.configCurrentHttpCacheExpiry(500);
		}

		this.itemClickListener = itemClickListener;
	}

	public void setUserListener(UserActionListener listener) {
		this.userListener = listener;
	}

	public void setPostListener(PostActionListener listener) {
		this.postListener = listener;
	}

	/**
	 * Reassigned by each createHolder call to the newest holder. bindHolder and bindPost take the
	 * holder as a parameter, which shadows this field.
	 */
	PostViewHolder holder = null;
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder hands out only holders made by createHolder.
		bindHolder((PostViewHolder) viewHolder, position);

	}

	/**
	 * The layout is inflated twice. The first copy is kept only in anchorView and is never
	 * attached. The second copy backs the holder.
	 */
	public PostViewHolder createHolder(ViewGroup viewGroup, int i){
		anchorView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.fragment_scene_listview_item_update, viewGroup,false);
		holder = new PostViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.fragment_scene_listview_item_update, viewGroup,false));
		return holder;
	}

	/**
	 * Public entry point with (holder, position) order that forwards to bindPost, which takes
	 * (position, holder).
	 */
	public void bindHolder(PostViewHolder holder, int position){
		bindPost(position, holder);
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows, so the adapter can exist before any data is set.
		return posts != null? posts.size() : 0;
	}

	/**
	 * Looks up every child view once, when the row is inflated, so binding only sets values. The
	 * rl_normal and rl_special layouts sit in the same row, and bindPost shows one and hides the
	 * other for each post.
	 */
	class PostViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout normalLayout;
		RelativeLayout specialLayout;
		ImageView userIcon;
		TextView userName;
		ImageView userGender;
		TextView content;
		ImageView postImage;
		SceneListViewGridView imageGrid;
		RelativeLayout imageLayout;
		TextView photoNum;
		TextView postTime;
		TextView location;
		TextView thumbsupCount;
		TextView commentCount;
		TextView specialPostsNum;
		TextView underLine;
		RelativeLayout locationLayout;
		RelativeLayout photoNumLayout;
		ImageView headerIcon;
		RelativeLayout headerLayout;
		ImageView thumbsupIcon;
		ImageView underlineIcon;
		ImageView specialImage;
		ImageView extraImage;
		TextView commentOneUsername;
		TextView commentOneDivider;
		TextView commentTwoUsername;
		TextView commentOneContent;
		TextView commentTwoContent;
		TextView commentThreeContent;
		RelativeLayout contentOneLayout;
		RelativeLayout contentTwoLayout;
		RelativeLayout contentThreeLayout;
		TextView commentTwoDivider;
		TextView commentThreeUsername;
		TextView commentThreeDivider;
		TextView commentOne;
		TextView commentTwo;
		TextView commentThree;
		View commentDivider;
		TextViewFixTouchConsume commentOneText;
		TextViewFixTouchConsume commentTwoText;
		TextViewFixTouchConsume commentThreeText;
		ImageView returnIcon;
		RelativeLayout commentOneLayout;
		RelativeLayout commentTwoLayout;
		RelativeLayout commentThreeLayout;

		public PostViewHolder(View convertView) {
			super(convertView);

			normalLayout = (RelativeLayout) convertView.findViewById(R.id.rl_normal);
			specialLayout = (RelativeLayout) convertView.findViewById(R.id.rl_special);
			userIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			userGender = (ImageView) convertView.findViewById(R.id.iv_user_gender);
			thumbsupCount = (TextView) convertView.findViewById(R.id.tv_posts_thumbsupnunm);
			photoNum = (TextView) convertView.findViewById(R.id.tv_photo_num);
			commentCount = (TextView) convertView.findViewById(R.id.tv_posts_commentnum);
			postImage = (ImageView) convertView.findViewById(R.id.iv_posts_url);
			content = (TextView) convertView.findViewById(R.id.tv_content);
			underLine = (TextView) convertView.findViewById(R.id.tv_underLine);
			locationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_location);
			photoNumLayout = (RelativeLayout) convertView.findViewById(R.id.rl_photo_num);
			thumbsupIcon = (ImageView) convertView.findViewById(R.id.iv_thumbsup);
			underlineIcon = (ImageView) convertView.findViewById(R.id.iv_underline);
			specialImage = (ImageView) convertView.findViewById(R.id.iv_special_img);
			extraImage = (ImageView) convertView.findViewById(R.id.imageView4);
			specialPostsNum = (TextView) convertView.findViewById(R.id.tv_special_posts_num);
			postTime = (TextView) convertView.findViewById(R.id.tv_posts_time);
			location = (TextView) convertView.findViewById(R.id.tv_location);
			commentOneUsername = (TextView) convertView.findViewById(R.id.tv_comment_one_username);
			commentOneDivider = (TextView) convertView.findViewById(R.id.tv_comment_one_divider);
			commentTwoUsername = (TextView) convertView.findViewById(R.id.tv_comment_two_username);
			commentTwoDivider = (TextView) convertView.findViewById(R.id.tv_comment_two_divider);
			commentThreeUsername = (TextView) convertView.findViewById(R.id.tv_comment_three_username);
			commentThreeDivider = (TextView) convertView.findViewById(R.id.tv_comment_three_divider);
			commentOne = (TextView) convertView.findViewById(R.id.tv_comment_one);
			commentTwo = (TextView) convertView.findViewById(R.id.tv_comment_two);
			commentThree = (TextView) convertView.findViewById(R.id.tv_comment_three);
			commentOneContent = (TextView) convertView.findViewById(R.id.tv_comment_one_content);
			commentTwoContent = (TextView) convertView.findViewById(R.id.tv_comment_two_content);
			commentThreeContent = (TextView) convertView.findViewById(R.id.tv_comment_three_content);
			contentOneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_one);
			contentTwoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_two);
			contentThreeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_three);
			// Grid for posts with two or more images; bindPost sets its column count and gives it
			// a new SceneGridAdapter on each bind.
			imageGrid = (SceneListViewGridView) convertView.findViewById(R.id.gv);
			imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_iv);
			commentDivider =  convertView.findViewById(R.id.v_comment);
			// The three comment text views are TextViewFixTouchConsume, so their spans can use its
			// LinkTouchMovement.
			commentOneText = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content1);
			commentTwoText = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content2);
			commentThreeText = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content3);
			commentOneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content1);
			commentTwoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content2);
			commentThreeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content3);
			returnIcon = (ImageView) convertView.findViewById(R.id.iv_posts_return);
		}
	}

	/**
	 * Fills one row from posts.get(position). Type "1" sets up the whole normal layout and its
	 * listeners; type "2" shows the special layout with a thumbnail and title. Any other type
	 * changes nothing, so a recycled row keeps the content of the post it last showed. getType
	 * must not be null, since equals is called on it. Listeners capture position, post and holder
	 * as final values from this bind.
	 */
	private  void bindPost(final int position , final PostViewHolder holder){
		final PostsBean post = posts.get(position);

		// The first row hides underlineIcon and every later row shows it. Both branches are needed
		// because views are recycled between positions.
		if(position == 0){
			holder.underlineIcon.setVisibility(View.GONE);
		}else{
			holder.underlineIcon.setVisibility(View.VISIBLE);
		}
		LogUtils2.log("qqb", "打印type");
		LogUtils2.log("qqb", "打印type"+SceneFragment.sceneType);
		// Compared with equals on the string, so "1" and "2" must match exactly; for example, a
		// numeric-looking " 1" falls into neither branch.
		String type=post.getType();
		if(type.equals("1")){
			// The return icon is touched only when SceneFragment.sceneType is "1". It is hidden
			// for posts from the current SceneFragment.sceneId and shown for all others. For any
			// other sceneType its visibility is left from the layout or the previous bind. In this
			// branch getSceneId must not be null.
			if(SceneFragment.sceneType!=null&&SceneFragment.sceneType.equals("1")){
				if(post.getSceneId().equals(SceneFragment.sceneId)){
					holder.returnIcon.setVisibility(View.GONE);
				}else{
					holder.returnIcon.setVisibility(View.VISIBLE);
				}
			}
			// Positions go into the tags of the three comment layouts so itemClickListener can
			// read the row back with getTag.
			holder.commentOneLayout.setTag(position);
			holder.commentTwoLayout.setTag(position);
			holder.commentThreeLayout.setTag(position);

			holder.commentOneLayout.setOnClickListener(itemClickListener);
			holder.commentTwoLayout.setOnClickListener(itemClickListener);
			holder.commentThreeLayout.setOnClickListener(itemClickListener);

			// Tapping the body area opens PostsDetailActivity with isshowkeybroad 0; the underLine
			// link further down sends the same extras with 1. The static postPosition and
			// clickPosition are written before the intent starts. The extras are read from
			// posts.get(position) at tap time, so a like toggled after binding carries its new
			// count.
			holder.normalLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PostsDetailActivity.class);
					ChannelListActivity.postPosition = position;
					SceneFragment.clickPosition = position;
					LogUtils2.log("qqb","现场点击的position  set"+ SceneFragment.clickPosition);
					if (post != null) {
						intent.putExtra("isshowkeybroad", 0);
						intent.putExtra("id", posts.get(position).getId());
						intent.putExtra("commentnum", posts.get(position).getCommentnum());
						intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
						intent.putExtra("tagname", posts.get(position).getTagName());
						intent.putExtra("tagid", posts.get(position).getTagId());
						intent.putExtra("markid", "1");
						intent.putExtra("goshow", "3");
						activity.startActivity(intent);
					}
				}
			});

			// Both visibilities are set explicitly because a recycled row may last have shown a
			// type "2" post.
			holder.specialLayout.setVisibility(View.GONE);
			holder.normalLayout.setVisibility(View.VISIBLE);

			// setFlags replaces the paint's flags with UNDERLINE_TEXT_FLAG alone instead of adding
			// it to the existing ones.
			holder.underLine.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			if(post != null){
				// getLikenum must be a decimal integer string here. new Integer parses it, and a
				// non-number throws NumberFormatException out of the bind.
				likeCount = new Integer(post.getLikenum());
			}
			// The id is captured once and used in both the like and unlike URLs and body
			// parameters.
			final String id = post.getId();
			// likeState is an adapter field, so it reflects only the last bound row; the thumbs-up
			// handler reads a fresh value from the list instead. An isLike of 0 shows the empty
			// thumb, and any other value shows the filled one.
			likeState = post.getIsLike();
			holder.thumbsupCount.setText(post.getLikenum());
			if (likeState == 0) {
				holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsup);
			} else {
				holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsuped);
			}
			// The anchor is fixed at bind time. The return popup opens at the bottom relative to
			// this row's own view.
			final View anchor = holder.itemView;
			// Builds a ShopDetailPopup from the post's image list and getImage, calls
			// applyPagerPosition, and shows it with NO_GRAVITY at (0, 0) over the activity's
			// R.id.main view. The activity must contain a view with that id.
			holder.postImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imagePopup = new ShopDetailPopup(activity, emptyClickListener,
							"detail_big", posts.get(position).getListImg(), post.getImage());
					imagePopup.applyPagerPosition();
					imagePopup.showAtLocation((View) activity.findViewById(R.id.main), Gravity.NO_GRAVITY,
							0, 0);
				}
			});

			// Each tap builds a new PostsReturnPopup rather than reusing the previous one.
			holder.returnIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailPopup = new PostsReturnPopup(activity);
					detailPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				}
			});


			// The extra image and the comment count carry the position and share itemClickListener
			// with the comment layouts.
			holder.extraImage.setTag(position);
			holder.commentCount.setTag(position);
			holder.extraImage.setOnClickListener(itemClickListener);
			holder.commentCount.setOnClickListener(itemClickListener);
			// Like toggle. A "logintype" preference other than "1" (the read defaults to "-1")
			// opens LoginActivity instead. Otherwise the current isLike in the list picks POST to
			// like or DELETE to unlike, both sent to the same URL with id also in the body. The
			// request setup sits in a try with an empty catch, so a synchronous failure leaves the
			// row unchanged and shows no message.
			holder.thumbsupIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type2 = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
				     if (!"1".equals(type2)){
					     openLogin();
				     }else {
					     try {
						     // Read from the list at tap time, not from the bind. After a
						     // successful like, the next tap on the same row therefore sends
						     // DELETE even without a rebind.
						     int likeState = posts.get(position).getIsLike();
						     if (likeState == 0) {
							     RequestParams params = NetworkUtils.createRequestParams(activity);
							     params.addBodyParameter("id", id);
							     String baseUrl = ApiUrls.apiV1Url;
							     // With an id of "42" the URL is apiV1Url followed by
							     // "posts/42/like?ver=" and platformTag.
							     final String url = baseUrl + "posts/" + id + "/like?ver=" + ApiUrls.platformTag;
							     httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
								     @Override
								     public void onSuccess(ResponseInfo<String> responseInfo) {
									     // The icon turns filled on any success, but the count
									     // changes only if the list still shows isLike 0, so two
									     // successes for one row add just one. Example: likenum
									     // "7" with isLike 0 becomes "8" in both the view and the
									     // bean, and isLike becomes 1.
									     holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsuped);
									     if ((posts.get(position).getIsLike()) == 0) {
										     holder.thumbsupCount.setText("" + (new Integer(post.getLikenum()).intValue() + 1));
										     post.setLikenum("" + (new Integer(post.getLikenum()).intValue() + 1));
										     post.setIsLike(1);
										     // Stores the same bean that was just changed, keeping
										     // the list entry and the captured post in step.
										     posts.set(position, post);
										     LogUtils2.log("qqb", "看看执行了什么1-----点赞成功");
									     }
								     }

								     @Override
								     public void onFailure(HttpException e, String s) {
									     LogUtils2.log("qqb", "看看执行了什么1-----点赞失败" + e.toString());
									     // On failure the empty thumb is restored and the general
									     // failure toast is shown. A second toast follows when
									     // there is no network. Only an exception code of 401 with
									     // a live connection goes to MainActivity.handleAuthError
									     // with accessTokenHandler.
									     holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsup);
									     ToastUtil.showShortToast(activity, "点赞失败");
									     if (!NetworkUtils.isNetworkConnected(activity)) {
										     ToastUtil.showShortToast(activity, "当前网络不好");
									     } else if (401 == e.getExceptionCode()) {
										     MainActivity.handleAuthError(activity, accessTokenHandler, 401);
									     }
								     }
							     });
						     } else {
							     String type3 = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
							     if (!"1".equals(type3)) {
								     openLogin();
							     } else {
								     //取消点攒
								     RequestParams params = NetworkUtils.createRequestParams(activity);
								     params.addBodyParameter("id", id);

								     String baseUrl = ApiUrls.apiV1Url;
								     final String url = baseUrl + "posts/" + id + "/like?ver=" + ApiUrls.platformTag;
								     // Same URL and body as the like request, sent with DELETE.
								     httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
									     @Override
									     public void onSuccess(ResponseInfo<String> responseInfo) {
										     // After the DELETE succeeds, the count drops by one
										     // only if the list still says liked, mirroring the
										     // branch above.
										     if ((posts.get(position).getIsLike()) == 1) {
											     LogUtils2.log("qqb", "看看执行了什么2-----取消点赞成功" + likeCount);
											     holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsup);
											     // Example: likenum "8" shows and stores "7", and
											     // isLike goes from 1 to 0.
											     holder.thumbsupCount.setText("" + (new Integer(post.getLikenum()).intValue() - 1));
											     post.setLikenum("" + (new Integer(post.getLikenum()).intValue() - 1));
											     post.setIsLike(0);
											     posts.set(position, post);
										     }
									     }

									     @Override
									     public void onFailure(HttpException e, String s) {
										     LogUtils2.log("qqb", "看看执行了什么2-----取消点赞失败" + e.toString());
										     // An unlike failure puts the filled thumb back.
										     // Unlike the like failure, it shows no general toast,
										     // only the network toast or the 401 hand-off.
										     holder.thumbsupIcon.setBackgroundResource(R.drawable.thumbsuped);
										     if (!NetworkUtils.isNetworkConnected(activity)) {
											     ToastUtil.showShortToast(activity, "当前网络不好");
										     } else if (401 == e.getExceptionCode()) {
											     MainActivity.handleAuthError(activity, accessTokenHandler, 401);
										     }
									     }
								     });
							     }
						     }
					     } catch (Exception e) {
					     }
				     }
				}
			});
			// Places of 14 characters or more are cut to their first 14 and get "…". A
			// 20-character place shows 15 characters, and one of exactly 14 still gets "…".
			// getLcoation must not be null.
			String location1 = "";
			if (post.getLcoation().length() >= 14) {
				location1 = post.getLcoation().substring(0, 14) + "…";
			} else {
				location1 = post.getLcoation();
			}
			// Two spaces are appended after the place text.
			holder.location.setText(location1 + "  ");
			LogUtils2.log("qqb", "打印发帖后假数据的位置" + location1);

			holder.postTime.setText(DateUtils.getInstance().formatRelativeTime(post.getCreatetime()));
			// A hasmore of 1 shows the underlined link to the detail screen; any other value hides
			// it.
			if (post.getHasmore() == 1) {
				holder.underLine.setVisibility(View.VISIBLE);
			} else {
				holder.underLine.setVisibility(View.GONE);
			}
			// Up to three comment previews. A null or empty list hides the divider and all three
			// slots, and a size of 1, 2 or 3 shows that many slots. A longer list shows three
			// slots and binds only its first three comments. Each binder fills its slot from
			// listComment by a fixed index.
			List<SceneCommentBean> listComment = post.getListComment();

			if (listComment != null) {
				LogUtils2.log("qqb", "集合评论长度1");
				LogUtils2.log("qqb", "集合评论长度a");
				if (listComment.size() > 0) {


					holder.commentDivider.setVisibility(View.VISIBLE);
					for (int i = 0; i < listComment.size(); i++) {
						LogUtils2.log("qqb", "集合评论长度b");
						LogUtils2.log("qqb", "集合评论长度c");
						LogUtils2.log("qqb", "集合评论长度2");
						// Size 1 shows slot one and hides both the text and the layout of slots
						// two and three, since a recycled row may have shown more.
						if (listComment.size() == 1) {
							LogUtils2.log("qqb", "集合评论长度setComment1");
							holder.commentOneLayout.setVisibility(View.VISIBLE);
							holder.commentOneText.setVisibility(View.VISIBLE);
							holder.commentTwoText.setVisibility(View.GONE);
							holder.commentTwoLayout.setVisibility(View.GONE);
							holder.commentThreeText.setVisibility(View.GONE);
							holder.commentThreeLayout.setVisibility(View.GONE);

							bindFirstComment(holder, post, listComment);


						}
						if (listComment.size() == 2) {
							LogUtils2.log("qqb", "集合评论长度setComment2");
							holder.commentOneText.setVisibility(View.VISIBLE);
							holder.commentTwoLayout.setVisibility(View.VISIBLE);
							holder.commentOneLayout.setVisibility(View.VISIBLE);
							holder.commentTwoText.setVisibility(View.VISIBLE);
							holder.commentThreeText.setVisibility(View.GONE);
							holder.commentThreeLayout.setVisibility(View.GONE);

							bindFirstComment(holder, post, listComment);
							bindSecondComment(holder, post, listComment);

						}
						if (listComment.size() == 3) {
							LogUtils2.log("qqb", "集合评论长度setComment3");
							holder.commentOneText.setVisibility(View.VISIBLE);
							holder.commentOneLayout.setVisibility(View.VISIBLE);
							holder.commentTwoText.setVisibility(View.VISIBLE);
							holder.commentTwoLayout.setVisibility(View.VISIBLE);
							holder.commentThreeText.setVisibility(View.VISIBLE);
							holder.commentThreeLayout.setVisibility(View.VISIBLE);

							bindFirstComment(holder, post, listComment);
							bindSecondComment(holder, post, listComment);
							bindThirdComment(holder, post, listComment);
						}
						// Four or more comments take the same path as three; later comments are
						// not shown in the row.
						if (listComment.size() > 3) {
							LogUtils2.log("qqb", "集合评论长度setComment4");
							holder.commentOneText.setVisibility(View.VISIBLE);
							holder.commentOneLayout.setVisibility(View.VISIBLE);
							holder.commentTwoText.setVisibility(View.VISIBLE);
							holder.commentTwoLayout.setVisibility(View.VISIBLE);
							holder.commentThreeText.setVisibility(View.VISIBLE);
							holder.commentThreeLayout.setVisibility(View.VISIBLE);

							bindFirstComment(holder, post, listComment);
							bindSecondComment(holder, post, listComment);
							bindThirdComment(holder, post, listComment);

						}
					}
				} else {
						// An empty list hides the divider and every slot, the same as the null
						// case below.
						holder.commentDivider.setVisibility(View.GONE);
						holder.commentOneLayout.setVisibility(View.GONE);
						holder.commentOneText.setVisibility(View.GONE);
						holder.commentTwoLayout.setVisibility(View.GONE);
						holder.commentTwoText.setVisibility(View.GONE);
						holder.commentThreeText.setVisibility(View.GONE);
						holder.commentThreeLayout.setVisibility(View.GONE);
				}
			} else {
				LogUtils2.log("qqb", "集合评论长度4");
				holder.commentDivider.setVisibility(View.GONE);
				holder.commentOneLayout.setVisibility(View.GONE);
				holder.commentOneText.setVisibility(View.GONE);
				holder.commentTwoText.setVisibility(View.GONE);
				holder.commentTwoLayout.setVisibility(View.GONE);
				holder.commentThreeText.setVisibility(View.GONE);
				holder.commentThreeLayout.setVisibility(View.GONE);
			}

			// When getHeadimg is null nothing is loaded, so a recycled row keeps the avatar of its
			// previous post. The tag is set just before the equality check, so with a non-null URL
			// the check passes and display options 2 are used.
			if(post.getHeadimg() != null){
				holder.userIcon.setTag(post.getHeadimg());
			}
			if(post.getHeadimg() != null && holder.userIcon.getTag().equals(post.getHeadimg())){
				imageLoader.displayImage(post.getHeadimg(),holder.userIcon, ImageConfigs.createDisplayOptions(2));
			}

			// getListImg must not be null. No images hides the single image, its frame and the
			// grid. One image shows only the single view with FIT_CENTER and display options 0.
			// Two or more show only the grid, which is filled near the end of this branch.
			if (post.getListImg().size() <= 0) {
				holder.postImage.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.GONE);
				holder.imageGrid.setVisibility(View.GONE);
			} else if (post.getListImg().size() == 1) {

				holder.imageGrid.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.VISIBLE);
				holder.postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.postImage.setVisibility(View.VISIBLE);
				holder.postImage.setTag(post.getImage());
				// The single image loads only when getImage is non-null and non-empty; otherwise
				// the view keeps whatever it held before.
				if (holder.postImage.getTag() != null && holder.postImage.getTag().toString().length() > 0) {
					imageLoader.displayImage(post.getImage(), holder.postImage, ImageConfigs.createDisplayOptions(0));
				}
			} else {
				holder.imageGrid.setVisibility(View.VISIBLE);
				holder.postImage.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.GONE);
			}
			if(post != null){
				// The counter is the image count followed by "张", so 4 images show "4张".
				holder.photoNum.setText(post.getListImg().size()+"张");
			}

			// The nickname is set unconditionally; a null clears the view's text.
			holder.userName.setText(post.getNickname());

			// Runs of newlines collapse to one, so "a\n\n\nb" becomes "a\nb". str's length is the
			// reference for every span offset below. getContent must not be null.
			String str = post.getContent().replaceAll("\\n+", "\n");
			LogUtils2.log("qqb", "标签截取长度oo");
			// tagContent is used only when getListTag is null and the content is shorter than 90
			// characters.
			String tagContent = post.getTagName();
			LogUtils2.log("qqb", "标签截取长度xx");
			LogUtils2.log("qqb", "打印标签的集合" + post.getListTag());
			LogUtils2.log("qqb", "标签截取长度1");

			StringBuffer sb = new StringBuffer();
			// Tag names come first as "#name# ", each taking its name length + 3. Then come one
			// space, the first 90 characters and "…全文" (3 characters). The text length is tagsLen
			// + 1 + 90 + 3, so spannableString.length() - quanWen.length() equals tagsLen + 4.
			if(str.length()>=90){
				// Long content is cut to 90 characters and ends with a "…全文" link to the detail page.
				String quanWen = str.substring(0,90);

				List<PubPostsBean.Tag> tags1 = post.getListTag();
				if(tags1 != null){
					for(int i = 0;i<tags1.size();i++){
						sb.append("#" + tags1.get(i).getName() + "# ");

					}
					// replaceAll binds to the "…全文" literal before the concatenation, so it does
					// not touch quanWen.
					String quanWen1 = quanWen+"…全文".replaceAll("\\n+", "\n");
					sb.append(" "+ quanWen1);
					SpannableString spannableString = new SpannableString(sb.toString());
					// Set once here as plain text; each applyTagSpan call below sets it again with
					// the spans added so far.
					holder.content.setText(spannableString);
					int length_ = 0;
					// When the tag list is present but empty, nothing is spanned and the text is
					// shown plain.
					if (tags1.size() > 0) {
						if (tags1.size() == 1) {
							int length2 = 0;
							length_ = tags1.get(0).getName().length();
							length2 = length_ + 3;

							LogUtils2.log("qqb", "打印截取標簽的長度为2 " + (spannableString.length() - quanWen.length()) + "----" + (spannableString.length() - quanWen.length()));
							// One tag "ab": the tags part "#ab# " is 5 and the text length is 99.
							// The call passes end and start2 of 9, and type 1 cuts both by 3 to 6.
							// The tag span covers 0..6 (the tag plus the separating space), the
							// body span 6..99, and the grey span 96..99 covers "…全文".
							applyTagSpan(1, tags1.get(0).getName(), tags1.get(0).getId(), spannableString, holder, 0, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length(), position, post);
						} else if (tags1.size() == 2) {
							int length2 = 0;
							int length3 = 0;
							length_ = tags1.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags1.get(1).getName().length();
							length3 = length_ + 3;
							// Two tags "ab" and "cd": length3 is 5 and the text length is 104. The
							// first span ends at 104 - 90 - 5 - 4 = 5, covering "#ab# ". The
							// second call passes 5..14, trimmed by type 1 to 5..11, and the body
							// starts at 11. Only the last tag is type 1 and gets the body range;
							// earlier calls pass 0, 0 as their body range.
							applyTagSpan(0, tags1.get(0).getName(), tags1.get(0).getId(), spannableString, holder, 0, spannableString.length() - quanWen.length() - length3 - 4, 0, 0, position,  post);
							applyTagSpan(1, tags1.get(1).getName(), tags1.get(1).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length3 - 4, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length() , position, post);
							LogUtils2.log("qqb", "打印截取的标签噢aaaa " + (spannableString.length() - quanWen.length() - length3 - 4) + "----" + (spannableString.length() - str.length()));
						} else if (tags1.size() == 3) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							length_ = tags1.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags1.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags1.get(2).getName().length();
							length4 = length_ + 3;
							// Subtracting length3, length4 and 4 from tagsLen + 4 leaves the first
							// tag's own length, so the first span covers exactly its "#name# ".
							// Each later span starts where the previous one ended. With tag parts
							// of 5, 6 and 7, the spans are 0..5, 5..11 and 11..19 after the type 1
							// trim, and the body runs 19..end.
							applyTagSpan(0, tags1.get(0).getName(), tags1.get(0).getId(), spannableString, holder, 0, spannableString.length() - quanWen.length() - length3 - length4 - 4, 0, 0, position,  post);
							applyTagSpan(0, tags1.get(1).getName(), tags1.get(1).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length3 - length4 - 4, spannableString.length() - quanWen.length() - length4 - 4, 0, 0, position,  post);
							applyTagSpan(1, tags1.get(2).getName(), tags1.get(2).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length4 - 4, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length(), position,post);
						} else if (tags1.size() == 4) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							int length5 = 0;
							length_ = tags1.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags1.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags1.get(2).getName().length();
							length4 = length_ + 3;
							length_ = tags1.get(3).getName().length();
							length5 = length_ + 3;
							// Four tags follow the same scheme: each start drops one more of the
							// following tags' lengths from the subtraction, and only the fourth
							// call is type 1.
							applyTagSpan(0, tags1.get(0).getName(), tags1.get(0).getId(), spannableString, holder, 0, spannableString.length() - quanWen.length() - length3 - length4 - length5 - 4, 0, 0, position,  post);
							applyTagSpan(0, tags1.get(1).getName(), tags1.get(1).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length3 - length4 - length5 - 4, spannableString.length() - quanWen.length() - length4 - length5 - 4, 0, 0, position,  post);
							applyTagSpan(0, tags1.get(2).getName(), tags1.get(2).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length4 - length5 - 4, spannableString.length() - quanWen.length() - length5 - 4, 0, 0, position,  post);
							applyTagSpan(1, tags1.get(3).getName(), tags1.get(3).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length5 - 4, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length(), position,  post);
						} else if (tags1.size() == 5) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							int length5 = 0;
							int length6 = 0;
							length_ = tags1.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags1.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags1.get(2).getName().length();
							length4 = length_ + 3;
							length_ = tags1.get(3).getName().length();
							length5 = length_ + 3;
							length_ = tags1.get(4).getName().length();
							length6 = length_ + 3;
							// With five tags the pattern is the same, subtracting
							// length3..length6. More than five tags are not handled: no span is
							// set and the content is shown plain.
							applyTagSpan(0, tags1.get(0).getName(), tags1.get(0).getId(), spannableString, holder, 0, spannableString.length() - quanWen.length() - length3 - length4 - length5 - length6 - 4, 0, 0, position,  post);

							// The second to fourth tags begin where the previous range ended and
							// pass 0, 0 as their body range; only the fifth carries the body and
							// the "…全文" span.
							applyTagSpan(0, tags1.get(1).getName(), tags1.get(1).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length3 - length4 - length5 - length6 - 4, spannableString.length() - quanWen.length() - length4 - length5 - length6 - 4, 0, 0, position,  post);

							applyTagSpan(0, tags1.get(2).getName(), tags1.get(2).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length4 - length5 - length6 - 4, spannableString.length() - quanWen.length() - length5 - length6 - 4, 0, 0, position,  post);

							applyTagSpan(0, tags1.get(3).getName(), tags1.get(3).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length5 - length6 - 4, spannableString.length() - quanWen.length() - length6 - 4, 0, 0, position, post);

							applyTagSpan(1, tags1.get(4).getName(), tags1.get(4).getId(), spannableString, holder, spannableString.length() - quanWen.length() - length6 - 4, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length(), position,  post);
						}
					}
				}
				else {
					// Long content without a tag list: the text is " " + quanWen + "…全文", 94
					// characters. The type 1 call trims end and start2 from 4 to 1. The tag span
					// covers only the leading space, the body runs 1..94, and the grey "…全文" runs
					// 91..94.
					sb.append(" " + quanWen + "…全文");
					SpannableString spannableString = new SpannableString(sb.toString());
					applyTagSpan(1, post.getTagName(), post.getTagId(), spannableString, holder, 0, spannableString.length() - quanWen.length(), spannableString.length() - quanWen.length(), spannableString.length(), position,  post);
				}
			} else {
				// Under 90 characters the whole content is shown with no "…全文". With a tag list,
				// the "#name# " parts are followed directly by the content, so ss.length() -
				// str.length() equals tagsLen, and every call uses type 0.
				StringBuffer sb2 = new StringBuffer();
				List<PubPostsBean.Tag> tags = post.getListTag();
				if(tags != null){
					for(int i = 0;i<tags.size();i++){
						sb2.append("#" + tags.get(i).getName() + "# ");

					}
					// Appends the list's getContent with the same newline collapsing as str, so
					// the tail length matches str.length().
					sb2.append(posts.get(position).getContent().replaceAll("\\n+", "\n"));
					SpannableString ss = new SpannableString(sb2.toString());
					holder.content.setText(ss);
					int length_ = 0;
					if (tags.size() > 0) {
						if (tags.size() == 1) {
							int length2 = 0;
							length_ = tags.get(0).getName().length();
							length2 = length_ + 3;
							// With one tag, the body range starts and ends at tagsLen, so it is
							// empty and only the tag span is clickable.
							applyTagSpan(0, tags.get(0).getName(), tags.get(0).getId(), ss, holder, 0, ss.length() - str.length(), ss.length() - str.length(), ss.length() - str.length(), position, post);
							LogUtils2.log("qqb", "打印截取標簽的長度为2 " + (ss.length() - str.length() - length2) + "----" + (ss.length() - str.length()));
						} else if (tags.size() == 2) {
							int length2 = 0;
							int length3 = 0;
							length_ = tags.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags.get(1).getName().length();
							length3 = length_ + 3;
							// Two tags "ab" and "cd" over 20 characters of content: ss is 30 long,
							// the tags take 0..5 and 5..10, and the body span is 10..30.
							applyTagSpan(0, tags.get(0).getName(), tags.get(0).getId(), ss, holder, 0, ss.length() - str.length() - length3, 0, 0, position, post);

							applyTagSpan(0, tags.get(1).getName(), tags.get(1).getId(), ss, holder, ss.length() - str.length() - length3, ss.length() - str.length(), ss.length() - str.length(), ss.length(), position, post);
							LogUtils2.log("qqb", "打印截取標簽的長度为2 " + (ss.length() - str.length() - length2) + "----" + (ss.length() - str.length()));
						} else if (tags.size() == 3) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							length_ = tags.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags.get(2).getName().length();
							length4 = length_ + 3;
							// With tag parts of 5, 6 and 7 (tagsLen 18), the spans are 0..5, 5..11
							// and 11..18, and the third call's body range is 18..end.
							applyTagSpan(0, tags.get(0).getName(), tags.get(0).getId(), ss, holder, 0, ss.length() - str.length() - length3 - length4, 0, 0, position, post);
							applyTagSpan(0, tags.get(1).getName(), tags.get(1).getId(), ss, holder, ss.length() - str.length() - length3 - length4, ss.length() - str.length() - length4, 0, 0, position, post);
							LogUtils2.log("qqb", "打印截取標簽的長度" + (ss.length() - str.length() - length2) + "----" + (ss.length() - str.length()));
							LogUtils2.log("qqb", "打印截取標簽的長度" + (ss.length() - str.length()) + "----" + (ss.length() - str.length() + length3) + "====" + (ss.length() - str.length() + length3));
							applyTagSpan(0, tags.get(2).getName(), tags.get(2).getId(), ss, holder, ss.length() - str.length() - length4, ss.length() - str.length(), ss.length() - str.length(), ss.length(), position, post);
						} else if (tags.size() == 4) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							int length5 = 0;
							length_ = tags.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags.get(2).getName().length();
							length4 = length_ + 3;
							length_ = tags.get(3).getName().length();
							length5 = length_ + 3;
							applyTagSpan(0, tags.get(0).getName(), tags.get(0).getId(), ss, holder, 0, ss.length() - str.length() - length3 - length4 - length5, 0, 0, position, post);
							applyTagSpan(0, tags.get(1).getName(), tags.get(1).getId(), ss, holder, ss.length() - str.length() - length3 - length4 - length5, ss.length() - str.length() - length4 - length5, 0, 0, position, post);
							applyTagSpan(0, tags.get(2).getName(), tags.get(2).getId(), ss, holder, ss.length() - str.length() - length4 - length5, ss.length() - str.length() - length5, 0, 0, position,  post);
							// The fourth tag carries the body range from tagsLen to the end; the
							// first three pass 0, 0.
							applyTagSpan(0, tags.get(3).getName(), tags.get(3).getId(), ss, holder, ss.length() - str.length() - length5, ss.length() - str.length(), ss.length() - str.length(), ss.length(), position,  post);
						} else if (tags.size() == 5) {
							int length2 = 0;
							int length3 = 0;
							int length4 = 0;
							int length5 = 0;
							int length6 = 0;
							length_ = tags.get(0).getName().length();
							length2 = length_ + 3;
							length_ = tags.get(1).getName().length();
							length3 = length_ + 3;
							length_ = tags.get(2).getName().length();
							length4 = length_ + 3;
							length_ = tags.get(3).getName().length();
							length5 = length_ + 3;
							length_ = tags.get(4).getName().length();
							length6 = length_ + 3;
							// Five tags on short content use the same scheme. Beyond five, no span
							// is applied and the content is shown plain.
							applyTagSpan(0, tags.get(0).getName(), tags.get(0).getId(), ss, holder, 0, ss.length() - str.length() - length3 - length4 - length5 - length6, 0, 0, position, post);
							applyTagSpan(0, tags.get(1).getName(), tags.get(1).getId(), ss, holder, ss.length() - str.length() - length3 - length4 - length5 - length6, ss.length() - str.length() - length4 - length5 - length6, 0, 0, position, post);
							applyTagSpan(0, tags.get(2).getName(), tags.get(2).getId(), ss, holder, ss.length() - str.length() - length4 - length5 - length6, ss.length() - str.length() - length5 - length6, 0, 0, position, post);
							applyTagSpan(0, tags.get(3).getName(), tags.get(3).getId(), ss, holder, ss.length() - str.length() - length5 - length6, ss.length() - str.length() - length6, 0, 0, position,  post);
							// The fifth tag carries the body range; because the type is 0, no
							// characters are trimmed and no grey span is added.
							applyTagSpan(0, tags.get(4).getName(), tags.get(4).getId(), ss, holder, ss.length() - str.length() - length6, ss.length() - str.length(), ss.length() - str.length(), ss.length(), position,  post);
						}
					}
				}else{

					// Without a tag list, a tagContent of 2 or more characters is written as
					// "#tag# " before the content. A tagContent of 1 character, or null, gives the
					// content alone, and the tag span becomes the empty range 0..0.
					LogUtils2.log("qqb", "是否执行单个标签1");
					if (tagContent != null) {
						LogUtils2.log("qqb", "是否执行单个标签2");
						if (tagContent.length() > 1) {
							sb2.append("#" + tagContent + "#").append(" " + posts.get(position).getContent().replaceAll("\\n+", "\n"));
						} else {
							sb2.append(posts.get(position).getContent().replaceAll("\\n+", "\n"));
						}
					} else {
						sb2.append(posts.get(position).getContent().replaceAll("\\n+", "\n"));
					}
					LogUtils2.log("qqb", "是否执行单个标签3");
					SpannableString ss2 = new SpannableString(sb2.toString());
					LogUtils2.log("qqb", "是否执行单个标签4");
					// Example: tag "ab" with 20 characters of content gives the tag span 0..5 and
					// the body 5..25. The post's own tag name and id go into the click extras.
					applyTagSpan(0, post.getTagName(), post.getTagId(), ss2, holder, 0, ss2.length() - str.length(), ss2.length() - str.length(), ss2.length(), position, post);
				}
			}




			// Avatar tap calls ActivityFinisher.finishActivity(0) before starting
			// UserMessageActivityInfo with the post's userId.
			holder.userIcon.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					ActivityFinisher.finishActivity(0);
					Intent intent = new Intent(activity, UserMessageActivityInfo.class);
					if (post != null) {
						intent.putExtra("userId", post.getUserId());
					}
					activity.startActivity(intent);
				}
			});
			// For a sceneType of "1" the location screen gets getSceneTypeId as its id; for any
			// other value it gets the post's sceneId. Coordinates, place text and type go along
			// with it. getSceneType must not be null when tapped. Both calls use
			// ActivityFinisher.finishActivity(2) first.
			holder.location.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					ActivityFinisher.finishActivity(2);
					Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
					if (post != null) {
						if(posts.get(position).getSceneType().equals("1")){
							intent.putExtra("id", posts.get(position).getSceneTypeId());
						}else {
							intent.putExtra("id", post.getSceneId());
						}
						intent.putExtra("longitude", posts.get(position).getLongitude());
						intent.putExtra("latitude", posts.get(position).getLatitude());
						intent.putExtra("place", posts.get(position).getLcoation());
						intent.putExtra("type", posts.get(position).getSceneType());
					}
					activity.startActivity(intent);
				}
			});
			// The surrounding layout gets its own copy of the label's listener, so a tap anywhere
			// in the location area opens the same screen.
			holder.locationLayout.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					ActivityFinisher.finishActivity(2);
					Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);

					if (post != null) {
						if(posts.get(position).getSceneType().equals("1")){
							intent.putExtra("id", posts.get(position).getSceneTypeId());
						}else {
							intent.putExtra("id", post.getSceneId());
						}
						intent.putExtra("longitude", posts.get(position).getLongitude());
						intent.putExtra("latitude", posts.get(position).getLatitude());
						intent.putExtra("place", posts.get(position).getLcoation());
						intent.putExtra("type", posts.get(position).getSceneType());
					}
					activity.startActivity(intent);
				}
			});

			// Same extras as the body tap, except isshowkeybroad is 1.
			holder.underLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PostsDetailActivity.class);
					ChannelListActivity.postPosition = position;
					SceneFragment.clickPosition = position;
					LogUtils2.log("qqb","现场点击的position  set"+ SceneFragment.clickPosition);
					if (post != null) {
						intent.putExtra("isshowkeybroad", 1);
						intent.putExtra("id",posts.get(position).getId());
						intent.putExtra("commentnum", posts.get(position).getCommentnum());
						intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
						intent.putExtra("tagname", posts.get(position).getTagName());
						intent.putExtra("tagid", posts.get(position).getTagId());
						intent.putExtra("markid", "1");
						intent.putExtra("goshow","3");
						activity.startActivity(intent);
					}
				}
			});
			likeNum = post.getLikenum();
			if (post.getTagName() != null && post.getTagName().length() > 0) {
			}
			// getCommentnum is shown as is; a null clears the text.
			holder.commentCount.setText(post.getCommentnum());
			LogUtils2.log("qqc", "iv_postsUrl" + post.getImage());
			// Gender "1" and "2" set both the image and the background drawable. Any other value,
			// or null, leaves whatever the recycled row last showed.
			String gender = post.getSex();
			if (gender != null) {
				if (gender.equals("2")) {
					holder.userGender.setImageResource(R.drawable.update_female);
				} else if (gender.equals("1")) {
					holder.userGender.setImageResource(R.drawable.update_male);
				}
			}
			if ("1".equals(post.getSex())) {
				holder.userGender.setBackgroundResource(R.drawable.update_male);
			} else if ("2".equals(post.getSex())) {
				holder.userGender.setBackgroundResource(R.drawable.update_female);
			}

			// Grid columns by image count: 1→1, 2→2, 3→3, 4→2 (a 2×2 block), 6→3, and anything
			// else 3, so 5 or 7+ images use three columns. A null list keeps the current column
			// count but still gets a new adapter.
			if (holder.imageGrid != null) {
				List<String> images = posts.get(position).getListImg();
				if (images != null) {
					if (images.size() == 1) {
						holder.imageGrid.setNumColumns(1);
					} else if (images.size() == 2) {
						holder.imageGrid.setNumColumns(2);
					} else if (images.size() == 3) {
						holder.imageGrid.setNumColumns(3);
					} else if (images.size() == 4) {
						holder.imageGrid.setNumColumns(2);
					} else if (images.size() == 6) {
						holder.imageGrid.setNumColumns(3);
					} else {
						holder.imageGrid.setNumColumns(3);
					}

				}
				// A new SceneGridAdapter is made on every bind, even when the grid is hidden for
				// zero or one image.
				SceneGridAdapter adapter = new SceneGridAdapter(activity, images);
				holder.imageGrid.setAdapter(adapter);
			}
		}else if(type.equals("2")){
			// Type "2" rows show only the special layout.
			holder.specialLayout.setVisibility(View.VISIBLE);
			holder.normalLayout.setVisibility(View.GONE);
			String minPic = "";
			String title = "";
			if (post != null) {
				title = post.getTitle();
				minPic = post.getMinpic();
			}
			// The thumbnail URL is getMinpic followed by a query asking for a 120 by 120 variant,
			// loaded with display options 1.
			imageLoader.displayImage(minPic+"?imageView2/1/w/120/h/120", holder.specialImage, ImageConfigs.createDisplayOptions(1));

			// The title is built with "" + title, so a null title shows as the text "null".
			holder.specialPostsNum.setText(""+title);
		}
	}

	// type 1 marks the last tag: both ranges lose the trailing 3 characters, which get a grey span of their own.
	private void applyTagSpan(int type, String tagName, String tagId, SpannableString ss, PostViewHolder holder, int start, int end, int start2, int end2, int position, PostsBean post) {
		// start..end is the tag span and start2..end2 the body span; earlier tags in a group pass
		// 0, 0 as the body range. Example from bindPost: with one tag "ab" on long content, end
		// and start2 of 9 both become 6.
		if (type == 1) {
			end = end - 3;
			start2 = start2 - 3;
		}

		// Tag tap opens PostListActivity. It passes the post's sceneId, the static
		// SceneFragment.sceneName as place, this tag's id and name, and the row's coordinates read
		// at tap time.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (post != null) {
					LogUtils2.log("qqb", "打印点击标签" + tagName + "======" + tagId);
					Intent intent = new Intent(activity, PostListActivity.class);
					intent.putExtra("id", post.getSceneId());
					intent.putExtra("place", SceneFragment.sceneName);
					intent.putExtra("tagid", tagId);
					intent.putExtra("tagname", tagName);
					intent.putExtra("longitude", posts.get(position).getLongitude());
					intent.putExtra("latitude", posts.get(position).getLatitude());
					activity.startActivity(intent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#00c9c3"));
				ds.setUnderlineText(false);    //去除超链接的下划线
			}

		}, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		LogUtils2.log("qqb", "打印截取的标签噢a " + start + "===" + end);
		// Only the body span is guarded: an invalid range here is logged and the rest still runs,
		// while an invalid tag range above throws out of the bind. SpannableString.setSpan throws
		// IndexOutOfBoundsException for a range outside the text or one that ends before it
		// starts.
		try {
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (post != null) {
						LogUtils2.log("qqb", "点击content1");
						// Body tap opens PostsDetailActivity like the row tap, but with no
						// isshowkeybroad extra. It passes this call's tagName and tagId rather
						// than the post's own.
						Intent intent = new Intent(activity, PostsDetailActivity.class);
						ChannelListActivity.postPosition = position;
						SceneFragment.clickPosition = position;
						LogUtils2.log("qqb", "现场点击的position  set" + SceneFragment.clickPosition);
						intent.putExtra("id", posts.get(position).getId());
						LogUtils2.log("qqb", "点击现场的条目" + posts.get(position).getId() + "................" + position);
						intent.putExtra("commentnum", posts.get(position).getCommentnum());
						intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
						intent.putExtra("tagname", tagName);
						intent.putExtra("tagid", tagId);
						intent.putExtra("markid", "1");
						intent.putExtra("goshow", "3");
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, start2, end2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			LogUtils2.log("qqb", "点击contenterror" + e.toString());
		}
		LogUtils2.log("qqb", "打印截取的标签噢b " + start2 + "===" + end2);
		if (type == 1) {
			// For type 1, the last three characters get a grey span that also opens the detail
			// screen; in long content these are "…全文". The body span added above covers them as
			// well.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (post != null) {
						Intent intent = new Intent(activity, PostsDetailActivity.class);
						ChannelListActivity.postPosition = position;
						SceneFragment.clickPosition = position;
						LogUtils2.log("qqb", "现场点击的position  set" + SceneFragment.clickPosition);
						intent.putExtra("id", posts.get(position).getId());
						intent.putExtra("commentnum", posts.get(position).getCommentnum());
						intent.putExtra("thumbsupnum", posts.get(position).getLikenum());
						intent.putExtra("tagname", tagName);
						intent.putExtra("tagid", tagId);
						intent.putExtra("markid", "1");
						intent.putExtra("goshow", "3");
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#999999"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, end2 - 3, end2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Each call sets the text again with the same SpannableString, so after the last call in a
		// group the view shows every span.
		holder.content.setText(ss);
		// LinkMovementMethod routes touches to the ClickableSpans; without it the tags and body
		// would not respond to taps.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		LogUtils2.log("qqb", "打印发帖后假数据的内容" + post.getContent());
	}

	/**
	 * Fills the third slot from listComment.get(2), so the list must hold at least three items.
	 * Without a reply name the text is "nick : content"; with one it is "nick 回复 reply : content".
	 * Names become user links and the connector is grey with an empty click. getContentNickName
	 * and getCommentContent must not be null, since their lengths set the ranges.
	 */
	private void bindThirdComment(PostViewHolder holder, PostsBean post, List<SceneCommentBean> listComment) {
		SceneCommentBean sceneCommentBean = listComment.get(2);
		LogUtils2.log("qqb", "打印评论的对象3 " + sceneCommentBean.toString());
		SpannableString str = null;
		final SceneCommentBean comment = sceneCommentBean;

		String replyName = sceneCommentBean.getReplyUserName();
		if (replyName == null) {
			StringBuffer sb2;
			sb2 = new StringBuffer();
			final String content1 = sceneCommentBean.getCommentContent();
			sb2.append(sceneCommentBean.getContentNickName() + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb2.toString();
			str = new SpannableString(string_);
			// The name span ends at length - content - 2. For "Amy : hi" (8 characters) that is 4,
			// covering "Amy ", so the name and its trailing space open the commenter's page.
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Name taps pass through the shared debounce, so a tap within clickInterval of
					// any accepted name tap in the list is ignored.
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						LogUtils2.log("qqb", "打印评论的对象3的点击 " + comment.getUserId() + "=====");
						intent.putExtra("userId", comment.getUserId());
						activity.startActivity(intent);
					}

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content1.length() - 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (replyName != null) {

			StringBuffer sb3;
			sb3 = new StringBuffer();
			final String content2 = sceneCommentBean.getCommentContent();
			sb3.append(sceneCommentBean.getContentNickName() + " 回复 " + replyName + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb3.toString();
			LogUtils2.log("qqb", "详情评论的长度大小" + string_);
			str = new SpannableString(string_);
			// For "Amy 回复 Bob : hi" (15 characters), length - content - 6 - reply is 15 - 2 - 6 -
			// 3 = 4, so the commenter link covers "Amy ". The grey span runs from the nickname
			// length 3 to 7 over " 回复 ", and the reply link covers 7..10 over "Bob".
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						LogUtils2.log("qqb", "打印评论的对象33的点击 " + comment.getUserId() + "=====");
						intent.putExtra("userId", comment.getUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content2.length() - 6 - replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


			// This log reads post.getNickname().length(), so the post's nickname must not be null
			// whenever a comment has a reply name.
			LogUtils2.log("qqb", "详情评论的长度大小str.length" + post.getNickname().length() + "----------------" + (post.getNickname().length() + 4));

			// The grey connector is a ClickableSpan with an empty onClick, so a tap on " 回复 " does
			// nothing.
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#979797"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length(), sceneCommentBean.getContentNickName().length() + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The reply link opens the replied-to user's page from getReplyUserId, under the same
			// debounce as the commenter link.
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象333的点击 " + sceneCommentBean.getReplyUserId() + "=====" + sceneCommentBean.getReplyUserName());
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getReplyUserId());
						activity.startActivity(intent);
					}

				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length() + 4, sceneCommentBean.getContentNickName().length() + 4 + replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (str != null) {
			holder.commentThreeText.setText(str);
			// The TextViewFixTouchConsume movement method lets the name spans in this slot receive
			// taps.
			holder.commentThreeText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
		}
	}

	/**
	 * Same text layout and offsets as the third-slot binder, reading listComment.get(0); it runs
	 * for every non-empty comment list.
	 */
	private void bindFirstComment(PostViewHolder holder, PostsBean post, List<SceneCommentBean> listComment) {
		SceneCommentBean sceneCommentBean = listComment.get(0);
		LogUtils2.log("qqb", "打印评论的对象1 " + sceneCommentBean.toString());
		SpannableString str = null;
		final SceneCommentBean comment = sceneCommentBean;

		String replyName = sceneCommentBean.getReplyUserName();
		if (replyName == null) {
			StringBuffer sb2 = new StringBuffer();
			final String content = sceneCommentBean.getCommentContent();
			sb2.append(sceneCommentBean.getContentNickName() + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb2.toString();
			str = new SpannableString(string_);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The log names the post's author, but the intent carries the commenter's id
					// taken from comment.
					LogUtils2.log("qqb", "打印评论的对象1的点击 " + post.getUserId() + "=====" + post.getNickname());
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content.length() - 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (replyName != null) {


			StringBuffer sb3 = new StringBuffer();
			final String content2 = sceneCommentBean.getCommentContent();
			sb3.append(sceneCommentBean.getContentNickName() + " 回复 " + replyName + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb3.toString();
			LogUtils2.log("qqb", "详情评论的长度大小" + string_);
			str = new SpannableString(string_);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象11的点击 " + comment.getUserId() + "=====");
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						// Reads the same commenter id as comment.getUserId, since both refer to
						// listComment.get(0).
						intent.putExtra("userId", sceneCommentBean.getUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content2.length() - 6 - replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


			LogUtils2.log("qqb", "详情评论的长度大小str.length" + post.getNickname().length() + "----------------" + (post.getNickname().length() + 4));

			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#979797"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length(), sceneCommentBean.getContentNickName().length() + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象111的点击 " + sceneCommentBean.getReplyUserId() + "======" + sceneCommentBean.getReplyUserName());
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getReplyUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length() + 4, sceneCommentBean.getContentNickName().length() + 4 + replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (str != null) {
			holder.commentOneText.setText(str);
			holder.commentOneText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
		}
	}

	/**
	 * Same text layout and offsets as the third-slot binder, reading listComment.get(1); it runs
	 * when the list holds two or more comments.
	 */
	private void bindSecondComment(PostViewHolder holder, PostsBean post, List<SceneCommentBean> listComment) {
		SceneCommentBean sceneCommentBean = listComment.get(1);
		LogUtils2.log("qqb", "打印评论的对象2 " + sceneCommentBean.toString());
		SpannableString str = null;
		final SceneCommentBean comment = sceneCommentBean;

		String replyName = sceneCommentBean.getReplyUserName();
		if (replyName == null) {
			StringBuffer sb2;
			sb2 = new StringBuffer();
			final String content1 = sceneCommentBean.getCommentContent();
			sb2.append(sceneCommentBean.getContentNickName() + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb2.toString();
			str = new SpannableString(string_);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象2的点击 " + comment.getUserId() + "======");
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content1.length() - 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (replyName != null) {
			StringBuffer sb3;
			sb3 = new StringBuffer();
			final String content2 = sceneCommentBean.getCommentContent();
			sb3.append(sceneCommentBean.getContentNickName() + " 回复 " + replyName + " : " + sceneCommentBean.getCommentContent());

			String string_ = sb3.toString();
			LogUtils2.log("qqb", "详情评论的长度大小" + string_);
			str = new SpannableString(string_);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象22的点击 " + comment.getUserId() + "======");
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, 0, string_.length() - content2.length() - 6 - replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


			LogUtils2.log("qqb", "详情评论的长度大小str.length" + post.getNickname().length() + "----------------" + (post.getNickname().length() + 4));

			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#979797"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length(), sceneCommentBean.getContentNickName().length() + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					LogUtils2.log("qqb", "打印评论的对象222的点击 " + sceneCommentBean.getReplyUserId() + "======" + sceneCommentBean.getReplyUserName());
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > clickInterval) {
						lastClickTime = currentTime;
						ActivityFinisher.finishActivity(0);
						Intent intent = new Intent(activity, UserMessageActivityInfo.class);
						intent.putExtra("userId", comment.getReplyUserId());
						activity.startActivity(intent);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);    //去除超链接的下划线
				}
			}, sceneCommentBean.getContentNickName().length() + 4, sceneCommentBean.getContentNickName().length() + 4 + replyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (str != null) {
			holder.commentTwoText.setText(str);
			// Sets the second slot's text and its movement method together, so the spans are
			// tappable as soon as they are shown.
			holder.commentTwoText.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovement.getInstance());
		}
	}

	/**
	 * Takes MyApplication.getActivity(0), casts it to UserMessageActivityInfo and finishes it when
	 * not null. An activity of another type at that slot throws ClassCastException.
	 */
	private void finishUserInfo() {
		UserMessageActivityInfo userMessageHelper = (UserMessageActivityInfo) MyApplication.getActivity(0);
		if (userMessageHelper != null) {
			userMessageHelper.finish();
		}
	}

	/**
	 * Both fields are written on each bind of a type "1" post and hold the last bound row's
	 * values.
	 */
	int likeState;
	private int likeCount;

	/**
	 * Listener with an empty body, handed to each ShopDetailPopup built for an image tap.
	 */
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Starts LoginActivity from the adapter's activity; the like handler calls this when
	 * "logintype" is not "1".
	 */
	private void openLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
