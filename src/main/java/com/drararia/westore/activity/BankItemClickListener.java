/*
 * Returns the tapped bank to the calling activity. The text before the first colon of
 * banks[position] goes into the result extra with RESULT_OK, then the activity closes.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.AppUtils;

class BankItemClickListener implements AdapterView.OnItemClickListener {
    final BankCardChooserFragment outer;

    BankItemClickListener(BankCardChooserFragment outer) {
        this.outer = outer;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		intent.putExtra("com.drararia.westore.EXTRA_DATA", AppUtils.concat(outer.banks[position].split(":")[0]));
		outer.activity.setResult(Activity.RESULT_OK, intent);
		outer.activity.finish();

	}
}
