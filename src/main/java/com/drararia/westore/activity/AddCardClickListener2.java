/*
 * Handles the add button in the bank card list's title bar by opening the bind-bank-card screen on
 * the list fragment's activity.
 */
package com.drararia.westore.activity;

import android.text.TextUtils;
import android.view.View;

class AddCardClickListener2 implements View.OnClickListener {
    final BankCardListFragment fragment;

    AddCardClickListener2(BankCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In choosing mode (title "选择银行卡") the bind screen is given the title "添加银行卡"; in any
        // other mode it is started with no title extra.
        if (TextUtils.equals("选择银行卡", fragment.title)) {
            fragment.startActivity(AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_BIND_BANK_CARD)
                    .putExtra("com.drararia.westore.EXTRA_TITLE", "添加银行卡"));
        } else {
            fragment.startActivity(AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_BIND_BANK_CARD));
        }
    }
}
