/*
 * Shows one post's detail screen. It fetches the post and its paged comments over HTTP with
 * xUtils, then fills the image pager, the grid, the text with clickable tags and the counters, and
 * lets the user like, collect, comment, reply, report and share through Umeng. Network callbacks
 * update fields such as likeFlag, likeChangeCount, commentList, commentNum and isCollection, and
 * the exit path reads them back: back() broadcasts comment and like changes when markId is "1",
 * while finishWithCallback() writes them into the collection item held in AppState and sets a
 * result. onCreate must run initViews first, because it reads postId and the other extras and
 * creates httpUtils and commentList before the listeners and the two loads. Actions that change
 * server state check that the stored logintype is "1" and otherwise offer the login dialog.
 */
package com.pritalio.weizi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostsDetailCommentAdapter;
import com.pritalio.weizi.adapter.SceneFragmentViewpagerDetailAdapter;
import com.pritalio.weizi.adapter.SceneGridAdapter;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.PostsDatailBean;
import com.pritalio.weizi.bean.PostsDetailCommentBean;
import com.pritalio.weizi.bean.PubPostsBean;
import com.pritalio.weizi.bean.SceneCommentBean;
import com.pritalio.weizi.bean.SceneDetailConentBean;
import com.pritalio.weizi.bean.ShopEvaluationBean;
import com.pritalio.weizi.customview.MyListView;
import com.pritalio.weizi.customview.ShopDetailPopup;
import com.pritalio.weizi.fragment.SceneFragment;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.DensityUtil;
import com.pritalio.weizi.utils.ClickGuard;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.LogUtils3;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ScreenUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.CircleImageView;
import com.pritalio.weizi.view.SceneListViewGridView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the post id and context extras from its intent, and on exit reports changes either by
 * broadcast or through AppState plus setResult.
 */
