package app.wallet;

import android.view.View;
import android.widget.CompoundButton;

class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

	final BillFragment _self;
	FilterCheckListener(BillFragment self) {
		_self = self;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked)
	{
		// The checkbox drives the filter mask: checked shows it, unchecked sets it GONE.
		if (checked)
		{
			_self.filterMask.setVisibility(View.VISIBLE);
		} else
		{
			_self.filterMask.setVisibility(View.GONE);
		}
	}

}
