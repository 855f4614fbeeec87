// Stand-in for android.support.media.ExifInterface (com.android.support:exifinterface 27.1.0, not
// served). SubsamplingScaleImageView reads a photo's EXIF orientation through these two members;
// they delegate to the framework's android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
