/*
 * Feeds a RecyclerView with one row per font. Each row shows the font's name drawn in that font,
 * loaded from the app assets, on alternating grey backgrounds. The adapter is also the click
 * listener for every row. A tap reads the row position back from the view tag, loads the typeface
 * again and passes it with its asset path to the hosting PhotoEditorActivity.
 */
package obsavel.editorpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obsavel.movieeditor.videomaker.R;

public class TFontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener
{
	public static class CellFeedViewHolder extends RecyclerView.ViewHolder
	{

		LinearLayout llGridParentCell;
		RelativeLayout rlGridCell;
		TextView tvDisplayName;

		public CellFeedViewHolder(View view)
		{
			super(view);
		}
	}

	/**
	 * Must stay index-aligned with fontArray: position i shows fontNames[i] and loads
	 * fontArray[i].
	 */
	public static String fontNames[] = {
		"ACCID", "CANDY SHOP BLACK PERSONAL USE", "FLIPSIDE", "MECHANIC OF THE HEART", "SIGNUP", "THUNDERTITANSTRAIGHT"
	};
	/**
	 * Used to inflate rows, to open the assets and, on click, as the PhotoEditorActivity that
	 * receives the font, so it must be that activity.
	 */
	private Context fontContext;
	public static String fontArray[] = {
		"font/ACCID__.TTF", "font/CANDY SHOP BLACK PERSONAL USE.TTF", "font/FLIPSIDE.TTF", "font/MECHANIC OF THE HEART.TTF", "font/SIGNUP.TTF", "font/THUNDERTITANSTRAIGHT.TTF"
	};
	

	public TFontListAdapter(Context context)
	{
		fontContext = context;
	}

	/**
	 * The count comes from fontNames, so fontArray must have at least as many entries or binding
	 * will index past its end.
	 */
	public int getItemCount()
	{
		return fontNames.length;
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
	{
		CellFeedViewHolder cellfeedviewholder = (CellFeedViewHolder) viewholder;
		// getItemViewType always returns 1, so every row is bound here.
		if (getItemViewType(position) == 1)
		{
			bindDefaultFeedItem(position, cellfeedviewholder);
		}
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder cellfeedviewholder)
	{
		cellfeedviewholder.tvDisplayName.setText(fontNames[position]);
		Typeface typeface = Typeface.createFromAsset(fontContext.getAssets(), fontArray[position]);
		if (typeface != null)
		{
			cellfeedviewholder.tvDisplayName.setTypeface(typeface);
		}
		// The position is stored on the clickable cell so onClick can find which font was tapped.
		cellfeedviewholder.rlGridCell.setTag(position);
		// Even rows get the darker grey and odd rows the lighter one; position 3, for example,
		// gives 3 % 2 == 1 and so "#f1f0f0".
		if (position % 2 == 0)
		{
			cellfeedviewholder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		} else
		{
			cellfeedviewholder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
	{
		CellFeedViewHolder cellfeedviewholder = null;
		// Only type 1 builds a holder; any other type would return null.
		if (viewType == 1)
		{
			View view = LayoutInflater.from(fontContext).inflate(R.layout.row_font_list, viewgroup, false);
			cellfeedviewholder = new CellFeedViewHolder(view);
			cellfeedviewholder.llGridParentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
			cellfeedviewholder.rlGridCell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
			cellfeedviewholder.rlGridCell.setOnClickListener(this);
			cellfeedviewholder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
		}
		return cellfeedviewholder;
	}

	public int getItemViewType(int position)
	{
		return 1;
	}

	public void onClick(View view)
	{
		if (view.getId() == R.id.rlGridCell)
		{
			// The tag holds a boxed Integer, so it is turned into a String and parsed back into an
			// int.
			int position = Integer.parseInt(String.valueOf(view.getTag()));
			// The typeface is loaded again from the assets on each tap rather than reused from
			// binding.
			Typeface typeface = Typeface.createFromAsset(fontContext.getAssets(), fontArray[position]);
			if (typeface != null)
			{
				((PhotoEditorActivity)fontContext).onTextFontChange(typeface, fontArray[position]);
			}
		}
	}
}
