/*
 * Adds one activity route, /manager/login leading to ManagerLoginActivity, to the atlas map;
 * ARouter$$Root$$User maps the group key manager to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.user.manager.view.ManagerLoginActivity;

import java.util.Map;

public class ARouter$$Group$$manager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument manager matches the path's first segment and the root key.
    atlas.put("/manager/login", RouteMeta.build(RouteType.ACTIVITY, ManagerLoginActivity.class, "/manager/login", "manager", null, -1, -2147483648));
  }
}
