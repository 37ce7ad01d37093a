/*
 * Builds shop-related popup windows from a layout chosen by the constructor's arguments and
 * popupType string: small report and share menus, a photo or gallery picker, paged lists of a
 * shop's popular goods and coupons, a shop review form, a full-screen image pager and a grid of
 * users who liked a post. Each constructor inflates its layout into contentView, wires listeners,
 * then sizes the window and sets a background. Most constructors also install a root touch
 * listener that dismisses the popup when a tap ends above the main list. The list popups share
 * httpUtils and per-list page counters: a load method requests one page, and a parse method
 * appends the JSON items to the backing list and then creates or refreshes the adapter. The image
 * pager opens at pagerPosition once during construction, so a later setPagerPosition needs
 * applyPagerPosition to take effect.
 */
package com.pritalio.weizi.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.adapter.PostCommentAdapter;
import com.pritalio.weizi.adapter.PopularGoodsAdapter;
import com.pritalio.weizi.adapter.PostsDetailAdapter;
import com.pritalio.weizi.adapter.PostsDetailThumbsUpAdapter;
import com.pritalio.weizi.adapter.ShopCommentPopAdapter;
import com.pritalio.weizi.adapter.ShopCouponsAdapter;
import com.pritalio.weizi.bean.CommentShopBean;
import com.pritalio.weizi.bean.PopularGoodsBean;
import com.pritalio.weizi.bean.SceneDetailConentBean;
import com.pritalio.weizi.bean.ShopCouponsBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PhotoView;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.RedCircleViewq;

