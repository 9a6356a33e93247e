/*
 * Builds a dialog showing one address's name, mobile, area and street, with a button to make it
 * the default and another to close. Both button listeners receive this host and share its
 * activity, address and dialog. Making it the default goes through AddressCallback: a successful
 * reply shows a toast and closes the dialog, while a failure leaves it open.
 */
package order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;

/**
 * The dialog of one receiving address: it shows the address and can make it the default one.
 */
public class SettingsHost {

    final Activity activity;
    final JSONObject address;
    final Dialog dialog;

    public SettingsHost(Activity activity, JSONObject address) {
        this.activity = activity;
        this.address = address;
        // The dialog is built and wired entirely in the constructor; show() only displays it.
        dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_address);
        ((TextView) dialog.findViewById(R.id.address_dialog_name)).setText(
                address.optString("name") + "  " + address.optString("mobile"));
        ((TextView) dialog.findViewById(R.id.address_dialog_text)).setText(
                address.optString("area") + " " + address.optString("addr"));
        dialog.findViewById(R.id.address_dialog_default).setOnClickListener(new AddressSelectListener(this));
        dialog.findViewById(R.id.address_dialog_close).setOnClickListener(new DialogCloseListener2(this));
    }

    public void show() {
        dialog.show();
    }

    /**
     * Makes the address the member's default one.
     */
    class AddressCallback implements ApiCallback {
        private final String addrId;

        /**
         * Sent unchanged as the addr_id parameter.
         */
        AddressCallback(String addrId) {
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
                // On a rejected reply or a parse error the dialog stays open.
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    AppUtils.showToast(activity, R.string.address_default_set);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Addresses by their text.
     */
    static class AddressListAdapter extends ArrayAdapter<String> {

        /**
         * Starts empty; each added string becomes one row as it is.
         */
        AddressListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }
    }
}
