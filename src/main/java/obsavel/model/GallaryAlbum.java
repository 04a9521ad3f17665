package obsavel.model;

/** One row of the album list: a bucket with its name, cover photo and how many of its photos are picked. */
public class GallaryAlbum {

    public String bucketId;
    public String bucketName;
    public String imgUri;
    public int count;
}
