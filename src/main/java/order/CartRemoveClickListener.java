/*
 * Handles a click on a cart item's remove action. It closes the fragment's open popup, then sends
 * a cart-remove API request naming the item by its obj_type and obj_ident. The reply goes to
 * OrderFragment's RemoveCartCallback.
 */
package order;

import android.view.View;

import org.json.JSONObject;

import api.ApiRequest;
import api.ApiTask;

import com.drararia.westore.AppUtils;

class CartRemoveClickListener implements View.OnClickListener {
    final OrderFragment parent;
    private final JSONObject cartItem;
    
    CartRemoveClickListener(OrderFragment parent, JSONObject cartItem) {
        this.parent = parent;
        this.cartItem = cartItem;
    }
    
    @Override
    public void onClick(View view) {
        // Requires an open popup; clearing the reference afterwards marks that none is showing.
        parent.popup.dismiss();
        parent.popup = null;
        
        try {
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "mobileapi.cart.remove")
                    .addParam("obj_type", cartItem.optString("obj_type"))
                    .addParam("obj_ident", cartItem.optString("obj_ident"));
            
            // RemoveCartCallback is an inner class of OrderFragment, so it is created through the
            // parent instance and receives the built request.
            OrderFragment.RemoveCartCallback callback = parent.new RemoveCartCallback(request);
            AppUtils.executeTask(new ApiTask(), callback);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
