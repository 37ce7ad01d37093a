/*
 * Runs a combined search for users and scenes and shows both in one list. Submitting a query hides
 * the user rows and section bars left from the last search, clears the scene adapter, and sends
 * the keyword and the stored location to WeiziApi with searchHandler and the code 800. When that
 * code arrives, the handler parses the reply. It fills up to four user rows in the list header
 * through showUsers, adds scenes to the adapter below, and shows placeText only when the reply
 * carries neither.
 */
package com.pritalio.weizi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.ExploreSchoolAdapter;
import com.pritalio.weizi.bean.ExploreFragmentCommunityBean;
import com.pritalio.weizi.bean.SearchContentBean;
import com.pritalio.weizi.bean.UserBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.CircleCropTransformation;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.WeiziApi;
import com.pritalio.weizi.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Search Activity
 */
public class SearchActivity extends MyAutoLayoutActivity{

	private SearchView searchView;
	private XListView resultListView;
	/**
	 * Holds the scene results shown under the header; it is cleared on each submit and filled by
	 * the handler.
	 */
	private ExploreSchoolAdapter sceneAdapter;
	private SearchHandler searchHandler;
	/**
	 * List header holding the two section bars, the more button and the four user rows; every view
	 * lookup in showUsers and the submit listener goes through it.
	 */
	private View headerView;
	private TextView placeText;
	private View friBar;// 用户标题栏
	private View zhuoBar;// 场景标题栏
	private Button moreFriButton;
	/**
	 * Header rows made visible by showUsers; each new submit hides them all before the next reply
	 * arrives.
	 */
	private List<View> userViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchView = (SearchView) findViewById(R.id.search_bar);
		placeText = (TextView) findViewById(R.id.search_place);
		((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text)).setTextSize(17);
		// Opens the search field expanded and focused, so typing can start without tapping it
		// first.
		searchView.onActionViewExpanded();
		searchView.requestFocus();
		searchView.requestFocusFromTouch();
		resultListView = (XListView) findViewById(R.id.search_xlistView);
		// Inflated without a parent because initListView attaches it to the list, so it must exist
		// before that call.
		headerView = getLayoutInflater().inflate(R.layout.search_header, null);
		initListView();
		userViews = new ArrayList<View>();
		searchHandler = new SearchHandler(this);	
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				//init
				for(int i=0;i<userViews.size();i++){
					userViews.get(i).setVisibility(View.GONE);
				}
				// Empties the scene list so results of different queries are never mixed.
				sceneAdapter.clearItems();
				// The bars and the button are looked up here, on each submit. The handler and
				// showUsers use these fields, so they must be set before searchNearby sends the
				// request.
				friBar = headerView.findViewById(R.id.search_Fribar);
				zhuoBar = headerView.findViewById(R.id.search_zhuobbar);
				moreFriButton = (Button) headerView.findViewById(R.id.search_more_fri);
				moreFriButton.setVisibility(View.GONE);
				TextPaint textPaint = ((TextView)headerView.findViewById(R.id.search_bar_ren)).getPaint();
				// Both section titles are drawn bold through the paint's fake-bold flag.
				textPaint.setFakeBoldText(true);
				TextPaint textPaint2 = ((TextView)headerView.findViewById(R.id.search_bar_zb)).getPaint();
				textPaint2.setFakeBoldText(true);
				// Both bars stay hidden until the reply shows there is something under them.
				zhuoBar.setVisibility(View.GONE);
				friBar.setVisibility(View.GONE);
				searchNearby(query);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to the SearchView's default handling; no
				// request is sent while typing.
				return false;
			}
		});
		
		//Back
		((RelativeLayout)SearchActivity.this.findViewById(R.id.search_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
	}

	/**
	 * Attaches the header, sets the adapter, and turns off pull to refresh and pull to load with
	 * the footer hidden, since results come only from a submitted query.
	 */
	private void initListView() {
		// add the header before setting the adapter
		resultListView.addHeaderView(headerView);
		sceneAdapter = new ExploreSchoolAdapter(this);
		resultListView.setAdapter(sceneAdapter);
		// xlistView
		resultListView.setPullLoadEnable(false);
		resultListView.setPullRefreshEnable(false);
		resultListView.hideFooter();
	}

	private static boolean isFirstLoad = true;
	


	
	/**
	 * Handles the search reply on the thread that created it, here the main thread; the weak
	 * reference lets it skip the message once the activity is gone.
	 */
	private class SearchHandler extends Handler {
		
		/**
		 * Parsed reply of the latest search; it is reset to null before each parse.
		 */
		private SearchContentBean contentBean;
		private WeakReference<SearchActivity> activityRef;
		private SearchHandler(SearchActivity activity){
			activityRef = new WeakReference<SearchActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null) {
				return;
			}
			switch (msg.what) {
			case 800:
				String result = (String) msg.obj;
				// A null reply shows the empty-result text at once; the parse below then decides
				// the final state.
				if (result == null) {
					placeText.setVisibility(View.VISIBLE);
				} else {
					placeText.setVisibility(View.GONE);
				}
				contentBean = null;
				try {
					// On a JSONException contentBean stays null, so the empty-result text shows
					// instead of the result of the earlier search.
					contentBean = JsonParser.parseSearchContent(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (contentBean != null) {
					List<UserBean> users = contentBean.getUserBeanList();
					// Users and scenes are handled separately, so a reply with only one of them
					// still fills that section.
					if(users != null){
						showUsers(users);
					}
					
					ArrayList<ExploreFragmentCommunityBean> scenes = contentBean.getScenesBeanList();
					if(scenes != null){
						// The scene bar is shown whenever the list is present, even if it holds no
						// items.
						zhuoBar.setVisibility(View.VISIBLE);
						sceneAdapter.addItems(scenes);
					}
					
					// Example: an empty but non-null user list with a null scene list keeps
					// placeText hidden; only two null lists show it.
					if(users == null && scenes == null){//总的啥也没有
						placeText.setVisibility(View.VISIBLE);
					}else{
						placeText.setVisibility(View.GONE);
					}
				} else {
					placeText.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * 根据用户搜索，查地理位置（如果没有定位就不根据地理位置查索）
	 * @param key
	 */
	private void searchNearby(String key) {
		// Both coordinates default to empty strings, which are sent as they are when no location
		// is stored.
		String x = "";
		String y = "";
		String location = (String) PreferencesUtils.getValue(this,"location", "");
		// The stored value is read as "y:x". For example "30.5:114.3" gives y = "30.5" and x =
		// "114.3", and a value without a colon leaves both empty.
		if (location.contains(":")) {
			y = location.split(":")[0];
			x = location.split(":")[1];
		}
		// The reply comes back to searchHandler under code 800, the only case it handles.
		WeiziApi.searchUsersAndScenes(this, key, x, y, searchHandler, 800);
	}


	private void showUsers(List<UserBean> users) {
		// The bar is shown even for an empty list, since the handler calls this for any non-null
		// user list.
		friBar.setVisibility(View.VISIBLE);
		//listener for more
		moreFriButton.setOnClickListener(new SafeClickListener(){

			@Override
			public void onSafeClick(View v) {
				String key = searchView.getQuery().toString();
				if(key != null){
					Intent intent = new Intent(SearchActivity.this,SearchUserActivity.class).putExtra("content", key);
					startActivity(intent);
				}
			}
		});
		
		//set data
		int[] userViewIds = {R.id.search_header_I,R.id.search_header_II,R.id.search_header_III,R.id.search_header_iV};
		// Example: 6 users fill four rows and reveal the more button, while 3 users fill three
		// rows and the button stays hidden from the submit step.
		int businessSize = 0;
		if(users.size() > 4){
			moreFriButton.setVisibility(View.VISIBLE);
			businessSize = 4;
		}else {
			businessSize = users.size();
		}
		// Row i of the header shows users.get(i); the id array has four entries, matching the cap
		// above.
		for(int i=0; i<businessSize; i++){
			final View businessView = findHeaderView(userViewIds[i]);
			// Recorded so the next submit can hide this row again.
			userViews.add(businessView);
			final UserBean user = users.get(i);
			businessView.setVisibility(View.VISIBLE);
			((TextView)businessView.findViewById(R.id.tv_userName)).setText(user.getNickname());
			
			//scene if exist
			ImageView imageView7 = (ImageView) businessView.findViewById(R.id.imageView7);
			TextView tvSceneName = (TextView) businessView.findViewById(R.id.tv_scene_name);
			imageView7.setVisibility(View.VISIBLE);
			// Setting an empty text when there is no base scene keeps a row reused from an earlier
			// search from showing a stale name.
			tvSceneName.setText(user.getBasescene() != null ? user.getBasescene().getName() : "");
			tvSceneName.setVisibility(View.VISIBLE);
			
			//性别若存在
            ImageView iv_sex = (ImageView) businessView.findViewById(R.id.iv_sex);
            int sex = user.getSex();
            // Only 1 and 2 set an icon; any other value leaves the icon view as it was.
            if (sex == 1) {
                iv_sex.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.update_male));
            } else if (sex == 2) {
                iv_sex.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.update_female));
            }
            
            String mood = user.getBrief();
            ((TextView)businessView.findViewById(R.id.tv_mood)).setText(mood);
			
			// 头像
			ImageView headImage = (ImageView) businessView.findViewById(R.id.iv_acatar);
			// A fixed query suffix is appended to the stored avatar address. Glide then
			// center-crops the image, applies the circular transformation and shows the
			// placeholder until the image loads.
			String headImgUrl = user.getHeadimg() + "?imageView2/1/w/100/h/100";
			Glide.with(this).load(headImgUrl).centerCrop()
			.placeholder(R.drawable.placeholder_usericonchat).transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(headImage);
			
			// 点击用户条目
			businessView.setOnClickListener(new SafeClickListener() {

				@Override
				public void onSafeClick(View v) {
					// Finishes the activity MyApplication holds at index 0, if any, before opening
					// the user detail screen with this user's id.
					Activity interActivity = MyApplication.getActivity(0);
					if (interActivity != null) {
						interActivity.finish();
					}
					
					String userId = user.getId();

                    // 点击后进入用户详细信息。
                    Intent intent = new Intent(SearchActivity.this, UserMessageActivityInfo.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
				}
			});
			
			//scene
            final UserBean.BasesceneBean basescene = user.getBasescene();
            // The scene label becomes clickable only when a base scene exists. Its name is written
            // again here, and a click opens ExploreLocationInfoActivity.
            if (null != basescene) {
                final String userscenename = basescene.getName();
                final String sceneid = basescene.getId();// 场景id
                final int type = basescene.getType();// 是场景还是地标
                // 地标信息
                final String latitude = basescene.getLatitude();// 纬度
                final String longitude = basescene.getLongitude();// 经度
                TextView tv_userscenename = (TextView) businessView.findViewById(R.id.tv_scene_name);
                tv_userscenename.setText(userscenename);
                tv_userscenename.setOnClickListener(new SafeClickListener(){

					@Override
					public void onSafeClick(View v) {
						final Intent intent = new Intent(SearchActivity.this, ExploreLocationInfoActivity.class);
	                    
	                    // Any instance MyApplication holds at index 2 is cast to
	                    // ExploreLocationInfoActivity and finished before the new one starts.
	                    ExploreLocationInfoActivity interActivity = (ExploreLocationInfoActivity) MyApplication.getActivity(2);
	                    if (interActivity != null) {
	                        interActivity.finish();
	                    }
	                    // Type 1 sends only id and place, and any other type also sends longitude
	                    // and latitude. The type itself always goes as a string, for example "1".
	                    if (1 == type) {
	                        intent.putExtra("id", sceneid);
	                        intent.putExtra("place", userscenename);
	                    } else {
	                        intent.putExtra("id", sceneid);
	                        intent.putExtra("place", userscenename);
	                        intent.putExtra("longitude", longitude);
	                        intent.putExtra("latitude", latitude);
	                    }
	                    intent.putExtra("type", String.valueOf(type));
	                    startActivity(intent);
					}
                });
            }
		}
	}
	
	/**
	 * Get HeaderView according to the resource id.
	 * @param resId
	 * @return view
	 */
	private View findHeaderView(int resId){
		View result = headerView.findViewById(resId);
		return result;
	}

}
