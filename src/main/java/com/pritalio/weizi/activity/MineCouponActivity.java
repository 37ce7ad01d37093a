/*
 * Shows coupons on two pages, available and used, inside a NoScrollViewPagerTwo, each page being
 * the view of a CanUseCouponPager or UsedCouponPager. The two top tabs switch pages and swap the
 * top background image. On a tab's first visit its pager's loadPage(0, "1") is called, and later
 * visits only call refreshAdapter. The available page is loaded once in initViews, and back
 * returns result code 7.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.MineFragmentTabAdapter;
import com.pritalio.weizi.pager.CanUseCouponPager;
import com.pritalio.weizi.pager.UsedCouponPager;
import com.pritalio.weizi.view.NoScrollViewPagerTwo;

import java.util.ArrayList;

/**
 * 优惠券————activity
 */
public class MineCouponActivity extends BaseActivity {

	private ImageView backButton;
	private NoScrollViewPagerTwo viewPager;
	private ArrayList<View> pages;
	private LinearLayout topLayout;
	/**
	 * Whether a tab's pager has been loaded by a tab tap; once true, tapping that tab only
	 * refreshes its adapter.
	 */
	private boolean availableLoaded=false;
	private boolean usedLoaded=false;
	private UsedCouponPager usedPager;
	private CanUseCouponPager availablePager;
	public View rootView;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		rootView=findViewById(R.id.ll_root_view);
		pages=new ArrayList<View>();
		// 可用券的分页
		availablePager=new CanUseCouponPager(this);
		// Page order matters: index 0 is available coupons and index 1 is used coupons, matching
		// the tab switch below.
		pages.add(availablePager.getView());

		// 失效券的分页
		usedPager=new UsedCouponPager(this);
		pages.add(usedPager.getView());

		backButton=(ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		topLayout=(LinearLayout)findViewById(R.id.ll_top_coupon);

		RelativeLayout leftStore=(RelativeLayout)findViewById(R.id.rl_left);
		// Both tabs use the same listener class, which switches on the view id.
		leftStore.setOnClickListener(new TabClickListener());

		RelativeLayout rightStore=(RelativeLayout)findViewById(R.id.rl_right);
		rightStore.setOnClickListener(new TabClickListener());

		viewPager=(NoScrollViewPagerTwo) findViewById(R.id.vp_viewpager);

		viewPager.setAdapter(new MineFragmentTabAdapter(pages));

		// Only the available page loads at start; the used page waits until its tab is first
		// tapped.
		availablePager.loadPage(0, "1");

	}

	/**
	 * tab的监听事件
	 *
	 */
	class TabClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_left:
					// Tapping the tab that is already shown does nothing.
					if(viewPager.getCurrentItem()!=0){
						topLayout.setBackgroundResource(R.drawable.canuse);
						viewPager.setCurrentItem(0);// (int, boolean)的boolean 代表切换页面时是否有滑动效果
						if(!availableLoaded){
							availableLoaded=true;
							availablePager.loadPage(0, "1");
						}else {
							availablePager.refreshAdapter();
						}
					}
					break;
				case R.id.rl_right:
					if(viewPager.getCurrentItem()!=1){
						topLayout.setBackgroundResource(R.drawable.haveused);
						viewPager.setCurrentItem(1);
						if(!usedLoaded){
							usedLoaded=true;
							usedPager.loadPage(0, "1");
						}else {
							usedPager.refreshAdapter();
						}
					}
					break;

				default:
					break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		//将此代码加入到activity的setContentView之前设置@androidTitle：
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_fragment_coupon_page);
		initViews();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				Intent intent=new Intent();
				// Result code 7 is returned to the caller with an empty intent.
				setResult(7,intent);
				finish();
				break;

			default:
				break;
		}
	}


}
