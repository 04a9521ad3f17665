/*
 * Robolectric tests for VideoMakerActivity. The setup uses three solid-colour 100×100 frames in
 * Video Maker/QyzxcTmp, listed in Utils.selectImageList as file URIs, with no filter or theme
 * chosen. reportGlEs2 sets the device's GL ES version through the ActivityManager shadow, and
 * StartApp reuses it. Helpers read pixels of the preview bitmap, compare colours within a
 * tolerance, tap views by their text, and reach theme cards. The first test walks through themes,
 * filters, slide time and the editor round trip; the second covers the custom slide time dialog's
 * checks.
 */
package obsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import obsavel.editorpack.PhotoEditorActivity;
import obsavel.model.ImageSelect;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The video maker screen after three photos were picked (frames in QyzxcTmp). */
@RunWith(AppTestRunner.class)
public class VideoMakerTest {

    /**
     * One colour per frame: COLORS[i] fills frame i.
     */
    static final int[] COLORS = {0xFF996644, 0xFF449966, 0xFF664499};
    /**
     * Set in pick; frame writes into its QyzxcTmp folder.
     */
    static File APP;

    /** Three picked photos of different colours as frames; no filter or theme chosen yet. */
    @Before
    public void pick() throws Exception {
        APP = new File(Environment.getExternalStorageDirectory(), "Video Maker");
        new File(APP, "QyzxcTmp").mkdirs();
        // New lists replace whatever earlier tests or screens left in the shared static fields.
        Utils.selectImageList = new ArrayList<>();
        Utils.editImageList = new ArrayList<>();
        // Later, un-choosing a theme sets filterIndex to -1, not back to this 0.
        Utils.filterIndex = 0;
        Utils.themeName = null;
        for (int i = 0; i < 3; i++) {
            frame(i, COLORS[i]);
            ImageSelect s = new ImageSelect();
            s.imgUri = "file://" + new File(APP, "QyzxcTmp/" + i + ".jpg").getPath();
            Utils.selectImageList.add(s);
        }
        reportGlEs2();
    }

    /** The phone reports OpenGL ES 2, which GPUImage asks for. */
    static void reportGlEs2() {
        ConfigurationInfo ci = new ConfigurationInfo();
        // ConfigurationInfo packs the major version in the high 16 bits, so 0x20000 is 2.0.
        ci.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
    }

