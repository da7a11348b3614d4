/*
 * Single-method callback that passes a FoodTypeBean to whoever implements it.
 */
package com.ht.server.view.ribbomenu;

import com.ht.server.bean.FoodTypeBean;

public interface iRibbonMenuCallback {
    public void RibbonMenuItemClick(FoodTypeBean bean);
}
