package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Reply envelope of the member-coupon list call: errcode "0" is success, errmsg the message,
 * data the payload (BaseApi.memberERAsyncRequest).
 */
@SuppressWarnings("all")
public class MRDModel<T> {

    public String errcode;
    public String errmsg;
    public T data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
