/*
 * Shows one coupon's detail and drives a single action button whose label and tap both depend on
 * the "mode" extra and the status the server returns. initViews reads the "id" and "mode" extras
 * and asks WeiziApi.getCoupon to post its reply to CouponHandler as message 0. The handler parses
 * that reply, fills in the logo, time range, title and content, keeps the status in a field and
 * labels the button. A tap reads the same mode and status: in receive mode with status "1" it
 * sends a receive request, whose reply (message 1) closes the screen with result 1. Other states
 * only show a toast.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.ExploreFragmentFavourableCouponBean;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;

/**
 * 卡券详情
 */
public class CouponDetailActivity extends BaseActivity {

	private FrameLayout backLayout;
	private ImageView image;
	private TextView content;
	private TextView useTime;
	private TextView storeName;
	private TextView useButton;
	/**
	 * Created in initViews; both requests post here, with what 0 for the detail reply and what 1
	 * for the receive reply.
	 */
	private CouponHandler handler;
	private String couponId;
	/**
	 * Set only when the detail reply arrives, and null until then; onClick reads it to decide what
	 * a tap does.
	 */
	private String status;
	private ImageLoader imageLoader;
	private String mode;// receive 领取 used 已使用 use 使用
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon_detail);
		initViews();
	}

	private void initViews() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		backLayout.setOnClickListener(this);
		
		mode = getIntent().getStringExtra("mode");
		LogUtils2.log("mode==="+mode);
		image = (ImageView) findViewById(R.id.iv_content);
		couponId = getIntent().getStringExtra("id");
		handler = new CouponHandler(this);
		imageLoader = ImageLoader.getInstance();
		
		storeName = (TextView) findViewById(R.id.tv_storeName);
		
		useTime = (TextView) findViewById(R.id.tv_useTime);
		useButton = (TextView) findViewById(R.id.tv_use);
		useButton.setOnClickListener(this);
		content = (TextView) findViewById(R.id.tv_content);
		// The reply comes back on the handler as message 0, with the raw JSON string in msg.obj.
		WeiziApi.getCoupon(this,couponId, mode, handler, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.tv_use:
			// A tap on the use button before the detail reply has set status falls through to
			// the default branch of the inner switch.
			switch (mode) {
			case "used":
				ToastUtil.showShortToast(this, "优惠券已经使用");
				break;
			case "use":
				// A null status becomes "" because a switch on a null String throws a
				// NullPointerException.
				switch (status == null ? "" : status) {
				// In use mode, an available coupon has no action on tap; only the other states
				// show a message.
				case "1"://立即使用
					
					break;
				case "2"://未开始
					ToastUtil.showShortToast(this, "还未到使用时间");
					break;
				case "3"://已过期
					ToastUtil.showShortToast(this, "超出使用时间,");
					break;
				case "4"://当前时间不在使用时段
					ToastUtil.showShortToast(this, "当前时间不在使用时段");
					break;
				case "5"://不能使用
					ToastUtil.showShortToast(this, "不能继续使用");
					break;

				default:
					break;
				}
				break;
				
			case "receive":
				switch (status == null ? "" : status) {
				case "1":// 立即领取
					// The reply arrives as message 1, which hands the launching intent back with
					// result code 1 and closes the screen.
					WeiziApi.receiveCoupon(couponId,this, handler, 1);
					break;
				case "2":// 已领取
					ToastUtil.showShortToast(this, "超出限额不能继续领取");
					break;
				case "3":// 已领完
					ToastUtil.showShortToast(this, "卡券已发完不能领取");
					break;
				case "4"://已过期
					ToastUtil.showShortToast(this, "超出有效期不能领取");
					break;

				default:
					break;
				}
				break;
			
			default:
				break;
			}
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any reply still queued, so none can update views after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Handles both server replies on the thread that created it. It reaches views and fields
	 * through the enclosing activity, but only while the weak reference still resolves.
	 */
	private class CouponHandler extends Handler {
		private WeakReference<CouponDetailActivity> activityRef;
		private CouponHandler(CouponDetailActivity activity) {
			activityRef = new WeakReference<CouponDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activityRef.get()!=null){
				switch (msg.what) {
				case 0:// 详情
					String obj = (String) msg.obj;
					// The reply is turned into a bean, whose fields fill the views below.
					ExploreFragmentFavourableCouponBean bean = JsonParser.parseCouponDetail(obj);
					String logo = bean.getLogo();
					imageLoader.displayImage(logo, image, ImageConfigs.createDisplayOptions(1));
					String endtime = bean.getEndtime();
					String begintime = bean.getBegintime();
					// The two times are joined with a dash: begin "A" and end "B" show as "A-B".
					useTime.setText(begintime+"-"+endtime);
					
					String title = bean.getTitle();
					storeName.setText(title);
					
					String content1 = bean.getContent();
					content.setText(content1);
					
					// Kept for onClick, so later taps act on this same status.
					status = bean.getStates();
					LogUtils2.log("status=="+status);
					switch (mode) {
					case "used":
						useButton.setText("已使用");
						break;
					case "use":
						switch (status) {
						case "1":
							useButton.setText("立即使用");
							break;
						case "2":
							useButton.setText("未开始");
							break;
						case "3":
							useButton.setText("已过期");
							break;
						case "4":
							useButton.setText("不能使用");
							break;
						case "5":
							useButton.setText("已使用");
							break;

						default:
							break;
						}
						break;
					case "receive":
						switch (status) {
						case "1":// 立即领取
							useButton.setText("立即领取");
							break;
						case "2":// 已领取
							useButton.setText("已领取");
							break;
						case "3":// 已领完
							useButton.setText("已发完");
							break;
						case "4"://已过期
							useButton.setText("已过期");
							break;

						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				case 1:
					// The intent that started this screen is returned as the result data with code
					// 1, so the caller can tell a coupon was received.
					setResult(1, getIntent());
					finish();

					break;
				default:
					break;
				}
			}

		}
		
	}
}
