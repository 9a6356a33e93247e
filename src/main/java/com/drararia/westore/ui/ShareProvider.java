/*
 * ShareView implements this by passing each getter on to its ShareDataSource, and a share listener
 * reads these values when a target is tapped.
 */
package com.drararia.westore.ui;

/**
 * What a share panel shares: the text, the image (as a URL and as a local file), the link, and
 * where to report a share that is done at once (a copied link).
 */
public interface ShareProvider {

    String getShareText();

    String getBigImageUrl();

    String getShareUrl();

    /**
     * The local file of the image to share, or null.
     */
    String getShareImageUrl();

    void showShareSuccess(String shareName);
}
