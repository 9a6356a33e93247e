/*
 * Stand-in for ShareSDK, a share service that can't be had here: nothing is sent; a share is
 * handed straight to the platform's listener as done.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A place to share to. share() sends nothing: it reports the share as done to the listener.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastShare;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * What was last handed to share().
     */
    public ShareParams getLastShare() {
        return lastShare;
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            // Reports success at once, on the caller's thread, with a copy of the params as the
            // result; ShareSDK instead hands the share to the platform and calls back later.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public Object get(String key) {
            return values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitleUrl(String url) {
            values.put("titleUrl", url);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String path) {
            values.put("imagePath", path);
        }

        public void setImageUrl(String url) {
            values.put("imageUrl", url);
        }

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String url) {
            values.put("siteUrl", url);
        }
    }
}
