/*
 * Checks the music panel of VideoMakerActivity. setUp seeds two MediaStore tracks and two files in
 * the app's music folder, then the tests drive the picker, AudioSelectActivity. Robolectric does
 * not pass results between activities, so pick hands the picker's result intent to the maker with
 * receiveResult. open asserts which list the picker shows, and pickBeta combines both steps for
 * the phone-track case. Durations come only from ShadowMediaMetadataRetriever entries keyed by
 * file path.
 */
package obsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import obsavel.movieeditor.videomaker.AudioSelectActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The music panel of the video maker: phone tracks, the app's music folder, start and removal. */
@RunWith(AppTestRunner.class)
public class MusicTest {

    Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the app's folder on shared storage; its music subfolder is the list the online
     * button shows.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "Video Maker");
    VideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        new VideoMakerTest().pick();
        new File(folder, "music").mkdirs();
        // The tracks are inserted out of title order, Beta (200 s) before Alpha (90 s), and the
        // picker must still list them as Alpha, Beta.
        track("zz.mp3", "Beta", "200000");
        track("aa.mp3", "Alpha", "90000");
        // Two empty files in the music folder, each registered with a 30 s duration.
        for (String n : new String[]{"song one.mp3", "song two.mp3"}) {
            File f = new File(folder, "music/" + n);
            f.createNewFile();
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        }
        maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
    }

    /** Indexes a track in the phone's MediaStore (Music/) with its duration for the decoder. */
    void track(String file, String title, String ms) throws Exception {
        ContentResolver cr = app.getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/");
        v.put(MediaStore.MediaColumns.TITLE, title);
        Uri u = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // Writes 16 bytes so the entry has content, then reads back its _data column, the file
        // path MediaStore assigned. The duration is registered under that path because the
        // retriever shadow looks metadata up by path.
        try (OutputStream o = cr.openOutputStream(u)) { o.write(new byte[16]); }
        try (Cursor c = cr.query(u, new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            ShadowMediaMetadataRetriever.addMetadata(c.getString(0), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        }
    }

    <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a panel button; the picker it opens, with the shown row names. */
    AudioSelectActivity open(int button, int index, List<String> rows) {
        view(maker, R.id.btn_music).performClick();
        view(maker, button).performClick();
        // The maker must start the picker for a result, with index 1 for the phone-tracks button
        // and 0 for the folder button.
        Intent i = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(index, i.getIntExtra("index", -1));
        AudioSelectActivity a = Robolectric.buildActivity(AudioSelectActivity.class, i).setup().get();
        // Idling lets the picker load and bind its list. Only attached children are read, which
        // covers every row of these two-item lists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = view(a, R.id.rv_music_list);
        List<String> shown = new ArrayList<>();
        for (int r = 0; r < rv.getChildCount(); r++)
            shown.add(((TextView) rv.getChildAt(r).findViewById(R.id.tvDisplayName)).getText().toString());
        assertEquals(rows, shown);
        return a;
    }

    /** Taps row r of the picker and gives its result back to the maker. */
    Intent pick(AudioSelectActivity a, int r) {
        RecyclerView rv = view(a, R.id.rv_music_list);
        // Clicking the row's cell must finish the picker with RESULT_OK.
        rv.getChildAt(r).findViewById(R.id.rlGridCelll).performClick();
        ShadowActivity s = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        // The result is delivered under a fresh intent naming AudioSelectActivity. Idling 200 ms
        // then runs any maker work posted within that time, before the test reads the maker's
        // views.
        shadowOf(maker).receiveResult(new Intent(maker, AudioSelectActivity.class), Activity.RESULT_OK, s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return s.getResultIntent();
    }

    String text(int id) {
        return ((TextView) view(maker, id)).getText().toString();
    }

    SeekBar pickBeta() {
        // Row 1 of the phone list is Beta, the 200000 ms track.
        pick(open(R.id.ivbtn_preview_music_offline, 1, List.of("Alpha", "Beta")), 1);
        return view(maker, R.id.seek_music);
    }

    @Test
    public void myMusicShowsPickedPhoneTrack() {
        SeekBar seek = pickBeta();
        assertEquals(View.VISIBLE, view(maker, R.id.ll_music_view).getVisibility());
        assertEquals("Beta", text(R.id.tv_music_name));
        // The seek bar's max is the track length in ms, and the start label shows mm:ss starting
        // at 00:00.
        assertEquals(200000, seek.getMax());
        assertEquals("00:00", text(R.id.tv_thumb_view));
        assertTrue(PreferenceManager.getisMusic());
    }

    @Test
    public void seekBarSetsStart() {
        pickBeta().setProgress(65000);
        // 65000 ms shows as 01:05 and is stored as musicStart.
        assertEquals("01:05", text(R.id.tv_thumb_view));
        assertEquals(65000, maker.musicStart);
    }

    @Test
    public void removeMusicBringsBackButtons() {
        pickBeta();
        // Removing the music shows the music buttons again, hides the track view, clears the music
        // flag and sets musicPath to null.
        view(maker, R.id.btn_remove_music).performClick();
        assertEquals(View.VISIBLE, view(maker, R.id.ll_music_menu).getVisibility());
        assertEquals(View.GONE, view(maker, R.id.ll_music_view).getVisibility());
        assertFalse(PreferenceManager.getisMusic());
        assertNull(maker.musicPath);
    }

    @Test
    public void findMusicListsMusicFolder() {
        // Row 1 of the folder list is song two.mp3. The result carries its full path and the name
        // without .mp3, and the seek bar max becomes its 30000 ms.
        Intent r = pick(open(R.id.ivbtn_preview_music_online, 0, List.of("song one.mp3", "song two.mp3")), 1);
        String path = new File(folder, "music/song two.mp3").getPath();
        assertEquals(path, r.getStringExtra("audiopath"));
        assertEquals("song two", r.getStringExtra("audioname"));
        assertEquals("song two", text(R.id.tv_music_name));
        assertEquals(30000, ((SeekBar) view(maker, R.id.seek_music)).getMax());
    }
}
