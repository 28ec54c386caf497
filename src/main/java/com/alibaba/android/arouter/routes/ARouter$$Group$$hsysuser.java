/*
 * Adds one activity route, /hsysuser/login leading to UserLoginActivity, to the atlas map;
 * ARouter$$Root$$User maps the group key hsysuser to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import java.util.Map;

public class ARouter$$Group$$hsysuser implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The final argument, -2147483648, equals Integer.MIN_VALUE.
    atlas.put("/hsysuser/login", RouteMeta.build(RouteType.ACTIVITY, UserLoginActivity.class, "/hsysuser/login", "hsysuser", null, -1, -2147483648));
  }
}
