/*
 * Fills the rows of a list of posts, where each item pairs a post bean with its like flag, its
 * first comments and a has-more flag. getView inflates the card layout once per recycled row and
 * caches its child views in a ViewHolder2 kept in the row's tag. It then hands the holder to
 * bindView, which overwrites the row's fields from the item at that position. Taps on the like
 * icon go to the OnLikeClickListener set through setOnLikeClickListener, and taps on the place
 * label open PostListActivity. Images load through the shared ImageLoader singleton.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.bean.ElementComent;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.view.CircleImageView;

import java.util.ArrayList;

public class PublicCollectionAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Backing list, read by index on every getCount, getItem and bind. The adapter keeps the
	 * caller's list reference, so changes to that list show up after notifyDataSetChanged.
	 */
	private ArrayList<MinePublicCollectionItem> items;
	/**
	 * Null until setOnLikeClickListener is called, and like taps do nothing while it is null.
	 */
	private OnLikeClickListener likeListener;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public PublicCollectionAdapter(Activity activity, ArrayList<MinePublicCollectionItem> items) {
		this.activity = activity;
		this.items = items;
		displayOptions = ImageConfigs.createDisplayOptions(0);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up only this once. Later binds reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = View.inflate(activity, R.layout.usermessage_card_pager_item, null);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_likeNumber);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_commentnum);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.ic_icon);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_back);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.iv_isauth);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tagName = (TextView) convertView.findViewById(R.id.tv_tagName);
			holder.place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_islike);
			holder.photoNumber = (TextView) convertView.findViewById(R.id.tv_photoNumber);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            holder.commentOne = (TextView) convertView.findViewById(R.id.tv_coment_one);
            holder.commentTwo = (TextView) convertView.findViewById(R.id.tv_coment_two);
            holder.commentThree = (TextView) convertView.findViewById(R.id.tv_coment_three);
            holder.moreComments = (TextView) convertView.findViewById(R.id.tv_hasmore);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// Runs for new and recycled rows alike, and any field that bindView leaves untouched keeps
		// the value from the row it was last bound to.
		bindView(position, holder);

		return convertView;
	}

	private void bindView(final int position, ViewHolder2 holder) {
		// A null item skips all binding and leaves the recycled row as it was.
		final MinePublicCollectionItem item = items.get(position);
		MinePublisCollectionBean minePublisCollectionBean = null;
		// The post bean is fetched only inside this branch. When islike is empty the bean stays
		// null, so the bean fields further down are skipped and only the comments and has-more
		// flag are bound.
		if (item != null && !TextUtils.isEmpty(item.getIslike())) {
			minePublisCollectionBean = item.getMinePublisCollectionBean();
			// Final so the like listener below reports the count shown at bind time, not a value
			// read when the tap happens.
			final String likeNum = minePublisCollectionBean.getLikenum();
			String location = item.getMinePublisCollectionBean().getLocation();
			if(!TextUtils.isEmpty(location)){
				holder.place.setText(location);
				holder.place.setTextColor(Color.parseColor("#da4b45"));
			}else{
				holder.place.setText(" ");
			}
			// A new listener replaces the one from the previous binding. When tapped, it reads the
			// scene id and location from the item and sends them as the "id" and "place" extras.
			holder.place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PostListActivity.class);
                    intent.putExtra("id", item.getMinePublisCollectionBean().getSceneid());
                    intent.putExtra("place", item.getMinePublisCollectionBean().getLocation());
                    activity.startActivity(intent);
                }
            });
			final String isLike = item.getIslike();
			// Only the exact string "1" counts as liked; any other non-empty value shows the down
			// icon.
			if("1".equals(isLike)){
				holder.likeIcon.setImageResource(R.drawable.finger_up);
			}else{
				holder.likeIcon.setImageResource(R.drawable.finger_down);
			}
			holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likeListener != null) {
                        // The listener gets the flag and count from bind time. The adapter never
                        // changes the icon or count itself, so a new like state shows only after
                        // the item changes and the list is redrawn.
                        likeListener.onLikeClick(position, isLike, likeNum);
                    }
                }
            });
		}
		if (item != null) {
			if(minePublisCollectionBean != null){
				String time = minePublisCollectionBean.getCreatetime();
				if (!TextUtils.isEmpty(time)) {
					// A non-empty create time is formatted by DateUtils.formatRelativeTime; an
					// empty one shows a single space.
					holder.time.setText(DateUtils.formatRelativeTime(time));
				}else{
					holder.time.setText(" ");
				}
				MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();
				// With no tag object, the tag label's visibility and text are left as they were.
				if (tag != null) {
					String name = tag.getName();
					if (!TextUtils.isEmpty(name)) {
						holder.tagName.setVisibility(View.VISIBLE);
						holder.tagName.setText(name);
					}else{
						holder.tagName.setVisibility(View.INVISIBLE);
					}
				}
				holder.content.setText(minePublisCollectionBean.getContent());
				// The like and comment counts are shown as the raw strings the bean holds, without
				// parsing.
				holder.likeCount.setText(minePublisCollectionBean.getLikenum());
				holder.commentCount.setText(minePublisCollectionBean.getCommentnum());
				UserMessageBean userMessageBean = minePublisCollectionBean.getUserMessageBean();
				// A null sex, like values other than "1" and "2", leaves the icon from the previous
				// row.
				String sex = userMessageBean.getSex();
				switch (sex == null ? "" : sex) {
				case "1":
					holder.sexIcon.setImageResource(R.drawable.male);
					break;
				case "2":
					holder.sexIcon.setImageResource(R.drawable.female);
					break;
				}
				// An empty nickname leaves the name label unchanged.
				if (!TextUtils.isEmpty(userMessageBean.getNickname())) {
					holder.userName.setText(userMessageBean.getNickname());
				}

				String isauth = userMessageBean.getIsauth();
				String authtype = userMessageBean.getAuthtype();
				// The student and normal badges need isauth "1" plus an authtype of "1" or "2";
				// every other combination shows the disabled badge.
				if ("1".equals(isauth)) {
					if ("1".equals(authtype)) {
						holder.authIcon.setImageResource(R.drawable.vip_enabled_student);
					} else if ("2".equals(authtype)) {
						holder.authIcon.setImageResource(R.drawable.vip_enabled_normal);
					} else {
						holder.authIcon.setImageResource(R.drawable.vip_disabled);
					}
				} else {
					holder.authIcon.setImageResource(R.drawable.vip_disabled);
				}
				String headImg = userMessageBean.getHeadimg();
				// The avatar uses display options built with argument 2, while the cover image
				// below is loaded without options.
				imageLoader.displayImage(headImg, holder.avatar,
						ImageConfigs.createDisplayOptions(2));

				ArrayList<String> listUrl = minePublisCollectionBean.getImageList();
				// Debug logging of the image URLs, for the first row only.
				if (position == 0) {
					LogUtils2.log("listUrl:" + listUrl);
					if (listUrl != null) {
						LogUtils2.log("list url =size=" + listUrl.size());
						for (int i = 0; i < listUrl.size(); i++) {
							LogUtils2.log("listUrl===" + listUrl.get(i));
						}
					}
				}
				if (listUrl != null && listUrl.size() > 0) {
					String url = listUrl.get(0);
					imageLoader.displayImage(url, holder.coverImage);
					// The count label appears only when there are two or more images. For example,
					// three URLs show "3" over the first image.
					if (listUrl.size() > 1) {
						holder.photoNumber.setVisibility(View.VISIBLE);
						holder.photoNumber.setText(listUrl.size() + "");
					}else{
						holder.photoNumber.setVisibility(View.INVISIBLE);
					}
				}else{
					// An empty or null list clears the cover view and hides the count.
					imageLoader.cancelDisplayTask(holder.coverImage);
					holder.coverImage.setImageDrawable(null);
					holder.photoNumber.setText("0");
					holder.photoNumber.setVisibility(View.INVISIBLE);
				}
			}
			// Only the first three comments are rendered, whatever the list size. For example,
			// five comments fill the three lines and the last two are not shown.
			ArrayList<ElementComent> listComments = item.getListComments();
			// size() is called directly, so getListComments must not return null here.
			switch (listComments.size()) {
            case 0:
                // 没有评论
                holder.commentLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentOne.setVisibility(View.VISIBLE);
                ElementComent elementComent = listComments.get(0);
                // Each line is built as HTML: the nickname in gray, then a black colon and the
                // comment content. With no user or an empty nickname, the name part is just
                // spaces.
                if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                    holder.commentOne.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                } else {
                    holder.commentOne.setText(Html.fromHtml("<font color='#979797'>  </font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                }
                holder.commentTwo.setVisibility(View.GONE);
                holder.commentThree.setVisibility(View.GONE);
                break;
            case 2:
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentOne.setVisibility(View.VISIBLE);
                elementComent = listComments.get(0);
                if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                    holder.commentOne.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                } else {
                    holder.commentOne.setText(Html.fromHtml("<font color='#979797'>  </font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                }
                holder.commentTwo.setVisibility(View.VISIBLE);
                elementComent = listComments.get(1);
                if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                    holder.commentTwo.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                } else {
                    holder.commentTwo.setText(Html.fromHtml("<font color='#979797'> </font>" +
                            "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                }
                holder.commentThree.setVisibility(View.GONE);
                break;
            default:
                // Always true here, since sizes 0 to 2 are handled above, and this branch fills
                // all three lines.
                if (listComments.size() > 2) {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.commentOne.setVisibility(View.VISIBLE);
                    elementComent = listComments.get(0);
                    if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                        holder.commentOne.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    } else {
                        holder.commentOne.setText(Html.fromHtml("<font color='#979797'>  </font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    }
                    holder.commentTwo.setVisibility(View.VISIBLE);
                    elementComent = listComments.get(1);
                    if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                        holder.commentTwo.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    } else {
                        holder.commentTwo.setText(Html.fromHtml("<font color='#979797'> </font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    }
                    elementComent = listComments.get(2);
                    holder.commentThree.setVisibility(View.VISIBLE);
                    if (elementComent.getUserMessageBean() != null && !TextUtils.isEmpty(elementComent.getUserMessageBean().getNickname())) {
                        holder.commentThree.setText(Html.fromHtml("<font color='#979797'>" + elementComent.getUserMessageBean().getNickname() + "</font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    } else {
                        holder.commentThree.setText(Html.fromHtml("<font color='#979797'> </font>" +
                                "<font color='#000000'>:</font><font color='#000000'>" + elementComent.getContent() + "</font>"));
                    }

                }
                break;
            }
			String hasmore = item.getHasmore();
			// Only the string "0" hides the more label; null or any other value shows it.
			if ("0".equals(hasmore)) {
				holder.moreComments.setVisibility(View.GONE);
			}else{
				holder.moreComments.setVisibility(View.VISIBLE);
			}
		}
	}

	class ViewHolder2 {
		TextView userName;
		TextView likeCount;
		TextView commentCount;
		ImageView sexIcon;
		CircleImageView avatar;
		ImageView coverImage;
		TextView photoNumber;
		ImageView authIcon;
		TextView content;
		TextView tagName;
		TextView place;
		ImageView likeIcon;
		TextView time;
        RelativeLayout commentLayout;
        TextView commentOne;
        TextView commentTwo;
        TextView commentThree;
        TextView moreComments;
	}

	/**
	 * Replaces any earlier listener, and passing null turns like taps off.
	 */
	public void setOnLikeClickListener(OnLikeClickListener listener) {
		likeListener = listener;
	}

	/**
	 * Receives the row position along with the like flag and like count captured when the row was
	 * bound.
	 */
	public interface OnLikeClickListener {
		public void onLikeClick(int position, String isLike, String likeNum);
	}

    public void setOnCardClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    public interface OnCardClickListener {
        public void onCardClick(int position);
    }
    private OnCardClickListener clickListener;
}
