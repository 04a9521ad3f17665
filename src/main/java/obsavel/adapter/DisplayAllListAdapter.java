/*
 * Shows the photos of one album from the shared Utils.imageUri list, with the album chosen by
 * bucketPos. Each cell has a selection overlay that toggles the photo on tap. A photo counts as
 * selected when its imgPos is 0 or more. Selecting stores the current PreferenceManager counter in
 * imgPos and advances the counter. Deselecting sets imgPos to -1. Both paths update the static
 * count and Utils.noOfPics and refresh DisplayAlbumActivity's title. Binding redraws the check
 * icon and tint from imgPos, so recycled cells show the right state.
 */
package obsavel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import obsavel.movieeditor.videomaker.DisplayAlbumActivity;
import obsavel.movieeditor.videomaker.R;
import obsavel.utils.PreferenceManager;
import obsavel.utils.Utils;

public class DisplayAllListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * Static, so every instance shares it. It goes up and down with each toggle.
	 */
	public static int count = 0;
	int bucketPos = 0;

	private Context aContext;
	ImageLoader imageLoader;

	public DisplayAllListAdapter(Context context, ImageLoader imgLoader,int bucketPos) {
		aContext = context;
		this.imageLoader = imgLoader;
		this.bucketPos = bucketPos;
	}

	/**
	 * Holds the highest position bound so far.
	 */
	private int lastAnimatedItem = 0;

	@Override
	public int getItemCount() {
		// Returns 0 while no album is loaded. Otherwise bucketPos must be a valid index into
		// Utils.imageUri.
		return Utils.imageUri.size()>0?Utils.imageUri.get(bucketPos).imgUri.size():0; 
	}


	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
		
		FrameLayout flGridCell;
		ImageView ivPhoto;
		ImageView ivSelection;
		ImageView ivSelectionIcon;

		public CellFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder cellFeedViewHolder,
			int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) cellFeedViewHolder;
		if (getItemViewType(position) == 1) {
				bindDefaultFeedItem(position, holder);

		} else if (getItemViewType(position) == 2)
				bindLoadingFeedItem(holder);
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {

		// Uses the same rounded, cached RGB_565 options as the album list, and also applies EXIF
		// orientation.
		imageLoader.displayImage(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString(),
				holder.ivPhoto,
				new DisplayImageOptions.Builder()
						.displayer(
								new RoundedBitmapDisplayer(8, 0))
						.showImageOnLoading(android.R.color.transparent)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build());
		
		// The holder is stored as the overlay's tag so onClick can get the holder and its current
		// position.
		holder.ivSelection.setTag(holder);
		
		if (lastAnimatedItem < position) {
			lastAnimatedItem = position;
		}
		// A selected photo gets a check icon and a blue tint; #500288D1 is ARGB with alpha 0x50,
		// about 31% opacity.
		if(Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos >=0){
			holder.ivSelectionIcon.setImageResource(R.drawable.ic_done);
			holder.ivSelection.setBackgroundColor(Color.parseColor("#500288D1"));
		}else{
			// Both views are cleared explicitly because a recycled holder may still show an
			// earlier selection.
			holder.ivSelectionIcon.setImageBitmap(null);
			holder.ivSelection.setBackgroundColor(0);
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {

		case 1:
			// The photo and the overlay are each given a height of one third of the screen width,
			// so with three columns the cells come out roughly square.
			View v1 = LayoutInflater.from(aContext).inflate(
					R.layout.row_photo_list, parent, false);
			viewHolder = new DisplayAllListAdapter.CellFeedViewHolder(v1);

			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).flGridCell = (FrameLayout) v1
					.findViewById(R.id.flGridCell);
			
			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivPhoto = (ImageView) v1
					.findViewById(R.id.ivPhoto);
			
			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivPhoto.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()/3));
			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivSelection = (ImageView) v1
					.findViewById(R.id.ivSelection);
			

			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivSelection.setOnClickListener(this);
			
			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivSelection.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()/3));
			
			((DisplayAllListAdapter.CellFeedViewHolder) viewHolder).ivSelectionIcon = (ImageView) v1
					.findViewById(R.id.ivSelectionIcon);
			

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
		switch (v.getId()) {
		case R.id.ivSelection:
			CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
			// The holder's current position finds the photo inside the selected album.
			if(Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos >= 0){
				
				Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = -1;
				count--;
				holder.ivSelectionIcon.setImageBitmap(null);
				holder.ivSelection.setBackgroundColor(0);
				// The counter in PreferenceManager is not lowered here, so selection numbers can
				// leave gaps.
				Utils.noOfPics--;
				DisplayAlbumActivity.setTitle();
				
			}else{
				
				// The counter gives the order of selection. For example, if the counter is 4, this
				// photo gets imgPos 4 and the counter becomes 5. If another photo is deselected
				// and a new one selected, the new one gets 5.
				int selectedIndex = PreferenceManager.getCounter();
				Utils.imageUri.get(bucketPos).imgUri.get(holder.getPosition()).imgPos = selectedIndex;
				PreferenceManager.setCounter(selectedIndex + 1);

				count++;
				holder.ivSelectionIcon.setImageResource(R.drawable.double_checking);
				holder.ivSelection.setBackgroundColor(Color.parseColor("#500288D1"));
				Utils.noOfPics++;
				DisplayAlbumActivity.setTitle();
			}

			break;
		}

	}

}
