package obsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import obsavel.model.ImageData;
import obsavel.movieeditor.videomaker.MoreAppActivity;
import obsavel.utils.Utils;

/**
 * Starts the app as its host, the phone, does: each launcher screen of the manifest, with the
 * phone reporting OpenGL ES 2 and the More apps server (stand-in) on this machine, and saves a
 * screenshot of each to target/screenshots/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void startLauncherScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        MoreAppsServer server = new MoreAppsServer(new File("stubs/server/apps.json"), 0);
        MoreAppActivity.exit_app_left_url = server.url();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
            assertEquals(3, launchers.size());
            File dir = new File("target/screenshots");
            dir.mkdirs();
            for (ResolveInfo launcher : launchers) {
                Activity activity = start(launcher.activityInfo.name);
                View screen = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                String name = launcher.activityInfo.name.substring(launcher.activityInfo.name.lastIndexOf('.') + 1);
                try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Every screen of the manifest opens without an exception. */
    @Test
    public void everyActivityOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(10, activities.length);
        for (ActivityInfo info : activities) {
            // the album list, opened before, loaded the phone's albums: none
            Utils.imageUri.add(new ImageData());
            assertTrue(info.name, start(info.name).getWindow().getDecorView().getWidth() > 0);
        }
    }

    private static Activity start(String name) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
