/*
 * Lists the kinds of print job (self-service, counter, kitchen, lobby and LAN), each holding its
 * numeric code as a string that getType converts through StringUtil.getIntValue.
 */
package com.dh.library.entity.print;

import com.dh.library.util.StringUtil;

/**
 * 打印任务类型
 */

public enum PrintJobType {
    TYPE_SELF_PRINT("0"),       // 自助机打印
    TYPE_COUNTER_PRINT("1"),    // 前台打印
    TYPE_KITCHEN_PRINT("2"),    // 厨房打印
    TYPE_LOBBY_PRINT("3"),      // 大堂打印
    TYPE_LAN_CONNECT("4");      // 局域网打印

    private String jobType;

    PrintJobType(String jobType) {
        this.jobType = jobType;
    }

    public int getType() {
        return StringUtil.getIntValue(jobType);
    }
}