    static void frame(int i, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any point of an unthemed, unfiltered preview should
        // match the colour.
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(new File(APP, "QyzxcTmp/" + i + ".jpg")));
    }

    static VideoMakerActivity open() {
        // setupActivity takes the activity through create, start and resume.
        return Robolectric.setupActivity(VideoMakerActivity.class);
    }

    /** Taps the view showing text (a filter's title taps its thumb). */
    static void tap(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // the first match is used. Its parent is clicked because that parent holds the click
        // handler.
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) out.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The preview drawable must be a BitmapDrawable or the cast fails. (50,50) is the centre of a
     * 100×100 frame and (2,2) lies where a theme border is drawn.
     */
    static int px(Activity a, int x, int y) {
        ImageView iv = a.findViewById(R.id.iv_preview);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(x, y);
    }

    /**
     * The summed RGB difference must be under 20. For example, 0xFF996644 against (0x9A,0x64,0x45)
     * gives 1+2+1 = 4.
     */
    static boolean near(int c, int d) {
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d))
                + Math.abs(Color.blue(c) - Color.blue(d)) < 20;
    }

    /**
     * i is the index among laid-out children, which matches the card order while all cards fit on
     * screen.
     */
    static View card(Activity a, int i, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_themes);
        return rv.getChildAt(i).findViewById(id);
    }

    @Test
    public void previewThemesFiltersTimeAndEditor() throws Exception {
        // Copies two theme images from the app's assets into Video Maker/theme; the test then
        // expects exactly two cards.
        new File(APP, "theme").mkdirs();
        for (String n : new String[]{"blue.png", "green.png"}) {
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("theme/" + n), new File(APP, "theme/" + n).toPath());
        }
        VideoMakerActivity a = open();
        assertTrue(near(px(a, 50, 50), COLORS[0]));

        // two theme cards; tapping one marks it and lays it over the preview
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_themes)).getChildCount());
        chooseTheme(a, COLORS[0]);

        // the filter strip: 18 named thumbnails; Inkwell is grey, Original gives the colours back
        a.findViewById(R.id.btn_filter).performClick();
        ViewGroup strip = a.findViewById(R.id.ll_hs_container);
        assertEquals(18, strip.getChildCount());
        assertEquals("Xp roll", ((TextView) strip.getChildAt(17).findViewById(R.id.tvTitle)).getText());
        tap(a, "Inkwell");
        int c = px(a, 50, 50);
        // Inkwell gives grey: all three channels are equal.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        tap(a, "Amaro");
        int amaro = px(a, 50, 50);
        tap(a, "Toaster");
        int toaster = px(a, 50, 50);
        tap(a, "Original");
        assertTrue(near(px(a, 50, 50), COLORS[0]));
        // Amaro and Toaster each change the colour, and each differently.
        assertTrue(amaro != toaster && !near(amaro, COLORS[0]) && !near(toaster, COLORS[0]));

        // with Inkwell chosen, tapping the marked card again un-chooses theme and filter: the
        // preview is frame 0 as Done would make it, with neither grey nor border
        tap(a, "Inkwell");
        card(a, 0, R.id.ivCard).performClick();
        assertEquals(View.GONE, card(a, 0, R.id.ivSelection).getVisibility());
        assertTrue(Utils.themeName == null && Utils.filterIndex == -1);
        assertTrue(near(px(a, 2, 2), COLORS[0]) && near(px(a, 50, 50), COLORS[0]));

        // slide time: the panel starts on 2 s; "4" is highlighted and kept
        a.findViewById(R.id.btn_time).performClick();
        // The chosen seconds label is drawn in colorPrimary.
        int primary = a.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, ((TextView) a.findViewById(R.id.tv_sec_two)).getCurrentTextColor());
        a.findViewById(R.id.tv_sec_four).performClick();
        assertEquals(primary, ((TextView) a.findViewById(R.id.tv_sec_four)).getCurrentTextColor());
        // The video length is seconds per slide times the photo count: 4 × 3 = 12.
        assertTrue(a.secondsPerSlide == 4f && a.videoLength == 12f);

        // the editor opens on photo 1 of 3; back from it the re-rendered frame 0 shows
        a.findViewById(R.id.ivbtn_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is opened with viewsave 1.
        assertEquals(1, edit.getIntExtra("viewsave", 0));
        Activity editor = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();
        assertEquals("1 of 3", ((TextView) editor.findViewById(R.id.tv_no_photos)).getText().toString());
        // Frame 0 is rewritten white before the result arrives, so a white preview shows that the
        // frame was read from the file again.
        frame(0, Color.WHITE);
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertTrue(near(px(a, 50, 50), Color.WHITE));
        // the rebound cards mark no theme, and a card can be chosen again
        a.findViewById(R.id.btn_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card(a, 0, R.id.ivSelection).getVisibility());
        assertEquals(View.GONE, card(a, 1, R.id.ivSelection).getVisibility());
        chooseTheme(a, Color.WHITE);
    }

    /** Taps theme card 0: it alone is marked and its blue border lies over frame 0 (centre colour). */
    static void chooseTheme(VideoMakerActivity a, int centre) {
        card(a, 0, R.id.ivCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card(a, 0, R.id.ivSelection).getVisibility());
        assertEquals(View.GONE, card(a, 1, R.id.ivSelection).getVisibility());
        // The blue border is expected at corner (2,2), and the centre keeps the frame's colour.
        assertTrue(near(px(a, 2, 2), Color.rgb(30, 80, 220)) && near(px(a, 50, 50), centre));
    }

    @Test
    public void customSlideTimeDialog() {
        VideoMakerActivity a = open();
        a.findViewById(R.id.btn_time).performClick();
        a.findViewById(R.id.tv_sec_custom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText time = d.findViewById(R.id.edtTime);
        // Inputs and expected toasts pair by index: empty text asks for a time, and 0 and "." are
        // both rejected as too small; the dialog stays open each time.
        String[] toasts = {"Please Enter Slide Time.", "Minimum value Exceed.", "Minimum value Exceed."};
        String[] inputs = {"", "0", "."};
        for (int i = 0; i < 3; i++) {
            time.setText(inputs[i]);
            d.findViewById(R.id.tvSave).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        time.setText("3.5");
        d.findViewById(R.id.tvSave).performClick();
        assertFalse(d.isShowing());
        // The label shows 3 for 3.5, while secondsPerSlide keeps 3.5 and the length is 3.5 × 3 =
        // 10.5.
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_sec_custom)).getText().toString());
        assertTrue(a.secondsPerSlide == 3.5f && a.videoLength == 10.5f);
    }
}
