/*
 * Plain serializable settings holder, so it can go into a Bundle or an intent extra; the output
 * size is 0 until set.
 */
package image;

import java.io.Serializable;

/**
 * What the crop screen is to do: the picture, the output size and the aspect of the frame.
 */
public class CropParams implements Serializable {

    private String imagePath;
    private int outputWidth;
    private int outputHeight;
    /**
     * A square frame unless changed; with aspectX 16 and aspectY 9, the frame is 16 units wide for
     * every 9 high.
     */
    private int aspectX = 1;
    private int aspectY = 1;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }
}
