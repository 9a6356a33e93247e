/*
 * Lets the user edit the shop notice and save it to the server. initView fills the edit box from
 * the shared CartCounter and wires the clear icon and the submit button to onClick. submit checks
 * that the text is not empty and runs SaveNoticeCallback on an ApiTask. The callback opens the
 * loading dialog while building the request and closes it when the response arrives. On an
 * accepted response it copies the text into CartCounter and finishes the activity with RESULT_OK.
 */
package app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.account.TextLimitHost;
import com.drararia.westore.CartCounter;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

/**
 * 店铺公告
 */
public class ShopNoticeFragment extends BaseFragment {
	private EditText noticeEdit;
	private ImageView clearIcon;
	private CheckBox noticeCheckBox;

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setTitle(R.string.shop_setting_notice_title);

		rootView = inflater.inflate(R.layout.fragment_shop_setting_notice,
				null);

		noticeEdit = findView(R.id.shop_setting_notice_tv);
		clearIcon = findView(R.id.shop_setting_notice_del_iv);
		noticeCheckBox = findView(R.id.shop_setting_notice_cb);

		CartCounter counter = AgentApplication.getCartCounter(activity);
		new TextLimitHost(noticeEdit, (TextView) findView(R.id.shop_setting_notice_count_tv));
		noticeEdit.setText(counter.getNotice());

		findView(R.id.shop_setting_notice_submit_btn).setOnClickListener(this);

		clearIcon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clearing only empties the box, and nothing is sent until submit runs.
		if (clearIcon == v) {
			noticeEdit.setText("");
			return;
		}

		if (R.id.shop_setting_notice_submit_btn == v.getId()) {
			submit();
		} else {
			super.onClick(v);
		}
	}

	private void submit() {
		// An empty notice is never sent: focus moves back to the box and no message is shown.
		if (TextUtils.isEmpty(noticeEdit.getText())) {
			noticeEdit.requestFocus();
			return;
		}

		AppUtils.executeTask(new ApiTask(), new SaveNoticeCallback());
	}

	private class SaveNoticeCallback implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			// The dialog opened here is closed at the start of onResponse.
			showLoadingDialog();

			// The text is read when the request is built and sent as the info parameter of
			// save_setting.
			return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.save_setting")
					.addParam("info", noticeEdit.getText().toString());
		}

		@Override
		public void onResponse(String response) {
			hideLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The local copy is updated only when checkResponse accepts the reply, so after a
				// rejected save CartCounter keeps the old notice. A reply that is not valid JSON
				// is caught, and the screen stays open.
				if (AppUtils.checkResponse(activity, jsonObject)) {
					AgentApplication.getCartCounter(activity).setNotice(
							noticeEdit.getText().toString());
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} catch (Exception e) {
			}
		}

	}

}
