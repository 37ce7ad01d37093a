/*
 * Shows a full-screen, focusable popup holding the channel reply layout. Its touch listener reads
 * rl's top and height on every event and passes them to dismissIfOutside, which closes the popup
 * when a finger lifts above rl or below its bottom edge.
 */
package com.pritalio.weizi.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostCommentAdapter;
import com.pritalio.weizi.utils.LogUtils2;

/**
 * 频道回复的全屏弹窗
 */
public class ReplyChannelPopup extends PopupWindow {
    private View contentView;
    private Activity activity;


    public ReplyChannelPopup(Activity context) {
        super(context);
        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.replyfor_channel_commit, null);

        // 设置弹窗的View
        this.setContentView(contentView);
        // 设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗可获得焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // 设置弹窗的背景
        this.setBackgroundDrawable(dw);
        // 注册PopupWindow的View的事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on each event because rl has no layout until the popup is shown; the bounds
                // also follow any later change in rl's size.
                int top = contentView.findViewById(R.id.rl).getTop();
                int height = contentView.findViewById(R.id.rl).getHeight();
                dismissIfOutside(event, top,height);
                // Claiming the gesture from ACTION_DOWN is what delivers the ACTION_UP the check
                // waits for.
                return true;
            }
        });
    }


    /*** 手指在弹窗内容区域之外抬起时关闭弹窗 ***/

    private void dismissIfOutside(MotionEvent event, int top,int height) {
        int getY = (int) event.getY();
        LogUtils2.log("devlog", "高度--》" + top + " 当前高度" + getY);
        // With top 500 and height 300, lifting at 450 or at 850 dismisses the popup, while lifting
        // at 600 keeps it. The edges themselves, 500 and 800, count as inside.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getY < top) {
                dismiss();
            }
            if (getY>top+height){
                dismiss();
            }
        }
    }

    /****************** 显示评论列表 ***************************/
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rl_shop_popular_products_comment);
            layout.setVisibility(View.VISIBLE);
            PostCommentAdapter adapter = new PostCommentAdapter(activity);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_shop_popular_products_comment);
            listView.setAdapter(adapter);
        }
    };
}
