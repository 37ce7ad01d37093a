/*
 * Binds one post to a row of a RecyclerView built on CommonAdapter. Each MinePublicCollectionItem
 * wraps a MinePublisCollectionBean, which holds the post fields and the author's UserMessageBean,
 * together with the post's comments. The bind picks the author's nickname and avatar, and the
 * location, which opens PostListActivity when tapped. It also picks a like drawable, time, tag,
 * counts, sex and verification drawables, the first post image (which opens PostsDetailActivity
 * when tapped) and up to three comment lines. The avatar goes through the shared ImageLoader,
 * while the post image goes through an xUtils BitmapUtils.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyphenate.easeui.model.UserMessageBean;
import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.PostListActivity;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.bean.ElementComent;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.view.MyRelativeLayout;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserMessagePostAdapterThree extends CommonAdapter<MinePublicCollectionItem> {

    private ImageLoader imageLoader;
    /**
     * Stored by setActionListener; null is allowed.
     */
    private ActionListener actionListener;
    private LayoutClickListener layoutListener;


    /**
     * Created from the constructor's context and used here only for the post's first image.
     */
    private BitmapUtils bitmapUtils;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param layoutId 布局ID
     * @param datas    数据
     */
    public UserMessagePostAdapterThree(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        LogUtils2.log("==UserMessagePostAdapterThree 构造==");
        // datas must be non-null, since its size is logged here.
        LogUtils2.log("datas===" + datas.size());
        LogUtils2.log("=layoutId=" + layoutId);
        imageLoader = ImageLoader.getInstance();

        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public void a(ViewHolder holder, final MinePublicCollectionItem minePublicCollectionItem) {

        // The item, its MinePublisCollectionBean and the author's UserMessageBean are read here
        // without null checks, so all three must be present.
        final MinePublisCollectionBean msc = minePublicCollectionItem.getMinePublisCollectionBean();

        final UserMessageBean userMessageBean = msc.getUserMessageBean();

        //nickname
        holder.a(R.id.tv_username, userMessageBean.getNickname());
        //icon
        imageLoader.displayImage(userMessageBean.getHeadimg(), (ImageView) holder.a().findViewById(R.id.ic_icon), ImageConfigs.createDisplayOptions(2));
        //place
        String location = msc.getLocation();
        if (!TextUtils.isEmpty(location)) {
            holder.a(R.id.tv_place, location);
        } else {
            holder.a(R.id.tv_place, "  ");
        }
        //place点击
        holder.a(R.id.tv_place, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserMessagePostAdapterThree.this.b, PostListActivity.class);
                intent.putExtra("id", msc.getSceneid());
                intent.putExtra("place", msc.getLocation());
                UserMessagePostAdapterThree.this.b.startActivity(intent);
            }
        });
        //islike
        String islike = minePublicCollectionItem.getIslike();
        // Only the exact string "1" counts as liked; null or any other value selects finger_down.
        if ("1".equals(islike)) {
            holder.a(R.id.iv_islike, R.drawable.finger_up);
        } else {
            holder.a(R.id.iv_islike, R.drawable.finger_down);
        }
        holder.a(R.id.iv_islike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                }


            }
        });

        if (minePublicCollectionItem != null) {

            if (null != msc) {
                //time
                String time = msc.getCreatetime();
                // A null or empty time gives a single space.
                if (!TextUtils.isEmpty(time)) {
                    holder.a(R.id.tv_time, time);
                } else {
                    holder.a(R.id.tv_time, " ");
                }

                //tagname
                MinePublisCollectionBean.Tag tag = msc.getTag();
                // When tag is null the tag view is hidden.
                if (tag!=null){
                    String tagname = tag.getName();
                    if (!TextUtils.isEmpty(tagname)) {
                        holder.a(R.id.tv_tagName, true);
                        holder.a(R.id.tv_tagName, tagname);
                    } else {
                        holder.a(R.id.tv_tagName, false);
                    }
                } else {
                    holder.a(R.id.tv_tagName, false);
                }


            }

            //content
            holder.a(R.id.tv_content, msc.getContent());
            //likenum
            holder.a(R.id.tv_likeNumber, msc.getLikenum());
            //commentedNumber
            holder.a(R.id.tv_commentnum, msc.getCommentnum());
            //sex
            String sex = userMessageBean.getSex();
            // A null sex is treated as unknown; values other than "1" or "2" clear the icon.
            switch (sex == null ? "" : sex) {
                case "1"://男
                    holder.a(R.id.iv_sex, R.drawable.male);
                    break;
                case "2"://女
                    holder.a(R.id.iv_sex, R.drawable.female);
                    break;
                default:
                    ((ImageView) holder.a().findViewById(R.id.iv_sex)).setImageDrawable(null);
                    break;
            }
            //authtype
            String isauth = userMessageBean.getIsauth();
            String authtype = userMessageBean.getAuthtype();
            // A verified author with authtype "1" gets the student badge, authtype "2" the normal
            // badge, and any other type the disabled badge; an unverified author always gets the
            // disabled badge.
            if ("1".equals(isauth)) {//验证
                if ("1".equals(authtype)) {
                    holder.a(R.id.iv_isauth, R.drawable.vip_enabled_student);
                } else if ("2".equals(authtype)) {
                    holder.a(R.id.iv_isauth, R.drawable.vip_enabled_normal);
                } else {
                    holder.a(R.id.iv_isauth, R.drawable.vip_disabled);
                }
            } else {//没验证
                holder.a(R.id.iv_isauth, R.drawable.vip_disabled);
            }

            // Only the first URL is loaded into iv_back; the rest only count toward the photo
            // number.
            if (null != msc.getImageList() && msc.getImageList().size() > 0) {
                final ArrayList<String> list = msc.getImageList();
                String backgroundUrl = list.get(0);
                LogUtils2.log("backgroundUrl===" + backgroundUrl);
                ImageView iv_back = ((ImageView) holder.a().findViewById(R.id.iv_back));

                bitmapUtils.display(iv_back, backgroundUrl);


                // The listener keeps this bind's bean and sends its id, like count and comment
                // count to PostsDetailActivity.
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(UserMessagePostAdapterThree.this.b, PostsDetailActivity.class);
                        intent.putExtra("id", msc.getId());


                        intent.putExtra("thumbsupnum", msc.getLikenum());
                        intent.putExtra("commentnum", msc.getCommentnum());
                        UserMessagePostAdapterThree.this.b.startActivity(intent);
                    }
                });

                // The number appears only for two or more images: four URLs give "4", while a
                // single URL hides it.
                if (list.size() > 1) {
                    holder.a(R.id.tv_photoNumber, true);
                    holder.a(R.id.tv_photoNumber, list.size() + "");
                } else {
                    holder.a(R.id.tv_photoNumber, false);
                }
            } else {
                // Without images, both the picture and the click are cleared, so a recycled row
                // shows neither the previous post's image nor its link.
                ImageView iv_back = ((ImageView) holder.a().findViewById(R.id.iv_back));
                iv_back.setImageDrawable(null);
                iv_back.setOnClickListener(null);
                holder.a(R.id.tv_photoNumber, false);
            }

            //评论
            ArrayList<ElementComent> listComments = minePublicCollectionItem.getListComments();
            // These tags wrap the nickname in grey and the colon and content in black, inside one
            // markup string per comment line.
            final String placeholder = "<font color='#979797'>";
            final String placeholder2 = "</font>";
            final String placeholder3 = "<font color='#000000'>";
            final String placeholder4 = "</font>";
            // default comes first only in source order: Java still matches 0, 1 and 2 to their own
            // cases, so default takes every size above 2, and with five comments only the first
            // three are used.
            switch (listComments.size()) {
                default:
                    if (listComments.size() > 2) {
                        holder.a(R.id.rl_comment, true);
                        holder.a(R.id.tv_coment_one, true);
                        holder.a(R.id.tv_coment_two, true);
                        holder.a(R.id.tv_coment_three, true);
                        ElementComent elementComent = listComments.get(0);
                        // Each line joins the commenter's nickname, a colon and the comment
                        // content, e.g. nick:hello, so every comment needs a non-null
                        // UserMessageBean.
                        holder.a(R.id.tv_coment_one, Html.fromHtml(placeholder + elementComent.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent.getContent() + placeholder4).toString());
                        ElementComent elementComent2 = listComments.get(1);
                        holder.a(R.id.tv_coment_two, Html.fromHtml(placeholder + elementComent2.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent2.getContent() + placeholder4).toString());
                        ElementComent elementComent3 = listComments.get(2);
                        holder.a(R.id.tv_coment_three, Html.fromHtml(placeholder + elementComent3.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent3.getContent() + placeholder4).toString());
                    }
                    break;
                case 0:
                    // With no comments the whole comment block is hidden, and the three line views
                    // are left as they were.
                    holder.a(R.id.rl_comment, false);
                    break;
                case 1:
                    holder.a(R.id.rl_comment, true);
                    holder.a(R.id.tv_coment_one, true);
                    ElementComent elementComent = listComments.get(0);
                    holder.a(R.id.tv_coment_one, Html.fromHtml(placeholder + elementComent.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent.getContent() + placeholder4).toString());
                    // One comment hides lines two and three, so a recycled row shows no older
                    // comments.
                    holder.a(R.id.tv_coment_two, false);
                    holder.a(R.id.tv_coment_three, false);
                    break;
                case 2:
                    holder.a(R.id.rl_comment, true);
                    holder.a(R.id.tv_coment_one, true);
                    holder.a(R.id.tv_coment_two, true);

                    ElementComent elementComent2 = listComments.get(0);
                    holder.a(R.id.tv_coment_one, Html.fromHtml(placeholder + elementComent2.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent2.getContent() + placeholder4).toString());
                    ElementComent elementComent3 = listComments.get(1);
                    holder.a(R.id.tv_coment_two, Html.fromHtml(placeholder + elementComent3.getUserMessageBean().getNickname() + placeholder2 + placeholder3 + ":" + placeholder4 + placeholder3 + elementComent3.getContent() + placeholder4).toString());
                    // Two comments hide only the third line.
                    holder.a(R.id.tv_coment_three, false);
                    break;
            }

        }


    }


    /**
     * ActionListener点击监听事件
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * LayoutClickListener点击监听事件
     */
    public void setLayoutListener(LayoutClickListener layoutListener) {
        this.layoutListener = layoutListener;
    }


    /**
     * like事件
     */
    public interface ActionListener {
        /**
         * Receives a row position, an item id and a liked flag given as a string.
         */
        void onAction(int position, String id,String isliked);
    }

    /**
     * layout 事件
     */
    public interface LayoutClickListener {
        /**
         * Receives a row position together with a MyRelativeLayout.
         */
        void onLayoutClick(int position, MyRelativeLayout rl);
    }


}
