/*
 * Filters the customer search list by substring as the user types, reading the adapter's full item
 * array and writing the matches back. Nothing happens while the status view is visible or before
 * the adapter exists.
 */
package com.drararia.westore.activity.account;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.drararia.westore.SimpleTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;

class CustomerFilterWatcher extends SimpleTextWatcher {
	final CustomerSearchFragment owner;

	CustomerFilterWatcher(CustomerSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (owner.itemAdapter == null || owner.statusView.getVisibility() == View.VISIBLE) {
			return;
		}
		final String inputString = s.toString();
		// Unlike the region filter, empty input shows no rows rather than all of them.
		if (TextUtils.isEmpty(inputString)) {
			ArrayList<String> emptyArr = new ArrayList<String>();
			owner.itemAdapter.updateItems(emptyArr);
		} else {
			ArrayList<String> matchedRegions = new ArrayList<String>();
			if (owner.itemAdapter.getAllItems() != null) {
				JSONArray oldRegions = owner.itemAdapter.getAllItems();
				int length = oldRegions.length();
				for (int i = 0; i < length; i++) {
					String name = oldRegions.optString(i);
					if (!TextUtils.isEmpty(name) && name.contains(inputString)) {
						matchedRegions.add(name);
					}
				}

				// When nothing matches, entries containing the hard-coded marker string are
				// offered instead; the length check holds here because empty input took the other
				// branch.
				if (matchedRegions.isEmpty() && s.toString().length() != 0) {
					for (int i = 0; i < length; i++) {
						String name = oldRegions.optString(i);
						if (name.contains("其它")) {
							matchedRegions.add(name);
						}
					}
				}
				owner.itemAdapter.updateItems(matchedRegions);
			}
		}
	}
}
