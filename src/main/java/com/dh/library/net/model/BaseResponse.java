/*
 * Plain holder of nine public string fields, each null until something assigns it.
 */
package com.dh.library.net.model;

@SuppressWarnings("all")
public class BaseResponse {

    public String code;
    public String msg;
    public String message;
    public String timestamp;
    public String path;
    public String error;
    public String state;
    public String status;
    public String token;
}
