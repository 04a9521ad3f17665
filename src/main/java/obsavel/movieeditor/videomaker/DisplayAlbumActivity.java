/*
 * Shows the photos of one album in a three-column grid, working on album and selection lists held
 * statically in Utils. The album index and instaidx come from the starting intent. onCreate sets
 * up the toolbar, optional ads, a slide-in animation, the image loader and then the grid adapter.
 * The done menu item runs getSelection, which gathers every selected image from all albums into
 * the asset database and Utils.selectImageList. sortSelection then orders that list and opens
 * SelectImageActivity. Back stores this album's selected count, clears the loader caches and
 * finishes with RESULT_OK.
 */
package obsavel.movieeditor.videomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import obsavel.adapter.DisplayAllListAdapter;
import obsavel.dbhelper.AssetsDataBaseHelper;
import obsavel.model.ImageSelect;
import obsavel.movieeditor.videomaker.utils.Constants;
import obsavel.movieeditor.videomaker.utils.FBInter;
import obsavel.utils.PreferenceManager;
import obsavel.utils.Utils;

public class DisplayAlbumActivity extends AppCompatActivity {

    /**
     * Index into Utils.imageUri of the album on screen; every lookup in this class uses it, and it
     * is 0 when the intent carries no "bucketid".
     */
    int bucketid;
    RelativeLayout llParentView;
    RecyclerView rvAlbumPhotos;
    DisplayAllListAdapter allPhotoAdapter;
    Context mContext;
    ImageLoader imageLoader;
    /**
     * Static so that the static setTitle can reach it; setTitle depends on onCreate having
     * assigned it first.
     */
    static Toolbar toolbar;
    /**
     * Not used for display here; it is only passed on unchanged to SelectImageActivity.
     */
    int instaidx = 0;
    LinearLayout linearAdsBanner;
    /**
     * Blocks repeated taps on done while a selection pass runs; it is set back to true only when
     * nothing was selected.
     */
    Boolean isNext = true;
    AdView adView;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Counts connecting as online; any exception while querying connectivity is reported as
     * offline.
     */
    private boolean isOnline() {

        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /***********************
     * method initialized the facebook banner ads
     *********************/
    void addFBBannerAds() {
        AdSettings.addTestDevice(Constants.HASH_ID);
        // The child-count check keeps a second banner from being added if this runs again.
        if (isOnline() && linearAdsBanner.getChildCount() <= 0) {
            adView = new AdView(this, Constants.ADS_FACEBOOK_BANNER_ID, AdSize.BANNER_HEIGHT_50);
            linearAdsBanner.addView(adView);
            adView.loadAd();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_display_album);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Uses the static toolbar assigned just above, so it cannot move before that line.
        setTitle();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackPressed();
            }
        });
        mContext = this;

        //  get album's index and instaidx index from Previous activity
        Intent startingIntent = getIntent();
        bucketid = startingIntent.getIntExtra("bucketid", 0);
        instaidx = startingIntent.getIntExtra("instaidx", 0);
        llParentView = (RelativeLayout) findViewById(R.id.llParentView);

        linearAdsBanner = (LinearLayout) findViewById(R.id.linearAds);

        //****** initialized facebook banner ads
        if (isOnline() && Constants.ADS_STATUS && Constants.ADS_TYPE.equals("admob")){
            // A failure in either ad call is printed and ignored, so the album still opens without
            // ads.
            try{
                addFBBannerAds();
                FBInter.FullScreen(this);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        startIntroAnimation();
        // The loader must exist before setupRecyclerFeed, because the adapter is built with it.
        initImageLoader();
        setupRecyclerFeed();

    }

    public static void setTitle() {
        // Example: with Utils.noOfPics at 5 the title reads "Photos (5)".
        toolbar.setTitle("Photos (" + Utils.noOfPics + ")");
    }

    private void setupRecyclerFeed() {

        rvAlbumPhotos = (RecyclerView) findViewById(R.id.rvAlubmPhotos);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);

        rvAlbumPhotos.setLayoutManager(mLayoutManager);
        // The adapter is attached only when the album has images; an empty album, or an album
        // list emptied since (onResume then goes back to the album list), leaves the grid without
        // an adapter.
        if (bucketid < Utils.imageUri.size() && Utils.imageUri.get(bucketid).imgUri.size() > 0) {
            allPhotoAdapter = new DisplayAllListAdapter(this, imageLoader, bucketid);
            rvAlbumPhotos.setAdapter(allPhotoAdapter);
            allPhotoAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The lookup throws when bucketid no longer indexes Utils.imageUri, for example after
            // getSelection cleared it; the catch then returns to AlbumListActivity with clear-top.
            // A loader released in onDestroy is rebuilt here.
            String bucketId = Utils.imageUri.get(bucketid).bucketid;
            if (imageLoader == null) {
                initImageLoader();
            }
        } catch (Exception e) {
            Intent in = new Intent(mContext, AlbumListActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the done item is handled; every item, done included, is still passed to the
        // superclass.
        if (id == R.id.action_done) {
            callNext();
        }

        return super.onOptionsItemSelected(item);
    }

    void callNext() {
        if (isNext) {
            // The dialog cannot be cancelled; it is dismissed either by sortSelection or by
            // getSelection when nothing is selected.
            pdSelection = new ProgressDialog(mContext);
            pdSelection.setMessage("Preparing...");
            pdSelection.setCancelable(false);
            pdSelection.show();
            new getSelection().execute();
            isNext = false;
        }
    }

    ProgressDialog pdSelection = null;

    /**
     * store the number of selected images of this album and close the screen
     */
    private void BackPressed() {
        int count = 0;
        // An image counts as selected when its imgPos is 0 or more. Example: imgPos values -1, 0,
        // 2 give a count of 2.
        int count_size = Utils.imageUri.get(bucketid).imgUri.size();
        for (int i = 0; i < count_size; i++) {
            if (Utils.imageUri.get(bucketid).imgUri.get(i).imgPos >= 0)
                count++;
        }
        Utils.imageUri.get(bucketid).count = count;

        if (imageLoader != null) {
            // Clears both caches before leaving so the next album starts from an empty cache.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    /**
     * Orders Utils.selectImageList by imgPos ascending, so images follow their selection
     * positions. Example: positions 2, 0, 1 become 0, 1, 2. Integer.compare avoids the overflow a
     * subtraction could cause.
     */
    class sortSelection extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            Collections.sort(Utils.selectImageList, new Comparator<ImageSelect>() {
                @Override
                public int compare(ImageSelect object1, ImageSelect object2) {
                    return Integer.compare(object1.getImgPos(), object2.getImgPos());
                }
            });

            return null;

        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }

            Intent imageChooser = new Intent(DisplayAlbumActivity.this, SelectImageActivity.class);
            imageChooser.putExtra("instaidx", instaidx);
            // Clear-top drops the screens above an existing SelectImageActivity and brings it
            // forward with this intent.
            imageChooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(imageChooser);
        }
    }

    private class getSelection extends AsyncTask<Void, Void, String> {

        /**
         * Opened in onPreExecute on the UI thread, filled from the background thread, and closed
         * in onPostExecute.
         */
        AssetsDataBaseHelper db = null;

        @Override
        protected void onPreExecute() {

            try {
                db = new AssetsDataBaseHelper(mContext);
                // Removes rows from any earlier pass so the table holds only this selection.
                db.deleteAll();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                int size = Utils.imageUri.size();
                // Walks every album, not just the one on screen, so selections made in other
                // albums are included.
                for (int i = 0; i < size; ++i) {
                    int listImgsize = Utils.imageUri.get(i).imgUri.size();
                    for (int z = 0; z < listImgsize; z++) {
                        int pos = Utils.imageUri.get(i).imgUri.get(z).imgPos;
                        if (pos >= 0) {
                            ImageSelect selval = new ImageSelect();
                            // Takes the stored counter as this image's id and stores the next
                            // value. Example: a stored 7 gives id 7 and leaves 8 for the next
                            // image.
                            selval.indexId = PreferenceManager.getIndexId();
                            PreferenceManager.setIndexId(selval.indexId + 1);

                            selval.imgId = Utils.imageUri.get(i).imgUri.get(z).imgId;
                            // The Uri is stored as a string for both the database row and the
                            // shared list.
                            selval.imgUri = Utils.imageUri.get(i).imgUri.get(z).imgUri.toString();
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.imgPos = pos;
                            selval.isDropBox = false;
                            db.addImageDetail(selval);
                            // Appends to the shared list without clearing it first, so earlier
                            // entries stay in place.
                            Utils.selectImageList.add(selval);

                        }
                    }
                }

            } catch (ArrayIndexOutOfBoundsException index_e) {

            }

            return null;

        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String unused) {
            // Only with at least one selection are the album lists cleared before sorting; the
            // cleared album data is not restored on this screen. The database is closed either way.
            if (Utils.selectImageList.size() > 0) {
                if (Utils.imageUri.size() > 0)
                    Utils.imageUri.clear();
                if (db != null) {
                    db.close();
                }
                new sortSelection().execute();
            } else {
                if (db != null) {
                    db.close();
                }
                if (pdSelection != null && pdSelection.isShowing()) {
                    pdSelection.dismiss();
                }
                // allow another attempt once images are selected
                isNext = true;
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startIntroAnimation() {

        // Starts the parent view one screen width to the left and slides it to rest over 300 ms
        // after a 300 ms delay.
        llParentView.setTranslationX(-Utils.getScreenWidth());

        llParentView.animate().translationX(0).setDuration(300).setStartDelay(300);
    }

    /**
     * method initialized the image loader
     */
    private void initImageLoader() {

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory; images
        // fade in over 400 ms and are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        // WeakMemoryCache holds bitmaps by weak reference, so the garbage collector can reclaim
        // them under memory pressure.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(

                getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();

        // The loader is a process-wide singleton, so the clearing done in BackPressed and
        // onDestroy acts on the same instance used by the adapter.
        imageLoader = ImageLoader.getInstance();

        imageLoader.init(configuration);

    }
}
