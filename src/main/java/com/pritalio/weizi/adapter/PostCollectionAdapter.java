/*
 * Renders a user's collected posts as feed cards and routes taps on them. getView unwraps each
 * MineCollectionDeclearBean into a MinePublicCollectionItem and its MinePublisCollectionBean. It
 * then fills in the place, like state, time, tagged content, counts, author info, images and up to
 * three comment previews. Like and delete taps are reported through the two listener interfaces
 * set by the owner, and a like tap first sends the request through WeiziApi. Taps on the card
 * body, the comment block and the action view open PostsDetailActivity through
 * PostDetailClickListener, which stores the tapped element in AppState.mineCollectionDeclear and
 * starts the activity for a result.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.UserMessageBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.MultiImageView;

import java.util.ArrayList;

public class PostCollectionAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MineCollectionDeclearBean> collectionList;
	private ImageLoader imageLoader;
	/**
	 * Both listeners are optional. With no like listener a like tap does nothing at all; with no
	 * delete listener a delete tap does nothing beyond the login check.
	 */
	private OnDeleteClickListener deleteListener;
	private OnLikeClickListener	likeListener;

	/**
	 * Receives the row position of a delete tap, and only after the stored login type has been
	 * checked as "1".
	 */
	public interface OnDeleteClickListener{
		public void onDeleteClicked(int position);
	}

	public void setDeleteListener(OnDeleteClickListener listener){
		deleteListener = listener;
	}
	/**
	 * Receives the position, the new like flag ("1" for liked, "0" for not liked) and the new
	 * count as a string. The adapter does not change the bean itself, and the icon is redrawn from
	 * the item's like flag only when the row is bound again.
	 */
	public interface OnLikeClickListener{
		public void onLikeChanged(int position, String isLike, String likeCount);
	}
	public void setLikeListener(OnLikeClickListener listener){
		likeListener = listener;
	}
	public PostCollectionAdapter(Activity activity,
			ArrayList<MineCollectionDeclearBean> collectionList) {
		super();
		this.activity = activity;
		this.collectionList = collectionList;
		// This shared ImageLoader singleton loads the author avatars, using display options from
		// ImageConfigs.
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return collectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PostCollectionViewHolder holder;
		if (convertView == null) {
			holder = new PostCollectionViewHolder();
			convertView = View.inflate(activity,
					R.layout.usermessage_card_pager_item_common, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_likeNumber);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_commentnum);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.ic_icon);
			holder.imagesView = (MultiImageView) convertView
					.findViewById(R.id.iv_back);
			holder.authIcon = (ImageView) convertView
					.findViewById(R.id.iv_isauth);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.placeText = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
			holder.commentOne = (TextView) convertView.findViewById(R.id.tv_coment_one);
			holder.commentTwo = (TextView) convertView.findViewById(R.id.tv_coment_two);
			holder.commentThree = (TextView) convertView.findViewById(R.id.tv_coment_three);
			holder.moreText = (TextView) convertView.findViewById(R.id.tv_hasmore);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_islike);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.topText = (TextView) convertView.findViewById(R.id.tv_top);
			holder.bottomView = convertView.findViewById(R.id.view_bottom);
			holder.topContentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top_content);
			holder.actionView = convertView.findViewById(R.id.imageView4);
			convertView.setTag(holder);
		} else {
			holder = (PostCollectionViewHolder) convertView.getTag();
		}
		// Set to visible on every bind, so a recycled row always shows the bottom view.
		holder.bottomView.setVisibility(View.VISIBLE);
		// Each row's data sits two levels deep. The list element wraps the item, which carries the
		// like flag, the comments and the has-more flag. The item in turn wraps the post bean,
		// which holds the location, counts, content, author and images.
		final MinePublicCollectionItem item = collectionList.get(position).getCollectionDeclearBean();
		final	MinePublisCollectionBean minePublisCollectionBean = item.getMinePublisCollectionBean();
		String	id = minePublisCollectionBean.getId();
		String locationName = minePublisCollectionBean.getLocation();
		// The like icon and its click handler are bound on every call; an empty like flag shows
		// the post as not liked.
		if (minePublisCollectionBean != null && item != null){
		if(!TextUtils.isEmpty(locationName)){
			// Place names longer than 10 characters are cut to 10 plus an ellipsis, so a
			// 14-character name shows as 13 characters. The shortened text is also what a tap on
			// the place passes on as "place".
			if(locationName.length()>10){
				locationName=locationName.substring(0, 10)+"...";
			}
			holder.placeText.setText(locationName);
		}else{
			holder.placeText.setText(" ");
		}
		final String	likeFlag = item.getIslike();

		if("1".equals(likeFlag)){
			holder.likeIcon.setImageResource(R.drawable.thumbsuped);
		}else{
			holder.likeIcon.setImageResource(R.drawable.thumbsup);
		}
			holder.likeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(likeListener != null){
						// An empty likenum counts as zero; parseInt throws if it is not a number.
						String currentLikes = item.getMinePublisCollectionBean().getLikenum();
						int likeCount = TextUtils.isEmpty(currentLikes) ? 0 : Integer.parseInt(currentLikes);
						// A liked post sends "1" to likePost and reports flag "0" with one fewer
						// like; an unliked post sends "0" and reports "1" with one more. With a
						// likenum of "7", unliking reports "6" and liking reports "8".
						if("1".equals(likeFlag)){
							WeiziApi.likePost(activity, "1", item.getMinePublisCollectionBean().getId());
							likeListener.onLikeChanged(position, "0", "" + (likeCount - 1));
						}
						else {
							WeiziApi.likePost(activity, "0", item.getMinePublisCollectionBean().getId());
							likeListener.onLikeChanged(position, "1", "" + (likeCount + 1));
						}
					}
				}
			});
		}
		// Copied into a final local so that the anonymous listener can capture the possibly
		// shortened name.
		final String place = locationName;
		holder.placeText.setOnClickListener(new SafeClickListener() {
			
			@Override
			public void onSafeClick(View v) {
				Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
				// Any ExploreLocationInfoActivity that MyApplication returns for that slot is
				// finished before the new one is started.
				ExploreLocationInfoActivity	activity1 = (ExploreLocationInfoActivity) MyApplication.getActivity(2);
				if(activity1 != null){
					activity1.finish();
				}
				String	sceneid = minePublisCollectionBean.getSceneid();
				String	longitude = minePublisCollectionBean.getLongitude();
				String	latitude = minePublisCollectionBean.getLatitude();
				String	type = minePublisCollectionBean.getType();
				// Null coordinates are replaced by empty strings before they are put into the
				// intent.
				if(latitude == null){
					latitude = "";
				}
				if(longitude == null){
					longitude = "";
				}
				if(item != null){
					intent.putExtra("place", place);
					// Type "1" opens the location by its scene id; any other type passes the
					// coordinates instead. The type itself is added to the intent in both cases.
					if(type.equals("1")){
						intent.putExtra("id", sceneid);
					}else{
						intent.putExtra("longitude", longitude);
						intent.putExtra("latitude", latitude);
					}
					intent.putExtra("type", type);
					activity.startActivity(intent);
				}
				
			}
		});
		String commentCount;
		String likeCount;
		String tagName;
		// When both beans are present the card is filled from the post. Otherwise the counts
		// default to "0" and the tag name to empty, and these are the values later handed to
		// PostDetailClickListener.
		if(item != null && minePublisCollectionBean != null){
			final UserMessageBean userMessage = minePublisCollectionBean.getUserMessageBean();
			String time = minePublisCollectionBean.getCreatetime();
			if (!TextUtils.isEmpty(time)) {
				// createtime is shown as relative time through DateUtils. An empty time shows a
				// single space, so a recycled row does not keep its old text.
				holder.timeText.setText(DateUtils.getInstance().formatRelativeTime(time));
			} else {
				holder.timeText.setText(" ");
			}
			likeCount = minePublisCollectionBean.getLikenum();
			commentCount = minePublisCollectionBean.getCommentnum();
			MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();
			  ArrayList<MinePublisCollectionBean.TagsBean> tags = minePublisCollectionBean.getTags();
			// The content is rendered by one of three UiUtils helpers. A set tag is wrapped in a
			// one-element list; otherwise the tags list is used when present; otherwise plain
			// post-link text is used. tagName holds the single tag's name in the first case and is
			// empty in the other two.
			if (tag != null) {
				  tagName = tag.getName();
					  ArrayList<MinePublisCollectionBean.Tag> tagList = new ArrayList<MinePublisCollectionBean.Tag>();
					  // A tag without a name is left out, so in that case the helper receives an
					  // empty list.
					  if(tagName != null){
						  tagList.add(tag);
					  }

					  UiUtils.setTagsSpannableText(activity, tagList, minePublisCollectionBean.getContent(),
							  holder.contentText, minePublisCollectionBean.getSceneid(), id, likeCount, commentCount, position, 5, null, collectionList);
					  tagList.clear();

			}else if(tags!=null){
				UiUtils.setTagsBeanSpannableText(activity, tags, minePublisCollectionBean.getContent(),
						holder.contentText, minePublisCollectionBean.getSceneid(), id, likeCount, commentCount,position, 5, null, collectionList);
				tagName ="";
			}else{
				tagName = "";
				UiUtils.setPostLinkText(activity, minePublisCollectionBean.getContent(),
						holder.contentText, id, likeCount, commentCount, position, 5, null, collectionList);
			}


			// The counts are shown as the raw strings from the bean, with no parsing.
			holder.likeCount.setText(likeCount);
			holder.commentCount.setText(commentCount);

			// Only "1" and "2" set an icon; any other value clears it.
			switch (String.valueOf(userMessage.getSex())) {
				case "1":
					holder.sexIcon
							.setImageResource(R.drawable.update_male);
					break;
				case "2":
					holder.sexIcon
							.setImageResource(R.drawable.update_female);
					break;
				default:
					holder.sexIcon.setImageDrawable(null);
					break;
			}
			// An empty nickname skips the update, so the view keeps whatever text it already has.
			if (!TextUtils.isEmpty(userMessage.getNickname())) {
				holder.userName.setText(userMessage.getNickname());
			}
			this.imageLoader.displayImage(userMessage.getHeadimg(), holder.avatar,ImageConfigs.createDisplayOptions(2));
			holder.avatar.setOnClickListener(new SafeClickListener() {

				@Override
				public void onSafeClick(View v) {
					ActivityFinisher.finishActivity(0);
					Intent intent = new Intent(activity, UserMessageActivityInfo.class);
					intent.putExtra("userId",userMessage.getId());
					activity.startActivity(intent);
				}
			});
			final ArrayList<String> imageList = minePublisCollectionBean.getImageList();
			// The image grid is hidden when there are no images. Otherwise a tap opens
			// PostBigPictureActivity with the full list, and because the inner position parameter
			// shadows the row position, selectPosition carries the index of the tapped image.
			if (imageList != null && imageList.size() > 0) {
				holder.imagesView.setVisibility(View.VISIBLE);
				holder.imagesView.setList(imageList);
				holder.imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						Intent intent = new Intent(activity,
								PostBigPictureActivity.class);
						intent.putExtra("selectPosition", position);
						intent.putStringArrayListExtra("list", imageList);
						activity.startActivity(intent);
					}
				});
			} else {
				holder.imagesView.setVisibility(View.GONE);
			}

		} else {
			commentCount = "0";
			likeCount = "0";
			tagName = "";
		}
		
		String postId = item.getMinePublisCollectionBean().getId();
		if (item != null) {
			final ArrayList<PostsDetailCommentBean> postsDetailCommentList = item.getPostsDetailCommentList();
			// The comment block gets the detail listener (keyboard value 0) only when there is at
			// least one comment; with no comments the block is hidden by the switch below.
			if (postsDetailCommentList.size() > 0 && item.getMinePublisCollectionBean() != null)
				holder.commentLayout.setOnClickListener(new PostDetailClickListener(postId,tagName,likeCount,commentCount,position,0));
			// The number of comments decides how many of the three comment lines are visible and
			// filled, and lists of three or more show only the first three. Each line is built as
			// HTML: the nickname in black, then a grey marker and the reply-to name when
			// replyUserId is set, then a colon and the content.
			switch (postsDetailCommentList.size()) {
			case 0:
				holder.commentLayout.setVisibility(View.GONE);
				break;
			case 1:
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentOne.setVisibility(View.VISIBLE);
				PostsDetailCommentBean commentFirst = postsDetailCommentList.get(0);
				if ( !TextUtils.isEmpty(commentFirst.getReplyUserId())) {
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentFirst.getReplyUserName()
							+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentFirst.getContent() + "</font>"));
				} else {
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentFirst.getContent() + "</font>"));
				}
				holder.commentTwo.setVisibility(View.GONE);
				holder.commentThree.setVisibility(View.GONE);
				break;
			case 2:
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentOne.setVisibility(View.VISIBLE);
				PostsDetailCommentBean commentFirst1 = postsDetailCommentList.get(0);
				if ( !TextUtils.isEmpty(commentFirst1.getReplyUserId())) {
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst1.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentFirst1.getReplyUserName()
							+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentFirst1.getContent() + "</font>"));
				} else {
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst1.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentFirst1.getContent() + "</font>"));
				}
				holder.commentTwo.setVisibility(View.VISIBLE);
				PostsDetailCommentBean commentSecond1 = postsDetailCommentList.get(1);
				if ( !TextUtils.isEmpty(commentSecond1.getReplyUserId())) {
					holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+commentSecond1.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentSecond1.getReplyUserName()
							+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentSecond1.getContent() + "</font>"));
				} else {
					holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+commentSecond1.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentSecond1.getContent() + "</font>"));
				}
				holder.commentThree.setVisibility(View.GONE);
				break;
			default:
				holder.commentLayout.setVisibility(View.VISIBLE);
				// This is always true in the default branch, because sizes 0, 1 and 2 are handled
				// by the cases above.
				if (postsDetailCommentList.size() > 2) {
					holder.commentLayout.setVisibility(View.VISIBLE);
					holder.commentOne.setVisibility(View.VISIBLE);
					PostsDetailCommentBean commentFirst2 = postsDetailCommentList.get(0);
					if ( !TextUtils.isEmpty(commentFirst2.getReplyUserId())) {
						holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst2.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentFirst2.getReplyUserName()
								+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentFirst2.getContent() + "</font>"));
					} else {
						holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+commentFirst2.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentFirst2.getContent() + "</font>"));
					}
					holder.commentTwo.setVisibility(View.VISIBLE);
					PostsDetailCommentBean commentSecond2 = postsDetailCommentList.get(1);
					if ( !TextUtils.isEmpty(commentSecond2.getReplyUserId())) {
						holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+commentSecond2.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentSecond2.getReplyUserName()
								+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentSecond2.getContent() + "</font>"));
					} else {
						holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+commentSecond2.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentSecond2.getContent() + "</font>"));
					}
					PostsDetailCommentBean commentThird1 = postsDetailCommentList.get(2);
					holder.commentThree.setVisibility(View.VISIBLE);
					if ( !TextUtils.isEmpty(commentThird1.getReplyUserId())) {
						holder.commentThree.setText(Html.fromHtml("<font color='#000000'>"+commentThird1.getNickname() + "</font><font color='#979797'>回复</font><font color='#000000'>" + commentThird1.getReplyUserName()
								+ "</font><font color='#000000'>:</font><font color='#000000'>"+commentThird1.getContent() + "</font>"));
					} else {
						holder.commentThree.setText(Html.fromHtml("<font color='#000000'>"+commentThird1.getNickname()+ "</font><font color='#000000'>:</font><font color='#000000'>" + commentThird1.getContent() + "</font>"));
					}
				}
				break;
			}
			// The more link is hidden only when hasmore is exactly "0". Any other value, including
			// null, shows the link underlined.
			if ("0".equals(item.getHasmore())) {
				holder.moreText.setVisibility(View.GONE);
			} else {
				holder.moreText.setVisibility(View.VISIBLE);
				holder.moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
		}
		// Taps on the card body pass 0 as the showKeyboard value, while the action view below
		// passes 1.
		if (item != null && item.getMinePublisCollectionBean() != null)
			holder.topContentLayout.setOnClickListener(new PostDetailClickListener(postId,tagName, likeCount, commentCount, position, 0));
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A deletion is reported only when the stored logintype preference is "1". A
				// missing preference defaults to "-1", so that user is sent to LoginActivity
				// instead.
				String loginType = (String) PreferencesUtils.getValue(
						activity, "logintype", "-1");
				if (!loginType.equals("1")) {
					Intent intent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(intent);
				} else {
					if(deleteListener != null){
						deleteListener.onDeleteClicked(position);
					}
				}
			}
		});
		holder.actionView.setOnClickListener(new PostDetailClickListener(postId, tagName, likeCount, commentCount, position, 1));
		return convertView;
	}
	/**
	 * Carries a row's id, tag name, counts and position, all captured at bind time, into the
	 * extras for PostsDetailActivity.
	 */
	public class PostDetailClickListener implements View.OnClickListener{
		private String postId;
		private String commentCount;
		private String likeCount;
		private int position;
		private  int showKeyboard;
		private  String tagName;
		public PostDetailClickListener(String postId, String tagName, String likeCount, String commentCount, int position, int showKeyboard){
			this.postId = postId;
			this.tagName = tagName;
			this.likeCount = likeCount;
			this.commentCount = commentCount;
			this.position = position;
			this.showKeyboard =  showKeyboard;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,PostsDetailActivity.class);
			// The element is looked up by position when the tap happens, not when the row is
			// bound, so AppState receives whatever collectionList holds at that index at the
			// moment of the tap.
			AppState.mineCollectionDeclear = collectionList.get(position);
			intent.putExtra("id", postId);
			intent.putExtra("callback", "callback2");
			intent.putExtra("position", position);
			intent.putExtra("isshowkeybroad", showKeyboard);
			intent.putExtra("tagname", tagName);
			intent.putExtra("thumbsupnum", likeCount);
			intent.putExtra("commentnum", commentCount );
			// The activity is started for a result with request code 0, so the result comes back
			// to the hosting Activity's onActivityResult.
			activity.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Caches every child view of a card so that rebinding a recycled row needs no findViewById
	 * calls.
	 */
	class PostCollectionViewHolder {
		TextView userName;
		TextView likeCount;
		TextView commentCount;
		ImageView sexIcon;
		CircleImageView avatar;
		MultiImageView imagesView;
		ImageView authIcon;
		TextView contentText;
		TextView placeText;
		RelativeLayout commentLayout;
		TextView commentOne;
		TextView commentTwo;
		TextView commentThree;
		TextView moreText;
		ImageView likeIcon;
		TextView	timeText;
		TextView deleteText;
		TextView topText;
		View bottomView;
		RelativeLayout topContentLayout;
		View	actionView;
	}
}
