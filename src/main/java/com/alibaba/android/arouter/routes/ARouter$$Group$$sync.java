/*
 * Adds one activity route, /sync/sync leading to SyncActivity, to the atlas map;
 * ARouter$$Root$$Sync maps the group key sync to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.sync.view.SyncActivity;

import java.util.Map;

public class ARouter$$Group$$sync implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the third argument carry the same path string.
    atlas.put("/sync/sync", RouteMeta.build(RouteType.ACTIVITY, SyncActivity.class, "/sync/sync", "sync", null, -1, -2147483648));
  }
}
