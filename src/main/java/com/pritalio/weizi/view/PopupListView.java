/*
 * Expands a clicked list row into a detail page. The row's screen position is recorded, the list
 * fades out, the page slides from that position to the top, and a secondary view fades in below
 * it. setListView must run before any other call, because it builds the list and the hidden
 * container that showDetail and isShowing use. showRunnable and hideRunnable share the step
 * counters and offset fields and reschedule themselves on one Handler. hidePopup therefore cancels
 * pending show steps before running the reverse animation.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.MyAdapter;
import com.pritalio.weizi.adapter.PopupListAdapter;
import com.pritalio.weizi.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class PopupListView extends RelativeLayout {
	Context context;
	ListView listView;
	LinearLayout popupContainer;
	PopupListAdapter listAdapter;
	View placeholderView;
	Handler handler = new Handler();
	View secondaryView;
	View currentPageView;
	/**
	 * Gap in pixels between the bottom of the bars and the clicked row's top; the slide moves in
	 * tenths of it.
	 */
	int slideDistance;
	/**
	 * Page's current Y during the slide: it starts at slideDistance, falls toward 0 on show and
	 * rises back on hide.
	 */
	int currentOffset = 0;
	int barHeight = 0;
	/**
	 * Fade counters in tenths of full opacity: listAlphaStep falls from 10 to -1 as the list fades
	 * out, and secondaryAlphaStep rises from 0 to 10 as the secondary view fades in; hideRunnable
	 * walks both back.
	 */
	int secondaryAlphaStep = 0;
	int listAlphaStep = 10;
	
	private ViewPager viewPager;  
	
	private String[] imageUrls= {
			"http://a.hiphotos.baidu.com/image/pic/item/0bd162d9f2d3572ce98282e18e13632762d0c3af.jpg", 
			"http://e.hiphotos.baidu.com/image/pic/item/d53f8794a4c27d1e3625e52d18d5ad6edcc438dc.jpg"};  
	private List<ImageView> imageViews;  
	
	private MyAdapter pagerAdapter;
	
	public PopupListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		listAdapter = new PopupListAdapter(context);
	}

	/**
	 * Bars are measured first so clicks can turn screen Y into a slide distance. The container is
	 * added after the list, so it draws over it.
	 */
	public void setListView(ListView listViewParam) {
		computeBarHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		if (listViewParam == null)
			this.listView = new ListView(context);
		else
			this.listView = listViewParam;
		if (popupContainer == null) {
			popupContainer = new LinearLayout(context);
			popupContainer.setOrientation(LinearLayout.VERTICAL);
		}

		listView.setDivider(null);
		listView.setLayoutParams(params);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);

		popupContainer.setLayoutParams(subParams);
		popupContainer.setVisibility(View.GONE);
		addView(listView);
		addView(popupContainer);
	}

	public void setItemViews(ArrayList<? extends PopupItem> items) {
		listAdapter.setItems(items);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int[] itemLoc = new int[2];
			view.getLocationOnScreen(itemLoc);

			// Example: a row at screen Y 400 with bars of 200 px gives slideDistance 200, so the
			// page starts 200 px down, level with the row.
			slideDistance = itemLoc[1] - barHeight;
			currentOffset = slideDistance;
			showDetail(position, slideDistance);
		}
	};

	/**
	 * Hides the list, places the detail page at offsetY with the secondary view hidden beneath it,
	 * shows the container, and starts showRunnable after 100 ms.
	 */
	public void showDetail(int position, int offsetY) {

		listView.setVisibility(View.GONE);
		if(currentPageView != null)
			currentPageView = null;
		currentPageView = ((PopupItem)listAdapter.getItem(position)).getMainView();
		secondaryView = ((PopupItem)listAdapter.getItem(position)).getSecondaryView();
		LayoutInflater inflater = LayoutInflater.from(context);  
     // The page shown is the adapter's page view; its ViewPager gets one inflated image view for
     // each entry in datas.
     currentPageView = listAdapter.getPageView();
		 viewPager = (ViewPager) currentPageView.findViewById(R.id.vp);   
	     imageViews = new ArrayList<ImageView>();   
	        
	     ArrayList<ImageView> images = new ArrayList<ImageView>(); 
	     List<String> datas = new ArrayList<String>();
	     datas.add("http://a.hiphotos.baidu.com/image/pic/item/0bd162d9f2d3572ce98282e18e13632762d0c3af.jpg"); 
	     datas.add("http://e.hiphotos.baidu.com/image/pic/item/d53f8794a4c27d1e3625e52d18d5ad6edcc438dc.jpg"); 
	     for (int i = 0; i < datas.size(); i++) {   
	    	 	ImageView  imageView = new ImageView(context);
	    	 	ImageView imageView1 = (ImageView)  LayoutInflater.from(context).inflate(R.layout.activity_img, null); 
	            images.add(imageView1);     
	        }  
	     // MyAdapter receives the image views and the strings index for index, and both lists have
	     // the same length.
	     pagerAdapter = new MyAdapter(images,datas);
	     viewPager.setAdapter(pagerAdapter); 
		
		popupContainer.addView(currentPageView);
		View secondPlanTemp = new View(context);
		currentPageView.setY(offsetY);
		secondaryView.setVisibility(View.GONE);
		popupContainer.addView(secondaryView);
		popupContainer.setVisibility(View.VISIBLE);

		handler.postDelayed(showRunnable, 100);
	}
	

	// Fades the list out, slides the page up to the top, then fades the secondary view in.
	public Runnable showRunnable = new Runnable() {
		public void run() {
			if (listAlphaStep >= 0) {
				listView.setAlpha(0.1f * listAlphaStep);
				listAlphaStep--;
				handler.postDelayed(showRunnable, 10);
			} else {
				if(listView.getVisibility()!=View.GONE){
					listView.setVisibility(View.GONE);
				}
				// Each step moves up by slideDistance/10. With 205 the steps of 20 take the offset
				// to -15 after 11 steps, and the else branch then pins Y at 0. A row at or above
				// the bars gives an offset of 0 or less and skips the slide.
				if (currentOffset > 0) {
					currentOffset = currentOffset - slideDistance / 10;
					currentPageView.setY(currentOffset);
					handler.postDelayed(showRunnable, 10);
				} else {
					currentPageView.setY(0);
					// Rescheduling stops once the counter reaches 10, so the last alpha set here
					// is 0.9.
					if (secondaryAlphaStep < 10) {
						secondaryView.setAlpha(0.1f * secondaryAlphaStep);
						secondaryView.setVisibility(View.VISIBLE);
						secondaryAlphaStep++;
						handler.postDelayed(showRunnable, 10);
					}
				}
			}
		};
	};

	/**
	 * Removing pending showRunnable posts stops the show chain wherever it is, and hideRunnable
	 * reverses from the current counters and offset.
	 */
	public void hidePopup() {
		LogUtils2.log("qqb", "ppppppppppppppppppppppppppppppppppppppppppppppppppppp...");
		handler.removeCallbacks(showRunnable);
		handler.postDelayed(hideRunnable, 1);
	}

	/**
	 * True from showDetail until hideRunnable's last step hides the container.
	 */
	public boolean isShowing() {
		return popupContainer.getVisibility() == View.VISIBLE;
	}

	// Reverses showRunnable: fades the secondary view out, slides the page back down,
	// fades the list in and finally clears the popup container.
	public Runnable hideRunnable = new Runnable() {
		public void run() {
			if (secondaryAlphaStep > 0) {

				secondaryView.setAlpha(0.1f * secondaryAlphaStep);
				secondaryAlphaStep--;
				handler.postDelayed(hideRunnable, 1);
			} else {
				if(secondaryView.getVisibility() != View.GONE)
					secondaryView.setVisibility(View.GONE);
				// Slides down in slideDistance/10 steps until the offset reaches or passes
				// slideDistance.
				if (currentOffset < slideDistance) {
					currentOffset = currentOffset + slideDistance / 10;
					currentPageView.setY(currentOffset);
					handler.postDelayed(hideRunnable, 10);
				} else {
					if (listAlphaStep < 10) {
						listAlphaStep++;
						if(listView.getVisibility() == View.GONE)
							listView.setVisibility(View.VISIBLE);
						listView.setAlpha(0.1f * listAlphaStep);
						handler.postDelayed(hideRunnable, 10);
					} else {
						// Puts the page back at its start Y, hides the container and removes the
						// page and secondary view, so the next showDetail adds them afresh.
						if (currentPageView != null) {
							currentPageView.setY(slideDistance);
							popupContainer.setVisibility(View.GONE);
							popupContainer.removeAllViews();
							currentPageView = null;
						}
					}
				}
			}
		}
	};

	/**
	 * Sums the theme's actionBarSize, converted to pixels, and the system status_bar_height dimen;
	 * each counts as 0 when it cannot be resolved.
	 */
	public void computeBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();

		if (context.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}

		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		barHeight = actionBarHeight + statusBarHeight;
	}

}
