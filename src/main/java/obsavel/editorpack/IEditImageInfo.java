package obsavel.editorpack;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * The edit state of one picked photo: its placement in the square, its colour adjustment, its
 * strokes and its texts. A null matrix means the photo has not been placed yet.
 */
public class IEditImageInfo {

	public Matrix matrix;
	public int brightness;
	public int contrast;
	public int saturation;
	public ArrayList<IPathInfo> patharr;
	public ArrayList<ITextInfo> textarr;
}
