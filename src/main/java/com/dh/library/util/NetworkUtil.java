package com.dh.library.util;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Internet check by ping. It blocks the calling thread for up to about 2 seconds.
 */
public class NetworkUtil {

    /**
     * ping 一次指定主机
     * @param host 主机名或 IP，如 "baidu.com"
     * @return 收到回复为 true
     */
    public static boolean isAvailableByPing(String host) {
        if (host == null || host.trim().isEmpty()) {
            return false;
        }
        try {
            return InetAddress.getByName(host.trim()).isReachable(2000);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }
}
