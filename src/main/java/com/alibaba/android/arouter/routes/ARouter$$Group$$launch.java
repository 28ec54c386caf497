/*
 * Adds one activity route, /launch/launch leading to LaunchActivity, to the atlas map;
 * ARouter$$Root$$Launch maps the group key launch to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.launch.view.LaunchActivity;

import java.util.Map;

public class ARouter$$Group$$launch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the third argument carry the same path string.
    atlas.put("/launch/launch", RouteMeta.build(RouteType.ACTIVITY, LaunchActivity.class, "/launch/launch", "launch", null, -1, -2147483648));
  }
}
