/*
 * Drives the video maker end to end under Robolectric and checks the made mp4 with the ffprobe and
 * ffmpeg command-line tools, which must be on the PATH. Each test starts from VideoMakerTest's
 * pick setup and reuses its open, card, tap, near and APP members through the static import. The
 * executor override makes AsyncTask work run on the calling thread, so Done's work finishes before
 * done returns. The package-visible helpers run, done and probe tap Done, read the intent that
 * opens the player, and inspect the resulting file.
 */
package obsavel;

import static obsavel.VideoMakerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.movieeditor.videomaker.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Done on the video maker: the mp4 made by the native library (Debian's ffmpeg) and played. */
@RunWith(AppTestRunner.class)
public class MakeVideoTest {

    /**
     * Reuses VideoMakerTest's pick setup so both tests start from the same state, then makes
     * background tasks run synchronously.
     */
    @Before
    public void pick() throws Exception {
        new VideoMakerTest().pick();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Merges stderr into stdout and reads every byte before waitFor, so the child cannot block on
     * a full pipe. The exit code is ignored, so a failing command shows up only in the returned
     * text or in later assertions.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** Taps Done and returns the path VideoViewActivity was opened with, or null. */
    static String done(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_done);
        // Idling lets work posted after the menu tap run before the started intent is read. A null
        // intent means no player was opened, which the failure case relies on.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Any activity that is started must be VideoViewActivity, and the path is taken from its
        // videourl extra.
        assertTrue(i == null || i.getComponent().getClassName().equals(VideoViewActivity.class.getName()));
        return i == null ? null : i.getStringExtra("videourl");
    }

    /** ffprobe's stream types and duration in seconds. */
    static void probe(String path, String streams, double seconds) throws Exception {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type", "-of", "csv=p=0", path);
        Matcher m = Pattern.compile("(?m)^([0-9.]+)$").matcher(out);
        // The (?m) flag makes ^ and $ match per line, so the duration is the first line made only
        // of digits and dots. It must be within 0.3 s of the expected value, and the full output
        // is used as the failure message.
        assertTrue(out, m.find() && Math.abs(Double.parseDouble(m.group(1)) - seconds) < 0.3);
        // Each run of non-letters becomes one space, so output lines video, audio and 6.02 reduce
        // to "video audio".
        assertEquals(streams, out.replaceAll("[^a-z]+", " ").trim());
    }

    @Test
    public void doneMakesAndPlaysTheVideo() throws Exception {
        String track = new File(APP, "track.m4a").getPath();
        // Builds a 10 s sine tone in the app folder to use as the picked music. The shadow
        // retriever answers only with metadata registered through addMetadata, so its duration of
        // 10000 ms is added by hand.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=10", track);
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        VideoMakerActivity a = open();
        card(a, 0, R.id.ivCard).performClick(); // the placeholder theme blue.png
        a.findViewById(R.id.btn_filter).performClick();
        tap(a, "Inkwell");
        a.findViewById(R.id.btn_music).performClick();
        a.findViewById(R.id.ivbtn_preview_music_offline).performClick();
        // Answers the activity the music button started, with the track's path and name as a
        // picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("audiopath", track).putExtra("audioname", "track"));
        ((SeekBar) a.findViewById(R.id.seek_music)).setProgress(2000);

        // With the music start set to 2000 ms, the made video must hold a video stream and an
        // audio stream and last about 6 s.
        String video = done(a);
        assertTrue(video.startsWith(APP.getPath() + "/") && video.endsWith(".mp4"));
        probe(video, "video audio", 6);
        // The new file must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
        VideoView v = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("videourl", video))
                .setup().get().findViewById(R.id.videoView);
        assertEquals(video, shadowOf(v).getVideoPath());
        // VideoViewActivity must begin playback as soon as it is set up.
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        // a frame: grey inside, the theme's border at its edge
        String png = new File(APP, "f.png").getPath();
        // Grabs the frame at 3 s. With Inkwell its centre must be grey, with all three channels
        // within 4 of each other, and the pixel two columns in from the left edge must be near the
        // theme's border colour.
        run("ffmpeg", "-v", "error", "-y", "-ss", "3", "-i", video, "-frames:v", "1", png);
        Bitmap f = BitmapFactory.decodeFile(png);
        int c = f.getPixel(50, 50);
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) < 4 && Math.abs(Color.blue(c) - Color.green(c)) < 4);
        assertTrue(near(f.getPixel(2, 50), Color.rgb(30, 80, 220)));

        // A second Done must write a new file instead of reusing or overwriting the first.
        String second = done(a);
        assertTrue(new File(second).exists() && !second.equals(video));
    }

    @Test
    public void noMusicLongerSlidesAndMissingFrames() throws Exception {
        VideoMakerActivity a = open();
        // With no music and the four-second option chosen, the result must be a video-only file of
        // about 12 s.
        a.findViewById(R.id.btn_time).performClick();
        a.findViewById(R.id.tv_sec_four).performClick();
        probe(done(a), "video", 12);

        // Emptying QyzxcTmp makes the next Done fail. No player opens, a toast reports the
        // failure, only the earlier mp4 remains, and the maker stays open.
        for (File f : new File(APP, "QyzxcTmp").listFiles()) f.delete();
        assertNull(done(a));
        assertEquals("Video could not be made.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, APP.list((d, n) -> n.endsWith(".mp4")).length);
        assertFalse(a.isFinishing());
    }
}
