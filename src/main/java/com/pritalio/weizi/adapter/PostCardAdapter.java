/*
 * Binds post items into feed cards: author name, sex icon and round avatar, tagged or linked
 * content, a place, an image grid, like and comment counts, a relative time and up to three
 * comment previews. Taps leave the adapter in three ways. A like tap calls WeiziApi.likePost and
 * reports the new state to OnLikeClickListener. A delete tap reaches OnDeleteClickListener only
 * for a logged-in user and opens login otherwise. Content, comment area and comment icon open
 * PostsDetailActivity for a result, after storing the item in AppState.minePublicCollection. The
 * readOnly and allowPlaceClick flags decide whether delete and place taps are wired. Rows are
 * recycled through a ViewHolder, so most fields are rewritten on every bind.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.ExploreLocationInfoActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.PostBigPictureActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.CircleCropTransformation;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.UiUtils;
import com.pritalio.weizi.view.MultiImageView;

import java.util.ArrayList;

public class PostCardAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<MinePublicCollectionItem> items;
    private ImageLoader imageLoader;
    /**
     * When true, no delete listener is attached, and the place link stays off unless
     * allowPlaceClick is also true.
     */
    private boolean readOnly;
    private OnDeleteClickListener deleteListener;
    private OnLikeClickListener likeListener;
    /**
     * Lets a read-only list still open the place screen; it has no effect when readOnly is false.
     */
    private boolean allowPlaceClick;


    /**
     * This constructor leaves readOnly and allowPlaceClick false, so delete and place taps are
     * both active.
     */
    public PostCardAdapter(Activity activity,ArrayList<MinePublicCollectionItem> minePublicCollectionItem) {
        this.activity = activity;
        this.items = minePublicCollectionItem;
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * noDel becomes readOnly and allowClick becomes allowPlaceClick; the list and the image loader
     * come from the two-argument constructor.
     */
    public PostCardAdapter(Activity activity,ArrayList<MinePublicCollectionItem> minePublicCollectionItem,boolean noDel,boolean allowClick) {
          this(activity,minePublicCollectionItem);


        this.readOnly = noDel;
        this.allowPlaceClick=allowClick;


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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.usermessage_card_pager_item_three, null);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.likeNumber = (TextView) convertView.findViewById(R.id.tv_likeNumber);
            holder.commentNumber = (TextView) convertView.findViewById(R.id.tv_commentnum);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ic_icon);
            holder.images = (MultiImageView) convertView.findViewById(R.id.iv_back);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.place = (TextView) convertView.findViewById(R.id.tv_place);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            holder.commentOne = (TextView) convertView.findViewById(R.id.tv_coment_one);
            holder.commentTwo = (TextView) convertView.findViewById(R.id.tv_coment_two);
            holder.commentThree = (TextView) convertView.findViewById(R.id.tv_coment_three);
            holder.hasMore = (TextView) convertView.findViewById(R.id.tv_hasmore);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_islike);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.topContent = (RelativeLayout) convertView.findViewById(R.id.rl_top_content);
            holder.bottomDivider = (View) convertView.findViewById(R.id.view_bottom);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.imageView4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MinePublicCollectionItem item = items.get(position);

        // These defaults reach the detail screen through OpenPostDetailListener whenever the post
        // has no counts or no tag.
        String likeNum = "0";
        String commentnum = "0";
        String tagName = "";

        // The bottom divider is shown only when the list holds more than one item.
        if(items.size()>1){

            holder.bottomDivider.setVisibility(View.VISIBLE);

        }else{

            holder.bottomDivider.setVisibility(View.GONE);
        }



        //like state
        final  String islike = item.getIslike();
        // Only "1" counts as liked; any other value, null included, shows the plain thumbs-up.
        if("1".equals(islike)){


            holder.likeIcon.setImageResource(R.drawable.thumbsuped);

        }else{

            holder.likeIcon.setImageResource(R.drawable.thumbsup);

        }
        final MinePublisCollectionBean minePublisCollectionBean = item.getMinePublisCollectionBean();
        // Content, place, click targets, counts, author and images are bound only when the post
        // bean is present.
        if (minePublisCollectionBean != null) {
            String location = minePublisCollectionBean.getLocation();


            MinePublisCollectionBean.Tag tag = minePublisCollectionBean.getTag();

            ArrayList<MinePublisCollectionBean.TagsBean> tags = minePublisCollectionBean.getTags();

            // Content is drawn in one of three ways: a single Tag wins, then the tags list, and
            // otherwise plain text with links. The single tag goes into the list only when its
            // name is non-null.
            if(tag!=null){

                tagName = tag.getName();
                ArrayList<MinePublisCollectionBean.Tag> tagList = new ArrayList<>();
                if(tagName!=null){

                    tagList.add(tag);

                }

                UiUtils.setTagsSpannableText(activity,tagList,minePublisCollectionBean.getContent(),holder.content,
                        minePublisCollectionBean.getSceneid(),minePublisCollectionBean.getId(),"0","0",position,4,items,null);

                // The list is cleared after use; this is only safe if setTagsSpannableText does not keep
                // the list.
                tagList.clear();

            }else if(tags!=null){

                // With no single tag, tagName stays empty, so the detail screen gets an empty tag
                // name.
                tagName = "";

                UiUtils.setTagsBeanSpannableText(activity,tags,minePublisCollectionBean.getContent(),holder.content,
                        minePublisCollectionBean.getSceneid(),minePublisCollectionBean.getId(),"0","0",position,4,items,null);

            }else{

                tagName = "";


                UiUtils.setPostLinkText(activity,minePublisCollectionBean.getContent(),holder.content,minePublisCollectionBean.getId(),"0","0",position
                        ,4,items,null);
            }


            if (!TextUtils.isEmpty(location)) {
                // A place longer than 10 characters keeps its first 10 and gains "...": a
                // 14-character place shows 10 plus "...". An empty place becomes a space so a
                // recycled row loses the old text.
                if (location.length() > 10) {
                    location = location.substring(0, 10) + "...";
                }
                holder.place.setText(location);
            } else {
                holder.place.setText(" ");
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The place is clickable unless the list is read-only and place clicks are not
            // allowed.
            if(readOnly && !allowPlaceClick){

                holder.place.setClickable(false);
            }else{

                holder.place.setClickable(true);
                // SafeClickListener routes the tap through onSafeClick rather than onClick.
                holder.place.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(activity,ExploreLocationInfoActivity.class);
                        if(item!=null){

                            ActivityFinisher.finishActivity(2);
                            String longitude = minePublisCollectionBean.getLongitude();
                            String latitude = minePublisCollectionBean.getLatitude();
                            String location1 = minePublisCollectionBean.getLocation();

                            String sceneId = minePublisCollectionBean.getSceneid();
                            String type = minePublisCollectionBean.getType();

                            // Missing coordinates become empty strings, so the intent always
                            // carries string extras.
                            if(latitude==null){

                                latitude="";
                            }

                            if(longitude==null){

                                longitude = "";

                            }

                            intent.putExtra("place",location1);

                            // A post of type "1" sends its scene id to the location screen; any
                            // other type sends longitude and latitude. The place name and the type
                            // are sent in both cases.
                            if(type.equals("1")){

                                intent.putExtra("id",sceneId);

                            }else{
                                intent.putExtra("longitude",longitude);
                                intent.putExtra("latitude", latitude);
                            }
                            intent.putExtra("type", type);


                            activity.startActivity(intent);

                        }



                    }
                });
            }


            // The holder is copied into a final local so the anonymous listener below can write to
            // it.
            final ViewHolder holderRef = holder;
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no like listener set, a tap does nothing at all, not even the server
                    // call.
                    if(likeListener!=null){

                        // islike is captured at bind time, so the toggle goes by the state shown
                        // when the row was bound until the list is refreshed. The new count is
                        // likenum plus or minus one, e.g. "5" gives "4" on unlike; an empty or
                        // missing likenum counts as zero, a non-numeric likenum throws.
                        String currentLikes = minePublisCollectionBean.getLikenum();
                        int likeCount = TextUtils.isEmpty(currentLikes) ? 0 : Integer.parseInt(currentLikes);
                        if("1".equals(islike)){
                            //unlike
                            WeiziApi.likePost(activity,"1",item.getMinePublisCollectionBean().getId());
                            // Only the unlike path writes the new count into the row here; the
                            // like path sends the raised count only to the listener.
                            holderRef.likeNumber.setText(""+(likeCount - 1));
                            likeListener.onLike(position,"0",""+(likeCount - 1));
                        }else{

                            //like
                            WeiziApi.likePost(activity,"0",item.getMinePublisCollectionBean().getId());
                            likeListener.onLike(position,"1",""+(likeCount + 1));
                        }

                    }
                }
            });




            //thumb up & comment number
            if (!TextUtils.isEmpty(minePublisCollectionBean.getLikenum())) {
                // likeNum keeps the server count for the detail listener; an empty count is shown
                // as "0", while likeNum stays "0".
                likeNum = minePublisCollectionBean.getLikenum();
                holder.likeNumber.setText(likeNum);

            } else {
                holder.likeNumber.setText("0");
            }
            if (!TextUtils.isEmpty(minePublisCollectionBean.getCommentnum())) {
                commentnum = minePublisCollectionBean.getCommentnum();
                holder.commentNumber.setText(commentnum);
            } else {
                holder.commentNumber.setText("0");
            }

            //user message
            UserMessageBean userMessageBean = minePublisCollectionBean.getUserMessageBean();
            // Sex "1" shows the male icon and "2" the female icon; an empty value or any other
            // value leaves the icon as it was.
            String sex = userMessageBean.getSex();
            if (!TextUtils.isEmpty(sex)) {
                switch (sex) {
                    case "1":
                        holder.sexIcon.setImageResource(R.drawable.update_male);
                        break;
                    case "2":
                        holder.sexIcon.setImageResource(R.drawable.update_female);
                        break;
                }

            }
            if (!TextUtils.isEmpty(userMessageBean.getNickname())) {
                holder.username.setText(userMessageBean.getNickname());
            } else {
                holder.username.setText(" ");
            }

            // A resize query is added to the head image URL, and Glide center-crops the image and
            // draws it round with CircleCropTransformation.
            com.bumptech.glide.Glide.with(activity).load(userMessageBean.getHeadimg() + "?imageView/0/w/100/h/100")
                    .centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(activity)}).into(holder.avatar);

            //show picture
            final ArrayList imageList = minePublisCollectionBean.getImageList();
            // The image grid shows only when the post has at least one image; otherwise it is
            // hidden.
            if (imageList != null && imageList.size() > 0) {
                holder.images.setVisibility(View.VISIBLE);
                holder.images.setList(imageList);
                holder.images.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(activity, PostBigPictureActivity.class);
                        intent.putExtra("selectPosition", position);
                        intent.putStringArrayListExtra("list", imageList);
                        activity.startActivity(intent);


                    }
                });
            } else {
                holder.images.setVisibility(View.GONE);
            }

        }

        if (minePublisCollectionBean != null) {
            String createtime = minePublisCollectionBean.getCreatetime();
            if (!TextUtils.isEmpty(createtime)) {//createtime
                // DateUtils turns the raw createtime into relative wording; an empty createtime is
                // shown as a space.
                DateUtils dateUtils = DateUtils.getInstance();
                String currentDayFormatMsgTime = dateUtils.formatRelativeTime(createtime);
                holder.time.setText(currentDayFormatMsgTime);
            } else {
                holder.time.setText(" ");
            }
        }
        //comment content show and click listener
        ArrayList<PostsDetailCommentBean> postsDetailCommentList = item.getPostsDetailCommentList();
        LogUtils2.log("==size="+postsDetailCommentList.size());
        // The comment area opens the detail screen only when there is at least one comment. The
        // comment icon always opens it, with the keyboard flag set to 1.
        if(postsDetailCommentList.size()>0){
            holder.commentLayout.setOnClickListener(new OpenPostDetailListener(item.getMinePublisCollectionBean().getId(),tagName,likeNum,commentnum,position,0));
        }
        holder.commentIcon.setOnClickListener(new OpenPostDetailListener(item.getMinePublisCollectionBean().getId(),tagName,likeNum,commentnum,position,1));
        // At most three comments are previewed. Zero hides the whole area; one, two, three or more
        // show that many lines, capped at three. Lines not used are hidden.
        switch (postsDetailCommentList.size()) {
            case 0:
                holder.commentLayout.setVisibility(View.GONE);


                break;
            case 1:
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentOne.setVisibility(View.VISIBLE);

                PostsDetailCommentBean postsDetailCommentBean = postsDetailCommentList.get(0);
                // A comment that has a reply target shows as nickname, then a grey reply word,
                // then the target name, a colon and the content. Otherwise it shows nickname,
                // colon and content. The one- and two-comment cases pick the form by replyUserId.
                if(!TextUtils.isEmpty(postsDetailCommentBean.getReplyUserId())){

                    holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean.getNickname() + "</font>" +
                            "<font color='#979797'>回复</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean.getReplyUserName() + "</font>" +
                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean.getContent() + "</font>"));

                }else{

                    holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean.getNickname() + "</font>" +

                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean.getContent() + "</font>"));

                }
                holder.commentTwo.setVisibility(View.GONE);
                holder.commentThree.setVisibility(View.GONE);
                break;
            case 2:
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentOne.setVisibility(View.VISIBLE);
                PostsDetailCommentBean postsDetailCommentBean1 = postsDetailCommentList.get(0);

                if(!TextUtils.isEmpty(postsDetailCommentBean1.getReplyUserId())){
                    holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean1.getNickname() + "</font>" +
                            "<font color='#979797'>回复</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean1.getReplyUserName() + "</font>" +
                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean1.getContent() + "</font>"));

                }else{

                    holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean1.getNickname() + "</font>"
                            +

                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + postsDetailCommentBean1.getContent() + "</font>"));

                }
                holder.commentTwo.setVisibility(View.VISIBLE);
                PostsDetailCommentBean comment = postsDetailCommentList.get(1);
                if(!TextUtils.isEmpty(comment.getReplyUserId())){

                    holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>" + comment.getNickname() + "</font>" +
                            "<font color='#979797'>回复</font>" +
                            "<font color='#000000'>" + comment.getReplyUserName() + "</font>" +
                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + comment.getContent() + "</font>"));
                }else{

                    holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>" + comment.getNickname() + "</font>" +
                            "<font color='#000000'>:</font>" +
                            "<font color='#000000'>" + comment.getContent() + "</font>"));
                }


                holder.commentThree.setVisibility(View.GONE);
                break;
            default:
                // This branch handles three or more comments, so the size check below holds
                // whenever it is reached.
                holder.commentLayout.setVisibility(View.VISIBLE);

                if (postsDetailCommentList.size() > 2) {

                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.commentOne.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean postsDetailCommentBean2 = postsDetailCommentList.get(0);
                    // In the three-or-more case the reply form is chosen by replyUserName instead
                    // of replyUserId.
                    if(!TextUtils.isEmpty(postsDetailCommentBean2.getReplyUserName())){

                        holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean2.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + postsDetailCommentBean2.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + postsDetailCommentBean2.getContent() + "</font>"));
                    }else{

                        holder.commentOne.setText(Html.fromHtml("<font color='#000000'>" + postsDetailCommentBean2.getNickname() + "</font>" +

                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + postsDetailCommentBean2.getContent() + "</font>"));


                    }

                    holder.commentTwo.setVisibility(View.VISIBLE);
                    PostsDetailCommentBean comment1 = postsDetailCommentList.get(1);
                    if(!TextUtils.isEmpty(comment1.getReplyUserName())){

                        holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>" + comment1.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + comment1.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + comment1.getContent() + "</font>"));
                    }else{

                        holder.commentTwo.setText(Html.fromHtml("<font color='#000000'>" + comment1.getNickname() + "</font>" +

                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + comment1.getContent() + "</font>"));
                    }
                    PostsDetailCommentBean comment2 = postsDetailCommentList.get(2);
                    holder.commentThree.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(comment2.getReplyUserName())){

                        holder.commentThree.setText(Html.fromHtml("<font color='#000000'>" + comment2.getNickname() + "</font>" +
                                "<font color='#979797'>回复</font>" +
                                "<font color='#000000'>" + comment2.getReplyUserName() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + comment2.getContent() + "</font>"));
                    }else{

                        holder.commentThree.setText(Html.fromHtml("<font color='#000000'>" + comment2.getNickname() + "</font>" +
                                "<font color='#000000'>:</font>" +
                                "<font color='#000000'>" + comment2.getContent() + "</font>"));
                    }
                }
                break;
        }

        //comment content more
        String hasmore = item.getHasmore();

        // Only "0" hides the more link; any other value, null included, shows it underlined.
        if("0".equals(hasmore)){
            holder.hasMore.setVisibility(View.GONE);
        }else{
            holder.hasMore.setVisibility(View.VISIBLE);
            // setFlags replaces all of the paint's flags, leaving only the underline flag set.
            holder.hasMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        }


        // The delete listener is attached only when the adapter is not read-only.
        if(!readOnly)


        {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The login type comes from preferences with "-1" as its default; only "1"
                    // counts as logged in. Anything else opens LoginActivity instead of deleting.
                    String isLogin = (String) PreferencesUtils.getValue(activity, "logintype", "-1");
                    if (isLogin.equals("1")) {

                        //删除选中cell


                        if (deleteListener != null) {

                            // The position is the one captured when the row was bound; removing
                            // the item and refreshing is up to the listener.
                            deleteListener.onDelete(position);
                        }

                    } else {

                        //登录页面

                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        // Tapping the top content opens the detail screen with the keyboard flag set to 0.
        holder.topContent.setOnClickListener(new OpenPostDetailListener(item.getMinePublisCollectionBean().getId(),tagName,likeNum,commentnum,position,0));

        return convertView;
    }

    /**
     * Receives delete taps from rows that are not read-only.
     */
    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class ViewHolder {


        TextView username;
        TextView likeNumber;
        TextView commentNumber;
        ImageView sexIcon;
        ImageView avatar;
        MultiImageView images;


        TextView content;
        TextView place;

        RelativeLayout commentLayout;

        TextView commentOne;
        TextView commentTwo;
        TextView commentThree;

        TextView hasMore;

        ImageView likeIcon;
        TextView time;
        TextView delete;
        RelativeLayout topContent;
        View bottomDivider;

        ImageView commentIcon;

    }

    /**
     * Called with the row position when a logged-in user taps delete.
     */
    public interface OnDeleteClickListener {


        void onDelete(int position);


    }

    /**
     * Without a listener, like taps are ignored.
     */
    public void setLikeListener(OnLikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Gets the row position, the new like state ("1" liked, "0" not liked) and the new count as a
     * string, worked out from the count present when the row was bound.
     */
    public interface OnLikeClickListener {


        void onLike(int position,String islike,String likeNum);


    }

    /**
     * Opens the post detail screen with values captured at bind time: post id, tag name, like
     * count, comment count, row position and a keyboard flag (1 from the comment icon, 0
     * otherwise).
     */
    public class OpenPostDetailListener implements View.OnClickListener{

        private String postId;
        private String tagName;
        private String thumbsUpNum;
        private String commentNum;
        private int position;
        private int showKeyboard;

        public OpenPostDetailListener(String postId, String tagName,String thumbsUpNum,String commentNum,int position,int showKeyboard) {
            this.postId = postId;
            this.tagName = tagName;
            this.thumbsUpNum = thumbsUpNum;
            this.commentNum = commentNum;
            this.position = position;
            this.showKeyboard = showKeyboard;
        }

        @Override
        public void onClick(View v) {


            Intent intent = new Intent(activity, PostsDetailActivity.class);
            // The item is passed to the detail screen through a shared static in AppState rather
            // than through the intent, so it is set just before the screen starts.
            AppState.minePublicCollection = items.get(position);
            intent.putExtra("id",postId);
            intent.putExtra("callback","callback");
            intent.putExtra("position",position);
            intent.putExtra("tagname",tagName);
            intent.putExtra("thumbsupnum",thumbsUpNum);
            intent.putExtra("commentnum",commentNum);
            intent.putExtra("isshowkeybroad",showKeyboard);
            // The screen is started with request code 0, so its result comes back to the host
            // activity's onActivityResult.
            activity.startActivityForResult(intent, 0);

        }
    }
}
