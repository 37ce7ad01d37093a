/*
 * Wraps the app's REST calls as static helpers. Most methods build a URL from an ApiUrls base, a
 * path and the platformTag `ver` query, attach common parameters from NetworkUtils.buildParams
 * and, for writes, a UTF-8 JSON body, then send it asynchronously through an xUtils HttpUtils; two
 * methods use the org.xutils x.http() client instead. Most results return through the caller's
 * Handler: accepted statuses become a Message whose `what` is the caller's code and whose `obj` is
 * usually the response body. Chosen failures and empty results become fixed `what` values such as
 * 401, 403, 204, 1, 2 or 3, so handlers must recognise those too. Some methods instead show
 * toasts, open LoginActivity or finish the activity. Upload state is shared through AppState:
 * fetchUploadToken stores the token that uploadFile later reads, so the token fetch has to
 * complete first.
 */
package com.pritalio.weizi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.activity.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiziApi {

	/**
	 * Only static helpers exist, and the private constructor keeps the class from being
	 * instantiated.
	 */
	private WeiziApi() {
	}

	/**
	 * Fetches a user's profile from the v1 API and posts the result to handler under the caller's
	 * `what`. A null or empty userId becomes "me", so getUser(a, null, h, 5) requests
	 * users/me?ver= plus the platform tag. The callback is typed Object, so `msg.obj` holds
	 * whatever result the library produced rather than a declared String.
	 */
	public static void getUser(final Activity activity, String userId,
			final Handler handler, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		userId = TextUtils.isEmpty(userId) ? "me" : userId;

		String url = ApiUrls.apiV1Url + "users/" + userId + "?ver="
				+ ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		// Gives this instance a short cache expiry, so a repeated GET of the same URL within that
		// window may be answered from the library's cache instead of the network.
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Message msg = new Message();
				msg.what = what;
				msg.obj = responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// The connectivity toast and the 401 message are independent checks, so one
				// failure can produce both.
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				// Both 400 and 401 are collapsed into a message with `what` 401 and no `obj`, so
				// the handler cannot tell them apart; any other failure code sends nothing at all.
				if(error.getExceptionCode() == 401 || error.getExceptionCode() == 400){
					Message message = new Message();
					message.what = 401;
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Same flow as getUser but against the v2 places endpoint; an empty userId gives
	 * users/me/places. Success forwards the raw result under `what`, 400 and 401 failures both
	 * arrive as `what` 401, and other failures send nothing, so callers should not wait for a
	 * reply.
	 */
	public static void getUserPlaces(final Activity activity, String userId,
			final Handler handler, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		userId = TextUtils.isEmpty(userId) ? "me" : userId;

		String url = ApiUrls.apiV2Url + "users/" + userId + "/places?ver="
				+ ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Message msg = new Message();
				msg.what = what;
				msg.obj = responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if(error.getExceptionCode() == 401 || error.getExceptionCode() == 400){
					Message message = new Message();
					message.what = 401;
					handler.sendMessage(message);
				}
				
			}
		});
	}

	/**
	 * GETs an already complete url with the common params and a longer cache expiry than the
	 * profile calls. Only a 200 reaches the handler; other success statuses and every failure are
	 * dropped, apart from a toast when the device is offline.
	 */
	public static void fetchUrl(final Activity activity,
			final Handler handler, final int what, String url) {

		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (200 == responseInfo.statusCode) {

					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}
			}
		});
	}

	/**
	 * POSTs a caller-built JSON entity to create a channel. The caller owns the body and its
	 * character encoding; this method only sets the content type. Only a 201 notifies the handler.
	 */
	public static void createChannel(final Activity activity,
			StringEntity stringEntity, final int what, final Handler handler) {

		String url = ApiUrls.apiV1Url + "channels?ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);
		params.setBodyEntity(stringEntity);
		params.setContentType("application/json");

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 201) {
							Message msg = Message.obtain();
							msg.what = what;

							// An empty result leaves `obj` null, so the handler must check `obj`
							// before parsing it.
							if (!TextUtils.isEmpty(responseInfo.result)) {
								msg.obj = responseInfo.result;
							}

							handler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 403: only verified users may create a channel.
						if(error.getExceptionCode() == 403){
							Toast.makeText(activity, "认证用户才可以创建频道", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * POSTs {"brief": briefText} to the user's briefs collection; briefText "hi" gives the body
	 * {"brief":"hi"}, sent as UTF-8 JSON. On 201 the handler gets `what` with the response body,
	 * or a null `obj` when the body is empty. Failures are silent.
	 */
	public static void postBrief(final Activity activity, String userId,
			String briefText, final int what, final Handler handler) {

		String url = ApiUrls.apiV1Url + "users/" + userId + "/briefs?ver="
				+ ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		JSONObject brief = new JSONObject();
		// If building the body throws, the stack trace is printed and the send below still runs
		// with the params as they stand.
		try {
			brief.put("brief", briefText);
			params.setBodyEntity(new StringEntity(brief.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.log("用户新增心情===" + responseInfo.result);

				if (responseInfo.statusCode == 201) {
					Message msg = Message.obtain();
					msg.what = what;

					if (!TextUtils.isEmpty(responseInfo.result)) {
						msg.obj = responseInfo.result;
					}

					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Reads one page of a user's briefs with a fixed page size of 20. page is passed as text and
	 * inserted unencoded, so page "2" yields briefs?page=2&page.size=20&ver=... Only a 200 reaches
	 * the handler; failures are only logged with their code.
	 */
	public static void getBriefs(final Activity activity, String userId,
			final int what, final Handler handler, String page) {

		String url = ApiUrls.apiV1Url + "users/" + userId + "/briefs?page="
				+ page + "&page.size=" + 20 + "&ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 200) {
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					LogUtils2.log("查询心情成功");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("查询用户心情失败===" + error.getExceptionCode());
			}
		});
	}

	/**
	 * Fetches a storage upload token and records it, together with an expiry moment, in shared
	 * AppState fields. No Handler is involved, so callers can see the result only by reading
	 * AppState afterwards.
	 */
	public static void fetchUploadToken(final Activity activity) {
		RequestParams params2 = NetworkUtils.buildParams(activity);
		String url2 = ApiUrls.apiV1Url + "qiniu/uploadtoken?ver="
				+ ApiUrls.platformTag;
		HttpUtils mHttp2 = new HttpUtils();
		mHttp2.send(HttpMethod.GET, url2, params2,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A body without an "uploadtoken" key makes getString throw before either
						// field is written, so both keep their previous values. lastRefreshTime is
						// stored as a future deadline: with now at 1,000,000 ms and cacheDuration
						// 600,000 it becomes 1,600,000.
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The upload token is stored in AppState.uploadToken, and uploadFile
							// reads it from there. This call must succeed before uploadFile runs,
							// or the upload uses whatever value that field already holds.
							AppState.uploadToken = jsonObject
									.getString("uploadtoken");

							/**
							 * 本地上次刷新时间 + 当前时间段
							 */
							AppState.lastRefreshTime = System
									.currentTimeMillis() + AppState.cacheDuration;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Posts a JSON array describing several images for one scene to the current user's album. Each
	 * path becomes {"image": path, "scenename": sceneId}, so two paths a and b give
	 * [{"image":"a","scenename":"s"},{"image":"b","scenename":"s"}]. On 201 a toast is shown and
	 * the handler receives the response under `what`; a 403 failure becomes an empty message with
	 * `what` 403.
	 */
	public static void uploadImages(final Activity activity,
			ArrayList<String> imgs, String sceneId, final Handler handler,
			final int what) {

		RequestParams params = null;

		JSONArray array = new JSONArray();

		try {
			// An empty imgs list still produces a request, with the body [].
			for (int i = 0; i < imgs.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("image", imgs.get(i));
				obj.put("scenename", sceneId);
				array.put(obj);
			}

			params = NetworkUtils.buildParams(activity);
			params.setBodyEntity(new StringEntity(array.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = ApiUrls.apiV1Url + "users/me/images?ver="
				+ ApiUrls.platformTag;
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils2.log("===用户相册修改成功===" + responseInfo.statusCode);

				if (responseInfo.statusCode == 201) {

					ToastUtil.showShortToast(activity, "用户上传照片成功");
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(error.getExceptionCode() == 403){
					handler.sendEmptyMessage(403);
				}
				
			}
		});
	}

	/**
	 * Lists a user's tags. Both 200 and 204 are forwarded under `what`, so on 204 `obj` may carry
	 * no body and the handler must allow for that. Failures are only logged.
	 */
	public static void getUserTags(final Activity activity,
			final Handler handler, String userId, final int what) {

		String url = ApiUrls.apiV1Url + "users/" + userId + "/tags?ver="
				+ ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(500);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils2.log("==查询用户标签---=" + responseInfo.statusCode);
				LogUtils2.log("==查询用户标签---=" + responseInfo.result);

				if (responseInfo.statusCode == 200
						|| responseInfo.statusCode == 204) {
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("=====查询用户标签---=失败==" + error.getExceptionCode());
			}
		});
	}

	/**
	 * Reads one coupon in the given mode; couponId and mode go into the URL as given. A very short
	 * cache expiry keeps repeated reads close to live data. Only a 200 reaches the handler.
	 */
	public static void getCoupon(final Activity activity, String couponId, String mode,
			final Handler handler, final int what) {

		String url = ApiUrls.apiV1Url + "coupons/" + couponId
				+ "?mode=" + mode + "&ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Uploads a local file with the Qiniu UploadManager held by MyApplication, so the activity's
	 * application must be that class or the cast throws. Work starts on a new thread. The key is a
	 * fresh random id, and the token is whatever AppState.uploadToken holds when the thread runs,
	 * which is why fetchUploadToken has to finish first.
	 */
	public static void uploadFile(final File file, final Activity activity,
			final Handler handler, final int what) {

		final UploadManager uploadManager = ((MyApplication) activity
				.getApplication()).uploadManager;
		new Thread(new Runnable() {

			@Override
			public void run() {

				String key = LogUtils3.generateRandomId();
				File f = file;
				String token = AppState.uploadToken;

				UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

					@Override
					public void complete(String key, com.qiniu.android.http.ResponseInfo info,
							JSONObject response) {
						// The handler gets `what` on every completion; `obj` carries the response
						// JSON as text when a response exists and stays null otherwise, so the
						// handler tells outcomes apart by `obj`.
						Message msg = new Message();
						msg.what = what;
						if (response != null) {
							msg.obj = response.toString();
						}
						handler.sendMessage(msg);
					}

				};

				uploadManager.put(f, key, token, upCompletionHandler, null);
			}
		}).start();
	}

	/**
	 * Replaces a user's head image by PUTting {"headimg": URL}. On 204 the handler receives the
	 * URL that was sent, not the response body, so it can show the new image without another
	 * fetch. Other outcomes only show a toast.
	 */
	public static void updateHeadImg(final Activity activity, final String URL,
			final Handler handler, final int what, String userId) {

		JSONObject headimg = new JSONObject();
		try {
			headimg.put("headimg", URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = NetworkUtils.buildParams(activity);
		try {
			params.setBodyEntity(new StringEntity(headimg.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = ApiUrls.apiV1Url + "users/" + userId + "?ver="
				+ ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 204) {
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = URL;
					handler.sendMessage(msg);

				} else {
					ToastUtil.showShortToast(activity, "用户图像修改成功");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShortToast(activity, "用户图像修改成功");
			}
		});

	}

	/**
	 * Plain GET through the org.xutils client, with no common params from NetworkUtils. Success
	 * sends the body under `what`. Every error, whatever its cause, sends an empty message with
	 * the fixed `what` 2, so callers must not use 2 as their own success code.
	 */
	public static void fetchStringWithXUtils(final Activity activity,
			final int what, final Handler handler, String url) {

		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				url);
		org.xutils.x.http().get(params,
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {

						// Only an HttpException carries a server body; other throwables leave
						// result null, so nothing is logged for them.
						org.xutils.ex.HttpException erro = throwable instanceof org.xutils.ex.HttpException ? (org.xutils.ex.HttpException) throwable : null;
						String result = erro != null ? erro.getResult() : null;

						if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前网络不好");
						} else if (!TextUtils.isEmpty(result)) {
							LogUtils2.logTagged("zzz", result);
						}

						handler.sendEmptyMessage(2);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cancelled) {

					}

					@Override
					public void onSuccess(String result) {
						Message msg = new Message();
						msg.what = what;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Claims a coupon with an empty-body POST. The success callback switches on status: 201 toasts
	 * and sends an empty `what`, 400 and 403 show limit and eligibility toasts, and any other code
	 * shows the raw response text. On failure an offline device gets the network toast; otherwise
	 * 400 toasts, 401 opens LoginActivity and the rest show a generic failure toast.
	 */
	public static void receiveCoupon(final String couponId,
			final Activity activity, final Handler handler, final int what) {

		LogUtils2.log("couponId==" + couponId);

		String url = ApiUrls.apiV1Url + "coupons/" + couponId
				+ "/receive?ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(500);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.log("success code==" + responseInfo.statusCode);
				switch (responseInfo.statusCode) {
				case 201:
					ToastUtil.showShortToast(activity, "领取优惠券成功");
					Message msg = Message.obtain();
					handler.sendEmptyMessage(what);
					break;
				case 400:
					ToastUtil.showShortToast(activity, "该优惠券已超出用户领取限制");
					break;
				case 403:
					ToastUtil.showShortToast(activity, "不满足领取资格");
					break;

				default:
					ToastUtil.showShortToast(activity, responseInfo.result);
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				} else if (400 == error.getExceptionCode()) {
					ToastUtil.showShortToast(activity, "该优惠券已超出用户领取限制");
				} else if (401 == error.getExceptionCode()) {
					Intent loginIntent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(loginIntent);
				} else {
					ToastUtil.showShortToast(activity, "领取优惠券失败");
				}

			}
		});
	}

	/**
	 * POSTs a caller-built report entity. On 201 it toasts and finishes the activity, so it should
	 * be called from the screen that ought to close; other success codes toast a failure and keep
	 * the screen open. A 401 failure opens LoginActivity.
	 */
	public static void submitReport(final Activity activity, StringEntity entity) {
		String url = ApiUrls.apiV1Url + "report?ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);
		try {
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.log("status code :" + responseInfo.statusCode);

				if (responseInfo.statusCode == 201) {
					ToastUtil.showShortToast(activity, "举报成功");

					activity.finish();
					return;
				} else {
					ToastUtil.showShortToast(activity, "举报失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}
				if (error.getExceptionCode() == 401) {
					Intent loginIntent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(loginIntent);
				}
			}
		});
	}

	/**
	 * Sends feedback text as {"content": connect}. Any success callback, whatever the status code,
	 * toasts and finishes the activity. On failure the offline toast and the 401 login redirect
	 * are independent checks.
	 */
	public static void submitFeedback(final Activity activity, String connect) {

		String url = ApiUrls.apiV1Url + "feedbacks?ver=" + ApiUrls.platformTag;
		JSONObject content = new JSONObject();
		try {
			content.put("content", connect);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = NetworkUtils.buildParams(activity);
		try {
			params.setBodyEntity(new StringEntity(content.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtil.showShortToast(activity, "问题反馈成功");
				activity.finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好,问题反馈失败");
				}
				if (error.getExceptionCode() == 401) {
					Intent loginIntent = new Intent(activity,
							LoginActivity.class);
					activity.startActivity(loginIntent);
				}
			}
		});
	}

	/**
	 * Submits an identity verification as six JSON fields. studentID is sent as schoolname,
	 * studentCard as schoolcard, and the two picture URLs as idcardpic1 and idcardpic2. On 201 it
	 * blanks four saved preference values, toasts and finishes the activity.
	 */
	public static void submitAuth(final Activity activity, String customName,int type,
			String studentID, String studentCard, String positiveUrl,
			String oppositeUrl) {

		String url = ApiUrls.apiV1Url + "users/me/auth?ver="
				+ ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("realname", customName);
			jsonObject.put("type", type);
			jsonObject.put("schoolname", studentID);
			jsonObject.put("schoolcard", studentCard);
			jsonObject.put("idcardpic1", positiveUrl);
			jsonObject.put("idcardpic2", oppositeUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 201) {

					// The stored picture URLs and paths are blanked only after the server accepts
					// the submission, so a failed attempt keeps them for another try.
					PreferencesUtils.putValue(activity, "positiveUrl", "");
					PreferencesUtils.putValue(activity, "oppositeUrl", "");
					PreferencesUtils.putValue(activity, "leftPath", "");
					PreferencesUtils.putValue(activity, "rightPath", "");

					ToastUtil.showShortToast(activity, "信息提交成功,等待审核");
					activity.finish();

				} else {
					ToastUtil.showShortToast(activity, "信息提交失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// Connectivity is checked first here, so an offline failure shows only the network
				// toast and never opens the login screen.
				if (NetworkUtils.isConnected(activity)) {

					if (error.getExceptionCode() == 401) {
						Intent loginIntent = new Intent(activity,
								LoginActivity.class);
						activity.startActivity(loginIntent);
					} else {
						ToastUtil.showShortToast(activity, "信息认证失败");
					}
				} else {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}
			}
		});
	}

	/**
	 * Asks the v2 API which scenes can be registered near the device. Coordinates come from the
	 * "location" preference in lat:lng form; when it has no colon, both stay "404". For example,
	 * "30.5:114.3" gives ...&longitude=114.3&latitude=30.5.
	 */
	public static void getSceneRegister(final Activity activity,
			final Handler handler, final int what) {
		String url = ApiUrls.apiV2Url + "scenes/register?ver="
				+ ApiUrls.platformTag;

		String strLatitude = "404"; // 纬度

		LocationHelper locationHelper = new LocationHelper(activity);
		locationHelper.start();

		String location = (String) PreferencesUtils.getValue(activity,
				"location", "");

		RequestParams params = NetworkUtils.buildParams(activity);

		String strLongitude = "404";// 经度
		// A value ending in a colon splits into a single element, and reading index 1 then throws,
		// so the stored text needs a value on both sides.
		if (location.contains(":")) {
			if (!TextUtils.isEmpty(strLatitude)) {
				strLatitude = location.split(":")[0];
			}
			if (!TextUtils.isEmpty(strLongitude)) {
				strLongitude = location.split(":")[1];
			}
		}

		locationHelper.stop();

		// The URL already contains ?ver=, so the coordinates are appended with & as further query
		// fields.
		url += ("&longitude=" + strLongitude + "&latitude=" + strLatitude);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(20);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 200) {

					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);

				} else if (responseInfo.statusCode == 204) {
					Message msg = new Message();
					msg.what = 204;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				LogUtils2.log("请求失败===" + error.toString() + "  code:"
						+ error.getExceptionCode());
				LogUtils2.log("请求失败===" + msg.toString());

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if (error.getExceptionCode() == 404) {
					// 用户未打开定位服务

					ToastUtil.showShortToast(activity,
							"您未给微籽app打开定位权限，无法获取您的所在学校，请打开定位");

				}

			}
		});
	}

	/**
	 * Updates the current user's profile with a PUT whose JSON carries only non-empty fields. With
	 * only nickname "Li" the body is {"nickname":"Li"}; with all four empty it is {}. On 204 it
	 * toasts, blanks three saved draft values and sends an empty `what`.
	 */
	public static void editProfile(final Activity activity, String URL,
			String nickname, String brief, String sex, final int what,
			final Handler handler) {

		JSONObject content = new JSONObject();
		try {
			if (!TextUtils.isEmpty(URL))
				content.put("headimg", URL);
			if (!TextUtils.isEmpty(nickname))
				content.put("nickname", nickname);
			if (!TextUtils.isEmpty(brief))
				content.put("brief", brief);
			if (!TextUtils.isEmpty(sex))
				content.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = ApiUrls.apiV1Url + "users/me?ver=" + ApiUrls.platformTag;
		// The stored access token is read here only to log whether one exists, masked as ***.
		String token = (String) PreferencesUtils.getValue(activity,
				"accessToken", "");
		LogUtils2.log("编辑资料 accessToken:" + (TextUtils.isEmpty(token) ? "" : "***"));

		RequestParams params = NetworkUtils.buildParams(activity);
		try {
			params.setBodyEntity(new StringEntity(content.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpMethod.PUT, url, params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {

				if (204 == responseInfo.statusCode) {

					ToastUtil.showShortToast(activity, "用户资料编辑成功");

					PreferencesUtils.putValue(activity, "et_brief", "");
					PreferencesUtils.putValue(activity, "et_nickname", "");
					PreferencesUtils.putValue(activity, "qnImagePath", "");

					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("修改用户信息失败:" + error.getExceptionCode());
				ToastUtil.showShortToast(activity, "修改用户资料失败");
			}
		});
	}

	/**
	 * Adds one tag to a user by POSTing {"name": tab}. Only 201 notifies the handler, with the
	 * response body as `obj`; failures are only logged.
	 */
	public static void addUserTag(final Activity activity, String tab,
			String userId, final int what, final Handler handler) {

		String url = ApiUrls.apiV1Url + "users/" + userId + "/tags?ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("url==" + url);
		LogUtils2.log("tab---" + tab);

		RequestParams params = NetworkUtils.buildParams(activity);
		JSONObject name = new JSONObject();
		try {
			name.put("name", tab);
			params.setBodyEntity(new StringEntity(name.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils2.log("==新增用户标签=" + responseInfo.statusCode);

				if (responseInfo.statusCode == 201) {
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("==新增用户标签失败=" + error.getExceptionCode());
			}
		});
	}

	/**
	 * Deletes a single tag by id. On 204 the handler gets `what`, with `obj` set to the result,
	 * which for a no-content reply may be empty. Failures send nothing.
	 */
	public static void deleteUserTag(final Activity activity,
			final Handler handler, String userId, String tagId, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url + "users/" + userId + "/tags/" + tagId
				+ "?ver=" + ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {

						if (responseInfo.statusCode == 204) {
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Loads a user's album from the v2 images endpoint. Statuses 200, 204 and 0 are all forwarded
	 * under `what` with the raw result, so the handler has to cope with an empty body. A 401
	 * failure sends `what` 401.
	 */
	public static void fetchUrlString(final Activity activity,
			final Handler handler, final int what, String userId) {

		String url = ApiUrls.apiV2Url + "users/" + userId + "/images?ver="
				+ ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(200);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (200 == responseInfo.statusCode
						|| 0 == responseInfo.statusCode||responseInfo.statusCode==204) {
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("请求用户相册失败==" + error.getExceptionCode());

				if (error.getExceptionCode() == 401) {
					Message message = Message.obtain();
					message.what = 401;
					handler.sendMessage(message);
				} else if (error.getExceptionCode() == 500
						|| error.getExceptionCode() == 404) {
					Message message = Message.obtain();
					message.what = error.getExceptionCode();
				}
			}
		});
	}

	/**
	 * Bare GET on a complete url, without the common params or a cache setting. Only a 200 reaches
	 * the handler; failures are silent.
	 */
	public static void fetchUrlSimple(final Activity activity,
			final Handler handler, final int what, String url) {

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 200) {
					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Deletes one image from the current user's album. On 204 the handler is told first and a
	 * toast then confirms; any failure logs its code and toasts.
	 */
	public static void deleteUserImage(final Activity activity, String imageId,
			final Handler handler, final int what) {

		String url = ApiUrls.apiV1Url + "users/me/images/" + imageId + "?ver="
				+ ApiUrls.platformTag;

		LogUtils2.log("url====" + url);

		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(500);

		http.send(HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
							ToastUtil.showShortToast(activity, "删除照片成功");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils2.log("===删除相册失败==" + error.getExceptionCode());
						ToastUtil.showShortToast(activity, "删除图片失败");
					}
				});
	}

	/**
	 * Unfollows a user with DELETE on the current user's followings, with the cache expiry tied to
	 * AppState.clickInterval. On 204 the handler gets `what` and a success toast appears; any
	 * other success status shows a failure toast. Offline failures toast; otherwise a 401 is
	 * passed on as `what` 401.
	 */
	public static void cancelFollowing(final Activity activity, String userId,
			final Handler handler, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url + "users/me/followings/" + userId
				+ "?ver=" + ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(AppState.clickInterval);
		http.send(HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (204 == responseInfo.statusCode) {
							handler.sendEmptyMessage(what);
							ToastUtil.showShortToast(activity, "取消用户关注成功");
						} else {
							ToastUtil.showShortToast(activity, "取消用户关注失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前网络不好");
						} else if (error.getExceptionCode() == 401) {
							handler.sendEmptyMessage(401);
						}
					}
				});
	}

	/**
	 * Follows a user with POST on the same followings path that cancelFollowing deletes, so the
	 * two calls differ only by HTTP method. Only 201 notifies the handler. Failure handling
	 * matches cancelFollowing: a network toast when offline, else `what` 401 on a 401.
	 */
	public static void followUser(final Activity activity, final String userId,
			final Handler handler, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url + "users/me/followings/" + userId
				+ "?ver=" + ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(AppState.clickInterval);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("responseInfo "+responseInfo.statusCode);
						if (responseInfo.statusCode == 201) {
							handler.sendEmptyMessage(what);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前网络不好");
						} else if (error.getExceptionCode() == 401) {
							handler.sendEmptyMessage(401);
						}
					}
				});
	}

	/**
	 * Blocks a user by POSTing to the current user's blackers list. Only 201 sends `what`; any
	 * failure shows a toast.
	 */
	public static void addBlacker(final Activity activity, String blackerId,
			final Handler handler, final int what) {

		String url = ApiUrls.apiV1Url + "/users/me/blackers/" + blackerId
				+ "?ver=" + ApiUrls.platformTag;

		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 201) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShortToast(activity, "拉黑失败");
			}
		});
	}

	/**
	 * Reverses addBlacker with DELETE on the same URL shape. Only 204 sends `what`, and failures
	 * show a toast.
	 */
	public static void removeBlacker(final Activity activity, String blackerId,
			final Handler handler, final int what) {

		String url = ApiUrls.apiV1Url + "/users/me/blackers/" + blackerId
				+ "?ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShortToast(activity, "取消拉黑失败");
					}
				});
	}

	/**
	 * Toggles a like on a post. likeOrNot "1" sends a DELETE and any other value sends a POST; a
	 * null likeOrNot throws at equals before any request is made. The post id goes both into the
	 * path and into an "id" body parameter. Both callbacks are empty, so the caller gets no
	 * notification either way.
	 */
	public static void likePost(final Activity activity, String likeOrNot,
			String mPostId) {

		RequestParams params = NetworkUtils.buildParams(activity);
		params.addBodyParameter("id", mPostId);

		String url = ApiUrls.apiV1Url + "posts/" + mPostId + "/like?ver="
				+ ApiUrls.platformTag;

		HttpMethod method1 = HttpMethod.POST;
		HttpMethod method2 = HttpMethod.DELETE;
		HttpMethod method = likeOrNot.equals("1") ? method2 : method1;

		HttpUtils http = new HttpUtils();
		http.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Turns notifications on or off, or reads their state, depending on status. A status of 2
	 * POSTs to notice/open and 1 POSTs to notice/close, each with the `ver` query; any other value
	 * GETs notice with no query. The network check runs first, so an offline call toasts and
	 * returns without building a request.
	 */
	public static void setNoticeStatus(final Activity activity, final int status,
			final Handler handler) {

		if (!NetworkUtils.isConnected(activity)) {
			ToastUtil.showShortToast(activity, "当前网络不好");
			return;
		}

		LogUtils2.log("status=requestNotice=" + status);

		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url + "users/me/notice";

		HttpMethod method = null;
		if (status == 2) {
			url += ("/open?ver=" + ApiUrls.platformTag);
			method = HttpMethod.POST;
			// 打开
		} else if (status == 1) {
			url += ("/close?ver=" + ApiUrls.platformTag);
			method = HttpMethod.POST;
			// 关闭
		} else {
			method = HttpMethod.GET;
			// 从网络获取
		}

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(500);
		http.send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.log("通知请求成功==="+responseInfo.result);
				
				// The reply codes are fixed rather than caller-chosen: 1 after opening, 2 after
				// closing, and 0 with the response body after a read. Any success status is
				// treated alike, since the branch depends only on status.
				if(status == 2){
					// 打开通知
					ToastUtil.showShortToast(activity, "通知已开启");
					handler.sendEmptyMessage(1);
				}else if(status == 1){
					// 关闭通知
					ToastUtil.showShortToast(activity, "通知已关闭");
					handler.sendEmptyMessage(2);
				}else{
					// 从网络获取通知状态
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// A 401 is the only failure passed to the handler.
				if(error.getExceptionCode() == 401){
					handler.sendEmptyMessage(401);
				}
			}

		});
	}

	/**
	 * Checks through the v2 API whether a school at the stored location can register. Coordinates
	 * come from the "location" preference in lat:lng form and are empty strings when it has no
	 * colon, which gives longitude=&latitude=. The request carries no common params and no `ver`
	 * query, and the URL is also written to a log file. Only a 200 reaches the handler.
	 */
	public static void checkSchoolRegisterable(final Activity activity, final Handler handler,final int what) {

		LocationHelper helper = new LocationHelper(activity);
		helper.start();

		String location = (String) PreferencesUtils.getValue(activity,
				"location", "");

		String latitude = "";
		String longitude = "";
		if (location.contains(":")) {
			latitude = location.split(":")[0];
			longitude = location.split(":")[1];
		}
		helper.stop();

		LogUtils2.log("longitude==" + Double.MIN_VALUE + "=" + longitude);
		String url = ApiUrls.apiV2Url + "scenes/isregisteable?longitude="
				+ longitude + "&latitude=" + latitude;
		LogUtils2.log("url==" + url);
		LogUtils2.writeLogToFile("dev", "打印请求选择学校接口" + url);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Deletes whatever resource the complete url names, with the common params. Only 204 notifies
	 * the handler, with an empty message; failures are logged with their code.
	 */
	public static void deleteDeclare(final Activity activity,String url,final Handler handler,final int what) {


        RequestParams params = NetworkUtils.buildParams(activity);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.log("删除宣言成功====" + responseInfo.result);
                LogUtils2.log(" declear statusCode: " + responseInfo.statusCode);

                if (responseInfo.statusCode == 204) {
                    Message msg = new Message();
                    msg.what = what;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                LogUtils2.log("删除宣言失败====" + msg.toString() + "e.getExceptionCode():"+e.getExceptionCode());
            }
        });
    }

	/**
	 * DELETEs the resource at url. On 204 it sends position back as `obj`, boxed to Integer, so
	 * the caller can remove the matching list row. Other success statuses show the response text
	 * as a toast; failures are silent.
	 */
	public static void deleteFromUrl(final Activity activity,final Handler handler, String url,final int what,final int position) {

        RequestParams params = NetworkUtils.buildParams(activity);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (204 == responseInfo.statusCode) {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = position;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showShortToast(activity, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
            }
        });
    }

	/**
	 * GETs a caller-supplied channel list url with a 500 cache expiry. Only 200 is forwarded;
	 * failures only toast when the device is offline.
	 */
	public static void getSceneChannelsRaw(final Activity activity, final Handler handler, String url, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils2.log("==responseInfo.statusCode:"+responseInfo.statusCode);
						if (200 == responseInfo.statusCode) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

                        if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前网络不好");
						}
						if(error.getExceptionCode() == 401){
						}
					}
				});
	}

	/**
	 * Verifies an SMS captcha with the org.xutils client. The phone number and captcha are placed
	 * into the query as given, so any encoding is the caller's job. Any success sends an empty
	 * `what`. On error the server's body is shown as a toast when present, and nothing is sent to
	 * the handler.
	 */
	public static void checkCaptcha(final Activity activity,
			String phoneNumber, String captchaNumber, final int what,
			final Handler handler) {

		String url = ApiUrls.apiV1Url + "sms/captcha/check/?mobile="
				+ phoneNumber + "&captcha=" + captchaNumber + "&ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("===url==" + url);

		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		org.xutils.x.http().get(request,
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onFinished() {

					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cancelled) {

					}

					@Override
					public void onSuccess(String result) {

						handler.sendEmptyMessage(what);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {

						org.xutils.ex.HttpException erro = throwable instanceof org.xutils.ex.HttpException ? (org.xutils.ex.HttpException) throwable : null;
						String result = erro != null ? erro.getResult() : null;

						// For errors that are not HttpException, the throwable's text is logged in
						// place of a code.
						LogUtils2.log("code==" + (erro != null ? erro.getErrorCode() : throwable.toString()));

						if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前网络不好");
						} else if (!TextUtils.isEmpty(result)) {
							ToastUtil.showShortToast(activity, result);
						}

					}
				});
	}

	/**
	 * Registers a new account through the v2 API. Mobile, password, captcha and scene id are read
	 * from saved preferences, the client id from MyApplication, and the profile fields from the
	 * arguments. sexPath must hold a whole number: Integer.parseInt throws NumberFormatException,
	 * which the JSONException catch does not handle, so a bad value escapes to the caller before
	 * any request is sent.
	 */
	public static void getAppPatchRegister(final Activity activity,
			final int what, final Handler handler, String URL,
			String nickName, String brief, String sexPath) {

		String url = ApiUrls.apiV2Url + "users/register?ver="
				+ ApiUrls.platformTag;

		JSONObject jsonObject = new JSONObject();

		String userName = (String) PreferencesUtils.getValue(activity, "number", "");
		String password = (String) PreferencesUtils.getValue(activity,
				"password", "");
		String cid = ((MyApplication) activity.getApplication()).clientId;
		String sceneid = (String) PreferencesUtils.getValue(activity, "sceneid", "");
		String captcha = (String) PreferencesUtils.getValue(activity, "code", "");

		try {
			jsonObject.put("mobile", userName);
			// The stored password is already in its encoded form and is sent as it is.
			jsonObject.put("password", password);
			jsonObject.put("captcha", captcha);
			jsonObject.put("cid", cid);
			jsonObject.put("sceneid", sceneid);
			jsonObject.put("sex", Integer.parseInt(sexPath));
			jsonObject.put("headimg", URL);
			jsonObject.put("nickname", nickName);
			jsonObject.put("briefs", brief);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Plain RequestParams are used here instead of NetworkUtils.buildParams, so none of the
		// common parameters are attached to the registration.
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils2.log("注册成功==" + responseInfo.statusCode);
				if (responseInfo.statusCode == 201) {

					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only 500 gets its own server-error toast; every other failure shows the generic
				// registration-failed toast.
				switch (error.getExceptionCode()) {
				case 500:
					ToastUtil.showShortToast(activity, "服务器异常");
					break;

				default:
					ToastUtil.showShortToast(activity, "注册失败");
					break;
				}
			}
		});
	}

	/**
	 * Checks for an Android app patch for the number stored under "hxusername", sent as the mobile
	 * query. No common params are attached. Only a 200 reaches the handler, and failures are
	 * silent.
	 */
	public static void getAppPatch(final Activity activity,
			final Handler handler, final int what) {

		String number = (String) PreferencesUtils.getValue(activity, "hxusername", "");
		String url = ApiUrls.apiV1Url + "app/patch/android?mobile=" + number
				+ "&ver=" + ApiUrls.platformTag;

		LogUtils2.log("mine setting url===" + url);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 200) {

					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Queries the v1 scenes/register endpoint with the stored lat:lng location, using empty
	 * coordinates when the preference has no colon. A 200 sends the body under `what`. A 204,
	 * whether it arrives through onSuccess or as a failure code, becomes an empty message with
	 * `what` 1.
	 */
	public static void checkRegisterable(final Activity activity,
			final Handler handler, final int what) {

		LocationHelper helper = new LocationHelper(activity);
		helper.start();

		String location = (String) PreferencesUtils.getValue(activity,
				"location", "");

		String latitude = "";
		String longitude = "";
		if (location.contains(":")) {
			latitude = location.split(":")[0];
			longitude = location.split(":")[1];
		}
		helper.stop();

		String url = ApiUrls.apiV1Url + "scenes/register?longitude="
				+ longitude + "&latitude=" + latitude + "&ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("url==11111=" + url);
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils2.log("可以注册===" + responseInfo.statusCode);
				if (responseInfo.statusCode == 200) {
					Message msg = Message.obtain();
					msg.obj = responseInfo.result;
					msg.what = what;
					handler.sendMessage(msg);
				} else if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				LogUtils2.log("不能注册===" + error.getExceptionCode());
				// 204 is checked on the failure path too, so both callback paths end in the same
				// `what` 1.
				if (error.getExceptionCode() == 204) {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Uses the same location handling as checkRegisterable but calls the v2 endpoint and uses
	 * fixed codes. A 200 sends `what` 2 with the school list body, and a 204 on either path sends
	 * `what` 3. The caller passes no `what`, so its handler must use 2 and 3.
	 */
	public static void getSchoolList(final Activity activity, final Handler handler) {

		LocationHelper helper = new LocationHelper(activity);
		helper.start();

		String location = (String) PreferencesUtils.getValue(activity, "location", "");
		String latitude = "";
		String longitude = "";
		if (location.contains(":")) {
			latitude = location.split(":")[0];
			longitude = location.split(":")[1];
		}
		helper.stop();

		
		String url = ApiUrls.apiV2Url + "scenes/register?longitude="
				+ longitude + "&latitude=" + latitude + "&ver="
				+ ApiUrls.platformTag;
		LogUtils2.log("url==22222=" + url);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					LogUtils2.log("学校列表成功===" + responseInfo.result);
					Message msg = Message.obtain();
					msg.obj = responseInfo.result;
					msg.what = 2;
					handler.sendMessage(msg);
				} else if(responseInfo.statusCode == 204){
						handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (error.getExceptionCode() == 204) {
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
	
	/**
	 * Deletes one brief by id. Only 204 notifies the handler; any failure logs its code and shows
	 * a toast.
	 */
	public static void deleteBrief(final Activity activity, String userId,
			String briefId, final Handler handler, final int what) {
		
		RequestParams params = NetworkUtils.buildParams(activity);
		HttpUtils http = new HttpUtils();

		String url = ApiUrls.apiV1Url + "users/" + userId + "/briefs/"
				+ briefId + "?ver=" + ApiUrls.platformTag;
		LogUtils2.log("delete mood url===" + url);

		http.send(HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils2.log("e===" + error.getExceptionCode());
				ToastUtil.showShortToast(activity, "删除标签失败");
			}
		});
	}

	/**
	 * Blocks a user inside a channel by POSTing {"content": string} to that user's blackers path.
	 * Either 201 or 204 counts as success and sends `what`. On failure, three independent checks
	 * run: an offline device gets a toast, 400 and 401 both become `what` 401, and 403 shows a
	 * no-permission toast.
	 */
	public static void blockChannelUser(final Activity activity, String channelId,
			String userId, String string,final Handler handler,final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		
		String url = ApiUrls.apiV1Url + "channels/" + channelId + "/users/"
				+ userId + "/blackers?ver=" + ApiUrls.platformTag;

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("content", string);
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");

		} catch (JSONException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if (responseInfo.statusCode == 201
						|| responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if(error.getExceptionCode() == 401 || error.getExceptionCode() == 400){
					Message message = new Message();
					message.what = 401;
					handler.sendMessage(message);
				}
				
				if(error.getExceptionCode() == 403){
					Toast.makeText(activity, "你没有权限", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * Mirrors blockChannelUser with DELETE on the same path and the same JSON body. Only 204 sends
	 * `what`; failure handling is the same as in blockChannelUser.
	 */
	public static void unblockChannelUser(final Activity activity, String channelId,
			String userId, String string,final Handler handler,final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);

		String url = ApiUrls.apiV1Url + "channels/" + channelId + "/users/"
				+ userId + "/blackers?ver=" + ApiUrls.platformTag;
		
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("content", string);
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");

		} catch (JSONException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.DELETE, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if(error.getExceptionCode() == 401 || error.getExceptionCode() == 400){
					Message message = new Message();
					message.what = 401;
					handler.sendMessage(message);
				}
				
				if(error.getExceptionCode() == 403){
					Toast.makeText(activity, "你没有权限", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * Pages through channel notices at users/me using page.size and page; pageSize 10 with page 2
	 * gives channelnotices?page.size=10&page=2&ver=... A 204 sends an empty `what` and a 200 sends
	 * `what` with the body, so the handler recognises an empty page by a null `obj`. Status 0 and
	 * every failure send `what` 401.
	 */
	public static void getChannelNotices(Activity activity, String userId,
			int pageSize, int page, final Handler handler, final int what) {
		
		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url +"users/me/channelnotices?" + "page.size=" + pageSize
				+ "&page=" + page + "&ver="
				+ ApiUrls.platformTag;
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}

						if (responseInfo.statusCode == 0) {
							handler.sendEmptyMessage(401);
						}

						if (responseInfo.statusCode == 200) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(401);
					}
				});
	}

	/**
	 * Marks channel notices read with a body-less PUT. Only 204 sends `what`, and failures are
	 * silent.
	 */
	public static void markNoticesRead(Activity activity, 
			final Handler handler, final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		String url = ApiUrls.apiV1Url +"users/me/channelnotices/read?" + "&ver="
				+ ApiUrls.platformTag;
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Pages through the channels a user created; pageCode 1 with pageSize 20 gives
	 * created?page=1&page.size=20. Result codes follow getChannelNotices: 204 sends an empty
	 * `what`, 200 sends `what` with the body, and status 0 or any failure sends `what` 401.
	 */
	public static void getCreatedChannels(Activity activity, String userId,
			int pageCode, int pageSize, final Handler handler,
			final int what) {

		String url = ApiUrls.apiV1Url + "users/" + userId
				+ "/channels/created?page=" + pageCode + "&page.size="
				+ pageSize + "&ver=" + ApiUrls.platformTag;
		RequestParams params = NetworkUtils.buildParams(activity);
		HttpUtils http = new HttpUtils();

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}
						
						if(responseInfo.statusCode == 0){
							handler.sendEmptyMessage(401);
						}
						
						if (responseInfo.statusCode == 200) {
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(401);
					}
				});
	}

	/**
	 * Uses the same paging and result codes as getCreatedChannels, but for the channels the user
	 * joined.
	 */
	public static void getJoinedChannels(Activity activity, String userId,
			int pageCode, int pageSize, final Handler handler,
			final int what) {
		String url = ApiUrls.apiV1Url + "users/" + userId
				+ "/channels/joined?page=" + pageCode + "&page.size="
				+ pageSize + "&ver=" + ApiUrls.platformTag;

		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}

						if (responseInfo.statusCode == 0) {
							handler.sendEmptyMessage(401);
						}

						if (responseInfo.statusCode == 200) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(401);
					}
				});
	}

	/**
	 * Pages through a channel's members. Unlike the other list calls there is no 204 branch, so an
	 * empty page sends nothing. A 200 sends `what` with the body, and status 0 or any failure
	 * sends `what` 401.
	 */
	public static void getChannelUsers(Activity activity, String channelId,
			int pageCode, int pageSize, final Handler handler, final int what) {
		
		String url = ApiUrls.apiV1Url +"channels/" + channelId + "/users?" + "page.size="
				+ pageSize + "&page=" + pageCode + "&ver="
				+ ApiUrls.platformTag;
		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 0) {
							handler.sendEmptyMessage(401);
						}

						if (responseInfo.statusCode == 200) {
							Message msg = new Message();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(401);
					}
				});
	}

	/**
	 * POSTs {"content": string} to the channel user's join path. Only 204 sends `what`. A 403 is
	 * shown as a toast saying the caller is not the channel's creator, and offline failures toast
	 * separately.
	 */
	public static void joinChannel(Activity activity, String channelId,
			String userId, String string, final Handler handler,
			final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);
		
		String url = ApiUrls.apiV1Url +"channels/" + channelId + "/users/" + userId + "/join?ver="
				+ ApiUrls.platformTag;

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("content", string);
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");

		} catch (JSONException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if(error.getExceptionCode() == 403){
					Toast.makeText(activity, "你不是频道创建者", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * Same shape as joinChannel but POSTs to the refuse path. A 204 sends `what`, and a 403 shows
	 * the same not-creator toast.
	 */
	public static void refuseChannelUser(Activity activity, String channelId,
			String userId, String string, final Handler handler,
			final int what) {

		RequestParams params = NetworkUtils.buildParams(activity);

		String url = ApiUrls.apiV1Url + "channels/" + channelId + "/users/"
				+ userId + "/refuse?ver=" + ApiUrls.platformTag;

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("content", string);
			params.setBodyEntity(
					new StringEntity(jsonObject.toString(), "UTF-8"));
			params.setContentType("application/json");

		} catch (JSONException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(50);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}

				if(error.getExceptionCode() == 403){
					Toast.makeText(activity, "你不是频道创建者", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	/**
	 * PUTs a caller-built JSON entity to one channel; unlike most calls here, the URL carries no
	 * `ver` query. Only 204 sends `what`, and any failure shows a toast.
	 */
	public static void updateChannel(Activity activity,
			StringEntity stringEntity, String channelId,
			final Handler handler, final int what) {
		
		RequestParams params = NetworkUtils.buildParams(activity);
		params.setBodyEntity(stringEntity);
		params.setContentType("application/json");

		// 修改频道
		String url = ApiUrls.apiV1Url + "channels/" + channelId;

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Searches users and scenes by name near the given coordinates. name is percent-encoded with
	 * Uri.encode, so "li ming" becomes li%20ming, while longitude and latitude are inserted as
	 * given. Only a 200 reaches the handler; failures are silent.
	 */
	public static void searchUsersAndScenes(Activity activity, String name,
			String longitude, String latitude,
			final Handler handler, final int what) {
		
		String url = ApiUrls.apiV1Url +"usersandscenes?" + "name="
				+ Uri.encode(name) + "&longitude=" + longitude +"&latitude="+latitude;

		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Searches users by name alone, encoding it with Uri.encode. Only 200 is forwarded, and
	 * failures are silent.
	 */
	public static void searchUsers(Activity activity, String name,
			final Handler handler, final int what) {
		
		String url = ApiUrls.apiV1Url +"users?" + "name="
				+ Uri.encode(name);

		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Lists tags for a scene from the v3 API; sceneId goes into the query unencoded. Only a 200
	 * reaches the handler.
	 */
	public static void getSceneTags(Activity activity, String sceneId, 
			final Handler handler, final int what) {
		
		String url = ApiUrls.apiV3Url +"tags?" + "sceneid="
				+ sceneId;

		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							Message msg = Message.obtain();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Pages through a user's channels with the same codes as getCreatedChannels: 204 sends an
	 * empty `what`, 200 sends `what` with the body, and status 0 or any failure sends `what` 401.
	 */
	public static void getUserChannels(Activity activity, String userId,
			int pageCode, int pageSize, final Handler handler,
			final int what) {
		
		String url = ApiUrls.apiV1Url +"users/" + userId + "/channels?" + "page="
				+ pageCode + "&page.size=" + pageSize + "&ver="
				+ ApiUrls.platformTag;
		HttpUtils http = new HttpUtils();
		RequestParams params = NetworkUtils.buildParams(activity);

		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 204) {
					handler.sendEmptyMessage(what);
				}

				if (responseInfo.statusCode == 0) {
					handler.sendEmptyMessage(401);
				}

				if (responseInfo.statusCode == 200) {
					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(401);
			}
		});
	}

	/**
	 * GETs a complete url with the common params and a 500 cache expiry. Only 200 is forwarded;
	 * failures toast only when the device is offline.
	 */
	public static void fetchUrlCached(final Activity activity,final Handler handler, final int what, String url) {

		RequestParams params = NetworkUtils.buildParams(activity);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (200 == responseInfo.statusCode) {

					Message msg = new Message();
					msg.what = what;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (!NetworkUtils.isConnected(activity)) {
					ToastUtil.showShortToast(activity, "当前网络不好");
				}
				
			}
		});
	}

	/**
	 * Pages through a scene's channels 20 at a time. The position argument is the page number, so
	 * position 3 requests page=3&page.size=20. A 200 sends the body under `what`, a 204 sends an
	 * empty `what`, and status 0 sends `what` 401.
	 */
	public static void getSceneChannels(final Activity activity,
			final Handler handler, final int what, String sceneId, final int position) {

		RequestParams params = NetworkUtils.buildParams(activity);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		
		String url = ApiUrls.apiV1Url + "scenes/" + sceneId
				+ "/channels?" + "page=" + position + "&page.size=" + 20
				+ "&ver=" + ApiUrls.platformTag;
		
		http.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (200 == responseInfo.statusCode) {

							Message msg = new Message();
							msg.what = what;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}

						if (responseInfo.statusCode == 0) {
							handler.sendEmptyMessage(401);
						}

						if (responseInfo.statusCode == 204) {
							handler.sendEmptyMessage(what);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any failure sends `what` 401 before the offline check, so an offline
						// device gets both the message and the no-network toast.
						handler.sendEmptyMessage(401);
						if (!NetworkUtils.isConnected(activity)) {
							ToastUtil.showShortToast(activity, "当前无网络");
						}
					}
				});
	}
}
