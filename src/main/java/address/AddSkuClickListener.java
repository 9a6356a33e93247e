/*
 * Handles the add-to-cart tap on a goods row. It takes the first SKU from the JSON array stored on
 * the tapped view and sends an add-cart request for it in the background through
 * GoodsShopFragment.AddCartCallback.
 */
package address;

import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.DoActivity;
import com.drararia.westore.AppUtils;

import org.json.JSONArray;

import api.ApiTask;

class AddSkuClickListener implements View.OnClickListener {
    final GoodsShopFragment.GoodsAdapter owner;

    AddSkuClickListener(GoodsShopFragment.GoodsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The view must carry a JSONArray under tag_second. An empty array adds nothing.
        JSONArray skuList = (JSONArray) v.getTag(R.id.tag_second);
        String sku_id = "";
        if (skuList.length() > 0) {
            sku_id = skuList.optJSONObject(0).optString("sku_id");
            GoodsShopFragment.AddCartCallback callback = new GoodsShopFragment.AddCartCallback(
                (DoActivity) owner.owner.activity, owner.owner.responseListener,
                sku_id, 1, "");
            AppUtils.executeTask(new ApiTask(), callback);
        }
    }
}
