/*
 * Lets the user search for a place by name and hands the picked place back to the screen that
 * opened this one. Each text change that leaves two or more trimmed characters sends a GET
 * request. A 200 response body is posted to a main-thread Handler, which refills the shared places
 * list and sets a new NearByAdapter built with the current keyword. Tapping a row returns result
 * code 2 with the place name and id, then closes the screen. The places list is shared by the
 * handler, the text watcher and the item click, so row positions index into whatever the last
 * response filled.
 */
package com.pritalio.weizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.NearByAdapter;
import com.pritalio.weizi.bean.NearByBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索地点
 */
public class SelectPlaceActivity extends BaseActivity {

    private EditText searchBox;
    private ListView listView;
    private FrameLayout backLayout;
    private ImageView clearIcon;
    /**
     * Backing list for the ListView. Item-click positions index straight into it, so it must hold
     * the rows being shown.
     */
    private ArrayList<NearByBean> places = new ArrayList<NearByBean>();
    private NearByAdapter placeAdapter;
    /**
     * Sent as the type query parameter; nothing here changes it from "0".
     */
    private String searchType = "0";        //搜索类型
    /**
     * Last trimmed search text, written by the text watcher and passed to each new adapter.
     */
    private String keyword;                 //关键字搜索
    private int selectedPosition = -1;
    /**
     * Id of the tapped place, returned under the key "id".
     */
    private String selectedId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_place);
        initViews();
    }


    /**
     * 根据关键字搜索地点
     */
    private void searchPlaces(String keyword) {
        String keywordChinese = "";
        try {
            // If encoding throws, keywordChinese stays "" and the request is sent with an empty
            // keywords value.
            keywordChinese = URLEncoder.encode(keyword,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //公共请求参数
        RequestParams params = NetworkUtils.getCommonParams(SelectPlaceActivity.this);
        // Example: keyword "a b" is encoded as "a+b", giving
        // ...scenes/keywords?keywords=a+b&type=0&ver=... plus the common params.
        String requestUrl = ApiUrls.apiV1Url + "scenes/keywords?keywords="+keywordChinese+"&type="+searchType+"&ver="+ApiUrls.platformTag;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.log("请求学校responseInfo.statusCode:" + responseInfo.statusCode);
                LogUtils2.log("请求学校:" + responseInfo.statusCode);
                // Successful responses with any status other than 200 are dropped, and the list
                // keeps its old rows.
                if (responseInfo.statusCode == 200) {
                    Message msg = new Message();
                    msg.obj = responseInfo.result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.log("请求失败===" + e.toString()+"  code:"+e.getExceptionCode());
                LogUtils2.log("请求失败===" + s.toString());
                // A toast appears only when the device has no connection; other failures are just
                // logged.
                if (!NetworkUtils.isNetworkConnected((Context) SelectPlaceActivity.this)) {
                    ToastUtil.showShortToast(SelectPlaceActivity.this, "当前网络不好");
                }
            }
        });
    }
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * listView and the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //得到地点数据
                    ArrayList<NearByBean> nearbyList = JsonParser.parseNearByList((String) msg.obj);
                    // Clearing and refilling the same list object keeps places as the list that
                    // onItemClick reads.
                    places.clear();
                    places.addAll(nearbyList);
                    //联系adapter
                    placeAdapter = new NearByAdapter(SelectPlaceActivity.this, places,keyword);
                    listView.setAdapter(placeAdapter);
                    LogUtils2.log("list  size==" + places.size());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 初始化控件
     */
    private void initViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        searchBox = (EditText) findViewById(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box, trimmed, not just the changed span.
                keyword = searchBox.getText().toString().trim();
                // Example: "a " trims to "a" (length 1) and sends nothing, while "ab" searches.
                // Every longer edit sends its own request.
                if ( TextUtils.isEmpty(keyword) || keyword.length() < 2){
                    return;
                }
                //搜索地址
                searchPlaces(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the clear icon and empties the list. The adapter is still
                // null if no response has arrived yet, hence the check.
                if (TextUtils.isEmpty(searchBox.getText().toString().trim())){
                    clearIcon.setVisibility(View.INVISIBLE);
                    places.clear();
                    if (placeAdapter != null) {
                        placeAdapter.notifyDataSetChanged();
                    }
                }else{
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        listView = (ListView) findViewById(R.id.lv_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearByBean place = places.get(position);
                searchBox.setText(place.getName());
                selectedId = place.getId();
                LogUtils2.log("select position===" + position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("back","no");
                // The name is read back from the box after setText and trimmed.
                bundle.putString("schoolName",searchBox.getText().toString().trim());
                bundle.putString("id",selectedId);
                intent.putExtras(bundle);
                // Result code 2 with "back" set to "no" marks a real selection.
                setResult(2,intent);
                finish();
            }
        });

        clearIcon = (ImageView) findViewById(R.id.iv_delete);
        clearIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fl_back:
                Intent intentBack = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("back","yes");
                // Finishes with the same result code 2 that a selection uses.
                setResult(2,intentBack);
                finish();
                break;
            case R.id.iv_delete:
                // A single space trims to empty, so afterTextChanged hides the icon and clears the
                // list, and onTextChanged sends no search.
                searchBox.setText(" ");
                break;
        }
    }
}
