package com.king.stone.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Host stand-in (Robolectric shadow of retrofit2.Platform): on a device Retrofit picks its Android
 * platform, which hands every async callback to the main looper. On the JVM it tells the platform
 * by the VM name and picks the plain Java one, so the app's callbacks would run on OkHttp's threads
 * and touch views from there. This shadow makes Retrofit pick its Android platform, as a device does.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws Exception {
        Class<?> android = Class.forName("retrofit2.Platform$Android", true, ShadowRetrofitPlatform.class.getClassLoader());
        Constructor<?> constructor = android.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
