/*
 * Adds three cashier activity routes to the atlas map: handover, lock and login.
 * ARouter$$Root$$User maps the group key cashier to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.user.cashier.view.CashierLockActivity;
import com.king.stone.user.cashier.view.CashierLoginActivity;
import com.king.stone.user.cashier.view.HandoverActivity;

import java.util.Map;

public class ARouter$$Group$$cashier implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map key repeats the path passed as the third argument, and the fourth argument names
    // the group cashier, which matches the first path segment; putting a repeated key would
    // replace the earlier entry.
    atlas.put("/cashier/handover", RouteMeta.build(RouteType.ACTIVITY, HandoverActivity.class, "/cashier/handover", "cashier", null, -1, -2147483648));
    atlas.put("/cashier/lock", RouteMeta.build(RouteType.ACTIVITY, CashierLockActivity.class, "/cashier/lock", "cashier", null, -1, -2147483648));
    atlas.put("/cashier/login", RouteMeta.build(RouteType.ACTIVITY, CashierLoginActivity.class, "/cashier/login", "cashier", null, -1, -2147483648));
  }
}
