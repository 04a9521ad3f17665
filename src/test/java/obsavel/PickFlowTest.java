/*
 * Robolectric tests that drive the photo-picking flow end to end. setUp writes five JPEGs into two
 * MediaStore folders and starts the album list. The helpers open an album by clicking its row and
 * building the activity from the recorded intent, tap grid cells by 1-based number, press Done,
 * and go back by handing the album screen's result code to the list. The static Utils lists and
 * counter are shared by the app's screens and the tests, so setUp empties them first. The second
 * test follows Done into SelectImageActivity and checks the database rows, square frame files and
 * edit entries it left behind.
 */
package obsavel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import obsavel.model.GallaryAlbum;
import obsavel.movieeditor.videomaker.AlbumListActivity;
import obsavel.movieeditor.videomaker.DisplayAlbumActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.SelectImageActivity;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.PreferenceManager;
import obsavel.utils.Utils;

/** The pick flow: album list, picking in an album, Done, the prepared frames. */
@RunWith(AppTestRunner.class)
public class PickFlowTest {

    /**
     * The album list started in setUp; open clicks its rows and back delivers results to it.
     */
    AlbumListActivity list;
    /**
     * Intent the list last started for an album; back needs it to address the result, and the
     * second test reuses it to build the album screen a second time.
     */
    Intent albumIntent;

    /**
     * Five photos, each a coloured square centred on black. Lists show the newest first, so
     * Trip's grid photo N is tN.
     */
    @Before
    public void setUp() throws Exception {
        // Utils holds static state that outlives a test, so leftover picks would otherwise inflate
        // titles and counts.
        Utils.imageUri.clear();
        Utils.selectImageList.clear();
        Utils.noOfPics = 0;
        // AsyncTask bodies run at once on the calling thread, so album loading and frame
        // preparation finish inside each click or setup call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sizes mix landscape, portrait and square, so the square-frame check later sees photos
        // with black bands on the sides, top and bottom, and none.
        photo("DCIM/Camera", "c2.jpg", 700, 400, Color.MAGENTA);
        photo("DCIM/Camera", "c1.jpg", 500, 500, Color.YELLOW);
        photo("Pictures/Trip", "t3.jpg", 900, 600, Color.BLUE);
        photo("Pictures/Trip", "t2.jpg", 480, 800, Color.GREEN);
        photo("Pictures/Trip", "t1.jpg", 640, 480, Color.RED);
        list = Robolectric.setupActivity(AlbumListActivity.class);
        // Runs work posted during startup so the album rows exist before any test reads them.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Inserts a MediaStore row in folder dir and writes into it a w×h image that is black apart
     * from a centred colour square of side min(w, h). For 900×600 the side is 600 and the square
     * spans (150,0) to (750,600), leaving 150-pixel black bands left and right.
     */
    static void photo(String dir, String name, int w, int h, int color) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int s = Math.min(w, h);
        Paint p = new Paint();
        p.setColor(color);
        new Canvas(b).drawRect((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2, p);
        try (OutputStream out = cr.openOutputStream(uri)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * cells already on screen can be reached here.
     */
    static View cell(Activity a, int list, int pos, int view) {
        RecyclerView rv = a.findViewById(list);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(view);
    }

    /**
     * Row 0 is Trip and row 1 is Camera. Robolectric only records the started intent, so the album
     * screen is built from it by hand and then idled until its grid is filled.
     */
    DisplayAlbumActivity open(int row) {
        cell(list, R.id.rvAlbumList, row, R.id.llGridCell).performClick();
        albumIntent = shadowOf(list).getNextStartedActivity();
        DisplayAlbumActivity a = Robolectric.buildActivity(DisplayAlbumActivity.class, albumIntent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * Photo numbers are 1-based grid numbers, hence p - 1, and the argument order is the pick
     * order. Tapping a photo that is already picked unpicks it.
     */
    static void tap(DisplayAlbumActivity a, int... photos) {
        for (int p : photos) cell(a, R.id.rvAlubmPhotos, p - 1, R.id.ivSelection).performClick();
    }

    static CharSequence title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle();
    }

    /**
     * Clicks the toolbar's Done item by its view id, then idles so any work it posted completes.
     */
    static void done(Activity a) {
        a.findViewById(R.id.action_done).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Robolectric does not pass results between activities, so the list is handed the album
     * screen's result code with no data, then idled so it can refresh its per-album counts.
     */
    void back(DisplayAlbumActivity a) {
        a.onBackPressed();
        shadowOf(list).receiveResult(albumIntent, shadowOf(a).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void albumsListedAndPicksCounted() {
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rvAlbumList)).getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) cell(list, R.id.rvAlbumList, 0, R.id.tvAlbumName)).getText());
        assertEquals("Camera", ((TextView) cell(list, R.id.rvAlbumList, 1, R.id.tvAlbumName)).getText());

        DisplayAlbumActivity trip = open(0);
        // With no picks, Done only shows a toast: nothing is started and the album screen stays
        // open.
        assertEquals("Photos (0)", title(trip));
        done(trip);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trip).getNextStartedActivity());
        assertFalse(trip.isFinishing());
        // Picks 3, 1 and 2 give 3; tapping 1 again removes it, leaving 3 and 2.
        tap(trip, 3, 1, 2);
        assertEquals("Photos (3)", title(trip));
        tap(trip, 1);
        assertEquals("Photos (2)", title(trip));

        back(trip);
        // The private albumList is read by reflection. Trip keeps its 2 picks and Camera, never
        // opened, has 0.
        List<GallaryAlbum> rows = ReflectionHelpers.getField(list, "albumList");
        assertEquals(2, rows.get(0).count);
        assertEquals(0, rows.get(1).count);
    }

