/*
 * Adds one activity route, /receiver/login leading to ReceiverLoginActivity, to the atlas map;
 * ARouter$$Root$$User maps the group key receiver to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.user.receiver.view.ReceiverLoginActivity;

import java.util.Map;

public class ARouter$$Group$$receiver implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument receiver matches the path's first segment and the root key.
    atlas.put("/receiver/login", RouteMeta.build(RouteType.ACTIVITY, ReceiverLoginActivity.class, "/receiver/login", "receiver", null, -1, -2147483648));
  }
}
