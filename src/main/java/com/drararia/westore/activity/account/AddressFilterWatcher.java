/*
 * Narrows the address screen's region picker as the user types. Each change filters the adapter's
 * full region array by substring and pushes the matches back to the adapter. The number of regions
 * already chosen sets the search hint and decides how empty or unmatched input is handled.
 */
package com.drararia.westore.activity.account;

import android.text.Editable;
import android.text.TextUtils;

import com.Xiyoums.R;
import com.drararia.westore.SimpleTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;

class AddressFilterWatcher extends SimpleTextWatcher {
	final AddressFragment owner;

	AddressFilterWatcher(AddressFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (owner.regionAdapter == null) {
			return;
		}
		final String inputString = s.toString();
		final ArrayList<String> filterRegions = new ArrayList<String>();
		if (owner.regionAdapter.getRegions() != null) {
			JSONArray oldRegions = owner.regionAdapter.getRegions();
			final int level = owner.selectedRegions.size();
			if (level == 3) {
				owner.searchEdit.setHint(R.string.zone);
			} else {
				owner.searchEdit.setHint(R.string.search);
			}
			// Empty input matches every non-empty name, so below level 3 clearing the box restores
			// the whole list, while at level 3 it yields an empty list.
			if (level != 3 || s.toString().length() != 0) {
				int length = oldRegions.length();
				for (int i = 0; i < length; i++) {
					String name = oldRegions.optString(i);
					if (!TextUtils.isEmpty(name) && name.contains(inputString)) {
						filterRegions.add(name);
					}
				}
			}
			// At level 3, typed text with no match offers each entry containing the hard-coded
			// marker string instead, with a tip appended.
			if (level == 3 && filterRegions.isEmpty() && s.toString().length() != 0) {
				int length = oldRegions.length();
				for (int i = 0; i < length; i++) {
					String name = oldRegions.optString(i);
					if (name.contains("其它")) {
						filterRegions.add(name + owner.getString(R.string.select_addr_tips));
					}
				}
			}
			owner.regionAdapter.updateItems(filterRegions);
		}
	}
}
