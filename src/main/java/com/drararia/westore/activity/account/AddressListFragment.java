/*
 * Lists the member's receiving addresses and lets one be made the default. The addresses list
 * backs the adapter. loadAddresses refills it from the server and notifies the adapter, both at
 * start and after a default is set. A tap opens a dialog for that address. The dialog's default
 * button triggers SetDefaultAddressCallback, whose success reloads the list so the marker moves.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

/**
 * The member's receiving addresses; a tap opens the address, which can be made the default.
 */
public class AddressListFragment extends BaseFragment {

    /**
     * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged,
     * never replaced.
     */
    private final List<JSONObject> addresses = new ArrayList<JSONObject>();
    private ArrayAdapter<JSONObject> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.address_list_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<JSONObject>(activity, android.R.layout.simple_list_item_1, addresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super binds the default text first, and it is then overwritten. For example,
                // def_addr true gives "[默认] name  mobile" followed by "area addr" on a second
                // line.
                TextView view = (TextView) super.getView(position, convertView, parent);
                JSONObject address = getItem(position);
                view.setText((address.optBoolean("def_addr") ? "[默认] " : "") + address.optString("name") + "  "
                        + address.optString("mobile") + "\n" + address.optString("area") + " " + address.optString("addr"));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder shows its dialog from the constructor, so no reference needs to be
                // kept.
                new AddressDialogHolder(addresses.get(position));
            }
        });
        rootView = list;
        loadAddresses();
    }

    private void loadAddresses() {
        AppUtils.executeTask(new ApiTask(), new ApiCallback() {
            @Override
            public ApiRequest buildRequest() {
                return new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.addr_list");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (AppUtils.checkResponse(activity, json)) {
                        JSONArray data = json.optJSONArray("data");
                        // Cleared only after a passing check, so a failed reload leaves the old
                        // list on screen.
                        addresses.clear();
                        // Missing data yields an empty list instead of an error.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            addresses.add(data.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog of one address, with its 设为默认 button.
     */
    class AddressDialogHolder {
        /**
         * Exposes the fragment to the listener, which receives the holder.
         */
        final AddressListFragment fragment = AddressListFragment.this;
        final Dialog dialog;

        AddressDialogHolder(JSONObject address) {
            dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.dialog_address);
            ((TextView) dialog.findViewById(R.id.address_dialog_name)).setText(
                    address.optString("name") + "  " + address.optString("mobile"));
            ((TextView) dialog.findViewById(R.id.address_dialog_text)).setText(
                    address.optString("area") + " " + address.optString("addr"));
            // The listener gets both the holder and the address, so it has the dialog and the
            // address id.
            dialog.findViewById(R.id.address_dialog_default).setOnClickListener(new SetDefaultAddressListener(this, address));
            // Closing only dismisses the dialog and sends nothing.
            dialog.findViewById(R.id.address_dialog_close).setOnClickListener(new DismissDialogClickListener(dialog));
            dialog.show();
        }
    }

    /**
     * Makes the address the default one, then loads the list again.
     */
    class SetDefaultAddressCallback implements ApiCallback {
        /**
         * Sent as addr_id to mark that address as the default.
         */
        private final String addrId;

        SetDefaultAddressCallback(String addrId) {
            this.addrId = addrId;
        }

        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.set_default_addr")
                    .addParam("addr_id", addrId);
        }

        @Override
        public void onResponse(String response) {
            try {
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    AppUtils.showToast(activity, R.string.address_default_set);
                    // Reloads so the [默认] marker moves to the new default.
                    loadAddresses();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
