/*
 * Shows the shipment track of one order. It reads the order id from the host intent, requests
 * tracking data through an ApiTask, and lists one row per tracking entry below a header with the
 * courier company and waybill number. OrderExpCallback parses the reply, appends entries to
 * logisticsList for LogisticsAdapter, and posts the company object to LogisticsHandler, which
 * writes the header texts. The view stays hidden until a reply with a data object arrives.
 */
package com.drararia.westore.activity.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

@SuppressLint("ResourceAsColor")
public class LogisticsFragment extends BaseFragment {
	/**
	 * Set in onCreate from the "orderId" extra; initView passes it to OrderExpCallback, so
	 * onCreate must run first.
	 */
	private String orderId;
	private LayoutInflater layoutInflater;
	private ListView listView;
	private BaseAdapter adapter;
	TextView companyText,numberText;
	/**
	 * 0x100 is 256, the what value LogisticsHandler checks before filling the header texts.
	 */
	private final int expMessage=0x100;
	/**
	 * Raw list of JSONObject tracking entries in reply order; the adapter casts each item back to
	 * JSONObject.
	 */
	private List logisticsList=new ArrayList();
	/**
	 * Built with this fragment so it can reach companyText and numberText; it runs messages on the
	 * looper of the thread that constructs the fragment.
	 */
	Handler handler =new LogisticsHandler(this);
	public LogisticsFragment(){}
	@Override
    public  void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.titleBar.setTitle(R.string.account_logitics_info_title);
		orderId=this.activity.getIntent().getStringExtra("orderId");
	}
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		this.rootView =  inflater.inflate(R.layout.fragment_logistics_main,
				null);
		// Hidden until OrderExpCallback gets a reply with a data object, so a reply without data
		// leaves nothing on screen.
		this.rootView.setVisibility(View.GONE);
		this.listView = (ListView) this.findViewById(android.R.id.list);
		this.companyText = (TextView) this.findViewById(R.id.account_logistics_name);
		this.numberText = (TextView) this.findViewById(R.id.account_logistics_id);
		LinearLayout topLayout = (LinearLayout) this
				.findViewById(R.id.account_logistics_top);
		// A view that already has a parent cannot be added again, and ListView lays out its
		// children with AbsListView.LayoutParams.
		AppUtils.removeFromParent(topLayout);
		topLayout.setLayoutParams(new AbsListView.LayoutParams(
				topLayout.getLayoutParams()));
		// false makes the header unselectable; adapter positions still start at 0 for the first
		// tracking entry.
		this.listView.addHeaderView(topLayout, null, false);
		this.adapter = new LogisticsAdapter();
		this.listView.setAdapter(adapter);
		// buildRequest shows the loading dialog and onResponse hides it.
		AppUtils.executeTask(new ApiTask(), new OrderExpCallback(orderId));
		
	}
	private class OrderExpCallback implements ApiCallback{
		private String orderId;
		public OrderExpCallback( String orderId){
			super();
			this.orderId=orderId;
		}
		@Override
		public void onResponse(String response) {
			// Hidden before parsing so the dialog closes on every reply, even one that fails to
			// parse.
			LogisticsFragment.this.hideLoadingDialog();
			try {
				JSONObject object =new JSONObject(response);
				if(!AppUtils.checkResponse(activity, object)){
					return ;
				}
				JSONObject dataJSONObject =object.optJSONObject("data");
				// A missing or non-object data field ends here with the view still hidden.
				if(null==dataJSONObject){
					return ;
				}
				rootView.setVisibility(View.VISIBLE);
				JSONObject expJSONObject =dataJSONObject.optJSONObject("exp");
				// Header texts are set through the handler; without an exp object they keep their
				// inflated text.
				if(null!=expJSONObject){
					Message message =new Message();
					message.what=expMessage;
					message.obj=expJSONObject;
					handler.sendMessage(message);
				}
				JSONArray list =dataJSONObject.optJSONArray("msg");
				// Entries are appended to any already held, and the adapter refreshes only when at
				// least one arrived.
				if(null != list && list.length()>0){
					for(int i=0;i<list.length();i++)
						logisticsList.add(list.optJSONObject(i));
					adapter.notifyDataSetChanged();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			  LogisticsFragment.this.showLoadingDialog();
			  ApiRequest request =new ApiRequest("http://www.store.example/index.php/api", "mobileapi.express.order_exp");
			  request.addParam("order_id", orderId);
			  return request;
		}
		
	}
	@SuppressLint("ResourceAsColor")
	public class LogisticsAdapter extends BaseAdapter{
		@Override
		public Object getItem(int position) {
			return this.getLogisticsItem(position);
		}
		@Override
		public int getCount() {
			 return logisticsList.size();
		}
		public JSONObject getLogisticsItem(int position){
			return (JSONObject)logisticsList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated once and its child views are cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			ViewHolder holder=null;
			if(convertView==null){
				convertView=LogisticsFragment.this.layoutInflater.inflate(R.layout.view_route_item,null);
				holder=new ViewHolder();
				holder.iconView=(ImageView)convertView.findViewById(R.id.iv_route_icon);
				holder.topLine=convertView.findViewById(R.id.icon_top_line);
				holder.bottomLine=convertView.findViewById(R.id.icon_bottom_line);
				holder.bottomLineLayout=(LinearLayout)convertView.findViewById(R.id.ll_bottom_line);
				holder.infoText=(TextView)convertView.findViewById(R.id.tv_route_info);
				holder.infoText.setAutoLinkMask(15);
				holder.timeText=(TextView)convertView.findViewById(R.id.tv_route_time);
				holder.addressText=(TextView)convertView.findViewById(R.id.tv_route_address);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			JSONObject expJObject=this.getLogisticsItem(position);
			// Colours are reset on every bind because a recycled row may still carry the first
			// row's colours.
			holder.infoText.setTextColor(Color.parseColor("#999999"));
			holder.timeText.setTextColor(Color.parseColor("#999999"));
			holder.addressText.setTextColor(Color.parseColor("#999999"));
			// Row 0 gets the arrive icon, no top line and its own colour; the last row has no
			// bottom line; others show both. With 3 entries, row 1 is the middle case; with 1
			// entry the first branch wins, so its bottom line stays visible.
			if(0==position){
				holder.iconView.setImageDrawable(LogisticsFragment.this.activity.getResources().getDrawable(R.drawable.logistics_track_arrive));
				holder.topLine.setVisibility(View.INVISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.bottomLineLayout.setVisibility(View.VISIBLE);
				holder.infoText.setTextColor(Color.parseColor("#f04641"));
				holder.timeText.setTextColor(Color.parseColor("#f04641"));
				holder.addressText.setTextColor(Color.parseColor("#f04641"));
			}else if(position==(logisticsList.size()-1)){
				holder.iconView.setImageDrawable(LogisticsFragment.this.activity.getResources().getDrawable(R.drawable.logistics_track_point));
				holder.bottomLine.setVisibility(View.INVISIBLE);
				holder.bottomLineLayout.setVisibility(View.INVISIBLE);
				holder.topLine.setVisibility(View.VISIBLE);
			}else{
			    holder.iconView.setImageDrawable(LogisticsFragment.this.activity.getResources().getDrawable(R.drawable.logistics_track_point));
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.bottomLineLayout.setVisibility(View.VISIBLE);
			}
			// optString returns an empty string for a missing key, so absent fields show as blank.
			holder.infoText.setText(expJObject.optString("state"));
			holder.timeText.setText(expJObject.optString("optime"));
			holder.addressText.setText(expJObject.optString("notes"));

			
			return convertView;
		}
		
		private class ViewHolder{
			  private ImageView iconView;
			  private View topLine;
			  private View bottomLine;
			  private LinearLayout bottomLineLayout;
			  private TextView infoText;
			  private TextView timeText;
			  private TextView addressText;  
		}

		
	 }
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
