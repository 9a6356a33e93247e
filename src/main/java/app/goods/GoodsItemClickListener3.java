/*
 * Opens the detail page for one goods row when its thumbnail is tapped. It passes the row's
 * product_id as the class-id extra, and the adapter supplies the fragment that starts it.
 */
package app.goods;

import android.view.View;

import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

/**
 * 点击某一个具体商品的监听器
 */
class GoodsItemClickListener3 implements View.OnClickListener {
    final GoodsManageFragment2.GoodsAdapter adapter;
    private final JSONObject goods;

    GoodsItemClickListener3(GoodsManageFragment2.GoodsAdapter adapter, JSONObject goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment
            .startActivity(AgentActivity.newIntent(this.adapter.fragment.activity, AgentActivity.FRAGMENT_GOODS_PAGE).putExtra("com.drararia.westore.EXTRA_CLASS_ID",
                    this.goods.optString("product_id")));
    }
}
