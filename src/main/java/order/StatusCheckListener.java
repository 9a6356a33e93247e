/*
 * Maps the checked status radio button to its tab code in the fragment's orderStatus, clears the
 * search box, and reloads the first page for that tab.
 */
package order;

import android.widget.RadioGroup;

import com.Xiyoums.R;

class StatusCheckListener implements RadioGroup.OnCheckedChangeListener {

	final OrderListFragment fragment;

	StatusCheckListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// If the box held text, clearing it runs afterTextChanged, which reloads using the old
		// orderStatus before the switch below sets the new one.
		fragment.searchEditText.getText().clear();
		switch (checkedId) {
		case R.id.order_statue_1:
			fragment.orderStatus = OrderListFragment.TAB_PENDING_PAYMENT;
			break;
		case R.id.order_statue_2:
			fragment.orderStatus = OrderListFragment.TAB_COMPLETED;
			break;
		case R.id.order_statue_3:
			fragment.orderStatus = OrderListFragment.TAB_UNFINISHED;
			break;
		case R.id.order_statue_4:
			fragment.orderStatus = OrderListFragment.TAB_REFUNDED;
			break;
		// An unknown id leaves orderStatus unchanged, so the reload repeats the current tab.
		default:
			break;
		}
		fragment.reloadFirstPage();
	}

}
