/*
 * Renders a list of posts as cards in a RecyclerView: author, tagged content, place, images, like
 * and comment counts, up to three comment previews and an optional channel. Data enters through
 * addItems, which also stores the Activity used for text rendering, image loading and every
 * Intent; clearItems empties the list. Binding runs onBindViewHolder, then bindViewHolder, then
 * bindItem, which fills a PostViewHolder and attaches handlers that open the detail, location,
 * picture and channel screens. Like taps go to the listener given to setLikeListener, and
 * updateComments swaps one item's comment previews and redraws every row. addItems must run before
 * any bind, because activity is only set there.
 */
package com.pritalio.weizi.usermessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.adapter.UserMessageAdapter2;
import com.pritalio.weizi.bean.ChannelBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.CircleCropTransformation;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.MultiImageView;

import java.util.ArrayList;

/**
 * 我发的帖子
 */

public class UserTieZiAdapter extends RecyclerView.Adapter
{

	/**
	 * Backing list for every row. addItems appends to it and clearItems empties it, so successive
	 * addItems calls build up pages rather than replacing them.
	 */
	private ArrayList<MinePublicCollectionItem> items = new ArrayList<>();
	/**
	 * Overwritten on every bind with the bound item's comments, and by updateComments, so it only
	 * holds whatever was set last.
	 */
	private ArrayList<PostsDetailCommentBean> commentList;
	/**
	 * Set through setLikeListener. While it is null, like taps do nothing.
	 */
	private UserMessageAdapter2.OnLikeClickListener likeListener;
	/**
	 * Holds the holder most recently built by createPostViewHolder.
	 */
	private PostViewHolder lastHolder;
	/**
	 * Shared Universal Image Loader instance, used here only for the channel logo. Avatars go
	 * through Glide.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Context for the UiUtils text helpers, Glide and every startActivity call in the click
	 * handlers. It is set only by addItems.
	 */
	private Activity activity;

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because onCreateViewHolder builds only PostViewHolder instances.
		bindViewHolder((PostViewHolder) holder, position);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		// viewType is ignored, so every row uses the same post card layout.
		return createPostViewHolder(viewGroup, viewType);
	}

	public PostViewHolder createPostViewHolder(ViewGroup view, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
		// still lets the root's layout params resolve.
		PostViewHolder viewHolder = new PostViewHolder(LayoutInflater.from(view.getContext())
				.inflate(R.layout.usermessage_card_pager_item_two, view, false));
		lastHolder = viewHolder;
		return viewHolder;
	}

	public void clearItems()
	{
		items.clear();
		// Without this notify, RecyclerView would keep drawing rows for items that no longer
		// exist.
		notifyDataSetChanged();
	}

	public void addItems(Activity activity, ArrayList<MinePublicCollectionItem> items)
	{
		// The activity passed in the latest call replaces any earlier one, and it is stored before
		// the notify so the binds it triggers have a context.
		this.activity = activity;
		// addAll copies the element references into the field. A null argument throws
		// NullPointerException.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Looks up every child view once per inflated row, so bindItem reuses these references on each
	 * rebind.
	 */
	class PostViewHolder extends RecyclerView.ViewHolder
	{
		private final TextView username;
		private final TextView likeCount;
		private final TextView commentCount;
		private final ImageView sexIcon;
		private final ImageView avatar;
		private final MultiImageView imageList;
		private final TextView content;
		private final TextView tagNameView;
		private final TextView placeView;
		private final ImageView likeIcon;
		private final TextView timeView;
		private final RelativeLayout commentLayout;
		private final TextView commentOne;
		private final TextView commentTwo;
		private final TextView commentThree;
		private final TextView moreComments;
		private final View bottomView;
		private final RelativeLayout topContent;
		private final ImageView arrowIcon;
		private final TextView channelName;
		private final ImageView channelLogo;
		private final RelativeLayout channelLayout;

		/**
		 * All ids come from usermessage_card_pager_item_two. An id missing from that layout leaves
		 * its field null, and the first bindItem that touches it fails.
		 */
		public PostViewHolder(View view)
		{
			super(view);
			username = (TextView) view.findViewById(R.id.tv_username);
			likeCount = (TextView) view.findViewById(R.id.tv_likeNumber);
			commentCount = (TextView) view.findViewById(R.id.tv_commentnum);
			sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
			avatar = (ImageView) view.findViewById(R.id.ic_icon);
			imageList = (MultiImageView) view.findViewById(R.id.iv_back);
			content = (TextView) view.findViewById(R.id.tv_content);
			tagNameView = (TextView) view.findViewById(R.id.tv_tagName);
			placeView = (TextView) view.findViewById(R.id.tv_place);
			likeIcon = (ImageView) view.findViewById(R.id.iv_islike);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			commentLayout =  (RelativeLayout) view.findViewById(R.id.rl_comment);
			commentOne = (TextView) view.findViewById(R.id.tv_coment_one);
			commentTwo = (TextView) view.findViewById(R.id.tv_coment_two);
			commentThree = (TextView) view.findViewById(R.id.tv_coment_three);
			moreComments = (TextView) view.findViewById(R.id.tv_hasmore);
			bottomView = view.findViewById(R.id.view_bottom);
			topContent = (RelativeLayout) view.findViewById(R.id.rl_top_content);
			arrowIcon = (ImageView) view.findViewById(R.id.imageView4);
			channelName = (TextView) view.findViewById(R.id.channel_talk_channelname);
			channelLogo = (ImageView) view.findViewById(R.id.channel_talk_channellogo);
			channelLayout = (RelativeLayout) view.findViewById(R.id.channel_talk_rl);
		}
	}
	public void bindViewHolder(PostViewHolder holder, int pos)
	{
		// bindItem takes the position first, so the argument order is swapped here.
		bindItem(pos, holder);
	}
	@Override public int getItemCount()
	{
		// Returns 0 when the list is null, and its size otherwise.
		return items != null ? items.size() : 0;
	}

	/**
	 * Holders are recycled, so any view this method sets in only one branch keeps the previous
	 * post's state in the other. If the item has no MinePublisCollectionBean, content, place,
	 * counts, author and images are all left untouched.
	 */
	private  void bindItem(final int position, final PostViewHolder holder){
		holder.bottomView.setVisibility(View.VISIBLE);
		final MinePublicCollectionItem item = items.get(position);
		// Only "1" selects the filled thumbs-up. Any other value, null included, shows the outline
		// icon.
		final String isLike = item.getIslike();
		if ("1".equals(isLike)){
			holder.likeIcon.setImageResource(R.drawable.thumbsuped);
		}else{
			holder.likeIcon.setImageResource(R.drawable.thumbsup);
		}
		// These defaults survive when the bean is null and flow into the detail-screen extras.
		// tagName changes only when the post has a single tag, so posts using a tag list pass "".
		String tagName = "";
		String likeCount = "0";
		String commentCount = "0";
		final MinePublisCollectionBean bean = item.getMinePublisCollectionBean();
		if (bean != null)
		{
			final String id;
			final String location;
			MinePublisCollectionBean.Tag tag = bean.getTag();
			ArrayList<MinePublisCollectionBean.TagsBean> tags = bean.getTags();
			likeCount = bean.getLikenum();
			commentCount = bean.getCommentnum();
			location = bean.getLocation();
			id = bean.getId();
			final String sceneid = bean.getSceneid();
			// The single tag goes into this list only when it has a name, so a nameless tag
			// reaches UiUtils as an empty list.
			ArrayList<MinePublisCollectionBean.Tag> tagList = new ArrayList<>();
			if (tag != null){
				tagName = tag.getName();
				if (tagName != null){
					tagList.add(tag);
				}
				// Content is rendered one of three ways: with one tag, with a tag list, or as
				// plain link text when neither exists. A single tag takes precedence over the
				// list.
				UiUtils.setTagsSpannableText(activity, tagList, bean.getContent(), holder.content, sceneid, id,likeCount,commentCount,position,1, null, null);
			}else if(tags != null){
				UiUtils.setTagsBeanSpannableText(activity, tags, bean.getContent(), holder.content, sceneid, id,likeCount,commentCount,position,1,null,null);
			}else{
				UiUtils.setPostLinkText(activity, bean.getContent(), holder.content, id,likeCount,commentCount,position,1, null, null);
			}
			if (!TextUtils.isEmpty(location))
			{
				String place;
				place = location;
				// Places longer than 10 characters are cut. For example, "abcdefghijkl" (12
				// characters) becomes "abcdefghij...", while a 10-character place shows whole.
				if (place.length() > 10)
				{
					place = place.substring(0, 10) + "...";
				}
				holder.placeView.setText(place);
			}else{
				// Resets the text so a recycled row doesn't show the previous post's place.
				holder.placeView.setText(" ");
			}

			holder.placeView.setOnClickListener(new SafeClickListener()
			{
				@Override
				public void onSafeClick(View v)
				{
					ActivityFinisher.finishActivity(2);
					if (item != null)
					{
						Intent intent = new Intent(activity, ExploreLocationInfoActivity.class);
						String type = bean.getType();
						final String latitude = bean.getLatitude();
						final String longitude = bean.getLongitude();
						String latitudeNew = latitude;
						String longitudeNew = longitude;
						// Null coordinates become "" so the extras are always non-null strings.
						if (latitude == null){
							latitudeNew = "";
						}
						if (longitude == null){
							longitudeNew = "";
						}
						intent.putExtra("place",location);
						// Type "1" sends sceneid as "id"; any other type sends longitude and
						// latitude instead. The type itself is always sent, and the place text is
						// sent unshortened.
						if (type.equals("1"))
						{
							intent.putExtra("id",sceneid);
						}else{
							intent.putExtra("longitude",longitudeNew);
							intent.putExtra("latitude",latitudeNew);
						}
						intent.putExtra("type",type);
						activity.startActivity(intent);
					}
					}
				});
			//点赞和评论
			holder.likeIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//点赞
					 if (likeListener != null){
							 // isLike is the value captured at bind time, but the like count is
							 // read from the bean at click time, so it reflects changes made to
							 // the bean after binding.
							 likeListener.onLikeClick(position, isLike, bean.getLikenum());
					 }
				}
			});

			// TextUtils.isEmpty is true for both null and "", so a missing count shows "0".
			if (!TextUtils.isEmpty(bean.getLikenum())){
				holder.likeCount.setText(likeCount);
			}else{
				holder.likeCount.setText("0");
			}
			if (!TextUtils.isEmpty(bean.getCommentnum()))
			{
				holder.commentCount.setText(commentCount);
			}
			else
			{
				holder.commentCount.setText("0");
			}

			//头像，姓名，性别
			final UserMessageBean userMessageBean = bean.getUserMessageBean();
			// Sex "1" selects the male icon and "2" the female one. Any other value, empty
			// included, leaves the icon as it was.
			String sex = userMessageBean.getSex();
			if (!TextUtils.isEmpty(sex)){
				switch (sex)
				{
					case "1":
						holder.sexIcon.setImageResource(R.drawable.update_male);
						break;
					case "2":
						holder.sexIcon.setImageResource(R.drawable.update_female);
						break;
					default:
						break;
				}
			}
			if (!TextUtils.isEmpty(userMessageBean.getNickname())){
				holder.username.setText(userMessageBean.getNickname());
			}else{
				holder.username.setText(" ");
			}

			// A query suffix is appended to the head image URL. The placeholder shows until the
			// circle-cropped image arrives.
			Glide.with(activity).load(userMessageBean.getHeadimg() + "?imageView2/1/w/100/h/100").placeholder(R.drawable.placeholder_usericonchat).transform(new BitmapTransformation[]{new CircleCropTransformation(activity)}).centerCrop().into(holder.avatar);
			// This local list is captured by the tap handler, which passes the whole list plus the
			// tapped index, so the picture screen can open at that image.
			final ArrayList<String> imageList = bean.getImageList();
			if (imageList != null && imageList.size() > 0)
			{
				//说明有图片
				holder.imageList.setVisibility(View.VISIBLE);
				holder.imageList.setList(imageList);
				holder.imageList.setOnItemClickListener(new MultiImageView.OnItemClickListener()
				{
					@Override
					public void onItemClick(View view, int pos)
					{
						Intent intent = new Intent(activity, PostBigPictureActivity.class);
						intent.putExtra("selectPosition",pos);
						intent.putStringArrayListExtra("list",imageList);
						activity.startActivity(intent);
					}
				});
			}else{
				// Hidden when there are no images, so a recycled row doesn't keep the previous
				// post's pictures.
				holder.imageList.setVisibility(View.GONE);
			}
		}

		//时间
		MinePublisCollectionBean timeBean = item.getMinePublisCollectionBean();
		if (timeBean != null){
			String createtime = timeBean.getCreatetime();
			if (!TextUtils.isEmpty(createtime)){
				String time = DateUtils.formatRelativeTime(createtime);
				holder.timeView.setText(time);
			}else {
				holder.timeView.setText(" ");
			}
		}

		//评论
		commentList = item.getPostsDetailCommentList();
		if (commentList.size() > 0){
			// The tap target is set only when comments exist. It also needs a non-null bean,
			// because the id is read from it here.
			holder.commentLayout.setOnClickListener(new PostDetailClickListener(item.getMinePublisCollectionBean().getId(),tagName,likeCount,commentCount,position));
		}

		// Shows at most three comment rows. A size of 5, for example, falls to the default branch
		// and renders the first three, and the rest are not shown.
		switch (commentList.size()){
			case 0:
				holder.commentLayout.setVisibility(View.GONE);
				break;
			case 1:
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentOne.setVisibility(View.VISIBLE);
				PostsDetailCommentBean postsDetailCommentBean = commentList.get(0);
				// A non-empty replyUserId gives "nickname, grey reply label, replied-to name:
				// content"; otherwise it is just "nickname: content". Html.fromHtml parses the
				// font tags, and any markup inside the nicknames or content is parsed too.
				if (!TextUtils.isEmpty(postsDetailCommentBean.getReplyUserId())){
					//有回复
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean.getNickname()+"</font>"+
							"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean.getReplyUserName()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean.getContent()+"</font>"));
				}else{
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean.getNickname()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean.getContent()+"</font>"));
				}
				// Rows this case doesn't use are hidden so a recycled row doesn't keep earlier
				// comments.
				holder.commentTwo.setVisibility(View.GONE);
				holder.commentThree.setVisibility(View.GONE);
				break;
			case 2:
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentOne.setVisibility(View.VISIBLE);
				PostsDetailCommentBean postsDetailCommentBean1 = commentList.get(0);
				if (!TextUtils.isEmpty(postsDetailCommentBean1.getReplyUserId())){
					//有回复
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean1.getNickname()+"</font>"+
							"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean1.getReplyUserName()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean1.getContent()+"</font>"));
				}else{
					holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean1.getNickname()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean1.getContent()+"</font>"));
				}
				holder.commentTwo.setVisibility(View.VISIBLE);
				PostsDetailCommentBean postsDetailCommentBean2 = commentList.get(1);
				if (!TextUtils.isEmpty(postsDetailCommentBean2.getReplyUserId())){
					//有回复
					holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean2.getNickname()+"</font>"+
							"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean2.getReplyUserName()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean2.getContent()+"</font>"));
				}else{
					holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean2.getNickname()+"</font>"+
							"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean2.getContent()+"</font>"));
				}
				holder.commentThree.setVisibility(View.GONE);
				break;
			default:
				holder.commentLayout.setVisibility(View.VISIBLE);
				// The default branch is reached only for sizes above 2, since 0, 1 and 2 each have
				// their own case.
				if (commentList.size() > 2){
					holder.commentLayout.setVisibility(View.VISIBLE);
					holder.commentOne.setVisibility(View.VISIBLE);
					PostsDetailCommentBean postsDetailCommentBean3 = commentList.get(0);
					if (!TextUtils.isEmpty(postsDetailCommentBean3.getReplyUserId())){
						//有回复
						holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean3.getNickname()+"</font>"+
								"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean3.getReplyUserName()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean3.getContent()+"</font>"));
					}else{
						holder.commentOne.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean3.getNickname()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean3.getContent()+"</font>"));
					}
					holder.commentTwo.setVisibility(View.VISIBLE);
					PostsDetailCommentBean postsDetailCommentBean4 = commentList.get(1);
					if (!TextUtils.isEmpty(postsDetailCommentBean4.getReplyUserId())){
						//有回复
						holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean4.getNickname()+"</font>"+
								"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean4.getReplyUserName()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean4.getContent()+"</font>"));
					}else{
						holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean4.getNickname()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean4.getContent()+"</font>"));
					}
					PostsDetailCommentBean postsDetailCommentBean5 = commentList.get(2);
					holder.commentThree.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(postsDetailCommentBean5.getReplyUserId())){
						//有回复
						holder.commentThree.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean5.getNickname()+"</font>"+
								"<font color='#979797'>回复</font>"+"<font color='#000000'>"+postsDetailCommentBean5.getReplyUserName()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean5.getContent()+"</font>"));
					}else{
						holder.commentThree.setText(Html.fromHtml("<font color='#000000'>"+postsDetailCommentBean5.getNickname()+"</font>"+
								"<font color='#000000'>:</font>"+"<font color='#000000'>"+postsDetailCommentBean5.getContent()+"</font>"));
					}
				}
				break;
		}
		//判断是否显示更多评论
		if ("0".equals(item.getHasmore())){
			//隐藏
			holder.moreComments.setVisibility(View.GONE);
		}else{
			holder.moreComments.setVisibility(View.VISIBLE);
			holder.moreComments.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		// Read straight from the bean, so this line also needs a non-null bean.
		final String postId = item.getMinePublisCollectionBean().getId();

		// Copied into finals because tagName, likeCount and commentCount are reassigned above, and
		// anonymous classes can only capture effectively final locals.
		final String tagNameText = tagName;
		final String thumbsUpText = likeCount;
		final String commentNumText = commentCount;

		//点击进入详情界面
		holder.topContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// index is the adapter position at bind time. markid "1" and goshow "2" are fixed
				// for every post in this list.
				Intent intent = new Intent(activity, PostsDetailActivity.class);
				intent.putExtra("id",postId);
				intent.putExtra("tagname",tagNameText);
				intent.putExtra("thumbsupnum",thumbsUpText);
				intent.putExtra("commentnum",commentNumText);
				intent.putExtra("markid","1");
				intent.putExtra("index",position);
				intent.putExtra("goshow","2");
				activity.startActivity(intent);

			}
		});
		// Opens the same detail screen with the same extras as the top area, plus isshowkeybroad
		// set to 1.
		holder.arrowIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, PostsDetailActivity.class);
				intent.putExtra("id",postId);
				intent.putExtra("tagname",tagNameText);
				intent.putExtra("thumbsupnum",thumbsUpText);
				intent.putExtra("commentnum",commentNumText);
				intent.putExtra("markid","1");
				intent.putExtra("index",position);
				intent.putExtra("goshow","2");
				intent.putExtra("isshowkeybroad", 1);//1代表打开键盘
				activity.startActivity(intent);
			}
		});

		//频道
		final ChannelBean channelBean = item.getChannelBean();
		// When the item has no channel, the layout is hidden.
		if (channelBean != null){
			final String channelId = channelBean.getId();
			// String concatenation never yields null, so in the check below only the id and name
			// can hide the channel.
			final String channelLogo = channelBean.getLogo()+"?imageView2/1/w/100/h/100";
			final String channelName = channelBean.getName();
			if (channelId != null && channelLogo != null && channelName != null){
				holder.channelLayout.setVisibility(View.VISIBLE);
				holder.channelLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(activity,ChannelListActivity.class);
						intent.putExtra("channelid",channelId);
						activity.startActivity(intent);
					}
				});
				holder.channelName.setText(channelName);
				// Loaded through the shared Universal Image Loader using the option set built by
				// ImageConfigs.
				imageLoader.displayImage(channelLogo, holder.channelLogo, ImageConfigs.createDisplayOptions(3));
			}else{
				holder.channelLayout.setVisibility(View.GONE);
			}
		}else{
			holder.channelLayout.setVisibility(View.GONE);
		}
}
	/**
	 * Declares a like callback taking the position, the like flag and the count. setLikeListener
	 * accepts UserMessageAdapter2.OnLikeClickListener instead.
	 */
	public interface ItemLikeListener
	{
		void onLikeClick(final int position, String isLike, String likeNumber);
	}

	/**
	 * An inner, non-static class, so it reads the adapter's activity when clicked while keeping
	 * the post values captured at bind.
	 */
	public class PostDetailClickListener implements View.OnClickListener
	{
		private String postId;
		private String tagName;
		private String thumbsUpNum;
		private String commentNum;
		private int index;

		public PostDetailClickListener(String postId,String tagName,String thumbsUpNum, String commentNum,int index)
		{
			this.postId = postId;
			this.tagName = tagName;
			this.thumbsUpNum = thumbsUpNum;
			this.commentNum = commentNum;
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			// Sends the same extras as the top-area handler, without the keyboard flag.
			Intent intent = new Intent(activity, PostsDetailActivity.class);
			intent.putExtra("id",postId);
			intent.putExtra("tagname",tagName);
			intent.putExtra("thumbsupnum",thumbsUpNum);
			intent.putExtra("commentnum",commentNum);
			intent.putExtra("markid","1");
			intent.putExtra("index",index);
			intent.putExtra("goshow","2");
			activity.startActivity(intent);
		}
	}
	/**
	 * Because the handlers read this field at click time, a replacement applies to rows already
	 * bound.
	 */
	public void setLikeListener(UserMessageAdapter2.OnLikeClickListener likeListener)
	{
		this.likeListener = likeListener;
	}

	/**
	 * newPosition must be within the items range. The stored comments are drawn on the next bind,
	 * which notifyDataSetChanged triggers for every row.
	 */
	public void updateComments(ArrayList<PostsDetailCommentBean> comments, int oldPosition, int newPosition)
	{
		commentList = comments;
		// bindItem reads the item's comment list again, so setting it here is what changes the
		// visible previews.
		items.get(newPosition).setPostsDetailCommentList(comments);
		notifyDataSetChanged();

	}
}
