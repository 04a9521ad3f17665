/*
 * Shows sticker images in a grid of square cells and tracks one selected sticker for the caller to
 * read. Images load through the shared ImageLoader with memory and disk caching. The selection
 * lives in two fields: the selected position and the ImageView currently showing the mark. A tap
 * on a cell's overlay moves the mark to that cell, binding restores the mark on whichever recycled
 * view shows the selected position, and getSelectedItem turns the position back into the sticker
 * string. addAll replaces the whole list and drops the selection.
 */
package obsavel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context aContext;
    ImageLoader imageLoader;
    StickerListAdapter.CellFeedViewHolder cellFeedViewHolder = null;

    /**
     * Each string is passed to displayImage as an image URI; selected_pos indexes into this list.
     */
    ArrayList<String> listSticker = new ArrayList<String>();
    /**
     * The one view showing the mark, kept so the next tap can clear it without searching the
     * visible rows.
     */
    ImageView selected_iv = null;
    /**
     * -1 means nothing is selected; any other value is an index into listSticker.
     */
    int selected_pos = -1;

    public StickerListAdapter(Context con, ImageLoader imageloder) {
        aContext = con;
        imageLoader = imageloder;
    }

    public void addAll(ArrayList<String> data) {
        this.listSticker.clear();
        this.listSticker.addAll(data);
        // New stickers start with nothing selected.
        selected_pos = -1;
        // Rebinds every row, so no cell keeps a mark that belongs to the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return listSticker.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        StickerListAdapter.CellFeedViewHolder cellFeedViewHolder = (StickerListAdapter.CellFeedViewHolder) holder;
        bindDefaultFeedItem(position, cellFeedViewHolder);
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder defaultFeedItemViewHolder) {
        // A transparent placeholder shows while loading; RGB_565 stores each pixel in two bytes
        // instead of the four of ARGB_8888, with no alpha channel, and EXIF orientation is
        // applied.
        imageLoader.displayImage(listSticker.get(
                        position),
                defaultFeedItemViewHolder.ivSticker,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build());
        // Clears the mark on recycled views so a reused row does not show an old selection; the
        // selected sticker's row keeps its mark, and binding leaves the selection as it is.
        defaultFeedItemViewHolder.ivSelect.setImageResource(0);
        if (position == selected_pos) {
            defaultFeedItemViewHolder.ivSelect.setImageResource(R.drawable.select_sticker);
            selected_iv = defaultFeedItemViewHolder.ivSelect;
        }
        // Both views carry the position; the overlay's click handler reads it back from its own
        // tag.
        defaultFeedItemViewHolder.ivSticker.setTag(position);
        defaultFeedItemViewHolder.ivSelect.setTag(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        cellFeedViewHolder = null;
        View view;
        view = LayoutInflater.from(aContext).inflate(R.layout.row_sticker, parent, false);

        cellFeedViewHolder = new StickerListAdapter.CellFeedViewHolder(view);
        cellFeedViewHolder.ivSticker = (ImageView) view
                .findViewById(R.id.iv_sticker);
        cellFeedViewHolder.ivSticker
                .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cellFeedViewHolder.ivSelect = (ImageView) view
                .findViewById(R.id.iv_select);
        // A new cell starts unmarked until a bind or a tap sets the mark.
        cellFeedViewHolder.ivSelect.setImageResource(0);
        cellFeedViewHolder.fl_layout = (FrameLayout) view
                .findViewById(R.id.fl_layout);
        cellFeedViewHolder.ivSelect
                .setScaleType(ImageView.ScaleType.FIT_XY);

        // Cells are square and a third of the screen width, so a 1080 px wide screen gives 360 by
        // 360 px cells, with 5 px margins on every side.
        int w = Utils.getScreenWidth() / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                w, w);
        lp.setMargins(5, 5, 5, 5);
        cellFeedViewHolder.fl_layout.setLayoutParams(lp);
        cellFeedViewHolder.ivSelect
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing the previous mark first keeps at most one visible mark. The
                        // tapped overlay is then marked, and its tag gives the new position.
                        if (selected_iv != null) {
                            selected_iv.setImageResource(0);
                        }
                        ImageView iv = (ImageView) v;
                        iv.setImageResource(R.drawable.select_sticker);
                        selected_pos = Integer.parseInt("" + v.getTag());
                        selected_iv = iv;
                    }
                });
        return cellFeedViewHolder;
    }

    /**
     * Returns the sticker string at the selected position, or an empty string when nothing is
     * selected.
     */
    public String getSelectedItem() {
        return selected_pos != -1 ? listSticker.get(selected_pos) : "";
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every row uses the same layout.
        return 0;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivSticker;
        public FrameLayout fl_layout;
        public ImageView ivSelect;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }
}
