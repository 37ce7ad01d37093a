/*
 * Shows a full-screen, focusable return prompt and closes it when a finger lifts outside the
 * content. On each touch the listener reads the top of rl and first calls dismissIfAboveTop, which
 * stores the touch y in touchY and closes on a lift above that top. It then calls
 * dismissIfBelowContent, which reuses touchY and closes on a lift below the top plus the text
 * height.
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
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostCommentAdapter;

/**
 * 帖子返回提示的全屏弹窗
 */
public class PostsReturnPopup extends PopupWindow {


    private View contentView;
    private Activity activity;
    private final TextView contentText;
    /**
     * Written by dismissIfAboveTop and read by dismissIfBelowContent, so the two calls in onTouch
     * depend on their order.
     */
    private int touchY;

    public PostsReturnPopup(Activity context) {
        super(context);
        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.posts_return_pop, null);

        contentText = (TextView) contentView.findViewById(R.id.tv_content);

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
                View view = contentView.findViewById(R.id.rl);
                int top = view.getTop();
                // Must run first because it stores the current y in touchY; if the calls were
                // swapped, the lower check would use the previous event's y.
                dismissIfAboveTop(event, top);
                dismissIfBelowContent(event,top);
                // Returning true keeps the gesture after ACTION_DOWN, so the ACTION_UP both checks
                // wait for arrives here.
                return true;
            }
        });
    }


    // 仅手指抬起时判断一次
    private void dismissIfBelowContent(MotionEvent event, int top) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The lower edge uses the text view's height, not rl's. With top 400 and text height
            // 200, a lift at 650 closes the popup and one at 500 keeps it open; a lift at 300
            // closes it through the other check.
            int contentHeight = contentText.getHeight();
            // 如果触点在文本之下，关闭。
            if (touchY > top + contentHeight) {
                dismiss();
            }
        }
    }

    private void dismissIfAboveTop(MotionEvent event, int top) {
        touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 如果触点在弹窗顶部之上，关闭弹窗
            if (touchY < top) {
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
