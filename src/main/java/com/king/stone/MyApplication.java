package com.king.stone;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dh.library.LibraryApplication;
import com.dh.library.util.SPUtil;

public class MyApplication extends LibraryApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the app's DEBUG flag. ARouter's log and debug switches must precede init to
        // apply.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        SPUtil.getInstance(this);
    }
}
