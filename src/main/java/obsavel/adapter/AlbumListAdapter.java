/*
 * Binds a list of GallaryAlbum entries to a RecyclerView, one row per album, showing a thumbnail
 * loaded through the supplied ImageLoader and the album's bucket name. The constructor copies the
 * albums and rebuilds the shared Utils.addViewPosition list. Every position reports view type 1,
 * so onCreateViewHolder inflates row_album_list and makes this adapter the cell's click listener.
 * A click reads the row position stored in the cell's tag and passes it to callBucketDisplay on
 * the context, so the context must be an AlbumListActivity.
 */
package obsavel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import obsavel.model.GallaryAlbum;
import obsavel.movieeditor.videomaker.AlbumListActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;

public class AlbumListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	ArrayList<GallaryAlbum> data = new ArrayList<GallaryAlbum>();
	private Context aContext;
	ImageLoader imageLoader;


	public AlbumListAdapter(Context context, ImageLoader imgLoader, ArrayList<GallaryAlbum> data) {
		aContext = context;
		this.imageLoader = imgLoader;
		// The albums are added to the adapter's own list, so later adds or removes on the caller's
		// list do not change what is shown.
		this.data.addAll(data);
		int count=1;
		// addViewPosition is static and shared, so it is emptied before this adapter fills it.
		Utils.addViewPosition.clear();
		// Record every tenth position, starting at 1
		for(int i=1; i < data.size(); i++) {
			// A value is added before the size check, so one entry past the end can be kept. With
			// 25 albums the list becomes 1, 11, 21, 31 and then the loop stops. With zero or one
			// album the loop never runs and the list stays empty.
			Utils.addViewPosition.add(count);
			if(count > data.size()) {
				break;
			}
			count+=10;
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}


	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
		
		
		LinearLayout llGridParentCell;
		LinearLayout llGridCell;
		ImageView ivAlbumPhoto;
		TextView tvAlbumName;

		public CellFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder cellFeedViewHolder,
			int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) cellFeedViewHolder;
		// getItemViewType always returns 1, so only bindDefaultFeedItem runs. An exception while
		// binding is printed and the row keeps whatever was set before it.
		if (getItemViewType(position) == 1) {
			try {
				bindDefaultFeedItem(position, holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (getItemViewType(position) == 2)
			try {
				bindLoadingFeedItem(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
		// Draws rounded corners of radius 8 with a transparent placeholder while loading, and
		// caches in memory and on disk. RGB_565 uses two bytes per pixel and has no alpha.
		imageLoader.displayImage(data.get(position).imgUri.toString(),
				holder.ivAlbumPhoto,
				new DisplayImageOptions.Builder()
						.displayer(
								new RoundedBitmapDisplayer(8, 0))
						.showImageOnLoading(android.R.color.transparent)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build());

		holder.tvAlbumName.setText(data.get(position).bucketName);

		// onClick reads this tag back to find which album was tapped.
		holder.llGridCell.setTag(position);
		// Even and odd rows get slightly different backgrounds.
		if (position % 2 == 0) {
			holder.llGridParentCell.setBackgroundColor(Color
					.parseColor("#fcfcfc"));
		} else {
			holder.llGridParentCell.setBackgroundColor(Color
					.parseColor("#ffffff"));
		}
		if (position == 0 || position == 1) {
			if (data.get(position).count == 0) {
			}
		} else {
			int listSize = Utils.imageUri.size();
			if (listSize > 0) {
				for (int i = 0; i < listSize; i++) {
					if (Utils.imageUri.get(i).bucketid
							.equals(data.get(position).bucketId))
						if (Utils.imageUri.get(i).count == 0) {
						}
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Only view type 1 is built. Any other type returns a null holder.
		switch (viewType) {

		case 1:
			View v1 = LayoutInflater.from(aContext).inflate(
					R.layout.row_album_list, parent, false);
			viewHolder = new AlbumListAdapter.CellFeedViewHolder(v1);

			((AlbumListAdapter.CellFeedViewHolder) viewHolder).llGridParentCell = (LinearLayout) v1
					.findViewById(R.id.llGridParentCell);
			
			((AlbumListAdapter.CellFeedViewHolder) viewHolder).llGridCell = (LinearLayout) v1
					.findViewById(R.id.llGridCell);
			((AlbumListAdapter.CellFeedViewHolder) viewHolder).llGridCell
					.setOnClickListener(this);
			((AlbumListAdapter.CellFeedViewHolder) viewHolder).ivAlbumPhoto = (ImageView) v1
					.findViewById(R.id.ivAlbumPhoto);

			((AlbumListAdapter.CellFeedViewHolder) viewHolder).tvAlbumName = (TextView) v1
					.findViewById(R.id.tvAlbumName);

			break;

		
		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {
	}

	@Override
	public void onClick(View v) {
		// The tag holds the bound position as an Integer. It is turned back into an int through
		// its string form.
		switch (v.getId()) {
		case R.id.llGridCell:
				((AlbumListActivity) aContext).callBucketDisplay(Integer.parseInt(String.valueOf(v.getTag())));
			break;
		}

	}

}
