/*
 * Lists the videos that the media store records under the app's folder on external storage, in a
 * two-column grid with a search field. onCreate makes sure the folder exists, may add ads, sets up
 * the toolbar, grid and image loader, then starts loadCursordata. That task queries MediaStore off
 * the main thread into myVideoList and hands the list to a VideoListAdapterData once done. The
 * search field and refreshCursor both reapply the adapter's filter, and callIntent and
 * openBottomSheetShare open the player or a share chooser for a given path.
 */
package obsavel.movieeditor.videomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import obsavel.adapter.VideoListAdapterData;
import obsavel.model.MyVideo;
import obsavel.movieeditor.videomaker.utils.Constants;
import obsavel.movieeditor.videomaker.utils.FBInter;
import obsavel.utils.Utils;

@SuppressLint("NewApi")
public class MyCreationActivity extends AppCompatActivity {

	AdView adView;
	RecyclerView myRecycleView;
	ArrayList<MyVideo> myVideoList;

	VideoListAdapterData videoListAdapter;
	Toolbar mToolbar;

	File projectFolder;
	LinearLayout linearAdsBanner;

	ImageLoader imgLoader;

	@Override
	public View onCreateView(View arg0, String arg1, Context arg2,
			AttributeSet arg3) {
		return super.onCreateView(arg0, arg1, arg2, arg3);
	}

	@Override
	public View onCreateView(String arg0, Context arg1, AttributeSet arg2) {
		return super.onCreateView(arg0, arg1, arg2);
	}

	private boolean isOnline() {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			connected = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {

		}
		return connected;
	}

	/**
	 * Registers the test device id, then adds a banner only when online and the container is still
	 * empty, so repeated calls never stack banners.
	 */
	void addFBBannerAds() {
		AdSettings.addTestDevice(Constants.HASH_ID);
		if (isOnline() && linearAdsBanner.getChildCount() <= 0) {
			adView = new AdView(this, Constants.ADS_FACEBOOK_BANNER_ID,
					AdSize.BANNER_HEIGHT_50);
			// Add the ad view to your activity layout
			linearAdsBanner.addView(adView);
			// Request an ad
			adView.loadAd();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycreation);
		createFolderProject();
		linearAdsBanner = (LinearLayout) findViewById(R.id.linearAds);

		// Ads run only when the ads flag is on and ADS_TYPE equals "admob"; any exception from the
		// ad calls is caught so the screen still loads.
		if (isOnline() && Constants.ADS_STATUS
				&& Constants.ADS_TYPE.equals("admob")) {
			try {
				addFBBannerAds();
				FBInter.FullScreen(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findById();

		// The same folder name from R.string.foldername also builds createFolderProject's path and
		// getVideoList's LIKE pattern, so all three must stay in step.
		projectFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.foldername));

		if (!projectFolder.exists())
			projectFolder.mkdirs();

		initImageLoader();
		myVideoList = new ArrayList<MyVideo>();
		new loadCursordata().execute();

	}

	void createFolderProject() {

		File folder = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/" + getResources().getString(R.string.foldername));
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	void findById() {
		myRecycleView = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
		int numberOfColumns = 2;

		myRecycleView.setLayoutManager(new GridLayoutManager(this,
				numberOfColumns));

		// The toolbar's search field narrows the list to titles holding the typed text.
		((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter is null until loadCursordata finishes, so text typed before then is
				// not applied.
				if (videoListAdapter != null)
					videoListAdapter.filter(s.toString());
			}
		});
	}

	// Collects the videos stored in the app folder, newest first
	private boolean getVideoList() {
		boolean varReturn = false;

		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		// The LIKE pattern matches paths holding the folder name as a whole segment; with folder
		// "Clips", "/sdcard/Clips/a.mp4" matches but "/sdcard/ClipsOld/a.mp4" does not.
		String[] selectionArgs = { "%/"
				+ getResources().getString(R.string.foldername) + "/%" };

		Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		ContentResolver contentResolver = getContentResolver();
		// Rows are ordered by DATE_TAKEN descending; the boolean this method returns is ignored by
		// loadCursordata.
		Cursor ecursor = contentResolver.query(u, projection, "_data like ? ",
				selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

		Utils.addViewPosition.clear();

		if (ecursor.getCount() <= 0) {
			varReturn = false;
		} else {
			String fileName = null;
			String filePath = null;
			String id = null;

			if (ecursor.moveToFirst()) {
				do {
					id = Utils.getLong(ecursor);
					fileName = Utils.getString(ecursor,
							MediaStore.Video.Media.DISPLAY_NAME);
					filePath = Utils.getString(ecursor,
							MediaStore.Video.Media.DATA);

					// The row id is appended to the external video URI, so id "42" gives that URI
					// followed by "/42".
					Uri videoUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
					// Entries are appended, not replaced; onCreate creates a fresh list before the
					// single load, so nothing is duplicated.
					myVideoList.add(new MyVideo( fileName,filePath, videoUri,false));
					Utils.isInternetConnected(this);
				} while (ecursor.moveToNext());
			}
			varReturn = true;
		}
		ecursor.close();
		return varReturn;
	}

	@SuppressLint("WrongConstant")
	public void refreshCursor(int pos) {
		final ProgressDialog pd = new ProgressDialog(MyCreationActivity.this);
		pd.setMessage("Deleting Video....");
		pd.setCancelable(false);
		pd.show();


		myVideoList.remove(pos);
		videoListAdapter.changeCursor(myVideoList);
		// Reapplying the current search text keeps the visible rows matching the query after the
		// full list is replaced.
		videoListAdapter.filter(((EditText) findViewById(R.id.etSearch)).getText().toString());

		Toast.makeText(this, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();


		// The dialog is shown and dismissed within the same main-thread call.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Holds its own dialog, separate from the one refreshCursor creates.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(MyCreationActivity.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);

			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// Fills myVideoList on the worker thread; the list reaches the adapter only in
			// onPostExecute, after this returns.
			getVideoList();

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			videoListAdapter = new VideoListAdapterData(MyCreationActivity.this, imgLoader);
			myRecycleView.setAdapter(videoListAdapter);
			videoListAdapter.changeCursor(myVideoList);
		}
	}

	private void initImageLoader() {
		// Configures the global ImageLoader singleton: weak memory cache, memory and disk caching,
		// RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888, and a 400 ms fade-in.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheInMemory().cacheOnDisc()
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(400))
								.build()).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	/**
	 * The player reads the path under "videourl" and the caller tag "main" under "fromactivity".
	 */
	public void callIntent(String videoPath) {
		Intent i = new Intent(this, VideoViewActivity.class);
		i.putExtra("videourl", videoPath);
		i.putExtra("fromactivity", "main");
		startActivity(i);
	}

	public void openBottomSheetShare(String path) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// The path is wrapped as a file URI and sent with request code 98, which onActivityResult
		// matches.
		Uri videoUri = Uri.parse("file://" + path);

		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
		startActivityForResult(Intent.createChooser(sharingIntent, "Share Video"), 98);
	}

	@Override
	@SuppressLint("WrongConstant")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 98 is handled; any result other than RESULT_OK is just logged.
		if (requestCode == 98) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Share Successfully", Toast.LENGTH_SHORT).show();
			} else {
				Log.i("Share", "Unsccessfully ");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super, closing this screen on back.
		finish();
	}

}
