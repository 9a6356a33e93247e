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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the id l, not i, because i counts the two headers while the id is the goodsList
        // index.
        this.owner.startActivity(AgentActivity.newIntent(this.owner.activity,
                        AgentActivity.FRAGMENT_GOODS_MANAGE).putExtra(
                        "com.drararia.westore.EXTRA_DATA",
                        ((JSONObject) this.owner.goodsList.get((int) l)).toString()));

    }
}
