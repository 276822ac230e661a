package models;

import java.io.File;
import java.io.Serializable;

/**
 * One gallery photo. An uploaded photo has an id and an image URL; a photo picked on the device
 * and not uploaded yet has a local file (bitMap) and isNew true. Serializable because it is passed
 * to ImageCroppingActivity as the "obj" extra.
 */
public class UserImages implements Serializable {
    private String imageId;
    private String imgUrl;
    private File bitMap;
    private boolean isNew;

    public UserImages(String imageId, String imgUrl, boolean isNew) {
        this.imageId = imageId;
        this.imgUrl = imgUrl;
        this.isNew = isNew;
    }

    public UserImages(String imageId, File bitMap, boolean isNew) {
        this.imageId = imageId;
        this.bitMap = bitMap;
        this.isNew = isNew;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** The local image file, or null once the photo is uploaded. */
    public File getBitMap() {
        return bitMap;
    }

    public void setBitMap(File bitMap) {
        this.bitMap = bitMap;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
