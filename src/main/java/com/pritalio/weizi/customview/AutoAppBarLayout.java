/*
 * An AppBarLayout whose children are rescaled by the AutoLayout helper before each measure pass.
 * Children inflated from XML get AutoLayoutParams through generateLayoutParams, which parses the
 * scaling attributes into an AutoLayoutInfo. onMeasure then adjusts the children and only
 * afterwards lets AppBarLayout measure them.
 */
package com.pritalio.weizi.customview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

/**
 * 子 View 由 AutoLayout 按屏幕适配的 AppBarLayout
 */
public class AutoAppBarLayout extends AppBarLayout {
    private final AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoAppBarLayout(Context context) {
        super(context);
    }

    public AutoAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AutoLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Skipped when isInEditMode is true, so the layout editor preview shows the sizes written
        // in XML.
        if (!isInEditMode()) {
            autoLayoutHelper.adjustChildren();
        }
        // The adjustment has to come before super.onMeasure; otherwise that measure pass would
        // still use the unscaled sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public static class AutoLayoutParams extends AppBarLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {
        /**
         * Only the constructor that takes attributes sets this field; params built from sizes or
         * copied from other params return null here.
         */
        private AutoLayoutInfo autoLayoutInfo;

        public AutoLayoutParams(int width, int height) {
            super(width, height);
        }

        public AutoLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(context, attrs);
        }

        public AutoLayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public AutoLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }

    }
}
