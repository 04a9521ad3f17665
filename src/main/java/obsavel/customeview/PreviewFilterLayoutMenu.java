/*
 * Builds a horizontal strip of filter previews from a temporary image in the app's external
 * storage folder. getLayoutView inflates the layout and keeps its container, then addFilterThumb
 * decodes the image, shrinks it and, on the UI thread, adds one titled, filtered thumbnail per
 * filter name. Tapping a thumbnail stores its filter number in Utils.filterIndex and asks the
 * hosting VideoMakerActivity to apply it, so the context must be that activity.
 */
package obsavel.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import obsavel.filter.PhotoThumb;
import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.VideoMakerActivity;
import obsavel.utils.Utils;

public class PreviewFilterLayoutMenu
{
	LayoutInflater inflater;
	
	Context cContext;
	
	LinearLayout llhscontainer;  

	GPUImage mGpuImage;
	
	public PreviewFilterLayoutMenu(Context context) {
	
		cContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mGpuImage = new GPUImage(cContext);
		
	}
	
	@SuppressLint("InflateParams")
	public View getLayoutView(){
		View viewLayout = inflater.inflate(
				R.layout.view_preview_filter, null);
		
		llhscontainer = (LinearLayout)viewLayout.findViewById(R.id.ll_hs_container);
		
		// addFilterThumb adds into llhscontainer, so the container must be found first; each call
		// inflates a new layout.
		addFilterThumb();
		
		return viewLayout;
	}
	
	private void addFilterThumb(){
		
		String newLocation = Environment.getExternalStorageDirectory().getPath() + "/"
				+ cContext.getResources().getString(R.string.foldername) + "/QyzxcTmp/0.jpg";
		
		// If the image is absent, nothing is added and the strip stays empty.
		if(new File(newLocation).exists())
		{

			Bitmap bmp = BitmapFactory.decodeFile(newLocation);
			
			// ThumbnailUtils scales and center-crops to 100 by 100 pixels, so every filter preview
			// is rendered from this small copy.
			Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmp, 100, 100);
			
			// One PhotoThumb is shared by all previews, and each call applies a different filter
			// number to the same bitmap.
			PhotoThumb		thumb = new PhotoThumb(cContext, ThumbImage);

					final  String[] thumbName = {
							   "Original",
							   "1977",
							   "Amaro",
							   "Brannan",
							   "Earlybird",
							   "Hefe",
							   "Hudson",
							   "Inkwell",
							   "Lomo",
							   "Lord Kelvin",
							   "Nashville",
							   "Rise", 
							   "Sierra",
							   "Sutro",
							   "Toaster",
							   "Valencia",
							   "Walden",
							   "Xp roll"
					   };
					
					
					((VideoMakerActivity)cContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The loop index is both the filter number given to applyEffectToImg
							// and the tag read back on click, so thumbName order must match those
							// filter numbers.
							for(int filterCount=0 ;filterCount<thumbName.length;filterCount++){
							 
								
								LinearLayout llpreviewContainer = new LinearLayout(cContext);
								llpreviewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								llpreviewContainer.setGravity(Gravity.CENTER);
								// Each preview gets its own wrapper with 5 dp of left padding,
								// which spaces the thumbnails apart.
								llpreviewContainer.setPadding(Utils.dpToPx(5), 0, 0, 0);
								
								View viewinflate = ((VideoMakerActivity)cContext).getLayoutInflater().inflate(R.layout.view_filter_thumb, null);
								
								LinearLayout llFilterThumb = (LinearLayout)viewinflate.findViewById(R.id.llThumb);
								TextView tvThumbName = (TextView)viewinflate.findViewById(R.id.tvTitle);
								tvThumbName.setText(thumbName[filterCount]);
								
								ImageView ivThumb = (ImageView)viewinflate.findViewById(R.id.ivThumb);
								ivThumb.setImageBitmap(thumb.applyEffectToImg(filterCount,true));
								llFilterThumb.setTag(filterCount);
								llFilterThumb.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The tag is a boxed Integer; String.valueOf and parseInt
										// turn filter 3 back into the int 3 before the activity
										// reads the shared index.
										Utils.filterIndex = Integer.parseInt(String.valueOf(v.getTag()));
										((VideoMakerActivity)cContext).applyFilterMenuUpdation();
									}
								});
								
								llpreviewContainer.addView(viewinflate);
								// Wrappers are appended in loop order, so the strip shows Original
								// first and Xp roll last.
								llhscontainer.addView(llpreviewContainer);
							}
						}
					});
		}
		
	}

	
 
}
