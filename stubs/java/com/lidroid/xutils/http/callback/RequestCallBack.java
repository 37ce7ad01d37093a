package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 代替 xUtils 2 的 RequestCallBack（无仓库提供）：HttpUtils 在主线程回调。
 * 2xx 回调 onSuccess，其余状态码或网络错误回调 onFailure(异常, 响应体或错误信息)。
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
