/*
 * Writes a bitmap to a JPEG file in the app cache folder, creating any missing parent folders
 * first.
 */
package util;

import android.graphics.Bitmap;

import com.drararia.westore.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    /**
     * Saves the picture as a JPEG under the name in the cache folder.
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        File file = new File(AppUtils.CACHE_DIR, name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 of 100; the stream is closed in finally even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only printed, so a caller isn't told whether the file was written.
            e.printStackTrace();
        }
    }
}
