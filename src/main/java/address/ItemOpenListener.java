/*
 * Opens the goods management screen for a tapped row and passes that row's goods JSON as a string
 * extra.
 */
package address;

import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.activity.AgentActivity;

class ItemOpenListener implements AdapterView.OnItemClickListener {
    final GoodsShopFragment owner;

    ItemOpenListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // The entry is chosen by the row id cast to int, not by position.
        owner.startActivity(AgentActivity
            .newIntent(owner.activity, AgentActivity.FRAGMENT_GOODS_MANAGE)
            .putExtra("com.drararia.westore.EXTRA_DATA",
                owner.goodsList.get((int) id).toString()));
    }
}
