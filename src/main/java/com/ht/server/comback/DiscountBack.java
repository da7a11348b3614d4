/*
 * Callback that DiscountDialog calls with the trimmed, non-empty discount text.
 */
package com.ht.server.comback;

public interface DiscountBack {

	void discount(String discount);
}
