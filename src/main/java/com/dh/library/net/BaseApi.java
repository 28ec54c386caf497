/*
 * Shared HTTP layer for the app's API classes. The constructor builds one OkHttp client with long
 * timeouts and a Retrofit instance on a base URL chosen by package name; subclasses create Calls
 * from that Retrofit and pass them to one of the request methods. Each request method decides
 * success differently: by status or state, by code, by errcode, or by HTTP status alone. All of
 * them follow one callback order: offline gives onFailure then onFinish with no onStart; otherwise
 * onStart, then onSuccess or onFailure, then onFinish. Helper methods add the timestamped access
 * token and shop or user fields read from SharedPreferences.
 */
package com.dh.library.net;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.BuildConfig;
import com.dh.library.LibraryApplication;
import com.dh.library.R;
import com.dh.library.net.model.BaseResponse;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("ALL")
public abstract class BaseApi {
	/**
	 * Passed to onFailure both when the device reports no connection and when Retrofit reports a
	 * transport failure.
	 */
	public static final int NETWORK_ERROR = -100; // the code for network error

	/**
	 * Static, so the constructor's reassignment below also changes the URL used by every BaseApi
	 * built afterwards.
	 */
	protected static String BASE_URL = "https://erp.vendor.example/saas/";

	protected Retrofit retrofit;
	protected OkHttpClient okHttpClient;

	private static final String STATUS_SUCCESS = "0";
	/**
	 * Treated as a success code in handleSuccessByStatus alongside STATUS_SUCCESS.
	 */
	private static final String PUNCH_OUT_STATUS_SUCCESS = "501";
	private static final String STATE_SUCCESS = "OK";
	/**
	 * Parsed to -1 and reported as the error code whenever a state-style response is not OK.
	 */
	private static final String STATE_FAILED_CODE = "-1";

	private static final String TAG = BaseApi.class.getSimpleName();

	/**
	 * Shared secret that is never sent as is; it is appended to the seconds timestamp and
	 * MD5-hashed per request.
	 */
	protected static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
	/**
	 * 时间超时
	 */
	protected final int TIMEOUT = 180;

	protected BaseApi() {

		OkHttpClient.Builder requestBuild = new OkHttpClient.Builder();

		// Each of the three timeouts is separate, so a slow request can take up to 180 seconds per
		// phase before failing.
		requestBuild.readTimeout(TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(TIMEOUT, TimeUnit.SECONDS).connectTimeout(TIMEOUT, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true);// 超时重连

		// Full request and response bodies are logged only in debug builds.
		if (BuildConfig.DEBUG) {
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			requestBuild.addInterceptor(logging);
		}

		okHttpClient = requestBuild.build();
		// When the application's package name matches this one, the constant is replaced before
		// Retrofit is built.
		if(LibraryApplication.getApplication().getPackageName().equals("com.king.stone.supply")){
			BASE_URL = "https://cloud.vendor.example/api/";
		}
		retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create())
				.baseUrl(BASE_URL).build();
	}

	/**
	 * Rebuilds Retrofit on the same client; API interfaces created from the previous instance keep
	 * the old URL. Retrofit rejects a base URL whose path does not end in a slash.
	 */
	public void setBasUrl(final String url) throws Exception {
		if (retrofit != null) {
			this.retrofit = new Retrofit.Builder().client(this.okHttpClient).addConverterFactory(GsonConverterFactory.create())
					.baseUrl(url).build();
		}
	}

	/**
	 * 获取Retrofit RequestBody Map
	 *
	 * @return 返回map
	 */
	protected HashMap<String, RequestBody> getBaseRequestBodyMap() {
		HashMap<String, RequestBody> paramsMap = new HashMap<String, RequestBody>();
		long timeDate = System.currentTimeMillis();
		// Integer division truncates to whole seconds: at 1,234,567 ms the time part is "1234",
		// and the token is the MD5 hex of ACCESS_TOKEN followed by "1234".
		long second = timeDate / 1000;
		String timeStr = String.valueOf(second);


		RequestBody time = RequestBody.create(MediaType.parse("text/plain"), timeStr );

		// Server-side checks need time and access_token built from the same timeStr, which is why
		// both are derived from one reading of the clock.
		RequestBody access_token = RequestBody.create(MediaType.parse("text/plain"),
				EncryptUtils.encryptMD5ToString(ACCESS_TOKEN  + timeStr));


		paramsMap.put("time", time);
		paramsMap.put("access_token", access_token);

		return paramsMap;
	}

