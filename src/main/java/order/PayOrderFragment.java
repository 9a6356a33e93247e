/*
 * Runs the payment step for one order. onCreate parses the order JSON from the launching intent,
 * and initView shows its total, then fetches the available payment methods and adds one selectable
 * row per method. The submit click either asks for a payment password (deposit) or posts the
 * payment directly. Responses and handler messages set paySucceeded and then call updatePayState
 * to swap the method list for a result panel. orderData, selectedPayment and paySucceeded are
 * shared across these callbacks, and every request's buildRequest shows the loading dialog that
 * its onResponse hides.
 */
package order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;

import com.drararia.westore.BaseFragment;
import payment.PayResultParser;
import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 结算信息
 */
public class PayOrderFragment extends BaseFragment {

	private ImageLoader2 imageLoader;
	/**
	 * Expected to hold an "order" object with order_id, total_amount and cur_amount; it stays null
	 * if parsing fails.
	 */
	private JSONObject orderData = null;
	/**
	 * Always two decimals, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private boolean paySucceeded;
	/**
	 * Left package-private so PayMethodClickListener can set it; it stays null until a method row
	 * is clicked.
	 */
	JSONObject selectedPayment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A malformed extra is swallowed, which leaves orderData null, so the total is not shown.
		try {
			titleBar.setTitle("支 付");

			imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
			orderData = new JSONObject(activity.getIntent()
					.getStringExtra("com.drararia.westore.EXTRA_DATA"));
		} catch (JSONException e) {
		}
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_statue_go_pay, null);

		if (orderData != null) {
			((TextView) findView(R.id.confirm_order_bottom_tprice)).setText(activity.getString(
					R.string.shopping_car_price, priceFormat.format(orderData.optJSONObject("order")
							.optDouble("total_amount"))));
		}

		findView(R.id.confirm_order_submit).setOnClickListener(this);
		findView(R.id.confirm_order_pay_state_ok).setOnClickListener(this);
		// The method rows are added asynchronously, so selectedPayment may still be null when the
		// user first taps submit.
		AppUtils.executeTask(new ApiTask(), new PayMethodsCallback());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_order_pay_state_ok) {
			activity.finish();
			return;
		}

		if (selectedPayment == null) {
			return;
		}

		// Deposit payments must pass password verification first, which then triggers the same
		// PayCallback used for other methods.
		if ("deposit".equals(selectedPayment.optString("app_rpc_id"))) {
			showPasswordDialog(orderData.optJSONObject("order").optDouble("cur_amount"));
		} else {
			AppUtils.executeTask(new ApiTask(), new PayCallback());
		}
	}

	@Override
	public void handleMessage(int msgWhat, Message msg) {
		switch (msg.what) {
			case 1: {
				// msg.obj must be the raw result string from the payment SDK.
				PayResultParser payResult = new PayResultParser((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				 if (TextUtils.equals(resultStatus, "9000")) {					// 判断resultStatus 为9000则代表支付成功
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					paySucceeded = true;
				} else {														// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						paySucceeded = false;
					}
				}
				// A "8000" status leaves paySucceeded unchanged, so the panel shows whatever the
				// previous state was.
				updatePayState();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 支付结果更新支付状态
	 */
	private void updatePayState() {
		findView(R.id.pay_mothod_ll).setVisibility(View.GONE);
		findView(R.id.confirm_order_paystate).setVisibility(View.VISIBLE);
		if (paySucceeded) {
			activity.setResult(Activity.RESULT_OK);
			// On success the default result text is kept unless the method is an offline one.
			if (AppUtils.isOfflinePayment(selectedPayment)) {
				((TextView) findView(R.id.confirm_order_pay_state_text)).setText(R.string.confirm_order_pay_offline);
			}
		} else {
			((TextView) findView(R.id.confirm_order_pay_state_text)).setText(R.string.confirm_order_pay_failed);
			((ImageView) findView(R.id.confirm_order_pay_state_icon)).setImageResource(R.drawable.pay_failed_face);
		}
	}

	/**
	 * One shared instance serves every method row.
	 */
	private OnClickListener payItemClickListener = new PayMethodClickListener(this);


	/**
	 * 添加支付方式项目
     */
	private void addPayMethodView(JSONObject payMethod, LayoutInflater layoutInflater, OnClickListener itemClickListener) {
		String app_display_name = payMethod.optString("app_display_name");
		String icon_src = payMethod.optString("icon_src");

		View item = layoutInflater.inflate(R.layout.fragment_confirm_order_pay_item, null);
		((TextView) item.findViewById(R.id.confirm_order_pay_name)).setText(app_display_name);

		ImageView iconImg = (ImageView) item.findViewById(R.id.confirm_order_pay_icon);
		// Without an icon URL, a local icon is chosen by matching words in the display name,
		// falling back to the deposit icon.
		if (!TextUtils.isEmpty(icon_src)) {
			imageLoader.displayImage(iconImg, icon_src, ScaleType.FIT_CENTER);
		} else {
			if (app_display_name.contains("预存款") || app_display_name.contains("现金")) {
				iconImg.setImageResource(R.drawable.icon_pay_pre_deposit);
			} else if (app_display_name.contains("分享")) {
				iconImg.setImageResource(R.drawable.icon_pay_share);
			}else if (app_display_name.contains("银行卡")){
				iconImg.setImageResource(R.drawable.icon_pay_pank_card);
			}else if (app_display_name.contains("支付宝")){
				iconImg.setImageResource(R.drawable.icon_pay_zhifubao);
			}else{
				iconImg.setImageResource(R.drawable.icon_pay_pre_deposit);
			}
		}

		String app_pay_brief = payMethod.optString("app_pay_brief");
		// The server may send the literal text "null", which is treated as no brief.
		if (!TextUtils.isEmpty(app_pay_brief)
				&& !TextUtils.equals(app_pay_brief, "null")) {
			((TextView) item.findViewById(R.id.confirm_order_pay_content))
					.setText(app_pay_brief);
		}

		ViewGroup onet = (ViewGroup) findView(R.id.confirm_order_pay_items);
		onet.addView(item);// 显示支付方式

		item.setOnClickListener(itemClickListener);
		// The tag is what PayMethodClickListener reads to know which method was chosen.
		item.setTag(payMethod);
	}


	/**
	 * 显示支付密码输入对话框
	 */
	private void showPasswordDialog(double pory) {
		PasswordDialog.showDialog(activity, new PasswordDialogListener(this, pory));
	}




	class PayPasswordCallback implements ApiCallback{
		private String password;
		private double amount;
		public PayPasswordCallback(String password, double amount){
			this.password = password;
			this.amount = amount;
		}

		@Override
		public void onResponse(String response) {
			try {
				final JSONObject json = new JSONObject(response);
				if(AppUtils.checkResponse(activity, json)){
					JSONObject data = json.optJSONObject("data");
					// Error code 0 means the password was accepted, 1 means it was wrong and may
					// be retried, and any other code is reported as too many failures.
					String error = data.optString("error_code");
					if("0".equals(error)){
						AppUtils.executeTask(new ApiTask(), new PayCallback());
					} else if("1".equals(error)){
						// Reopens the dialog with the same amount for another try.
						showPasswordDialog(amount);
						AppUtils.showToast(activity, "支付密码错误");
					} else{
						AppUtils.showToast(activity, "支付密码错误超过3次");
					}
				}
			} catch (Exception e) {
			}finally{
				// Runs on every path, including a parse failure, so the loading dialog never stays
				// up.
				hideLoadingDialog();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest apiRequest = new ApiRequest("https://shop.example/index.php/api", "mobileapi.member.verifyPayPassword");
			apiRequest.addParam("pay_password", password);
			return apiRequest;
		}
	}


	private class PayMethodsCallback implements ApiCallback {
		@Override
		public void onResponse(String response) {
			try {
				final JSONObject json = new JSONObject(response);
				if (AppUtils.checkResponse(activity, json)) {
					JSONArray array = json.optJSONArray("data");
					if (array != null && array.length() > 0) {
						LayoutInflater layoutInflater = activity.getLayoutInflater();
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject payMethod = array.getJSONObject(i);
							addPayMethodView(payMethod, layoutInflater, payItemClickListener);
						}
					}
				}
			} catch (Exception e) {
			} finally {
				hideLoadingDialog();
				// Clicking the first row after loading means a method is preselected whenever any
				// exist, even if the response failed partway through.
				ViewGroup onet = (ViewGroup) findView(R.id.confirm_order_pay_items);
				if (onet.getChildCount() > 0) {
					onet.getChildAt(0).performClick();
				}
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest("http://shop.example/index.php/api", "mobileapi.order.select_payment");
		}
	}



	/**
	 * 提交订单付款请求
	 */
	private class PayCallback implements ApiCallback {
		@Override
		public void onResponse(String response) {
			try {
				final JSONObject json = new JSONObject(response);
				JSONObject data = json.optJSONObject("data");
				// Only the malipay and wxpayjsapi ids hand off to an external payment flow; any
				// other method is settled by the server reply alone.
				String pay_app_id = data.optString("pay_app_id");
				if ("malipay".equals(pay_app_id)) {
					payWithAlipay(data);
				} else if ("wxpayjsapi".equals(pay_app_id)) {										// 微信支付
					payWithWechat(data);
					if(AppUtils.getBooleanPreference(activity,"WXPayResult",false)){
						paySucceeded = true;
					}
				} else {
					// Success is read from the message text: any msg containing "成功" counts as
					// paid.
					String msg = json.optJSONObject("data").optString("msg");
					if(msg.contains("成功")){
						paySucceeded = true;
					} else{
						paySucceeded = false;
					}
					updatePayState();
					AppUtils.showToast(activity, json.optJSONObject("data").optString("msg"));
				}
			} catch (Exception e) {
			} finally {
				hideLoadingDialog();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest apiRequest = new ApiRequest("http://shop.example/index.php/api", "mobileapi.paycenter.dopayment");
			// Without orderData the request is sent with no payment parameters; selectedPayment
			// must be set, which onClick ensures before this callback runs.
			if (orderData != null) {
				JSONObject orderObj = orderData.optJSONObject("order");
				apiRequest.addParam("payment_order_id", orderObj.optString("order_id"))
						.addParam("payment_cur_money", orderObj.optString("cur_amount"))
						.addParam("payment_pay_app_id", selectedPayment.optString("app_rpc_id"));
			}
			return apiRequest;
		}
	}
}
