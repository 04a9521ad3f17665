package obsavel.model;

/**
 * One photo: in an album of Utils.imageUri (imgPos is its pick order, -1 when not picked) and,
 * once picked, in Utils.selectImageList and the database.
 */
public class ImageSelect {

    public int indexId;
    public long imgId;
    public String imgUri;
    public int cropIndex = -1;
    public boolean isFb;
    public int imgPos = -1;
    public boolean isDropBox;

    public int getImgPos() {
        return imgPos;
    }
}
