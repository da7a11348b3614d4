/*
 * Callback that TipDialog runs when its confirm button is pressed.
 */
package com.ht.server.dialog;

public interface TipBack {

	void tipBack();
}
