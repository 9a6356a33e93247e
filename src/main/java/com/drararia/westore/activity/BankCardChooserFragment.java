/*
 * Shows a list of banks fetched from the server and lets the user pick one. initView attaches the
 * click listener and starts the API task. BandListCallback shows a loading dialog while it builds
 * the request. On response it decodes the data field, splits it on commas into banks, and only
 * then sets BankListAdapter, so banks is filled before the adapter or the listener reads it. Each
 * entry is shown and returned as the text before its first colon.
 */
package com.drararia.westore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import org.json.JSONObject;

public class BankCardChooserFragment extends BaseFragment {

    private ListView listView;
    /**
     * Null until the response arrives; written by the callback and read by the adapter and by
     * BankItemClickListener.
     */
    String[] banks;
    private class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return banks.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_textview, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            String item = banks[position];
            textView.setText(AppUtils.concat(item.split(":")[0]));
            return view;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setShowHomeView(true);
        titleBar.setShowBackButton(true);
        titleBar.setShowTitleBar(true);
        titleBar.setTitle("选择银行卡");
        bankData = AgentApplication.getInstance(activity).getImageLoader();

    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.choose_fragment, null);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new BankItemClickListener(this));
        // The task calls buildRequest first, which shows the loading dialog, and later onResponse,
        // which hides it.
        AppUtils.executeTask(new ApiTask(), new BandListCallback());
    }

    private ImageLoader2 bankData;

    class BandListCallback implements ApiCallback {

        @Override
        public void onResponse(String response) {
            try {
                // Hidden before parsing, so the dialog is gone even when the JSON cannot be read
                // and the catch is reached.
                hideLoadingDialog();
                JSONObject o = new JSONObject(response);
                if (AppUtils.checkResponse(activity, o)) {
                    String data = o.getString("data");
                    String s = AppUtils.decode(data);
                    // The decoded text is a comma-separated list: "A:1,B:2" becomes two entries.
                    String[] bankName = s.split(",");
                    banks = bankName;
                    listView.setAdapter(new BankListAdapter());
                }
            } catch (Exception e) {
            }
        }

        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            return new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.bandlist");
        }

    }


}
