/*
 * Lets the member add a bank card or an Alipay account. The list shows the two kinds, each row
 * with a CardSelectListener, and updateSelectedAccount opens the dialog form that matches
 * selectedType. A bank card needs an SMS code, requested through CodeCallback with a 60-second
 * countdown shared across screens, and its bank name arrives in onActivityResult as the result of
 * request 1. SubmitAccountCallback sends the form and, on success, ends the activity with the
 * amount it was opened with.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import model.BankCardItem;

/**
 * Adds an account to withdraw to: a bank card (number, holder, bank, and an SMS code) or an
 * Alipay account (account and name). The kind is picked from the list, then its form opens.
 */
public class BankCardFragment extends BaseFragment {

    /**
     * Read from the EXTRA_VALUE intent extra and handed back unchanged in the result once the
     * account is added.
     */
    String amount;
    /**
     * Filled in onCreate with the two kinds: bank type "1" for a card and "2" for Alipay, with
     * their other fields empty.
     */
    final List<BankCardItem> accountList = new ArrayList<BankCardItem>();
    /**
     * "2" means Alipay; any other value, null included, is treated as a bank card.
     */
    String selectedType;
    /**
     * Null until its form has been opened, and each open builds a new holder.
     */
    private BankTransferHolder bankHolder;
    private AlipayInputHolder alipayHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title extra from the caller takes priority; without one, the add-card string is used.
        String title = activity.getIntent().getStringExtra("com.drararia.westore.EXTRA_TITLE");
        titleBar.setTitle(title == null ? getString(R.string.bank_card_add_title) : title);
        amount = activity.getIntent().getStringExtra("com.drararia.westore.EXTRA_VALUE");
        BankCardItem card = new BankCardItem("", "", getString(R.string.bank_card_type_card), "", "");
        card.setBankType("1");
        BankCardItem alipay = new BankCardItem("", "", getString(R.string.bank_card_type_alipay), "", "");
        alipay.setBankType("2");
        accountList.add(card);
        accountList.add(alipay);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(activity);
        list.setAdapter(new CardListAdapter());
        rootView = list;
    }

    /**
     * Opens the form of the kind of account picked.
     */
    void updateSelectedAccount() {
        if ("2".equals(selectedType)) {
            // Each call builds and shows a new dialog, and the other holder is left as it was.
            alipayHolder = new AlipayInputHolder();
        } else {
            bankHolder = new BankTransferHolder();
        }
    }

    /**
     * One tick of the SMS-code button: the seconds left, or the button back once they are over.
     */
    static void refreshButton(BankCardFragment owner, Button button) {
        // Counts whole seconds since the last send by integer division: a send 15400 ms ago gives
        // 15, so 45 are left. Before any send lastCodeSentTime is 0, so left is far below 0 and
        // the button is enabled.
        long left = 60 - (System.currentTimeMillis() - AppUtils.lastCodeSentTime) / 1000;
        if (left > 0) {
            button.setEnabled(false);
            button.setText(owner.getString(R.string.account_regist_verify_code_countdown, left));
            // Posts a BankCardRefreshTask with the same owner and button on this screen's handler,
            // one second later.
            owner.handler.postDelayed(new BankCardRefreshTask(owner, button), 1000);
        } else {
            button.setEnabled(true);
            button.setText(R.string.account_regist_get_verify_code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank form has a bank name field, so nothing happens if only the Alipay form was
        // opened.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && bankHolder != null) {
            bankHolder.bankNameView.setText(data.getStringExtra("com.drararia.westore.EXTRA_DATA"));
        }
    }

    /**
     * Sends the new account; the screen closes when the server has it.
     */
    class SubmitAccountCallback implements ApiCallback {
        private final Dialog dialog;
        private final String amount;

        SubmitAccountCallback(Dialog dialog, String amount) {
            this.dialog = dialog;
            this.amount = amount;
        }

        @Override
        public ApiRequest buildRequest() {
            // The loading dialog opens while the request is built and closes in onResponse.
            showLoadingDialog();
            ApiRequest request = new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.add_bankcard")
                    .addParam("bank_type", selectedType);
            // Reads the holder that matches selectedType, so that holder must already exist.
            // Alipay sends a fixed bank name and no code.
            if ("2".equals(selectedType)) {
                request.addParam("bank_num", alipayHolder.accountInput.getText().toString())
                        .addParam("real_name", alipayHolder.nameInput.getText().toString())
                        .addParam("bank_name", getString(R.string.bank_card_type_alipay));
            } else {
                request.addParam("bank_num", bankHolder.cardNumberInput.getText().toString())
                        .addParam("real_name", bankHolder.holderNameInput.getText().toString())
                        .addParam("bank_name", bankHolder.bankNameView.getText().toString())
                        .addParam("vcode", bankHolder.codeInput.getText().toString());
            }
            return request;
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                // On failure checkResponse shows the server's message and the form stays open for
                // another try; a reply that is not JSON is only logged.
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    dialog.dismiss();
                    // The caller gets RESULT_OK with the amount under EXTRA_VALUE.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.drararia.westore.EXTRA_VALUE", amount));
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The form of a bank card.
     */
    class BankTransferHolder {
        final BankCardFragment fragment = BankCardFragment.this;
        final Dialog dialog;
        final EditText cardNumberInput;
        final EditText holderNameInput;
        final TextView bankNameView;
        final EditText codeInput;

        BankTransferHolder() {
            // Each form is its own dialog, shown as soon as the holder is built.
            dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.dialog_bank_card);
            cardNumberInput = (EditText) dialog.findViewById(R.id.bank_card_number);
            holderNameInput = (EditText) dialog.findViewById(R.id.bank_card_holder);
            bankNameView = (TextView) dialog.findViewById(R.id.bank_card_bank);
            codeInput = (EditText) dialog.findViewById(R.id.bank_card_code);
            bankNameView.setOnClickListener(new AddCardClickListener(this));
            final Button codeButton = (Button) dialog.findViewById(R.id.bank_card_get_code);
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new ApiTask is made for each click, and the button starts counting down
                    // only after the server confirms the send.
                    AppUtils.executeTask(new ApiTask(), new CodeCallback(codeButton));
                }
            });
            dialog.findViewById(R.id.bank_card_submit).setOnClickListener(new BankTransferSubmitListener(this));
            dialog.show();
        }
    }

    /**
     * The form of an Alipay account.
     */
    class AlipayInputHolder {
        final BankCardFragment fragment = BankCardFragment.this;
        final Dialog dialog;
        final EditText accountInput;
        final EditText nameInput;

        AlipayInputHolder() {
            dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.dialog_alipay_account);
            accountInput = (EditText) dialog.findViewById(R.id.alipay_account);
            nameInput = (EditText) dialog.findViewById(R.id.alipay_name);
            dialog.findViewById(R.id.alipay_submit).setOnClickListener(new AlipayAccountSubmitListener(this));
            dialog.show();
        }
    }

    /**
     * Sends the SMS code to the member's phone and starts the countdown.
     */
    private class CodeCallback implements ApiCallback {
        private final Button button;

        CodeCallback(Button button) {
            this.button = button;
        }

        @Override
        public ApiRequest buildRequest() {
            // The code goes to the phone number saved in the session, with type activation.
            return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.passport.send_vcode_sms")
                    .addParam("uname", AgentApplication.getCartCounter(activity).getPhone())
                    .addParam("type", "activation");
        }

        @Override
        public void onResponse(String response) {
            try {
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    // Stored in the shared static field, so the 60-second wait also holds on other
                    // screens that read it.
                    AppUtils.lastCodeSentTime = System.currentTimeMillis();
                    refreshButton(BankCardFragment.this, button);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The kinds of account, the picked one marked.
     */
    class CardListAdapter extends BaseAdapter {
        final BankCardFragment fragment = BankCardFragment.this;

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row only if it is a TextView; otherwise a simple list row is
            // inflated.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            BankCardItem account = accountList.get(position);
            view.setText(account.getBankName());
            // A new listener is made on each bind, holding the account of its own row.
            view.setOnClickListener(new CardSelectListener(this, account));
            return view;
        }
    }
}
