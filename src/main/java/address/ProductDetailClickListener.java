/*
 * Opens the goods page for one product when its view is tapped. The adapter fixes the product JSON
 * when it builds the listener, and the adapter's fragment decides which key extra goes with it.
 */
package address;

import android.view.View;

import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

class ProductDetailClickListener implements View.OnClickListener {
    final GoodsShopFragment.GoodsAdapter owner;
    /**
     * Set once in the constructor, so each listener serves exactly one product.
     */
    private final JSONObject product;

    ProductDetailClickListener(GoodsShopFragment.GoodsAdapter owner, JSONObject product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Both branches open the same screen with the product_id. Only the "key" extra differs:
        // "1" while the on-sale goods show, else "2".
        if (owner.owner.onSale) {
            owner.owner.startActivity(AgentActivity
                .newIntent(owner.owner.activity, AgentActivity.FRAGMENT_GOODS_PAGE)
                .putExtra("com.drararia.westore.EXTRA_CLASS_ID",
                    product.optString("product_id"))
                .putExtra("key", "1"));
        } else {
            owner.owner.startActivity(AgentActivity
                .newIntent(owner.owner.activity, AgentActivity.FRAGMENT_GOODS_PAGE)
                .putExtra("com.drararia.westore.EXTRA_CLASS_ID",
                    product.optString("product_id")).putExtra("key", "2"));
        }
    }
}
