/*
 * Plain mutable holder for one picture folder's values. Nothing is checked, so the fields hold
 * only what callers set, and stay null and zero until then.
 */
package album;

/**
 * A folder of pictures on the device: its path, its first picture and how many it holds.
 */
public class AlbumFolder {

    private String dirPath;
    private String firstImage;
    /**
     * Starts at zero, and setImageCount accepts any int, negatives included.
     */
    private int imageCount;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