import com.zhy.autolayout.utils.AutoUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailPopup extends PopupWindow implements OnClickListener {


    private ShopCommentPopAdapter shopAdapter;
    private ShopCouponsAdapter  shopCouponAdapter;
    private PopularGoodsAdapter popularAdapter;
    private PostCommentAdapter commentAdapter;
    private ImageLoader imageLoader;
    private ListView commentListView;
    private GestureDetector gestureDetector;
    private View contentView;
    private Activity activity;
    private EditText commentEditText;
    private ImageView thumbView;
    /**
     * Pull-to-refresh lists for the popular and coupon popups; each is assigned only by its popup
     * type and is used by the load callbacks to end the refresh indicator.
     */
    private PullToRefreshListView couponListView, popularListView;
    /**
     * Backing lists shared with their adapters; the parse methods append to them, so any clear
     * must be followed by notifyDataSetChanged for the rows to disappear.
     */
    private List<ShopCouponsBean> shopCoupons;
    private List<PopularGoodsBean> popularGoods;
    /**
     * Index of the dot currently enabled in dotsLayout; it starts at 0, matching the first dot,
     * which setupImagePager enables.
     */
    private int currentPageIndex = 0;
    /**
     * Last requested page of each list, starting at 1; pull-down resets it to 1 and pull-up
     * increments it before requesting.
     */
    private int popularPage = 1, couponPage = 1;
    // 评论弹出框
    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        // Each click shows the comment section of the popular-goods layout and attaches a new
        // PostCommentAdapter, replacing whatever adapter the list had before.
        @Override
        public void onClick(View v) {
            ((RelativeLayout) contentView.findViewById(R.id.rl_shop_popular_products_comment)).setVisibility(View.VISIBLE);
            PostCommentAdapter adapter = new PostCommentAdapter(activity);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_shop_popular_products_comment);
            listView.setAdapter(adapter);
        }
    };
    /**
     * One bean per image URL for the pager; its size also bounds the page index in onPageSelected.
     */
    List<SceneDetailConentBean> sceneDetails;
    ViewPager viewPager;
    LinearLayout containerLayout;
    LinearLayout dotsLayout;
    private ImageView photoButton;
    private ImageView galleryButton;

    /**
     * Page the image pager shows when applyPagerPosition runs; 0 unless setPagerPosition is called
     * first.
     */
    private int pagerPosition;
    PostsDetailAdapter photoAdapter;

    private HttpUtils httpUtils;

    private String popupType;

    /**
     * Assigned only by the shop review constructor; hideSoftInput depends on it.
     */
    protected InputMethodManager mInputMethodManager;
    int mode;



    /**
     * 小菜单弹出框
     */
    @SuppressWarnings("deprecation")
    public ShopDetailPopup(final Activity context,
                           OnClickListener itemsOnClick, WindowManager wm) {
        super(context);
        this.popupType = popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Two-item menu: clicks on ll_popup and ll_complain both go to the caller's itemsOnClick,
        // which tells them apart by view id.
        contentView = inflater.inflate(R.layout.pop_postdetail_add, null);
        AutoUtils.auto(contentView);
        LinearLayout layoutPopup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        LinearLayout viewReportbox = (LinearLayout) contentView.findViewById(R.id.ll_complain);
        layoutPopup.setOnClickListener(itemsOnClick);
        viewReportbox.setOnClickListener(itemsOnClick);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int allWith = wm.getDefaultDisplay().getWidth();
        int allHeight = wm.getDefaultDisplay().getHeight();
        this.setContentView(contentView);
        // Division runs before multiplication: on a 1080x1920 display the width is 1080/18*5 = 300
        // and the height 1920/13*2 = 294 pixels.
        this.setWidth(allWith / 18 * 5);
        this.setHeight(allHeight / 13 * 2);
        this.setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout is visible around the menu.
        this.setBackgroundDrawable(new ColorDrawable(0));
        LogUtils2.debug("qqb", "--->" + contentView);
    }

    /**
     * 带分享选项的小菜单弹出框
     */
    @SuppressWarnings("deprecation")
    public ShopDetailPopup(final Activity context,
                            OnClickListener itemsOnClick, WindowManager wm, String popupType) {
        super(context);
        this.popupType = this.popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Same as the two-item menu plus a share entry, all three routed to itemsOnClick.
        contentView = inflater.inflate(R.layout.pop_channel_list_add, null);
        AutoUtils.auto(contentView);
        LinearLayout layoutPopup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        LinearLayout viewReportbox = (LinearLayout) contentView.findViewById(R.id.ll_complain);
        LinearLayout viewShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
        layoutPopup.setOnClickListener(itemsOnClick);
        viewReportbox.setOnClickListener(itemsOnClick);
        viewShare.setOnClickListener(itemsOnClick);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int allWith = wm.getDefaultDisplay().getWidth();
        int allHeight = wm.getDefaultDisplay().getHeight();
        this.setContentView(contentView);
        // Larger box than the two-item menu: on 1080x1920 the width is 1080/15*5 = 360 and the
        // height 1920/10*2 = 384 pixels.
        this.setWidth(allWith / 15 * 5);
        this.setHeight(allHeight / 10 * 2);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        LogUtils2.debug("qqb", "--->" + contentView);
    }

    /**
     * 发表评论的弹出框和拍照、图库的弹出框
     */
    @SuppressWarnings("deprecation")
    public ShopDetailPopup(final Activity context,
                           OnClickListener itemsOnClick, String popupType) {
        super(context);
        this.popupType = popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // popupType must be non-null; a type matching no branch leaves contentView unset, and the
        // sizing calls below then throw NullPointerException.
        if (popupType.equals("declaration_photograph")) {
            //场景
            String textorphoto = (String) PreferencesUtils.getValue(context, "declarationpop", "0");
            contentView = inflater.inflate(R.layout.fragment_scene_declaration_pop, null);
            ImageView img = (ImageView) contentView.findViewById(R.id.iv_text);
            TextView problem = (TextView) contentView.findViewById(R.id.tv_text);
            LogUtils2.debug("qqb", "显示两个还是三个");
            if (textorphoto.equals("1")) {
                LogUtils2.debug("qqb", "显示两个还是三个" + 3);
                img.setVisibility(View.VISIBLE);
                problem.setVisibility(View.VISIBLE);
            } else {

                LogUtils2.debug("qqb", "显示两个还是三个" + 2);
                img.setVisibility(View.GONE);
                problem.setVisibility(View.GONE);
            }

            containerLayout = (LinearLayout) contentView.findViewById(R.id.ppp);
            ListView lvlistview = (ListView) contentView.findViewById(R.id.lv);
            // Lifting a finger on the lv area dismisses the popup; returning true consumes every
            // event, so that list itself never scrolls or handles clicks.
            lvlistview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
            });
            ImageView pro = (ImageView) contentView.findViewById(R.id.iv_text);
            photoButton = (ImageView) contentView.findViewById(R.id.declaration_photograph);
            galleryButton = (ImageView) contentView.findViewById(R.id.declaration_photogallery);
            // All three options go to the caller's itemsOnClick; this popup does not dismiss
            // itself when one is chosen.
            pro.setOnClickListener(itemsOnClick);
            photoButton.setOnClickListener(itemsOnClick);
            galleryButton.setOnClickListener(itemsOnClick);
        } else if (popupType.equals("popular")) {
            //--当前店铺的热门商品
            popularGoods = new ArrayList<PopularGoodsBean>();
            RequestParams params = NetworkUtils.createGetParams(context);
            // The request is built from fixed values: store 1, page 1 and page size 2, not a
            // caller-supplied shop id.
            String url = ApiUrls.apiV1Url + "stores/" + 1 + "/goods?page=" + 1 + "&page.size=" + 2 + "&ver=" + ApiUrls.platformTag;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils2.debug("qqb", "查询店铺热门商品数据成功" + responseInfo.statusCode);
                    String content = responseInfo.result;
                    popularListView.onRefreshComplete();
                    parsePopularGoods(content);
                    LogUtils2.debug("qqb", "查询店铺热门商品数据成功" + content);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    popularListView.onRefreshComplete();
                    LogUtils2.debug("qqb", "查询店铺普通数据失败" + e.getExceptionCode());
                }
            });
            contentView = inflater.inflate(R.layout.activity_shop_detail_popularproducts, null);
            ListView lvlistview = (ListView) contentView.findViewById(R.id.lv);
            // Unlike the picker, this dismisses on any touch event on lv, including the first
            // ACTION_DOWN.
            lvlistview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return true;
                }
            });
            LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.ll_shop_popular_products_comment_top);
            // Alpha 200 of 255 leaves the header background about 78% opaque.
            layout1.getBackground().setAlpha(200);
            popularListView = (PullToRefreshListView) contentView.findViewById(R.id.shop_popular_products);
            LinearLayout commentTop = (LinearLayout) contentView.findViewById(R.id.ll_shop_popular_products_comment_top);
            TextView topBtnComment = (TextView) contentView.findViewById(R.id.tv_shop_popular_comment_write);
            commentTop.requestFocus();
            commentTop.setFocusable(true);
            commentTop.setFocusableInTouchMode(true);
            topBtnComment.requestFocus();
        } else if (popupType.equals("img")) {
            contentView = inflater.inflate(R.layout.activity_shop_detail_shopcomment, null);
            commentEditText = (EditText) contentView.findViewById(R.id.et_comment_content);
            // The watcher switches the text alignment between centred and left and caps input at
            // 100 characters.
            commentEditText.addTextChangedListener(new CommentTextWatcher());
        } else if (popupType.equals("commentcomment")) {
            contentView = inflater.inflate(R.layout.activity_shop_detail_shopcommentcomment, null);
            commentListView = (ListView) contentView.findViewById(R.id.shop_products_comment_listview);
            // commentListView and commentAdapter are assigned only in this branch.
            commentAdapter = new PostCommentAdapter(context);
            commentListView.setAdapter(commentAdapter);
        } else if (popupType.equals("duanxian")) {
            // Only inflates the review layout; no listeners are attached for this type.
            contentView = inflater.inflate(R.layout.activity_shop_detail_shopcomment, null);

        } else if (popupType.equals("declaration_photograph_text_problem")) {
            String textorphoto = (String) PreferencesUtils.getValue(context, "declarationpop", "0");
            contentView = inflater.inflate(R.layout.fragment_scene_declaration_pop, null);
            ImageView img = (ImageView) contentView.findViewById(R.id.iv_text);
            TextView problem = (TextView) contentView.findViewById(R.id.tv_text);
            LogUtils2.debug("qqb", "显示两个还是三个");
            if (textorphoto.equals("1")) {
                // Besides toggling the text option, this branch copies the choice into the
                // "textorphoto" preference as "1" or "0".
                PreferencesUtils.putValue(activity, "textorphoto", "1");
                LogUtils2.debug("qqb", "显示两个还是三个" + 3);
                img.setVisibility(View.VISIBLE);
                problem.setVisibility(View.VISIBLE);
            } else {
                PreferencesUtils.putValue(activity, "textorphoto", "0");
                LogUtils2.debug("qqb", "显示两个还是三个" + 2);
                img.setVisibility(View.GONE);
                problem.setVisibility(View.GONE);
            }

            containerLayout = (LinearLayout) contentView.findViewById(R.id.ppp);
            ListView lvlistview = (ListView) contentView.findViewById(R.id.lv);
            lvlistview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
            });
            ImageView pro = (ImageView) contentView.findViewById(R.id.iv_text);
            photoButton = (ImageView) contentView.findViewById(R.id.declaration_photograph);
            galleryButton = (ImageView) contentView.findViewById(R.id.declaration_photogallery);
            pro.setOnClickListener(itemsOnClick);
            photoButton.setOnClickListener(itemsOnClick);
            galleryButton.setOnClickListener(itemsOnClick);
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        setContentView(contentView);
        // Full width and only as tall as the inflated content.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ARGB black with alpha 0x90 (144 of 255), dimming whatever lies behind the popup.
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        LogUtils2.debug("qqb", "--->" + contentView);
        // For "youhui", "declaration_photograph" and "popular", a finger lift above the top of the
        // main list or panel dismisses; other types, such as
        // "declaration_photograph_text_problem", ignore the touch, and returning true consumes
        // every touch on the root view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupType.equals("youhui")) {
                    int h = contentView.findViewById(R.id.shop_coupon_listview).getTop();
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("declaration_photograph")) {
                    int h = contentView.findViewById(R.id.ppp).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("popular")) {
                    int h = contentView.findViewById(R.id.shop_popular_products).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                }
                return true;
            }
        });
    }

    //热门商品和优惠券
    public ShopDetailPopup(final Activity context,
                            OnClickListener itemsOnClick, String popupType, String shopId, String shopAddress) {
        super(context);
        this.popupType = popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        if (popupType.equals("popular")) {
            popularGoods = new ArrayList<PopularGoodsBean>();
            // The first page is requested before the layout is inflated; its rows appear when the
            // callback runs and parsePopularGoods sets or refreshes the adapter.
            loadPopularGoods(popularPage, context, shopId);
            contentView = inflater.inflate(R.layout.activity_shop_detail_popularproducts, null);
            TextView tvaddresss = (TextView) contentView.findViewById(R.id.shop_detail_current_address);
            // The address is set only when the layout has that view.
            if (tvaddresss != null) {
                tvaddresss.setText(shopAddress);
            }
            ListView lvlistview = (ListView) contentView.findViewById(R.id.lv);
            lvlistview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
            LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.ll_shop_popular_products_comment_top);
            layout1.getBackground().setAlpha(200);
            popularListView = (PullToRefreshListView) contentView.findViewById(R.id.shop_popular_products);
            // BOTH enables pull-down to reload from page 1 and pull-up to append the next page.
            popularListView.setMode(PullToRefreshBase.Mode.BOTH);
            LinearLayout commentTop = (LinearLayout) contentView.findViewById(R.id.ll_shop_popular_products_comment_top);
            TextView topBtnComment = (TextView) contentView.findViewById(R.id.tv_shop_popular_comment_write);
            commentTop.requestFocus();
            commentTop.setFocusable(true);
            commentTop.setFocusableInTouchMode(true);
            topBtnComment.requestFocus();
            popularListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    //向下拉
                    LogUtils2.debug("qqb", "向下");
                    // Emptying the list and notifying before the reload makes page 1 replace the
                    // old rows rather than being appended after them.
                    popularGoods.clear();
                    if (popularAdapter != null) {
                        popularAdapter.notifyDataSetChanged();
                    }
                    popularPage = 1;
                    loadPopularGoods(1, context, shopId);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    //向上拉
                    LogUtils2.debug("qqb", "向上");
                    // The counter rises before the request: after the initial load popularPage is
                    // 1, so the first pull-up asks for page 2 and appends its 20 items.
                    popularPage++;
                    loadPopularGoods(popularPage, context, shopId);
                }
            });
        } else if (popupType.equals("youhui")) {
            shopCoupons = new ArrayList<ShopCouponsBean>();
            contentView = inflater.inflate(R.layout.activity_shop_coupon_pop, null);
            couponListView = (PullToRefreshListView) contentView.findViewById(R.id.shop_coupon_listview);
            couponListView.setMode(PullToRefreshBase.Mode.BOTH);
            TextView tvaddresss = (TextView) contentView.findViewById(R.id.shop_detail_current_address);
            // Initial load uses page 1, which already matches couponPage.
            loadCoupons(1, context, shopId);
            tvaddresss.setText(shopAddress);
            couponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    //向下拉
                    LogUtils2.debug("qqb", "向下" + shopCoupons.size());
                    // The list is cleared only when it holds items, but couponPage is reset to 1
                    // in every case.
                    if (shopCoupons != null && shopCoupons.size() > 0) {
                        shopCoupons.clear();
                        if (shopCouponAdapter != null) {
                            shopCouponAdapter.notifyDataSetChanged();
                        }
                        LogUtils2.debug("qqb", "优惠券集合清零");
                    }
                    couponPage = 1;
                    loadCoupons(1, context, shopId);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    //向上拉
                    LogUtils2.debug("qqb", "向上");
                    // Coupons come 2 per page, so each pull-up appends at most 2 more rows, e.g.
                    // the first pull-up requests page 2 with page.size 2.
                    couponPage++;
                    loadCoupons(couponPage, context, shopId);
                }
            });
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        LogUtils2.debug("qqb", "--->" + contentView);
        // In this constructor the "youhui" branch measures against the coupon list top and the
        // "popular" branch against the goods list top.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupType.equals("youhui")) {
                    int h = contentView.findViewById(R.id.shop_coupon_listview).getTop();
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("declaration_photograph")) {
                    int h = contentView.findViewById(R.id.ppp).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("popular")) {
                    int h = contentView.findViewById(R.id.shop_popular_products).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                }
                return true;
            }
        });
    }

    //评论店铺
    public ShopDetailPopup(final Activity context,
                            OnClickListener itemsOnClick, String popupType, final String shopimg, final String shopname, final String shopId) {
        super(context);
        this.popupType = popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Fetched here for hideSoftInput, which the send callback calls.
        mInputMethodManager = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (popupType.equals("commentshop")) {
            contentView = inflater.inflate(R.layout.activity_shop_detail_shopcomment, null);
            final RatingBar rb = (RatingBar) contentView.findViewById(R.id.rb);

            // The round back control closes the review popup without sending anything.
            RedCircleViewq backBtn = (RedCircleViewq) contentView.findViewById(R.id.tv_back);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final ImageView iconImg = (ImageView) contentView.findViewById(R.id.iv_shop_icon);
            final TextView shopNameTv = (TextView) contentView.findViewById(R.id.tv_shop_name);
            final TextView address = (TextView) contentView.findViewById(R.id.shop_detail_current_address);
            // Both the address view and the name view receive the shop name.
            address.setText(shopname);
            shopNameTv.setText(shopname);
            final EditText editText = (EditText) contentView.findViewById(R.id.et_comment_content);
            Button addBtn = (Button) contentView.findViewById(R.id.btn_send);
            // Loads the shop icon asynchronously with ImageConfigs display options 1.
            imageLoader.displayImage(shopimg, iconImg, ImageConfigs.createDisplayOptions(1));
            shopNameTv.setText(shopname);
            addBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This JSONObject only feeds the log line; the request body is the Gson form
                    // of CommentShopBean built below.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("content", editText.getText().toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    LogUtils2.debug("qqb", "用户aaa" + object.toString());
                    String commentContent = editText.getText().toString();
                    // The cast truncates: 3.5 stars gives grade 3, and any rating below 1 gives 0,
                    // which leaves grade unset on the bean.
                    int ratingStar = (int) rb.getRating();
                    CommentShopBean commentShopBean = new CommentShopBean();
                    if (commentContent != null) {
                        commentShopBean.setContent(commentContent);
                    }
                    if (ratingStar != 0) {
                        LogUtils2.debug("qqb", "打分");
                        commentShopBean.setGrade(ratingStar);
                    }
                    String json = new Gson().toJson(commentShopBean);
                    LogUtils2.debug("qqb", "打分" + json);
                    RequestParams params = NetworkUtils.createPostParams(MyApplication.appContext);
                    try {
                        // Sends the JSON as a UTF-8 body so Chinese text survives; every Java
                        // platform must support UTF-8.
                        params.setBodyEntity(new StringEntity(json, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    //用户评论店铺
                    String url = ApiUrls.apiV1Url + "stores/" + shopId + "/comments?ver=" + ApiUrls.platformTag;
                    LogUtils2.debug("qqb", "用户评论店铺url" + url);
                    // Posts to stores/{shopId}/comments with the shared client and its 10-second
                    // connection timeout.
                    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils2.debug("qqb", "用户评论店铺成功" + responseInfo.statusCode);
                            // On success: the input is cleared, a toast is shown, an
                            // "updateshopcomment" broadcast goes out to any registered receivers,
                            // the keyboard is hidden, and only then is the popup dismissed.
                            editText.setText("");
                            ToastUtil.showShortToast(activity, "评论成功");
                            Intent intent = new Intent();
                            intent.setAction("updateshopcomment");
                            context.sendBroadcast(intent);
                            hideSoftInput();
                            LogUtils2.debug("qqb", "用户评论店铺发送广播");
                            dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failure only logs, so the popup stays open and keeps the typed
                            // text and rating.
                            LogUtils2.debug("qqb", "用户评论店铺失败" + e.getExceptionCode());
                        }
                    });
                }
            });
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        LogUtils2.debug("qqb", "--->" + contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupType.equals("youhui")) {
                    int h = contentView.findViewById(R.id.shop_coupon_listview).getTop();
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("declaration_photograph")) {
                    int h = contentView.findViewById(R.id.ppp).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("popular")) {
                    int h = contentView.findViewById(R.id.shop_popular_products).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                }
                return true;
            }
        });
    }

    //大图的弹框
    public ShopDetailPopup(final Activity context,
                            OnClickListener itemsOnClick, String popupType, List<String> url, final String text) {
        super(context);
        this.popupType = popupType;
        activity = context;
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        if (popupType.equals("detail_big")) {
            // url must be non-null; each entry becomes one page of the pager.
            LogUtils2.debug("qqb", "打印图片啦" + url.size());
            contentView = inflater.inflate(R.layout.posts_detail_img_big, null);
             viewPager = (ViewPager) contentView.findViewById(R.id.scene_vp_detail);
             dotsLayout = (LinearLayout) contentView.findViewById(R.id.ll_posts_dian);
            ImageView iv_back= (ImageView) contentView.findViewById(R.id.iv_back);
            ImageView iv_share= (ImageView) contentView.findViewById(R.id.iv_share);
            // The back icon closes the image viewer.
            iv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            iv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing requires the "logintype" preference to equal "1"; any other value,
                    // including the default "-1", opens the login prompt instead.
                    if (!"1".equals((String) PreferencesUtils.getValue(activity, "logintype", "-1"))) {
                        showLoginDialog();
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                        }
                    }
                }
            });
            // Must run after viewPager and dotsLayout are looked up just above, because
            // setupImagePager fills both.
            setupImagePager(url,context);
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        LogUtils2.debug("qqb", "--->" + contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupType.equals("youhui")) {
                    int h = contentView.findViewById(R.id.shop_coupon_listview).getTop();
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("declaration_photograph")) {
                    int h = contentView.findViewById(R.id.ppp).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("popular")) {
                    int h = contentView.findViewById(R.id.shop_popular_products).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                }
                return true;
            }
        });
    }

    public ShopDetailPopup(final Activity context,
                            OnClickListener itemsOnClick, String popupType, List<String> dianzanUrl, List<String> dianzanuid) {
        super(context);
        this.popupType = popupType;
        activity = context;

        httpUtils = new HttpUtils();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        httpUtils = new HttpUtils(10 * 1000);
        //设置缓存过期的时长为500毫秒
        httpUtils.configCurrentHttpCacheExpiry(500);
        if (popupType.equals("dianzan")) {
            LogUtils2.debug("qqb", "点赞的人");
            contentView = inflater.inflate(R.layout.activity_main_thumbsup_list, null);
            TextView textView = (TextView) contentView.findViewById(R.id.tv_thumbsup_num);
            // Shows how many avatar URLs were given; for a null or empty list the layout's own
            // text stays.
            if (dianzanUrl != null && dianzanUrl.size() > 0) {
                textView.setText(dianzanUrl.size() + "");
            }
            ImageView iv = (ImageView) contentView.findViewById(R.id.iv);
            // Routes the close icon to this class's onClick, which dismisses for R.id.iv.
            iv.setOnClickListener(this);
            GridView listView = (GridView) contentView.findViewById(R.id.gv);
            // The grid adapter receives both the URL list and the uid list together.
            listView.setAdapter(new PostsDetailThumbsUpAdapter(activity, dianzanUrl, dianzanuid));
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x90000000));
        LogUtils2.debug("qqb", "--->" + contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupType.equals("youhui")) {
                    int h = contentView.findViewById(R.id.shop_coupon_listview).getTop();
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("declaration_photograph")) {
                    int h = contentView.findViewById(R.id.ppp).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                } else if (popupType.equals("popular")) {
                    int h = contentView.findViewById(R.id.shop_popular_products).getTop();
                    LogUtils2.debug("qqb", "高度--》" + h);
                    dismissIfTappedAbove(event, h);
                }
                return true;
            }
        });
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and
     * the activity has a focused view, whose window token is used; the only caller is the shop
     * review send callback.
     */
    protected void hideSoftInput() {
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // 如果软件盘开启，关闭键盘
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests page of 20 goods for shopId and hands the body to parsePopularGoods, which appends
     * to popularGoods; both callbacks end the refresh indicator, and a failure leaves the list as
     * it was.
     */
    private void loadPopularGoods(int page, Context context, String shopId) {
        // The cast requires context to be an Activity; the constructors pass their Activity
        // argument.
        RequestParams params = NetworkUtils.createGetParams((Activity) context);
        String url = ApiUrls.apiV1Url + "stores/" + shopId + "/goods?page=" + page + "&page.size=" + 20 + "&ver=" + ApiUrls.platformTag;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String content = responseInfo.result;
                parsePopularGoods(content);
                LogUtils2.debug("qqb", "查询店铺热门商品数据成功" + content);
                popularListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                popularListView.onRefreshComplete();
                LogUtils2.debug("qqb", "查询店铺普通数据失败" + e.getExceptionCode());
            }
        });
    }


    //优惠券
    private void loadCoupons(int page, Context context, String shopId) {
        // Same flow as loadPopularGoods but for coupons, 2 per page, parsed by parseCoupons into
        // shopCoupons.
        RequestParams params = NetworkUtils.createGetParams((Activity) context);
        String url = ApiUrls.apiV1Url + "stores/" + shopId + "/coupons?page=" + page + "&page.size=" + 2 + "&ver=" + ApiUrls.platformTag;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.debug("qqb", "查询店铺普通数据成功" + responseInfo.statusCode);
                String content = responseInfo.result;
                parseCoupons(content);
                couponListView.onRefreshComplete();
                LogUtils2.debug("qqb", "查询店铺普通数据成功" + content);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                couponListView.onRefreshComplete();
                LogUtils2.debug("qqb", "查询店铺普通数据失败" + e.getExceptionCode());
            }
        });
    }

    /**
     * Expects {"content":[{"name","image","price1","price2"},...]}; a missing key or a non-JSON
     * body throws JSONException, which is caught, and items parsed before that point stay in the
     * list.
     */
    private void parsePopularGoods(String content) {
        try {
            JSONObject rootObject = new JSONObject(content);
            JSONArray jo = rootObject.getJSONArray("content");
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jb = (JSONObject) jo.get(i);
                String name = jb.getString("name");
                String image = jb.getString("image");
                String price1 = jb.getString("price1");
                String price2 = jb.getString("price2");
                PopularGoodsBean popularGoodsBean = new PopularGoodsBean(image, name, price1, price2);
                popularGoods.add(popularGoodsBean);
            }
            // The first parsed batch creates the adapter; later batches only notify, and only when
            // the list is non-empty.
            if (popularAdapter == null) {
                popularAdapter = new PopularGoodsAdapter(activity, popularGoods);
                popularListView.setAdapter(popularAdapter);
            } else {
                if (popularGoods.size() > 0) {
                    popularAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void parseCoupons(String content) {
        try {
            // Hands the raw body to LogUtils3.writeLogToFile; any exception there is swallowed so
            // parsing still runs.
            LogUtils3.writeLogToFile(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils2.debug("qqb", "打印优惠券" + content);
        try {
            // A null body skips both parsing and the adapter update.
            if (content!=null){
            JSONObject rootObject = new JSONObject(content);
            JSONArray jo = rootObject.getJSONArray("content");
            for (int i = 0; i < jo.length(); i++) {
                JSONObject jb = (JSONObject) jo.get(i);
                String BeginTime = jb.getString("begintime");
                String endTime = jb.getString("endtime");
                String logo = jb.getString("logo");
                String subTitle = jb.getString("subtitle");
                String title = jb.getString("title");
                // Every coupon must carry a nested store object with a name; if one lacks it the
                // loop stops, earlier coupons of that batch are already in the list, and the
                // adapter is not notified until a later parse succeeds.
                JSONObject storeObject=jb.getJSONObject("store");
                String storename=storeObject.getString("name");
                ShopCouponsBean shopCouponsBean = new ShopCouponsBean(storename, BeginTime, endTime, logo, subTitle, title);
                shopCoupons.add(shopCouponsBean);
            }
                //更新优惠券列表
                if (shopCouponAdapter == null) {
                    shopCouponAdapter = new ShopCouponsAdapter(activity, shopCoupons);
                    couponListView.setAdapter(shopCouponAdapter);
                    LogUtils2.debug("qqb", "打印优惠券集合" + shopCoupons.toString());
                } else {
                    shopCouponAdapter.notifyDataSetChanged();
                }
        }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void setupImagePager(List<String> image, Context context) {
        // One bean per URL in the same order, so pager page i shows url i.
        sceneDetails = new ArrayList<SceneDetailConentBean>();
        for (int i = 0; i < image.size(); i++) {
            sceneDetails.add(new SceneDetailConentBean(image.get(i)));
        }
        // With one image or none the dot indicator is hidden.
        if (sceneDetails != null && sceneDetails.size() <= 1) {
            dotsLayout.setVisibility(View.GONE);
        }
        ArrayList<PhotoView> photoViews = new ArrayList<>();
        for (int i = 0; i < sceneDetails.size(); i++) {
            //设置点
            ImageView dotImage = new ImageView(activity);
            //添加photoview
            PhotoView photoView = (PhotoView) LayoutInflater.from(activity).inflate(R.layout.activity_img_detail, null);
            // Touches are classified within a 600 ms window opened by the first press: one release
            // dismisses, two releases count as a double tap and keep the popup, and a press held
            // past the window flags its own release to be ignored.
            photoView.setOnTouchListener(new View.OnTouchListener() {
                        //用来记录点击的次数
                        int clickCount = 0;
                        //跳过下一次的点击事件
                        boolean skipNextClick = false;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            LogUtils2.debug("qqb", "单季稻了...进来");
                            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                                if (clickCount == 0) {
                                    // Trace: down at 0 ms and up at 100 ms gives clickCount 1, so
                                    // the check at 600 ms dismisses; down at 0 and up at 800 finds
                                    // clickCount 0 at 600 ms, sets skipNextClick, and that late
                                    // release is swallowed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //在一定时间后再进行点击事件的判断
                                            if (clickCount == 2) {
                                                LogUtils2.debug("qqb", "单季稻了...双击");
                                            } else if (clickCount == 1) {
                                                LogUtils2.debug("qqb", "单季稻了...单击");
                                                dismiss();
                                            } else if (clickCount == 0) {
                                                //非点击操作，跳过下一次的点击事件
                                                skipNextClick = true;
                                            }
                                            //重置初始状态
                                            clickCount = 0;
                                        }
                                    }, 600);
                                }
                            } else if (1 == event.getAction()) {
                                if (skipNextClick) {
                                    //如果跳过，则直接退出
                                    skipNextClick = false;
                                } else {
                                    //点击事件次数加1
                                    clickCount++;
                                }
                            }
                            return true;
                        }
                    }
            );
            photoView.setPop(this);
            photoViews.add(photoView);
            dotImage.setImageResource(R.drawable.point_seletor);
            // Each dot is a square 9 dp on a side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 9.0F), DensityUtil.dip2px(activity, 9.0F));
            int len = DensityUtil.dip2px(activity, 10.0F);
            // For a density where 10 dp is 30 px, len is 30 and the margins are left 3, top 30,
            // right 10 and bottom 30 pixels.
            params.setMargins(len / 8, len, len - 20, len);
            dotImage.setLayoutParams(params);
            dotsLayout.addView(dotImage);
            // Only the first dot starts enabled, matching currentPageIndex 0.
            if (i == 0) {
                dotImage.setEnabled(true);
            } else {
                dotImage.setEnabled(false);
            }
        }
        LogUtils2.debug("qqa", "4444444444444444444444444444");
        // The adapter receives the beans, their count and the PhotoViews built above, one per
        // page.
        photoAdapter = new PostsDetailAdapter(sceneDetails, activity, sceneDetails.size(), photoViews);
        viewPager.setAdapter(photoAdapter);
        // Moves to pagerPosition, which is 0 unless setPagerPosition ran before construction
        // reached this point.
        applyPagerPosition();
        LogUtils2.debug("qqa", "555555555555555555555555555");
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages map one to one to dots, so i is below sceneDetails.size() and id equals i;
                // moving from page 0 to page 1 enables dot 1, disables dot 0 and stores 1.
                int id = i % sceneDetails.size();
                LogUtils2.debug("qqb", "-->   " + i);
                dotsLayout.getChildAt(i).setEnabled(true);
                dotsLayout.getChildAt(currentPageIndex).setEnabled(false);
                currentPageIndex = id;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 评论输入框的监听
     */
    class CommentTextWatcher implements TextWatcher {
        private CharSequence temp;//监听前的文本

        private int selectionStart;

        private int selectionEnd;

        /**
         * Limit in characters counted on the text seen in beforeTextChanged.
         */
        private final int maxLength = 100;

        CommentTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtils2.debug("qqb", "输入文本之前的状态");
            // Keeps the text reference so afterTextChanged can check its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LogUtils2.debug("qqb", "输入文字中的状态，count是一次性输入字符数");
            // Non-empty input is left-aligned; an empty field shows its content centred.
            if (commentEditText.getText().toString() != null && !commentEditText.getText().toString().equals("")) {
                commentEditText.setGravity(Gravity.LEFT);
            } else {
                commentEditText.setGravity(Gravity.CENTER);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils2.debug("qqb", "输入文字后的状态");
            selectionStart = commentEditText.getSelectionStart();
            selectionEnd = commentEditText.getSelectionEnd();
            // When the text exceeds 100 characters, the character before the cursor is removed:
            // with 101 characters and the cursor at 101, delete(100, 101) drops the last one
            // typed.
            if (temp.length() > maxLength) {
                ToastUtil.showShortToast(activity, "你输入的字数已经超过了限制");
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
            }
        }

    }

    /**
     * Dismisses only on a finger lift whose y, in the root view's coordinates, lies above h; with
     * a list top at 400 px, lifting at y 250 dismisses and at y 500 does not.
     */
    private void dismissIfTappedAbove(MotionEvent event, int h) {
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < h) {
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only R.id.iv, the close icon of the like list, is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.iv:
                dismiss();
                break;
        }
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    /**
     * Setting this after construction changes nothing on screen until applyPagerPosition is
     * called.
     */
    public void setPagerPosition(int i) {
        this.pagerPosition = i;
    }

    /**
     * Needs viewPager, which only the "detail_big" constructor assigns.
     */
    public void applyPagerPosition() {
        viewPager.setCurrentItem(pagerPosition);
    }

    private void showLoginDialog() {
        // Untitled dialog with the R.style.Dialog theme, built from dialog_login.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, opens LoginActivity and then resets "logintype" to
                // "-1".
                dialog.dismiss();
                goToLogin();
                PreferencesUtils.putValue(activity, "logintype", "-1");
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the popup as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void goToLogin() {
        // Starts LoginActivity from the activity that owns this popup.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
