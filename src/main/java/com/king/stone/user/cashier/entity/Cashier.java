/*
 * Plain holder of a cashier login result, delivered inside BaseModel by the login call.
 */
package com.king.stone.user.cashier.entity;

/**
 * 描述：收银员登录返回的信息
 */
public class Cashier {
    public String token;            // 收银员令牌
    public String username;         // 收银员名称
    public String user_img_url;     // 收银员头像地址
    public String before_username;  // 上一班收银员名称
}
