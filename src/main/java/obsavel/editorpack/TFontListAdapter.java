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

/**
 * Lists the bundled fonts, each name drawn in its own typeface; a tap passes the font to
 * PhotoEditorActivity.
 */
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
	 * Must stay index-aligned with fontArray: position i shows arrayString[i] and loads
	 * fontArray[i].
	 */
	public static String arrayString[] = {
		"ACCID", "CANDY SHOP BLACK PERSONAL USE", "FLIPSIDE", "MECHANIC OF THE HEART", "SIGNUP", "THUNDERTITANSTRAIGHT"
	};
	private Context fontContext;
	public static String fontArray[] = {
		"font/ACCID__.TTF", "font/CANDY SHOP BLACK PERSONAL USE.TTF", "font/FLIPSIDE.TTF", "font/MECHANIC OF THE HEART.TTF", "font/SIGNUP.TTF", "font/THUNDERTITANSTRAIGHT.TTF"
	};
	

	public TFontListAdapter(Context context1)
	{
		fontContext = context1;
	}

	public int getItemCount()
	{
		return arrayString.length;
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
	{
		CellFeedViewHolder cellfeedviewholder = (CellFeedViewHolder) viewholder;
		// Every item is view type 1, so every row is bound.
		if (getItemViewType(i) == 1)
		{
			bindDefaultFeedItem(i, cellfeedviewholder);
		}
	}

	private void bindDefaultFeedItem(int i, CellFeedViewHolder cellfeedviewholder)
	{
		cellfeedviewholder.tvDisplayName.setText(arrayString[i]);
		// Builds a new Typeface on each bind and again on each click; a missing asset throws
		// rather than returning null.
		Typeface typeface = Typeface.createFromAsset(fontContext.getAssets(), fontArray[i]);
		if (typeface != null)
		{
			cellfeedviewholder.tvDisplayName.setTypeface(typeface);
		}
		// The position is stored on the clickable cell so onClick can find which font was tapped.
		cellfeedviewholder.rlGridCell.setTag(i);
		// Even and odd rows get alternating grey shades.
		if (i % 2 == 0)
		{
			cellfeedviewholder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		} else
		{
			cellfeedviewholder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		CellFeedViewHolder cellfeedviewholder = null;
		// Only view type 1 is inflated; any other type returns null.
		if (i == 1)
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

	public int getItemViewType(int i)
	{
		return 1;
	}

	/**
	 * The context must be a PhotoEditorActivity, or the cast throws ClassCastException.
	 */
	public void onClick(View view)
	{
		if (view.getId() == R.id.rlGridCell)
		{
			int i = Integer.parseInt(String.valueOf(view.getTag()));
			Typeface typeface = Typeface.createFromAsset(fontContext.getAssets(), fontArray[i]);
			if (typeface != null)
			{
				((PhotoEditorActivity)fontContext).onTextFontChange(typeface, fontArray[i]);
			}
		}
	}
}