public class PostsDetailActivity extends MyAutoLayoutActivity implements
	View.OnClickListener, View.OnLayoutChangeListener {

    private TextView thumbsUpView, commentNumView;
    private CheckBox commentCheck;
    private ImageView backIcon, likeIcon, addIcon,iconImage, shareIcon,genderIcon;
    /**
     * Like count as text. It starts from the thumbsupnum extra, is replaced by likenum from the
     * detail response, and is parsed and rewritten on each successful like or unlike.
     */
    String thumbsUpNum;
    /**
     * Comment count shown in commentNumView. It is taken from the commentnum extra, then from the
     * response, and rises by one per successful send.
     */
    int commentNum;
    private LinearLayout  popupLayout;
    private RelativeLayout addressLayout, backLayout;
    private String sceneId;
    private RelativeLayout addLayout, bottomLayout;
    private ShopDetailPopup imagePopup;
    private PullToRefreshScrollView refreshView;
    private MyListView commentListView;
    private PostsDetailCommentAdapter commentAdapter;

     private TextView addressView, timeView;
    private Button sendButton;
    CircleImageView userIcon;
    private EditText commentEdit;

    private RelativeLayout msgLayout, mainLayout;
    private View mainView;
    private int screenHeight = 0;
    /**
     * Static, so every instance shares them and the most recently created one overwrites them in
     * initViews.
     */
    public static ViewPager detailViewPager;
    public static LinearLayout dotsLayout;
    /**
     * A third of the screen height in pixels, computed in initViews; onLayoutChange compares the
     * change in a layout's bottom edge against it.
     */
    private int heightThreshold = 0;
    private int reservedE,reservedF,likeState =0;
    /**
     * Reply target chosen by tapping a comment. sendComment copies these into the new local
     * comment and then clears all four reply fields, including commentId.
     */
    private String replyCommentId = null;
    private String replyUserId = null;
    private String replyUserName = null;
    private String reservedM = null;
    ShopDetailPopup morePopup = null;
    /**
     * Static and shared across instances. initViews replaces it with a new ArrayList, which
     * finishWithCallback relies on when casting it.
     */
    public static List<PostsDetailCommentBean> commentList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageConfigs.createDisplayOptions(2);
    private HttpUtils httpUtils;
    public static List<SceneDetailConentBean> sceneDetailContents;
    private SceneFragmentViewpagerDetailAdapter viewPagerAdapter;
    private List<View> viewList;
    private int currentDot = 0;
    private SceneListViewGridView imageGridView;
    private List<String> commentUserIds, imageUser;
    /**
     * Selects the broadcast action in back(); read from the goshow extra.
     */
    private String goShow;
    String contentName, postId;
    private TextView contentView, nicknameView;
    private CheckBox collectCheck;

    private ImageView likeImgView;
    String tagName = "", tagId = "";
    /**
     * From the intent. A non-null value sends the exit through back() and a null one through
     * finishWithCallback(); for the address click it also picks between opening the location
     * screen and finishing.
     */
    String markId;
    private List<String> imageUrls;
    private ImageView postImage;

    RelativeLayout overLayout;
    /**
     * 评论分页
     */
    private int commentPage = 1;
    /**
     * 1 when the intent asked to open the keyboard; initViews acts on it once and resets it to 0.
     */
    private int showKeyboard = 0;
    /**
     * Set to 1 after a successful send. back() broadcasts only when this is 1 or the like state
     * changed an odd number of times.
     */
    private int hasCommented = -1;

    /**
     * 本页面新发表的评论数
     */
    private int singleCommentCount = 0;
    protected InputMethodManager inputMethodManager;
    private LinearLayout bottomBarLayout;
    // 用来标记PostsDetailActivity从哪里过来
    private String callback;
    private MinePublicCollectionItem collectionBean;
    private List<String> commentHeadImgs;

    private ImageView iv_image;
    public static MinePublicCollectionItem publicCollectionItem;
    /**
     * index is passed back in broadcasts for goshow 2, 3 and 4; position is put on the result
     * intent in finishWithCallback.
     */
    private int index, position;
    private MineCollectionDeclearBean declearBean;
	/**
	 * Hold the text of a sent comment when commentsCount was 0, 1 or 2 at the time of the send.
	 */
	private String firstComment, secondComment, thirdComment;
	/**已加载的评论数量*/
	private int commentsCount;
	private ArrayList<ShopEvaluationBean> evaluationList;
	View popView;
	private PopupWindow popupWindow = null;
	String commentId;
	LinearLayout socialLayout;
	/**
	 * Starts as iscollection from the response, then becomes "1" or "0" as the collect box
	 * changes; it is written into collectionBean on exit.
	 */
	String isCollection;
	/**
	 * Copy of likeFlag after the detail loads, then 1 or 0 after each successful like or unlike.
	 */
	private int likeStatus;
	/**
	 * Author id from the post's user object. It is null until parseDetail reads it, and it is sent
	 * to the user info screen when the avatar is tapped.
	 */
	private String userId;
	private PostsDatailBean postBean;
	/**
	 * First image of the post; passed to the pager adapter and used as the Weibo share image.
	 */
	private String firstImageUrl;

    /**
     * Created while the activity is constructed, so its messages run on the main thread. Network
     * callbacks and the keyboard timer hand work to it by the what code.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    if (msg.what == 1) {
		String result = (String) msg.obj;
		// Parsing appends to commentList before the adapter is rebuilt, so each new page adds to
		// the rows already shown.
		parseComments(result);
		refreshCommentList();
	    }
	    if (msg.what == 2) {
		LogUtils2.logDebug("qqb", "评论刷新");
		// Clears first so that page 1 replaces the list instead of being appended to it.
		commentList.clear();
		loadComments(1);
	    }
	    if (msg.what == 3) {
	    }
	    if (msg.what == 4) {
		// Sent by the keyboard timer in initViews, which runs off the main thread, so the focus
		// changes are made here instead.
		commentEdit.requestFocus();
		commentEdit.setFocusable(true);
		commentEdit.setSelected(true);
	    }
	    if (msg.what == 401) {
		String result = (String) msg.obj;
		// The token is stored only when msg.obj parses as JSON with an accessToken field;
		// otherwise the exception is dropped and the stored token stays as it was.
		try {
		    String accessToken = new JSONObject(result).getString("accessToken");
		    PreferencesUtils.putValue(PostsDetailActivity.this, "accessToken", accessToken);
		} catch (Exception e) {
		}
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_posts_detail);
	// Order matters: initViews reads postId and the other extras and creates httpUtils and
	// commentList, and setListeners and both requests below need all of them.
	initViews();
	setListeners();
	// The detail and the first comment page are requested one after the other without waiting, so
	// their callbacks may arrive in either order.
	loadPostDetail(postId);
	loadComments(1);
	// popupLayout, which the add button animates, is set only here, so the add menu relies on this
	// call having run.
	initPopupWindow();
    }
  //弹出框
    private void initPopupWindow() {
        popView = getLayoutInflater().inflate(R.layout.pop_postdetail_add, null);
        popupWindow = new PopupWindow(this);
        popupLayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background is set together with outside touchability so that taps outside the
        // window can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popView);
    }

    // 分页加载评论
    private void loadComments(int page) {
	RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
	// The split literal joins into "&page.size=20". Page 2 gives
	// posts/{postId}/comments?page=2&page.size=20&ver=..., so each page holds twenty comments.
	String url = ApiUrls.apiV1Url + "posts/" + postId + "/comments?page=" + page + "&page" +
			".size=20&ver=" + ApiUrls.platformTag;
	httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		// Ends the pull-to-refresh spinner on both success and failure, since every pull triggers
		// one of these requests.
		refreshView.onRefreshComplete();
		String result = responseInfo.result;
		LogUtils2.logDebug("qqb", "帖子评论请求成功" + result);
		// The body is handed to the handler instead of being parsed here; a null body leaves the
		// list unchanged.
		if (result != null) {
		    Message message = new Message();
		    message.obj = result;
		    message.what = 1;
		    handler.sendMessage(message);
		}
	    }

	    @Override
	    public void onFailure(HttpException e, String s) {
		refreshView.onRefreshComplete();
		// With no network a toast is shown. With a network, only a 401 code calls handleAuthError,
		// which gets this activity's handler and the code 401; other failures are only logged.
		if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
			ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
		}else if(401 == e.getExceptionCode()){
			MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
		}
		LogUtils2.logDebug("qqb", "添加收藏帖子失败");
	    }
	});
    }

    // 解析评论数据
    private void parseComments(String s) {
	LogUtils2.logDebug("qqb", "json" + s);
	try {
	    JSONObject jsonObject = new JSONObject(s);
	    JSONArray array = jsonObject.getJSONArray("content");
	    for (int i = 0; i < array.length(); i++) {
		JSONObject data = (JSONObject) array.get(i);
		// replycommentid is required. A missing key throws JSONException, which ends the loop,
		// keeps the comments already added and skips the commentsCount update.
		String replycommentid = data.getString("replycommentid");
		String nickname2 = null;
		String id2 = null;
		// replyUser is optional. A missing object leaves both reply values null, and a missing id
		// after the nickname leaves only the id null.
		try{JSONObject replyUser = data.getJSONObject("replyUser");
			nickname2 = replyUser.getString("nickname");
		 id2 = replyUser.getString("id");
		}catch (Exception e){
		}

		String content = data.getString("content");
		String commentId = data.getString("id");
		String createtime = data.getString("createtime");
		String userid = data.getString("userid");
		//解析user
		JSONObject user = data.getJSONObject("user");
		String id = user.getString("id");
		String nickname = user.getString("nickname");
		String headimg = user.getString("headimg");
		PostsDetailCommentBean bean = new PostsDetailCommentBean(content, headimg,
				id, nickname, createtime);
		// firstUserId is the commenter's userid; the item click compares it with the current
		// user's id.
		bean.setFirstUserId(userid);
		bean.setCommentId(commentId);
		bean.setReplyCommentId(replycommentid);
		if (nickname2 != null){
			LogUtils2.logDebug("qqb","打印被评论的昵称....>>"+nickname2);
			bean.setReplyUserName(nickname2);
		}
		if (id2 != null){
			bean.setReplyUserId(id2);
		}

		commentList.add(bean);
	    }
	    // The size of the whole shared list, so it counts every page loaded so far plus any
	    // comments added locally by earlier sends.
	    commentsCount = commentList.size();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    // 刷新评论列表
    private void refreshCommentList() {
	// commentList is created in initViews, so this first branch is taken and a new adapter is
	// built over the whole list on every refresh.
	if (commentList != null) {
 	    commentAdapter = new PostsDetailCommentAdapter(this, commentList);
	    commentListView.setAdapter(commentAdapter);
 	} else if (commentList.size() > 0) {
 	    commentAdapter = new PostsDetailCommentAdapter(this, commentList);
	    commentListView.setAdapter(commentAdapter);
 	} else {
 	    commentAdapter.notifyDataSetChanged();
 	}
    }

	private void showSceneImages(List<String> urls) {
		LogUtils2.logDebug("qqb", "showdeail---1");
		// Both lists are rebuilt from urls, so a second call replaces the pager and grid data
		// rather than adding to it.
		sceneDetailContents = new ArrayList<SceneDetailConentBean>();
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < urls.size(); i++) {
			imageUrls.add(urls.get(i));
			sceneDetailContents.add(new SceneDetailConentBean(urls.get(i)));
		}

		if (sceneDetailContents != null) {
			// Dots are cleared before being added again. With one image or none the dot row is
			// hidden, and with none the pager is hidden too.
			dotsLayout.removeAllViews();
			if (sceneDetailContents.size() <= 1) {
				dotsLayout.setVisibility(View.GONE);
			}
			if (sceneDetailContents.size() < 1) {
				detailViewPager.setVisibility(View.GONE);
			} else {
				detailViewPager.setVisibility(View.VISIBLE);
			}
		}

		List<ImageView> imageViews = new ArrayList<ImageView>();
		// One dot and one inflated ImageView per image; the ImageViews go to the pager adapter as
		// its pages.
		for (int i = 0; i < sceneDetailContents.size(); i++) {
			ImageView dotImageView = new ImageView(this);
			ImageView imageView = (ImageView) LayoutInflater.from(PostsDetailActivity.this).inflate(R.layout.activity_img, null);
			imageViews.add(imageView);
			dotImageView.setImageResource(R.drawable.point_seletor_posts_detail);
			//设置小点的宽度和高度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(PostsDetailActivity.this, 9), DensityUtil.dpToPx(PostsDetailActivity
					.this, 9));
			int a = DensityUtil.dpToPx(PostsDetailActivity.this, 10);
			//marginLeft是设置小点的左面间距
			params.setMargins(a / 8, a / 2, a - 20, 0);
			dotImageView.setLayoutParams(params);
			dotsLayout.addView(dotImageView);
			// Only the first dot starts enabled, which matches page 0 and the initial currentDot
			// of 0.
			if (i == 0) {
				dotImageView.setEnabled(true);
			} else {
				dotImageView.setEnabled(false);
			}
		}

		// Keeps every page alive, so swiping back does not create the image views again.
		detailViewPager.setOffscreenPageLimit(sceneDetailContents.size());
		// 取到URL
		viewPagerAdapter = new SceneFragmentViewpagerDetailAdapter(sceneDetailContents, this, 0, (ArrayList<ImageView>) imageViews, firstImageUrl);
		detailViewPager.setAdapter(viewPagerAdapter);

		if (postId != null) {
			String shareUrl = ApiUrls.shareBaseUrl + "posts/" + postId;
		}
		// Column count by image count: 2 and 4 give 2 columns, and 3, 6 and any other count except
		// 1, including 0 and 5, give 3.
		if (imageUrls != null && imageUrls.size() != 1) {
			if (imageUrls.size() == 2) {
				imageGridView.setNumColumns(2);
			}
			else if (imageUrls.size() == 3) {
				imageGridView.setNumColumns(3);
			} else if (imageUrls.size() == 4) {
				imageGridView.setNumColumns(2);
			}
			 else if (imageUrls.size() == 6) {
				imageGridView.setNumColumns(3);
			} else {
				imageGridView.setNumColumns(3);
			}
		}
		// A single image is shown in postImage through Glide and the grid is hidden; any other
		// count, including none, shows the grid. A Glide exception is caught so the image view
		// still becomes visible.
		if (imageUrls != null) {
			if (imageUrls.size() == 1) {
				postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				try {
					Glide.with(PostsDetailActivity.this).load(imageUrls.get(0)).placeholder(R.drawable.placeholder_square).
							centerCrop().
							into(postImage);
				} catch (Exception e) {
				}
				postImage.setVisibility(View.VISIBLE);
				imageGridView.setVisibility(View.GONE);
			} else {
				postImage.setVisibility(View.GONE);
				imageGridView.setVisibility(View.VISIBLE);
			}
		}
		// The grid adapter is set over the same imageUrls list even when the single image view is
		// the one shown.
		SceneGridAdapter adapter = new SceneGridAdapter(this, imageUrls);

		imageGridView.setAdapter(adapter);
		detailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The modulo brings the page index into the range of the image count. The newly
				// selected dot is enabled before the old one is disabled, and then currentDot
				// records the new page.
				int realPosition = arg0 % sceneDetailContents.size();
				dotsLayout.getChildAt(realPosition).setEnabled(true);
				dotsLayout.getChildAt(currentDot).setEnabled(false);
				currentDot = realPosition;

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
    // 设置监听
    private void setListeners() {
	// Clicks on these views all go to onClick(View), which switches on the view id.
	postImage.setOnClickListener(this);
	commentCheck.setOnClickListener(this);
	addIcon.setOnClickListener(this);
	addLayout.setOnClickListener(this);
	addressView.setOnClickListener(this);
	backIcon.setOnClickListener(this);
	backLayout.setOnClickListener(this);
	sendButton.setOnClickListener(this);
	commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
				    long id) {
            // Tapping a comment makes it the reply target; its nickname and its commenter's userid
            // are kept for the local copy made after sending.
            replyUserName = commentList.get(position).getNickname();
            replyUserId = commentList.get(position).getFirstUserId();
            // Replying to one's own comment keeps the ids but clears the nickname and uses the
            // plain hint, so the sent comment shows no reply name.
            if (replyUserId.equals((String) PreferencesUtils.getValue(PostsDetailActivity.this,
                    "userid", ""))){
				replyUserName = null;
                commentEdit.setHint("请输入评论");
			}else{
                commentEdit.setHint(commentList.get(position).getNickname());
			}
            LogUtils2.logDebug("qqb","打印被评论的昵称....>"+replyUserName+"====="+replyUserId);
            // sendComment sends commentId as replycommentid. replyCommentId is the tapped
            // comment's own reply reference and is kept only for the local bean.
            commentId = commentList.get(position).getCommentId();
            replyCommentId = commentList.get(position).getReplyCommentId();
            InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput opens the keyboard if it is hidden and closes it if it is shown, so
            // a tap while the keyboard is already open hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            commentEdit.requestFocus();
            commentEdit.setFocusable(true);
            commentEdit.setSelected(true);
            LogUtils2.logDebug("qqb", "打印评论的昵称....>" + commentId);
            LogUtils2.logDebug("qqb", "replycommentid   --》" + replyCommentId);
        }
	});

	commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    @Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils2.logDebug("qqb", "点击长按");
		// Returning false marks the long press as not consumed.
		return false;
	    }
	});

	refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull from the bottom asks for the next page. commentPage is advanced before
				// the request and is not rolled back if the request fails.
				commentPage += 1;
				loadComments(commentPage);
			}

	});
	userIcon.setOnClickListener(new SafeClickListener() {
		@Override
		public void onSafeClick(View v) {
			ActivityFinisher.finishActivity(0);
			Intent i = new Intent(PostsDetailActivity.this, UserMessageActivityInfo.class);
			// userId is set by parseDetail, so a tap before the detail has loaded passes null.
			i.putExtra("userId", userId);
			startActivity(i);
		}
	});


	commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes every editor action, so the keyboard's action key does not send;
		// comments are sent only through the send button.
		return true;
	    }
	});

		collectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every change of the checked state, whether by the user or by setChecked in code,
				// sends a request: checked POSTs the post to its collections, and unchecked
				// DELETEs it from users/me/collections.
				if (isChecked) {
					if (!"1".equals(PreferencesUtils.getValue(PostsDetailActivity.this, "logintype", "-1"))) {
						showLoginDialog();
						collectCheck.setChecked(false);
					}
					// isCollection is updated before the request answers and is not restored if
					// the request fails.
					isCollection = "1";
					RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
					params.addBodyParameter("id", postId);
					String url = ApiUrls.apiV1Url + "posts/" + postId + "/collections?ver=" + ApiUrls.platformTag;
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> stringResponseInfo) {
							LogUtils2.logDebug("qqb", "添加收藏帖子成功" + stringResponseInfo.statusCode + isCollection +
									"" + "      " + "-->" + postId);
						}
						@Override
						public void onFailure(HttpException e, String s) {
							if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
								ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
							}else if(401 == e.getExceptionCode()){
								MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
							}
						}
					});
				} else {
					if (!"1".equals(PreferencesUtils.getValue(PostsDetailActivity.this, "logintype", "-1"))) {
						showLoginDialog();
						collectCheck.setChecked(false);
					}
					isCollection = "0";
					RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
					params.addBodyParameter("id", "me");
					params.addBodyParameter("cid", postId);
					String url = ApiUrls.apiV1Url + "users/me/collections/" + postId + "?ver=" + ApiUrls.platformTag;
					httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> stringResponseInfo) {
							ToastUtil.showShortToast(PostsDetailActivity.this, "取消收藏成功");
						}
						@Override
						public void onFailure(HttpException e, String s) {
							if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
								ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
							}else if(401 == e.getExceptionCode()){
								MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
							}
						}
					});
				}
			}
		});

	likeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// likeFlag mirrors islike from the detail response. 1 means liked, so this branch
				// likes the post and the other branch unlikes it.
				if (likeFlag != 1) {

					if (!"1".equals(PreferencesUtils.getValue(PostsDetailActivity.this, "logintype", "-1"))) {
						likeIcon.setBackgroundResource(R.drawable.thumbsup);
						showLoginDialog();
					} else {
						// likeFlag is set before the request is sent, so a second tap before the
						// answer arrives takes the unlike branch.
						likeFlag = 1;

						RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
						params.addBodyParameter("id", postId);
						String url = ApiUrls.apiV1Url + "posts/" + postId + "/like?ver=" + ApiUrls.platformTag;
						LogUtils2.logDebug("qqb", "打印一个帖子id用" + postId);
						httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> stringResponseInfo) {
								// Each successful toggle adds one to likeChangeCount. back() reads
								// its parity, so an odd count means the like state now differs
								// from the state when the screen opened.
								likeChangeCount = likeChangeCount + 1;
								likeStatus = 1;
								likeIcon.setBackgroundResource(R.drawable.thumbsuped);
								ToastUtil.showShortToast(PostsDetailActivity.this, "点赞成功");
								likeFlag = 1;
								// thumbsUpNum holds the post's likenum once the detail has loaded.
								thumbsUpNum = "" + (new Integer(thumbsUpNum) + 1);
								// Shows the new count; for example "12" becomes "13" after a like.
								thumbsUpView.setText("" + thumbsUpNum);
								likeState = 1;
							}
							@Override
							public void onFailure(HttpException e, String s) {
								LogUtils2.logDebug("qqb", "帖子点赞失败" + e.getExceptionCode());
								ToastUtil.showShortToast(PostsDetailActivity.this, "点赞失败");
								if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
									ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
								}else if(401 == e.getExceptionCode()){
									MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
								}
							}
						});
					}
				} else if (likeFlag == 1) {
					if (!"1".equals(PreferencesUtils.getValue(PostsDetailActivity.this, "logintype", "-1"))) {
						showLoginDialog();
						likeIcon.setFocusable(true);
						likeIcon.setBackgroundResource(R.drawable.thumbsuped);
					} else {
						// Set to 0 before sending. On success it becomes -1, which is still not 1,
						// so the next tap likes again.
						likeFlag = 0;
						RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
						params.addBodyParameter("id", postId);
						String url = ApiUrls.apiV1Url + "posts/" + postId + "/like?ver=" + ApiUrls.platformTag;
						httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> stringResponseInfo) {
								likeChangeCount = likeChangeCount + 1;
								likeStatus = 0;
								likeFlag = 0;
								LogUtils2.logDebug("qqb", "帖子取消点赞成功" + stringResponseInfo.statusCode + "    " + postId);
								ToastUtil.showShortToast(PostsDetailActivity.this, "取消点赞成功");
								likeIcon.setBackgroundResource(R.drawable.thumbsup);
								likeFlag = -1;
								// Lowers the displayed count; for example "13" goes back to "12".
								thumbsUpNum = "" + (new Integer(thumbsUpNum) - 1);
								thumbsUpView.setText("" + thumbsUpNum);
								likeState = -1;
							}
							@Override
							public void onFailure(HttpException e, String s) {
								LogUtils2.logDebug("qqb", "帖子取消点赞失败" + e.getExceptionCode());
								ToastUtil.showShortToast(PostsDetailActivity.this, "取消点赞失败");
								if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
									ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
								}else if(401 == e.getExceptionCode()){
									MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
								}
							}
						});
					}
				}
			}
		});

    }

	// 初始化UI
    private void initViews() {
	Intent i = getIntent();
	// All extras are read before any view is looked up. postId is needed by every request on the
	// screen.
	postId = i.getStringExtra("id");
	contentName = i.getStringExtra("contentname");
	goShow = i.getStringExtra("goshow");
	thumbsUpNum = i.getStringExtra("thumbsupnum");
	String num = i.getStringExtra("commentnum");
	tagName = i.getStringExtra("tagname");
	tagId = i.getStringExtra("tagid");
	LogUtils2.logDebug("qqb", "打印帖子详情执行到哪1");
	if (num != null) {
	    // commentnum is parsed only when it is present; otherwise commentNum stays 0 until the
	    // detail response sets it.
	    commentNum = new Integer(i.getStringExtra("commentnum"));
	}
	index = i.getIntExtra("index", -1);
	markId = i.getStringExtra("markid");
	showKeyboard = i.getIntExtra("isshowkeybroad", 0);
	// 用来标记PostsDetailActivity从哪里过来
	callback = i.getStringExtra("callback");
	position = i.getIntExtra("position", 0);
	// callback picks the collection item that finishWithCallback will update. "callback" uses the
	// item in AppState directly, "callback2" takes it out of the declared collection bean, and any
	// other value leaves collectionBean null.
	if(!TextUtils.isEmpty(callback)){
		switch (callback){
			case "callback":
				collectionBean = AppState.minePublicCollection;
				break;
			case "callback2":
				declearBean = AppState.mineCollectionDeclear;
				collectionBean = declearBean.getCollectionDeclearBean();
				break;
		}
	}
	// A fresh list for each instance; it replaces any list a previous instance left in the static
	// field.
	commentList = new ArrayList<PostsDetailCommentBean>();
	inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	thumbsUpView = (TextView) findViewById(R.id.tv_posts_thumbsupnunm);
	commentNumView = (TextView) findViewById(R.id.tv_posts_commentnum);
	commentCheck=(CheckBox) findViewById(R.id.ck_comment);
	overLayout = (RelativeLayout) findViewById(R.id.rl_over);
	addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
	addIcon = (ImageView) findViewById(R.id.iv_add);
	addLayout = (RelativeLayout) findViewById(R.id.rl_add);
	backIcon = (ImageView) findViewById(R.id.tv_back);
	backLayout = (RelativeLayout) findViewById(R.id.rl_back);
	msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
	mainLayout = (RelativeLayout) findViewById(R.id.main);
	// mainView and mainLayout both point to the R.id.main view; mainView gets the layout change
	// listener in onResume.
	mainView = (RelativeLayout) findViewById(R.id.main);
	imageGridView = (SceneListViewGridView) findViewById(R.id.gv);
	postImage = (ImageView) findViewById(R.id.iv_posts);
	// The display height in pixels; a third of it is the threshold that onLayoutChange uses.
	screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	heightThreshold = screenHeight / 3;
	sendButton = (Button) findViewById(R.id.btn_send);
	genderIcon = (ImageView) findViewById(R.id.iv_gender);
	contentView = (TextView) findViewById(R.id.scene_detail_content_description);
	nicknameView = (TextView) findViewById(R.id.scene_detail_content_username);
	timeView = (TextView) findViewById(R.id.tv_time);
	addressView = (TextView) findViewById(R.id.tv_address);
	userIcon = (CircleImageView) findViewById(R.id.iv_main_detail_content_icon);
	commentEdit = (EditText) findViewById(R.id.et_posts_comment);
	commentEdit.clearFocus();
	refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_posts_detail);
	commentListView = (MyListView) findViewById(R.id.lv_posts_comment);
	likeIcon = (ImageView) findViewById(R.id.ck_posts_isthumbsup);
	collectCheck = (CheckBox) findViewById(R.id.ck_posts_iscollect);
	// 10000 is the connection timeout in milliseconds, and cached GET answers expire after 500 ms.
	httpUtils = new HttpUtils(10000);
	httpUtils.configCurrentHttpCacheExpiry(500);
	iconImage = (ImageView) findViewById(R.id.iv_main_detail_content_icon);
	dotsLayout = (LinearLayout) findViewById(R.id.fragment_scene_detail_dian);
	bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
	bottomLayout.setFocusable(true);
	detailViewPager = (ViewPager) findViewById(R.id.scene_vp_detail);
	InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	// The keyboard is hidden at start, and the refresh view takes focus below so that the comment
	// box does not take it.
	imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	shareIcon = (ImageView) findViewById(R.id.iv_share);
	shareIcon.setOnClickListener(this);
	// PULL_FROM_END means only a pull at the bottom triggers onRefresh, which loads the next
	// comment page.
	refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

	refreshView.requestFocus();
	refreshView.setFocusable(true);
	refreshView.setFocusableInTouchMode(true);
	LogUtils2.logDebug("qqb", "是否打开键盘  " + showKeyboard);
	// When the screen is opened to write a comment, the keyboard is forced open after about a
	// second on a Timer thread, and focus is then moved on the main thread through message 4.
	if (showKeyboard == 1) {
	    LogUtils2.logDebug("qqb", "是否打开键盘1");
	    Timer timer = new Timer();
	    TimerTask task = new TimerTask() {
		@Override
		public void run() {
		    // 强制显示
		    InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    handler.sendEmptyMessage(4);
		}
	    };
	    timer.schedule(task, 998);
	    // Reset so that the keyboard is forced open only once per creation.
	    showKeyboard = 0;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Registered again on every resume.
	mainView.addOnLayoutChangeListener(this);
    }

    /**
     * Creates one circular image view per URL, with id 2000 plus the index, and starts loading
     * each through ImageLoader. The left margin steps across three columns: for a 1080-pixel width
     * it is 10 + (680/255 + 10) * (i % 3), which gives 10, 22 and 34.
     */
    private void showAvatars(List<String> avatarUrls) {
	DisplayMetrics dm = new DisplayMetrics();
	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	int width = dm.widthPixels; // 屏幕的宽
	int height = dm.heightPixels; // 屏幕的高
	if (avatarUrls != null) {
	    CircleImageView userIcons[] = new CircleImageView[avatarUrls.size()];
	    for (int i = 0; i < avatarUrls.size(); i++) {
		userIcons[i] = new CircleImageView(this);
		userIcons[i].setId(2000 + i);
		String url = avatarUrls.get(i);
		imageLoader.displayImage(url, userIcons[i], displayOptions);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(140, 140);
		lp.leftMargin = 10 + ((width - 400) / 255 + 10) * (i % 3);
		lp.topMargin = -100;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 30),
			DensityUtil.dpToPx(this, 30));
		int margin = DensityUtil.dpToPx(this, 2);
		params.setMargins(margin, margin, margin, margin);

	    }
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Replaces the content with an empty layout after the activity is destroyed.
	setContentView(R.layout.activity_empty);
    }

    protected void hideKeyboard() {
	// Hides the keyboard only when the window is not already in the hidden soft input state and
	// some view has focus, because the window token comes from the focused view.
	if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
		&& getCurrentFocus() != null) {
	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
	}
    }

    /**
     * shareUrl is kept for the Weibo share, which happens later in authListener; clickInterval and
     * lastClickTime debounce the address click.
     */
    private String shareUrl;
    public int clickInterval = 1500;
    private long lastClickTime = 0;

    public void loadPostDetail(String postId1) {
		LogUtils2.logDebug("qqb", "进入得到帖子详情的方法" + postId1);
		// The detail request takes the post id from its argument, while the comment requests use
		// the postId field.
		String url = ApiUrls.apiV1Url + "posts/" +postId1+ "?ver=" + ApiUrls.platformTag;
		RequestParams params=NetworkUtils.getRequestParams(this);
		httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.logDebug("qqb", "获取帖子详情成功");
				String result = responseInfo.result;
				try{
					// The raw body is also written to a log file; a failure there is caught so
					// that parsing still runs.
					LogUtils3.writeLogToFile("帖子详情数据:" +result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					parseDetail(result);
				}
				LogUtils2.logDebug("qqb", "获取帖子详情数据" + result);
				// The bottom bar and the add button are shown after any successful answer, even
				// when the body is null.
				bottomLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure the bottom bar with the like, collect and comment controls is hidden.
				bottomLayout.setVisibility(View.GONE);
				if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
					ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
				}else if(401 == e.getExceptionCode()){
					MainActivity.handleAuthError(PostsDetailActivity.this,handler,401);
				}
				LogUtils2.logDebug("qqb", "获取帖子详情失败" + e.getExceptionCode() + e.toString());
			}
		});
	}

	public void sendComment() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only an empty box is refused; a box that holds only spaces is still sent.
			if (commentEdit.getText().toString().length()>0){
				jsonObject.put("content", commentEdit.getText().toString());
				// commentId is null unless a comment was tapped, and JSONObject.put with a null
				// value removes the key, so a top-level comment sends only content.
				jsonObject.put("replycommentid", commentId);
				RequestParams params = NetworkUtils.getRequestParams(PostsDetailActivity.this);
				try {
					params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = ApiUrls.apiV1Url + "posts/" + postId + "/comments?ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Resets the page counter to 1 without reloading; the new comment is added
						// locally below.
						commentPage = 1;
						LogUtils2.logDebug("qqb", "用户评论成功" + responseInfo.statusCode);
						commentNum += 1;
						commentNumView.setText("" + commentNum);
						hideKeyboard();
						singleCommentCount += 1;
						ToastUtil.showShortToast(PostsDetailActivity.this, "评论成功");
						// commentsCount counts the comments loaded before this send, so the text
						// fills the first, second or third slot only while fewer than three have
						// been loaded.
						if (commentsCount < 4){
							if (commentsCount == 0){
								firstComment = commentEdit.getText().toString();
							}else if (commentsCount == 1){
								secondComment = commentEdit.getText().toString();
							}else if (commentsCount == 2){
								thirdComment = commentEdit.getText().toString();
							}
						}
						hasCommented = 1;
						// The local copy uses the current user's headimg, userid and nickname from
						// preferences and the current time, so it can be shown without reloading.
						// The box text is read here, before it is cleared below.
						PostsDetailCommentBean bean = new PostsDetailCommentBean(commentEdit
								.getText().toString(), (String) PreferencesUtils.getValue
								(PostsDetailActivity.this, "headimg",""),
								(String) PreferencesUtils.getValue
										(PostsDetailActivity.this, "userid",""),
								(String) PreferencesUtils.getValue
										(PostsDetailActivity.this, "nickname",""),
								DateUtils.getInstance().formatRelativeTime(String.valueOf(System
										.currentTimeMillis())));
						bean.setFirstUserId((String) PreferencesUtils.getValue
										(PostsDetailActivity.this, "userid",""));
						bean.setCommentId(commentId);
						bean.setReplyCommentId(replyCommentId);
						if (replyUserName != null){
							bean.setReplyUserName(replyUserName);
						}
						if (replyUserId != null){
							bean.setReplyUserId(replyUserId);
						}

						// Inserted at index 0 so it shows at the top, and back() and
						// finishWithCallback count it among the comments they report.
						commentList.add(0, bean);
						commentEdit.setText("");
                        commentEdit.setHint("请输入评论");
						// Reply state is cleared, so the next comment is top-level unless another
						// comment is tapped.
						commentId=null;
						replyCommentId= null;
						replyUserId= null;
						replyUserName= null;
						// The adapter is rebuilt over the same list rather than notified of the
						// change.
						commentAdapter = new PostsDetailCommentAdapter(PostsDetailActivity.this,
								commentList);
						commentListView.setAdapter(commentAdapter);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if(!NetworkUtils.isNetworkAvailable(PostsDetailActivity.this)){
							ToastUtil.showShortToast(PostsDetailActivity.this,"当前网络不好");
						}else if(401 == e.getExceptionCode()){
							MainActivity.handleAuthError(PostsDetailActivity.this,
									handler, 401);
						}
						LogUtils2.logDebug("qqb", "用户评论失败" + e.getExceptionCode());
					}
				});
			}else{
				ToastUtil.showShortToast(this,"评论内容不能为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取点赞的人
	 */
	public void loadLikeUsers(String postId) {
		// Uses the same like path as the like toggle, read with GET, to fetch the users who liked
		// the post.
		String url = ApiUrls.apiV1Url+"posts/"+postId+"/like?ver="+ApiUrls.platformTag;
		RequestParams params = NetworkUtils.getRequestParams(this);
		httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.logDebug("qqb", "获取帖子点赞的人成功");
				String result = responseInfo.result;
				if (result != null) {
					parseLikeUsers(result);
					LogUtils2.logDebug("qqb", "获取帖子点赞的人成功" + result);
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				LogUtils2.logDebug("qqb", "获取帖子点赞的人失败");
			}
		});
	}

    private void parseLikeUsers(String s) {
	// Both lists are replaced on each call; each item of content adds a head image URL and a user
	// id at the same index.
	imageUser = new ArrayList<String>();
	commentUserIds = new ArrayList<String>();
	try {
	    JSONObject jsonObject = new JSONObject(s);
	    JSONArray array = jsonObject.getJSONArray("content");
	    for (int i = 0; i < array.length(); i++) {
		JSONObject data = (JSONObject) array.get(i);
		String imageItem = data.getString("headimg");
		String id = data.getString("id");
		imageUser.add(imageItem);
		commentUserIds.add(id);
	    }
	    handler.sendEmptyMessage(3);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void parseDetail(String s) {
		LogUtils2.logDebug("qqb", "帖子详情返回" + s);
        try {
			JSONObject jsonObject = new JSONObject(s);
			 // iscollection, islike and post are required; a missing one throws JSONException,
			 // which ends parsing and leaves the views as they were.
			 isCollection = jsonObject.getString("iscollection");
			likeFlag = new Integer(jsonObject.getString("islike"));
			JSONObject post = jsonObject.getJSONObject("post");
			String sceneType="",sceneIdstr="",sceneNameStr="";
			String longitude="",latitude ="";
			// scene is optional. Without it the type, id, name and coordinates stay empty strings;
			// with it, longitude and latitude are turned into text from doubles.
			if(post.has("scene")){
               JSONObject scene = post.getJSONObject("scene");
				sceneType = scene.getString("type");
				sceneIdstr= scene.getString("id");
				sceneNameStr= scene.getString("name");
				longitude = String.valueOf(scene.getDouble("longitude"));
				latitude = String.valueOf(scene.getDouble("latitude"));
			}
			String commentnum = post.getString("commentnum");
			String content = post.getString("content");
			String createtime = post.getString("createtime");
			// images is required; each entry adds its image URL, in order.
			JSONArray images = post.getJSONArray("images");
			List<String> imagesList = new ArrayList<String>();
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = (JSONObject) images.get(i);
				imagesList.add(image.getString("image"));
			}
			String likenum = post.getString("likenum");
			String location = post.getString("location");
            List<PubPostsBean.Tag> tagsList = null;
            LogUtils2.logDebug("qqb","打印到哪了1");
            // Tags are optional. Any error while reading them is swallowed, and tagsList keeps
            // whatever tags were added before the error.
            try{
                if (post.has("tags")){
                    JSONArray tags = post.getJSONArray("tags");
                    tagsList = new ArrayList<PubPostsBean.Tag>();
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = (JSONObject) tags.get(i);
                        PubPostsBean bean=new PubPostsBean();
                        tagsList.add(bean.new Tag(tag.getString("id"), tag.getString("name")));
                    }
                }
            }catch (Exception e){
        }

			sceneId = post.getString("sceneid");
			String nickname = null;
			String sex = null;
			String headimg = null;
			// user is optional too. A missing object or field leaves the remaining values null,
			// though userId and headimg may already be set by then.
			try {
			JSONObject user = post.getJSONObject("user");
			userId=user.getString("id");
			headimg = user.getString("headimg");
			if(headimg!=null){
				userIcon.setVisibility(View.VISIBLE);
			}
			nickname = user.getString("nickname");
			sex = user.getString("sex");
			}catch(Exception e) {
			}
			// imageUser is whatever parseLikeUsers last built, or null if it has not run.
			postBean = new PostsDatailBean(commentnum, content,
				createtime, headimg, imagesList, imageUser, isCollection,
				likeFlag + "", likenum, location, nickname, sex);
            if(tagsList != null){
                postBean.setListTag(tagsList);
            }
            postBean.setTagName("");
			postBean.setLatitude(latitude);
			postBean.setLongitude(longitude);

			LogUtils2.logDebug("qqb","打印帖子详情的经纬度"+latitude+"========="+longitude+"________"+likenum);

			postBean.setSceneType(sceneType);
			postBean.setSceneTypeId(sceneIdstr);
			postBean.setSceneTypeName(sceneNameStr);

		    List<String> imagePosts = postBean.getImagePosts();
		    // firstImageUrl is set before showSceneImages runs, because that method passes it to
		    // the pager adapter.
		    if(imagePosts!=null && imagePosts.size()>0){
		    	firstImageUrl = imagePosts.get(0);
			}
		    showSceneImages(postBean.getImagePosts());
			// The avatar is shown only when getHeadimg is non-null and non-empty.
			if(postBean!=null&&postBean.getHeadimg()!=null&&postBean.getHeadimg().length()>0) {
				userIcon.setVisibility(View.VISIBLE);
			}
             imageLoader.displayImage(postBean.getHeadimg(), userIcon,
				displayOptions);
		    nicknameView.setText(postBean.getNickname());
		    timeView.setText(DateUtils.getInstance().formatRelativeTime
			    (postBean.getCreatetime()));


		String location1;
		if(postBean!=null) {
            location1 = postBean.getLocation();
            // Locations of 12 or more characters are cut to 12 plus an ellipsis. For example, a
            // 15-character name shows its first 12 characters and "…", and a name of exactly 12
            // characters also gains the ellipsis.
            if (location1.length()>=12) {
                location1 = location1.substring(0, 12) + "…";
            }
		addressView.setText(location1+"  ");
		}
		if(postBean.getLocation()!=null){
			addressLayout.setVisibility(View.VISIBLE);
		}
		// Empty content hides the description, and any non-null content shows the collect, like
		// and address controls.
		if(postBean.getContent().length()<1){
			contentView.setVisibility(View.GONE);
		}
		if(postBean.getContent()!=null){
			collectCheck.setVisibility(View.VISIBLE);
			likeIcon.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.VISIBLE);
		}
	    //计算添加标签截取的拼接起始位置

            LogUtils2.logDebug("qqb","文本的内容详情"+postBean.getContent());

            // The description is built as one string: each tag as "#name# ", then the content with
            // runs of newlines collapsed to one. Each tag therefore adds its name length plus 3
            // characters.
            StringBuffer buffer = new StringBuffer();
            List<PubPostsBean.Tag> listTag = postBean.getListTag();
            final String defaultTagName = "";
            if(listTag!=null){
                for (int i = 0; i <listTag.size() ; i++) {
                    buffer.append("#"+listTag.get(i).getName()+"# ");
                }
                buffer.append(postBean.getContent().replaceAll("\\n+","\n"));
                content = content.replaceAll("\\n+","\n");
                CharSequence s1 = buffer.toString();
                SpannableString spanString = new SpannableString(s1);
                int len1,len2,len3,len4,len0;
                // Tag spans are located by counting back from the end of the tag prefix.
                // s1.length() - content.length() is the total prefix length, as content holds
                // the collapsed text. Only 1 to 5 tags get spans. With more
                // than 5, the text is built but never set on contentView.
                int size = listTag.size();
                if (size > 0) {
                    if (size == 1) {
                         len0 = listTag.get(0).getName().length()+3;
                        // With one tag the whole prefix, trailing space included, is the link; for
                        // example "#food# " spans 0 to 7. The second span is empty, with start and
                        // end both at the prefix length.
                        applyTagSpan(0
                                , listTag.get(0).getName(),listTag.get(0).getId(), spanString, 0, s1.length() - content.length(), s1.length()
                                        - content.length(), s1.length() - content.length(),
                                position, postBean);
                        LogUtils2.logDebug("qqb", "打印截取標籤的長度为2 " + (s1.length() - content.length()-len0)
                                + "----"
                                + (s1.length()- content.length()));
                    }else if(size ==2){
                     len0 =  listTag.get(0).getName().length()+3;
                        len1 =  listTag.get(1).getName().length()+3;
                        applyTagSpan(0, listTag.get(0).getName()
                                ,listTag.get(0).getId(), spanString, 0, s1.length() - content.length()-len0, 0, 0,
                                position, postBean);
                        applyTagSpan(0, listTag.get(1).getName()
                                ,listTag.get(1).getId(), spanString, s1.length() - content.length()-len0, s1.length()
                                        - content.length(), s1.length() - content.length(),
                                s1.length(), position, postBean);
                        LogUtils2.logDebug("qqb", "打印截取標籤的長度为2 " + (s1.length() - content.length()-len0)
                                + "----"
                                + (s1.length()- content.length()));
                    }else if(size == 3){
						  // For the tags "ab", "c" and "def", len0 to len2 are 5, 4 and 6 and the
						  // prefix is 15. The spans run 0 to 5, 5 to 9 and 9 to 15, and the last
						  // call also colors 15 to the end of the text.
						  len0 = listTag.get(0).getName().length()+3;
						 len1 = listTag.get(1).getName().length()+3;
						 len2 = listTag.get(2).getName().length()+3;

						applyTagSpan(0, listTag.get(0).getName()
								,listTag.get(0).getId(), spanString, 0, s1.length() - content.length()-len1-len2,0, 0,
								position, postBean);
						applyTagSpan(0, listTag.get(1).getName()
								,listTag.get(1).getId(), spanString, s1.length() - content.length()-len1-len2, s1.length()
										- content.length()-len2,  0,0, position, postBean);

						LogUtils2.logDebug("qqb", "打印截取標籤的長度" + (s1.length() - content.length()-len0)
								+"----"
								+ (s1.length()- content.length()));
						LogUtils2.logDebug("qqb",
								"打印截取標籤的長度" + (s1.length() - content.length()) + "----"
										+ (s1.length()- content.length()+len1)+"===="+(len1+(s1.length()
										- content.length())));
						applyTagSpan(0, listTag.get(2).getName()
								,listTag.get(2).getId(), spanString, s1.length() - content.length()-len2, s1.length()
										- content.length(), s1.length() - content.length(),
								s1.length(), position, postBean);
					}else if(size == 4){
						 // Same pattern with four tags: each span starts where the previous one
						 // ends, counting back from the prefix length by the lengths of the later
						 // tags.
						 len0 = listTag.get(0).getName().length()+3;
						 len1 = listTag.get(1).getName().length()+3;
						 len2 = listTag.get(2).getName().length()+3;
						 len3 = listTag.get(3).getName().length()+3;

						applyTagSpan(0, listTag.get(0).getName()
								,listTag.get(0).getId(), spanString, 0, s1.length() - content.length()-len1-len2-len3,0,0,
								position, postBean);
						applyTagSpan(0, listTag.get(1).getName()
								,listTag.get(1).getId(), spanString, s1.length() - content.length()-len1-len2-len3, s1.length()
										- content.length()-len2-len3,  0,0, position, postBean);
						applyTagSpan(0, listTag.get(2).getName()
								,listTag.get(2).getId(), spanString, s1.length() - content.length()-len2-len3, s1.length
								()
										- content.length()-len3,  0,0, position, postBean);
						applyTagSpan(0, listTag.get(3).getName()
								,listTag.get(3).getId(), spanString, s1.length() - content.length()-len3, s1.length()
										- content.length(), s1.length() - content.length(),
								s1.length(), position, postBean);
					}else if(size ==5){
						 // Five tags follow the same pattern, with len4 subtracted from every
						 // earlier boundary.
						 len0 = listTag.get(0).getName().length()+3;
						 len1 = listTag.get(1).getName().length()+3;
						 len2 = listTag.get(2).getName().length()+3;
						 len3 = listTag.get(3).getName().length()+3;
						 len4 = listTag.get(4).getName().length()+3;
						applyTagSpan(0, listTag.get(0).getName()
								,listTag.get(0).getId(), spanString, 0, s1.length() - content.length()-len1-len2-len3
						-len4,0,0,
								position, postBean);
						applyTagSpan(0, listTag.get(1).getName()
								,listTag.get(1).getId(), spanString, s1.length() - content.length()-len1-len2-len3-len4, s1.length()
										- content.length()-len2-len3-len4,  0,0, position, postBean);
						applyTagSpan(0, listTag.get(2).getName()
								,listTag.get(2).getId(), spanString, s1.length() - content.length()-len2-len3-len4, s1.length
								()
										- content.length()-len3-len4,  0,0, position, postBean);
						applyTagSpan(0, listTag.get(3).getName()
								,listTag.get(3).getId(), spanString, s1.length() - content.length()-len3-len4, s1.length()
										- content.length()-len4, 0,0, position, postBean);
						applyTagSpan(0, listTag.get(4).getName()
								,listTag.get(4).getId(), spanString, s1.length() - content.length()-len4, s1.length()
										- content.length(), s1.length() - content.length(),
								s1.length(), position, postBean);
					}
				}
			}else if(defaultTagName != null){
                if(defaultTagName.length()>1){
                    buffer.append("#"+defaultTagName+"#").append(" "+postBean.getContent().replaceAll("\\n+","\n"));
                }else{
                    buffer.append(postBean.getContent().replaceAll("\\n+","\n"));
                }
                  CharSequence s1 = buffer.toString();
                  SpannableString spanString = new SpannableString(s1);
                   LogUtils2.logDebug("qqb","打印判断标签"+s1.length()+"aaaa"+postBean.getContent().length());
                   // Without a tag list, one span covers whatever comes before the collapsed
                   // content and a second covers the content itself. A click on the first span
                   // opens the tag list with the tagid extra from the intent.
                   applyTagSpan(0
                           , postBean.getTagName(),tagId, spanString, 0, s1.length() - postBean.getContent
                                   ().replaceAll("\\n+","\n").length(), s1.length()
                                   - postBean.getContent().replaceAll("\\n+","\n").length(), s1.length(),
                           position, postBean);
            }else{
                StringBuffer sb = buffer.append(postBean.getContent().replaceAll("\\n+","\n"));
				contentView.setText(sb.toString());
			}

		// A non-numeric commentnum shows 0 while the comment box stays visible; in that case
		// commentNum keeps its earlier value.
		try{
			commentNum = new Integer(commentnum);
			if (commentNum>0){
				commentCheck.setVisibility(View.VISIBLE);
				commentNumView.setText("" + commentNum);
			}else {
				commentCheck.setVisibility(View.VISIBLE);
				commentNumView.setText("0");
			}
		}catch (Exception e){
			commentCheck.setVisibility(View.VISIBLE);
			commentNumView.setText("0");
		}


	    // The like count from the server replaces the one passed in the intent, so later likes
	    // count from this value.
	    thumbsUpNum = likenum;
	    if (thumbsUpNum != null) {
			LogUtils2.logDebug("qqb", "打印帖子详情的经纬度赞数" + likenum);
			thumbsUpView.setText("" + postBean.getLikenum());

	    }
	    if (sex != null) {
		// sex "2" picks the female icon, and any other non-null value picks the male icon.
		if ("2".equals(sex)) {
		    genderIcon.setBackgroundResource(R.drawable.update_female);
		} else {
		    genderIcon.setBackgroundResource(R.drawable.update_male);
		}
	    }
		// setChecked calls the collect box's listener from setListeners whenever the state
		// actually changes, so moving to checked here sends the collection POST.
		if (isCollection.equals("1")) {
		    collectCheck.setChecked(true);
		} else {
		    collectCheck.setChecked(false);
		}
		// likeStatus starts as likeFlag, and the icon shows liked only for 1; any other islike
		// value shows not liked.
		if (likeFlag == 1) {
		    likeStatus = likeFlag;
		    likeIcon.setBackgroundResource(R.drawable.thumbsuped);
		} else {
		    likeStatus = likeFlag;
		    likeIcon.setBackgroundResource(R.drawable.thumbsup);
		}
	    commentHeadImgs = postBean.getImageUser();

        } catch (JSONException e) {
            LogUtils2.logDebug("qqb","打印解析帖子详情异常"+e.toString());
            e.printStackTrace();
        }
    }

    public boolean isTouchOutside(final View v, final MotionEvent e3) {
	if (v != null && v instanceof EditText && v instanceof ImageView) {
	    int[] coordinates = { 0, 0 };
	    v.getLocationInWindow(coordinates);
	    int left = coordinates[0];
	    int top = coordinates[1];
	    int bottom = top + v.getHeight();
	    // The bounds are the view's window position plus its size. The comparisons are strict, so
	    // a touch exactly on an edge counts as outside.
	    int right = left + v.getWidth();
	    if (e3.getX() > left && e3.getX() < right && e3.getY() > top
		    && e3.getY() < bottom) {
		return false;
	    } else {
		return true;
	    }
	}
	return true;
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	case R.id.rl_back:
		// With a markId, back() may broadcast; without one, finishWithCallback sets the result.
		// Both run before finish(), which setResult needs to reach the caller.
		if (markId != null) {
			back();
		}else{
			finishWithCallback();
		}
		finish();
		break;
	// Same exit path as rl_back.
	case R.id.tv_back:
		if (markId != null) {
			back();
		}else{
			finishWithCallback();
		}
		finish();
		break;
	case R.id.rl_add:
		// The menu popup is built once on first use and then reused. popupLayout, animated here,
		// comes from the view inflated in initPopupWindow.
		if (morePopup == null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			morePopup = new ShopDetailPopup(this, popupClickListener, windowManager);
		}
		morePopup.showAsDropDown(addIcon, 0, 0);
		popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		break;
	case R.id.iv_add:
		if (morePopup == null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			morePopup = new ShopDetailPopup(this, popupClickListener, windowManager);
		}
		morePopup.showAsDropDown(addIcon, 0, 0);
		popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		break;
    	case R.id.iv_posts:
    		// Opens the full image viewer only when there are images, starting at the first URL.
    		if (imageUrls != null && imageUrls.size() > 0) {
    			imagePopup = new ShopDetailPopup(this, popupClickListener, "detail_big", imageUrls, imageUrls.get(0));
    			imagePopup.applyPagerPosition();
    			imagePopup.showAtLocation((View) findViewById(R.id.main),
    					Gravity.NO_GRAVITY, 0, 0);
    		}
    		break;
	case R.id.tv_address:
		// markId "1" opens the location screen at most once per clickInterval. With lastClickTime
		// at 1000 ms, a click at 2200 is ignored (1200 is not over 1500) and one at 2600 goes
		// through. Values "2" and "3" only finish.
		if (markId != null) {
            if(markId.equals("1")){
                long currentTimestamp = Calendar.getInstance().getTimeInMillis();
                if(currentTimestamp-lastClickTime>clickInterval){
                    lastClickTime= currentTimestamp;
                    ActivityFinisher.finishActivity(2);
                    Intent i=new Intent(this,ExploreLocationInfoActivity.class);
                    if(postBean!=null){
                        // Scene type "1" sends the scene's own id; other types send the post's
                        // sceneid.
                        if(postBean.getSceneType().equals("1")){
                            i.putExtra("id",postBean.getSceneTypeId());
                        }else{
                            i.putExtra("id",sceneId);
                        }
                        i.putExtra("longitude", postBean.getLongitude());
                        i.putExtra("latitude",postBean.getLatitude());
                        i.putExtra("place", postBean.getLocation());
                        i.putExtra("type",postBean.getSceneType());
                    }
                    startActivity(i);
                }
            }else if(markId.equals("2")){
                finish();
            }else if(markId.equals("3")){
                finish();
            }
        }else{
            // Without a markId the same debounce applies. For type "1" the place is the scene name
            // from the response; otherwise it is the static sceneName of SceneFragment.
            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
            if(currentTimestamp-lastClickTime>clickInterval){
                lastClickTime= currentTimestamp;

                ActivityFinisher.finishActivity(2);
                Intent i=new Intent(this,ExploreLocationInfoActivity.class);
                if(postBean.getSceneType().equals("1")){
                    i.putExtra("longitude", postBean.getLongitude());
                    i.putExtra("latitude",postBean.getLatitude());
                    i.putExtra("place", postBean.getSceneTypeName());
                    i.putExtra("id",postBean.getSceneTypeId());
                    i.putExtra("type",postBean.getSceneType());
                }else{
                    LogUtils2.logDebug("qqb","点击进入场景tyep=2"+ SceneFragment.sceneName);
                    i.putExtra("longitude", postBean.getLongitude());
                    i.putExtra("latitude",postBean.getLatitude());
                    i.putExtra("place", SceneFragment.sceneName);
                    i.putExtra("id",sceneId);
                    i.putExtra("type",postBean.getSceneType());
                }
                startActivity(i);
            }
        }
		break;
	case R.id.ck_comment:
			// Toggles the keyboard and focuses the comment box without setting a reply target.
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			commentEdit.requestFocus();
			commentEdit.setFocusable(true);

	    break;

	case R.id.iv_share:
		// Sharing needs logintype "1"; the shared link is the share base URL plus posts/ and the
		// post id.
		if(!"1".equals(PreferencesUtils.getValue(PostsDetailActivity.this, "logintype",
				"-1"))){
			showLoginDialog();
		}else{
			showShareDialog(ApiUrls.shareBaseUrl + "posts/" + postId);
		}
	    break;

	case R.id.btn_send:
		if(!"1".equals((String) PreferencesUtils.getValue(PostsDetailActivity.this, "logintype",
				"-1"))){
			showLoginDialog();
		}else{
			//双击保护
			if(!ClickGuard.isRapidClick()){
				sendComment();
			}
		}
	    break;
	}
    }

    /********
     * 分享
     *****/
    public void showShareDialog(String url) {
	// Kept in a field because the Weibo share happens later, in authListener.
	shareUrl = url;
	final String url1 = url;
	// WeChat moments gets an image built from the page URL, while WeChat and QQ get the app logo
	// drawable.
	final UMImage imageurl = new UMImage(this, url);
	final UMImage imageLink = new UMImage(this, R.drawable.login_fsyzm_logo);

	final Dialog dlg = new Dialog(this, R.style.Dialog);
	dlg.setCanceledOnTouchOutside(true);
	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dlg.setContentView(R.layout.dialog_share);

	Window window = dlg.getWindow();
	//设置让布局的dialog显示在底部
	window.setGravity(Gravity.BOTTOM);
	WindowManager.LayoutParams lp = window.getAttributes();
	// The dialog is pinned to the bottom and given the full screen width.
	lp.width = ScreenUtils.getScreenWidth(this);
	window.setAttributes(lp);
	dlg.findViewById(R.id.iv_wei_chat).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		new ShareAction(PostsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(shareListener)
			.withText(postBean.getContent())
			.withTitle("帖子详情")
				.withMedia(imageLink)
				.withTargetUrl(url1)
				.share();
	    }
	});

	dlg.findViewById(R.id.iv_friend).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		new ShareAction(PostsDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
			.withText(postBean.getContent())
			.withTitle("帖子详情")
				.withMedia(imageurl)
				.withTargetUrl(url1)
				.share();
	    }
	});
	dlg.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		new ShareAction(PostsDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
			.withText(postBean.getContent())
				.withTitle("帖子详情")
				.withMedia(imageLink)
				.withTargetUrl(url1)
				.share();
	    }
	});

	dlg.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
            UMShareAPI umShareAPI = UMShareAPI.get(PostsDetailActivity.this);
            // Weibo runs OAuth first, and authListener does the share when it completes.
            umShareAPI.doOauthVerify(PostsDetailActivity.this, SHARE_MEDIA.SINA, authListener);
	    }
	});
	dlg.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dlg.dismiss();
	    }
	});
	dlg.show();
    }

	private UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			ToastUtil.showShortToast(PostsDetailActivity.this,"授权成功");
			UMImage imageLink = null;
			// Without a first image the share is sent with a null media object; the text is the
			// content followed by shareUrl.
			if(!TextUtils.isEmpty(firstImageUrl))
			imageLink = new UMImage(PostsDetailActivity.this, firstImageUrl);
			new ShareAction(PostsDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
					.withText(postBean.getContent()+shareUrl)
					.withMedia(imageLink)
					.share();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LogUtils2.log("授权失败=====");
			Toast.makeText(getApplicationContext(), "Authorize fail",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LogUtils2.log("授权取消=====");
		}
	};
    /**
     * Only success shows a toast; errors are logged and a cancel is ignored.
     */
    private UMShareListener shareListener=new UMShareListener() {
	@Override
	public void onResult(SHARE_MEDIA platform) {
		ToastUtil.showShortToast(PostsDetailActivity.this,"分享成功");
        LogUtils2.log("platform"+platform );
		if(platform.name().equals("WEIXIN_FAVORITE")){
		}
	}
	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
        LogUtils2.log("=失败===platform==="+platform);
        LogUtils2.log("=="+"t==="+t.getMessage()+":"+t.toString());
	}
	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}
};

    /**
     * likeFlag is 1 when liked and is set from islike and by the toggle; likeChangeCount counts
     * successful toggles for back().
     */
    private int likeFlag,likeChangeCount;

    /**
     * Every login check on this screen compares the stored logintype with "1" and calls this
     * method when they differ.
     */
    private void showLoginDialog() {
	final Dialog dialog = new Dialog(this, R.style.Dialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.appexitdailog);
	TextView content = (TextView) dialog.findViewById(R.id.tv_notice);
	content.setText("需要先登录，是否立即登录？");
	dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
		goToLogin();
		// logintype is reset to "-1" after the login screen is started.
		PreferencesUtils.putValue(PostsDetailActivity.this, "logintype",
			"-1");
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
     * 跳转到登陆页面
     */
    public void goToLogin() {
	Intent intent = new Intent(this, LoginActivity.class);
	startActivity(intent);
    }
    /**
     * Dismisses the menu before acting: the share item opens the share dialog for the post link,
     * and the complain item opens ReportActivity with postid.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    morePopup.dismiss();
		    switch (v.getId()) {
		    case R.id.ll_popup:
				String shareUrl = ApiUrls.shareBaseUrl + "posts/" + postId;
				showShareDialog(shareUrl);
				break;
		    case R.id.ll_complain:
			Intent intent = new Intent(PostsDetailActivity.this,ReportActivity.class);
				intent.putExtra("postid",postId);

				PostsDetailActivity.this.startActivity(intent);
			break;
		    }
		}
	    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	// Back runs the same exit path as the on-screen back buttons; the method returns true for
	// every key code.
	case KeyEvent.KEYCODE_BACK:
	    if (markId != null) {
		back();
	    }else{
			finishWithCallback();
		}
	    finish();
	    break;
	}
	return true;
    }

	//带回参数
	private void finishWithCallback() {
		LogUtils2.log("clallBack===" + callback);
		// Only "callback" and "callback2" write anything, and initViews set collectionBean for
		// both of them.
		if (!TextUtils.isEmpty(callback)) {

			switch (callback){
				case "callback":
				case "callback2":
					Intent intent = getIntent();
					intent.putExtra("position", position);
					// The item gets the current collect and like flags, and its inner bean gets
					// the comment and like counts as strings.
					collectionBean.setIscollection(isCollection);
					collectionBean.setIslike("" + likeFlag);
					MinePublisCollectionBean copy = collectionBean.getMinePublisCollectionBean();
					copy.setCommentnum("" + commentNum);
					copy.setLikenum(thumbsUpNum);
					collectionBean.setMinePublisCollectionBean(copy);
					// hasmore is "1" when more than three comments are held; for example four
					// comments give "1" and three give "0".
					if (commentList != null && commentList.size() > 3) {
                        collectionBean.setHasmore("1");
                    }else{
                        collectionBean.setHasmore("0");
					}
					LogUtils2.log("commentList===" + commentList.size());
					// The cast holds because initViews created commentList as an ArrayList.
					collectionBean.setPostsDetailCommentList((ArrayList<PostsDetailCommentBean>)
							commentList);
					// Both callbacks write the item back to AppState.minePublicCollection; the
					// result code 0 equals Activity.RESULT_CANCELED.
					AppState.minePublicCollection = collectionBean;
					setResult(0, intent);
					break;

			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils2.log("resultCode====" + resultCode);
		UMShareAPI umShareAPI = UMShareAPI.get(this);
		// Forwarded so that the Umeng SDK receives the results of its share and authorization
		// screens.
		umShareAPI.onActivityResult(requestCode,resultCode,data);
	}

	@Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
			       int oldLeft, int oldTop, int oldRight, int oldBottom) {
	if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > heightThreshold))) {
	} else if (oldBottom == 0 || bottom == 0 || (bottom - oldBottom <= heightThreshold)) {
	}
    }

    private void back() {
	// Only markId "1" broadcasts, and only when a comment was sent here or the like state changed
	// an odd number of times.
	if (markId.equals("1")) {
	    if (hasCommented == 1 || likeChangeCount % 2 == 1) {
		LogUtils2.logDebug("qqb", "打印是否返回现场更新状态1");
		Intent intent = new Intent();
		// islike 1 reports an odd number of successful toggles; for example like then unlike makes
		// 2, which gives 0.
		if(likeChangeCount%2==1){
			intent.putExtra("islike",1);
		}else{
			intent.putExtra("islike",0);
		}
		ArrayList<SceneCommentBean> beans = new ArrayList<SceneCommentBean>();
		// At most the first three comments become SceneCommentBean items carrying content,
		// nickname and reply name; with more than three, ishasmore is 1.
		if (commentList != null && commentList.size() > 3) {
		    for (int i = 0; i < commentList.size(); i++) {
				if(i<3){
					SceneCommentBean bean = new SceneCommentBean(commentList.get(i).getContent(), commentList
							.get(i).getNickname());
					bean.setReplyUserName(commentList.get(i).getReplyUserName());
					beans.add(bean);
				}
		    }
		} else if (commentList != null) {
		    for (int i = 0; i < commentList.size(); i++) {
		    	SceneCommentBean bean = new SceneCommentBean(commentList.get(i).getContent(),
						commentList.get(i).getNickname());
		    	bean.setReplyUserName(commentList.get(i).getReplyUserName());
				beans.add(bean);
		    }
		}
		if (commentList != null && commentList.size() > 3) {
		    intent.putExtra("ishasmore", 1);
		} else if (commentList != null) {
		    intent.putExtra("ishasmore", 0);
		}
		intent.putExtra("singlecommentnum", singleCommentCount);
		// goShow picks the action: "1" is updatecomment with the short list, "2" is userinfochat
		// with the full list and index, "3" is updatechannel with the short list and index, "4" is
		// locationtalk with the full list and index, and anything else is updatecommentspecial. A
		// null goShow sends the intent with no action or list.
		if (goShow != null) {
		    if (goShow.equals("1")) {
			intent.putExtra("listcomment", beans);
			intent.setAction("updatecomment");
		    } else if (goShow.equals("2")) {
			intent.putExtra("index", index);
			intent.putExtra("listcomment", (Serializable) commentList);
			intent.setAction("userinfochat");
		    } else if (goShow.equals("3")) {
			intent.putExtra("index", index);
			intent.putExtra("listcomment", beans);
			intent.setAction("updatechannel");
		    } else if (goShow.equals("4")) {
			intent.putExtra("index", index);
			intent.putExtra("listcomment", (Serializable) commentList);
			intent.setAction("locationtalk");
		    } else {
			intent.putExtra("listcomment", beans);
			intent.setAction("updatecommentspecial");
		    }
		}
		sendBroadcast(intent);
	    }
	}
    }

    /**
     * Adds a teal clickable span over start to end that opens PostListActivity filtered by the
     * tag, and a black span with no click action over start2 to end2. The grey span for i == 1 is
     * never requested, because every call passes 0.
     */
    private void applyTagSpan(int i, final String tagName,final String tagId, SpannableString spanString, int start, final
    int end, int start2, int end2, int position, final PostsDatailBean bean) {
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00c9c3"));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                // The tag list is opened with the post's sceneid, the static sceneName of
                // SceneFragment and the post's coordinates.
                if(bean!=null){
                    LogUtils2.logDebug("qqb", "打印点击标签" + tagName + "======" + tagId);
                    Intent i = new Intent(PostsDetailActivity.this,PostListActivity.class);
                    i.putExtra("istags",true);
                    i.putExtra("id",sceneId);
                    i.putExtra("place",SceneFragment.sceneName);
                    i.putExtra("tagid",tagId);
                    i.putExtra("tagname", tagName);
                    i.putExtra("longitude", bean.getLongitude());
                    i.putExtra("latitude",bean.getLatitude());
                    startActivity(i);
                }
            }
        },start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils2.logDebug("qqb", "打印截取的标签噢a " + start + "===" + end);
        // setSpan throws for an out-of-range or reversed range, so the second span is guarded and
        // a bad range only logs.
        try {
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }

            }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            LogUtils2.logDebug("qqb","点击contenterror"+e.toString());
        }
        LogUtils2.logDebug("qqb", "打印截取的标签噢b " + start2 + "===" + end2);
        if (i == 1) {
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#999999"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, end2 - 3, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // spanString is the same object across the calls from parseDetail, so each setText shows
        // every span added so far; LinkMovementMethod lets the spans receive clicks.
        contentView.setText(spanString);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
