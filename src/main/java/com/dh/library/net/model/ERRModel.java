package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Reply envelope of the coupon calls: errcode "0" is success, errmsg the message, data the
 * payload (BaseApi.errAsyncRequest).
 */
@SuppressWarnings("all")
public class ERRModel<T> {

    public String errcode;
    public String errmsg;
    public T data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
