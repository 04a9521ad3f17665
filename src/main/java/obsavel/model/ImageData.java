package obsavel.model;

import java.util.ArrayList;

/**
 * One album (MediaStore bucket) of Utils.imageUri with its photos; count is how many of them are
 * picked.
 */
public class ImageData {

    public String bucketid;
    public int count;
    public ArrayList<ImageSelect> imgUri = new ArrayList<ImageSelect>();
}
