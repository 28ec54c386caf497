/*
 * Maps four group keys, cashier, hsysuser, manager and receiver, each to its group class. Each key
 * equals the group argument that its class passes to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$User implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Cashier is the only one of these groups that registers more than one route; it has three.
    routes.put("cashier", ARouter$$Group$$cashier.class);
    routes.put("hsysuser", ARouter$$Group$$hsysuser.class);
    routes.put("manager", ARouter$$Group$$manager.class);
    routes.put("receiver", ARouter$$Group$$receiver.class);
  }
}
