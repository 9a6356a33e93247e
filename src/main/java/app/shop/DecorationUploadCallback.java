/*
 * Refreshes the decoration screen's cover when an upload answers. It loads the cover URL from the
 * application's cached data into topImageView with default options, and the response text itself
 * is not read.
 */
package app.shop;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;

import api.ApiRequest;

import image.ImageOptions;

class DecorationUploadCallback implements ApiRequest.ResponseListener {
    final ShopDecorationFragment fragment;

    DecorationUploadCallback(ShopDecorationFragment shopSettingFragment) {
        this.fragment = shopSettingFragment;
    }

    @Override
    public void onResponse(String str) {
        ImageLoader.getInstance().displayImage(AgentApplication.getCartCounter(this.fragment.activity).getCoverUrl(), this.fragment.topImageView, ImageOptions.getDefaultOptions());
    }
}
