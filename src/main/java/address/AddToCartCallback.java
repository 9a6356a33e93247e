/*
 * After an add-to-cart response it shows the success toast, then starts a new CartCountCallback
 * task to refresh the cart count. The response text is never read.
 */
package address;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import api.ApiRequest;
import api.ApiTask;

class AddToCartCallback implements ApiRequest.ResponseListener {
    final GoodsShopFragment owner;

    AddToCartCallback(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResponse(String s) {
        AppUtils.showToast(owner.activity, R.string.add_to_shoping_car_success);
        AppUtils.executeTask(new ApiTask(), owner.new CartCountCallback());
    }
}
