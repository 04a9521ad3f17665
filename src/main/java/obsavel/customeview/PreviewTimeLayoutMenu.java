/*
 * Offers preset per-slide durations of 2, 4, 6 and 8 seconds plus a custom value entered in a
 * dialog. Each choice sets secondsPerSlide, computes the total length as seconds times the slide
 * count, highlights the matching button through setTimeViewParameter, and sends both numbers to
 * VideoMakerActivity through callBackResult. getLayoutView must be called before the other
 * methods, because it finds the five buttons they restyle.
 */
package obsavel.customeview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.Utils;

public class PreviewTimeLayoutMenu{
	
	LayoutInflater inflater;
	
	Context cContext;
	
	TextView tvSecTwo;
	
	TextView tvSecFour;
	
	TextView tvSecSix;
	
	TextView tvSecEight;
	
	TextView tvSecCustom;
	
	/**
	 * Only the click handlers set this field; setTimeViewParameter does not store it.
	 */
	float secondsPerSlide;
	
	int slideCount;
	
	float vlength;
	
	public PreviewTimeLayoutMenu(Context context) {
		cContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The slide count is read once here, so later changes to Utils.selectImageList do not show
		// up in computed lengths.
		slideCount = Utils.selectImageList.size();
	}

	@SuppressLint("InflateParams")
	public View getLayoutView(){
		View timeLayoutContainer = inflater.inflate(
				R.layout.view_preview_time, null);
		
		tvSecTwo = (TextView)timeLayoutContainer.findViewById(R.id.tv_sec_two);
		tvSecTwo.setOnClickListener(onclickTwo);
		
		tvSecFour = (TextView)timeLayoutContainer.findViewById(R.id.tv_sec_four);
		tvSecFour.setOnClickListener(onclickFour);
		
		tvSecSix = (TextView)timeLayoutContainer.findViewById(R.id.tv_sec_six);
		tvSecSix.setOnClickListener(onclickSix);
		
		tvSecEight = (TextView)timeLayoutContainer.findViewById(R.id.tv_sec_eight);
		tvSecEight.setOnClickListener(onclickEight);
		
		tvSecCustom = (TextView)timeLayoutContainer.findViewById(R.id.tv_sec_custom);
		tvSecCustom.setOnClickListener(onclickCustom);
		
		return timeLayoutContainer;
	}
	
	
	/**
	 * Resets all five buttons to the neutral colour and background and puts the custom button's
	 * text back to a question mark.
	 */
	void unselectview(){
		tvSecTwo.setTextColor(Color.parseColor("#333333"));
		tvSecFour.setTextColor(Color.parseColor("#333333"));
		tvSecSix.setTextColor(Color.parseColor("#333333"));
		tvSecEight.setTextColor(Color.parseColor("#333333"));
		tvSecCustom.setTextColor(Color.parseColor("#333333"));
		tvSecTwo.setBackgroundResource(R.drawable.rect_sec);
		tvSecFour.setBackgroundResource(R.drawable.rect_sec);
		tvSecSix.setBackgroundResource(R.drawable.rect_sec);
		tvSecEight.setBackgroundResource(R.drawable.rect_sec);
		tvSecCustom.setBackgroundResource(R.drawable.rect_sec);
		tvSecCustom.setText("?");
	}
	
	public void setTimeViewParameter(float secondsPerSlide, float vlength){
		
		// The float comparison is exact: only 2, 4, 6 or 8 highlights a preset, so a custom entry
		// of 4 highlights the four-second button while 2.5 highlights the custom button.
		if(secondsPerSlide == 2.0f){
			unselectview();
			tvSecTwo.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
			tvSecTwo.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(secondsPerSlide == 4.0f){
			unselectview();
			tvSecFour.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
			tvSecFour.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(secondsPerSlide == 6.0f){
			unselectview();
			tvSecSix.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
			tvSecSix.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(secondsPerSlide == 8.0f){
			unselectview();
			tvSecEight.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
			tvSecEight.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else{
			unselectview();
			tvSecCustom.setTextColor(cContext.getResources().getColor(R.color.colorPrimary));
			tvSecCustom.setBackgroundResource(R.drawable.rect_sec_color);
			// The int cast truncates, so 2.5 seconds is shown as 2.
			tvSecCustom.setText(String.valueOf((int)secondsPerSlide));
		}
		// Stores vlength as passed. It is not recomputed from secondsPerSlide.
		this.vlength = vlength;
		
	}
	
	/**
	 * These are assigned before the constructor body runs, so getLayoutView can attach them.
	 */
	View.OnClickListener onclickCustom = new CustomSecClick();
	View.OnClickListener onclickEight = new EightSecClick();
	View.OnClickListener onclickFour = new FourSecClick();
	View.OnClickListener onclickSix = new SixSecClick();
	View.OnClickListener onclickTwo = new TwoSecClick();
	
	class CustomSecClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			openSlideDialog();			
		}}
	
	class EightSecClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		secondsPerSlide = 8.0f; 
		// With 5 slides, 8 seconds per slide gives a total length of 40.
		vlength = secondsPerSlide*slideCount;
		setTimeViewParameter(secondsPerSlide, vlength);
		callBackResult();
		
		}}
	
