/*
 * A thin wrapper over the Universal Image Loader singleton, which must be initialised before the
 * first call; every load here uses the default options.
 */
package image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from the network in image views, through the app's Universal Image Loader.
 */
public class ImageLoader2 {

    public void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, ImageOptions.getDefaultOptions());
    }

    public void displayImage(ImageView view, String url, ImageView.ScaleType scaleType) {
        // The scale type is set before the load starts.
        view.setScaleType(scaleType);
        displayImage(view, url);
    }
}
