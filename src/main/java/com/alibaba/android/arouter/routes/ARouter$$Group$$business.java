/*
 * Adds one activity route, /business/sys leading to SysMainActivity, to the atlas map it receives;
 * ARouter$$Root$$KSBusiness maps the group key business to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.ksb.checkstand.view.SysMainActivity;

import java.util.Map;

public class ARouter$$Group$$business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument business matches both the first path segment and the root key.
    atlas.put("/business/sys", RouteMeta.build(RouteType.ACTIVITY, SysMainActivity.class, "/business/sys", "business", null, -1, -2147483648));
  }
}
