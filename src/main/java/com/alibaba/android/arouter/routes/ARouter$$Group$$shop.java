/*
 * Adds one activity route, /shop/chooser leading to ShopChooserActivity, to the atlas map;
 * ARouter$$Root$$KSShop maps the group key shop to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.king.stone.kss.view.ShopChooserActivity;

import java.util.Map;

public class ARouter$$Group$$shop implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the third argument carry the same path string.
    atlas.put("/shop/chooser", RouteMeta.build(RouteType.ACTIVITY, ShopChooserActivity.class, "/shop/chooser", "shop", null, -1, -2147483648));
  }
}
