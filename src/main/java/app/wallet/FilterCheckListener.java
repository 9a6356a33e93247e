/*
 * Shows the fragment's filter overlay while the check box is checked and removes it from layout
 * with GONE when it is unchecked.
 */
package app.wallet;

import android.view.View;
import android.widget.CompoundButton;

class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

	final BillFragment fragment;
	FilterCheckListener(BillFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked)
	{
		if (checked)
		{
			fragment.filterMask.setVisibility(View.VISIBLE);
		} else
		{
			fragment.filterMask.setVisibility(View.GONE);
		}
	}

}
