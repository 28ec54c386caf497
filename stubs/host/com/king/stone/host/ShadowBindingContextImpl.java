package com.king.stone.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in (Robolectric shadow of android.app.ContextImpl): a device creates an in-app service
 * when it is first bound and hands its onBind binder to the caller's ServiceConnection. Robolectric
 * does not, so this shadow resolves the intent against the manifest, creates the service once and
 * registers its binder before the bind goes on as usual. As on a device, unbindService does not
 * call the connection's onServiceDisconnected.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowBindingContextImpl extends ShadowContextImpl {

    private static final Map<ComponentName, IBinder> BINDERS = new HashMap<>();
    /** The application the binders belong to; a new test runs a new application. */
    private static Object owner;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (owner != RuntimeEnvironment.getApplication()) {
            BINDERS.clear();
            owner = RuntimeEnvironment.getApplication();
            // On a device unbindService never calls onServiceDisconnected (only a dying service
            // does); Robolectric calls it unless told not to.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info != null && info.serviceInfo != null) {
            ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            IBinder binder = BINDERS.get(component);
            if (binder == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                    Service service = Robolectric.buildService(type, intent).create().get();
                    binder = service.onBind(intent);
                    BINDERS.put(component, binder);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        }
        return super.bindService(intent, connection, flags);
    }

    @Resetter
    public static void reset() {
        BINDERS.clear();
        ShadowContextImpl.reset();
    }
}
