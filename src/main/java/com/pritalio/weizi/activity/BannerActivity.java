/*
 * Shows the web page whose address arrives in the "bannerurl" extra, with the page title in the
 * header bar and a share dialog for that address. The WebView keeps link navigation inside itself,
 * and the Back key walks its history before closing the screen. showShareDialog offers WeChat,
 * WeChat Moments and QQ shares at once, while Weibo first goes through OAuth and authListener
 * posts the share after authorization. Every share reports to shareListener, which toasts on
 * success and logs failures.
 */
package com.pritalio.weizi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pritalio.weizi.R;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.ScreenUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.Map;

public class BannerActivity extends MyAutoLayoutActivity implements View.OnClickListener {
    WebView webView;
    View popupView;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout addLayout;
    private LinearLayout popupLayout;

    String title = null;
    ShopDetailPopup dialog = null;
    private PopupWindow popupWindow = null;
    String bannerUrl = "";
    private String shareUrl;//分享的网页链接

    private String imageUrl;

    /**
     * Handles the items of a popup menu: it dismisses the ShopDetailPopup held in dialog before
     * acting, then either opens the share dialog for the banner URL or moves to ReportActivity.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_popup:
                    showShareDialog(bannerUrl);
                    break;
                case R.id.ll_complain:
                    Intent intent = new Intent(BannerActivity.this, ReportActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_banner);
        initViews();
    }

    private void initViews() {
        // A missing extra leaves bannerUrl null, and that null is what loadUrl and the share
        // dialog receive.
        bannerUrl = getIntent().getStringExtra("bannerurl");
        LogUtils2.logWithTag("qqb", "打印banner的url" + bannerUrl);
        webView = (WebView) findViewById(R.id.webView);
        popupView = getLayoutInflater().inflate(R.layout.pop_channel_list_add, null);
        popupWindow = new PopupWindow(this);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        backButton = (ImageView) findViewById(R.id.tv_back);
        addLayout = (RelativeLayout) findViewById(R.id.rl_add);
        titleView = (TextView) findViewById(R.id.tv_title);
        WebSettings settings = webView.getSettings();//获得设置对象
        settings.setJavaScriptEnabled(true);//设置JS页面的起用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Makes the WebView use the page's viewport width, together with the narrow-column layout
        // set above.
        settings.setUseWideViewPort(true);
        webView.loadUrl(bannerUrl);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        };
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String web_title) {
                super.onReceivedTitle(view, web_title);
                LogUtils2.logWithTag("qqb", "TITLE====");
                LogUtils2.logWithTag("qqb", "TITLE=" + web_title);
                // Titles of 18 characters or more are cut to their first 18 characters plus an
                // ellipsis, so a 25-character title shows 18 characters and "…", while a
                // 17-character one shows in full. The same title is later used as share text.
                if (web_title.length() >= 18) {
                    title = "";
                    title = web_title.substring(0, 18) + "…";
                } else {
                    title = web_title;
                }
                titleView.setText(title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_add:
                showShareDialog(bannerUrl);
                break;
        }
    }

    /**
     * Builds a full-width, centered dialog with one button per platform; url becomes the share
     * target and is also kept in shareUrl for the Weibo path. The local dialog shadows the dialog
     * field, so the cancel button closes only this share dialog.
     */
    public void showShareDialog(final String url) {
        shareUrl = url;
        // The QQ share sends the page URL itself as its image, while both WeChat shares use the
        // bundled logo.
        final UMImage image = new UMImage(this,url);
        final UMImage logoImage=new UMImage(this,R.drawable.login_fsyzm_logo);
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_share_channel, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        textView.setText("分享专题");
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams att = dialog.getWindow().getAttributes();
        att.width = ScreenUtils.getScreenWidth((Context) this);
        dialog.getWindow().setAttributes(att);
        dialog.findViewById(R.id.iv_wei_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(BannerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(title)
                        .withTitle(title)
                        .withMedia(logoImage)
                        .withTargetUrl(url)
                        .share();
            }
        });
        dialog.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(BannerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(title)
                        .withTitle(title)
                        .withMedia(logoImage)
                        .withTargetUrl(url)
                        .share();
            }
        });
        dialog.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(BannerActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(title)
                        .withTitle(title)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .share();
            }
        });

        dialog.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo sharing starts with an OAuth request; the actual post happens in
                // authListener.onComplete.
                UMShareAPI.get(BannerActivity.this).doOauthVerify(BannerActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * After Weibo authorization succeeds, shares the text followed by shareUrl, with the image
     * from imageUrl or the bundled logo when imageUrl is empty. Failure shows a toast, and cancel
     * only logs.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.showShortToast(BannerActivity.this, "授权成功");
            UMImage logoImage=null;
            if (!TextUtils.isEmpty(imageUrl)) {
                logoImage = new UMImage(BannerActivity.this, imageUrl);
            }else {
                logoImage=new UMImage(BannerActivity.this,R.drawable.login_fsyzm_logo);
            }
            new ShareAction(BannerActivity.this).setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .withText("来自微籽android版app" + shareUrl)
                    .withMedia(logoImage)
                    .share();
            //授权成功跳到分享界面
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            LogUtils2.log("授权失败=====");
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils2.log("授权取消=====");
        }
    };

    //这个是分享的回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(BannerActivity.this, "分享成功");
            LogUtils2.log("platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are only logged; the user sees no message.
            LogUtils2.log("=失败===platform===" + platform);
            LogUtils2.log("==t===" + t.getMessage() + ":" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is no earlier page does
        // the key fall through to the default handling and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
