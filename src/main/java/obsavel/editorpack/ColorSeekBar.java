package obsavel.editorpack;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colours; touching or sliding on it picks the colour under the finger.
 */
public class ColorSeekBar extends View {

	public interface OnColorChangeListener {
		/** The position on the bar (0..width), the alpha (always 255) and the picked colour. */
		void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
	}

	static final int[] COLORS = { 0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
			0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF };
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float barHeight;
	float thumbX = -1;
	OnColorChangeListener listener;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBarHeight(12);
	}

	/** Sets the bar's thickness in dp. */
	public void setBarHeight(float dp) {
		barHeight = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.listener = listener;
	}

	/** The colour at x, blended between the two nearest colours of the bar. */
	int colorAt(float x) {
		float p = Math.max(0, Math.min(1, x / getWidth())) * (COLORS.length - 1);
		int i = Math.min((int) p, COLORS.length - 2);
		return (Integer) new ArgbEvaluator().evaluate(p - i, COLORS[i], COLORS[i + 1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = (getHeight() - barHeight) / 2;
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, top, getWidth(), top + barHeight, paint);
		if (thumbX >= 0) {
			paint.setShader(null);
			paint.setColor(colorAt(thumbX));
			canvas.drawCircle(thumbX, getHeight() / 2f, getHeight() / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		thumbX = Math.max(0, Math.min(getWidth(), event.getX()));
		if (listener != null) {
			listener.onColorChangeListener((int) thumbX, 255, colorAt(thumbX));
		}
		invalidate();
		return true;
	}
}
