/*
 * Lets the user edit the shop's area and street address and save them to the server. The screen
 * starts from the cached values and gets a new area from a separate screen started for a result.
 * On save it sends both fields. Only after the server accepts them does it write them back to the
 * cache and close the hosting activity with RESULT_OK.
 */
package app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

public class ShopAddressFragment extends BaseFragment {
    private TextView areaView;
    private EditText addressEdit;
    /**
     * This is the request code for the area screen. The parameter of onActivityResult shadows it,
     * so the check there uses this.requestCode.
     */
    final int requestCode = 1;


    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBar.setTitle(R.string.shop_setting_address_title);
        rootView = inflater.inflate(R.layout.address_local, null);
        addressEdit = (EditText) findViewById(R.id.shop_setting_address_Detail_address_et);
        areaView = (TextView) findViewById(R.id.shop_setting_address_Provnice_tv);

        CartCounter CartCounterData = AgentApplication.getCartCounter(activity);
        addressEdit.setText(CartCounterData.getAddress());
        // The area comes from the member info JSON. optString gives text even when the key is
        // missing, so a member without an area shows a blank field.
        areaView.setText(CartCounterData.getMemberInfo().optString("area"));

        findViewById(R.id.shop_setting_address_submit_btn).setOnClickListener(this);
        areaView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (areaView == v) {
            Intent i = AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ADDRESS);
            startActivityForResult(i, requestCode);
        } else if (v.getId() == R.id.shop_setting_address_submit_btn) {
            saveAddress();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: results from other requests or a cancelled picker leave the area
        // text unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            areaView.setText(data.getStringExtra("com.drararia.westore.EXTRA_VALUE"));
        }
    }

    private void saveAddress() {
        // An empty address blocks the request and moves focus to the field; the area is not
        // checked.
        if(TextUtils.isEmpty(addressEdit.getText())) {
            addressEdit.requestFocus();
            return;
        }
        AppUtils.executeTask(new ApiTask(), new SaveAddressTask());
    }

    private class SaveAddressTask implements ApiCallback{

        @Override
        public ApiRequest buildRequest() {
            // The loading dialog appears when the task builds the request, and onResponse hides it
            // first thing.
            showLoadingDialog();
            return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.member.save_setting")
                    .addParam("area", areaView.getText().toString())
                    .addParam("addr", addressEdit.getText().toString());
        }

        @Override
        public void onResponse(String responseContent) {
            hideLoadingDialog();
            try {
                JSONObject root = new JSONObject(responseContent);
                // The cache is updated only after checkResponse accepts the reply. A rejected or
                // unparsable reply leaves the screen open with the user's edits.
                if (AppUtils.checkResponse(activity, root)) {
                    AgentApplication.getCartCounter(activity).setAddress(addressEdit.getText().toString());
                    AgentApplication.getCartCounter(activity).setArea(areaView.getText().toString());
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
