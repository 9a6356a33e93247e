/*
 * Dispatches a click in the order menu by the item's id. Id 0 triggers the fragment's payment
 * selection, 1 opens the VIP list page and 2 opens the add-VIP page, both through AgentActivity
 * intents. Any other id does nothing.
 */
package order;

import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.activity.AgentActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final OrderMenuFragment parent;

    MenuItemClickListener(OrderMenuFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView parent_, View view, int position, long l) {
        OrderMenuFragment.MenuItem item = parent.adapter.getItem(position);
        switch (item.id) {
            case 0:
                parent.payment.onSelected();
                break;
            case 1:
                parent.startPage(AgentActivity.newIntent(parent.activity, AgentActivity.FRAGMENT_VIP_LIST));
                break;
            case 2:
                parent.startPage(AgentActivity.newIntent(parent.activity, AgentActivity.FRAGMENT_ADD_VIP));
                break;
        }
    }
}
