/*
 * Turns a press-and-release gesture on this layout into page changes of the pager held by
 * PostsDetailActivity, or into a broadcast on an upward swipe. On ACTION_DOWN it records the touch
 * point and reads the pager's current item into the static currentPosition. On ACTION_UP it
 * compares the release point with that point, using a 50-pixel threshold on each axis. A
 * horizontal swipe moves one page, disables the dot at the old index and enables the one at the
 * new index in the activity's dotsLayout. The static fields it reads in PostsDetailActivity and
 * SceneFragment must be set before touches arrive.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.utils.LogUtils2;

public class MainDetailRelativeLayout extends RelativeLayout {

    float downX;
    float downY;
    float upX;
    float upY;
    /**
     * Static, so it is shared by every instance; each constructor resets it to 0, and the next
     * ACTION_DOWN reloads it from the pager.
     */
    public static int currentPosition=0;
    /**
     * Refreshed on ACTION_UP only when sceneDetailContents is non-null, otherwise it keeps its
     * last value; the initial 0 blocks forward swipes.
     */
    private int pageCount;

    public MainDetailRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        currentPosition = 0;
    }

    public MainDetailRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentPosition = 0;
    }

    public MainDetailRelativeLayout(Context context) {
        super(context);
        currentPosition = 0;
    }

    private static final String SCROLLER_TAG = "ScrollerContainer";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils2.i(SCROLLER_TAG, "ParentContainer : onTouchEvent()");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils2.v(SCROLLER_TAG, "onTouchEvent():  ACTION_DOWN");
                downX=event.getX();
                downY=event.getY();
                currentPosition = PostsDetailActivity.detailViewPager
								.getCurrentItem();
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils2.v(SCROLLER_TAG, "onTouchEvent():  ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                if(null!=PostsDetailActivity.sceneDetailContents){
                    pageCount=PostsDetailActivity.sceneDetailContents.size();
                }
			 	upX=event.getX();
			 	upY=event.getY();
			 	// Y grows downward, so this means the finger rose more than 50 px, e.g. down 300,
			 	// up 240 gives 290 < 300 and sends the "qqb" broadcast. The vertical and
			 	// horizontal checks are independent, so a diagonal swipe can both broadcast and
			 	// change page.
			 	if(upY+50<downY){
                    Intent intent = new Intent();
                    intent.setAction("qqb");
                    SceneFragment.activity7.sendBroadcast(intent);
                }else if(downY<upY-50){
			 		LogUtils2.v(SCROLLER_TAG, "onTouchEvent():  ACTION_UP 向下滑动");
			 	}
                // A finger moving right by more than 50 px goes back one page; at position 0
                // nothing changes.
                if (upX - 50 >downX) {
                    if(currentPosition > 0){
                        PostsDetailActivity.dotsLayout.getChildAt(currentPosition)
                                .setEnabled(false);
                        currentPosition = currentPosition - 1;
                        PostsDetailActivity.detailViewPager.setCurrentItem(currentPosition);
                        PostsDetailActivity.dotsLayout.getChildAt(currentPosition)
                                .setEnabled(true);
                    }
                    LogUtils2.v("qqb",currentPosition+"right");

                } else if (downX > upX+50) {
                    // A left swipe advances only while currentPosition < pageCount-1, e.g. with 3
                    // pages at position 2 nothing happens.
                    if(pageCount>=1){
                        if(currentPosition < pageCount-1){
                            PostsDetailActivity.dotsLayout.getChildAt(currentPosition)
                                    .setEnabled(false);
                            currentPosition = currentPosition + 1;
                            LogUtils2.d("qqb","num   "+currentPosition);
                            PostsDetailActivity.detailViewPager.setCurrentItem(currentPosition);
                            PostsDetailActivity.dotsLayout.getChildAt(currentPosition)
                                    .setEnabled(true);
                        }
                    }
                    LogUtils2.d("qqb",currentPosition+"left");
                }
                LogUtils2.d(SCROLLER_TAG, "onTouchEvent():  ACTION_UP");
                break;
        }
        // Returning true for every action keeps this view receiving the MOVE and UP events of a
        // gesture whose DOWN it took.
        return true;
    }
}
