package app.goods;

import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

/**
 * Opens the detail screen for the tapped goods row.
 */
class GoodsItemClickListener2 implements AdapterView.OnItemClickListener {
    final GoodsListFragment owner;

    GoodsItemClickListener2(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the id, not the position, because the position counts the two headers while the id
        // is the goodsList index.
        this.owner.startActivity(AgentActivity.newIntent(this.owner.activity,
                        AgentActivity.FRAGMENT_GOODS_MANAGE).putExtra(
                        "com.drararia.westore.EXTRA_DATA",
                        ((JSONObject) this.owner.goodsList.get((int) id)).toString()));

    }
}
