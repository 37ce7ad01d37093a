/*
 * Shows one shop's details and its paged comments in a pull-to-refresh list whose header holds the
 * shop info. onCreate reads the shop id from the launching intent, builds the views and requests
 * the detail JSON; the success callback hands the body to the handler, which parses it, fills the
 * header and then requests comment page 1. Comment pages are appended to one list shared with the
 * adapter. Pulling from the end fetches the next page, and an "updateshopcomment" broadcast clears
 * the list and starts over from page 1. Header taps toggle the favourite state or open a
 * ShopDetailPopup.
 */
package com.pritalio.weizi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ShopCommentAdapter;
import com.pritalio.weizi.bean.ShopDetailBean;
import com.pritalio.weizi.bean.ShopDetailCommentBean;
import com.pritalio.weizi.bean.ShopEvaluationBean;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends MyAutoLayoutActivity implements OnClickListener{
	private ReceiveBroadCast receiver;
	private HttpUtils httpUtils;
	private ImageView backButton;// 返回按钮
	View headerView;
	private TextView couponNumView;// 优惠券的数量
	private TextView goodsNumView;// 热卖商品的数量
	private TextView telephoneView;// 电话
	private TextView campaignView;// 促销
	private TextView campaignDetailView;// 促销详情

	private TextView collectText;// 是否收藏的文本
	private TextView extraTextView;
	
	private RatingBar shopRatingBar;
	private RatingBar commentRatingBar;
	private RatingBar evaluateRatingBar;
	private RatingBar ratingBar;//评分
	private CheckBox collectCheckBox;//是否被收藏

	//获得页面上的线性布局
	private LinearLayout couponLayout;//优惠券
	private LinearLayout popularLayout;//热门商品
	private LinearLayout commentShopLayout;//评论店铺
	private LinearLayout collectLayout;//收藏
	private LinearLayout popularGoodsLayout;//热卖商品
	
	//获得页面上四个热门商品的图片
	private ImageView popularImageOne;
	private ImageView popularImageTwo;
	private ImageView popularImageThree;
	private ImageView popularImageFour;
	
	//热门商品缩略图
	private ImageView popularThumbOne;
	private ImageView popularThumbTwo;
	private ImageView popularThumbThree;
	private ImageView popularThumbFour;
	
	private ImageView shopLogoView;//店铺徽标
	
	private TextView addressView;//店铺地址

	
	private ShopDetailPopup popupWindow;

	private ArrayList<ShopEvaluationBean> evaluations;
	private ShopCommentAdapter adapter;// 适配器
	private TextView shopNameView;//店铺名字
	private String shopId; // 由Intent跳转传值到本界面数据
	private String shopLogo;
	private String shopName;
	/**
	 * Last comment page requested. The refresh listener increments it before each request, so the
	 * first pull asks for page 2 after page 1 came from the detail flow. A failed request does not
	 * roll it back, so the next pull asks for the page after that.
	 */
	private int pageNumber=1;
	/**
	 * Grows by one entry per parsed comment across all loaded pages. The adapter reads this same
	 * list object, so each change to it is followed by notifyDataSetChanged or by creating the
	 * adapter.
	 */
	private List<ShopDetailCommentBean> comments;//查询店铺详情评价列表返回的
	private List<String>imageUrls;//店铺详情热销商品图片
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Built in a field initializer of the activity, so it is bound to the main looper. Only what
	 * == 1 is handled; it carries a detail response body in obj, and parsing it here keeps the
	 * view updates on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1)
			{
				String jsonData = (String) msg.obj;
				parseShopDetail(jsonData);
			}
		};
	};
	private PullToRefreshListView listView2;
	
	private void initRatingListener() {
		shopRatingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
					}
				});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after onRestart. The setters replace any listener already
		// set, so binding again on each start does not stack handlers.
		bindListeners();
	}

	// 绑定监听器
	private void bindListeners() {

		// Mode is PULL_FROM_END, so this fires when the user pulls past the last comment. It asks
		// for the next page, which parseComments appends to the list.
		listView2.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				loadComments(pageNumber);
			}
		});
		
		commentShopLayout.setOnClickListener(this);
		popularThumbOne.setOnClickListener(this);
		popularThumbTwo.setOnClickListener(this);
		popularThumbThree.setOnClickListener(this);
		popularThumbFour.setOnClickListener(this);
		backButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		popularLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_detail);
		
		receiver = new ReceiveBroadCast();//实例化自定义类ReceiveBroadCast的对象
		IntentFilter aboutLoadFilter = new IntentFilter();//生成意图过滤的对象，指定action
		// Only broadcasts with this exact action string reach ReceiveBroadCast.
		aboutLoadFilter.addAction("updateshopcomment");
		// 绑定动作事件
		registerReceiver(receiver, aboutLoadFilter);
		// initViews must run first: it sets shopId, httpUtils and the view fields that
		// loadShopDetail and its callbacks use.
		initViews();
		initData();
		
		loadShopDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate, so the receiver stops getting broadcasts
		// once the activity is gone.
		unregisterReceiver(receiver);
	}

	
	//连接服务器发起请求
		private void loadShopDetail() {
			LogUtils2.log("qqb", "店铺id" +shopId);
			RequestParams params = NetworkUtils.getRequestParams(ShopDetailActivity.this);
			// Example: with shopId "12" this requests apiV1Url + "stores/12?ver=" + platformTag. A
			// null shopId (no "id" extra) becomes "stores/null" through string concatenation.
			String url = ApiUrls.apiV1Url + "stores/"+shopId+"?ver="
					+ ApiUrls.platformTag;// 拟请求地址
			httpUtils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonString = responseInfo.result;
							LogUtils2.log("qqb", "查询详情普通数据成功" + jsonString);
							Message msg = new Message();
							msg.obj = jsonString;
							msg.what = 1;
							// A null body is dropped without any message, so in that case neither
							// the header nor the comments are loaded.
							if(jsonString!=null)
							{
								handler.sendMessage(msg);
							}
							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils2.log("qqb",
									"查询详情普通数据失败" + error.getExceptionCode());
							ToastUtil.showShortToast(ShopDetailActivity.this, "当前网络不好");
							loadComments(1);//加载评论
						}
					});

		}

