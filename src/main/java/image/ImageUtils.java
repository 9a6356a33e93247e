/*
 * Small helpers for local image files: decoding one, creating a new file for the camera, and
 * finding the loader's disk-cached copy of a URL.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drararia.westore.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * The picture in the file, or null when there is none.
     */
    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * A new file in the image folder for the camera to write to.
     */
    public static File createImageFile() throws IOException {
        File dir = new File(AppUtils.IMAGE_DIR);
        // Creates the folder and any missing parents, and throws only if it still does not exist
        // afterwards.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds random digits after the prefix, so two calls in the same second
        // still get different files, each named IMG_, then the time stamp, digits and .jpg.
        return File.createTempFile("IMG_" + name, ".jpg", dir);
    }

    /**
     * The local copy of a loaded image, or null when it has not been loaded.
     */
    public static String toLocalPath(String url) {
        // Looks only in the loader's disk cache; also returns null when the cached file has since
        // been removed.
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists() ? file.getPath() : null;
    }
}
