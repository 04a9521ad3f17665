package obsavel.editorpack;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import obsavel.movieeditor.videomaker.R;

/**
 * Builds the bottom adjustment panel: brightness, contrast and saturation bars that show their
 * colour change on the preview at once, and Done, which keeps the values. Each bar stands for
 * the activity's value as follows: brightness -100..100 (progress minus 100, 0 neutral),
 * contrast 0..100 (0 neutral, each 20 adds 1 to the contrast factor), saturation 0..512
 * (256 neutral, 0 grey).
 */
public class AdjustmentLayoutMenu
{

	static final int BRIGHTNESS_OFFSET = 100;

	Context cContext;
	LayoutInflater inflater;
	SeekBar sbBrightness, sbContrast, sbSaturation;
	int brightness = 0, contrast = 0, saturation = 256;

	public AdjustmentLayoutMenu(Context context)
	{
		cContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** The values the bars start on; call before getBottomDrawView. */
	public void setProgressVal(int bprogress, int cprogress, int sprogress)
	{
		brightness = bprogress;
		contrast = cprogress;
		saturation = sprogress;
	}

	public View getBottomDrawView()
	{
		View view = inflater.inflate(R.layout.view_bottom_adjust, null);
		sbBrightness = (SeekBar) view.findViewById(R.id.sb_brightness);
		sbContrast = (SeekBar) view.findViewById(R.id.sb_contrast);
		sbSaturation = (SeekBar) view.findViewById(R.id.sb_saturation);
		sbBrightness.setProgress(brightness + BRIGHTNESS_OFFSET);
		sbContrast.setProgress(contrast);
		sbSaturation.setProgress(saturation);
		sbBrightness.setOnSeekBarChangeListener(onchange);
		sbContrast.setOnSeekBarChangeListener(onchange);
		sbSaturation.setOnSeekBarChangeListener(onchange);
		ImageButton ivbtnDone = (ImageButton) view.findViewById(R.id.ivbtn_adjust_done);
		ivbtnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PhotoEditorActivity) cContext).onAdjustmentDoneClick(brightness, contrast, saturation);
			}
		});
		return view;
	}

	SeekBar.OnSeekBarChangeListener onchange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			brightness = sbBrightness.getProgress() - BRIGHTNESS_OFFSET;
			contrast = sbContrast.getProgress();
			saturation = sbSaturation.getProgress();
			// Built as the activity's setAdjustPreviewInfo builds it, so the live preview matches
			// the kept values.
			PhotoEditorActivity activity = (PhotoEditorActivity) cContext;
			ColorMatrix cMatrix = new ColorMatrix();
			cMatrix.postConcat(activity.setBrightness(brightness));
			cMatrix.postConcat(activity.setContrast(contrast / 20));
			cMatrix.postConcat(activity.setSaturation(saturation));
			activity.onColorAdjustmentChange(cMatrix);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
