/*
 * Opens a private preferences store when the app process creates this Application, and keeps the
 * store and one shared editor in static fields. Static getters and setters then read and write
 * named counters, a music flag and an image mode through those fields, and each setter commits its
 * one value at once. The accessors depend on onCreate having run first, because until then both
 * fields are null.
 */
package obsavel.utils;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;

public class PreferenceManager extends Application {

    /**
     * Static, so code anywhere in the process can share this one store without holding an
     * instance.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {

        super.onCreate();

        try {

            createPreference();

        } catch (IOException e) {

        }

    }

    //create preference object

    private void createPreference() throws IOException {

        // Only this app can read the "lovevideomaker" file.
        preferences = getSharedPreferences(
                "lovevideomaker", MODE_PRIVATE);

        // Every setter reuses this single editor instead of calling edit() each time.
        prefEditor = preferences.edit();

        prefEditor.commit();

    }

    @Override
    public void onTerminate() {

        super.onTerminate();

    }

    public static String getImageMode() {

        // Falls back to "square" when "imgmode" has never been stored.
        return preferences.getString("imgmode", "square");
    }

    public static void setCounter(int counter) {

        prefEditor.putInt("counter", counter);
        // commit() writes synchronously on the calling thread before returning.
        prefEditor.commit();
    }

    public static int getCounter() {

        return preferences.getInt("counter", 0);
    }

    public static void setIndexId(int counter) {

        prefEditor.putInt("indexid", counter);
        prefEditor.commit();
    }

    public static int getIndexId() {

        return preferences.getInt("indexid", 0);
    }

    public static void setisMusic(Boolean ismusic) {

        prefEditor.putBoolean("ismusic", ismusic);
        prefEditor.commit();
    }

    public static Boolean getisMusic() {

        // Reads false until setisMusic has stored a value.
        return preferences.getBoolean("ismusic", false);
    }

    public static void setRateYesCounter(int counter) {

        prefEditor.putInt("rateyescounter", counter);
        prefEditor.commit();
    }

    public static int getRateYesCounter() {

        return preferences.getInt("rateyescounter", 0);
    }

    public static void setVideoCounter(int counter) {

        prefEditor.putInt("vcounter", counter);
        prefEditor.commit();
    }

    public static int getVideoCounter() {

        return preferences.getInt("vcounter", 0);
    }

    public static void setRateNoCounter(int counter) {

        // The "no" counter is stored under "ratecounter", separate from the "rateyescounter" key.
        prefEditor.putInt("ratecounter", counter);
        prefEditor.commit();
    }

    public static int getRateNoCounter() {

        return preferences.getInt("ratecounter", 0);
    }
}
