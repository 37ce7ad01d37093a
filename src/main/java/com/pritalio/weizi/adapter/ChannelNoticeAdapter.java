/*
 * Shows channel notices in a RecyclerView. Each row has a bold type title, a relative time, the
 * channel logo, an optional content line and a styled sentence built from a nickname, an action
 * phrase and the channel name. The notice type picks the phrase. Type 1 is a join request to a
 * private channel and shows agree/reject choices or the decided result. Types 6 and 7 are block
 * and unblock notices named after the channel creator. Types 2, 3, 4, 5 and 8 report accept,
 * reject, leave, kick and join. Choosing agree or reject hands the decision to the
 * OnNoticeActionListener given at construction and records it on the bean. Links in the sentence
 * open the creator's profile or channel screens; addNotices appends rows and clear removes them.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.ChannelListActivity;
import com.pritalio.weizi.activity.ChannelMessageActivity;
import com.pritalio.weizi.bean.ChannelNoticeBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.DateUtils;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChannelNoticeAdapter extends RecyclerView.Adapter<ChannelNoticeAdapter.NoticeViewHolder> {

    private Context context;
    List<ChannelNoticeBean.ContentBean> notices;
    private OnNoticeActionListener listener;
    /**
     * Overwritten for each notice before its sentence is built; all span offsets in bindNotice are
     * computed from its length.
     */
    private String senderName = "";
    /**
     * Minimum gap between accepted link taps, in milliseconds.
     */
    private int clickIntervalMs = 1000;
    /**
     * One field for the whole adapter, so a link tap on any row within a second of the last
     * accepted tap is ignored, even on a different row.
     */
    private long lastClickTime = 0;

    private final ImageLoader imageLoader;

    public ChannelNoticeAdapter(Context context, OnNoticeActionListener listener) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        notices = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        bindNotice(holder, position);
    }

    /**
     * Called for each row from onBindViewHolder; it rebuilds every view state of the holder, since
     * holders are recycled between notices.
     */
    public void bindNotice(final NoticeViewHolder holder, final int position) {

        //每次更新数据的时候先全部隐藏状态中的几个view,然后根据情况显示哪个
        holder.resultNoButton.setVisibility(View.GONE);//未通过
        holder.resultYesButton.setVisibility(View.GONE);//通过
        holder.radioGroup.setVisibility(View.GONE);
        final ChannelNoticeBean.ContentBean notice = notices.get(position);

        String typetile = notice.getTitle();
        if (typetile != null) {
            holder.typeTitle.setText(typetile);
        }
        // The numeric create time is turned into a string for the same relative-time helper used
        // elsewhere.
        String create_time = String.valueOf(notice.getCreatetime());
        String time = DateUtils.formatRelativeTime(create_time);
        holder.time.setText(time);

        final ChannelNoticeBean.ContentBean.ChannelBean channel = notice.getChannel();
        String logo = channel.getLogo();
        imageLoader.displayImage(logo, holder.logo, ImageConfigs.createDisplayOptions(3));

        final int type = notice.getType();

        // Without a member, the sentence starts with an empty name, and the name style span covers
        // zero characters.
        ChannelNoticeBean.ContentBean.MemberBean member = notice.getMember();
        if (member != null) {
            senderName = member.getNickname();
        } else {
            senderName = "";
        }

        //拉黑或取消拉黑时显示频道创建者的名称
        if (type == 6 || type == 7) {
            senderName = channel.getUser().getNickname();
        }
        final String channerName = channel.getName();

        String session = " ";
        // Block and unblock notices skip the content line; for other types it is set only when the
        // bean carries content.
        if (type != 6 && type != 7 && notice.getContent() != null) {
            String contents = notice.getContent();
            if (contents != null) {
                holder.content.setText(contents); //设置内容
            } else {
                holder.content.setText("");
            }
        }
        if (type == 1) { // 申请加入操作类型为 1
            // A join request on a public channel gets no phrase and keeps the single-space
            // session, and no choice or result is shown.
            if (channel.getType() == 2) {//私密频道才会有
                session = "申请加入您创建的私密频道";
                // 0 means the request is still pending, and only then are the choices shown.
                int state = notice.getIsprocessed(); //1 同意 2 拒绝
                if (state == 1) { //显示结果
                    holder.resultYesButton.setVisibility(View.VISIBLE);
                } else if (state == 2) { //显示结果
                    holder.resultNoButton.setVisibility(View.VISIBLE);
                } else if (state == 0 && type == 1) {// 状态为0  并且消息为申请加入频道时才让选择框显示
                    holder.radioGroup.setVisibility(View.VISIBLE);
                    // Clears a selection left on a recycled row; the listener still attached from
                    // the previous bind receives id -1, which matches no case below.
                    holder.radioGroup.clearCheck();
                    // The listener gets the decision, the position captured at bind time and this
                    // holder's views so it can swap the choices for a result button. Setting
                    // isprocessed on the bean makes a later bind of this row show the result
                    // instead of the choices.
                    holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.channel_notice_agree:
                                    listener.onNoticeProcessed(1, position, holder.radioGroup, holder.resultYesButton, holder.resultNoButton);
                                    notice.setIsprocessed(1);
                                    break;
                                case R.id.channel_notice_reject:
                                    listener.onNoticeProcessed(2, position, holder.radioGroup, holder.resultYesButton, holder.resultNoButton);
                                    notice.setIsprocessed(2);
                                    break;
                            }
                        }
                    });
                }
            }
        } else if (type == 4) {
            session = "退出了您创建的频道";
        } else if (type == 8) {
            session = "加入了您创建的频道";
        } else if (type == 5) {
            session = "把您踢出了频道";
        } else if (type == 3) {
            session = "您被拒绝加入频道";
        } else if (type == 2) {
            session = "您被同意加入频道";
        }
        // With a 3-character name and the 9-character join phrase, the name spans 0 to 3, the
        // phrase 3 to 12 and the channel name 12 to the end.
        final String mess = senderName.concat(session).concat(channerName);

        String sessionN = "";
        String sessionNN = "";
        String mesg = "";
        // The block sentence reads name, phrase, channel name, closing phrase, so the channel name
        // sits inside the text rather than at its end.
        if (type == 7) {
            sessionN = "把你从";
            sessionNN = "频道中取消拉黑";
            mesg = senderName.concat(sessionN).concat(channerName).concat(sessionNN);
        } else if (type == 6) {
            sessionN = "把你从";
            sessionNN = "频道中拉黑";
            mesg = senderName.concat(sessionN).concat(channerName).concat(sessionNN);
        }
        if (type == 6 || type == 7) {
            SpannableString builder = new SpannableString(mesg);
            // Example with a 2-character name and a 4-character channel: name 0 to 2, opening
            // phrase 2 to 5, channel 5 to 9, closing phrase 9 to 14, which equals mesg.length().
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle1), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle2), senderName.length(), senderName.length() + sessionN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle1), senderName.length() + sessionN.length(), senderName.length() + sessionN.length() + channerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle2), senderName.length() + sessionN.length() + channerName.length(), mesg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Opens the channel creator's profile, not the member's, and only when the creator id
            // is non-null; ActivityFinisher.finishActivity(0) runs first.
            builder.setSpan(new ClickableSpan() {//单击用户名称，到用户主页
                @Override
                public void onClick(View widget) {
                    Calendar cal = Calendar.getInstance();
                    long currentTime = cal.getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        String idO = channel.getUser().getId(); // 频道创建者
                        if (idO != null) {
                            ActivityFinisher.finishActivity(0);
                            Intent intent = new Intent(context, UserMessageActivityInfo.class);
                            intent.putExtra("userId", idO);
                            context.startActivity(intent);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);    // 去掉下划线
                }
            }, 0, senderName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //--------频道名称加链接--------
            builder.setSpan(new ClickableSpan() {//单击频道名称，到频道列表
                @Override
                public void onClick(View widget) {
                    Calendar cal = Calendar.getInstance();
                    long currentTime = cal.getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        Intent intent = new Intent(context, ChannelListActivity.class);
                        intent.putExtra("channelid", channel.getId());
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);    // 去掉下划线
                }
            }, senderName.length() + sessionN.length(), senderName.length() + sessionN.length() + channerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.title.setText(builder);
            //--------使TextView中的自字符串链接生效--------
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Here the clickable range starts after the phrase and runs to the end, so it covers
            // the channel name only.
            SpannableString builder = new SpannableString(mess);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle1), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle2), senderName.length(), senderName.length() + session.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(context, R.style.textStyle1), senderName.length() + session.length(), mess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {//单击 消息 跳转到频道详情页面
                @Override
                public void onClick(View widget) {
                    Intent intent;
                    // A rejection notice (type 3) calls ActivityFinisher.finishActivity(3) and
                    // leads to the message screen; every other type leads to the channel post
                    // list.
                    if (type == 3) {
                        ActivityFinisher.finishActivity(3);
                        intent = new Intent(context, ChannelMessageActivity.class);
                    } else {
                        intent = new Intent(context, ChannelListActivity.class);
                    }
                    Calendar cal = Calendar.getInstance();
                    long currentTime = cal.getTimeInMillis();
                    if (currentTime - lastClickTime > clickIntervalMs) {
                        lastClickTime = currentTime;
                        intent.putExtra("channelid", channel.getId());
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);    // 去掉下划线
                }
            }, senderName.length() + session.length(), mess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //--------设置标题----------
            holder.title.setText(builder);
            //--------使TextView中的自字符串链接生效--------
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //单击频道Logo，到频道列表
        holder.logo.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Intent intent = new Intent(context, ChannelListActivity.class);
                intent.putExtra("channelid", channel.getId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return notices != null ? notices.size() : 0;
    }

    public void clear() {
        notices.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so a fresh load should call clear first.
     */
    public void addNotices(List<ChannelNoticeBean.ContentBean> channelNoticeBeans) {

        notices.addAll(channelNoticeBeans);
        notifyDataSetChanged();

    }

    /**
     * Looks up all row views once; the type title's paint is set to fake bold here, so every bind
     * keeps that style.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private final TextView typeTitle;
        private final TextView title;
        private final TextView content;
        private final Button resultYesButton;
        private final Button resultNoButton;
        private final RadioGroup radioGroup;//通过 未通过 选择框
        private final TextView time;
        private final RadioButton agreeButton;
        private final RadioButton rejectButton;
        private final ImageView logo;
        private final LinearLayout noticeLayout;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            typeTitle = (TextView) itemView.findViewById(R.id.channel_notice_typetitle);//标题
            typeTitle.getPaint().setFakeBoldText(true);//加粗

            title = (TextView) itemView.findViewById(R.id.channel_notice_title);//主标题
            content = (TextView) itemView.findViewById(R.id.channel_notice_content);//申请内容
            resultYesButton = (Button) itemView.findViewById(R.id.channel_notice_resultY);//结果按钮 通过
            resultNoButton = (Button) itemView.findViewById(R.id.channel_notice_resultN);//结果按钮 未通过
            radioGroup = (RadioGroup) itemView.findViewById(R.id.channel_notice_rg);//结果按钮
            time = (TextView) itemView.findViewById(R.id.channel_notice_time);//申请时间
            agreeButton = (RadioButton) itemView.findViewById(R.id.channel_notice_agree);//同意
            rejectButton = (RadioButton) itemView.findViewById(R.id.channel_notice_reject);//拒绝
            logo = (ImageView) itemView.findViewById(R.id.channel_notice_logo);//Logo
            noticeLayout = (LinearLayout) itemView.findViewById(R.id.notic_llayout);

        }
    }

    /**
     * Implemented by the owner of the adapter; it receives 1 for agree or 2 for reject, the row
     * position from bind time, and that row's radio group and result buttons to update.
     */
    public interface OnNoticeActionListener {
        void onNoticeProcessed(int processedState, int position, RadioGroup tmpRadioGroup, Button tmpResultYesButton, Button tmpResultNoButton);
    }
}
