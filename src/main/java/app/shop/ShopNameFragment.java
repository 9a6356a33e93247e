/*
 * Lets the user rename the shop. The field starts with the cached shop name, a clear button
 * empties it, and submit sends the new name to the server. Once the server's reply passes the
 * check, the name is written to the cached data and the hosting activity closes with RESULT_OK.
 * The settings screen rereads that cache on resume, so the new name shows there.
 */
package app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

public class ShopNameFragment extends BaseFragment {
    private ImageView clearButton;
    private EditText nameEdit;

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBar.setTitle(R.string.shop_setting_name_title);
        rootView = inflater.inflate(R.layout.fragment_shop_setting_name, null);
        nameEdit = (EditText) findViewById(R.id.shop_setting_name_tv);
        clearButton = (ImageView) findViewById(R.id.shop_setting_name_del_iv);
        CartCounter CartCounterData = AgentApplication.getCartCounter(activity);
        nameEdit.setText(CartCounterData.getShopName());

        findViewById(R.id.shop_setting_name_submit_btn).setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clearButton == v) {
            nameEdit.setText("");
        } else if (v.getId() == R.id.shop_setting_name_submit_btn) {
            saveName();
        } else {
            super.onClick(v);
        }
    }

    private void saveName() {
        // TextUtils.isEmpty treats only zero length as empty, so a name made of spaces still goes
        // out.
        if(TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.requestFocus();
            return;
        }
        AppUtils.executeTask(new ApiTask(), new SaveNameTask());
    }

    private class SaveNameTask implements ApiCallback{

        @Override
        public ApiRequest buildRequest() {
            // Showing the loading dialog here ties it to request building. onResponse hides it
            // before parsing, so it closes even when parsing throws.
            showLoadingDialog();
            return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.member.save_setting")
                    .addParam("shop_name", nameEdit.getText().toString());
        }

        @Override
        public void onResponse(String responseContent) {
            hideLoadingDialog();
            try {
                JSONObject root = new JSONObject(responseContent);
                if (AppUtils.checkResponse(activity, root)) {
                    // The cache takes the field's current text, read when the reply arrives rather
                    // than when the request was built.
                    AgentApplication.getCartCounter(activity).setShopName(nameEdit.getText().toString());
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
