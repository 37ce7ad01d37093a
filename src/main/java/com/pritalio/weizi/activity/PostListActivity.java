/*
 * Shows a paged list of posts fetched from one of three endpoints, chosen from the launching
 * intent: a tag's posts, a scanned scene's posts, or posts near a given longitude and latitude.
 * loadPosts sends the request and posts the response string to the handler under a message code.
 * The handler parses it, updates the paging fields and either replaces the list (initial load or
 * pull-to-refresh) or appends to it (load more). The items list mirrors what the adapter shows, so
 * item clicks and like toggles index into it. Page one is requested from both initViews and
 * onResume, so a fresh start sends two initial requests.
 */
package com.pritalio.weizi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.PostListAdapter2;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.MinePublisCollectionBean;
import com.pritalio.weizi.bean.MinePublishCollection;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.AppState;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.ToastUtil;
import com.pritalio.weizi.view.XListView;

import java.util.ArrayList;

/**
 * 展示某个标签下所有说说
 *
 */
public class PostListActivity extends BaseActivity implements XListView.OnXListViewListener {
    /**消息请求或提交成功标识**/
    private static final int MSG_REFRESH = 1;
    /**
     * Message codes that tell the handler whether a response replaces the list or extends it.
     */
    private static final int MSG_LOAD_MORE = 2;

    private XListView listView;//发布说说的列表
    private PostListAdapter2 adapter;//适配器
	//按标签查询标记
	boolean tagSearch;
    private FrameLayout backLayout;

