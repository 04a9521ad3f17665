package obsavel.textview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import obsavel.utils.Utils;

/**
 * A text on the photo inside a border, with a delete handle at its top left and a zoom handle at
 * its bottom right. Its box (layout params width and height) sets its text size: the longest line
 * fills the width. Touches go to its context, a TextManagerListener, which moves, resizes, selects
 * and deletes it.
 */
public class DragTextView extends FrameLayout implements View.OnTouchListener {

	TextManagerListener listener;
	FrameLayout flBorder;
	TextView tvText;
	ImageView ivZoom, ivDelete;
	int handleSize;
	/** The longest line of the text; it is fitted to the box width. */
	String rectText;
	String fontName = "";
	Typeface typeface;
	int style = Typeface.NORMAL;
	GestureDetector gestureDetector;
	boolean wasSelected;
	FrameLayout.LayoutParams startParams;
	float centerX, centerY, startDist, startAngle, startRotation;

	public DragTextView(Context context, String text) {
		super(context);
		listener = (TextManagerListener) context;
		tvText = new TextView(context);
		tvText.setText(text);
		rectText = text;
	}

	/** Builds the border, the text and the handles; the box starts centred on the square. */
	public void initializeView(int zoomRes, int deleteRes, int borderRes, int textSizePx) {
		handleSize = textSizePx;
		flBorder = new FrameLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
		addView(flBorder, lp);
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		tvText.setTextColor(0xFFFFFFFF);
		tvText.setGravity(Gravity.CENTER);
		tvText.setHorizontallyScrolling(true);
		tvText.setPadding(handleSize / 4, 0, handleSize / 4, 0);
		tvText.setOnTouchListener(this);
		flBorder.addView(tvText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ivDelete = new ImageView(getContext());
		ivDelete.setImageResource(deleteRes);
		ivDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onTextDeleteTapListener();
			}
		});
		addView(ivDelete, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.LEFT));
		ivZoom = new ImageView(getContext());
		ivZoom.setImageResource(zoomRes);
		ivZoom.setOnTouchListener(this);
		addView(ivZoom, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.RIGHT));
		ShowBorderView(borderRes);
		setLayoutParams(new LayoutParams(0, 0));
		fitBox();
		LayoutParams p = getTextParams();
		p.leftMargin = (Utils.getScreenWidth() - p.width) / 2;
		p.topMargin = (Utils.getScreenWidth() - p.height) / 2;
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				wasSelected = isSelectedText();
				listener.onTapListener(tvText);
				startParams = new LayoutParams(getTextParams());
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (isSelectedText()) {
					LayoutParams p = new LayoutParams(startParams);
					p.leftMargin += (int) (e2.getRawX() - e1.getRawX());
					p.topMargin += (int) (e2.getRawY() - e1.getRawY());
					listener.onLayoutParamsTvModified(p);
				}
				return true;
			}

			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (wasSelected) {
					listener.onSingleTapOnTextView();
				}
				return true;
			}

			public boolean onDoubleTap(MotionEvent e) {
				listener.onDoubleTapOnTextView();
				return true;
			}
		});
	}

	boolean isSelectedText() {
		return ivZoom.getVisibility() == VISIBLE;
	}

	/** Sizes the box to the text at its current size, keeping its place. */
	void fitBox() {
		tvText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		LayoutParams p = new LayoutParams(getTextParams());
		p.width = tvText.getMeasuredWidth() + handleSize;
		p.height = tvText.getMeasuredHeight() + handleSize;
		setLayoutParams(p);
	}

	/** Sets the text size so that the longest line fills the box width. */
	void fitText() {
		float width = getTextParams().width - handleSize - tvText.getPaddingLeft() - tvText.getPaddingRight();
		float textWidth = tvText.getPaint().measureText(rectText);
		if (textWidth > 0 && width > 0) {
			tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvText.getTextSize() * width / textWidth);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == tvText) {
			return gestureDetector.onTouchEvent(event);
		}
		// The zoom handle: the distance to the box centre scales the box, the angle turns it.
		float x = event.getRawX() - centerX, y = event.getRawY() - centerY;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int[] loc = new int[2];
			((View) getParent()).getLocationOnScreen(loc);
			startParams = new LayoutParams(getTextParams());
			centerX = loc[0] + startParams.leftMargin + startParams.width / 2f;
			centerY = loc[1] + startParams.topMargin + startParams.height / 2f;
			x = event.getRawX() - centerX;
			y = event.getRawY() - centerY;
			startDist = (float) Math.hypot(x, y);
			startAngle = (float) Math.toDegrees(Math.atan2(y, x));
			startRotation = getRotation();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDist > 0) {
			float scale = (float) Math.hypot(x, y) / startDist;
			LayoutParams p = new LayoutParams(startParams);
			p.width = Math.round(startParams.width * scale);
			p.height = Math.round(startParams.height * scale);
			p.leftMargin += (startParams.width - p.width) / 2;
			p.topMargin += (startParams.height - p.height) / 2;
			setRotation(startRotation + (float) Math.toDegrees(Math.atan2(y, x)) - startAngle);
			LayoutParams old = getTextParams();
			listener.onLayoutParamsTvModified(p);
			// A shrink that takes the text below the listener's minimum size is undone.
			if (p.width < old.width && listener.onSizeLessExceed(true)) {
				listener.onLayoutParamsTvModified(old);
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a new text, shown selected, becomes the selected one; restored texts are hidden first.
		if (isSelectedText()) {
			listener.onAddViewListener(this);
		}
	}

	/** Sets the text; its longest line is found here. */
	public void SetTextString(String text) {
		String longest = "";
		for (String line : text.split("\n")) {
			if (line.length() > longest.length()) {
				longest = line;
			}
		}
		SetTextString(text, longest);
	}

	/** Sets the text and its longest line; the text size stays and the box follows. */
	public void SetTextString(String text, String rectText) {
		tvText.setText(text);
		this.rectText = rectText;
		fitBox();
	}

	public void SetTextColor(int color) {
		tvText.setTextColor(color);
	}

	public void SetTextStyle(boolean bold, boolean italic) {
		style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		tvText.setTypeface(typeface, style);
		fitBox();
	}

	public void SetTextUnderline(boolean underline) {
		tvText.setPaintFlags(underline ? tvText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
				: tvText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
	}

	/** Sets the font; fontName is its asset path, kept for getTextFontStyle. */
	public void SetTextFontStyle(Typeface typeface, String fontName) {
		this.typeface = typeface;
		this.fontName = fontName;
		tvText.setTypeface(typeface, style);
		fitBox();
	}

	public void ShowBorderView(int borderRes) {
		flBorder.setBackgroundResource(borderRes);
		ivZoom.setVisibility(VISIBLE);
		ivDelete.setVisibility(VISIBLE);
	}

	public void HideBorderView() {
		flBorder.setBackground(null);
		ivZoom.setVisibility(INVISIBLE);
		ivDelete.setVisibility(INVISIBLE);
	}

	/** Places the text in a copy of params; the text size follows the box width. */
	public void setLayoutParamsExistView(FrameLayout.LayoutParams params) {
		setLayoutParams(new LayoutParams(params));
		fitText();
	}

	public void setLayoutParamsExistView(FrameLayout.LayoutParams params, float rotation) {
		setRotation(rotation);
		setLayoutParamsExistView(params);
	}

	public FrameLayout.LayoutParams getTextParams() {
		return (FrameLayout.LayoutParams) getLayoutParams();
	}

	public float getTextRotation() {
		return getRotation();
	}

	public int getTextColor() {
		return tvText.getCurrentTextColor();
	}

	public String getTextString() {
		return tvText.getText().toString();
	}

	public String getTextFontStyle() {
		return fontName;
	}

	/** The text size in pixels. */
	public float getTextSize() {
		return tvText.getTextSize();
	}
}
