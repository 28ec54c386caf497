/*
 * Maps the group key sync to ARouter$$Group$$sync, whose loadInto puts that group's single route
 * into an atlas map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$Sync implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("sync", ARouter$$Group$$sync.class);
  }
}
