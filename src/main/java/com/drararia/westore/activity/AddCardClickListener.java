/*
 * Opens the agent screen with the bank card chooser fragment, started from the holder's fragment
 * so its result comes back to that fragment under request code 1.
 */
package com.drararia.westore.activity;

import android.view.View;

class AddCardClickListener implements View.OnClickListener {
    final BankCardFragment.BankTransferHolder holder;

    AddCardClickListener(BankCardFragment.BankTransferHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.startActivityForResult(AgentActivity.newIntent(holder.fragment.activity, AgentActivity.FRAGMENT_BANK_CARD_CHOOSER), 1);
    }
}
