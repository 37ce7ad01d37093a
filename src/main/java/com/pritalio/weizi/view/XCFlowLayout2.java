/*
 * Lays out children left to right and starts a new row whenever the next child would overflow the
 * width left after padding, and it reports clicks on its children. onMeasure works out each
 * child's rectangle, margins included, into rects. onLayout only places children at those stored
 * rectangles, so it depends on a measure pass over the same children. On the first layout each
 * child gets this view as its click listener and its index as its tag, which onClick reads back.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.weizi.activity.PublicationDeclarationActivity;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class XCFlowLayout2 extends ViewGroup implements View.OnClickListener {
    /**
     * Guards the one-time listener and tag assignment in onLayout. Children added after that first
     * pass get neither.
     */
    private boolean firstLayout = true; // 只在第一次加载执行监听
    /**
     * Holds one rectangle per child, in child order, and is rebuilt on every measure.
     */
    private List<FlowRect> rects = new ArrayList<FlowRect>();
    /**
     * Each constructor chain ends in the three-argument one, so the cast runs there as well, and
     * any other context type throws ClassCastException.
     */
    private PublicationDeclarationActivity activity;
    private List<String> listName;

    public List<String> getListName() {
        return listName;
    }

    public void setListName(List<String> listName) {
        this.listName = listName;
    }

    /**
     * Child bounds relative to this view, with padding included and margins already taken off.
     */
    private class FlowRect {
        public FlowRect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
       int left;
        int right;
        int bottom;
        int top;
    }

    public XCFlowLayout2(Context context) {
        this(context, null);
        activity = (PublicationDeclarationActivity) context;
    }

    public XCFlowLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        activity = (PublicationDeclarationActivity) context;
    }

    public XCFlowLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (PublicationDeclarationActivity) context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;

        // 每一行中所有child的宽度和高度（当前行）
        int lineWidth = 0;
        int lineHeight = 0;

        // 获得它的所有的孩子节点
        int cCount = getChildCount();
        rects.clear();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // 得到child的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 得到child的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 当前宽度是否超过控件默认宽度，如果超过，则换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft()-getPaddingRight()) {
                // 对比得到最大的宽度
                mWidth = Math.max(mWidth, lineWidth);
                // Example: with 300 px available and child widths 120, 120 and 120, the first two
                // share row one (lineWidth 240). The third gives 360 > 300, so row one's height is
                // added to mHeight and the third starts row two.
                lineWidth = childWidth;
                // 重新开启新行，累计高度
                mHeight += lineHeight;
                lineHeight = childHeight;

                // On a new row the left edge restarts at the padding. A first child wider than the
                // space also lands here, but lineHeight is still 0, so it stays on the top row.
                rects.add(new FlowRect(getPaddingLeft()+lp.leftMargin,
                        getPaddingTop()+mHeight + lp.topMargin,
                        getPaddingLeft()+childWidth - lp.rightMargin,
                        getPaddingTop()+mHeight + childHeight - lp.bottomMargin));
            } else
            // 没有超过
            {
                // On the same row, x continues from lineWidth and y from the rows above (mHeight).
                // The row height becomes the tallest child so far.
                rects.add(new FlowRect(getPaddingLeft()+lineWidth + lp.leftMargin,
                        getPaddingTop()+mHeight + lp.topMargin,
                        getPaddingLeft()+lineWidth + childWidth - lp.rightMargin,
                        getPaddingTop()+mHeight + childHeight - lp.bottomMargin));
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 处理最后一个子View
            if (i == cCount - 1) {
                // Rows are otherwise counted only when the next one begins, so the last row's
                // width and height are added here. With no children the loop is skipped and both
                // stay 0.
                mWidth = Math.max(lineWidth, mWidth);
                mHeight += lineHeight;
            }
        }
        // An EXACTLY spec keeps the parent's size; otherwise the content size plus padding is
        // used. For example, rows 40 and 30 high with top and bottom padding of 10 give a height
        // of 90.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth
                : mWidth + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                        : mHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Children need MarginLayoutParams because onMeasure casts to it; other params are converted.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content margin params, so the cast in onMeasure
        // still holds.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // Expects rects to hold one entry per child from the preceding measure. Its
            // coordinates are already relative to this view, so l and t are not added.
            FlowRect rect = rects.get(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        if (firstLayout){
            for (int i = 0; i < cCount; i++) {
                View child = getChildAt(i);
                child.setOnClickListener(this);
                child.setTag(i);
                firstLayout = false;
            }
        }
    }

    public void setActivity(PublicationDeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag is the child's index from the first layout, and listName must be set before a
        // click reaches here.
        int tag = (Integer) v.getTag();
        LogUtils2.logWithTag("qqb", "打印表情长度"+tag);
      if(tag == listName.size()-1){
      }
    }
}
