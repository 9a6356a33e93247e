/*
 * Shows the wallet's bill list, filtered by one of seven tabs whose selection is held in the
 * visibility of their indicator views. A tab click stores its code in statusFilter, closes the
 * filter overlay and starts a BillLoadCallback task. buildRequest sends statusFilter as
 * pay_status, and onResponse rebuilds the shared bills list from the JSON array and tells
 * BillAdapter to redraw. The initial view setup and pull-down refresh start the same task. The
 * check box shows or hides the filter overlay, and the back key closes that overlay before
 * leaving.
 */
package app.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;
import model.BillItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单列表
 */
public class BillFragment extends BaseFragment {

	private PullToRefreshListView billListView;
	private CheckBox filterCheckBox;
	private ImageButton backButton;

	/**
	 * Each tab pairs with the indicator of the same name below, and onClick compares the clicked
	 * view against these fields by reference.
	 */
	private LinearLayout allTab, inTab, outTab, finishTab, pendingTab,
			withdrawTab, rechargeTab;
	/**
	 * Indicator visibility is the only record of which tab is selected: hideAllIndicators followed
	 * by one setVisibility leaves exactly one visible.
	 */
	private View allIndicator, inIndicator, outIndicator, finishIndicator,
			pendingIndicator, withdrawIndicator, rechargeIndicator;

	/**
	 * 筛选
	 */
	View filterMask;

	/**
	 * 关闭筛选
	 */
	private View closeFilterView;

	/**
	 * Read by buildRequest on every load, so a tab click must set it before starting the task; its
	 * starting value equals TYPE_ALL, which matches the all tab shown as selected in initView.
	 */
	private String statusFilter = "";

	/**
	 * Values sent as the pay_status parameter; each one is assigned by exactly one tab branch of
	 * onClick.
	 */
	public static final String TYPE_ALL = "";
	public static final String TYPE_IN = "in";
	public static final String TYPE_OUT = "out";
	public static final String TYPE_FINISH = "fin";
	public static final String TYPE_PENDING = "act";
	public static final String TYPE_WITHDRAW = "tx";
	public static final String TYPE_RECHARGE = "cz";

	private BillAdapter billAdapter;
	private CartCounter userSession;
	private ImageLoader2 imageLoader;

