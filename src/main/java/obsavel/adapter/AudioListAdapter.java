/*
 * Shows one row for each row of a Cursor of audio entries, displaying each entry's "title" column.
 * The adapter keeps a single cursor and moves it to the needed row both while binding and when a
 * row is clicked. A click reads the "_data" path and column 2 of that row and returns them as the
 * "audiopath" and "audioname" extras with RESULT_OK, then finishes the AudioSelectActivity that
 * hosts the list.
 */
package obsavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obsavel.movieeditor.videomaker.AudioSelectActivity;
import obsavel.movieeditor.videomaker.R;

public class AudioListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


	private Context aContext;
	private Cursor cursor;

	public AudioListAdapter(Context context,Cursor cursor
			) {
		aContext = context;
		this.cursor = cursor;
	}
	
	/**
	 * Swaps in a new cursor and rebinds every row. The previous cursor is not closed here.
	 */
	public void changeCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// The row count comes straight from the cursor, so the cursor must not be null when the
		// list lays out.
		return cursor.getCount();
	}


	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
		
		
		LinearLayout llGridParentCell;
		RelativeLayout rlGridCell;
		TextView tvDisplayName;

		public CellFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder cellFeedViewHolder,
			int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) cellFeedViewHolder;
		
		bindDefaultFeedItem(position, holder);
	
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

		// The cursor is shared with onClick, so it is moved to this row before any column is read.
		cursor.moveToPosition(position);
		holder.tvDisplayName.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));

		// The position stored here tells onClick which cursor row was tapped.
		holder.rlGridCell.setTag(position);
		if (position % 2 == 0) {
			holder.llGridParentCell.setBackgroundColor(Color
					.parseColor("#eae8e8"));
		} else {
			holder.llGridParentCell.setBackgroundColor(Color
					.parseColor("#f1f0f0"));
		}
	
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Only view type 1 is handled, which matches getItemViewType.
		switch (viewType) {

		case 1:
			View v1 = LayoutInflater.from(aContext).inflate(
					R.layout.row_audio_list, parent, false);
			viewHolder = new AudioListAdapter.CellFeedViewHolder(v1);

			((AudioListAdapter.CellFeedViewHolder) viewHolder).llGridParentCell = (LinearLayout) v1
					.findViewById(R.id.llGridParentCell);
			
			((AudioListAdapter.CellFeedViewHolder) viewHolder).rlGridCell = (RelativeLayout) v1.
					findViewById(R.id.rlGridCelll);
			((AudioListAdapter.CellFeedViewHolder) viewHolder).rlGridCell
					.setOnClickListener(this);

			((AudioListAdapter.CellFeedViewHolder) viewHolder).tvDisplayName = (TextView) v1
					.findViewById(R.id.tvDisplayName);

			break;

		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}


	@Override
	public void onClick(View v) {
		// The cursor is moved back to the tapped row. Binding other rows may have moved it since
		// this row was bound.
		cursor.moveToPosition(Integer.parseInt(String.valueOf(v.getTag())));
		String audiopath=cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		Intent intent=new Intent();
		intent.putExtra("audiopath", audiopath);
		// The name is read from column index 2, not by column name, so it depends on the cursor's
		// column order.
		intent.putExtra("audioname", cursor.getString(2));
		((AudioSelectActivity)aContext).setResult(Activity.RESULT_OK, intent);
		((AudioSelectActivity)aContext).finish();
	}

}
