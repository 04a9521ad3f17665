/*
 * Drives PhotoEditorActivity on two generated photos. pick writes each photo as a JPEG in the
 * Video Maker folder plus a W by W scaled frame inside QyzxcTmp, fills Utils.selectImageList with
 * file URIs, then prepares the edit entries. Tests open the editor at position 0 with a viewsave
 * flag and wait in photo until the image loader shows a bitmap in the matrix ImageView. They then
 * send multi-pointer touches in fl_view's coordinates and read pixels by drawing that square into
 * a W by W bitmap. With viewsave 1, switching photos is expected to save the current frame as
 * QyzxcTmp/<index>.jpg, while Utils.editImageList holds each photo's matrix.
 */
package obsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import obsavel.editorpack.PhotoEditorActivity;
import obsavel.model.ImageSelect;
import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The photo editor on two picked photos, prepared as the pick flow leaves them. */
@RunWith(AppTestRunner.class)
public class PhotoEditorTest {

    /**
     * Screen width in px; the edit square and the saved frames are W by W.
     */
    static final int W = Utils.getScreenWidth();
    File tmp;
    Activity a;

    /** Two picked photos, 400x200 grey and 200x300 dark grey, with their frames and edit entries. */
    @Before
    public void pick() throws Exception {
        // Photos go into the Video Maker folder, and their square frames into its QyzxcTmp
        // subfolder.
        tmp = new File(Environment.getExternalStorageDirectory(), "Video Maker/QyzxcTmp");
        tmp.mkdirs();
        Utils.selectImageList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(400 - 200 * i, 200 + 100 * i, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.GRAY : Color.DKGRAY);
            File f = new File(tmp.getParentFile(), "p" + i + ".jpg");
            b.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
            // Each frame is the photo stretched to W by W and stored as <i>.jpg, the same names
            // the editor's saves are checked under.
            Bitmap.createScaledBitmap(b, W, W, true).compress(Bitmap.CompressFormat.JPEG, 90,
                    new FileOutputStream(new File(tmp, i + ".jpg")));
            ImageSelect s = new ImageSelect();
            s.imgUri = "file://" + f.getPath();
            Utils.selectImageList.add(s);
        }
        // Prepares the edit entries from selectImageList, so it must run after that list is
        // filled.
        PhotoEditorActivity.prepareEditData();
    }

    void open(int viewsave) throws Exception {
        a = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent()
                .putExtra("position", 0).putExtra("viewsave", viewsave)).setup().get();
        // photo(null) returns as soon as any bitmap is shown.
        photo(null);
    }

    /** Waits for the image loader to show a photo other than old. */
    Bitmap photo(Bitmap old) throws Exception {
        // Polls up to 300 times, 20 ms apart (about 6 s), because the image arrives
        // asynchronously; idling each round delivers anything the loader has posted.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BitmapDrawable d = (BitmapDrawable) iv().getDrawable();
            if (d != null && d.getBitmap() != old) return d.getBitmap();
            Thread.sleep(20);
        }
        throw new AssertionError("photo not loaded");
    }

    ImageView iv() { return a.findViewById(R.id.iv_matrixx); }

    View v(int id) { return a.findViewById(id); }

    void click(int id) { v(id).performClick(); }

    String count() { return ((TextView) v(R.id.tv_no_photos)).getText().toString(); }

    /**
     * Returns the matrix's nine values, where index 0 is the x scale and indexes 2 and 5 are the x
     * and y translation.
     */
    float[] m() { float[] f = new float[9]; iv().getImageMatrix().getValues(f); return f; }

    /** A touch on the screen with one pointer per x,y pair of the square. */
    void touch(int action, float... xy) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] o = new int[2];
        v(R.id.fl_view).getLocationInWindow(o);
        // Every two floats make one pointer with ids 0 to n-1, so four floats give a two-finger
        // event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            // Points are offset by fl_view's window position so they land inside the square, then
            // dispatched from the decor view as a real touch would be.
            pc[i].x = xy[2 * i] + o[0];
            pc[i].y = xy[2 * i + 1] + o[1];
        }
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The pixel at x,y of the square as it would be saved. */
    int px(int x, int y) {
        // Draws fl_view with all its children, so overlays such as text and drawing appear in the
        // result along with the photo.
        Bitmap b = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);
        v(R.id.fl_view).draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * Strong blue with little red, the stroke colour expected from the fourth draw swatch.
     */
    static boolean blue(int c) { return Color.blue(c) > 200 && Color.red(c) < 60; }

    /**
     * Runs main-looper work that is posted or due within the next 100 ms.
     */
    void later() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    @Test
    public void placeDragAndSpread() throws Exception {
        open(1);
        assertEquals("1 of 2", count());
        // The photo's bounds, mapped through its matrix, must cover the whole square.
        RectF r = new RectF(iv().getDrawable().getBounds());
        iv().getImageMatrix().mapRect(r);
        assertTrue(r.toString(), r.left <= 0 && r.top <= 0 && r.right >= W && r.bottom >= W);
        float[] m0 = m();
        // A one-finger drag of 30 in x and 50 in y must shift the translation by exactly that
        // amount.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        float[] m1 = m();
        assertEquals(30, m1[2] - m0[2], 0.01);
        assertEquals(50, m1[5] - m0[5], 0.01);
        touch(MotionEvent.ACTION_DOWN, 110, 160);
        // OR-ing ACTION_POINTER_DOWN with 1 << 8 marks pointer index 1 as the finger going down.
        // The two fingers start 100 px apart and move to 200 px apart, so the x scale must double.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 110, 160, 210, 160);
        touch(MotionEvent.ACTION_MOVE, 60, 160, 260, 160);
        assertEquals(2 * m1[0], m()[0], 0.01);
        // one finger lifts first and the other moves on: the pinch's scale stays, also as saved
        touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 60, 160, 260, 160);
        touch(MotionEvent.ACTION_MOVE, 62, 160);
        assertEquals(2 * m1[0], m()[0], 0.01);
        // Next stores the matrix in the first edit entry, still at the doubled scale.
        click(R.id.ivbtn_next_photo);
        later();
        float[] kept = new float[9];
        Utils.editImageList.get(0).matrix.getValues(kept);
        assertEquals(2 * m1[0], kept[0], 0.01);
    }

    @Test
    public void firstOpeningAndUnsavedFrame() throws Exception {
        // no edit entries yet: the editor prepares them and fits the photo, which takes a touch
        Utils.selectImageList.add(Utils.selectImageList.get(1));
        Utils.editImageList = new ArrayList<>();
        open(1);
        // Three picked photos and an empty edit list: opening must create one entry per photo.
        assertEquals(3, Utils.editImageList.size());
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        // the frame cannot be saved (no QyzxcTmp folder): Next still moves on by one photo
        for (File f : tmp.listFiles()) f.delete();
        tmp.delete();
        click(R.id.ivbtn_next_photo);
        later();
        // Next must still advance exactly one photo even though the frame cannot be saved.
        assertEquals("2 of 3", count());
    }

    @Test
    public void toolPanelHidesPhotoSwitch() throws Exception {
        open(1);
        // The text tool puts a box in fl_view's third child, and child 1 of that box is the
        // handle. On screen the handle's centre must not be plain grey, and the photo switch
        // buttons must stay hidden until Done.
        click(R.id.ivbtn_text);
        later();
        assertFalse(v(R.id.ivbtn_next_photo).isShown() || v(R.id.ivbtn_previous_photo).isShown());
        ViewGroup text = (ViewGroup) ((ViewGroup) ((ViewGroup) v(R.id.fl_view)).getChildAt(2)).getChildAt(0);
        View handle = text.getChildAt(1);
        int[] o = new int[2], h = new int[2];
        v(R.id.fl_view).getLocationInWindow(o);
        handle.getLocationInWindow(h);
        // hx and hy give the handle's centre in square coordinates.
        int hx = h[0] - o[0] + handle.getWidth() / 2, hy = h[1] - o[1] + handle.getHeight() / 2;
        assertFalse(VideoMakerTest.near(px(hx, hy), Color.GRAY));
        click(R.id.ivbtn_done);
        assertTrue(v(R.id.ivbtn_next_photo).isShown());
        click(R.id.ivbtn_next_photo);
        later();
        assertEquals("2 of 2", count());
        // the saved frame has the text's letters but neither its delete handle nor its border
        Bitmap saved = BitmapFactory.decodeFile(new File(tmp, "0.jpg").getPath());
        // In the saved JPEG the handle's spot is grey. More than 50 non-grey pixels in the
        // box-sized area from that point count as letters.
        assertTrue(VideoMakerTest.near(saved.getPixel(hx, hy), Color.GRAY));
        int letters = 0;
        for (int x = hx; x < hx + text.getWidth(); x++)
            for (int y = hy; y < hy + text.getHeight(); y++)
                if (!VideoMakerTest.near(saved.getPixel(x, y), Color.GRAY)) letters++;
        assertTrue(letters > 50);
    }

    @Test
    public void adjustBrightness() throws Exception {
        open(1);
        // This is the red channel of a pixel in the grey photo. Raising brightness by 60 must lift
        // it by more than 40, and the change must outlast closing the panel.
        int before = Color.red(px(160, 160));
        click(R.id.ivbtn_adjustment);
        SeekBar sb = (SeekBar) v(R.id.sb_brightness);
        sb.setProgress(sb.getProgress() + 60);
        assertTrue(Color.red(px(160, 160)) > before + 40);
        click(R.id.ivbtn_adjust_done);
        assertEquals(View.VISIBLE, v(R.id.ll_edit_menu).getVisibility());
        assertTrue(Color.red(px(160, 160)) > before + 40);
        click(R.id.ivbtn_adjustment);
        // Reopening the panel must show the progress as it was left, 160.
        assertEquals(160, ((SeekBar) v(R.id.sb_brightness)).getProgress());
    }

    @Test
    public void drawSaveAndMove() throws Exception {
        open(1);
        click(R.id.ivbtn_draw);
        ((ViewGroup) v(R.id.ll_draw_colors)).getChildAt(3).performClick();
        // A horizontal stroke at y = 100 from x = 40 to 280 passes through the checked point (160,
        // 100).
        touch(MotionEvent.ACTION_DOWN, 40, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 280, 100);
        click(R.id.ivbtn_draw_done);
        assertTrue(blue(px(160, 100)));
        // Keeps the first photo's bitmap so photo(p0) can wait for a different one to appear.
        Bitmap p0 = photo(null);
        click(R.id.ivbtn_next_photo);
        later();
        assertEquals("2 of 2", count());
        // The saved 0.jpg carries the stroke and the second photo shows none. Going back must
        // bring the drawing into view again.
        assertTrue(blue(BitmapFactory.decodeFile(new File(tmp, "0.jpg").getPath()).getPixel(160, 100)));
        Bitmap p1 = photo(p0);
        assertTrue(!blue(px(160, 100)));
        click(R.id.ivbtn_previous_photo);
        later();
        photo(p1);
        assertEquals("1 of 2", count());
        assertTrue(blue(px(160, 100)));
        click(R.id.ivbtn_next_photo);
        later();
        // ivBtnNext finishes the editor with the current position, 1, in its result intent.
        click(R.id.ivBtnNext);
        later();
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void viewsaveZeroOnlySwitches() throws Exception {
        open(0);
        // With viewsave 0, Next switches at once, before any idling, and keeps the dragged matrix.
        // Because 0.jpg's size is unchanged after idling, no frame was written.
        long saved = new File(tmp, "0.jpg").length();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        Matrix dragged = new Matrix(iv().getImageMatrix());
        click(R.id.ivbtn_next_photo);
        assertEquals("2 of 2", count());
        assertEquals(dragged, Utils.editImageList.get(0).matrix);
        later();
        assertEquals(saved, new File(tmp, "0.jpg").length());
    }
}
