/*
 * Builds the loader configuration and three sets of display options that all start from the same
 * defaults; each call creates new objects. getLoaderConfiguration makes the defaults apply to
 * loads that pass no options.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import com.Xiyoums.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * The image loader's set-up and the ways images are shown.
 */
public class ImageOptions {

    public static ImageLoaderConfiguration getLoaderConfiguration(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(getDefaultOptions())
                .build();
    }

    /**
     * Cached in memory and on disk, with a placeholder while loading and on failure.
     */
    public static DisplayImageOptions getDefaultOptions() {
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves memory but drops alpha, so
        // transparent images are shown without transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_default)
                .showImageForEmptyUri(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * As the default, but the view is cleared before each load (views that are reused).
     */
    public static DisplayImageOptions getDisplayOptions() {
        // cloneFrom copies the defaults first, so the setting that follows is the only difference.
        return new DisplayImageOptions.Builder()
                .cloneFrom(getDefaultOptions())
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * A round avatar.
     */
    public static DisplayImageOptions getAvatarOptions() {
        // CircleBitmapDisplayer crops the bitmap to a circle when it is shown; caching and
        // placeholders stay as in the defaults.
        return new DisplayImageOptions.Builder()
                .cloneFrom(getDefaultOptions())
                .displayer(new CircleBitmapDisplayer())
                .build();
    }
}
