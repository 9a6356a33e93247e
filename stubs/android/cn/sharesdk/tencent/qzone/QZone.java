/*
 * Stand-in for ShareSDK, a share service that can't be had here: nothing is sent; a share is
 * handed straight to the platform's listener as done.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
