/*
 * Each call to getBottomDrawView inflates a fresh panel and adds one 36 dp swatch for each entry
 * of COLORS, in that order. Tapping a swatch sets the colour on the DrawingView shared with the
 * activity, so only strokes begun after the tap use it. Done casts the context to
 * PhotoEditorActivity, so the menu needs that activity as its context.
 */
package obsavel.editorpack;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import obsavel.movieeditor.videomaker.R;
import obsavel.utils.Utils;

/**
 * Builds the bottom draw panel: colour swatches that set the DrawingView's colour, and Done, which
 * hands the strokes to the PhotoEditorActivity given as context.
 */
public class DrawLayoutMenu
{

	static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK };

	Context cContext;
	DrawingView drawView;
	int position;
	LayoutInflater inflater;

	public DrawLayoutMenu(Context context, DrawingView drawView, int position)
	{
		cContext = context;
		this.drawView = drawView;
		this.position = position;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getBottomDrawView()
	{
		View view = inflater.inflate(R.layout.view_bottom_draw, null);
		LinearLayout llColors = (LinearLayout) view.findViewById(R.id.ll_draw_colors);
		// Swatches are 36 dp squares, with a sixth of that side as margin on the left and right.
		int size = Utils.dpToPx(36);
		// color is final so each click listener keeps its own swatch's colour.
		for (final int color : COLORS) {
			View swatch = new View(cContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 6, 0, size / 6, 0);
			swatch.setLayoutParams(lp);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					drawView.setColor(color);
				}
			});
			llColors.addView(swatch);
		}
		ImageButton ivbtnDone = (ImageButton) view.findViewById(R.id.ivbtn_draw_done);
		// Hands over the list that getPathArr returns, which is the view's own list rather than a
		// copy.
		ivbtnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PhotoEditorActivity) cContext).onDrawDoneClick(drawView.getPathArr());
			}
		});
		return view;
	}
}
