/*
 * Maps the group key launch to ARouter$$Group$$launch, whose loadInto puts that group's single
 * route into an atlas map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$Launch implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("launch", ARouter$$Group$$launch.class);
  }
}
