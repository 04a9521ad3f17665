/*
 * Runs MoreAppActivity against a local MoreAppsServer that serves a JSON list, forcing AsyncTask
 * work through a chosen executor so the fetch completes before the assertions run. The first test
 * checks the listed rows, that a tap opens the market page, and the offline path after the server
 * stops. The second test clears the network info just as the task is handed over, then runs the
 * task on its own thread to catch anything it throws. list idles the main looper before reading
 * the RecyclerView, so posted UI updates land first.
 */
package obsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import obsavel.movieeditor.videomaker.MoreAppActivity;
import obsavel.movieeditor.videomaker.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** More apps against the stand-in server: the served apps are listed and a tap opens the store page. */
@RunWith(AppTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsServedAppsAndOpensStorePage() throws Exception {
        File json = File.createTempFile("apps", ".json");
        Files.write(json.toPath(), ("{\"Moreapp\":[{\"name\":\"a.png\",\"url\":\"com.example.one\"},"
                + "{\"name\":\"b.png\",\"url\":\"com.example.two\"},{\"name\":\"c.png\",\"url\":\"com.example.three\"}]}").getBytes());
        // Port 0 lets the server take any free port. The activity's static URL field is pointed at
        // the server before the activity is created.
        MoreAppsServer server = new MoreAppsServer(json, 0);
        MoreAppActivity.exit_app_left_url = server.url() + "apps.json";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = Robolectric.setupActivity(MoreAppActivity.class);
        RecyclerView rv = list(a);
        assertEquals(3, rv.getChildCount());

        View row = rv.getChildAt(1);
        // A down and an up 50 ms apart at the centre of the second row make a tap rather than a
        // long press. That row's url field, com.example.two, must come back as a market details
        // link.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("market://details?id=com.example.two", shadowOf(a).getNextStartedActivity().getDataString());

        // Once the server is stopped the fetch fails. A new activity must show no rows and the
        // offline toast.
        server.stop();
        assertEquals(0, list(Robolectric.setupActivity(MoreAppActivity.class)).getChildCount());
        assertEquals("Please turn on internet conection..", ShadowToast.getTextOfLatestToast());
        // the "Please wait..." dialog closes though no list came
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void networkDropsBeforeTheFetch() throws Exception {
        // A one-slot array lets the worker thread pass any Throwable back to the test thread.
        Throwable[] failure = new Throwable[1];
        // Clears the active network first, then runs the task body on a fresh thread and joins it.
        // The body therefore runs off the main thread but has finished before the executor
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Thread worker = new Thread(() -> {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        list(Robolectric.setupActivity(MoreAppActivity.class));
        // With no network the task must complete without throwing and must still show the toast
        // and close the dialog.
        assertNull(failure[0]);
        assertEquals("Please turn on internet conection..", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static RecyclerView list(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.Work_recycler_view);
    }
}
