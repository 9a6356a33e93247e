/*
 * Crops one picture and saves the crop. CropParams from the intent extras set the aspect ratio,
 * the source image and an optional output size. The save and cancel buttons are handled by
 * separate listeners that receive this activity. saveCroppedImage writes the JPEG and reports
 * whether the write succeeded.
 */
package com.drararia.westore.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.Xiyoums.R;
import com.drararia.westore.DoActivity;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import image.CropParams;
import image.ImageUtils;

/**
 * Crops a picture as the CropParams in the extras say (under the key intent_key_serializable),
 * saves the crop in the image folder and returns its path as "imagePath".
 */
public class CropperActivity extends DoActivity {

    Bitmap croppedBitmap;
    String imagePath;
    private CropParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        // May be null when the extra is missing. Then no image or aspect ratio is set, and saving
        // skips the scaling.
        params = (CropParams) getIntent().getSerializableExtra(getString(R.string.intent_key_serializable));
        CropImageView cropView = (CropImageView) findViewById(R.id.cropper_image);
        if (params != null) {
            cropView.setAspectRatio(params.getAspectX(), params.getAspectY());
            cropView.setImageBitmap(ImageUtils.decodeBitmap(params.getImagePath()));
        }
        findViewById(R.id.cropper_save).setOnClickListener(new CropSaveListener(this, cropView));
        findViewById(R.id.cropper_cancel).setOnClickListener(new CropCancelListener(this));
    }

    /**
     * Writes the crop, scaled to the output size, as a JPEG; false when it can't be written.
     */
    boolean saveCroppedImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // Scales only when both output dimensions are positive. For example, 300×300 forces any
        // crop to 300×300 even when that changes its proportions, while 0 in either dimension
        // keeps the crop's own size.
        if (params != null && params.getOutputWidth() > 0 && params.getOutputHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, params.getOutputWidth(), params.getOutputHeight(), true);
        }
        File file = new File(path);
        // Creates any missing folders so that opening the stream does not fail because the image
        // folder is absent.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The result is whatever compress reports, at quality 90.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closes the stream in finally, so it is closed even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            // An IOException from opening or closing the file turns into false, not a crash.
            return false;
        }
    }
}
