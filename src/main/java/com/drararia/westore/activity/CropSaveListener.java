/*
 * On save, takes the cropped bitmap from the crop view and stores it on the activity. It then asks
 * the activity to write the bitmap to a file under AppUtils.IMAGE_DIR, named from the current
 * time.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import java.util.Calendar;
import java.util.Locale;

import com.drararia.westore.AppUtils;

class CropSaveListener implements View.OnClickListener {
    final CropperActivity activity;
    private final CropImageView cropView;

    CropSaveListener(CropperActivity activity, CropImageView cropView) {
        this.activity = activity;
        this.cropView = cropView;
    }

    @Override
    public void onClick(View v) {
        activity.croppedBitmap = cropView.getCroppedImage();
        // The pattern yields IMAGE_DIR + year-month-day_hour-minute-second + ".jpg", so two saves
        // in the same second share one name.
        String tmpFileName = AppUtils.IMAGE_DIR + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // Only a successful save sets imagePath, returns the path in the "imagePath" extra and
        // closes the activity; on failure the activity stays open.
        if (activity.saveCroppedImage(tmpFileName, activity.croppedBitmap)) {
            activity.imagePath = tmpFileName;
            Intent data = new Intent();
            data.putExtra("imagePath", tmpFileName);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
