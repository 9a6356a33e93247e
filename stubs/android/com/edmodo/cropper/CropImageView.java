/*
 * Stand-in for the Cropper library (com.edmodo.cropper), which no registry serves: the members
 * this app calls, written for it.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture and cuts from it the largest centred frame of the set aspect ratio.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // Values below 1 become 1, where Cropper throws for ratios not above 0.
        this.aspectX = Math.max(1, aspectX);
        this.aspectY = Math.max(1, aspectY);
    }

    /**
     * The framed part of the picture, or null when there is no picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Always centred, where Cropper cuts the window the user dragged.
        int width = bitmap.getWidth();
        int height = (int) ((long) width * aspectY / aspectX);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
    }
}
