package obsavel.editorpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import obsavel.utils.Utils;

/**
 * The drawing layer of the photo editor. In state 1 a finger draws strokes in the current colour;
 * in state 0 it only shows them and lets touches through to the photo. Strokes are kept as
 * IPathInfo.
 */
public class DrawingView extends View {

	int viewstate;
	int color = Color.RED;
	float strokeWidth = Utils.dpToPx(8);
	ArrayList<IPathInfo> pathArr = new ArrayList<IPathInfo>();
	Path currentPath = null;
	float lastX, lastY;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawingView(Context context, int viewstate, int width, int height) {
		super(context);
		this.viewstate = viewstate;
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setViewState(int viewstate) {
		this.viewstate = viewstate;
		currentPath = null;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Drops every stroke. */
	public void resetCanvas() {
		pathArr = new ArrayList<IPathInfo>();
		currentPath = null;
		invalidate();
	}

	/** Shows the given strokes (a null list shows none); the list itself is not kept. */
	public void setPathArr(ArrayList<IPathInfo> patharr) {
		pathArr = new ArrayList<IPathInfo>();
		if (patharr != null) {
			pathArr.addAll(patharr);
		}
		invalidate();
	}

	/** The strokes shown, oldest first. */
	public ArrayList<IPathInfo> getPathArr() {
		return pathArr;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (IPathInfo info : pathArr) {
			paint.setColor(info.color);
			paint.setStrokeWidth(info.strokeWidth);
			canvas.drawPath(info.path, paint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewstate != 1) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			pathArr.add(new IPathInfo(currentPath, color, strokeWidth));
			break;
		case MotionEvent.ACTION_MOVE:
			// A curve to the midpoint of the last two touch points keeps the stroke smooth.
			if (currentPath != null) {
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPath != null) {
				currentPath.lineTo(x, y);
				currentPath = null;
			}
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
