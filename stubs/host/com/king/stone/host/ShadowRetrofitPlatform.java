package com.king.stone.host;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow of retrofit2.Platform): on a device Retrofit sees it runs on
 * Android (java.vm.name "Dalvik") and hands every enqueue() callback to the main thread. On the
 * JVM it would call back on OkHttp's worker threads, where the app's callbacks may not touch its
 * views. This gives Retrofit the device's main-thread executor; the callbacks then run while the
 * main looper runs (Screens.waitFor). Needs instrumentedPackages=retrofit2.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
