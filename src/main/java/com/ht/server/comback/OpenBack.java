/*
 * Callback that OpenTableDialog calls with the bill id and the order.
 */
package com.ht.server.comback;

import com.ht.server.bean.OrderBean;

public interface OpenBack {

	void openBack(String billid, OrderBean oBean);
}
