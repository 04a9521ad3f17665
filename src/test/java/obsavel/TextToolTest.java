/*
 * Tests the photo editor's text tool on frames prepared by PhotoEditorTest's pick, with
 * PhotoEditorActivity opened at position 0. Pressing the text button adds a DragTextView to the
 * editor's third layer. Helpers send raw MotionEvents, click views by id, and advance the main
 * looper 400 ms so delayed posts run. edit makes the round trip through TEditTextActivity by hand:
 * a tap on the text starts it for a result, the test builds it from that intent, presses buttons,
 * and passes its result code and data back to the editor.
 */
package obsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import obsavel.editorpack.PhotoEditorActivity;
import obsavel.editorpack.TEditTextActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.textview.DragTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The text tool of the photo editor, on two picked photos. */
@RunWith(AppTestRunner.class)
public class TextToolTest {

    Activity a;
    /**
     * The first text view added. The last test reassigns it after the view is rebuilt on returning
     * to the photo.
     */
    DragTextView t;

    @Before
    public void open() throws Exception {
        // Calls another test class's setup directly, since JUnit does not run it for this class.
        new PhotoEditorTest().pick();
        a = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent()
                .putExtra("position", 0).putExtra("viewsave", 0)).setup().get();
        // The text button adds the first text view; open takes it from the layer after idling.
        click(R.id.ivbtn_text);
        idle();
        t = (DragTextView) layer().getChildAt(0);
    }

    /**
     * idleFor moves the clock forward, so runnables posted with a delay of up to 400 ms also run.
     */
    void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); }

    /**
     * Index 2 of fl_view is the layer that receives the text views.
     */
    ViewGroup layer() { return (ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_view)).getChildAt(2); }

    View v(int id) { return a.findViewById(id); }

    void click(int id) { v(id).performClick(); }

    /** The text inside the border: the DragTextView's grandchild. */
    TextView tv() { return (TextView) ((ViewGroup) t.getChildAt(0)).getChildAt(0); }

    /**
     * The event is sent straight to the view with view-relative coordinates, and down time equals
     * event time.
     */
    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A single MOVE carries the whole offset, so the view sees the full move in one step.
     */
    void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Taps the selected text, runs the text screen with the given button, hands back its result. */
    void edit(String text, int... buttons) {
        // DOWN then UP at the same point, without a move, counts as a tap that opens the text
        // screen.
        touch(tv(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(tv(), MotionEvent.ACTION_UP, 5, 5);
        idle();
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TEditTextActivity.class.getName(), i.intent.getComponent().getClassName());
        Activity e = Robolectric.buildActivity(TEditTextActivity.class, i.intent).setup().get();
        EditText ed = e.findViewById(R.id.edText);
        // The text screen starts out holding the current text.
        assertEquals(t.getTextString(), ed.getText().toString());
        // null leaves the text as it is, for runs that only press buttons.
        if (text != null) ed.setText(text);
        for (int b : buttons) e.findViewById(b).performClick();
        // Every button sequence used here is expected to close the text screen.
        assertTrue(e.isFinishing());
        shadowOf(a).receiveResult(i.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        idle();
    }

    @Test
    public void addFontColourAndStyle() {
        // A new text has the default string and a border background, and the font list has six
        // entries, each drawn in its own typeface.
        assertEquals("Some Text Here...", t.getTextString());
        assertNotNull(t.getChildAt(0).getBackground());
        RecyclerView rv = (RecyclerView) v(R.id.rv_fontlist);
        assertEquals(6, rv.getChildCount());
        View signup = null;
        for (int i = 0; i < 6; i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvDisplayName);
            assertNotEquals(Typeface.DEFAULT, name.getTypeface());
            // The name's parent is the clickable cell.
            if (name.getText().toString().equals("SIGNUP")) signup = (View) name.getParent();
        }
        Typeface before = tv().getTypeface();
        signup.performClick();
        assertNotEquals(before, tv().getTypeface());
        assertEquals("font/SIGNUP.TTF", t.getTextFontStyle());
        click(R.id.ivbtn_color);
        View bar = v(R.id.colorSlider);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        idle();
        // A touch one seventh along the colour bar is expected to give a red: red above 240, green
        // below 16.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 7f, 5);
        assertTrue(Color.red(t.getTextColor()) > 240 && Color.green(t.getTextColor()) < 16);
        // Bold and italic add up instead of replacing each other.
        click(R.id.ivbtn_bold);
        assertTrue(tv().getTypeface().isBold() && !tv().getTypeface().isItalic());
        click(R.id.ivbtn_italic);
        assertTrue(tv().getTypeface().isBold() && tv().getTypeface().isItalic());
        // landscape mode: the colour tab hides the font list, the font tab shows it again
        a.getSharedPreferences("lovevideomaker", 0).edit().putString("imgmode", "landscape").commit();
        click(R.id.ivbtn_font);
        click(R.id.ivbtn_color);
        assertFalse(rv.isShown());
        click(R.id.ivbtn_font);
        assertTrue(rv.isShown());
    }

    @Test
    public void editHelloCancelAndClear() {
        // Cancel drops the edit, a newline survives, and Clear then Done removes the text view
        // from the layer.
        edit("Hello", R.id.btn_done);
        assertEquals("Hello", t.getTextString());
        edit("Other", R.id.btn_cancel);
        assertEquals("Hello", t.getTextString());
        edit("Hi\nthere", R.id.btn_done);
        assertEquals("Hi\nthere", t.getTextString());
        edit(null, R.id.btn_clear, R.id.btn_done);
        assertEquals(0, layer().getChildCount());
    }

    @Test
    public void moveZoomAndDelete() {
        FrameLayout.LayoutParams p = t.getTextParams();
        drag(tv(), 5, 5, 40, 30);
        idle();
        // The margins move by exactly the drag offset.
        assertEquals(p.leftMargin + 40, t.getTextParams().leftMargin);
        assertEquals(p.topMargin + 30, t.getTextParams().topMargin);
        float size = t.getTextSize();
        // Child 2 is the zoom handle; child 1 is the delete button used below.
        View zoom = t.getChildAt(2);
        int[] l = new int[2];
        zoom.getLocationOnScreen(l);
        // The handle is dragged from screen coordinates taken from getLocationOnScreen.
        drag(zoom, l[0] + 5, l[1] + 5, 30, 20);
        idle();
        // Dragging outward widens the text and raises its size by more than 20 percent.
        assertTrue(t.getTextParams().width > p.width && t.getTextSize() > size * 1.2f);
        zoom.getLocationOnScreen(l);
        // The target lies half the view's size up and left of the handle, dragging inward to
        // shrink; the size is expected not to drop below 24.
        int cx = l[0] - t.getWidth() / 2, cy = l[1] - t.getHeight() / 2;
        drag(zoom, l[0] + 5, l[1] + 5, cx - l[0], cy - l[1]);
        assertTrue(t.getTextSize() >= 24);
        click(R.id.ivbtn_done);
        click(R.id.ivbtn_text);
        // Done and then text again add a second view, at index 1.
        View second = layer().getChildAt(1);
        touch(tv(), MotionEvent.ACTION_DOWN, 5, 5);
        // Touching the first text hides the second text's zoom handle.
        assertEquals(View.INVISIBLE, ((ViewGroup) second).getChildAt(2).getVisibility());
        t.getChildAt(1).performClick();
        // After the first text is deleted, the second moves to index 0.
        assertEquals(second, layer().getChildAt(0));
        assertEquals(View.VISIBLE, v(R.id.ll_edit_menu).getVisibility());
        // the title bar shows again, and its Done returns to the maker
        assertTrue(v(R.id.ivBtnBack).isShown() && v(R.id.ivBtnNext).isShown());
        click(R.id.ivBtnNext);
        assertTrue(a.isFinishing());
    }

    @Test
    public void doneKeepsTextAcrossPhotos() {
        ((View) ((RecyclerView) v(R.id.rv_fontlist)).getChildAt(4).findViewById(R.id.rlGridCell)).performClick();
        click(R.id.ivbtn_color);
        idle();
        touch(v(R.id.colorSlider), MotionEvent.ACTION_DOWN, 100, 5);
        int colour = t.getTextColor();
        drag(tv(), 5, 5, 40, 30);
        FrameLayout.LayoutParams p = t.getTextParams();
        click(R.id.ivbtn_done);
        // Done hides the zoom handle of the kept text.
        assertEquals(View.INVISIBLE, t.getChildAt(2).getVisibility());
        click(R.id.ivbtn_next_photo);
        // The next photo has no text; going back to photo 0 rebuilds its text with the same
        // string, colour, font, margins and width.
        assertEquals(0, layer().getChildCount());
        click(R.id.ivbtn_previous_photo);
        t = (DragTextView) layer().getChildAt(0);
        assertEquals("Some Text Here...", t.getTextString());
        assertEquals(colour, t.getTextColor());
        assertEquals("font/SIGNUP.TTF", t.getTextFontStyle());
        assertEquals(p.leftMargin, t.getTextParams().leftMargin);
        assertEquals(p.topMargin, t.getTextParams().topMargin);
        assertEquals(p.width, t.getTextParams().width);
    }
}
