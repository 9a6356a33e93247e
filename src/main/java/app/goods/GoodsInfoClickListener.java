/*
 * Opens the goods page for the tapped row. It starts an AgentActivity from the adapter's fragment
 * and passes the row's goods_id under the class-id extra.
 */
package app.goods;

import android.view.View;

import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

class GoodsInfoClickListener implements View.OnClickListener {

    final GoodsListFragment.GoodsAdapter adapter;
    private final JSONObject goods;

    GoodsInfoClickListener(GoodsListFragment.GoodsAdapter goodsAdapter, JSONObject goodsObject) {
        adapter = goodsAdapter;
        goods = goodsObject;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.startActivity(AgentActivity.newIntent(this.adapter.fragment.activity, AgentActivity.FRAGMENT_GOODS_PAGE).putExtra("com.drararia.westore.EXTRA_CLASS_ID", this.goods.optString("goods_id")));
    }
}
