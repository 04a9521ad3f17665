package obsavel.textview;

import android.widget.FrameLayout;
import android.view.View;

/**
 * Callbacks a DragTextView sends to its context, the screen that holds the text layer.
 */
public interface TextManagerListener {

	/** A finger went down on the text; view is the text, whose grandparent is the DragTextView. */
	void onTapListener(View view);

	/** The delete handle was tapped. */
	void onTextDeleteTapListener();

	/** The text was tapped while it was already selected. */
	void onSingleTapOnTextView();

	void onDoubleTapOnTextView();

	/** The text was moved or resized; params are its new layout params. */
	void onLayoutParamsTvModified(FrameLayout.LayoutParams params);

	/** The text view was attached to its parent. */
	void onAddViewListener(DragTextView view);

	/** Asked before the text shrinks; true stops the shrinking. */
	boolean onSizeLessExceed(boolean isexceed);
}
