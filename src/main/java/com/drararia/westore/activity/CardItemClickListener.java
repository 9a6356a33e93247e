package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CardItemClickListener implements AdapterView.OnItemClickListener {
    final BankCardListFragment holder;

    CardItemClickListener(BankCardListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // In picking mode the tapped card is returned to the caller and this screen closes.
        // Otherwise the card opens on its own screen with request code 1001, which
        // onActivityResult handles.
        if (TextUtils.equals("选择银行卡", holder.title)) {
            Intent intent = new Intent();
            // 组装返回数据
            intent.putExtra("com.drararia.westore.EXTRA_DATA", (Serializable) holder.bankCards.get(position));
            holder.activity.setResult(Activity.RESULT_OK, intent);
            holder.activity.finish();
        } else
            holder.startActivityForResult(AgentActivity.newIntent(holder.activity, AgentActivity.FRAGMENT_WITHDRAW_CONFIRM)
                    .putExtra("com.drararia.westore.EXTRA_DATA", (Serializable) holder.bankCards.get(position)), 1001);
    }
}
