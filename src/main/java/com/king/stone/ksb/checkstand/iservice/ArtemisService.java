package com.king.stone.ksb.checkstand.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

/**
 * 局域网服务，运行本机的 ArtemisHttpServer (端口 8080) 供手持设备访问
 */
public class ArtemisService extends Service {

    private ArtemisHttpServer httpServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server is started once per service life. A repeated startService only reaches
        // onStartCommand, so the routes are not registered and the port is not bound twice.
        try {
            httpServer = ArtemisHttpServer.getInstance(getApplicationContext());
            httpServer.start();
            Logger.d("LAN http server started on " + ArtemisHttpServer.IP_DEFAULT + ":" + ArtemisHttpServer.PORT_DEFAULT);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept running until the LAN server switch stops it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (httpServer != null) {
            try {
                httpServer.stop();
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
            httpServer = null;
        }
        super.onDestroy();
    }
}
