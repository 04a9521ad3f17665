/*
 * Shows either a menu for picking music or, once a track is set, a panel with its name and a seek
 * bar for the start position. getLayoutView must run first, since it finds every view the other
 * methods use. The two FancyButtons ask VideoMakerActivity for a music picker, setMusicView
 * switches to the track panel, and each seek bar change moves a time label under the thumb and
 * reports the position back to the activity.
 */
package obsavel.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;

public class PreviewMusicLayoutMenu implements SeekBar.OnSeekBarChangeListener{

	LayoutInflater inflater;
	
	Context cContext;
	
	TextView tvThumbView;
	
	/**
	 * new Handler() binds to the looper of the constructing thread, so this object must be built
	 * on a thread that has one, such as the UI thread.
	 */
	Handler handler = new Handler();
	
	TextView tvMusicName;
	
	SeekBar seekMusic;
	
	
	LinearLayout llMusicMenu;
	
	LinearLayout llMusicView;
	
	/**
	 * The cast needs tv_thumb_view to sit in a RelativeLayout; the same params object is changed
	 * and reapplied on every update.
	 */
	RelativeLayout.LayoutParams tvThumbViewParams;
	
	
	public PreviewMusicLayoutMenu(Context context) {
		
		cContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@SuppressLint({ "InflateParams", "WrongConstant" })
	public View getLayoutView(){
		
		View llPreviewMusicLayout = inflater.inflate(
				R.layout.view_preview_music, null);
		
		llMusicMenu = (LinearLayout)llPreviewMusicLayout.findViewById(R.id.ll_music_menu);
		
		llMusicView = (LinearLayout)llPreviewMusicLayout.findViewById(R.id.ll_music_view);
		
		
		FancyButton ivbtnPreviewMusicOffline = (FancyButton)llPreviewMusicLayout.findViewById(R.id.ivbtn_preview_music_offline);
		ivbtnPreviewMusicOffline.setOnClickListener(onclickMyMusic);
		
		FancyButton ivbtnPreviewMusicOnline = (FancyButton)llPreviewMusicLayout.findViewById(R.id.ivbtn_preview_music_online);
		ivbtnPreviewMusicOnline.setOnClickListener(onclickFindMusic);
		
		tvMusicName = (TextView)llPreviewMusicLayout.findViewById(R.id.tv_music_name);
		tvThumbView = (TextView) llPreviewMusicLayout.findViewById(R.id.tv_thumb_view);  

		tvThumbViewParams = (RelativeLayout.LayoutParams) tvThumbView.getLayoutParams();
		
		FancyButton btnRemoveMusic = (FancyButton) llPreviewMusicLayout.findViewById(R.id.btn_remove_music);
		btnRemoveMusic.setOnClickListener(onclickRemoveMusic);
		
		seekMusic = (SeekBar)llPreviewMusicLayout.findViewById(R.id.seek_music);
		seekMusic.setOnSeekBarChangeListener(this);
		
		// HidePanel hides both panels, so the menu and the track view are never shown together.
		HidePanel();
		llMusicMenu.setVisibility(View.VISIBLE);
		return llPreviewMusicLayout;
	}
	
	/**
	 * The online button passes 0 to callMusicIntent and the offline button passes 1.
	 */
	View.OnClickListener onclickFindMusic = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			((VideoMakerActivity)cContext).callMusicIntent(0);
		}
	};
	
	View.OnClickListener onclickMyMusic = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			((VideoMakerActivity)cContext).callMusicIntent(1);
			
		}
	};
	
	
	View.OnClickListener onclickRemoveMusic = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			HidePanel();
			llMusicMenu.setVisibility(View.VISIBLE);
			
			((VideoMakerActivity)cContext).removeMusic();
			
		}
	};
	
	
	@SuppressLint("WrongConstant")
	void HidePanel() {
		llMusicMenu.setVisibility(View.GONE);
		llMusicView.setVisibility(View.GONE);
	}
	
	@SuppressLint("WrongConstant")
	public void setMusicView(String musicPath, String musicName,int start,int mpDuration){
		HidePanel();
		llMusicView.setVisibility(View.VISIBLE);
		
		tvMusicName.setText(musicName);
		// formatTimeUnit reads max and progress as milliseconds; if the new progress differs,
		// setProgress also fires onProgressChanged, which reports it to the activity.
		seekMusic.setMax(mpDuration);
		seekMusic.setProgress(start);
		
		// position the time label once the seek bar has been laid out
		handler.postDelayed(rthumbset, 100);
		
	}
	
	Runnable rthumbset = new Runnable() {
		
		@Override
		public void run() {
			
			tvThumbViewParams.addRule(RelativeLayout.BELOW, seekMusic.getId());
			// SeekBar.getThumb exists from Jelly Bean. Below that, only the rule and the text are
			// updated.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				tvThumbViewParams.setMargins(
						seekMusic.getThumb().getBounds().centerX() - tvThumbView.getWidth()/2,
						0, 0, 0);
			}
			tvThumbView.setLayoutParams(tvThumbViewParams);
			try {
				tvThumbView.setText(formatTimeUnit(seekMusic.getProgress()));
			} catch (ParseException e) {
			
				e.printStackTrace();
			}
			// stop runnable handler 
			handler.removeCallbacks(rthumbset);
		}
	};
	
	
	
	@SuppressLint("NewApi")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// fromUser is ignored, so programmatic changes also move the label and reach
		// setMusicStartPosition.
		tvThumbViewParams.addRule(RelativeLayout.BELOW, seekBar.getId());
		// The left margin centres the label under the thumb: a thumb centred at x 200 with a 60 px
		// label gives a margin of 170.
		tvThumbViewParams.setMargins(seekBar.getThumb().getBounds().centerX() - tvThumbView.getWidth()/2, 0, 0, 0);
		tvThumbView.setLayoutParams(tvThumbViewParams);
		try {
			tvThumbView.setText(formatTimeUnit(progress));
		} catch (ParseException e) {
			
			e.printStackTrace();
		}

		((VideoMakerActivity)cContext).setMusicStartPosition(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	
	/**
	 * Seconds are the remainder after whole minutes, and minutes are not capped: 125000 ms gives 2
	 * minutes and 125 - 120 = 5 seconds, so 02:05, and 3600000 ms gives 60:00.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		 return String.format("%02d:%02d",
		   TimeUnit.MILLISECONDS.toMinutes(millis),
		   TimeUnit.MILLISECONDS.toSeconds(millis) -
		   TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
		 );
		}
	
}
