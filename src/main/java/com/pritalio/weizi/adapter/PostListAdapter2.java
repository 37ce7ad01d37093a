/*
 * Binds a list of posts to rows of an adapter-backed list and routes taps on each row to other
 * screens. A row becomes a topic card when the post's type is non-empty and not "1". Otherwise it
 * is a full post with author, avatar, place, like and comment counts, images, up to three comment
 * previews and a relative time. setData appends items and sets the scene id and the opening mode,
 * and updateComments swaps one item's comments; both then call notifyDataSetChanged so getView
 * rebinds the visible rows. Taps open topic detail, user info, explore, big picture or post detail
 * screens, and thumbs-up taps go to LikeClickListener.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.SpecialTopicDetailActivity;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.customview.PostsReturnPopup;
import com.pritalio.weizi.usermessage.ExploreJumpToExploreActivity;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.MultiImageView;

import java.util.ArrayList;

public class PostListAdapter2 extends BaseAdapter {
    private PostListAdapter2.PositionClickListener itemListener;
    /**
     * Receives thumbs-up taps; while it is null, tapping the like icon does nothing.
     */
    private PostListAdapter2.LikeClickListener likeListener;
    /**
     * Backing list owned by the adapter; every row position and every click handler indexes into
     * it. setData adds to it rather than replacing it.
     */
    private ArrayList<MinePublicCollectionItem> items;
    private Activity context;
    /**
     * Created once in the constructor and shared by all rows; a school-tag tap shows it anchored
     * to that row's comment area.
     */
    private final PostsReturnPopup popupWindow;
    private ArrayList<MinePublisCollectionBean.TagsBean> tagsList;
    /**
     * Chooses how PostItemClickListener opens the detail screen: true uses a plain startActivity,
     * false stores the item in AppState and starts the screen for a result.
     */
    private boolean openDirectly = false;
    /**
     * When true, getView leaves the school tag's visibility untouched.
     */
    private boolean readOnly;
    private ImageLoader imageLoader;
    /**
     * Passed as maxComments to the UiUtils text helpers; it is 3 until the first setData call,
     * which sets it to 2 for the rest of the adapter's life.
     */
    private int commentPreviewCount = 3;//评论窗口条目设置
    /**
     * Reset and refilled on every full-post bind, so it only ever holds the tag of the row bound
     * most recently.
     */
    private MinePublisCollectionBean.Tag tag;
    private ArrayList<PostsDetailCommentBean> latestComments;
    /**
     * Shared across rows: holds the title of the last topic row bound; the topic click handler
     * reads the title from the clicked row's own item instead.
     */
    private String topicTitle;
    /**
     * Compared with a scene post's own scene id to decide whether the school tag is shown.
     */
    private String currentSceneId;

    /**
     * Starts with an empty list, so the list shows no rows until setData adds items. The
     * ImageLoader is the library's shared singleton.
     */
    public PostListAdapter2(Activity context, boolean readOnly) {
        this.context = context;
        this.items = new ArrayList();
        imageLoader = ImageLoader.getInstance();
        popupWindow = new PostsReturnPopup(context);
        this.readOnly = readOnly;
    }

    /**
     * Appends rather than replaces. For example, 10 existing items plus a call with 5 gives 15
     * rows, so callers that reload must call clear() first. It also overwrites the activity,
     * readOnly, scene id and opening mode for every row, including rows already present.
     */
    public void setData(Activity context, ArrayList<MinePublicCollectionItem> scnicpointitems, boolean readOnly, String currentSceneId, boolean directly) {
        this.context = context;
        openDirectly = directly;
        this.currentSceneId = currentSceneId;
        this.items.addAll(scnicpointitems);
        this.readOnly = readOnly;
        commentPreviewCount = 2;
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list and refreshes, so getCount drops to 0.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * index must be a valid position in items, or get() throws. The item's whole comment list is
     * replaced, and the refresh rebinds the row so its preview shows the first comments of the new
     * list.
     */
    public void updateComments(ArrayList<PostsDetailCommentBean> comments, int maxComments, int index) {
        this.latestComments = comments;
        items.get(index).setPostsDetailCommentList(comments);
        notifyDataSetChanged();
    }

    /**
     * Simply the size of items; an empty list gives 0.
     */
    @Override
    public int getCount() {
        if (items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null when the list is empty; otherwise a position outside the list throws from
     * ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        MinePublicCollectionItem item = null;
        if (items.size() > 0) {
            item = items.get(position);
        }
        return item;
    }

    /**
     * The position doubles as the id, so ids move when items are added or removed ahead of a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. It reuses or inflates the view, then takes either the topic-card branch or
     * the full-post branch based on the post type. Click listeners are re-created on every bind,
     * so each one captures the item and position of its current row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final PostListAdapter2.ViewHolder2 holder;
        String location;
        // Only a new row inflates the layout and runs the findViewById lookups; the holder is kept
        // as the view's tag, so recycled rows skip both steps.
        if (convertView == null) {
            holder = new PostListAdapter2.ViewHolder2();
            view = View.inflate(context, R.layout.post_list__item, null);
            holder.tvUsername = (TextView) view.findViewById(R.id.tv_username);
            holder.tvLikeNumber = (TextView) view.findViewById(R.id.tv_likeNumber);
            holder.tvCommentNum = (TextView) view.findViewById(R.id.tv_commentnum);
            holder.ivSex = (ImageView) view.findViewById(R.id.iv_sex);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.ic_icon);
            holder.postImages = (MultiImageView) view.findViewById(R.id.iv_back);
            holder.ivIsAuth = (ImageView) view.findViewById(R.id.iv_isauth);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvPlace = (TextView) view.findViewById(R.id.tv_place);
            holder.tvPhotoNumber = (TextView) view.findViewById(R.id.tv_photoNumber);
            holder.rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
            holder.tvCommentOne = (TextView) view.findViewById(R.id.tv_coment_one);
            holder.tvCommentTwo = (TextView) view.findViewById(R.id.tv_coment_two);
            holder.tvCommentThree = (TextView) view.findViewById(R.id.tv_coment_three);
            holder.tvHasMore = (TextView) view.findViewById(R.id.tv_hasmore);
            // Set once at inflation; the underline stays on the view through every later rebind.
            holder.tvHasMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.ivIsLike = (ImageView) view.findViewById(R.id.iv_islike);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            holder.ivSchoolTag = (ImageView) view.findViewById(R.id.zhuobiao_school_tiezhuichuan);
            holder.ivDetail = (ImageView) view.findViewById(R.id.imageView4);
            holder.rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
            holder.rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            holder.rlSubject = (RelativeLayout) view.findViewById(R.id.rl_subject);
            holder.tvSpecialPostsNum = (TextView) view.findViewById(R.id.tv_special_posts_num);
            holder.ivSpecialImg = (ImageView) view.findViewById(R.id.iv_special_img);
            holder.rlTopContent = (RelativeLayout) view.findViewById(R.id.rl_top_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PostListAdapter2.ViewHolder2) view.getTag();
        }

// 最底部的点击事件
        holder.rlBottom.setOnClickListener(new View.OnClickListener() {
            // An empty handler still makes the bottom bar clickable, so taps there are consumed
            // and trigger nothing.
            @Override
            public void onClick(View view) {

            }
        });
        // These stay "0" only when the post bean is absent; otherwise they are replaced by the
        // bean's raw counts, which may be null or empty.
        String likeNum = "0";
        String commentNum = "0";
        //拿到动态集合的信息
        final MinePublicCollectionItem item = items.get(position);
        // The post bean may be null. Each branch below checks it before use, except the handlers
        // that read it again at click time.
        final MinePublisCollectionBean minePublisCollectionBean = item.getMinePublisCollectionBean();
        //判断动态的类型标签样式
        if (minePublisCollectionBean != null && !readOnly) {
            String mType = minePublisCollectionBean.getType();
// 是景点类型的帖子,获取动态的景点id
            if (mType.equals("1")) {
                final String scenicid = minePublisCollectionBean.getSceneid();
// 帖子的景点id与当前景点id一致, 隐藏标签
                if (scenicid.equals(currentSceneId)) {
                    holder.ivSchoolTag.setVisibility(View.GONE);
                } else {
//  帖子的景点id与当前景点id不一致, 显示标签
                    holder.ivSchoolTag.setVisibility(View.VISIBLE);
                    holder.ivSchoolTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shows the shared popup at the bottom of the window with zero
                            // offsets; the comment layout only supplies the window to attach to.
                            popupWindow.showAtLocation(holder.rlComment, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            } else {
//                帖子不是景点类型 隐藏标签
                holder.ivSchoolTag.setVisibility(View.GONE);
            }
        }

//判断动态 上部的信息
        String type = "";
        // With no bean the type stays empty, which routes the row to the full-post branch below.
        if (minePublisCollectionBean != null)
            type = minePublisCollectionBean.getType();

        // Examples: type "2" gives a topic card, while "1", "" or null (TextUtils.isEmpty treats
        // null as empty) give a full post.
        if (!TextUtils.isEmpty(type) && !"1".equals(type)) {
            holder.rlTop.setVisibility(View.GONE);
            holder.rlSubject.setVisibility(View.VISIBLE);

            if (item.getMinePublisCollectionBean() != null) {
                topicTitle = item.getMinePublisCollectionBean().getTitle();
                if (!TextUtils.isEmpty(topicTitle))
                    holder.tvSpecialPostsNum.setText(topicTitle);

                String specialImg = item.getMinePublisCollectionBean().getMinpic();
                // A fixed image-processing query string is appended to the topic's minpic URL
                // before loading.
                specialImg = specialImg + "?imageView2/1/w/400/h/400";
                imageLoader.displayImage(specialImg, holder.ivSpecialImg, ImageConfigs.createDisplayOptions(1));

                // The topic id and title are read from this row's item when tapped, not from the
                // shared topicTitle field.
                holder.rlSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getMinePublisCollectionBean().getId();
                        Intent intent = new Intent(context, SpecialTopicDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("title", item.getMinePublisCollectionBean().getTitle());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // Full-post branch; this path also handles rows without a bean, where most views are
            // simply left as they are.
            holder.rlTop.setVisibility(View.VISIBLE);
            holder.rlSubject.setVisibility(View.GONE);

            // Only "1" gives the filled icon; any other value, including null, gives the outline.
            // The value is also captured for the like listener, so it reports the state seen at
            // bind time.
            final String islike = item.getIslike();
            if ("1".equals(islike)) {
                holder.ivIsLike.setImageResource(R.drawable.thumbsuped);
            } else {
                holder.ivIsLike.setImageResource(R.drawable.thumbsup);
            }
            //判断每一条动态是否存在
            String tagId = "";
            String tagName = "";
            // Both fields are cleared before each full-post bind so a previous row's tags cannot
            // carry over into this one.
            tag = null;
            tagsList = null;

            if (minePublisCollectionBean != null) {
                tag = minePublisCollectionBean.getTag();
                if (minePublisCollectionBean.getTags() != null) {
                    tagsList = minePublisCollectionBean.getTags();
                }
                // Read only here; the place text below depends on it.
                location = minePublisCollectionBean.getLocation();
                // 判断tagName tagId是否为空
                if (tag != null) {
                    tagName = tag.getName();//标签名称
                    tagId = tag.getId();//标签ID
                }
                ArrayList<MinePublisCollectionBean.Tag> tagList = new ArrayList<>();
                String content = "";
                likeNum = minePublisCollectionBean.getLikenum();
                commentNum = minePublisCollectionBean.getCommentnum();
                //判断动态含有 标签  & 话题
                if (tag != null) {
                    tagName = tag.getName();
                    // A tag with a null name is left out, so setTagsSpannableText can receive an
                    // empty list and still render the content.
                    if (tagName != null) {
                        tagList.add(tag);
                    }
                    //单独话题显示
                    final int maxComments = commentPreviewCount;
                    UiUtils.setTagsSpannableText(context, tagList, minePublisCollectionBean.getContent(), holder.tvContent, minePublisCollectionBean.getSceneid(), minePublisCollectionBean.getId(), likeNum, commentNum, position, maxComments, items, null);

                }//高亮显示标签 多个标签

                else if (tagsList != null) {
                    //如果tags不为空，高亮显示标签
                    final int maxComments = commentPreviewCount;
                    UiUtils.setTagsBeanSpannableText(context, tagsList, minePublisCollectionBean.getContent(), holder.tvContent, minePublisCollectionBean.getSceneid(), minePublisCollectionBean.getId(), likeNum, commentNum, position, maxComments, items, null);

                }
                else {
                    //没有标签 内容不需要高亮显示 设置显示
                    tagName = "";
                    content = minePublisCollectionBean.getContent();
                    final int maxComments = commentPreviewCount;
                    UiUtils.setPostLinkText(context, content, holder.tvContent, minePublisCollectionBean.getId(), likeNum, commentNum, position, maxComments, items, null);
                }

                // Example: a 14-character location shows its first 10 characters plus "...", for
                // 13 in all; a 10-character location is shown whole.
                if (!TextUtils.isEmpty(location)) {
                    String newPlace = "";
                    if (location.length() > 10) {
                        newPlace = location.substring(0, 10) + "...";
                    } else {
                        newPlace = location;
                    }
                    holder.tvPlace.setText(newPlace);
                } else {
                    holder.tvPlace.setText(" ");
                }
                //点击头像进详情页
                holder.avatarView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // ActivityFinisher is called before the user info screen starts. The user
                        // id is read at click time from the bean's UserMessageBean.
                        ActivityFinisher.finishActivity(0);
                        Intent intent = new Intent(context, UserMessageActivityInfo.class);
                        intent.putExtra("userId", item.getMinePublisCollectionBean().getUserMessageBean().getId());
                        context.startActivity(intent);
                    }
                });
                // The TextView is made clickable explicitly so the place text accepts taps.
                holder.tvPlace.setClickable(true);
                holder.tvPlace.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        if (item != null) {
                            ActivityFinisher.finishActivity(2);
                            // The bean is fetched again from items by position at click time, so
                            // it reflects the list as it stands then, not as it was at bind time.
                            MinePublisCollectionBean mBean = items.get(position)
                                    .getMinePublisCollectionBean();
                            String lat;
                            String lng;
                            String placeName = "";
                            //获取用户景点id
                            String sceneid = mBean
                                    .getSceneid();
                            // 获取纬度
                            lat = mBean.getLatitude();
                            // 获取经度
                            lng = mBean.getLongitude();
                            // 获取景点名称
                            placeName = mBean.getLocation();
                            // 获取动态地址类型
                            String mType = mBean
                                    .getType();

                            // Missing coordinates are turned into empty strings, so the extras
                            // below always carry strings.
                            if (lat == null) {
                                lat = "";
                            }
                            if (lng == null) {
                                lng = "";
                            }
                            Intent intent = new Intent(
                                    context,
                                    ExploreJumpToExploreActivity.class);
                            intent.putExtra("place", placeName);
                            intent.putExtra("type", mType);
                            // A scene post sends only its scene id; any other type sends its
                            // longitude and latitude instead. The type must be non-null for
                            // equals.
                            if (mType.equals("1")) {
                                intent.putExtra("id", sceneid);
                            } else {
                                intent.putExtra("longitude", lng);
                                intent.putExtra("latitude", lat);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                // The adapter does not toggle the icon or the count itself. The listener's owner
                // must update the item and refresh before either changes on screen.
                holder.ivIsLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeListener != null)
                            likeListener.onLikeClick(position, islike, minePublisCollectionBean.getLikenum());
                    }
                });

                // A null or empty like count shows "0"; otherwise the bean's string is shown as
                // is.
                if (!TextUtils.isEmpty(minePublisCollectionBean.getLikenum())) {
                    likeNum = minePublisCollectionBean.getLikenum();
                    holder.tvLikeNumber.setText(likeNum);
                } else {
                    holder.tvLikeNumber.setText("0");
                }

                // Same rule for the comment count: null or empty shows "0".
                if (!TextUtils.isEmpty(minePublisCollectionBean.getCommentnum())) {
                    commentNum = minePublisCollectionBean.getCommentnum();
                    holder.tvCommentNum.setText(commentNum);
                } else {
                    holder.tvCommentNum.setText("0");
                }

                // Dereferenced without a check below, so every post bean bound here must carry
                // user info.
                UserMessageBean userMessageBean = minePublisCollectionBean.getUserMessageBean();

                //显示用户性别
                String sex = userMessageBean.getSex();
                // Only "1" and "2" set an icon; any other non-empty value leaves the image view as
                // it was.
                if (!TextUtils.isEmpty(sex)) {
                    switch (sex) {
                        case "1": // 1:男；2:女
                            holder.ivSex.setImageResource(R.drawable.update_male);
                            break;
                        case "2":
                            holder.ivSex.setImageResource(R.drawable.update_female);
                            break;
                    }
                }
                //显示用户昵称
                if (!TextUtils.isEmpty(userMessageBean.getNickname())) {
                    holder.tvUsername.setText(userMessageBean.getNickname());
                } else {
                    holder.tvUsername.setText(" ");
                }

                // 加载头像
                com.bumptech.glide.Glide.with(context).load(userMessageBean.getHeadimg() + "?imageView2/1/w/100/h/100").centerCrop().placeholder(R.drawable.placeholder_usericonchat).into(holder.avatarView);

                // 帖子图片列表
                final ArrayList<String> imageList = minePublisCollectionBean.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    holder.postImages.setVisibility(View.VISIBLE);
                    holder.postImages.setList(imageList);
                    //设置图片点击事件
                    holder.postImages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context, PostBigPictureActivity.class);
                            intent.putExtra("selectPosition", position);
                            intent.putStringArrayListExtra("list", imageList);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Posts without images hide the image grid.
                    holder.postImages.setVisibility(View.GONE);
                }
            } else {
                // Rows with no bean hide the image grid as well.
                holder.postImages.setVisibility(View.GONE);
            }

            //动态发布时间
            MinePublisCollectionBean publisCollectionBean = item.getMinePublisCollectionBean();
            if (publisCollectionBean != null) {
                String createtime = publisCollectionBean.getCreatetime();
                if (!TextUtils.isEmpty(createtime)) {
                    // DateUtils turns the raw create time into a relative time string.
                    holder.tvTime.setText(DateUtils.getInstance().formatRelativeTime(createtime));
                } else {
                    holder.tvTime.setText(" ");
                }
            } else {
                // Only a row without a bean hides the time view.
                holder.tvTime.setVisibility(View.GONE);
            }

            //动态评论列表
            final ArrayList<PostsDetailCommentBean> comments = item.getPostsDetailCommentList();

            //评论主界面
            switch (comments.size()) {
                // The preview shows at most the first three comments. For example, 5 comments fill
                // all three lines, and 1 comment fills line one and hides lines two and three.
                // Each line reads "nickname:content", or for a reply "nickname", a grey 回复,
                // "replyname:content", and the pieces are joined as HTML.
                case 0:
                    holder.rlComment.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.rlComment.setVisibility(View.VISIBLE);
                    holder.tvCommentOne.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean commentBean1 = comments.get(0);
                    // An empty or missing reply user id marks a top-level comment; otherwise the
                    // reply format names the user being replied to.
                    if (TextUtils.isEmpty(commentBean1.getReplyUserId())) {
                        holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean1.getNickname() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean1.getContent() + "</font>"));
                    } else {
                        holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean1.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + commentBean1.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean1.getContent() + "</font>"));
                    }
                    holder.tvCommentTwo.setVisibility(View.GONE);
                    holder.tvCommentThree.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rlComment.setVisibility(View.VISIBLE);
                    holder.tvCommentOne.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean commentBean2 = comments.get(0);
                    if (TextUtils.isEmpty(commentBean2.getReplyUserId())) {
                        holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean2.getNickname() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean2.getContent() + "</font>"));
                    } else {
                        holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean2.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + commentBean2.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean2.getContent() + "</font>"));
                    }

                    holder.tvCommentTwo.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean commentBean3 = comments.get(1);
                    if (TextUtils.isEmpty(commentBean3.getReplyUserId())) {
                        holder.tvCommentTwo.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean3.getNickname() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean3.getContent() + "</font>"));
                    } else {
                        holder.tvCommentTwo.setText(Html.fromHtml("<font color='#000000'>" +
                                commentBean3.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + commentBean3.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + commentBean3.getContent() + "</font>"));

                    }
                    holder.tvCommentThree.setVisibility(View.GONE);
                    break;
                default:
                    // The default case is reached only with three or more comments, so the check
                    // below holds whenever it runs.
                    holder.rlComment.setVisibility(View.VISIBLE);

                    if (comments.size() > 2) {
                        holder.rlComment.setVisibility(View.VISIBLE);
                        holder.tvCommentOne.setVisibility(View.VISIBLE);
                        PostsDetailCommentBean commentBean4 = comments.get(0);
                        if (TextUtils.isEmpty(commentBean4.getReplyUserId())) {
                            holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean4.getNickname() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean4.getContent() + "</font>"));
                        } else {
                            holder.tvCommentOne.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean4.getNickname() + "</font>" +
                                    "<font color='#979797'>回复</font>" +
                                    "<font color='#000000'>" + commentBean4.getReplyUserName() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean4.getContent() + "</font>"));
                        }

                        holder.tvCommentTwo.setVisibility(View.VISIBLE);
                        PostsDetailCommentBean commentBean5 = comments.get(1);
                        if (TextUtils.isEmpty(commentBean5.getReplyUserId())) {
                            holder.tvCommentTwo.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean5.getNickname() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean5.getContent() + "</font>"));
                        } else {
                            holder.tvCommentTwo.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean5.getNickname() + "</font>" +
                                    "<font color='#979797'>回复</font>" +
                                    "<font color='#000000'>" + commentBean5.getReplyUserName() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean5.getContent() + "</font>"));
                        }

                        PostsDetailCommentBean commentBean6 = comments.get(2);
                        holder.tvCommentThree.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(commentBean6.getReplyUserId())) {
                            holder.tvCommentThree.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean6.getNickname() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean6.getContent() + "</font>"));
                        } else {
                            holder.tvCommentThree.setText(Html.fromHtml("<font color='#000000'>" +
                                    commentBean6.getNickname() + "</font>" +
                                    "<font color='#979797'>回复</font>" +
                                    "<font color='#000000'>" + commentBean6.getReplyUserName() + "</font>" +
                                    "<font color='#000000'>:</font>" +
                                    "<font color='#000000'>" + commentBean6.getContent() + "</font>"));
                        }
                    }
                    break;
            }

            // Only "0" hides the "more" link; any other value, including null, shows it.
            if ("0".equals(item.getHasmore())) {
                holder.tvHasMore.setVisibility(View.GONE);
            } else {
                holder.tvHasMore.setVisibility(View.VISIBLE);
            }

            // These values are copied into finals so the detail listener can capture them.
            final String tag_id = tagId;
            final String tag_name = tagName;
            final String finalLikeNum = likeNum;
            //点击详情跳转帖子详情页
            if (item.getMinePublisCollectionBean() != null) {
                // The detail icon always opens with the keyboard flag set, and it gets a listener
                // only when the row has a bean.
                holder.ivDetail.setOnClickListener(new PostItemClickListener(item.getMinePublisCollectionBean().getId(), tag_name, finalLikeNum, commentNum, tag_id, position, true));
            }
        }
        return view;
    }

    //动态条目的点击监听事件
    public class PostItemClickListener implements View.OnClickListener {

        private int position;
        private String itemId;
        private String tagName;
        private String thumbsUpNum;
        private String commentNum;
        private String tagId;
        private boolean showKeyboard;

        /**
         * tag_id is stored but never put into either intent. position must still be valid in items
         * when the click happens in the non-direct mode.
         */
        public PostItemClickListener(String id, String tagName, String thumbsupnum, String commentnum, String tag_id, int position, boolean showKeyboard) {
            this.itemId = id;
            this.tagName = tagName;
            this.thumbsUpNum = thumbsupnum;
            this.commentNum = commentnum;
            this.tagId = tag_id;
            this.position = position;
            this.showKeyboard = showKeyboard;
        }

        @Override
        public void onClick(View v) {

            // Direct mode sends fixed markid and goshow values plus the row index, and just starts
            // the screen.
            if (openDirectly) {
                Intent intent = new Intent(context, PostsDetailActivity.class);
                intent.putExtra("id", itemId);
                intent.putExtra("tagname", tagName);
                intent.putExtra("thumbsupnum", thumbsUpNum);
                intent.putExtra("commentnum", commentNum);
                intent.putExtra("markid", "1");
                intent.putExtra("index", position);
                intent.putExtra("goshow", "4");
                // The isshowkeybroad extra is added only when the flag is true; otherwise it is
                // absent.
                if (showKeyboard) {
                    intent.putExtra("isshowkeybroad", 1);
                }
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PostsDetailActivity.class);
                // The item is handed over through the static AppState field, not through an extra.
                // The screen is started with request code 0, so the host activity gets the outcome
                // in onActivityResult.
                AppState.minePublicCollection = items.get(position);
                intent.putExtra("id", itemId);
                intent.putExtra("callback", "callback");
                intent.putExtra("position", position);
                intent.putExtra("tagname", tagName);
                intent.putExtra("thumbsupnum", thumbsUpNum);
                intent.putExtra("commentnum", commentNum);

                if (showKeyboard) {
                    intent.putExtra("isshowkeybroad", 1);
                }
                context.startActivityForResult(intent, 0);
            }
        }
    }

    //ViewHolder
    class ViewHolder2 {
        public TextView tvUsername;
        public TextView tvLikeNumber;
        public TextView tvCommentNum;
        public ImageView ivSex;
        public CircleImageView avatarView;
        public MultiImageView postImages;
        public ImageView ivIsAuth;
        public TextView tvContent;
        public TextView tvPlace;
        public TextView tvPhotoNumber;
        public RelativeLayout rlComment;
        public TextView tvCommentOne;
        public TextView tvCommentTwo;
        public TextView tvCommentThree;
        public TextView tvHasMore;
        public ImageView ivIsLike;
        public TextView tvTime;
        public TextView tvDelete;
        public RelativeLayout rlTop;
        public ImageView ivSchoolTag;
        public RelativeLayout rlSubject;
        public TextView tvSpecialPostsNum;
        public ImageView ivSpecialImg;
        public ImageView ivDetail;
        public RelativeLayout rlTopContent;
        public RelativeLayout rlBottom;
    }

    public void setItemListener(PositionClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaces any earlier listener; passing null turns off thumbs-up handling.
     */
    public void setLikeListener(LikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * state is the post's islike string as captured at bind time, and numLike is its like count as
     * a string.
     */
    public interface LikeClickListener {
        void onLikeClick(int position, String state, String numLike);
    }

    /**
     * Callback type that takes a row position; setItemListener stores an instance of it.
     */
    public interface PositionClickListener {
        void onPositionClick(int position);
    }
}
