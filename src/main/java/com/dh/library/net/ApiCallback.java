package com.dh.library.net;

/**
 * Callback of one request made through BaseApi. onStart runs before the call is sent, then
 * exactly one of onSuccess/onFailure, then onFinish.
 */
public interface ApiCallback<T> {

	/**
	 * 请求开始
	 */
	void onStart();

	/**
	 * 请求成功
	 * @param t 返回的数据
	 */
	void onSuccess(T t);

	/**
	 * 请求失败
	 * @param errorCode 错误码（BaseApi.NETWORK_ERROR 为网络错误）
	 * @param msg 错误信息
	 */
	void onFailure(int errorCode, String msg);

	/**
	 * 请求结束
	 */
	void onFinish();
}