    @Test
    public void doneKeepsPickOrderAndPreparesSquareFrames() {
        DisplayAlbumActivity trip = open(0);
        tap(trip, 3, 2);
        back(trip);
        DisplayAlbumActivity camera = open(1);
        // Camera's title already shows the 2 picks made in Trip, so the title counts picks across
        // all albums.
        assertEquals("Photos (2)", title(camera));
        tap(camera, 1);
        done(camera);

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        // Built by hand from the recorded intent; once idled, it is expected to have started the
        // video maker.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(VideoMakerActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Expected order equals pick order: Trip grid 3 and 2 are t3 and t2, and Camera grid 1 is
        // c1, the newer Camera photo.
        String[] names = {"Trip/t3", "Trip/t2", "Camera/c1"};
        int[] colors = {Color.BLUE, Color.GREEN, Color.YELLOW};
        // Each prepared frame is expected to be a square one screen width on a side.
        int side = Utils.getScreenWidth();
        // Opens the app's own selection database directly; flags 0 means read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(select.getDatabasePath("selection.db").getPath(), null, 0);
        Cursor rows = db.rawQuery("SELECT imguri FROM imageselect ORDER BY imgpos", null);
        assertEquals(3, rows.getCount());
        assertEquals(3, Utils.selectImageList.size());
        assertEquals(3, Utils.editImageList.size());
        for (int i = 0; i < 3; i++) {
            rows.moveToNext();
            assertTrue(Utils.selectImageList.get(i).imgUri.contains(names[i]));
            assertEquals(Utils.selectImageList.get(i).imgUri, rows.getString(0));
            Bitmap frame = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"
                    + select.getString(R.string.foldername) + "/QyzxcTmp/" + i + ".jpg");
            assertEquals(side, frame.getWidth());
            assertEquals(side, frame.getHeight());
            // Both corners carry the photo's colour. For t3 and t2 the corners of the source were
            // black, so the frame is expected to contain only the centred square.
            near(colors[i], frame.getPixel(8, 8));
            near(colors[i], frame.getPixel(side - 9, side - 9));
            assertEquals(256, Utils.editImageList.get(i).saturation);
        }
        db.close();

        // the album screen made anew once the album lists are gone (a restart) goes back to the album list
        DisplayAlbumActivity again = Robolectric.buildActivity(DisplayAlbumActivity.class, albumIntent).setup().get();
        assertEquals(AlbumListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A fresh album list starts a new selection.
        Robolectric.setupActivity(AlbumListActivity.class);
        // A new album list is expected to clear the pick list, the picture count and the stored
        // counter together.
        assertEquals(0, Utils.selectImageList.size() + Utils.noOfPics + PreferenceManager.getCounter());
    }

    /**
     * Passes when the summed per-channel RGB difference is under 60, which leaves room for JPEG
     * error. For example, want blue (0,0,255) and got (10,5,240) gives 10+5+15 = 30. On failure,
     * the hex of the actual colour is the message.
     */
    static void near(int want, int got) {
        assertTrue(Integer.toHexString(got), Math.abs(Color.red(want) - Color.red(got))
                + Math.abs(Color.green(want) - Color.green(got)) + Math.abs(Color.blue(want) - Color.blue(got)) < 60);
    }
}
