package net.fendanex.imagepicker.model;

import java.io.Serializable;

/**
 * One image or video listed by the picker: its MediaStore id, its file path and whether it is a
 * video.
 */
public class ImageEntry implements Serializable {
    public int imageId;
    public String path;
    public boolean isVideo;

    public ImageEntry(int imageId, String path, boolean isVideo) {
        this.imageId = imageId;
        this.path = path;
        this.isVideo = isVideo;
    }
}
