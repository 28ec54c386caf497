package com.dh.library;

import android.app.Application;

/**
 * Application of the library. It keeps the running instance so that code without a Context
 * (BaseApi) can reach the application. The app's own application extends it and must call
 * super.onCreate().
 */
public class LibraryApplication extends Application {

    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * The running application; null before onCreate has run.
     */
    public static Application getApplication() {
        return application;
    }
}
