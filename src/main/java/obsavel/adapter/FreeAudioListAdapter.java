/*
 * Shows music file names in a list and, when one is tapped, hands that file back to the
 * AudioSelectActivity that hosts the list. The constructor copies the names. Binding writes the
 * name, an alternating row shade and the row position as a tag on the clickable cell, and that tag
 * is the only link between a tap and its item. onClick rebuilds the file's path from that position
 * and, if the file exists, sets RESULT_OK with the path and the bare name, then finishes the
 * activity.
 */
package obsavel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import obsavel.fragment.FreeMusicListFragment;
import obsavel.movieeditor.videomaker.AudioSelectActivity;
import obsavel.movieeditor.videomaker.R;

/**
 * The adapter is the click listener of every row cell, so one onClick serves the whole list and
 * tells rows apart only by the tag on the clicked view.
 */
public class FreeAudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int ITEM_VIEW_TYPE_DEFAULT_FEED = 1;

    private Context aContext;

    /**
     * A separate list filled from the constructor's argument; the tag positions that onClick
     * resolves index into this list.
     */
    ArrayList<String> data = new ArrayList<String>();
    FreeMusicListFragment ft;

    public FreeAudioListAdapter(Context con, ArrayList<String> arrStr,
                                FreeMusicListFragment freeMusicListFragment) {
        this.aContext = con;
        this.ft = freeMusicListFragment;

        data.addAll(arrStr);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        // getItemViewType returns the default type for every position, so every row takes the
        // first branch.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_DEFAULT_FEED:
                bindDefaultFeedItem(position, cellFeedViewHolder);
                break;

            default:
                bindLoadingFeedItem(cellFeedViewHolder);
                break;
        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private void bindDefaultFeedItem(int position, CellFeedViewHolder defaultFeedItemViewHolder) {

        // The music file name under the app's music folder.
        String musicname = data.get(position);

        defaultFeedItemViewHolder.tvDisplayName.setText(musicname.replaceAll(".mp3", ""));

        defaultFeedItemViewHolder.tvDisplayName.setText(data.get(position));
        // Even positions get the first shade and odd positions the second, so rows 0, 1 and 2 show
        // first, second and first.
        if (position % 2 == 0) {
            defaultFeedItemViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            defaultFeedItemViewHolder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }

        // Setting the position on each bind keeps the tag current when a recycled cell is reused
        // for another row.
        defaultFeedItemViewHolder.rlGridCell.setTag(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        View view;

        // Only the default type builds a holder; any other type would return null, but
        // getItemViewType only ever returns the default type.
        switch (viewType) {
            case ITEM_VIEW_TYPE_DEFAULT_FEED:
                view = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list, parent, false);

                cellFeedViewHolder = new CellFeedViewHolder(view);

                cellFeedViewHolder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
                cellFeedViewHolder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCelll);
                // Only the cell layout sends clicks here, not the whole row view.
                cellFeedViewHolder.rlGridCell.setOnClickListener(this);

                cellFeedViewHolder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);

                break;

            default:
                break;
        }

        return cellFeedViewHolder;

    }

    @Override
    public int getItemViewType(int position) {


        return ITEM_VIEW_TYPE_DEFAULT_FEED;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set at bind time; joining it with "" turns it into text for
        // parseInt.
        int position = Integer.parseInt("" + v.getTag());
        // The path is the external storage root, the folder name from resources, then "music" and
        // the file name, so "song.mp3" resolves to root/folder/music/song.mp3.
        String audiopath = Environment.getExternalStorageDirectory().getPath() + "/" + aContext.getResources().getString(R.string.foldername) + "/music/" + data.get(position);
        File yourFile = new File(audiopath);
        // If the file is missing, the tap does nothing and the activity stays open.
        if (yourFile.exists()) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("audiopath", audiopath);
            // The name sent back drops the literal ".mp3", so "song.mp3" becomes "song".
            returnIntent.putExtra("audioname", data.get(position).replace(".mp3", ""));
            ((AudioSelectActivity) aContext).setResult(Activity.RESULT_OK, returnIntent);
            ((AudioSelectActivity) aContext).finish();
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llGridParentCell;

        public RelativeLayout rlGridCell;

        public TextView tvDisplayName;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    private void bindLoadingFeedItem(final CellFeedViewHolder loadingFeedItemViewHolder) {

    }

}
