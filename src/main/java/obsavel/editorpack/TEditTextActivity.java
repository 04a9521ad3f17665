/*
 * Lets the user edit a piece of text passed in through the "stringtext" extra and hands the edited
 * text, plus its longest line, back to the activity that started it. Cancel returns no data, clear
 * empties the field, and done packs both values into the result intent before finishing. When the
 * device is online and the ad constants allow it, onCreate also adds a banner to the ads container
 * and calls FBInter.FullScreen.
 */
package obsavel.editorpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.utils.Constants;
import obsavel.movieeditor.videomaker.utils.FBInter;

public class TEditTextActivity extends Activity
{

	/**
	 * Only the listeners use this field, and onCreate assigns it, so a click cannot reach a null
	 * field.
	 */
	EditText edText;
	View.OnClickListener onclickCancel = new CancelClickListener();
	View.OnClickListener onclickClear = new ClearClickListener();
	View.OnClickListener onclickDone = new DoneClickListener();
	AdView adView;
	LinearLayout linearAdsBanner;

	class CancelClickListener implements View.OnClickListener
	{

		public void onClick(View view)
		{
			// The caller gets no data intent.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	class DoneClickListener implements View.OnClickListener
	{

		public void onClick(View view)
		{
			TextView textview = new TextView(TEditTextActivity.this);
			textview.setText(edText.getText());
			// The longest line comes from the edit field's current text, not from this TextView.
			String longestLine = getLines(textview);
			Intent intent = new Intent();
			// The extra holds the field's editable text as a CharSequence, not as a String.
			intent.putExtra("stringtext", edText.getText());
			intent.putExtra("rectstring", longestLine);
			// The caller reads "stringtext" and "rectstring" only on RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class ClearClickListener implements View.OnClickListener
	{

		public void onClick(View view)
		{
			edText.setText("");
		}
	}

	/**
	 * Returns false when anything throws; with no active network, getActiveNetworkInfo returns
	 * null and the call on it throws a NullPointerException, so that case lands in the catch too.
	 */
	private boolean isOnline()
	{
		try
		{
			ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			return connectivitymanager.getActiveNetworkInfo().isConnectedOrConnecting();
		}
		catch (Exception exception)
		{
			return false;
		}
	}

	void addFBBannerAds()
	{
		// Registers the test device hash before any ad is built, so a banner made below loads as a
		// test ad on that device.
		AdSettings.addTestDevice(Constants.HASH_ID);
		if (isOnline())
		{
			// Adds a banner only when the container is empty, so calling this more than once never
			// stacks banners.
			if (linearAdsBanner.getChildCount() <= 0)
			{
				adView = new AdView(this, Constants.ADS_FACEBOOK_BANNER_ID, AdSize.BANNER_HEIGHT_50);
				linearAdsBanner.addView(adView);
				adView.loadAd();
			}
		}
	}

    protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// The keyboard opens at once and the layout shrinks above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.edit_text_layout);
		String text = getIntent().getStringExtra("stringtext");
		edText = (EditText) findViewById(R.id.edText);
		edText.setText(text);
		// Puts the cursor after the last character of the passed-in text.
		edText.setSelection(edText.getText().length());
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(onclickCancel);
		((Button) findViewById(R.id.btn_done)).setOnClickListener(onclickDone);
		((Button) findViewById(R.id.btn_clear)).setOnClickListener(onclickClear);
		linearAdsBanner = (LinearLayout) findViewById(R.id.linearAds);
		// All three conditions must hold: the device is online, ads are switched on, and the ad
		// type is exactly "admob".
		if (isOnline() && Constants.ADS_STATUS && Constants.ADS_TYPE.equals("admob"))
		{
			// Any exception from the ad calls is printed and dropped, so the editor screen still
			// opens.
			try
			{
				addFBBannerAds();
				FBInter.FullScreen(this);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Splits on "\n" and keeps the first line that is strictly longer than every line before it.
	 * For "ab\ncde\nfg" it returns "cde"; for a tie such as "ab\ncd" it returns "ab"; for empty
	 * text the split gives one empty string and it returns "".
	 */
	public String getLines(TextView textview)
	{
		String[] lines = edText.getText().toString().split("\n");
		int longestLength = 0;
		String longestLine = "";
		for (String line : lines)
		{
			if (line.length() > longestLength)
			{
				longestLine = line;
				longestLength = line.length();
			}
		}

		return longestLine;
	}
}