//解析店铺详情数据
	private void parseShopDetail(String jsonString)
	{
		// Collects each goods entry's image URL in server order. Only the first four reach the
		// header, in showPopularImages.
		List<String> image = new ArrayList<String>();
		
		try {
			// Each getString, getJSONArray and getJSONObject below throws JSONException when its
			// key is missing. That jumps to the catch and skips everything after it, including the
			// comment request made from showPopularImages.
			JSONObject jsonObject = new JSONObject(jsonString);
			
			JSONArray goodsArray = jsonObject.getJSONArray("goods");
			LogUtils2.log("qqb", "jsonString店铺详情1  ");
			for(int i=0;i<goodsArray.length();i++)
			{
				JSONObject object = (JSONObject) goodsArray.get(i);
				String imageOne = object.getString("image");
				image.add(imageOne);
			}
			LogUtils2.log("qqb", "jsonString店铺详情2  ");
			
			String couponNum = jsonObject.getString("couponnum");
			LogUtils2.log("qqb", "jsonString店铺详情3  ");
		
			String goodsNum = jsonObject.getString("goodsnum");
			LogUtils2.log("qqb", "jsonString店铺详情4  ");
			
			String iscollect = jsonObject.getString("iscollection");
			LogUtils2.log("qqb", "jsonString店铺详情5  ");
			
			JSONObject storeObject = jsonObject.getJSONObject("store");
			LogUtils2.log("qqb", "jsonString店铺详情6  ");
			String logo = storeObject.getString("logo");
			LogUtils2.log("qqb", "jsonString店铺详情7  ");
			LogUtils2.log("qqb", "jsonString店铺详情8  ");
			String name = storeObject.getString("name");
			LogUtils2.log("qqb", "jsonString店铺详情9  ");
			String telephone = storeObject.getString("telephone");
			LogUtils2.log("qqb", "jsonString店铺详情10  ");
			String campaign = storeObject.getString("campaign");
			LogUtils2.log("qqb", "jsonString店铺详情11  ");
			String campaigndetail = storeObject.getString("campaigndetail");
			LogUtils2.log("qqb", "jsonString店铺详情12  ");
			String location = storeObject.getString("location");
			LogUtils2.log("qqb", "jsonString店铺详情13  ");
			String grade = storeObject.getString("grade");
			LogUtils2.log("qqb", "jsonString店铺详情14  "+grade);
			ShopDetailBean shopDetailBean = new ShopDetailBean(campaign,campaigndetail,couponNum, goodsNum, grade, iscollect, location, logo, name,image,telephone);
			LogUtils2.log("qqb", "jsonString店铺详情15  ");
			LogUtils2.log("qqb", "jsonString店铺详情  "+shopDetailBean.toString());
			LogUtils2.log("qqb", "jsonString   "+shopDetailBean.toString());
			LogUtils2.log("qqb", "mimimi"+shopDetailBean.getIsCollect());
			//判断是返回的isCollect是0还是1
			if(shopDetailBean.getIsCollect().equals("1"))
			{
				collectCheckBox.setChecked(true);//选中
			}else if(shopDetailBean.getIsCollect().equals("0"))
			{
				collectCheckBox.setChecked(false);//取消选中
			}
			LogUtils2.log("qqb", "jsonString店铺详情14  "+Math.round((new Double(grade)).doubleValue()));
			// grade must be a numeric string: new Double throws NumberFormatException, which the
			// JSONException handler does not catch. The value is rounded to a whole star, for
			// example "3.5" gives 4 and "3.4" gives 3.
			shopRatingBar.setRating(Math.round((new Double(grade)).doubleValue()));
				shopRatingBar
						.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
							}
						});
			couponNumView.setText(shopDetailBean.getCouponNum());//优惠券数
			goodsNumView.setText(shopDetailBean.getGoodsNum());//商品数
			campaignView.setText(campaign);//促销
			campaignDetailView.setText(campaigndetail);//促销详情
			addressView.setText(shopDetailBean.getLocation());
			telephoneView.setText(shopDetailBean.getTelephone());
			// shopLogo and shopName are kept in fields because the comment and coupon popups
			// opened in onClick read them; until this line runs they are null.
			shopLogo = shopDetailBean.getLogo();
			imageLoader.displayImage(shopLogo, shopLogoView, displayOptions);
			shopName = shopDetailBean.getName();
			shopNameView.setText(shopName);
			LogUtils2.log("qqb", "grade"+shopDetailBean.getGrade());
			// This comes last so that comments load after the header has been filled; a failed
			// detail request loads them without it.
			showPopularImages(image);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//设置热门商品四个图片
	private void showPopularImages(List<String> images)
	{
		// These are the same IDs as the thumbnail views bound in initViews, looked up here through
		// the activity instead of the header view.
		popularImageOne = (ImageView) findViewById(R.id.iv_detail_popular_imgone);
		popularImageTwo = (ImageView) findViewById(R.id.iv_detail_popular_imgtwo);
		popularImageThree = (ImageView) findViewById(R.id.iv_detail_popular_imgthree);
		popularImageFour = (ImageView) findViewById(R.id.iv_detail_popular_imgfour);
		// 默认设置的4张icon展示
		// 功能为：img1表示最左边显示的icon
		if(images.size()>0)
		{
			if(!images.get(0).equals("")&&images.get(0)!=null)
			{
				imageLoader.displayImage(images.get(0), popularImageOne, displayOptions);
			}
		}
		if(images.size()>1)
		{
			if(!images.get(1).equals("")&&images.get(1)!=null)
			{
				imageLoader.displayImage(images.get(1), popularImageTwo, displayOptions);
			}
		}
		if(images.size()>2)
		{
			if(!images.get(2).equals("")&&images.get(2)!=null)
			{
				imageLoader.displayImage(images.get(2), popularImageThree, displayOptions);
			}		
		}
		if(images.size()>3)
		{
			if(!images.get(3).equals("")&&images.get(3)!=null)
			{
				imageLoader.displayImage(images.get(3), popularImageFour, displayOptions);
			}
		}	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// This method is reached from the handler on the main thread, where runOnUiThread
				// runs the task at once. Page 1 is therefore requested right after the images are
				// set.
				loadComments(1);//加载评论
			}
		});
	}
	
	
	/**
	 * Requests one page of 20 comments. On success the refresh spinner stops and the body is
	 * parsed and appended. On failure only the spinner stops and the list stays as it was.
	 */
	private void loadComments(int page) {
		LogUtils2.log("qqb", "用户评论店铺接受广播去请求");
		RequestParams params = NetworkUtils.getRequestParams(ShopDetailActivity.this);
		// Example: page 3 for shop "12" gives "stores/12/comments?page=3&page.size=20&ver=" +
		// platformTag.
		String url = ApiUrls.apiV1Url + "stores/"+shopId+"/comments?page="+page+"&page.size=20&ver="
				+ ApiUrls.platformTag;// 拟请求地址
		LogUtils2.log("qqb", "用户评论店铺接受广播去请求---"+url);
		httpUtils.send(HttpMethod.GET, url,params,
				new RequestCallBack<String>() {
			

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("qqb", "用户评论店铺接受广播去请求---cg");
						LogUtils2.log("qqb", "查询详情评论列表成功");
						listView2.onRefreshComplete();
						String jsonString = responseInfo.result;
						parseComments(jsonString);
					}

					@Override

					public void onFailure(HttpException error, String msg) {
						
						listView2.onRefreshComplete();
					}
				});
	}

	/**
	 * Appends every entry of the response's content array to comments, then creates the adapter on
	 * the first call or refreshes it on later ones.
	 */
	private void parseComments(String jsonString) {
		LogUtils2.log("qqb", "查询详情评论列表jsonString"+jsonString);
		// Writing the raw body to the log file has its own try block, so a failure there cannot
		// stop the parsing below.
		try{
		LogUtils3.writeLogToFile(jsonString);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
		JSONObject jsonObject = new JSONObject(jsonString);
		// The optional top-level grade, or null when it is absent, is given alike to every comment
		// bean of this page.
		String grade = null;
		if(jsonObject.has("grade"))
		{
			LogUtils2.log("qqb", "评论grade不为空");
			grade = jsonObject.getString("grade");
		}
		
		// A missing content key, or a comment lacking any of the fields read below, throws
		// JSONException. Beans added before that point stay in the list, but the adapter is
		// neither created nor notified for this response.
		JSONArray contentArray = jsonObject.getJSONArray("content");
		
		for (int i = 0; i < contentArray.length(); i++) {	
			JSONObject object = contentArray.getJSONObject(i);
			String content = object.getString("content");
			String createTime = object.getString("createtime");
			JSONObject userObject = object.getJSONObject("user");
			String id = userObject.getString("id");
			String nickName = userObject.getString("nickname");
			String headImage = userObject.getString("headimg");
			ShopDetailCommentBean shopDetailCommentBean = new ShopDetailCommentBean(content, createTime, grade, headImage, id, nickName);
			comments.add(shopDetailCommentBean);
		}
		LogUtils2.log("qqb", "评论"+comments.size());
		// The adapter is built once around the comments list itself, so later pages only need
		// notifyDataSetChanged. An empty first page still creates it.
		if(adapter==null){
			LogUtils2.log("qqb", "评论qqqqqqqqqqq"+comments.toString());
			adapter = new ShopCommentAdapter(this, comments);
			listView2.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
			LogUtils2.log("qqb", "评论aaaaaaaaaaaaaaaaaa"+comments.toString());
		}
		}catch(JSONException e)
		{
			LogUtils2.log("qqb", "评论error"+e.toString());
			e.printStackTrace();
		}
		}

	// 初始化需要提前准备的数据
	private void initData() {
		// 注意评论的数据没有准备
	}

	// 初始化视图
	private void initViews() {
		// The launching intent must carry the shop id under "id"; every request URL and popup here
		// uses it.
		shopId=getIntent().getStringExtra("id");

		//获得传递过来的店铺id
		LogUtils2.log("qqb", "店铺id" +shopId);
		
		//获得logo图片
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageConfigs.createDisplayOptions(1);
		
		comments = new ArrayList<ShopDetailCommentBean>();
		imageUrls = new ArrayList<String>();
		
		// Sets a 10 000 ms timeout. GET responses are cached for 5 000 ms, so a repeat request for
		// the same URL within five seconds may be answered from the cache.
		httpUtils = new HttpUtils(10 * 1000);// 网络加载的超时时间
		httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		headerView = getLayoutInflater().inflate(R.layout.activity_shop_detail_headerview, listView2, false);
		headerView.setLayoutParams(layoutParams);
		
		listView2 = (PullToRefreshListView) findViewById(R.id.shop_detail_listview);
		// The header is added here, before any adapter exists; parseComments sets the adapter only
		// later, once a comment response arrives.
		listView2.getRefreshableView().addHeaderView(headerView);
		
		// Only pulling up from the bottom triggers a refresh; there is no pull-down reload.
		listView2.setMode(Mode.PULL_FROM_END);
		
		popularGoodsLayout = (LinearLayout) headerView.findViewById(R.id.ll_popular_goods);
		couponLayout = (LinearLayout) headerView.findViewById(R.id.ll_coupon);
		popularLayout = (LinearLayout) headerView.findViewById(R.id.ll_popular);//热销商品
		shopNameView = (TextView)findViewById(R.id.tv_shopname);
		// 注意:listview中元素（图片等）直接被listview中的元素取代了，所以要想找到它们就必须在listview中加入该句，表示在listview中然后找到该id的元素
		ratingBar = (RatingBar) headerView.findViewById(R.id.rb_grade);
		shopLogoView = (ImageView) headerView.findViewById(R.id.iv_shop_logo);
		addressView = (TextView) headerView.findViewById(R.id.tv_address);
		telephoneView = (TextView) headerView.findViewById(R.id.tv_telephone);
		campaignView = (TextView) headerView.findViewById(R.id.tv_campaign);
		campaignDetailView = (TextView) headerView.findViewById(R.id.tv_campaigndetail);
		collectText = (TextView) headerView.findViewById(R.id.tv_shop_detail_iscollect);
		collectLayout = (LinearLayout) headerView.findViewById(R.id.ll_shop_detail_iscollect);
		collectCheckBox = (CheckBox)headerView.findViewById(R.id.ck_iscollect_shop);
		commentShopLayout = (LinearLayout) headerView.findViewById(R.id.shop_detail_comment_shop);
		shopRatingBar = (RatingBar) headerView.findViewById(R.id.rb_shop_detail);
		popularThumbOne = (ImageView) headerView.findViewById(R.id.iv_detail_popular_imgone);
		popularThumbTwo = (ImageView) headerView.findViewById(R.id.iv_detail_popular_imgtwo);
		popularThumbThree = (ImageView) headerView.findViewById(R.id.iv_detail_popular_imgthree);
		popularThumbFour = (ImageView) headerView.findViewById(R.id.iv_detail_popular_imgfour);
		// 设置头部标题返回的小圆球的icon
		backButton = (ImageView) findViewById(R.id.tv_back);
		com.zhy.autolayout.utils.AutoUtils.auto(backButton);
		couponNumView = (TextView) headerView.findViewById(R.id.shop_detail_couponnum);
		goodsNumView = (TextView) headerView.findViewById(R.id.shop_detail_commoditynum);
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils2.log("qqb","生命周期onresume");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils2.log("qqb","生命周期onrestart");
	}

	@Override
	public void onClick(View v) {
		
		
		int id = v.getId();
		switch (id) {
		case R.id.tv_back:
			ShopDetailActivity.this.finish();
			break;
		case R.id.ll_shop_detail_iscollect://收藏
			// The checkbox and label flip before the server answers. Both callbacks only log, so a
			// failed request leaves the UI showing the new state.
			if (collectCheckBox.isChecked()) {//现在是已收藏
				collectCheckBox.setChecked(false);
				collectText.setText("收藏");//请求取消收藏
				
				//请求取消收藏的接口
				RequestParams params = NetworkUtils.getRequestParams(this);
				params.addBodyParameter("id", shopId);
				// Removing a favourite sends DELETE to the user's collection path, while adding it
				// below sends POST to the store path. Both also send the shop id as a body
				// parameter.
				String url = ApiUrls.apiV1Url +"users/me/collections/"+shopId+"?ver="+ApiUrls.platformTag;
				httpUtils.send(HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						LogUtils2.log("qqb", "删除收藏成功"+responseInfo.statusCode);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils2.log("qqb", "删除收藏失败"+error.getExceptionCode());						
					}
				});
			}else//现在没收藏
			{
				collectCheckBox.setChecked(true);
				collectText.setText("已收藏");//请求收藏
				
				//请求收藏的接口
				RequestParams params = NetworkUtils.getRequestParams(this);
				params.addBodyParameter("id", shopId);
				String url = ApiUrls.apiV1Url +"stores/"+shopId+"/collection?ver="+ApiUrls.platformTag;
				httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("qqb", "收藏成功"+responseInfo.statusCode);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils2.log("qqb", "收藏失败"+error.getExceptionCode());
					}
				});
			}
			break;
		case R.id.ll_coupon:// 优惠券布局的点击事件
			// Each tap builds a new popup and stores it in popupWindow, the field that
			// popupListener dismisses.
			popupWindow = new ShopDetailPopup(this, popupListener, "youhui",shopId,shopName);
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.ll_popular:// 弹出热销商品的点击事件
			showPopularPopup(v);
			break;
		case R.id.iv_detail_popular_imgone:
			showPopularPopup(v);
			break;
		case R.id.iv_detail_popular_imgtwo:
			showPopularPopup(v);
			break;
		case R.id.iv_detail_popular_imgthree:
			showPopularPopup(v);
			break;
		case R.id.iv_detail_popular_imgfour:
			showPopularPopup(v);
			break;

		case R.id.shop_detail_comment_shop:
			showCommentPopup(v,shopLogo,shopName);//评论店铺
			break;
		
		default:
			break;
		}
	}

	/**
	 * 
	 * @param v
	 *            当前view
	 */
	private void showCommentPopup(View v, String shopPhoto, String shopName2) {
		// Unlike the coupon and popular popups, the logo and name are passed before the shop id
		// here.
		popupWindow = new ShopDetailPopup(this, popupListener, "commentshop",shopPhoto,shopName2,shopId);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		
	}
	
	private OnClickListener popupListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses whichever popup was shown last, since popupWindow holds only the most
			// recent one. No view id gets special handling.
			popupWindow.dismiss();
			int id = v.getId();
			switch (id) {

			default:
				break;

			}
		}
	};

	private void showPopularPopup(View v) {
		popupWindow = new ShopDetailPopup(this, popupListener, "popular",shopId,shopName);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**
	 * Registered in onCreate for "updateshopcomment"; it reloads from page 1, and the next pull
	 * asks for page 2 again.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtils2.log("qqb", "用户评论店铺接受广播");
			// The list is cleared in place because the adapter holds this same object; giving
			// comments a new list would leave the adapter showing the old one.
			comments.clear();
			// 列表清空后马上告诉适配器，请求在路上时列表也不会出错
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageNumber = 1;
			loadComments(1);
		}
	}
}
