/*
 * Photo-wall entry pairing a photo URL with its index through getters and setters.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class PhotoWallItemData implements Serializable {

    private String photoUrl;
    private int photoIndex;

    /**
     * Leaves photoUrl null and photoIndex 0 until the setters run.
     */
    public PhotoWallItemData() {
    }

    /**
     * Note the argument order: index first, then URL.
     */
    public PhotoWallItemData(int photoIndex, String photoUrl) {
        this.photoIndex = photoIndex;
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

}