	class SixSecClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		secondsPerSlide = 6.0f;
		vlength = secondsPerSlide*slideCount;
		setTimeViewParameter(secondsPerSlide, vlength);
		callBackResult();
		
		}}
	
	class FourSecClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		secondsPerSlide = 4.0f; 
		vlength = secondsPerSlide*slideCount;
		setTimeViewParameter(secondsPerSlide, vlength);
		callBackResult();
		
		}}
	
	class TwoSecClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		secondsPerSlide = 2.0f;
		vlength = secondsPerSlide*slideCount;
		setTimeViewParameter(secondsPerSlide, vlength);
		callBackResult();
		
		}}
	
	/**
	 * Sends the current fields, so secondsPerSlide and vlength must be set before this is called.
	 */
	public void callBackResult()
	{
		((VideoMakerActivity)cContext).setTimeMenuUpdation(secondsPerSlide, vlength,0);
	}	
	
	@SuppressLint("ResourceType")
	private void openSlideDialog() {
		final Dialog dialog = new Dialog(cContext);
		// With no title and a transparent window background, only the layout's own drawing shows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_get_slide_time);
		 
		 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		 Window window = dialog.getWindow();
		 // Copying the current attributes keeps the window's other settings while width, height
		 // and gravity are overridden.
		 lp.copyFrom(window.getAttributes());
		 int screenWidth = Utils.getScreenWidth();
		 // A screen width of at least 720 gets a 320 dp dialog; narrower screens get the full
		 // width.
		 if(screenWidth >= 720){
			 lp.width = Utils.dpToPx(320);
		 }else{
			 lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		 }
		 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 lp.gravity = Gravity.CENTER_HORIZONTAL;
		 window.setAttributes(lp);
		 
		 final EditText  edTime = (EditText) dialog.findViewById(R.id.edtTime);
		 
		 TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		 TextView tvSave = (TextView) dialog.findViewById(R.id.tvSave);
		 
		 tvCancel.setOnClickListener(new View.OnClickListener() {
			   
			   @Override
			   public void onClick(View v) {
			    dialog.dismiss();
			   }
		});
		 
		 tvSave.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				// An empty field shows a toast and keeps the dialog open.
				if(edTime.getText().toString().equals("")){
					Toast.makeText(cContext, "Please Enter Slide Time.", Toast.LENGTH_SHORT).show();
					edTime.setFocusable(true);
					edTime.setSelected(true);
				}else{
					float enterTime = 0;
					// Text that is no number, such as "." or "-", counts as 0.
					try {
						enterTime = Float.parseFloat(edTime.getText().toString());
					} catch (NumberFormatException e) {
					}
					// Zero, negative or unparsable input is rejected, and the dialog stays open
					// for another try.
					if(enterTime <= 0){
						Toast.makeText(cContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
						edTime.setFocusable(true);
						edTime.setSelected(true);
					}else{
						secondsPerSlide = enterTime;
						// For example, 3.5 seconds with 4 slides gives 14.
						vlength = secondsPerSlide*slideCount;
						setTimeViewParameter(secondsPerSlide, vlength);
						callBackResult();
						
						// The dialog closes only after a valid value has been applied and
						// reported.
						dialog.dismiss();
					}
					
				}
				
			 }
			});
		 
		 dialog.show();
	}
}
