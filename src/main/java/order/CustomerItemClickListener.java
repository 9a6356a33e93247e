/*
 * Opens the add-buyer screen for a tapped customer row, carrying that row's details. It reads the
 * row's JSON from the owning fragment's adapter and copies its fields into intent extras. The
 * owner's partnerFilter decides whether a tap does anything at all.
 */
package order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
	final CustomerInfoFragment owner;

	CustomerItemClickListener(CustomerInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final JSONObject item = (JSONObject) owner.adapter.getItem(position);
		// Taps are ignored only when a filter is set and its name contains "上线"; with no filter,
		// every row opens the screen.
		if(owner.partnerFilter==null||!owner.partnerFilter.optString("name").contains("上线")){
			Intent intent = AgentActivity.newIntent(owner.activity, AgentActivity.FRAGMENT_ADD_BUYER);
			// Missing fields arrive as empty strings because optString is used, so the target
			// screen never receives null extras.
			intent.putExtra("com.drararia.westore.PARTNER_AVATAR", item.optString("avatar"))
							.putExtra("com.drararia.westore.PARTNER_NAME", item.optString("name"))
							.putExtra("com.drararia.westore.PARTNER_MOBILE", item.optString("mobile"))
							.putExtra("com.drararia.westore.PARTNER_ORDER_NUM", item.optString("order_num"))
							.putExtra("com.drararia.westore.PARTNER_MEMBER_ID", item.optString("fx_mem_id"))
							.putExtra("com.drararia.westore.COUPON_DATA", item.optString("sxname"))
							.putExtra("com.drararia.westore.EXTRA_CLASS_ID", item.optString("total"))
							.putExtra("com.drararia.westore.PARTNER_ORDER_SALE", item.optString("sale_total"));
			owner.startActivity(intent);
		}
	}
}
