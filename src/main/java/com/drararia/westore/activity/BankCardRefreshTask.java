/*
 * A Runnable that, when run, passes its fragment and button to the static
 * BankCardFragment.refreshButton, so that update can be posted to run later.
 */
package com.drararia.westore.activity;

import android.widget.Button;

class BankCardRefreshTask implements Runnable {
	private final Button button; final BankCardFragment owner;

	BankCardRefreshTask(BankCardFragment owner, Button button) { this.owner = owner;this.button = button; }

	@Override
	public void run() { BankCardFragment.refreshButton(owner,button); }

}
