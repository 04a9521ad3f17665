package obsavel.editorpack;

import android.widget.FrameLayout;

/**
 * One text placed on a photo: its place and rotation, colour, text and font asset name.
 */
public class ITextInfo {

	public FrameLayout.LayoutParams params;
	public float paramsRotation;
	public int usercolor;
	public String usertext;
	public String userfont;
}
