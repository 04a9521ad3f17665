/*
 * Seeds MediaStore with real one-second mp4 files made by ffmpeg under Movies/Video Maker/, then
 * drives MyCreationActivity's list through search, play, share and delete, finding cards by title.
 * cards idles the main looper and keys a TreeMap by title, so key order is alphabetical whatever
 * order the list uses. delete checks the confirmation dialog's text and horizontal margin before
 * pressing the given button. A second test drives VideoListAdapterData directly with an
 * ImageLoader that only records calls, to check thumbnail loads that finish out of order.
 */
package obsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeMap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import obsavel.adapter.VideoListAdapterData;
import obsavel.model.MyVideo;
import obsavel.movieeditor.videomaker.MyCreationActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoViewActivity;
import obsavel.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My videos with three mp4 files indexed under Movies/<foldername>/: list, search, play, share, delete. */
@RunWith(AppTestRunner.class)
public class MyVideosTest {

    ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    RecyclerView rv;

    @Test
    public void listsSearchesPlaysSharesAndDeletes() throws Exception {
        // Holiday is indexed first, but the list is compared through the sorted key set, so only
        // membership is checked.
        index("Holiday.mp4");
        Uri birthday = index("Birthday.mp4");
        Uri wedding = index("Wedding.mp4");
        // The _data column holds the path MediaStore stored Birthday at; play and share must use
        // exactly this path.
        Cursor c = cr.query(birthday, new String[] { "_data" }, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        // Makes the activity's background loading run synchronously, so the list is filled by the
        // time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MyCreationActivity a = Robolectric.setupActivity(MyCreationActivity.class);
        rv = a.findViewById(R.id.rvAlubmPhotos);
        assertEquals("[Birthday, Holiday, Wedding]", cards().keySet().toString());

        EditText search = a.findViewById(R.id.etSearch);
        // The match is case-insensitive and can fall inside a title, so LIDA finds Holiday.
        search.setText("LIDA");
        assertEquals("[Holiday]", cards().keySet().toString());
        // a delete while a search is typed: the search still applies, and the other videos stay
        search.setText("wed");
        delete(cards().get("Wedding"), DialogInterface.BUTTON_POSITIVE);
        // The Wedding row must be gone from MediaStore, and the typed "wed" now matches nothing.
        assertEquals(0, cr.query(wedding, null, null, null, null).getCount());
        assertEquals(0, cards().size());
        // "day" matches both remaining titles.
        search.setText("day");
        assertEquals("[Birthday, Holiday]", cards().keySet().toString());
        search.setText("");
        View card = cards().get("Birthday");
        assertEquals(2, cards().size());

        // Tapping the thumbnail opens VideoViewActivity with the file path as videourl.
        card.findViewById(R.id.ivVideoThumb).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("videourl"));

        // Share goes through a chooser that wraps a send intent; the path of that intent's stream
        // Uri must equal the file path.
        card.findViewById(R.id.ivBtnShare).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Cancel keeps the file and both cards. Confirm deletes the file and its MediaStore row,
        // shows a toast, and leaves Holiday as the only card.
        delete(card, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(2, cards().size());
        delete(card, DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, cr.query(birthday, null, null, null, null).getCount());
        assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[Holiday]", cards().keySet().toString());
    }

    @Test
    public void lateThumbnailSkipsRecycledCard() {
        // The fake loader only records each uri and its listener, so the test decides when, and in
        // what order, each load completes.
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<ImageLoadingListener> loads = new ArrayList<>();
        MyCreationActivity a = Robolectric.setupActivity(MyCreationActivity.class);
        VideoListAdapterData adapter = new VideoListAdapterData(a, new ImageLoader() {
            @Override
            public void displayImage(String uri, ImageAware aware, DisplayImageOptions o, ImageLoadingListener l) {
                uris.add(uri);
                loads.add(l);
            }
        });
        ArrayList<MyVideo> videos = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            videos.add(new MyVideo(i + ".mp4", "/v/" + i + ".mp4", Uri.parse("content://media/external/video/media/" + i), false));
        adapter.changeCursor(videos);
        // One holder bound to row 0 and then to row 1 acts as a recycled card, with row 0's load
        // still pending when it is rebound.
        VideoListAdapterData.CellFeedViewHolder card = (VideoListAdapterData.CellFeedViewHolder) adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Row 1's load completes first and row 0's completes late. The card must keep row 1's
        // bitmap, so the late result for the earlier binding is ignored.
        loads.get(1).onLoadingComplete(uris.get(1), null, second);
        loads.get(0).onLoadingComplete(uris.get(0), null, first);
        assertSame(second, ((BitmapDrawable) card.ivVideoThumb.getDrawable()).getBitmap());
    }

    /** Makes a one-second mp4 with ffmpeg and indexes it as the phone would. */
    Uri index(String name) throws Exception {
        File f = File.createTempFile("vid", ".mp4");
        // The color source gives 1 s of 64x64 red frames encoded with mpeg4. Input from /dev/null
        // keeps ffmpeg off the terminal, and any non-zero exit fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1",
                "-c:v", "mpeg4", f.getPath()).redirectInput(new File("/dev/null")).inheritIO().start();
        assertEquals(0, p.waitFor());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Video Maker/");
        // Inserts the entry, then copies the file's bytes through the content resolver into the
        // storage MediaStore gives that entry.
        Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = cr.openOutputStream(uri)) {
            out.write(Files.readAllBytes(f.toPath()));
        }
        return uri;
    }

    void delete(View card, int button) {
        card.findViewById(R.id.ivBtnDelete).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete this video?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // a narrow screen: full width less an 8 dp margin, given as a fraction of the width
        assertEquals(Utils.dpToPx(8) / (float) Utils.getScreenWidth(), d.getWindow().getAttributes().horizontalMargin, 1e-4f);
        // After the button press, idling runs the dismissal and any list reload before the
        // dialog's state is checked.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    /** The shown cards by title. */
    TreeMap<String, View> cards() {
        // Idles first so any pending reload or filter has updated the list before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TreeMap<String, View> t = new TreeMap<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            t.put(((TextView) rv.getChildAt(i).findViewById(R.id.tvVideoTitle)).getText().toString(), rv.getChildAt(i));
        return t;
    }
}
