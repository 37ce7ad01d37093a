/*
 * Shows a full-screen, focusable popup announcing earned points. The constructor inflates the
 * layout and writes the point total and the source label with the added amount. It wires the close
 * icon to dismiss and puts a touch listener on the whole content view. On each event that listener
 * reads the top of rl_first and passes it to dismissIfOutside, which closes the popup when a
 * finger lifts above that line.
 */
package com.pritalio.weizi.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostCommentAdapter;
import com.pritalio.weizi.utils.LogUtils2;

/**
 * 显示获得积分的全屏弹窗
 */
public class FirstIntegralPopup extends PopupWindow {


    private View contentView;
    private Activity activity;
    private String sourceTag;

    public FirstIntegralPopup(Activity context, View.OnClickListener itemsOnClick, String source, String credit, String totalCredit, String coupon) {
        super(context);
        this.sourceTag = source;
        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.first_integral_pop, null);

        TextView must_text = (TextView) contentView.findViewById(R.id.tv_credit);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView source_integral = (TextView) contentView.findViewById(R.id.tv_add);

        // A null argument prints as "null" rather than failing. For example, coupon "Sign in" with
        // credit "5" gives "Sign in!  +5". The catch only logs, so a view missing from the layout
        // leaves its default text.
        try {
            must_text.setText("已经获得积分" + totalCredit);
            source_integral.setText(coupon + "!  +" + credit);
        } catch (Exception e) {
            LogUtils2.log("devlog", "积分框666error" + credit + "===" + e.toString());
        }

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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
                // Read on every event rather than in the constructor, because the view has no
                // layout yet while the constructor runs, and getTop would return 0.
                int height = contentView.findViewById(R.id.rl_first).getTop();
                dismissIfOutside(event, height);
                // Returning true claims the gesture from ACTION_DOWN onward, which is what lets
                // the later ACTION_UP reach this listener.
                return true;
            }
        });
    }


    /*** 手指在弹窗内容顶部以上抬起时关闭弹窗 ***/

    private void dismissIfOutside(MotionEvent event, int height) {
        int top = (int) event.getY();
        LogUtils2.log("devlog", "高度--》" + height + " 当前高度" + top);
        // Only a lift can close the popup. With content starting at 300 px, lifting at y = 120
        // dismisses it, while lifting at 450 keeps it open; nothing below the top line closes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (top < height) {
                dismiss();
            }
        }
    }


    /****************** 显示评论列表 ***************************/
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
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
