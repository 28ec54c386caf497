package com.dh.library.base;

import retrofit2.Call;

/**
 * Base of the presenters. Each request method keeps its Retrofit call in call, so the last
 * request can be cancelled.
 */
public class BasePresenter {

    protected Call call;

    /**
     * Cancels the last request, if it is still running.
     */
    public void cancelRequest() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
