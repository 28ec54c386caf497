package com.dh.library.net.model;

import com.google.gson.Gson;

/**
 * Reply envelope of the user calls: the logged-in user in user, the token in the inherited
 * token field.
 */
@SuppressWarnings("all")
public class UserModel<U> extends BaseResponse {

    public U user;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
