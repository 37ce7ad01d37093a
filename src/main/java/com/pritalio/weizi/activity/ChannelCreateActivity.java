/*
 * Collects a new channel's logo, name, description and open or private type, then sends them as a
 * JSON body through WeiziApi.createChannel. Tapping the logo opens QAlbumActivity. onResume reads
 * an image path saved under "channelpath" and starts an upload, and ChannelCreateHandler receives
 * the reply with code 720. That reply sets logoKey, which the toolbar menu handler needs before it
 * builds the request and sends it with code 721. The 721 reply sets ChannelActivity.needRefresh
 * and closes the screen, and onDestroy removes the saved path.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.BitmapUtils;
import com.pritalio.weizi.R;
import com.pritalio.weizi.customview.ReplyChannelPopup;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.utils.WeiziApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state: logoPath and logoKey follow the logo upload, channelType holds the radio choice,
 * and submitting blocks a second create request.
 */
public class ChannelCreateActivity extends MyAutoLayoutActivity {

    @BindView(R.id.channel_create_logo)
    ImageView channelCreateLogo;
    @BindView(R.id.channel_create_channelname)
    EditText channelCreateChannelname;
    @BindView(R.id.channel_create_content)
    EditText channelCreateContent;
    @BindView(R.id.channel_create_toobar)
    Toolbar channelCreateToobar;
    @BindView(R.id.channel_create_contentnum)
    TextView channelCreateContentnum;
    @BindView(R.id.activity_channel_create)
    ScrollView activityChannelCreate;
    @BindView(R.id.channel_create_radiobutton)
    RadioGroup channelCreateRadiobutton;
    @BindView(R.id.channel_create_imgload)
    ImageView channelCreateImgload;
    /**
     * The counter subtracts the current length from this, so 185 typed characters shows "15/200".
     */
    private int maxContentLength = 200;
    private ChannelCreateHandler handler;
    /**
     * Copied unchanged from the starting Intent into the request; a missing extra gives null, and
     * JSONObject.put with null leaves that key out.
     */
    private String sceneId, longitude, latitude;
    /**
     * logoPath is "-1" when no image path is saved, which is the preference default; logoKey stays
     * null until the upload reply is parsed.
     */
    private String logoKey,logoPath;
    /**
     * -1 means no type chosen yet; the radio listener sets 1 for open and 2 for private.
     */
    private int channelType = -1;
    /**
     * Set before the create request and not cleared in this class, so after one valid submission
     * further menu taps do nothing.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_create);
        // onResume requests the token again and uploads only when AppState.uploadToken is
        // non-empty.
        WeiziApi.fetchUploadToken(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        ButterKnife.bind(this);
        Intent intent = this.getIntent();
        sceneId = intent.getStringExtra("sceneid");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        // Must exist before onResume runs, because the upload call there receives it.
        handler = new ChannelCreateHandler(this);
        channelCreateToobar.inflateMenu(R.menu.channelcreatemean);
        channelCreateToobar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            private StringEntity entity;
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String name = channelCreateChannelname.getText().toString().trim();
                String content = channelCreateContent.getText().toString().trim();
                // Taps while a request is pending are ignored silently. Otherwise the checks run
                // in a fixed order: logo key, name, description, type. Only the first missing item
                // is reported.
                if (!submitting){
                    if(logoKey!=null){
                        if(!name.equals("")){
                            if(!content.equals("")){
                                if(channelType!=-1){
                                    // 防止重复提交
                                    submitting = true;
//                                JSon 参数
                                    String logoUrl = AppState.cdnBaseUrl + logoKey;
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("name",name);
                                        jsonObject.put("content",content);
                                        jsonObject.put("logo",logoUrl);
                                        jsonObject.put("sceneid",sceneId);
                                        jsonObject.put("longitude",longitude);
                                        jsonObject.put("latitude",latitude);
                                        jsonObject.put("type",channelType);
                                        // The body is encoded as UTF-8 so non-ASCII names and
                                        // descriptions are kept intact.
                                        entity = new StringEntity(jsonObject.toString(),"UTF-8");
                                        // The handler matches 721 and treats the reply as a
                                        // created channel.
                                        WeiziApi.createChannel(ChannelCreateActivity.this,entity,721,handler);
                                    } catch (JSONException e) {
                                        // On a JSON or encoding failure the error is only printed
                                        // and submitting stays true.
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    Toast.makeText(ChannelCreateActivity.this,"请选择频道类型",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(ChannelCreateActivity.this,"请输入频道描述",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ChannelCreateActivity.this,"请输入频道名称",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // There is no key yet. A saved path other than "-1" means a logo was
                        // picked and its upload is still awaited; otherwise no image was chosen.
                        if (!logoPath.equals("-1")){
                            Toast.makeText(ChannelCreateActivity.this,"正在上传头像",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ChannelCreateActivity.this,"请上传头像",Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                return true;
            }
        });
        channelCreateToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//        设置EditText随着软件盘向上滚动
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //应用可以显示的区域
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //键盘的高度=整个屏幕的高度-应用的高度
                int keyboardHeight = getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
                // Differences of 300 or less do not scroll the form.
                if (keyboardHeight > 300){
//                    按键盘高度滚动scrollview
                    activityChannelCreate.scrollTo(0, keyboardHeight);
                }
            }
        });
//        控制内容字数
        channelCreateContent.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before the edit, and afterTextChanged tests that
                // length.
                this.text = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                int num = maxContentLength - length;
                channelCreateContentnum.setText(num+"/200");
                // When the earlier text is over 200, the excess is deleted and the text is set
                // again so the cursor ends up at the end. setText makes this watcher run again on
                // the shortened text.
                if(text.length()>200){
                    s.delete(200, s.length());
//                  设置新的光标所在位置
                   channelCreateContent.setText(s);
                   channelCreateContent.setSelection(s.length());
                }
            }
        });
//        监听单选框的选择
        channelCreateRadiobutton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice stores the type and shows a reminder popup saying it cannot be
                // changed after creation. The two branches differ only in type, message and the
                // popup's y offset, which is 50 versus 0.
                switch(checkedId){
                    case R.id.channel_create_button_open://开放
                        channelType = 1;
                        ReplyChannelPopup replyChannelPopup = new ReplyChannelPopup(ChannelCreateActivity.this);
                        View contentView = replyChannelPopup.getContentView();
                        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
                        TextView tv_success = (TextView) contentView.findViewById(R.id.tv_issuccess);
                        tv_success.setText("提醒");
                        tv_content.setText("您的频道将允许所有人加入，频道内容公开，创建后不可更改");
                        replyChannelPopup.showAtLocation(activityChannelCreate, Gravity.CENTER, 0, 50);
                        break;
                    case R.id.channel_create_button_scr://私有
                        channelType = 2;
                        ReplyChannelPopup replyChannelPopup1 = new ReplyChannelPopup(ChannelCreateActivity.this);
                        View contentView1 = replyChannelPopup1.getContentView();
                        TextView tv_content1 = (TextView) contentView1.findViewById(R.id.tv_content);
                        TextView tv_success1 = (TextView) contentView1.findViewById(R.id.tv_issuccess);
                        tv_success1.setText("提醒");
                        tv_content1.setText("其他人需要经过您的允许才能加入频道，频道内容不公开，创建后不可更改");
                        replyChannelPopup1.showAtLocation(activityChannelCreate, Gravity.CENTER, 0, 0);
                        break;
                }
            }
        });
    }
    /**
     * The logo opens the album picker. The two radio-button cases do nothing here, because the
     * radio group listener handles them.
     */
    @OnClick({R.id.channel_create_logo, R.id.channel_create_button_open, R.id.channel_create_button_scr})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channel_create_logo:
                Intent intent = new Intent(this, QAlbumActivity.class);
                // CLEAR_TOP closes any activities stacked above an existing QAlbumActivity
                // instance instead of adding another.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "ChannelCreate");
                // Passes type "ChannelCreate", a photo count of 1 and the taggg flag as extras.
                intent.putExtra("photoNumber", 1);
                intent.putExtra("taggg", true);
                startActivity(intent);
                break;
            case R.id.channel_create_button_open:
                break;
            case R.id.channel_create_button_scr:
                break;
        }
    }
    /**
     * 有保存的头像路径时上传头像
     */
    @Override
    public void onResume() {
        super.onResume();
        WeiziApi.fetchUploadToken(this);
        logoPath = (String) PreferencesUtils.getValue(this, "channelpath", "-1");
        // The upload starts only when a path exists and the upload token is non-empty. Every
        // resume with a saved path uploads the file again.
        if(!logoPath.equals("-1")  && !AppState.uploadToken.equals("") ){
            // The spinning image stays visible until the 720 reply is parsed.
            channelCreateImgload.setVisibility(View.VISIBLE);
            Animation createprogress = AnimationUtils.loadAnimation(this, R.anim.channel_create_progress);
            createprogress.setInterpolator(new LinearInterpolator());
            channelCreateImgload.startAnimation(createprogress);
            WeiziApi.uploadFile(new File(logoPath),ChannelCreateActivity.this,handler, 720);
        }
    }
    /**
     * 退出时清除保存的头像路径
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the next opening of this screen would read the same path and upload it
        // again.
        PreferencesUtils.removeValue(this,"channelpath");
    }
    /**
     * Constructed in onCreate, so it runs on the main thread's Looper. It receives the upload
     * reply (720) and the create reply (721), and it reaches the activity's fields directly.
     */
    private class ChannelCreateHandler extends Handler{
        private WeakReference<ChannelCreateActivity> activityRef;
        private ChannelCreateHandler(ChannelCreateActivity activity){
            activityRef = new WeakReference<ChannelCreateActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once the weak reference has been cleared.
            if(activityRef.get() != null){
                switch(msg.what){
                    case 720://头像上传
                        String result = (String) msg.obj;
                        // A null result leaves logoKey null and the spinner turning, so the menu
                        // keeps reporting an upload in progress.
                        if(result!=null){
                            try {
                                JSONObject JSOn = new JSONObject(result);
                                // getString throws if "key" is absent, which leaves logoKey unset
                                // and the spinner running.
                                logoKey = JSOn.getString("key");
                                channelCreateImgload.clearAnimation();
                                channelCreateImgload.setVisibility(View.GONE);
                                BitmapUtils  bitmapUtils= new BitmapUtils(ChannelCreateActivity.this);
                                // Shows the local file at logoPath, not the uploaded URL.
                                bitmapUtils.display(channelCreateLogo, logoPath);
                                } catch (JSONException e) {
                                e.printStackTrace();
                                 }
                            }
                        break;
                    case 721:
                        // The reply body is not examined: any 721 message is treated as success.
                        String str = (String) msg.obj;
                        ToastUtil.showShortToast(ChannelCreateActivity.this, "创建成功");
                        // Sets the static flag on ChannelActivity before this screen closes.
                        ChannelActivity.needRefresh = true;
                        finish();
                        break;
                }
            }
        }
    }

}
