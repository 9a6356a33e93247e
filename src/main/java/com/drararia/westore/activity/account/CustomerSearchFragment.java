/*
 * initView sets up the list, attaches CustomerFilterWatcher to the input and starts the member
 * request. CustomerFilterWatcher is given this fragment. The names from the reply are kept as a
 * JSONArray in itemAdapter.allItems. getAllItems hands them out, and updateItems replaces what the
 * list shows. statusView appears when the request is built and is hidden on any reply.
 */
package com.drararia.westore.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

/**
 * Finds customers by name: all customers are loaded once, and the typed text filters them.
 */
public class CustomerSearchFragment extends BaseFragment {

    ItemAdapter itemAdapter;
    View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.customer_search_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_filter, null);
        statusView = findViewById(R.id.customer_filter_status);
        itemAdapter = new ItemAdapter();
        ((ListView) findViewById(R.id.customer_filter_list)).setAdapter(itemAdapter);
        ((EditText) findViewById(R.id.customer_filter_input)).addTextChangedListener(new CustomerFilterWatcher(this));
        AppUtils.executeTask(new ApiTask(), new ApiCallback() {
            @Override
            public ApiRequest buildRequest() {
                statusView.setVisibility(View.VISIBLE);
                return new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.get_members");
            }

            @Override
            public void onResponse(String response) {
                statusView.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    if (AppUtils.checkResponse(activity, json)) {
                        JSONArray members = json.optJSONArray("data");
                        JSONArray names = new JSONArray();
                        // A missing data array leaves names empty. A member without a name adds an
                        // empty string, so positions still line up with the members.
                        for (int i = 0; members != null && i < members.length(); i++) {
                            names.put(members.getJSONObject(i).optString("name"));
                        }
                        // Replaced only when checkResponse accepts the reply. A rejected or
                        // unparsable reply keeps the earlier names.
                        itemAdapter.allItems = names;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The customers' names that match, out of all of them.
     */
    class ItemAdapter extends ArrayAdapter<String> {
        /**
         * Null until the first accepted reply, so callers of getAllItems have to handle null.
         */
        private JSONArray allItems;

        ItemAdapter() {
            super(activity, android.R.layout.simple_list_item_1);
        }

        JSONArray getAllItems() {
            return allItems;
        }

        void updateItems(ArrayList<String> items) {
            // Clearing before adding means the list shows exactly the given items, in their order.
            clear();
            addAll(items);
        }
    }
}
