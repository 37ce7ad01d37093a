/*
 * Binds like and comment notices to list rows and lets the user reply to a comment from a row.
 * getView builds a fresh row for each position with avatar, nickname, post snippet, earlier
 * replies and a relative time, and wires taps to open the post, the commenter's profile or the
 * reply box. The reply button calls showReplyBox, which records the row index in the position
 * field and opens the host's reply box. submitReply then posts the input text for that row's
 * comment, and on success appendReplyLocally adds the reply to the row's bean and redraws through
 * the holder field. The adapter reads and writes the host activity's replyInput, replyBox and
 * replyMode fields directly.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.R;
import com.pritalio.weizi.activity.DateUtils;
import com.pritalio.weizi.activity.PostsDetailActivity;
import com.pritalio.weizi.activity.ThumbsUpCommentActivity;
import com.pritalio.weizi.bean.ThumbsCommentBean;
import com.pritalio.weizi.usermessage.UserMessageActivityInfo;
import com.pritalio.weizi.utils.ActivityFinisher;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.ImageConfigs;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;
import com.pritalio.weizi.utils.SafeClickListener;
import com.pritalio.weizi.utils.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbsCommentAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Built with a 10000 ms timeout and a cache expiry of 500, and shared by every reply request
	 * this adapter sends.
	 */
	private HttpUtils httpUtils = null;
	private ImageLoader imageLoader;
	/**
	 * Reassigned at the start of each getView, so outside getView it holds whichever row was bound
	 * last; the click listeners read comments.get(position) instead.
	 */
	ThumbsCommentBean currentBean = null;
	private List<ThumbsCommentBean> comments;
	private ThumbsUpCommentActivity activity;
	private ThumbsUpCommentActivity hostActivity;
	/**
	 * Row index of the comment being replied to; set only by showReplyBox, so submitReply and
	 * appendReplyLocally act on the row whose reply button was tapped last.
	 */
	private int position;
	protected InputMethodManager inputMethodManager;
	
	/**
	 * Holder of the row built most recently by getView; appendReplyLocally adds its reply lines to
	 * this holder's container.
	 */
	ThumbsCommentHolder holder;

	public ThumbsCommentAdapter(ThumbsUpCommentActivity activity,
			List<ThumbsCommentBean> comments) {
		this.activity = activity;
		this.hostActivity = activity;
		imageLoader = ImageLoader.getInstance();
		this.comments = comments;
		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils = new HttpUtils(10000);
			httpUtils.configCurrentHttpCacheExpiry(500);
		}

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
	}

	@Override
	public int getCount() {

		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so each row gets its own
		// holder and listeners that capture its final position.
		holder = new ThumbsCommentHolder();
		convertView = View.inflate(activity, R.layout.activity_thumbsup_commentc_item, null);

		holder.commentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
		holder.userIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
		holder.nickName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.postImage = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.postContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
		holder.postLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_posts);
		holder.replyContainer = (LinearLayout) convertView
				.findViewById(R.id.ll_reply);
		holder.replyLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_reply);
		holder.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
		holder.thumbsOrCommentText = (TextView) convertView
				.findViewById(R.id.tv_thumbsuporcomment);

		currentBean = comments.get(position);
		String type = currentBean.getType();

		LogUtils2.log("qqb", "listlist " + comments.toString());
		LogUtils2.log("qqb", "bean        " + currentBean.toString());

		// Calls on ImageLoader and AutoUtils are kept exactly as written; only the arguments come from this
		// adapter.
		imageLoader.displayImage(currentBean.getHeadimg(),holder.userIcon, ImageConfigs.createDisplayOptions(2));

		AutoUtils.auto(holder.postImage);
		// getImage must not be null here; an empty string hides the post image instead of loading
		// it.
		if (currentBean.getImage().length() > 0) {
			holder.postImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(currentBean.getImage(),holder.postImage, ImageConfigs.createDisplayOptions(1));
		} else {
			holder.postImage.setVisibility(View.GONE);
		}
		AutoUtils.auto(holder.postImage);

		String nickname = currentBean.getNickname();
		if (nickname != null) {
			// Names longer than 8 characters are cut: a 10-character name shows its first 8
			// followed by an ellipsis. A null nickname leaves the layout's text.
			if (nickname.length() > 8) {
				String sub = nickname.substring(0, 8);
				holder.nickName.setText(sub+"…");
			} else {
				holder.nickName.setText(nickname);
			}
		}

		holder.replyContainer.removeAllViews();

		List<List<String>> commentList = currentBean.getCommentList();
		// Each inner list is one group of replies. Every non-null group sets the container's
		// visibility, so the last non-null group decides it: for [["a"], []] the line for "a" is
		// added but the container ends GONE. An empty outer list leaves the layout's visibility.
		for (int i = 0; i < commentList.size(); i++) {
			List<String> contents = commentList.get(i);
			if (contents != null) {
				if (contents.size() > 0) {
					holder.replyContainer.setVisibility(View.VISIBLE);
				} else {
					holder.replyContainer.setVisibility(View.GONE);
				}
				for (int j = 0; j < contents.size(); j++) {
					TextView textView = new TextView(activity);
					WindowManager wm = (WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					try {
					// Each reply line is prefixed with the "我 回复 " label and this row's nickname;
					// a failure while building one line skips just that line.
					textView.setText("我 回复 "+comments.get(position).getNickname()+": "+contents.get(j));
					textView.setLineSpacing(5, (float) 1.0);
					textView.setTextSize(13);
					holder.replyContainer.addView(textView);
					}catch(Exception e){
						continue;
					}
				}
			}

		}

		String createTime = DateUtils.getInstance().formatRelativeTime(currentBean.getCreatetime());
		holder.timeText.setText(createTime);
		// A null, empty or deleted-marker content is shown as a deleted-post message instead of
		// "owner: content".
		if (currentBean.getContent() == null
				|| currentBean.getContent().length() == 0 || "该贴子已被删除".equals(currentBean.getContent())) {
			holder.postContent.setText("该帖可能已被删除");

			LogUtils2.log("qqb", "打印bean.getcontent  1");
		} else {
			holder.postContent.setText(currentBean.getPostsOwnerNmae()+": "+currentBean.getContent());
			LogUtils2.log("qqb", "打印bean.getcontent  2");
		}

		holder.postLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the exact deleted-marker content blocks opening the post; null or empty
				// content still opens PostsDetailActivity, even though the row text shows it as
				// deleted.
				if (comments.get(position).getContent() != null) {
					if (comments.get(position).getContent().equals("该贴子已被删除")) {
						ToastUtil.show(activity, "该帖已被删除");
					} else {
						Intent intent = new Intent(activity,PostsDetailActivity.class);
						LogUtils2.log("qqb", "打印postsid。。。。》" + comments.get(position).getPostsId());
						// The detail screen receives the post id, like count, comment count and
						// markid "1"; the null-content branch below sends the same extras.
						intent.putExtra("id", comments.get(position).getPostsId());
						intent.putExtra("thumbsupnum", comments.get(position).getLikeNum());
						intent.putExtra("commentnum", comments.get(position).getCommentNum());
						intent.putExtra("markid", "1");
						LogUtils2.log("qqb", "bean        " + comments.get(position).getPostsId());
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(activity, PostsDetailActivity.class);
					LogUtils2.log("qqb", "打印postsid。。。。》" + comments.get(position).getPostsId());
					intent.putExtra("id", comments.get(position).getPostsId());
					intent.putExtra("thumbsupnum", comments.get(position).getLikeNum());
					intent.putExtra("commentnum", comments.get(position).getCommentNum());
					intent.putExtra("markid", "1");
					LogUtils2.log("qqb", "bean        " + comments.get(position).getPostsId());
					activity.startActivity(intent);
				}

			}
		});
		holder.userIcon.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSafeClick(View view) {
				// ActivityFinisher.finishActivity(0) runs before the profile screen for this
				// commenter's userId is started.
				ActivityFinisher.finishActivity(0);
				Intent intent = new Intent(activity,UserMessageActivityInfo.class);
				intent.putExtra("userId", comments.get(position).getUserId());
				LogUtils2.log("qqb", "bean        赞和评论的position" + position);
				activity.startActivity(intent);
			}
		});
		LogUtils2.log(
				"qqb",
				"解析赞和评论adapter1" + currentBean.getContentOriginal()
						+ "  ----------    " + type);
		// The comment text is shown only for type "1" or "3" with an original text that is neither
		// null nor the literal string "null".
		if (currentBean.getContentOriginal() == null || type == null
				|| currentBean.getContentOriginal() == null) {
			holder.commentContent.setVisibility(View.GONE);
		} else {

			LogUtils2.log("qqb", "解析赞和评论adapter2"
					+ currentBean.getContentOriginal());
			if (currentBean.getContentOriginal().equals("null")
					|| currentBean.getContentOriginal() == null) {
				holder.commentContent.setVisibility(View.GONE);
			} else {

				if (type.equals("1") || type.equals("3")) {
					LogUtils2.log("qqb","解析赞和评论adapter3     "+ currentBean.getContentOriginal());
					holder.commentContent.setText(currentBean.getContentOriginal());
					holder.commentContent.setVisibility(View.VISIBLE);

				} else {
					holder.commentContent.setVisibility(View.GONE);

				}
			}
		}
		// Runs after the block above and can override it: types other than "1" and "3" show the
		// like-or-comment label and hide the reply button, while "1" and "3" show the comment text
		// and reply button unless the content is the deleted marker.
		if (!type.equals("1") && !type.equals("3")) {

			holder.commentContent.setVisibility(View.GONE);
			holder.thumbsOrCommentText.setVisibility(View.VISIBLE);
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			
			if (!"该贴子已被删除".equals(comments.get(position).getContent())) {
				holder.commentContent.setVisibility(View.VISIBLE);
				holder.replyLayout.setVisibility(View.VISIBLE);
			} else {
				holder.replyLayout.setVisibility(View.GONE);
			}

			holder.thumbsOrCommentText.setVisibility(View.GONE);
		}
		holder.replyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the row's own index so the later submitReply targets this comment.
				showReplyBox(position);
			}
		});
		return convertView;
	}

	class ThumbsCommentHolder {
		ImageView userIcon;
		ImageView postImage;
		TextView nickName;
		TextView postContent;
		TextView timeText;
		TextView label;
		RelativeLayout postLayout;
		TextView replyText;
		RelativeLayout replyLayout;
		TextView thumbsOrCommentText;
		TextView commentContent;
		LinearLayout replyContainer;
	}

	/**
	 * Must run before submitReply, since it sets the position field that the request and the local
	 * append read. replyMode 1 is the value the success callback resets to 0 when the box closes.
	 */
	private void showReplyBox(int position) {
		this.position = position;

		InputMethodManager imm = (InputMethodManager) hostActivity.replyInput
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so a hidden keyboard is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		hostActivity.replyBox.setVisibility(View.VISIBLE);
		hostActivity.replyMode = 1;
		hostActivity.replyInput.requestFocus();
		hostActivity.replyInput.setFocusable(true);
		hostActivity.replyInput.setSelected(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * 发送回复
	 */
	public void submitReply(final String content) {

		// The request body is built from the input box text, while content is what
		// appendReplyLocally later shows; the two agree only when the caller passes the input
		// text.
		JSONObject jsonObject = new JSONObject();
		try {
			// Empty input shows a toast and sends nothing.
			if (hostActivity.replyInput.getText().toString().length() > 0) {
				jsonObject.put("content", hostActivity.replyInput.getText().toString());
				LogUtils2.log(
						"qqb",
						"打印commentid  -->1"
								+ comments.get(position).getCommentId()+"----->position   "+position);
				// replycommentid names the comment at the recorded position; the post id of that
				// same row goes into the URL.
				jsonObject.put("replycommentid",
						comments.get(position).getCommentId());
				LogUtils2.log("qqb", "打印评论回复8");
				LogUtils2.log(
						"qqb",
						"打印评论回复9"
								+ comments.get(position).getCommentId());
				LogUtils2.log("qqb", "用户aaa" + jsonObject.toString());
				RequestParams params = NetworkUtils.getRequestParams(activity);

				try {
					StringEntity entity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					params.setBodyEntity(entity);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				// For post id 42 this is apiV1Url + "posts/42/comments?ver=" + platformTag.
				final String requestUrl = ApiUrls.apiV1Url + "posts/" + 
				       comments.get(position).getPostsId() + "/comments?" + "ver=" + ApiUrls.platformTag;
				httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// On success the box closes and replyMode returns to 0, then the
								// reply is shown locally and the input emptied, so no reload is
								// needed to see it.
								ToastUtil.show(activity, "回复成功");
								hideKeyboard();
								hostActivity.replyBox.setVisibility(View.GONE);
								hostActivity.replyMode = 0;
								appendReplyLocally(content);
								hostActivity.replyInput.setText("");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Only exception code 0 raises the connect-to-network toast; other
								// codes are only logged.
								if (error.getExceptionCode() == 0) {
									ToastUtil.show(activity, "评论失败,请连接网络");
								}
								LogUtils2.log("qqb", "用户评论失败"
										+ error.getExceptionCode());
							}
						});

			} else {
				ToastUtil.show(activity, "评论内容不能为空");

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 本地显示已回复
	 */
	public void appendReplyLocally(String cont) {
		// Works on the holder field, the row getView built most recently, and rebuilds its reply
		// lines from scratch.
		holder.replyContainer.removeAllViews();
		
		ThumbsCommentBean bean = comments.get(position);
		List<List<String>> commentList = bean.getCommentList();
		LogUtils2.log("qqb", "打印评论回复1");
		try {
			List<String> contents = null;
			if (bean != null) {
				LogUtils2.log("qqb", "打印评论回复2");
				// The reply goes after the row's last reply; an empty list throws and sends control
				// to the catch, which starts a new list.
				contents = bean.getCommentList().get(bean.getCommentList().size() - 1);
			}
			// Example: groups [["a","b"]] and reply "c" make the last group [a, b, c] and add
			// three lines.
			if (contents != null) {
				LogUtils2.log("qqb", "打印评论回复3");
				contents.add(cont);
				for (int i = 0; i < contents.size(); i++) {
					LogUtils2.log("qqb", "打印评论回复4");
					TextView textView = new TextView(activity);
					textView.setText("我 回复 "+comments.get(position).getNickname()+": "+contents.get(i));
					holder.replyContainer.addView(textView);
				}
			} else {
				LogUtils2.log("qqb", "打印评论回复5");
				// A null last group: all groups are replaced by a single new group holding only
				// this reply.
				List<String> contentList = new ArrayList<String>();
				contentList.add(cont);

				LogUtils2.log("qqb", "打印评论回复6");
				TextView textView = new TextView(activity);
				textView.setText("我 回复 "+comments.get(position).getNickname()+": "+cont);
				holder.replyContainer.addView(textView);
				List<List<String>> Lists = new ArrayList<List<String>>();
				Lists.add(contentList);
				bean.setCommentList(Lists);
			}
		} catch (Exception e) {
			// Reached when the last group cannot be read, such as a null or empty group list
			// (get(-1) on an empty list throws). A non-empty list gets the reply added to its
			// first group, which becomes the only group; otherwise a new one-reply group is
			// created.
			LogUtils2.log("qqb", "打印评论回复error" + e.toString());
			if(bean.getCommentList()!= null&&bean.getCommentList().size()>0){
				List<String> contents =bean.getCommentList().get(0);
				if(contents != null){
					contents.add(cont);
					for (int i = 0; i < contents.size(); i++) {
						LogUtils2.log("qqb", "打印评论回复77");
						TextView textView = new TextView(activity);
						textView.setText("我 回复 "+comments.get(position).getNickname()+": "+contents.get(i));
						holder.replyContainer.addView(textView);
						List<List<String>> Lists = new ArrayList<List<String>>();
						Lists.add(contents);
						bean.setCommentList(Lists);
					}
				}
			}else{
					List<String> contents = new ArrayList<String>();
					contents.add(cont);
					TextView textView = new TextView(activity);
					textView.setText("我 回复 "+comments.get(position).getNickname()+": "+cont);
					holder.replyContainer.addView(textView);
					List<List<String>> Lists = new ArrayList<List<String>>();
					Lists.add(contents);
					bean.setCommentList(Lists);
					this.notifyDataSetChanged();
					LogUtils2.log("qqb", "打印评论回复7add");
				}
			}
		
		// notifyDataSetChanged makes the list call getView again, which redraws the rows from the
		// updated beans, including the new reply.
		this.notifyDataSetChanged();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		// Hides only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some
		// view has focus, since the focused view's window token is needed for the hide call.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
