/*
 * Drives a list of a user's posts that has a header row. Items whose type is 1 get a freshly
 * inflated header view with its first tab selected; every other item gets a post card built from a
 * recycled view and a holder. bindItem fills a card from the item's post bean: like state and
 * counts, rich-text content, place, author, images, relative time, up to three comments and a
 * more-comments hint. It also wires taps that open the place list, the full-size picture viewer or
 * the post detail screen. Like taps are handed to the listener set through setLikeListener.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.Collection;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.bean.UserMessageBeans;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.MultiImageView;
import com.pritalio.weizi.view.UserMessageHeaderView;

import java.util.ArrayList;

public class UserMessageAdapter2 extends BaseAdapter {
    private Activity activity;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private ArrayList<MinePublicCollectionItem> items;
    private OnItemClickListener itemListener;
    /**
     * Read when the like icon is tapped, not when a card is bound, so it can be set after the
     * adapter is attached to the list.
     */
    private OnLikeClickListener likeListener;

    /**
     * The items list is kept by reference, not copied, so changes the caller makes to it appear
     * once the list view refreshes. The image loader is the library's shared singleton.
     */
    public UserMessageAdapter2(Activity activity, ArrayList<MinePublicCollectionItem> items, UserMessageBeans allBean) {
        this.activity = activity;
        this.items = items;
        displayOptions = ImageConfigs.createDisplayOptions(0);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The type comes straight from the item. List views require a type from 0 to
     * getViewTypeCount() minus one, so items may only use 0 or 1: 1 selects the header row and 0 a
     * post card.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep header rows and cards in separate recycling pools, so a position of type
        // 0 is only ever handed a card view as convertView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);

        // The header is inflated anew on every call and convertView is ignored, so its tab and
        // data are set up afresh each time the row appears.
        if (type == 1) {
            UserMessageHeaderView headerView = (UserMessageHeaderView) View.inflate(activity,
                    R.layout.activity_user_message_header, null);
            // 设置哪一个选项卡被选中
            headerView.setCurrentTab(0);
            headerView.bindData();
            view = headerView;
        } else {
            view = convertView;
            MessageHolder holder = null;
            // Child lookups happen only when a card is first inflated. A recycled card brings its
            // MessageHolder in its tag, because the list view returns only views of the same type
            // for reuse.
            if (view == null) {
                holder = new MessageHolder();
                view = View.inflate(activity, R.layout.usermessage_card_pager_item_two, null);
                // 用户名
                holder.username = (TextView) view.findViewById(R.id.tv_username);
                // 点赞数
                holder.likeCount = (TextView) view.findViewById(R.id.tv_likeNumber);
                // 评论数
                holder.commentCount = (TextView) view.findViewById(R.id.tv_commentnum);
                // 性别
                holder.sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
                // 用户头像
                holder.avatar = (CircleImageView) view.findViewById(R.id.ic_icon);
                // 发帖图片列表
                holder.images = (MultiImageView) view.findViewById(R.id.iv_back);
                // 认证头像
                holder.authIcon = (ImageView) view.findViewById(R.id.iv_isauth);
                // 发帖内容
                holder.content = (TextView) view.findViewById(R.id.tv_content);
                // 本菜分类
                holder.tagName = (TextView) view.findViewById(R.id.tv_tagName);
                // 地点
                holder.place = (TextView) view.findViewById(R.id.tv_place);
                // 点赞标志
                holder.likeIcon = (ImageView) view.findViewById(R.id.iv_islike);
                // 发帖时间
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                // 评论容器
                holder.commentLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
                // 第一条评论项
                holder.commentOne = (TextView) view.findViewById(R.id.tv_coment_one);
                // 第二条评论项
                holder.commentTwo = (TextView) view.findViewById(R.id.tv_coment_two);
                // 第三条评论项
                holder.commentThree = (TextView) view.findViewById(R.id.tv_coment_three);
                // 查看更多评论
                holder.hasMore = (TextView) view.findViewById(R.id.tv_hasmore);
                // The bottom divider and the top content area are looked up as well. bindItem
                // makes the divider visible and uses the top area as the tap target for opening
                // the post's detail screen.
                holder.bottomDivider = (View) view.findViewById(R.id.view_bottom);

                holder.topLayout = (RelativeLayout) view.findViewById(R.id.rl_top_content);

                view.setTag(holder);
            } else {
                holder = (MessageHolder) view.getTag();
            }
            // Binding runs for new and recycled cards alike, so each value bindItem sets replaces
            // what the card showed for its previous item.
            bindItem(position, holder);
        }
        return view;
    }

    /**
     * Caches a card's child views once, at inflation, so rebinding a recycled card needs no
     * further findViewById calls.
     */
    class MessageHolder {
        // 头像
        CircleImageView avatar;
        // 认证标志
        ImageView authIcon;
        // 性别标志
        ImageView sexIcon;
        // 用户名
        TextView username;
        // 标签
        TextView tagName;
        // 地点
        TextView place;
        // 内容
        TextView content;
        // 图片容器
        MultiImageView images;

        // 点赞图标
        ImageView likeIcon;
        // 点赞数
        TextView likeCount;
        // 评论数
        TextView commentCount;
        // 评论项容器
        RelativeLayout commentLayout;
        // 第一条评论
        TextView commentOne;
        // 第二条评论
        TextView commentTwo;
        // 第三条评论
        TextView commentThree;
        // 评论项是否更多提示语
        TextView hasMore;
        // 时间
        TextView time;
        // 底部分割线
        View bottomDivider;

        /**
         * Tap target at the top of the card that opens the post detail screen.
         */
        RelativeLayout topLayout;

    }

    /**
     * Fills one post card from items[position]. The tag name starts empty and both counts start as
     * "0"; they are replaced from the post bean when it exists. They then go to the content
     * formatter, to the like listener and to both detail-screen click listeners.
     */
    private void bindItem(final int position, MessageHolder holder) {

        // Set on every bind, whatever state the recycled card's divider was in.
        holder.bottomDivider.setVisibility(View.VISIBLE);
        //获取数据
        final MinePublicCollectionItem item = items.get(position);
        // The like flag is read once, at bind time. The like-tap handler later passes this
        // captured value, so a change to the item after binding reaches the listener only after
        // the card is bound again.
        final String islike = item.getIslike();
        //显示点赞标志
        final String likeValue = islike;
        // Only the exact string "1" shows the filled thumbs-up. Null, "0" or any other value shows
        // the outline icon.
        if ("1".equals(islike)) {
            holder.likeIcon.setImageResource(R.drawable.thumbsuped);
        } else {
            holder.likeIcon.setImageResource(R.drawable.thumbsup);
        }

        // Content, place, counts, author and images are bound only when this bean is non-null. The
        // like icon, time, comments and hint below do not depend on it.
        final MinePublisCollectionBean publishBean = item.getMinePublisCollectionBean();
        String tagName = "";
        String thumbsUpNum = "0";
        String commentNum = "0";


        if (publishBean != null) {
            final MinePublisCollectionBean.Tag tag = publishBean.getTag();
            // The counts are copied from the bean as they are, so a null count string stays null
            // here and is passed on that way to the formatters and listeners.
            thumbsUpNum = publishBean.getLikenum();
            commentNum = publishBean.getCommentnum();
            String locationStr = publishBean.getLocation();
            publishBean.getScene();

            // With a tag, the content goes through the tag-aware formatter with a one-element
            // list, or an empty list if the tag has no name. Without a tag, it goes through the
            // link formatter. Both receive the post id, both counts and the position.
            if (tag != null) {
                tagName = tag.getName();
                final ArrayList<MinePublisCollectionBean.Tag> tagList = new ArrayList<>();
                if (tagName != null) {
                    tagList.add(tag);
                }
                // 设置内容为富文本
                UiUtils.setTagsSpannableText(activity, tagList, publishBean.getContent(), holder.content, publishBean.getSceneid(), publishBean.getId(), thumbsUpNum, commentNum, position, -1, null, null);
                tagList.clear();
            } else {
                UiUtils.setPostLinkText(activity, publishBean.getContent(), holder.content, publishBean.getId(), thumbsUpNum, commentNum, position, -1, null, null);
            }

            // 设置地点
            if (!TextUtils.isEmpty(locationStr)) {
                String placeTv = "";
                // Locations longer than ten characters are cut to their first ten plus "...". For
                // example, "Central Park West Side" (22 characters) becomes "Central Pa...". Ten
                // or fewer are shown whole, and an empty or null location shows a single space.
                if (locationStr.length() > 10) {
                    placeTv = locationStr.substring(0, 10) + "...";
                } else {
                    placeTv = locationStr;
                }
                holder.place.setText(placeTv);
            } else {
                holder.place.setText(" ");
            }

            // 地点的点击事件
            holder.place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, PostListActivity.class);
                    if (item != null) {
                        String scene_id = item.getMinePublisCollectionBean().getSceneid();
                        Collection.Scene scenes = item.getMinePublisCollectionBean().getScene();
                        if (scenes.getType().equals("1")) {
                            intent.putExtra("id", scenes.getId());
                            intent.putExtra("place", scenes.getName());
                        } else {
                            intent.putExtra("id", scene_id);
                            intent.putExtra("place", item.getMinePublisCollectionBean().getLocation());
                        }

                        LogUtils2.log("");
                        intent.putExtra("longitude", scenes.getLongitude());
                        intent.putExtra("latitude", scenes.getLatitude());
                    }

                    activity.startActivity(intent);
                }
            });

            // 设置点赞
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position, the bind-time like flag and the like
                    // count read from the bean at the moment of the tap. Without a listener, the
                    // tap does nothing.
                    if (likeListener != null) {
                        likeListener.onLikeClick(position, likeValue, publishBean.getLikenum());
                    }
                }
            });
            // 设置点赞数
            if (!TextUtils.isEmpty(publishBean.getLikenum())) {
                // thumbsUpNum holds the same bean value tested in the line above. An empty or null
                // count falls to the else branch and shows "0", and the comment count below
                // follows the same rule.
                holder.likeCount.setText(thumbsUpNum);
            } else {
                holder.likeCount.setText("0");
            }
            // 设置评论数
            if (!TextUtils.isEmpty(publishBean.getCommentnum())) {
                holder.commentCount.setText(commentNum);
            } else {
                holder.commentCount.setText("0");
            }
            // The author bean supplies the sex, nickname and avatar URL, and the post bean
            // supplies the image list.
            UserMessageBean msgBean = publishBean.getUserMessageBean();
            final ArrayList<String> imageList = publishBean.getImageList();
            // 1为男，2为女
            String sex = msgBean.getSex();
            // "1" shows the male icon and "2" the female icon. Other non-empty values match no
            // case and set no icon, and an empty or null value skips the switch.
            if (!TextUtils.isEmpty(sex)) {
                switch (sex) {
                    case "1":
                        holder.sexIcon.setImageResource(R.drawable.male);
                        break;
                    case "2":
                        holder.sexIcon.setImageResource(R.drawable.female);
                        break;
                }

            }

            // An empty or null nickname shows a single space in place of the name.
            if (!TextUtils.isEmpty(msgBean.getNickname())) {
                // 设置用户名
                holder.username.setText(msgBean.getNickname());
            } else {
                holder.username.setText(" ");
            }

            // 加载头像
            imageLoader.displayImage(msgBean.getHeadimg(), holder.avatar,
                    ImageConfigs.createDisplayOptions(2));

            // 加载图片
            if (imageList != null && imageList.size() > 0) {
                // The image grid is shown only for a non-empty list and is hidden with GONE
                // otherwise, so it takes no space. A tap opens the full-size viewer with the
                // tapped index as "selectPosition" and every URL of the post as "list".
                holder.images.setVisibility(View.VISIBLE);
                holder.images.setList(imageList);
                holder.images.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        Intent intent = new Intent(activity, PostBigPictureActivity.class);
                        intent.putExtra("selectPosition", pos);
                        intent.putStringArrayListExtra("list", imageList);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.images.setVisibility(View.GONE);
            }
        }

        // The bean is read again for the time, which is shown as relative text from its creation
        // time. An empty or null creation time shows a single space.
        MinePublisCollectionBean bean = item.getMinePublisCollectionBean();
        if (bean != null) {
            // 设置具体时间
            String date = bean.getCreatetime();
            if (!TextUtils.isEmpty(date)) {
                String time = DateUtils.formatRelativeTime(date);
                holder.time.setText(time);
            } else {
                holder.time.setText(" ");
            }
        }


        // 加载评论
        final ArrayList<PostsDetailCommentBean> commentList = item
                .getPostsDetailCommentList();
        LogUtils2.log("==size=" + commentList.size());
        // The comment area gets its tap listener only when there is at least one comment; with
        // none, the area is hidden below. The listener opens the same detail screen as the top
        // area, with the same id, tag name and counts.
        if (commentList.size() > 0) {
            holder.commentLayout.setOnClickListener(new PostDetailClickListener(item.getMinePublisCollectionBean().getId(), tagName, thumbsUpNum, commentNum)); // 点击跳转帖子评论详情
        }
        // Each comment line reads "nickname: content". When the comment has a non-empty reply user
        // id, it reads "nickname 回复 reply-name: content" instead, with the reply word in grey.
        // Html.fromHtml turns the font tags into colour spans. The first one, two or three
        // comments fill the three lines, and comments beyond the third are not shown on the card.
        switch (commentList.size()) {
            case 0:
                holder.commentLayout.setVisibility(View.GONE);
                break;
            // One comment: only the first line is shown, and the other two are hidden.
            case 1:
                holder.commentLayout.setVisibility(View.VISIBLE);

                holder.commentOne.setVisibility(View.VISIBLE);
                PostsDetailCommentBean commentBean01 = commentList.get(0);

                if (!TextUtils.isEmpty(commentBean01.getReplyUserId())) {// 回复
                    holder.commentOne
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean01
                                            .getNickname()
                                            + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                            + commentBean01
                                            .getReplyUserName()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean01.getContent()
                                            + "</font>"));
                } else {
                    holder.commentOne
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean01
                                            .getNickname()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean01.getContent()
                                            + "</font>"));
                }
                holder.commentTwo.setVisibility(View.GONE);
                holder.commentThree.setVisibility(View.GONE);
                break;
            // Two comments: the first two lines are shown and the third is hidden.
            case 2:
                holder.commentLayout.setVisibility(View.VISIBLE);

                holder.commentOne.setVisibility(View.VISIBLE);
                PostsDetailCommentBean commentBean02 = commentList.get(0);
                if (!TextUtils.isEmpty(commentBean02.getReplyUserId())) {// 回复
                    holder.commentOne
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean02
                                            .getNickname()
                                            + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                            + commentBean02
                                            .getReplyUserName()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean02.getContent()
                                            + "</font>"));
                } else {
                    holder.commentOne
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean02
                                            .getNickname()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean02.getContent()
                                            + "</font>"));
                }

                holder.commentTwo.setVisibility(View.VISIBLE);
                PostsDetailCommentBean commentBean02_02 = commentList.get(1);
                if (!TextUtils.isEmpty(commentBean02_02.getReplyUserId())) {// 回复
                    holder.commentTwo
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean02_02
                                            .getNickname()
                                            + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                            + commentBean02_02
                                            .getReplyUserName()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean02_02.getContent()
                                            + "</font>"));
                } else {
                    holder.commentTwo
                            .setText(Html
                                    .fromHtml("<font color='#000000'>"
                                            + commentBean02_02
                                            .getNickname()
                                            + "</font>"
                                            + "<font color='#000000'>:</font><font color='#000000'>"
                                            + commentBean02_02.getContent()
                                            + "</font>"));
                }
                holder.commentThree.setVisibility(View.GONE);
                break;
            // Only sizes of three or more reach this branch, because 0, 1 and 2 have their own
            // cases. The inner check therefore always passes, and exactly the first three comments
            // are shown.
            default:
                holder.commentLayout.setVisibility(View.VISIBLE);
                if (commentList.size() > 2) {
                    holder.commentLayout.setVisibility(View.VISIBLE);

                    holder.commentOne.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean commentBean03_01 = commentList.get(0);
                    if (!TextUtils.isEmpty(commentBean03_01.getReplyUserId())) {// 回复
                        holder.commentOne
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_01
                                                .getNickname()
                                                + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                                + commentBean03_01
                                                .getReplyUserName()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_01.getContent()
                                                + "</font>"));
                    } else {
                        holder.commentOne
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_01
                                                .getNickname()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_01.getContent()
                                                + "</font>"));
                    }

                    holder.commentTwo.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean commentBean03_02 = commentList.get(1);
                    if (!TextUtils.isEmpty(commentBean03_02.getReplyUserId())) {// 回复
                        holder.commentTwo
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_02
                                                .getNickname()
                                                + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                                + commentBean03_02
                                                .getReplyUserName()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_02.getContent()
                                                + "</font>"));
                    } else {
                        holder.commentTwo
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_02
                                                .getNickname()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_02.getContent()
                                                + "</font>"));
                    }

                    PostsDetailCommentBean commentBean03_03 = commentList.get(2);
                    holder.commentThree.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(commentBean03_03.getReplyUserId())) {// 回复
                        holder.commentThree
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_03
                                                .getNickname()
                                                + "</font><font color='#979797'>回复</font><font color='#000000'>"
                                                + commentBean03_03
                                                .getReplyUserName()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_03.getContent()
                                                + "</font>"));
                    } else {
                        holder.commentThree
                                .setText(Html
                                        .fromHtml("<font color='#000000'>"
                                                + commentBean03_03
                                                .getNickname()
                                                + "</font>"
                                                + "<font color='#000000'>:</font><font color='#000000'>"
                                                + commentBean03_03.getContent()
                                                + "</font>"));
                    }
                }

                break;

        }


        // 加载更多
        String hasMore = item.getHasmore();
        // Only the exact string "0" hides the more-comments hint. Null or any other value shows
        // it.
        if ("0".equals(hasMore)) {
            // 无更多
            holder.hasMore.setVisibility(View.GONE);
        } else {
            // 有更多
            holder.hasMore.setVisibility(View.VISIBLE);
        }
        LogUtils2.log("holder.rl_top_content===" + holder.topLayout);
        // Each bind attaches a new listener that replaces the one left by the card's previous
        // item, so a tap opens the post currently bound to the card.
        holder.topLayout.setOnClickListener(new PostDetailClickListener(item.getMinePublisCollectionBean().getId(), tagName, thumbsUpNum, commentNum)); // 点击跳转帖子详情

    }

    /**
     * Holds the post id, tag name and both counts as they were at bind time. It opens the post
     * detail screen with them as the extras "id", "tagname", "thumbsupnum" and "commentnum". Later
     * changes to the item are not seen until the card is bound again.
     */
    public class PostDetailClickListener implements View.OnClickListener {

        private String id;
        private String tagName;
        private String thumbsupnum;
        private String commentnum;

        public PostDetailClickListener(String id, String tagName, String thumbsupnum, String commentnum) {
            this.id = id;
            this.tagName = tagName;
            this.thumbsupnum = thumbsupnum;
            this.commentnum = commentnum;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity,
                    PostsDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("tagname", tagName);
            intent.putExtra("thumbsupnum", thumbsupnum);
            intent.putExtra("commentnum", commentnum);
            activity.startActivity(intent);
        }
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Stores the listener that like taps are forwarded to. When none is set, taps on the like icon
     * do nothing.
     */
    public void setLikeListener(OnLikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * likeValue is the like flag as it was when the card was bound, and likeCount is the bean's
     * count string at the time of the tap.
     */
    public interface OnLikeClickListener {
        void onLikeClick(int pos, String likeValue, String likeCount);
    }

}
