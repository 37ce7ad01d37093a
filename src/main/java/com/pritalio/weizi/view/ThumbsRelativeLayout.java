/*
 * A RelativeLayout that only forwards the three standard view constructors and adds no behaviour
 * of its own.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ThumbsRelativeLayout extends RelativeLayout{
    public ThumbsRelativeLayout(Context context) {
        super(context);
    }
    public ThumbsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
