package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 以一组标签文本填充的线性布局
 */
public class PostTabLinearlayout extends LinearLayout {


    /**
     * Despite the name, this holds the tag strings shown as text children.
     */
    private ArrayList<String> imageList;


    /**
     * 设置标签文本的集合
     *
     * @param imageList 列表
     *
     * @throws IllegalArgumentException
     */
    public void setList(ArrayList<String> imageList) throws IllegalArgumentException {
        if(imageList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        this.imageList = imageList;
        addTextViews();

    }

    /**
     * 添加多个标签的文本
     */
    private void addTextViews() {
        // 删除子View
        this.removeAllViews();

        // One LayoutParams instance is shared by all children. This is acceptable because none of
        // them changes it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for(int i=0; i<this.imageList.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(15);
            tv.setLayoutParams(params);

            // 设置文本名称
            tv.setText(this.imageList.get(i));

            //设置文本内边距
            tv.setPadding(36,0,36,0);
            addView(tv);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新添加子View
        if(this.imageList != null && this.imageList.size() > 0 && getChildCount() != this.imageList.size()) {
            // Removes and recreates the children only when their count no longer matches the list,
            // which discards any state on the TextViews. It also calls removeAllViews and addView
            // during measurement, which can request another layout.
            setList(this.imageList);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PostTabLinearlayout(Context context) {
        super(context);
    }

    public PostTabLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTabLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
