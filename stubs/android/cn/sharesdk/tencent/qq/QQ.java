/*
 * Stand-in for ShareSDK, a share service that can't be had here: nothing is sent; a share is
 * handed straight to the platform's listener as done.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
