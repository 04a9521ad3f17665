package obsavel.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The filters of the filter strip, computed on the bitmap's pixels with a colour matrix: index 0
 * (Original) gives the bitmap unchanged, 1 to 17 follow the strip's order (1977 ... Xp roll).
 */
public class PhotoThumb {

	/**
	 * One row a filter: saturation, then red, green and blue scale, then red, green and blue
	 * offset (0-255), applied in that order.
	 */
	static final float[][] FILTERS = {
			{1.3f, 1.10f, 0.95f, 1.00f, 20, 0, 10},		// 1977
			{1.1f, 1.05f, 1.05f, 1.15f, 15, 15, 10},	// Amaro
			{0.8f, 1.15f, 1.05f, 0.85f, 10, 0, 0},		// Brannan
			{0.7f, 1.10f, 0.95f, 0.80f, 25, 15, 5},		// Earlybird
			{1.4f, 1.10f, 1.00f, 0.85f, 0, 0, 0},		// Hefe
			{1.0f, 0.90f, 1.00f, 1.20f, 0, 10, 25},		// Hudson
			{0.0f, 1.10f, 1.10f, 1.10f, 0, 0, 0},		// Inkwell
			{1.5f, 1.20f, 1.15f, 0.90f, -20, -20, -10},	// Lomo
			{1.2f, 1.25f, 1.00f, 0.70f, 20, 5, 0},		// Lord Kelvin
			{0.9f, 1.05f, 0.95f, 0.90f, 35, 15, 30},	// Nashville
			{1.0f, 1.05f, 1.02f, 0.95f, 20, 15, 5},		// Rise
			{0.8f, 1.00f, 0.95f, 0.95f, 20, 15, 15},	// Sierra
			{0.6f, 0.95f, 0.85f, 0.90f, -10, -10, 0},	// Sutro
			{1.1f, 1.20f, 0.90f, 0.80f, 30, 0, 0},		// Toaster
			{1.0f, 1.08f, 1.00f, 0.92f, 15, 10, 5},		// Valencia
			{1.2f, 1.00f, 1.05f, 0.85f, 15, 15, 0},		// Walden
			{1.5f, 1.10f, 1.10f, 0.75f, 0, 5, 10}		// Xp roll
	};

	Context cContext;

	Bitmap srcBitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		cContext = context;
		srcBitmap = bitmap;
	}

	/**
	 * Returns a new bitmap with filter index applied; index 0 (or -1, no filter) returns the
	 * source bitmap itself. isThumb only tells a strip thumbnail from a full frame.
	 */
	public Bitmap applyEffectToImg(int index, boolean isThumb) {
		if (index <= 0 || index > FILTERS.length) {
			return srcBitmap;
		}
		float[] f = FILTERS[index - 1];
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(f[0]);
		cm.postConcat(new ColorMatrix(new float[]{
				f[1], 0, 0, 0, f[4],
				0, f[2], 0, 0, f[5],
				0, 0, f[3], 0, f[6],
				0, 0, 0, 1, 0}));
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Bitmap out = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(srcBitmap, 0, 0, paint);
		return out;
	}
}
