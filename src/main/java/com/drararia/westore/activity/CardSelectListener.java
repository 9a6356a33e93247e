/*
 * Single-select click handler for a card in BankCardFragment's account list. It marks its own card
 * and copies that card's type into selectedType, then refreshes the fragment and the adapter.
 */
package com.drararia.westore.activity;

import android.view.View;


import model.BankCardItem;

class CardSelectListener implements View.OnClickListener {
    private final BankCardItem card;final BankCardFragment.CardListAdapter adapter;

    CardSelectListener(BankCardFragment.CardListAdapter adapter, BankCardItem card) {
        this.adapter = adapter;this.card = card; }

    @Override
    public void onClick(View v) {
        // Clearing every flag first keeps at most one card selected.
        for (BankCardItem item : adapter.fragment.accountList)
            item.setSelected(false);
        adapter.fragment.selectedType = card.getBankType();
        card.setSelected(true);
        adapter.fragment.updateSelectedAccount();
        adapter.notifyDataSetChanged();
    }
}