    /**
     * Local copy of the shown posts, indexed by list position for clicks, likes and results
     * returned from the detail screen.
     */
    private ArrayList<MinePublicCollectionItem> items = new ArrayList<>();//数据源
    /**
     * Initial-load code, kept apart from 1 and 2; as a final int with a constant value it can
     * serve as a switch case label.
     */
    private final int reloadWhat = -1;//初始加载
    private String type;//1：场景
    private String tagId;//标签id
    private String tagName;//标签名称
    private String sceneId;//场景号
    private String latitude = " "; //纬度
    private String longitude = " "; //经度
    private TextView sceneTitle;
    private String pageNumber="1";//页号
    private String numberOfElements;//当前页的item数量
    private String totalElements;//总共的item数量
    private String totalPages; //总页数
    /**
     * These paging fields are rewritten from every parsed response, and noMoreData decides whether
     * onLoadMore asks the server again.
     */
    private boolean isFirstPage=true;//是否是第一页
    private boolean noMoreData=false;//是否没有更多数据
    private boolean showTagButtons; //是否显示发布,搜索按钮
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Initial load and refresh share this path; a non-empty page replaces items and
                // the adapter contents, while an empty page or a null body only turns pull-to-load
                // off.
                case reloadWhat://初始加载
                case MSG_REFRESH://刷新加载
                    String data = (String) msg.obj;
					if(data!=null){
						MinePublishCollection minePublicCollection = JsonParser.parseMinePublishCollection(data);
						numberOfElements = minePublicCollection.getNumberOfElements();
						totalElements = minePublicCollection.getTotalElements();
						totalPages = minePublicCollection.getTotalPages();
						isFirstPage = minePublicCollection.getFirstPage();
						noMoreData = minePublicCollection.isLastPage();
						pageNumber = minePublicCollection.getNumber();//页码
						ArrayList<MinePublicCollectionItem> list = minePublicCollection.getList();
						if(list!=null&&list.size()!=0){
							// Footer loading is enabled only when the server reports more pages
							// after this one.
							if(noMoreData){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
							items.clear();
							items.addAll(list);
							// Clearing the adapter before setData keeps a refresh from stacking a
							// second copy of page one on top of the old rows.
							adapter.clear();

							adapter.setData(PostListActivity.this, list, tagSearch,sceneId,false);

						}else{
							listView.setPullLoadEnable(false);
						}
					}else {
						listView.setPullLoadEnable(false);
					}
					// Always ends the pull-down header animation, whatever the response held.
					listView.stopRefresh();

                    break;
                case MSG_LOAD_MORE:
                   data = (String) msg.obj;
					if(data==null){
						listView.stopLoadMore();
					}else{
						// Load more appends only the new page to items and passes just that page
						// to the adapter; an empty page shows a toast instead.
						MinePublishCollection minePublicCollection = JsonParser.parseMinePublishCollection(data);
						isFirstPage = minePublicCollection.getFirstPage();
						noMoreData = minePublicCollection.isLastPage();
						numberOfElements = minePublicCollection.getNumberOfElements();
						totalElements = minePublicCollection.getTotalElements();
						totalPages = minePublicCollection.getTotalPages();
						pageNumber = minePublicCollection.getNumber();//页码
						ArrayList<MinePublicCollectionItem> list = minePublicCollection.getList();
						if(list!=null&&list.size()!=0){

							items.addAll(list);
							adapter.setData(PostListActivity.this,list,tagSearch,sceneId,false);
							listView.stopLoadMore();
						}else{
							ToastUtil.showShortToast(PostListActivity.this, "没有更多帖子");
							listView.stopLoadMore();
						}
					}


                    break;
                // Codes 5 and 6 only redraw rows that were edited in place and then clear the
                // shared post held in AppState.
                case 5:
                    //返回
                    //如果点赞,或者评论后点击返回键
                    adapter.notifyDataSetChanged();
                    AppState.minePublicCollection = null;
                    break;
				case 6:
					//如果点赞,或者评论后点击返回键
					adapter.notifyDataSetChanged();
					AppState.minePublicCollection = null;
					break;
			default:
                    break;
            }
        }
    };

    /**
     * 初始化adapter 这样平局加载的时候本质是向集合中产生变化
     */
    private void initAdapter() {
        // The adapter is built once; later calls only reattach it to the list view.
        if (adapter == null) {
            adapter = new PostListAdapter2(this,true);

            adapter.setLikeListener(new PostListAdapter2.LikeClickListener() {
                @Override
                public void onLikeClick(int position,String  isLike,String likeNum) {
                	// Likes require a "logintype" preference of "1"; any other value opens the
                	// login screen instead of sending a request.
                	Object login = PreferencesUtils.getValue(PostListActivity.this, "logintype", "-1");
                	if("1".equals(login)){//已经登录
                		// An isLike of "1" means the post is already liked, so it is flipped to
                		// "0" and sendLike is called with "1" to remove the like; the other branch
                		// adds one. The count is changed locally: a likeNum of "5" becomes "4" on
                		// unlike, or "6" on like. A non-empty likeNum must parse as an integer.
                		if(isLike.equals("1")){
                    		items.get(position).setIslike("0");
                    		sendLike(position,"1");
                    		if(! TextUtils.isEmpty(likeNum))
                    		items.get(position).getMinePublisCollectionBean().setLikenum(""+(Integer.parseInt(likeNum)-1));
                    	}else{
                    		sendLike(position,"0");
                    		items.get(position).setIslike("1");
                    		if(! TextUtils.isEmpty(likeNum))
                    		items.get(position).getMinePublisCollectionBean().setLikenum(""+(Integer.parseInt(likeNum)+1));
                    	}
                        // The row is redrawn at once from the local change, without waiting for
                        // the server.
                        adapter.notifyDataSetChanged();
                	}else{
                		Intent intent = new Intent(PostListActivity.this,LoginActivity.class);
                		startActivity(intent);
                	}
                	
                }
            });
        }
        listView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_post_list);
        initViews();
    }
    /**
     * Sends the like change for the post at the given position, taking its id from items.
     */
    private void sendLike(int postition,String islike){
    	 RequestParams params = NetworkUtils.getRequestParams(this);
    	 String id = items.get(postition).getMinePublisCollectionBean().getId(); 
    	 params.addBodyParameter("id", id);
    	 StringBuilder builder = new StringBuilder();
    	 builder.append(ApiUrls.apiV1Url).append("posts/").append(id).append("/like").append("?ver=").append(ApiUrls.platformTag);
    	 HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
    	 // "1" (currently liked) sends DELETE to remove the like; any other value keeps POST to
    	 // add one.
    	 if(islike.equals("1")){
    		 method = HttpRequest.HttpMethod.DELETE;
    	 }
    	 HttpUtils http = new HttpUtils();
         http.configCurrentHttpCacheExpiry(50);//设置缓存时间 为0的时候 没有缓存
    	 // Both callbacks are empty, so the local like state set by the caller stays as it is
    	 // whatever the server answers.
    	 http.send(method, builder.toString(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            }

             @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

        });
    }
    
    /**
     * 初始化view
     */
    private void initViews() {
        //返回
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(this);
        //设置listview属性
        listView = (XListView) findViewById(R.id.lv_list);
        // Pull-down calls onRefresh and pulling up at the bottom calls onLoadMore.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        sceneTitle = (TextView) findViewById(R.id.tv_scene);
        //设置item的监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header, so items index position-1; the
                // header is added as not selectable, so position 0 is never clicked.
                MinePublisCollectionBean bean = items.get(position - 1).getMinePublisCollectionBean();
                Intent intent = new Intent(PostListActivity.this,PostsDetailActivity.class); 
                // The id, tag and counts are added only when the bean and its id exist; otherwise
                // the detail screen is opened with only markid.
                if(items.get(position-1)!=null&&bean!=null&&!TextUtils.isEmpty(bean.getId())){
	                intent.putExtra("id",bean.getId());
	                com.pritalio.weizi.bean.MinePublisCollectionBean.Tag tag = bean.getTag();
	                if(tag!=null){
	                	intent.putExtra("tagname", tag.getName());
	                	intent.putExtra("tagid", tag.getId());
	                }
	                intent.putExtra("thumbsupnum", bean.getLikenum());
	                intent.putExtra("commentnum", bean.getCommentnum());
                }
                //可以获取到帖子的必要参数值 1：必要参数已经获取到
                intent.putExtra("markid","2");
                startActivity(intent);
            }
        });
        //获取上一个页面传递过来的值
        type = getIntent().getStringExtra("type");//点击某个图片传递的参数值
        tagId = getIntent().getStringExtra("tagid");//从标签进来的，传递来的标签id
        tagName = getIntent().getStringExtra("tagname");//标签名字
        sceneId = getIntent().getStringExtra("id");//扫描按钮进来

        // A missing scene id becomes an empty string, so the scene URL and the adapter never
        // receive null.
        if(sceneId==null)sceneId="";
		// Tag mode is on only when a non-empty tag id was passed; the adapter receives this flag
		// with each page.
		tagSearch = !TextUtils.isEmpty(tagId);

        showTagButtons = getIntent().getBooleanExtra("istags", false);
        ImageButton send = (ImageButton) findViewById(R.id.send_love);
        ImageButton tag = (ImageButton) findViewById(R.id.tags_manger);
        if (showTagButtons){//如果需要显示发布和搜索按钮
        	send.setVisibility(View.VISIBLE);
        	tag.setVisibility(View.VISIBLE);
        }
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting checks the "myislogin" preference, which is a different key from the one
				// the like handler reads.
				if(((String)PreferencesUtils.getValue(PostListActivity.this, "myislogin", "0")).equals("1")){
					Intent intent = new Intent(PostListActivity.this,PublicationDeclarationActivity.class);
					intent.putExtra("tagname", tagName);
					intent.putExtra("tagid", tagId);
					intent.putExtra("backto", "1");
					startActivity(intent);
				}else {
					Intent intent = new Intent(PostListActivity.this,LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PostListActivity.this, TopicActivity.class);
				startActivity(intent);
			}
		});
        //设置加重字体
        sceneTitle.getPaint().setFakeBoldText(true);
        if (!TextUtils.isEmpty(tagName)){
            sceneTitle.setText("#" + tagName + "#");//标签列表
        }else{
        	sceneTitle.setText("   未知   ");//场景列表
        }
        //最初值
        longitude = getIntent().getStringExtra("longitude");//经度
        latitude = getIntent().getStringExtra("latitude");//纬度
        //开始不显示下拉
        listView.setPullLoadEnable(false);
        initAdapter();
        //加载数据...
        loadPosts("1",reloadWhat);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back://返回
                // Sets a shared flag in AppState before closing; the back key in onBackPressed
                // does the same.
                AppState.isRefreshing = true;
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppState.isRefreshing = true;
        finish();
    }
    @Override
    public void onRefresh() {
        loadPosts("1", MSG_REFRESH);
    }
    @Override
    public void onLoadMore() {
		// When the last response marked the last page, no request is sent and the footer is
		// stopped at once.
		if (noMoreData){
			ToastUtil.showShortToast(this, "没有更多数据");
			listView.stopLoadMore();
		}else{
			//请求当前页号+2的页
			loadPosts(""+(Integer.parseInt(pageNumber)+2),MSG_LOAD_MORE);
		}

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result code 0 replaces the post at the returned position (default 0) with the one
            // held in AppState. Message 5 then redraws the list and clears that field, so it must
            // be read here first.
            case 0://接收帖子详情页面返回的数据
                if (data != null){
                    int position = data.getIntExtra("position",0);
                    items.remove(position);
                    items.add(position,AppState.minePublicCollection);
                    handler.sendEmptyMessage(5);
                }
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Reloads page one whenever the screen returns, so likes and comments made on other
		// screens show up.
		loadPosts("1",reloadWhat);
        
	}


	/**
     * 获取网络数据
     */
    public void loadPosts(String pageNum, final int what) {
		// pageNumber is set to the requested page now and overwritten by the page number the
		// server reports once the response is handled.
		this.pageNumber = pageNum;
        String URL=null;
        // The tag id has priority, then type "1" for a scene; otherwise the nearby feed is used.
        // For example, tagId "7" with pageNum "2" builds ".../tags/7/posts?page=2&page.size=20".
        if (!TextUtils.isEmpty(tagId)){//标签列表 tagId是标签id
            URL = ApiUrls.apiV1Url + "tags/" + tagId + "/posts?page="+pageNum+"&page.size=20";
        }else if (!TextUtils.isEmpty(type)&&"1".equals(type)){//场景列表,经纬度不是必要参数
			//type=1是扫码进来
            URL = ApiUrls.apiV1Url + "scenes/" + sceneId + "/posts?page.size=20"+"&&page="+pageNum+"&ver="+ApiUrls.platformTag;
        }else{//经纬度是必要参数
			URL = ApiUrls.apiV1Url + "posts?page="+pageNum+"&page.size=20&longitude=" + longitude + "&latitude=" + latitude+"&ver="+ApiUrls.platformTag;
		}

        RequestParams params = NetworkUtils.getRequestParams(this);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(50);//设置缓存时间 为0的时候 没有缓存
		// On success the raw body is passed to the handler under the caller's code, so the same
		// request serves initial load, refresh and load more.
		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Message msg = new Message();
				msg.what = what;
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
                // A failure stops the header or footer and shows a toast; the list stays as it
                // was and no message is posted.
                if (what == MSG_LOAD_MORE) {
                    listView.stopLoadMore();
                } else {
                    listView.stopRefresh();
                }
                if (!NetworkUtils.isNetworkAvailable(PostListActivity.this)) {//验证网络
                    ToastUtil.showShortToast(PostListActivity.this, "当前网络不好");
                } else {
                    ToastUtil.showShortToast(PostListActivity.this, "加载失败");
                }
			}
		});

	}


}
