package obsavel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.BaseColumns;

import java.util.ArrayList;

import obsavel.editorpack.IEditImageInfo;
import obsavel.model.ImageData;
import obsavel.model.ImageSelect;

/**
 * State shared by the screens of one video (albums, the pick, the edits, the chosen filter and
 * theme) and small helpers for sizes and cursors.
 */
public class Utils {

    /** Every album of the phone with its photos; imgPos of a photo is its pick order or -1. */
    public static ArrayList<ImageData> imageUri = new ArrayList<ImageData>();

    /** The picked photos, in pick order once DisplayAlbumActivity has sorted them. */
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();

    /** One edit state per picked photo, index-aligned with selectImageList. */
    public static ArrayList<IEditImageInfo> editImageList = new ArrayList<IEditImageInfo>();

    public static ArrayList<Integer> addViewPosition = new ArrayList<Integer>();

    public static int noOfPics = 0;

    /** Index of the chosen filter in the filter strip; 0 or -1 leaves the frames unchanged. */
    public static int filterIndex = 0;

    /** file:// url of the chosen theme overlay, or null. */
    public static String themeName = null;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The row id of the cursor's current row, as text. */
    public static String getLong(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
