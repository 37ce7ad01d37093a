/*
 * Shows full-screen guide images as an overlay window on top of an activity, one after another as
 * the user taps them. One shared instance keeps the activity, its window manager and the current
 * image view. showGuide builds the view, then posts a message so the main-looper handler adds it
 * to the window 300 ms later. Each tap removes the view, and the first and second taps counted by
 * this instance show the next two guide drawables. After setEnabled(false), later showGuide calls
 * do nothing.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritalio.weizi.R;

/**
 * 新手引导
 *
 */
public class GuideOverlay {
	private static GuideOverlay instance=null;
	private Context context;
	private WindowManager windowManager;
	private ImageView imageView;
	/**
	 * Counts taps over the whole life of the instance and is never reset, so the follow-up guides
	 * are chained only once.
	 */
	private int clickCount=0;
	private boolean enabled=true;
	
	 private static final int GUIDE_VIEW_SHOW = 1;   
	private GuideOverlay()
	{
		
	}
	
	public static GuideOverlay getInstance() {
		// Locks on the class so that two threads calling this at once still get a single instance.
		synchronized (GuideOverlay.class) {
			if (instance == null) {
				instance = new GuideOverlay();
			}
		}
		return instance;
	}
	public void showGuide(final Activity activity,int id)
	{   
		 if(!enabled)return;
		 // Kept in fields because the handler reads the screen size and adds the view later,
		 // outside this call.
		 context=activity;
		 windowManager=activity.getWindowManager();
		 imageView=new ImageView(activity);
		 imageView.setLayoutParams(new WindowManager.LayoutParams(
	                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		 imageView.setPadding(0, 0, 0, 40);
	     imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	     imageView.setImageResource(id);
	     handler.sendEmptyMessageDelayed(GUIDE_VIEW_SHOW, 300);
	     imageView.setOnClickListener(new View.OnClickListener()
	     {

			@Override
			public void onClick(View v) {
				// The view is removed before showGuide replaces the imageView field; otherwise the
				// old view would stay in the window with no reference left to remove it.
				windowManager.removeView(imageView);
				clickCount++;
				if(clickCount==1)
				{
					showGuide(activity, R.drawable.appguide2);
				}
				if(clickCount==2)
				{
				   showGuide(activity, R.drawable.appguide3);	
				}
			}
	     });
	}
	 
	 private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {   
	        public void handleMessage(android.os.Message msg) {   
	            switch (msg.what) {   
	            case GUIDE_VIEW_SHOW:   
	                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();   
	                wl.type = 2002;   
	                wl.format = 1;   
	                wl.gravity = Gravity.TOP | Gravity.LEFT;   
	                // These params size the window to the full screen and replace the FILL_PARENT
	                // params set on the view in showGuide.
	                wl.width = ScreenUtils.getScreenWidth(context);  
	                wl.height = ScreenUtils.getScreenHeight(context);
	                wl.windowAnimations = R.style.view_anim;   
	                windowManager.addView(imageView, wl);   
	                break;   
	            default:   
	                break;   
	            }   
	        }   
	    };   

		public boolean isEnabled() {
			return enabled;
		}
		
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
}
