package obsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import obsavel.movieeditor.videomaker.MoreAppActivity;
import obsavel.utils.Utils;

/**
 * Starts the app as its host, the phone, does: each launcher screen of the manifest, and saves a
 * screenshot of each to target/screenshots/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    Context context = RuntimeEnvironment.getApplication();
    MoreAppsServer server;

    /** The phone: OpenGL ES 2, photos in two albums, and the More apps server on this machine. */
    @Before
    public void phone() throws Exception {
        VideoMakerTest.reportGlEs2();
        PickFlowTest.photo("Pictures/Trip", "trip.jpg", 640, 480, Color.BLUE);
        PickFlowTest.photo("DCIM/Camera", "camera.jpg", 480, 640, Color.RED);
        server = new MoreAppsServer(new File("stubs/server/apps.json"), 0);
        MoreAppActivity.exit_app_left_url = server.url();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLauncherScreens() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(3, launchers.size());
        File dir = new File("target/screenshots");
        dir.mkdirs();
        for (ResolveInfo launcher : launchers) {
            View screen = start(launcher.activityInfo.name).getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            String name = launcher.activityInfo.name.substring(launcher.activityInfo.name.lastIndexOf('.') + 1);
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Every screen of the manifest opens without an exception, in the manifest's order. */
    @Test
    public void everyActivityOpens() throws Exception {
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(10, activities.length);
        for (ActivityInfo info : activities) {
            assertTrue(info.name, start(info.name).getWindow().getDecorView().getWidth() > 0);
            // once the album list has loaded the albums, the user picks a photo
            if (Utils.selectImageList.isEmpty()) {
                Utils.selectImageList.add(Utils.imageUri.get(0).imgUri.get(0));
            }
        }
    }

    private static Activity start(String name) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // the image loader shows the pictures from its own threads
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
