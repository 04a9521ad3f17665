/*
 * Shows theme thumbnails as cards and lets the user either open a theme for editing or clear the
 * current one in VideoMakerActivity. The constructor reduces the shared Utils.themeName path to a
 * bare theme name and builds the path of the preview image drawn behind every card. Binding marks
 * the card whose theme name matches. A tap on a marked card clears the shared theme and filter
 * state and asks the activity to refresh; a tap on any other card passes that theme's full-size
 * URL to the activity. The context must be a VideoMakerActivity, since onClick casts it.
 */
package obsavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import obsavel.model.ThemeListObject;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.Utils;

public class ThemesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private static final int ITEM_VIEW_TYPE_DEFAULT_FEED = 1;

    /**
     * Used for inflating rows and resources, and cast to VideoMakerActivity on each tap.
     */
    private final Context mContext;
    ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();
    /**
     * Path of the one preview image drawn in the background of every card.
     */
    String firstimgpath;
    ImageLoader imageLoader;
    /**
     * Bare name of the selected theme; it stays empty when no theme is set or its file is missing,
     * and then no card is marked.
     */
    String name = "";

    public ThemesListAdapter(Context con, ArrayList<ThemeListObject> themedata,
                             ImageLoader imgloader) {
        mContext = con;
        data.addAll(themedata);
        imageLoader = imgloader;
        if (Utils.themeName != null) {
            File f = new File(Utils.themeName.replace("file://", ""));
            if (f.exists()) {
                name = f.getName().replace("n_", "").replace(".png", "")
                        .replace("thumb_", "");

            }
        }
        firstimgpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + mContext.getResources().getString(R.string.foldername)
                + "/QyzxcTmp/0.jpg";

    }


    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ThemesListAdapter.CellFeedViewHolder cellFeedViewHolder = (ThemesListAdapter.CellFeedViewHolder) holder;

        bindDefaultFeedItem(position, cellFeedViewHolder);

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private void bindDefaultFeedItem(int position, CellFeedViewHolder defaultFeedItemViewHolder) {

        // Cards show transparent while loading and decode as RGB_565, using two bytes per pixel.
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.displayImage(data.get(position).themeUrl,
                defaultFeedItemViewHolder.ivCard, options1);

        // Every card loads the same background image beneath its own thumbnail.
        imageLoader.displayImage("file://" + firstimgpath,
                defaultFeedItemViewHolder.ivBCard, options1);


        // The theme's name loses ".png" and "thumb_" and is compared ignoring case, so a name of
        // "rain" matches a themeName of "thumb_Rain.png".
        if (name.equalsIgnoreCase(data.get(position).themeName
                .replace(".png", "").replace("thumb_", ""))) {
            defaultFeedItemViewHolder.ivSelection.setVisibility(View.VISIBLE);

        } else {
            defaultFeedItemViewHolder.ivSelection.setVisibility(View.GONE);

        }

        // Made visible on each bind, so a recycled card always shows its content.
        defaultFeedItemViewHolder.ll_cardview.setVisibility(View.VISIBLE);

        // The holder is stored as the tag so onClick can reach the selection view and position.
        defaultFeedItemViewHolder.ivCard.setTag(defaultFeedItemViewHolder);
        defaultFeedItemViewHolder.ivSelection.setTag(defaultFeedItemViewHolder);
        defaultFeedItemViewHolder.flCard.setTag(defaultFeedItemViewHolder);


    }

    @SuppressLint("WrongConstant")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemesListAdapter.CellFeedViewHolder cellFeedViewHolder = null;
        View view;

        switch (viewType) {
            case ITEM_VIEW_TYPE_DEFAULT_FEED:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_card_themelist, parent, false);

                cellFeedViewHolder = new ThemesListAdapter.CellFeedViewHolder(view);

                cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);
                cellFeedViewHolder.ll_cardview = (LinearLayout) view.findViewById(R.id.llCard);
                cellFeedViewHolder.ivSelection = (ImageView) view.findViewById(R.id.ivSelection);
                cellFeedViewHolder.ivBCard = (ImageView) view.findViewById(R.id.ivBCard);
                cellFeedViewHolder.ivCard = (ImageView) view.findViewById(R.id.ivCard);
                // Both the thumbnail and the frame send taps to onClick, which then tells them
                // apart by view id.
                cellFeedViewHolder.ivCard.setOnClickListener(this);
                cellFeedViewHolder.flCard = (FrameLayout) view.findViewById(R.id.flCard);
                cellFeedViewHolder.flCard.setOnClickListener(this);

                break;

            default:
                break;
        }

        // Null comes back only for a view type other than the default, which getItemViewType never
        // returns.
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // A single view type, so onCreateViewHolder always takes its default branch.
        return ITEM_VIEW_TYPE_DEFAULT_FEED;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // The holder was stored as the tag at bind time, so it matches the card that was tapped.
        ThemesListAdapter.CellFeedViewHolder holder = (ThemesListAdapter.CellFeedViewHolder) v.getTag();

        switch (v.getId()) {

            // Taps on flCard carry flCard's id and match no case, so only the thumbnail acts.
            case R.id.ivCard:
                // Tapping the selected theme clears the selection; any other opens it for editing.
                if (holder.ivSelection.getVisibility() == View.VISIBLE) {
                    // The theme is cleared along with the filter index; name is forgotten so no
                    // later bind marks a card, and the preview is redrawn.
                    holder.ivSelection.setVisibility(View.GONE);
                    Utils.themeName = null;
                    Utils.filterIndex = -1;
                    name = "";
                    ((VideoMakerActivity) mContext).applyFilterMenuUpdation();

                } else {
                    ((VideoMakerActivity) mContext).callEditIntent(data.get(holder.getPosition()).themeUrl.replace("_thumb", ""));
                }
                break;

        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView ivSelection, ivCard;
        public ImageView ivBCard;

        public LinearLayout ll_cardview;
        public FrameLayout flCard;


        public CellFeedViewHolder(View view) {
            super(view);
        }
    }
}