	/**
	 * Holds BillItem objects; BillAdapter reads it by position, and each response clears and
	 * refills it.
	 */
	private List bills = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(false);
		titleBar.setShowTitleBar(false);
		userSession = AgentApplication.getCartCounter(activity);
		imageLoader = AgentApplication.getInstance(activity).getImageLoader();
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_bill, null);

		billListView = (PullToRefreshListView) findViewById(R.id.listview);

		filterMask = findViewById(R.id.view_wealth_all_bill);
		filterCheckBox = (CheckBox) findViewById(R.id.rb_all_bill);
		closeFilterView = findViewById(R.id.fra_bill_close_view);

		allTab = (LinearLayout) findViewById(R.id.ll_view1);
		inTab = (LinearLayout) findViewById(R.id.ll_view2);
		outTab = (LinearLayout) findViewById(R.id.ll_view3);
		finishTab = (LinearLayout) findViewById(R.id.ll_view4);
		pendingTab = (LinearLayout) findViewById(R.id.ll_view5);
		withdrawTab = (LinearLayout) findViewById(R.id.ll_view6);
		rechargeTab = (LinearLayout) findViewById(R.id.ll_view7);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		allIndicator = findViewById(R.id.iv_view1);
		inIndicator = findViewById(R.id.iv_view2);
		outIndicator = findViewById(R.id.iv_view3);
		finishIndicator = findViewById(R.id.iv_view4);
		pendingIndicator = findViewById(R.id.iv_view5);
		withdrawIndicator = findViewById(R.id.iv_view6);
		rechargeIndicator = findViewById(R.id.iv_view7);

		allTab.setOnClickListener(this);
		inTab.setOnClickListener(this);
		outTab.setOnClickListener(this);
		finishTab.setOnClickListener(this);
		pendingTab.setOnClickListener(this);
		withdrawTab.setOnClickListener(this);
		rechargeTab.setOnClickListener(this);
		backButton.setOnClickListener(this);

		closeFilterView.setOnClickListener(this);

		// The listener bound next reacts only to later check changes, so the overlay's starting
		// state is set here.
		filterMask.setVisibility(View.GONE);

		bindFilterListener();
		hideAllIndicators();

		billAdapter = new BillAdapter();
		billListView.getRefreshableView().setAdapter(billAdapter);
		billListView.setOnRefreshListener(new BillRefreshListener(this));

		// The first load uses statusFilter's starting value; the adapter is attached before this
		// because onResponse calls billAdapter.notifyDataSetChanged.
		AppUtils.executeTask(new ApiTask(), new BillLoadCallback());

		// Marks the all tab as selected, matching statusFilter's starting value after
		// hideAllIndicators cleared every indicator.
		allIndicator.setVisibility(View.VISIBLE);
	}

	private void bindFilterListener()
	{
		filterCheckBox.setOnCheckedChangeListener(new FilterCheckListener(this));
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			activity.finish();
		} else if (v == closeFilterView)
		{
			// Unchecking fires FilterCheckListener, which hides the overlay.
			filterCheckBox.setChecked(false);
		} else if (v == allTab)
		{
			// Tapping the tab that is already selected does nothing, so no duplicate request is
			// made.
			if (allIndicator.getVisibility() != View.VISIBLE)
			{
				// statusFilter is set before the task starts because buildRequest reads it;
				// unchecking the box closes the overlay the tab was picked from.
				statusFilter = TYPE_ALL;
				hideAllIndicators();
				allIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
				filterCheckBox.setText("全部账单");
			}

		} else if (v == inTab)
		{
			if (inIndicator.getVisibility() != View.VISIBLE)
			{
				// Same steps as the all tab; only the filter code, indicator and check box label
				// differ, and here the label is set before the task starts.
				statusFilter = TYPE_IN;
				hideAllIndicators();
				inIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("进账单");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		} else if (v == outTab)
		{
			if (outIndicator.getVisibility() != View.VISIBLE)
			{
				statusFilter = TYPE_OUT;
				hideAllIndicators();
				outIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("出账单");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		} else if (v == finishTab)
		{
			if (finishIndicator.getVisibility() != View.VISIBLE)
			{
				statusFilter = TYPE_FINISH;
				hideAllIndicators();
				finishIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("佣金账单");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		} else if (v == pendingTab)
		{
			if (pendingIndicator.getVisibility() != View.VISIBLE)
			{
				statusFilter = TYPE_PENDING;
				hideAllIndicators();
				pendingIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("待确认账单");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		} else if (v == withdrawTab)
		{
			if (withdrawIndicator.getVisibility() != View.VISIBLE)
			{
				statusFilter = TYPE_WITHDRAW;
				hideAllIndicators();
				withdrawIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("提现流水");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		} else if (v == rechargeTab)
		{
			if (rechargeIndicator.getVisibility() != View.VISIBLE)
			{
				statusFilter = TYPE_RECHARGE;
				hideAllIndicators();
				rechargeIndicator.setVisibility(View.VISIBLE);
				filterCheckBox.setChecked(false);
				filterCheckBox.setText("充值账单");
				AppUtils.executeTask(new ApiTask(), new BillLoadCallback());
			}
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden indicators keep their layout space.
	 */
	private void hideAllIndicators()
	{
		allIndicator.setVisibility(View.INVISIBLE);
		inIndicator.setVisibility(View.INVISIBLE);
		outIndicator.setVisibility(View.INVISIBLE);
		finishIndicator.setVisibility(View.INVISIBLE);
		pendingIndicator.setVisibility(View.INVISIBLE);
		withdrawIndicator.setVisibility(View.INVISIBLE);
		rechargeIndicator.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handle = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back only closes the overlay while it is showing, and the key is then consumed;
			// otherwise the superclass handles it.
			if (filterMask.getVisibility() == View.VISIBLE)
			{
				filterCheckBox.setChecked(false);
				handle = true;
			}
			break;
		}

		if (!handle)
		{
			return super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * Adapter over bills; getCount follows the list's size, so notifyDataSetChanged after each
	 * response redraws the rows.
	 */
	public class BillAdapter extends BaseAdapter {

		@Override
		public int getCount()
		{
			return bills.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated once and reused; the holder stored as the view's tag keeps the
			// five child lookups from being repeated on each bind.
			BillViewHolder viewHolder;
			if (convertView == null)
			{
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_bill_adapter, null);
				viewHolder = new BillViewHolder();
				viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_goods_title);
				viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_goods_money);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_goods_time);
				viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_bill_statu);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (BillViewHolder) convertView.getTag();
			}

			BillItem billItem = (BillItem) bills.get(position);

			// getTime must hold a decimal count of milliseconds, which DateFormat.format reads as
			// time since the epoch and shows as month-day; Long.parseLong throws on anything else.
			String timestamp = DateFormat.format("MM-dd", Long.parseLong(billItem.getTime())).toString();
			viewHolder.timeView.setText(timestamp);
			viewHolder.moneyView.setText(billItem.getMoney());
			viewHolder.titleView.setText(billItem.getTitle());
			imageLoader.displayImage(viewHolder.headIcon, billItem.getImage());

			// Codes are set in onResponse: 0 in, 1 out, 2 commission, 3 pending. Any other
			// value sets no icon.
			if (TextUtils.equals("0", billItem.getStatus()))
			{
				viewHolder.statusIcon.setImageResource(R.drawable.icon_in_bill);
			} else if (TextUtils.equals("1", billItem.getStatus()))
			{
				viewHolder.statusIcon.setImageResource(R.drawable.icon_out_bill);
			} else if (TextUtils.equals("2", billItem.getStatus()))
			{
				viewHolder.statusIcon.setImageResource(R.drawable.icon_commission);
			} else if (TextUtils.equals("3", billItem.getStatus()))
			{
				viewHolder.statusIcon.setImageResource(R.drawable.icon_wait_sure);
			}

			return convertView;
		}

		class BillViewHolder {
			ImageView headIcon;
			TextView titleView, moneyView, timeView;
			ImageView statusIcon;
		}
	}

	/**
	 * Builds the bill request and turns its response into BillItem rows; a new one is created per
	 * load, from initView, a tab click or a pull-down refresh.
	 */
	class BillLoadCallback implements ApiCallback {

		@Override
		public void onResponse(String json)
		{
			try
			{
				// These three steps come before parsing, so a bad response still leaves the dialog
				// hidden, the refresh finished and the list empty.
				hideLoadingDialog();
				bills.clear();
				billListView.onRefreshComplete();

				JSONObject result = new JSONObject(json);
				// When checkResponse rejects the result nothing is added and the list stays empty.
				if (AppUtils.checkResponse(activity, result))
				{
					JSONObject data = result.getJSONObject("data");
					JSONArray jsonArray = data.getJSONArray("advlogs");
					int size = jsonArray.length();
					for (int i = 0; i < size; ++i)
					{
						JSONObject index = jsonArray.getJSONObject(i);

						// Missing or non-numeric amounts read as 0; explode_money is the key read
						// for outgoing money.
						double importMoney = index.optDouble("import_money", 0);
						double exportMoney = index.optDouble("explode_money", 0);
						String isfx = index.optString("is_fx");
						String isFinish = index.optString("is_finish");

						// Example: is_finish "true" with is_fx "true" gives 2, and is_finish
						// "false" with is_fx "true" gives 3. With is_fx not "true" and
						// import_money 12.5 the status is 0. The flag checks win over the amounts,
						// and an item that matches neither flag case and has no positive amount
						// gets no status.
						BillItem billItem = new BillItem();

						/* 状态：0 进账，1 出账，2 佣金，3 待确认 */
						if (TextUtils.equals("true", isFinish) && TextUtils.equals("true", isfx))
						{
							billItem.setStatus("2");
						} else if (TextUtils.equals("false", isFinish) && TextUtils.equals("true", isfx))
						{
							billItem.setStatus("3");
						} else if (importMoney > 0)
						{
							billItem.setStatus("0");
						} else if (exportMoney > 0)
						{
							billItem.setStatus("1");
						}

						// The sign comes from the amounts alone, not from the status: import_money
						// 12.5 gives "+" joined with 12.5 by AppUtils.concat, and when both
						// amounts are 0 the money is left unset.
						if (importMoney > 0)
						{
							billItem.setMoney(AppUtils.concat("+", importMoney));
						} else if (exportMoney > 0)
						{
							billItem.setMoney(AppUtils.concat("-", exportMoney));
						}

						// optJSONObject returns null when goods is missing or not an object, and
						// the title then falls back to message.
						JSONObject goods = index.optJSONObject("goods");

						billItem.setImage(index.optString("image"));

						if (goods != null)
						{
							billItem.setTitle(goods.optString("name"));
						} else
						{
							billItem.setTitle(index.optString("message"));
						}

						billItem.setTime(index.optString("mtime"));

						bills.add(billItem);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// Also runs after a rejected or malformed response, showing the emptied list.
				billAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest buildRequest()
		{
			// The loading dialog is skipped during a pull-down refresh, where the list already
			// shows its own refresh state until onResponse calls onRefreshComplete.
			if (!billListView.isRefreshing())
			{
				showLoadingDialog();
			}
			// statusFilter goes out as pay_status, so the filter that is active when the request
			// is built decides which bills come back.
			ApiRequest apiRequest = new ApiRequest("https://www.mall.example/index.php/api", "mobileapi.member.get_payment_detail").addParam("pay_status", statusFilter);
			return apiRequest;
		}
	}

}
