package obsavel.editorpack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A guide over the photo editor's preview: the given area's border and the lines that cut it
 * into thirds. It does not take touches and is not part of the saved frame.
 */
public class IGridLines extends View {

	RectF area = null;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IGridLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(0x80FFFFFF);
	}

	public void onPreviewAreaChanged(RectF rect) {
		area = new RectF(rect);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (area == null) {
			return;
		}
		canvas.drawRect(area, paint);
		for (int i = 1; i < 3; i++) {
			float x = area.left + area.width() * i / 3;
			float y = area.top + area.height() * i / 3;
			canvas.drawLine(x, area.top, x, area.bottom, paint);
			canvas.drawLine(area.left, y, area.right, y, paint);
		}
	}
}
