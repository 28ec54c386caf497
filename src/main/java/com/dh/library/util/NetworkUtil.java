package com.dh.library.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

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
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-w", "1", host.trim())
                    .redirectErrorStream(true)
                    .start();
            if (!process.waitFor(2, TimeUnit.SECONDS)) {
                return false;
            }
            return process.exitValue() == 0;
        } catch (IOException e) {
            ExceptionUtil.pST(e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
