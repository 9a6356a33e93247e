/*
 * Stand-in for ShareSDK, a share service that can't be had here: nothing is sent; a share is
 * handed straight to the platform's listener as done.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
