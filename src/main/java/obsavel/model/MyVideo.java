/*
 * Holds one saved video's name, file path, content Uri and an isSelected flag, all set by the
 * constructor.
 */
package obsavel.model;

import android.net.Uri;

/** One saved video of My videos. */
public class MyVideo {

    public String name;
    public String videoPath;
    public Uri videoUri;
    public boolean isSelected;

    public MyVideo(String name, String videoPath, Uri videoUri, boolean isSelected) {
        this.name = name;
        this.videoPath = videoPath;
        this.videoUri = videoUri;
        this.isSelected = isSelected;
    }
}
