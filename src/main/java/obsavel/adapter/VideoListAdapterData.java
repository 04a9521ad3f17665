/*
 * Lists saved videos as cards with a thumbnail, a title, and delete and share buttons, and passes
 * actions on them to MyCreationActivity. changeCursor keeps two copies of a new list: videoList
 * holds every video, and data holds what is shown, which filter rebuilds from videoList by a
 * case-insensitive name match. Thumbnails load without a target view and are set only while the
 * card still shows the same video. Each bound thumbnail pops in with a scale animation until the
 * lock is set. Clicks read their position from tags set at bind time, so positions index data, and
 * the context must be a MyCreationActivity.
 */
package obsavel.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import obsavel.model.MyVideo;
import obsavel.movieeditor.videomaker.MyCreationActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;

public class VideoListAdapterData extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context aContext;
    ImageLoader imageLoader;
    /**
     * The shown rows; every position passed to binding and read from a tag indexes this list.
     */
    ArrayList<MyVideo> data = new ArrayList<MyVideo>();

    /**
     * The full list as last given to changeCursor; filter reads from it and never changes it.
     */
    ArrayList<MyVideo> videoList = new ArrayList<MyVideo>();
    /**
     * Size of the list at the last changeCursor; animatePhoto compares the highest bound position
     * against it to set the lock.
     */
    int itemCount = 0;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private boolean lockedAnimations = false;
    /**
     * Highest position bound so far; it only grows.
     */
    private int lastAnimatedItem = 0;


    public VideoListAdapterData(Context con, ImageLoader imageloder) {
        aContext = con;
        imageLoader = imageloder;


    }

    public void changeCursor(ArrayList<MyVideo> arrayList) {
        // data is a copy too, so filter's clear and add leave the caller's list as it is.
        this.data = new ArrayList<MyVideo>(arrayList);
        // Separate copy so that filtering, which clears data, keeps the full list
        this.videoList = new ArrayList<MyVideo>(arrayList);

        // Read after data is replaced, so it counts the new list.
        itemCount = getItemCount();
        notifyDataSetChanged();
    }

    public void filter(String charText) {
        // Both the query and each name are lowercased with the default locale, so "hol" matches
        // "Holiday.mp4"; an empty query restores every video from videoList.
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText.length() == 0) {
            data.addAll(videoList);
        } else {
            for (MyVideo wp : videoList) {
                if (wp.name.toLowerCase(Locale.getDefault()).contains(
                        charText)) {
                    data.add(wp);
                }
            }
        }

        // Every row is rebound, since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        bindDefaultFeedItem(position, cellFeedViewHolder);

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private void bindDefaultFeedItem(int position, final CellFeedViewHolder holder) {


        // The uri string serves as the load key, as the card's tag and as the check in the
        // completion callback.
        Uri uri = data.get(position).videoUri;
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Loads into a NonViewAware target of 320 x 280 dp, then sets the bitmap by hand, so the
        // image loader does not tie the load to the recycled ImageView. The card keeps the uri it
        // now shows, so a late load for a recycled card is dropped.
        holder.itemView.setTag(uri.toString());
        imageLoader.displayImage(uri.toString(),
                new NonViewAware(new ImageSize(Utils.dpToPx(320), Utils.dpToPx(280)), ViewScaleType.CROP), options1
                , new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The callback holds the holder captured at bind time; it sets the
                        // bitmap only while that card still shows this video.
                        if (!s.equals(holder.itemView.getTag())) {
                            return;
                        }
                        holder.ivVideoThumb.setImageBitmap(bitmap);
                        holder.ivVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        // The title drops the literal ".mp4", so "trip.mp4" shows as "trip".
        String name = data.get(position).name;

        holder.ll_contentView.setVisibility(View.VISIBLE);

        holder.tvVideoTitle.setText(name.replace(".mp4", ""));
        // Each clickable view carries the position so onClick can find its item in data.
        holder.ivVideoThumb.setTag(position);

        holder.ivBtnDelete.setTag(position);
        holder.ivBtnShare.setTag(position);

        // The animation runs before lastAnimatedItem is raised, so the lock is set only at the
        // bind that follows the bind of the last position.
        animatePhoto(holder);

        // Keeps the highest position seen, so scrolling back up never lowers it.
        if (lastAnimatedItem < position) {
            this.lastAnimatedItem = position;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder;
        View view = LayoutInflater.from(aContext).inflate(R.layout.row_cardvideo_list, parent, false);
        cellFeedViewHolder = new CellFeedViewHolder(view);

        cellFeedViewHolder.cardView = (CardView) view.findViewById(R.id.card_view);

        cellFeedViewHolder.ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
        cellFeedViewHolder.ivVideoThumb.setOnClickListener(this);

        cellFeedViewHolder.tvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle);

        cellFeedViewHolder.ll_contentView = (LinearLayout) view.findViewById(R.id.ll_contentView);

        cellFeedViewHolder.ivBtnDelete = (ImageButton) view.findViewById(R.id.ivBtnDelete);
        cellFeedViewHolder.ivBtnDelete.setOnClickListener(this);
        cellFeedViewHolder.ivBtnShare = (ImageButton) view.findViewById(R.id.ivBtnShare);
        cellFeedViewHolder.ivBtnShare.setOnClickListener(this);


        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {


        return ITEM_VIEW_TYPE_DEFAULT_FEED;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view got its position as an Integer tag at bind time; joining it with ""
        // turns that into text for parseInt.
        int position = Integer.parseInt("" + v.getTag());
        switch (v.getId()) {

            case R.id.ivVideoThumb:

                ((MyCreationActivity) aContext).callIntent(data.get(position).videoPath);
                break;
            case R.id.ivBtnDelete:
                // The dialog is built only when a context is held.
                if (aContext != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(aContext);

                    builder.setMessage("Are you sure to delete this video?");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The position is the one captured at tap time and is read
                                    // from data only when OK is pressed.
                                    String videopath = data.get(position).videoPath;
                                    Uri videoUri = data.get(position).videoUri;
                                    File f = new File(videopath);
                                    // The file and its media store entry are removed only if the
                                    // file exists, and a failing media store delete is just
                                    // printed. Either way the activity is then given the item's
                                    // index in videoList, the full list, not its filtered
                                    // position.
                                    if (f.exists()) {
                                        f.delete();
                                        try {
                                            aContext.getContentResolver().delete(videoUri, null, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ((MyCreationActivity) aContext).refreshCursor(videoList.indexOf(data.get(position)));
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    Dialog dl = builder.create();
                    dl.show();

                    // Resizes after show(), since the dialog window is sized at that point: 320 dp
                    // wide on screens at least 720 px wide, otherwise full width with an 8 dp
                    // margin, given as a fraction of the screen width.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dl.getWindow().getAttributes());
                    if (Utils.getScreenWidth() >= 720) {
                        lp.width = Utils.dpToPx(320);
                    } else {
                        lp.width = WindowManager.LayoutParams.FILL_PARENT;
                        // The 8 dp margin is given as a fraction of the screen width; if dpToPx(8)
                        // is 16 on a 600 px screen, the margin is 16 / 600, about 0.027.
                        lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dl.getWindow().setAttributes(lp);
                }
                break;

            case R.id.ivBtnShare:

                ((MyCreationActivity) aContext).openBottomSheetShare(data.get(position).videoPath);
                break;


        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView ivVideoThumb;
        public LinearLayout ll_contentView;

        public TextView tvVideoTitle;
        public ImageButton ivBtnDelete;
        public ImageButton ivBtnShare;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The one view type; onCreateViewHolder ignores viewType and builds the same card for every
     * row.
     */
    private static final int ITEM_VIEW_TYPE_DEFAULT_FEED = 0;


    /**
     * With three items the binds of positions 0, 1 and 2 all animate and raise lastAnimatedItem to
     * 2. The next bind finds it equal to itemCount - 1, sets the lock, still animates once, and no
     * later bind animates.
     */
    private void animatePhoto(CellFeedViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == itemCount - 1) {
                setLockedAnimations(true);
            }

            viewHolder.ivVideoThumb.setScaleY(0);
            viewHolder.ivVideoThumb.setScaleX(0);

            // The thumbnail stays hidden for 500 ms, then grows from zero to full size over 200
            // ms, slowing as it ends.
            viewHolder.ivVideoThumb.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(500)
                    .start();
        }
    }

    /**
     * Setting false lets binds animate again until the lock condition is met once more.
     */
    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

}
