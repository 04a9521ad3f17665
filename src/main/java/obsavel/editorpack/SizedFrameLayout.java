package obsavel.editorpack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The square preview of the photo editor (fl_view): it holds the photo, the drawing layer and the
 * text layer, and is drawn as a whole when the frame is saved. Its size is set by the activity.
 */
public class SizedFrameLayout extends FrameLayout {

	public SizedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
