package obsavel.editorpack;

import android.graphics.Path;

/**
 * One stroke drawn by DrawingView: its path, colour and stroke width.
 */
public class IPathInfo {

	public Path path;
	public int color;
	public float strokeWidth;

	public IPathInfo(Path path, int color, float strokeWidth) {
		this.path = path;
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
}
