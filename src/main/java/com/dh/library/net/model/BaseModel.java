package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Common reply envelope: the status fields of BaseResponse plus the payload in data.
 */
@SuppressWarnings("all")
public class BaseModel<T> extends BaseResponse {

    public T data;

    /**
     * The whole reply as JSON, for logs and the re_log memo.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
