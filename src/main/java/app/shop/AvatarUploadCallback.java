/*
 * Reloads the shop avatar when an upload answers. It reads the avatar URL from the application's
 * cached data and shows it in the setting screen's avatarView with the avatar display options.
 */
package app.shop;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;

import api.ApiRequest;

import image.ImageOptions;

class AvatarUploadCallback implements ApiRequest.ResponseListener {
    final ShopSettingFragment fragment;

    AvatarUploadCallback(ShopSettingFragment shopSettingFragment) {
        this.fragment = shopSettingFragment;
    }

    @Override
    public void onResponse(String str) {
        ImageLoader.getInstance().displayImage(AgentApplication.getCartCounter(this.fragment.activity).getShopAvatarUrl(), this.fragment.avatarView, ImageOptions.getAvatarOptions());
    }
}
