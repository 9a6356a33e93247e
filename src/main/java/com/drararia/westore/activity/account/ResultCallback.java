/*
 * Two-outcome callback, each outcome given one string; GestureSwitchCallback implements it for the
 * confirm dialog.
 */
package com.drararia.westore.activity.account;

public interface ResultCallback {
	void onSuccess(String s);

	void onFailure(String s);
}
