/*
 * invoiceJson collects the invoice. The content is put in by InvoiceItemClickListener, which is
 * given this fragment and the list dialog. The title is read from its field only on submit. Submit
 * puts the JSON text into the result intent and ends the activity with RESULT_OK.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invoice of an order: its title and its content, picked from a list. 确定 hands the
 * invoice back as EXTRA_DATA.
 */
public class InvoiceFragment extends BaseFragment {

    JSONObject invoiceJson = new JSONObject();
    String[] contentOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.invoice_title);
        // Read once; the list dialog shows these in array order.
        contentOptions = getResources().getStringArray(R.array.invoice_contents);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice, null);
        findViewById(R.id.invoice_content).setOnClickListener(this);
        findViewById(R.id.invoice_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invoice_content) {
            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, contentOptions));
            // A new list and dialog are made on every tap, and the item listener gets this dialog.
            ConfirmDialog dialog = new ConfirmDialog(activity).setContentView(list);
            list.setOnItemClickListener(new InvoiceItemClickListener(this, dialog));
            dialog.show();
        } else if (v.getId() == R.id.invoice_submit) {
            try {
                // The title replaces any earlier one, and an empty field is stored as an empty
                // string.
                invoiceJson.put("title", ((EditText) findViewById(R.id.invoice_title)).getText().toString());
            } catch (JSONException e) {
                // put with a non-null name and a String value does not throw, so this branch is
                // not reached here.
                throw new IllegalStateException(e);
            }
            // Without a content pick, the JSON holds only the title, for example {"title":"My
            // shop"}.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.drararia.westore.EXTRA_DATA", invoiceJson.toString()));
            activity.finish();
        } else {
            super.onClick(v);
        }
    }
}
