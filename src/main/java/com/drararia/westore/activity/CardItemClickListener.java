/*
 * Handles taps on rows of the bank card list; the fragment attaches it only when a title extra is
 * set. In choosing mode the tapped card is returned to the caller and the screen closes. Otherwise
 * the card is passed to the withdraw-confirm screen.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CardItemClickListener implements AdapterView.OnItemClickListener {
    final BankCardListFragment fragment;

    CardItemClickListener(BankCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches cast the card to Serializable for the intent extra, so BankCardItem must
        // implement it. The else branch uses request code 1001, which
        // BankCardListFragment.onActivityResult checks for.
        if (TextUtils.equals("选择银行卡", fragment.title)) {
            Intent intent = new Intent();
            // 组装返回数据
            intent.putExtra("com.drararia.westore.EXTRA_DATA", (Serializable) fragment.bankCards.get(position));
            fragment.activity.setResult(Activity.RESULT_OK, intent);
            fragment.activity.finish();
        } else
            fragment.startActivityForResult(AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_WITHDRAW_CONFIRM)
                    .putExtra("com.drararia.westore.EXTRA_DATA", (Serializable) fragment.bankCards.get(position)), 1001);
    }
}