	/**
	 * 获取map集合
	 *
	 * @return 返回map
	 */
	protected HashMap<String, String> getBaseMap() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		long timeDate = System.currentTimeMillis();
		long second = timeDate / 1000;

		String timeStr = String.valueOf(second);


		paramsMap.put("time", timeStr );

		paramsMap.put("access_token",
				EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeStr));

		return paramsMap;
	}

	/**
	 * Mutates and returns the caller's map; existing time or access_token entries are overwritten.
	 */
	protected HashMap<String, String> addBaseParams(HashMap<String, String> paramsMap) {
		long timeDate = System.currentTimeMillis();
		long second = timeDate / 1000;

		String timeStr = String.valueOf(second);


		paramsMap.put("time", timeStr );

		paramsMap.put("access_token",
				EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeStr));

		return paramsMap;
	}


	protected JsonObject addBaseParamShopId(JsonObject jsonObject){
		// The ProductionEnvironment flag selects which stored shop id is sent, with the same
		// "shopId" key in both cases.
		boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
		if(isProduction){
			jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
		}else{
			jsonObject.addProperty("shopId", SPUtil.getSPData("DebugShopId"));
		}

		return jsonObject;
	}

	protected JsonObject addBaseParamUUID(JsonObject jsonObject){
		String UUID = SPUtil.getSPData("SMI_SN");
		// Unlike addBaseParamUUIDWithoutFlag, the stored serial is prefixed before being sent.
		UUID ="elsc"+ UUID;
		jsonObject.addProperty("uuid", UUID);
		return jsonObject;
	}

	protected JsonObject addBaseParamVersionCode(JsonObject jsonObject){
		jsonObject.addProperty("version", "1.0.0.7");
		return jsonObject;
	}


	protected JsonObject addBaseParamToken(JsonObject jsonObject){
		String  token= SPUtil.getSPData("UserToken");
		jsonObject.addProperty("token", token);
		return jsonObject;
	}

	protected JsonObject addBaseParamUserName(JsonObject jsonObject){
		String  userName= SPUtil.getSPData("UserName");
		jsonObject.addProperty("userName", userName);
		return jsonObject;
	}

	protected JsonObject addBaseParamPeopleName(JsonObject jsonObject){
		String  peopleName= SPUtil.getSPData("PeopleName");
		// Writes the "userName" key that addBaseParamUserName also writes, so whichever of the two
		// runs last decides the value.
		jsonObject.addProperty("userName", peopleName);
		return jsonObject;
	}

	protected JsonObject addBaseParamUserCode(JsonObject jsonObject){
		String  userCode= SPUtil.getSPData("UserNCode");
		jsonObject.addProperty("userCode", userCode);
		return jsonObject;
	}

	protected JsonObject addBaseParamUUIDWithoutFlag(JsonObject jsonObject){
		String UUID = SPUtil.getSPData("SMI_SN");
		jsonObject.addProperty("uuid", UUID);
		return jsonObject;
	}



	/**
	 * Bodies must be BaseResponse subtypes, because onResponse casts them before reading status or
	 * state.
	 */
	protected <T> void baseAsyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		// On Android, Retrofit delivers enqueue callbacks on the main thread.
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// 检查返回数据
				if (response.code() >= 400 && response.code() <= 599) {
					Logger.e("onFailure:" + response.message());
					if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				} else {
					// For any code outside 200–299 Retrofit returns a null body, so such responses
					// end in the final failure branch with the HTTP code.
					BaseResponse model = (BaseResponse) response.body();
					// A non-blank status takes precedence; state is consulted only when status is
					// blank or absent.
					if (model != null && model.status != null && !model.status.trim().isEmpty()) {
						handleSuccessByStatus(response, callback);
					} else if (model != null && model.state != null && !model.state.trim().isEmpty()) {
						handleSuccessByState(response, callback);
					} else if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				}

				if(callback!=null){
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Logger.e("onFailure:" + t.getMessage());
				if (callback != null) {
					callback.onFailure(NETWORK_ERROR, t.getMessage());
				}
				if(callback!=null){
					callback.onFinish();
				}
			}
		});
	}

	private <T> void handleSuccessByStatus(Response<T> response, final ApiCallback<T> callback) {
		BaseResponse model = (BaseResponse) response.body();
		if (model.status.equals(STATUS_SUCCESS)) {
			if (callback != null) {
				callback.onSuccess(response.body());
			}
		} else if (model.status.equals(PUNCH_OUT_STATUS_SUCCESS)) {
			if (callback != null) {
				callback.onSuccess(response.body());
			}
		} else {
			if (callback != null) {
				if (model.msg != null) {
					// Assumes every non-success status is an integer string; the server text comes
					// from msg, or from message when msg is null.
					callback.onFailure(Integer.parseInt(model.status), model.msg);
				}else{
					callback.onFailure(Integer.parseInt(model.status), model.message);
				}
			}
		}
	}

	private <T> void handleSuccessByState(Response<T> response, final ApiCallback<T> callback) {
		Logger.d("onSuccess");
		BaseResponse model = (BaseResponse) response.body();
		// The comparison ignores case, so "ok" also counts as success.
		if (model.state.equalsIgnoreCase(STATE_SUCCESS)) {
			if (callback != null) {
				callback.onSuccess(response.body());
			}
		} else {
			if (callback != null) {
				if (model.msg != null) {
					callback.onFailure(Integer.parseInt(STATE_FAILED_CODE), model.msg);
				}else{
					callback.onFailure(Integer.parseInt(STATE_FAILED_CODE), model.message);
				}
			}
		}
	}

	/**
	 * Success is judged only by the code field being "0"; a missing body or code is reported with
	 * the HTTP code and message.
	 */
	protected <T> void codeAsyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// 检查返回数据
				if (response.code() >= 400 && response.code() <= 599) {
					Logger.e("onFailure:" + response.message());
					if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				} else {
					Logger.d("onSuccess");
					BaseResponse model = (BaseResponse) response.body();
					if (model == null || model.code == null) {
						if (callback != null) {
							callback.onFailure(response.code(), response.message());
						}
					} else if (model.code.equals("0")) {
						if (callback != null) {
							callback.onSuccess(response.body());
						}
					} else {
						if (callback != null) {
							// A non-zero code is parsed as the error number, so it must be an
							// integer string.
							callback.onFailure(Integer.parseInt(model.code), model.msg);
						}
					}
				}

				if(callback!=null){
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Logger.e("onFailure:" + t.getMessage());
				if (callback != null) {
					callback.onFailure(NETWORK_ERROR, t.getMessage());
				}
				if(callback!=null){
					callback.onFinish();
				}
			}
		});
	}

	/**
	 * Reads the body as ERRModel and judges success by errcode, which gives a distinct failure
	 * path when errcode is empty.
	 */
	protected <T> void errAsyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// 检查返回数据
				if (response.code() >= 400 && response.code() <= 599) {
					Logger.e("onFailure:" + response.message());
					if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				} else {
					Logger.d("onSuccess");
					ERRModel model = (ERRModel) response.body();
					if (model == null) {
						if (callback != null) {
							callback.onFailure(response.code(), response.message());
						}
					} else if (!EmptyUtils.isEmpty(model.errcode)) {
						if (model.errcode.equals("0")) {
							if (callback != null) {
								callback.onSuccess(response.body());
							}
						} else {
							if (callback != null) {
								callback.onFailure(Integer.parseInt(model.errcode), model.errmsg);
							}
						}
					} else {
						if (callback != null) {
							// With an empty errcode the error code is 0. Release builds pass
							// errmsg as is, possibly null; debug builds turn an empty or null
							// errmsg into "".
							if (!BuildConfig.DEBUG) {
								callback.onFailure(0, model.errmsg);
							} else {
								if (!EmptyUtils.isEmpty(model.errmsg)) {
									callback.onFailure(0, model.errmsg);
								} else {
									callback.onFailure(0, "");
								}
							}
						}
					}
				}

				if(callback!=null){
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Logger.e("onFailure:" + t.getMessage());
				if (callback != null) {
					callback.onFailure(NETWORK_ERROR, t.getMessage());
				}
				if(callback!=null){
					callback.onFinish();
				}
			}
		});
	}

	/**
	 * Same decision tree as errAsyncRequest, applied to an MRDModel body.
	 */
	protected <T> void memberERAsyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// 检查返回数据
				if (response.code() >= 400 && response.code() <= 599) {
					Logger.e("onFailure:" + response.message());
					if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				} else {
					Logger.d("onSuccess");
					MRDModel model = (MRDModel) response.body();
					if (model == null) {
						if (callback != null) {
							callback.onFailure(response.code(), response.message());
						}
					} else if (!EmptyUtils.isEmpty(model.errcode)) {
						if (model.errcode.equals("0")) {
							if (callback != null) {
								callback.onSuccess(response.body());
							}
						} else {
							if (callback != null) {
								callback.onFailure(Integer.parseInt(model.errcode), model.errmsg);
							}
						}
					} else {
						if (callback != null) {
							if (!BuildConfig.DEBUG) {
								callback.onFailure(0, model.errmsg);
							} else {
								if (!EmptyUtils.isEmpty(model.errmsg)) {
									callback.onFailure(0, model.errmsg);
								} else {
									callback.onFailure(0, "");
								}
							}
						}
					}
				}

				if(callback!=null){
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Logger.e("onFailure:" + t.getMessage());
				if (callback != null) {
					callback.onFailure(NETWORK_ERROR, t.getMessage());
				}
				if(callback!=null){
					callback.onFinish();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread and blocks it; an IOException from execute propagates to the
	 * caller without onFailure or onFinish.
	 */
	protected <T> void baseSyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_no_connect));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		Response<T> response = call.execute();
		// 检查返回数据
		if (response.code() >= 400 && response.code() <= 599) {
			Logger.e("onFailure:" + response.message());
			if (callback != null) {
				callback.onFailure(response.code(), response.message());
			}
		} else {
			Logger.d("onSuccess");
			// No body inspection here: every code outside 400–599 counts as success, even when the
			// body is null.
			if (callback != null) {
				callback.onSuccess(response.body());
			}
		}

		if(callback!=null){
			callback.onFinish();
		}
	}

	/**
	 * Asynchronous version of baseSyncRequest: only the HTTP code decides success and the body is
	 * handed over unchecked.
	 */
	protected <T> void smiBaseAsyncRequest(Context context, Call<T> call, final ApiCallback<T> callback)
			throws Exception {
		if (!NetworkUtils.isConnected(context)) {
			if (callback != null) {
				callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
				callback.onFinish();
			}
			return;
		}

		if (callback != null) {
			callback.onStart();
		}

		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// 检查返回数据
				if (response.code() >= 400 && response.code() <= 599) {
					Logger.e("onFailure:" + response.message());
					if (callback != null) {
						callback.onFailure(response.code(), response.message());
					}
				} else {
					Logger.d("onSuccess");
					if (callback != null) {
						callback.onSuccess(response.body());
					}
				}

				if(callback!=null){
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Logger.e("onFailure:" + t.getMessage());
				if (callback != null) {
					callback.onFailure(NETWORK_ERROR, t.getMessage());
				}
				if(callback!=null){
					callback.onFinish();
				}
			}
		});
	}
}
