package obsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import obsavel.adapter.StickerListAdapter;
import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The sticker grid: square cells a third of the screen wide, and the one marked is the one returned. */
@RunWith(AppTestRunner.class)
public class StickerListAdapterTest {

    @Test
    public void showsSquareCellsAndReturnsTheMarkedSticker() throws Exception {
        ArrayList<String> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = File.createTempFile("sticker", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            stickers.add("file://" + f.getPath());
        }
        Activity a = Robolectric.setupActivity(Activity.class);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
        StickerListAdapter adapter = new StickerListAdapter(a, ImageLoader.getInstance());
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new GridLayoutManager(a, 3));
        rv.setAdapter(adapter);
        // Attaching the grid as content view gives it a real size, so cells are measured against
        // the screen.
        a.setContentView(rv);
        adapter.addAll(stickers);
        // Idling lets layout and binding run, so the three children exist.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, rv.getChildCount());
        // Integer division: a 1080-pixel screen gives 360-pixel cells.
        int side = Utils.getScreenWidth() / 3;
        for (int i = 0; i < 3; i++) {
            View cell = rv.getChildAt(i).findViewById(R.id.fl_layout);
            assertEquals(side, cell.getWidth());
            assertEquals(side, cell.getHeight());
        }
        // Before any click the selection is the empty string, not null.
        assertEquals("", adapter.getSelectedItem());
        rv.getChildAt(1).findViewById(R.id.iv_select).performClick();
        assertEquals(stickers.get(1), adapter.getSelectedItem());
        // the rows bound again keep the choice and its mark
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stickers.get(1), adapter.getSelectedItem());
        // Only the marked cell, index 1, has a drawable in its select view.
        for (int i = 0; i < 3; i++)
            assertEquals(i == 1, ((ImageView) rv.getChildAt(i).findViewById(R.id.iv_select)).getDrawable() != null);
    }
}
