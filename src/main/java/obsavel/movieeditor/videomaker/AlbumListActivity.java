package obsavel.movieeditor.videomaker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import obsavel.adapter.AlbumListAdapter;
import obsavel.model.GallaryAlbum;
import obsavel.model.ImageData;
import obsavel.model.ImageSelect;
import obsavel.utils.PreferenceManager;
import obsavel.utils.Utils;

/**
 * The "Make a video" screen: lists the phone's photo albums (the folders that hold its
 * MediaStore photos) and opens one in DisplayAlbumActivity to pick photos from.
 */
public class AlbumListActivity extends AppCompatActivity {

    static final int REQUEST_ALBUM = 1;

    Toolbar toolbar;
    RecyclerView rvAlbumList;
    AlbumListAdapter albumAdapter;
    ImageLoader imageLoader;
    ArrayList<GallaryAlbum> albumList = new ArrayList<GallaryAlbum>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rvAlbumList = (RecyclerView) findViewById(R.id.rvAlbumList);
        rvAlbumList.setLayoutManager(new LinearLayoutManager(this));

        initImageLoader();
        loadAlbums();
        albumAdapter = new AlbumListAdapter(this, imageLoader, albumList);
        rvAlbumList.setAdapter(albumAdapter);
    }

    /**
     * Fills Utils.imageUri and albumList with one album per folder, newest photo first, and
     * starts a new selection.
     */
    void loadAlbums() {
        Utils.imageUri.clear();
        Utils.selectImageList.clear();
        Utils.noOfPics = 0;
        PreferenceManager.setCounter(0);

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC, "
                        + MediaStore.Images.Media._ID + " DESC");
        // A photo's bucket is the folder that holds it, as MediaStore's bucket_id and
        // bucket_display_name describe it; the map gives each folder's index in both lists.
        HashMap<String, Integer> bucketIndex = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            String path = Utils.getString(cursor, MediaStore.Images.Media.DATA);
            File folder = new File(path).getParentFile();
            String bucketId = folder.getPath();

            ImageSelect photo = new ImageSelect();
            photo.imgId = Long.parseLong(Utils.getLong(cursor));
            photo.imgUri = "file://" + path;
            photo.imgPos = -1;

            Integer index = bucketIndex.get(bucketId);
            if (index == null) {
                index = Utils.imageUri.size();
                bucketIndex.put(bucketId, index);

                ImageData album = new ImageData();
                album.bucketid = bucketId;
                Utils.imageUri.add(album);

                GallaryAlbum row = new GallaryAlbum();
                row.bucketId = bucketId;
                row.bucketName = folder.getName();
                row.imgUri = photo.imgUri;
                albumList.add(row);
            }
            Utils.imageUri.get(index).imgUri.add(photo);
        }
        cursor.close();
    }

    public void callBucketDisplay(int i) {
        Intent intent = new Intent(this, DisplayAlbumActivity.class);
        intent.putExtra("bucketid", i);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DisplayAlbumActivity returns RESULT_OK after storing the album's picked count in
        // Utils.imageUri, whose albums are in the same order as the rows.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            for (int i = 0; i < albumList.size(); i++) {
                albumList.get(i).count = Utils.imageUri.get(i).count;
            }
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the shared ImageLoader that the album rows use for their cover photos.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }
}
