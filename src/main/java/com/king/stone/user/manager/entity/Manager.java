/*
 * Plain holder of a manager login result, with no behavior.
 */
package com.king.stone.user.manager.entity;

/**
 * 经理登录返回的信息
 */
public class Manager {
    public String token;            // 经理令牌
    public String manager_name;     // 经理名称
    public String manager_img_url;  // 经理头像地址
}
