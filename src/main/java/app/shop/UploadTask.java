/*
 * Sends the file as a multipart upload; field names both the type parameter and the file part.
 * When the reply has rsp succ and a data object, data.url is stored in the session. It becomes the
 * cover URL when field is cover and the avatar URL otherwise. The listener then gets the raw reply
 * in every case, failures included.
 */
package app.shop;

import com.drararia.westore.AgentApplication;
import com.drararia.westore.CartCounter;

import org.json.JSONObject;

import java.io.File;

import api.ApiCallback;
import api.ApiRequest;

/**
 * Uploads a picture of the shop: "cover" is the shop's cover, "shop_cover" its avatar. The reply
 * gives the picture's new URL, which goes into the session before the listener is told.
 */
public class UploadTask implements ApiCallback {

    private final File file;
    private final String field;
    private final ApiRequest.ResponseListener listener;

    public UploadTask(File file, String field, ApiRequest.ResponseListener listener) {
        this.file = file;
        this.field = field;
        this.listener = listener;
    }

    @Override
    public ApiRequest buildRequest() {
        return new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.upload_image")
                .addParam("type", field)
                .addFile(field, file);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if ("succ".equals(json.optString("rsp")) && data != null) {
                CartCounter session = AgentApplication.getCartCounter();
                // Any field other than cover, not only shop_cover, updates the avatar URL.
                if ("cover".equals(field)) {
                    session.setCoverUrl(data.optString("url"));
                } else {
                    session.setShopAvatarUrl(data.optString("url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onResponse(response);
    }
}
