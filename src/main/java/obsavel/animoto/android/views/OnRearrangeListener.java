/*
 * Callback told an item's old and new index after a rearrange.
 */
package obsavel.animoto.android.views;

public interface OnRearrangeListener {
	abstract void onRearrange(int oldIndex, int newIndex);
}
