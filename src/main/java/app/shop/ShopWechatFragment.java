/*
 * Lets the user edit the shop WeChat name and save it to the server. initView loads the current
 * name from CartCounter, the clear icon empties the box, and submit sends a non-empty name through
 * SaveWechatCallback on an ApiTask. On an accepted response the callback stores the name in
 * CartCounter and finishes the activity with RESULT_OK.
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

/**
 * 店铺微信
 */
public class ShopWechatFragment extends BaseFragment {
	private EditText wechatEdit;
	private ImageView clearIcon;

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setTitle(R.string.shop_setting_wechat_title);

		rootView = inflater.inflate(R.layout.fragment_shop_setting_wechat,
				null);
		
		wechatEdit = findView(R.id.shop_setting_wechat_tv);
		clearIcon = findView(R.id.shop_setting_wechat_del_iv);

		CartCounter counter = AgentApplication.getCartCounter(activity);
		wechatEdit.setText(counter.getWechat());

		findView(R.id.shop_setting_wechat_submit_btn).setOnClickListener(this);

		clearIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clearing only empties the box; the saved name stays until a submit succeeds.
		if (clearIcon == v) {
			wechatEdit.setText("");
			return;
		}

		if (R.id.shop_setting_wechat_submit_btn == v.getId()) {
			submit();
		} else {
			super.onClick(v);
		}
	}

	private void submit() {
		// An empty name is never sent: focus returns to the box and no message is shown.
		if (TextUtils.isEmpty(wechatEdit.getText())) {
			wechatEdit.requestFocus();
			return;
		}

		AppUtils.executeTask(new ApiTask(), new SaveWechatCallback());
	}

	private class SaveWechatCallback implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			// The dialog opened here is closed at the start of onResponse.
			showLoadingDialog();

			// The name is read when the request is built and sent as the wxname parameter of the
			// same save_setting call that the notice and phone screens use.
			return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.save_setting")
					.addParam("wxname", wechatEdit.getText().toString());
		}

		@Override
		public void onResponse(String response) {
			hideLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Only an accepted reply updates CartCounter. A reply that fails to parse is
				// caught, and the screen stays open.
				if (AppUtils.checkResponse(activity, jsonObject)) {
					AgentApplication.getCartCounter(activity).setWechat(
							wechatEdit.getText().toString());
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} catch (Exception e) {
			}
		}

	}

}
