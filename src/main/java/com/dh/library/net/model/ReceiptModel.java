package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Reply envelope of a receipt: its head in order and its lines in list.
 */
@SuppressWarnings("all")
public class ReceiptModel<O, I> extends BaseResponse {

    public O order;
    public I[] list;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
