/*
 * Adds three supply activity routes to the atlas map: home, receiver and setting.
 * ARouter$$Root$$KSSupply maps the group key supply to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.supply.view.ReceiverGoodActivity;
import com.king.stone.supply.view.SettingActivity;
import com.king.stone.supply.view.SupplyHomeActivity;

import java.util.Map;

public class ARouter$$Group$$supply implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map key repeats the path passed as the third argument, and each entry names supply as
    // its group; the three keys differ, so none overwrites another.
    atlas.put("/supply/home", RouteMeta.build(RouteType.ACTIVITY, SupplyHomeActivity.class, "/supply/home", "supply", null, -1, -2147483648));
    atlas.put("/supply/receiver", RouteMeta.build(RouteType.ACTIVITY, ReceiverGoodActivity.class, "/supply/receiver", "supply", null, -1, -2147483648));
    atlas.put("/supply/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/supply/setting", "supply", null, -1, -2147483648));
  }
}
