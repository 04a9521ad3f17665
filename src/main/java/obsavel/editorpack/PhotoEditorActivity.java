/*
 * Edits one photo at a time from the shared selection list. The photo sits in a square frame where
 * it can be panned, pinch-zoomed and rotated, with a drawing layer and a layer of draggable text
 * views above it and a colour filter built from brightness, contrast and saturation. Each photo's
 * state lives in the matching entry of Utils.editImageList: setIEditInfo copies the current entry
 * into iEditInfo, the tools change that copy, and setImageMetaDataInfo writes it back before
 * another photo loads or on Done. Bottom menus open in llInflateView, and onBackPressed closes
 * whichever is open before it finishes with the current position as result.
 */
package obsavel.editorpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import obsavel.movieeditor.videomaker.R;
import obsavel.movieeditor.videomaker.utils.Constants;
import obsavel.movieeditor.videomaker.utils.FBInter;
import obsavel.textview.DragTextView;
import obsavel.textview.TextManagerListener;
import obsavel.utils.Utils;

/**
 * Acts as the touch listener for the photo's ImageView and as the listener for the text views'
 * taps, deletes, resizes and additions, and the tool menus call its public on...Change and
 * on...DoneClick methods.
 */
@SuppressLint("NewApi") public class PhotoEditorActivity  extends AppCompatActivity implements View.OnTouchListener,TextManagerListener{

	
	/**
	 * Side of the square preview area in pixels; both are set from the screen width, so the frame,
	 * the fitted scale and the saved render all use a square.
	 */
	int layoutwidth, layoutheight;
	SizedFrameLayout flView ;	
	ImageView ivMatrix;
	ImageButton ivBtnBack,ivBtnNext,ivbtnPrevPhoto,ivbtnNextPhoto ;
	TextView tvNoofPhotos;
	int imgarrLength;
	LinearLayout llBottomView,llEditMenu, llInflateView;
	/**
	 * Non-null only while the adjustment menu is open; onBackPressed uses these menu fields to
	 * decide which menu to close first.
	 */
	AdjustmentLayoutMenu adjustmentlayoutmenu = null;
	private float startRotation = 0.0f;
	DrawLayoutMenu drawlayoutmenu =null;
	Handler handler = new Handler();
	IEditImageInfo iEditInfo;
	/**
	 * Set only while two fingers are down, holding both pointers' coordinates; the rotation step
	 * in ACTION_MOVE runs only when it is non-null.
	 */
	private float[] lastEvent = null;
	/**
	 * Live transform of the photo, changed by every gesture and copied into iEditInfo.matrix after
	 * each touch event.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a drag or pinch starts; each move restarts from it, so scale
	 * and translation are relative to the gesture's start rather than piling up per event.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF mid = new PointF(); 
	private PointF start = new PointF();
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/**
	 * 0 when no gesture is active, otherwise MODE_DRAG or MODE_ZOOM.
	 */
	private int mode = 0;
	private float newRot = 0.0f;

	/**
	 * Finger spacing when the pinch began; the zoom factor is the current spacing divided by it.
	 */
	private float oldDist = 1f;	

	@Override
	public View onCreateView(View parent, String name, Context context,
							 AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}	
	
	
	/**
	 * Reports false on any exception, which covers getActiveNetworkInfo returning null when there
	 * is no active network.
	 */
	private boolean isOnline() {
	    boolean isinternet = false;
	    try{
	     ConnectivityManager cm =
	         (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     isinternet = cm.getActiveNetworkInfo().isConnectedOrConnecting();
	    }catch(Exception e){
	     isinternet = false;
	    }
	    return isinternet;
	}
	
	/**
	 * Index shared by Utils.selectImageList and Utils.editImageList; both lists must have an entry
	 * at it.
	 */
	int position = 0;
	String url = "";
	/**
	 * Taken from the launching intent; 0 means navigation and Done just store data, any other
	 * value renders the frame to a JPEG first.
	 */
	int viewsave = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_photo_editor);

		if (getIntent().getExtras() != null){
			position = getIntent().getIntExtra("position", 0);
			viewsave = getIntent().getIntExtra("viewsave", 0);
		}
		
		// The loader must exist before setIEditInfo and initImageViewer ask it for the photo
		// below.
		initImageLoader();
		
		// Creates the drawing and text layers, which the preview setters below fill from
		// iEditInfo.
		FindByID();

		if (isOnline() && Constants.ADS_STATUS &&Constants.ADS_TYPE.equals("admob")) {
			try {
				FBInter.FullScreen(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		
		imgarrLength = Utils.selectImageList.size();

		// With no edit entries yet (the first opening), they are prepared here, so the image loads.
		if (Utils.editImageList==null||Utils.editImageList.size()<=0) {
			prepareEditData();
		}
		// The preview setters all read iEditInfo, so setIEditInfo must run before them.
		if (Utils.editImageList.size()>0) {
			setIEditInfo(position);
			initImageViewer();
			setDrawPreviewInfo();
			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}
		SetPhotoNoText();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds default entries if the shared list was cleared while this screen was in the
		// background.
		if (Utils.editImageList==null||Utils.editImageList.size()<=0) {
			prepareEditData();
		}
	}

	
	/**
	 * Replaces iEditInfo entirely, so any unsaved edits of the previous photo must be written back
	 * with setImageMetaDataInfo before this is called.
	 */
	void setIEditInfo(int position){
		iEditInfo = new IEditImageInfo();	
		// Copies the matrix and lists so that edits in this screen do not change the shared entry
		// until setImageMetaDataInfo writes them back. A null matrix stays null, so the photo is
		// fitted when it loads.
		if (Utils.editImageList.get(position).matrix!=null)
			iEditInfo.matrix = new Matrix(Utils.editImageList.get(position).matrix);
		iEditInfo.brightness = Utils.editImageList.get(position).brightness;
		iEditInfo.contrast = Utils.editImageList.get(position).contrast;
		iEditInfo.saturation = Utils.editImageList.get(position).saturation;
		if (Utils.editImageList.get(position).patharr!=null) {
			iEditInfo.patharr = new ArrayList<IPathInfo>();
			iEditInfo.patharr.addAll(Utils.editImageList.get(position).patharr);
		}
		if (Utils.editImageList.get(position).textarr!=null) {
			iEditInfo.textarr = new ArrayList<ITextInfo>();
			iEditInfo.textarr.addAll(Utils.editImageList.get(position).textarr);
		}
	} 
	
	RelativeLayout mToolbar;
	TextView toolbarTitle;
	void FindByID(){
		
		mToolbar = (RelativeLayout) findViewById(R.id.ll_title_bar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		setHeaderText();
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		ivBtnNext.setImageResource(R.drawable.ic_done);

		flView = (SizedFrameLayout)findViewById(R.id.fl_view);
		IGridLines gridlines = (IGridLines)findViewById(R.id.gridlines);
		ivMatrix = (ImageView) findViewById(R.id.iv_matrixx);
		ivMatrix.setOnTouchListener(this);

		ivbtnPrevPhoto = (ImageButton) findViewById(R.id.ivbtn_previous_photo);
		ivbtnPrevPhoto.setOnClickListener(onclickPrevImage);
		ivbtnNextPhoto = (ImageButton) findViewById(R.id.ivbtn_next_photo);
		ivbtnNextPhoto.setOnClickListener(onclickNextImage);
		
		tvNoofPhotos = (TextView) findViewById(R.id.tv_no_photos);

		// The height is taken from the screen width too, giving a square frame that the grid
		// lines, drawing layer and text layer all share.
		layoutwidth = Utils.getScreenWidth();
		layoutheight = Utils.getScreenWidth();

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layoutwidth, layoutheight, Gravity.CENTER);
		flView.setLayoutParams(flp);
		gridlines.setLayoutParams(flp);
		// The grid's preview rectangle reaches 32 pixels past each edge of the frame.
		gridlines.onPreviewAreaChanged(new RectF(flp.leftMargin-32,flp.topMargin-32, flp.width+32,flp.height+32));
		// The drawing view is added to flView before the text layer, so text views are drawn above
		// strokes and the photo.
		addDrawView(flp.width,flp.height);
		addTextManagerView(flp.width,flp.height);

		llBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
		llEditMenu = (LinearLayout) findViewById(R.id.ll_edit_menu);
		llInflateView = (LinearLayout) findViewById(R.id.ll_inflate_view);
		


		ivbtnText = (ImageButton) findViewById(R.id.ivbtn_text);
		ivbtnText.setOnClickListener(onclickText);

		ivbtnDraw = (ImageButton) findViewById(R.id.ivbtn_draw);
		ivbtnDraw.setOnClickListener(onclickDraw);

		ivBtnAdjustment = (ImageButton) findViewById(R.id.ivbtn_adjustment);
		ivBtnAdjustment.setOnClickListener(onclickAdjustment);
	}

	public void setHeaderText() {

		toolbarTitle.setText("Edit Photo");
	}



	
	void initImageViewer(){
		String url;
		// Dropbox entries hold a plain file path and get a file scheme for the image loader;
		// others are already URI strings.
		if (Utils.selectImageList.get(position).isDropBox) {
			url ="file://"+Utils.selectImageList.get(position).imgUri;	
		}else{
			url = Utils.selectImageList.get(position).imgUri;
		}
		
		SetImage(url);	
	}
	
	/**
	 * Failure and cancellation both reach ImageLoaderCallBack with a null bitmap, so it can fall
	 * back to decoding the image itself.
	 */
	void SetImage(final String url){
		imageLoader.loadImage(url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ImageLoaderCallBack(null,url);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						ImageLoaderCallBack(loadedImage,url);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ImageLoaderCallBack(null,url);
					}
				});   
	}
		  
	void ImageLoaderCallBack(Bitmap mSuccess,final String uri){
		Bitmap bmap = mSuccess;
		// Fallback decode in two passes: the first only reads the bounds into options,
		// calculateInSampleSize picks a power-of-two reduction for the square frame, and the
		// second decodes the reduced bitmap.
		if (bmap==null) {
			if (Utils.selectImageList.get(position).isDropBox) {
				String imgpath = Utils.selectImageList.get(position).imgUri;
				
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imgpath, options);

				options.inSampleSize = calculateInSampleSize(options,layoutwidth, layoutheight);

				options.inJustDecodeBounds = false;

				bmap = BitmapFactory.decodeFile(imgpath, options);		
			}else{

				// Non-Dropbox paths are content URIs, so each pass opens a fresh stream through
				// the content resolver, because the first pass consumes its stream.
				String imgpath =Utils.selectImageList.get(position).imgUri;

				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inJustDecodeBounds = true;
				
				try (InputStream in = this.getContentResolver().openInputStream(Uri.parse(imgpath))) {
					BitmapFactory.decodeStream(in,null,options);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				options.inSampleSize = calculateInSampleSize(options,layoutwidth, layoutheight);

				options.inJustDecodeBounds = false;

				try (InputStream in = this.getContentResolver().openInputStream(Uri.parse(imgpath))) {
					bmap = BitmapFactory.decodeStream(in,null,options);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}			
		}
		ivMatrix.setImageBitmap(bmap);
		// A null matrix means the photo has never been placed: it is scaled by the larger of the
		// two fit ratios so it covers the whole square, then centred. A 2000x1000 bitmap in a 1080
		// frame gives scaleW 0.54 and scaleH 1.08, so scale 1.08 makes it 2160x1080, shifted by
		// -540 in x and 0 in y.
		if (iEditInfo.matrix==null) {
			int bitmapWidth = ivMatrix.getDrawable()
					.getIntrinsicWidth();
			int bitmapHeight = ivMatrix.getDrawable()
					.getIntrinsicHeight();
			float scaleW = (float) (layoutwidth) / (float) (bitmapWidth);
			float scaleH = (float) (layoutheight)
					/ (float) (bitmapHeight);
			float scale = (scaleW >= scaleH) ? scaleW : scaleH;
			Matrix mat = new Matrix();
			mat.postScale(scale, scale);
			mat.postTranslate(
					(int) ((layoutwidth / 2 - (bitmapWidth * scale / 2))),
					(int) ((layoutheight / 2 - (bitmapHeight * scale / 2))));
			iEditInfo.matrix = new Matrix(mat);
			matrix = new Matrix(iEditInfo.matrix);
			ivMatrix.setImageMatrix(matrix);
		}else{
			// A stored matrix is copied so that gestures change matrix without touching iEditInfo
			// until onTouch writes back its own copy.
			matrix = new Matrix(iEditInfo.matrix);
			ivMatrix.setImageMatrix(matrix);
		}
	}

	void SetPhotoNoText() {
		// Shows a one-based counter, for example position 2 of 5 images reads "3 of 5".
		tvNoofPhotos.setText(""+(position+1) + " of " + imgarrLength);
	}
	
	View.OnClickListener onclickBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();		
		}
	};
	
	View.OnClickListener onclickPrevImage = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With viewsave set, the move waits until the frame is rendered and saved; work tells
			// saveImage which step to take afterwards.
			if (viewsave==0) {
				prevImages();
			}else{
				work = 1;
				getBitmapFrameLayout();
			}		
		}
	};
	
	View.OnClickListener onclickNextImage = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (viewsave==0) {
				nextImages();
			}else{
				work = 2;
				getBitmapFrameLayout(); 
			}		
		}
	};
	
	View.OnClickListener onclickNext = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Writes the current photo's edits back before onBackPressed, which finishes the
			// screen when no menu is open.
			if (viewsave==0) {
				setImageMetaDataInfo(position);
				onBackPressed();
			}else{
				work = 0;
				getBitmapFrameLayout();
			}
		}
	};
	
	View.OnClickListener onclickText = new View.OnClickListener() {
		
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			// Opens the text menu and then adds a new text view, which onAddViewListener makes the
			// selected one.
			addTextLayoutView();
			addText();
		}
	};
	
	ImageButton ivbtnText, ivbtnDraw, ivBtnAdjustment;
	
	View.OnClickListener onclickDraw = new View.OnClickListener() {
		
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			addDrawLayoutView();
		}
	};
	
	View.OnClickListener onclickAdjustment = new View.OnClickListener() {
		
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			mToolbar.setVisibility(View.GONE);
			llEditMenu.setVisibility(View.GONE);
			addAdjustmentLayoutView();
		}
	};
	
	class SaveTask implements Runnable{
		
		Bitmap bmp;
		SaveTask(Bitmap bmp){
			this.bmp = bmp;
		}
		
		@Override
		public void run() {
			handler.removeCallbacks(this);
			saveImage(position,bmp);			
		}		
	}
	
	int work = 0;//0 onNext  1 if works on prev click 2 if works on next click
	
	/**
	 * Draws the whole frame, photo, strokes and text, into a bitmap of the square's size, then
	 * saves it after 100 milliseconds on the main handler.
	 */
	void getBitmapFrameLayout(){
		Bitmap b = Bitmap.createBitmap(layoutwidth, layoutheight, Bitmap.Config.ARGB_8888);
		flView.draw(new Canvas(b));
		handler.postDelayed(new  SaveTask(b), 100);
	}
	
	/**
	 * Saves the render as <pos>.jpg at quality 70 under the app folder's QyzxcTmp directory. It
	 * then carries out the step chosen by work, once, whether or not the save worked: 1 goes back,
	 * 2 goes forward, 0 stores the data and leaves.
	 */
	void saveImage(int pos,Bitmap bmp){
		try {
			// The file is named after the position, so a later save of the same photo overwrites
			// it.
			FileOutputStream f=new FileOutputStream(new File(Environment.getExternalStorageDirectory().getPath()
					+ "/"+getResources().getString(R.string.foldername)+"/QyzxcTmp",pos+".jpg"));
			try{
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, f);
			f.flush();
			f.close();
			}catch(Exception e){
				e.printStackTrace();
				if (work==1) {
					prevImages();
				}else if(work==2){
					nextImages();
				}else{
					setImageMetaDataInfo(position);
					onBackPressed();
				}
				return;
			}
		} catch (Exception e) {
			try{
				e.printStackTrace();
				if (work==1) {
					prevImages();
				}else if(work==2){
					nextImages();
				}else{
					setImageMetaDataInfo(position);
					onBackPressed();
				}
			} catch (Exception e1) {
			}		
			return;
		}

		if (work==1) {
			prevImages();
		}else if(work==2){
			nextImages();
		}else{
			setImageMetaDataInfo(position);
			onBackPressed();
		}
	}
	
	/**
	 * Decrementing first and restoring 0 when it goes below makes a press on the first photo do
	 * nothing. The order matters: the old photo's edits are stored at position+1, reading the text
	 * views, before setIEditInfo replaces iEditInfo and setTextPreviewInfo clears those views.
	 */
	void prevImages(){
		position-- ;
		if (position>=0) {

			setImageMetaDataInfo(position+1);
			setIEditInfo(position);	
			String url;
			if (Utils.selectImageList.get(position).isDropBox) {
				url ="file://"+Utils.selectImageList.get(position).imgUri;	
			}else{
				url = Utils.selectImageList.get(position).imgUri;
			}
			SetImage(url);
			SetPhotoNoText();

			setDrawPreviewInfo();
			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}else{
			position = 0;
		}		
	}
	
	/**
	 * Mirrors prevImages: a press on the last photo puts position back to imgarrLength-1, and the
	 * previous entry at position-1 is stored before the new one is loaded.
	 */
	void nextImages(){
		position++;
		if (position<imgarrLength) {
			setImageMetaDataInfo(position-1);
			setIEditInfo(position);
			if (Utils.selectImageList.get(position).isDropBox) {
				url ="file://"+Utils.selectImageList.get(position).imgUri;	
			}else{
				url = Utils.selectImageList.get(position).imgUri;
			}
			SetImage(url);
			SetPhotoNoText();

			setDrawPreviewInfo();
			setAdjustPreviewInfo();
			setTextPreviewInfo();
		}else{
			position = imgarrLength-1;
		}		
	}

	DrawingView drawView;
	/**
	 * Clears the strokes of the previous photo before handing over the current path list.
	 */
	private void setDrawPreviewInfo() {
		if (drawView!=null) {
			drawView.resetCanvas();
			drawView.setPathArr(iEditInfo.patharr);
		}
	}
	
	/**
	 * Applies brightness, then contrast, then saturation. The stored contrast is divided by 20 in
	 * integers, so 40 becomes 2 and 39 becomes 1. Default values of 0, 0 and 256 give an identity
	 * filter.
	 */
	private void setAdjustPreviewInfo(){
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.postConcat(setBrightness(iEditInfo.brightness));
		cMatrix.postConcat(setContrast(iEditInfo.contrast/20));
		cMatrix.postConcat(setSaturation(iEditInfo.saturation));
		ivMatrix.setColorFilter(new ColorMatrixColorFilter(cMatrix));		
	}
	
	private void setTextPreviewInfo(){
		if (flTextManager!=null) {
			// Removes all text views and rebuilds one per stored entry with its text, colour,
			// font, position and rotation, each left unselected with its border hidden.
			flTextManager.removeAllViews();
			if (iEditInfo.textarr != null) {
				int countlimit = iEditInfo.textarr.size();
				for (int i =0 ;i<countlimit;i++) {
					selectview = null;
					DragTextView tview = new DragTextView(PhotoEditorActivity.this,"Some Text Here...");
					tview.initializeView(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview,Utils.dpToPx(24));
					tview.SetTextString(iEditInfo.textarr.get(i).usertext);	
					tview.SetTextColor(iEditInfo.textarr.get(i).usercolor);
					String fontstring = iEditInfo.textarr.get(i).userfont;
					// An empty font name keeps the view's default typeface; a font that fails to
					// load from assets is skipped the same way.
					if (!fontstring.equals("")) {
						try {
							tview.SetTextFontStyle(Typeface.createFromAsset(getAssets(), fontstring), fontstring);
						} catch (Exception e) {
						}
					}				
					tview.setLayoutParamsExistView(iEditInfo.textarr.get(i).params, iEditInfo.textarr.get(i).paramsRotation);
					flTextManager.addView(tview);
					selectview = null;
					tview.HideBorderView();
				}
			}
		}
	}
	
	/**
	 * Copies the live state into the shared entry at the given index. The path list is replaced
	 * only when non-null, and the text list is always rebuilt from the views currently in the text
	 * layer rather than from iEditInfo.textarr.
	 */
	private void setImageMetaDataInfo(int position) {
		Utils.editImageList.get(position).matrix = new Matrix(iEditInfo.matrix);
		if (iEditInfo.patharr!= null) {
			Utils.editImageList.get(position).patharr = new ArrayList<IPathInfo>();
			Utils.editImageList.get(position).patharr.addAll(iEditInfo.patharr);
		}		
		Utils.editImageList.get(position).brightness = iEditInfo.brightness;
		Utils.editImageList.get(position).contrast = iEditInfo.contrast;	
		Utils.editImageList.get(position).saturation = iEditInfo.saturation;
		
		if (flTextManager!=null) {
			int countlimit = flTextManager.getChildCount();
			Utils.editImageList.get(position).textarr = new ArrayList<ITextInfo>();
			for (int i =0;i<countlimit;i++) {
				DragTextView tview =(DragTextView) flTextManager.getChildAt(i);
				ITextInfo tobj = new ITextInfo();
				tobj.params = tview.getTextParams();
				tobj.paramsRotation = tview.getTextRotation();
				tobj.usercolor = tview.getTextColor();
				tobj.usertext = tview.getTextString();
				tobj.userfont = tview.getTextFontStyle();
				Utils.editImageList.get(position).textarr.add(tobj);
			}
		}
	}
	
	
	/**
	 * Live preview from the adjustment menu; nothing is stored here, so closing the menu without
	 * Done restores the stored values through setAdjustPreviewInfo.
	 */
	public void onColorAdjustmentChange(ColorMatrix colormatrix){
		ivMatrix.setColorFilter(new ColorMatrixColorFilter(colormatrix));
	}
	
	
	/**
	 * A null list keeps the previous strokes; onBackPressed then closes the draw menu and redraws
	 * from iEditInfo.patharr.
	 */
	public void onDrawDoneClick(ArrayList<IPathInfo>  pathArr){
		if (pathArr != null) {
			iEditInfo.patharr = new ArrayList<IPathInfo>();
			iEditInfo.patharr.addAll(pathArr);
		}		
		onBackPressed();
	}
	
	public void onAdjustmentDoneClick(int bprogress,int cprogress,int sprogress){
		iEditInfo.brightness = bprogress;
		iEditInfo.contrast = cprogress;
		iEditInfo.saturation = sprogress;		
		onBackPressed();
	}
	
	/**
	 * Captures every text view's current state into iEditInfo before the menu closes; the shared
	 * list is updated only later by setImageMetaDataInfo.
	 */
	public void onTextDoneClick(){	
		if (flTextManager!=null) {
			int countlimit = flTextManager.getChildCount();
			iEditInfo.textarr = new ArrayList<ITextInfo>();
			for (int i =0;i<countlimit;i++) {
				DragTextView tview =(DragTextView) flTextManager.getChildAt(i);
				ITextInfo tobj = new ITextInfo();
				tobj.params = tview.getTextParams();
				tobj.paramsRotation = tview.getTextRotation();
				tobj.usercolor = tview.getTextColor();
				tobj.usertext = tview.getTextString();
				tobj.userfont = tview.getTextFontStyle();
				iEditInfo.textarr.add(tobj);
			}
		}	
		onBackPressed();
	}

	@SuppressLint("WrongConstant")
	void addDrawLayoutView(){
		// State 1 lets the drawing view take strokes while the draw menu is open;
		// removeDrawLayoutView sets it back to 0.
		setDrawViewState(1);
		drawlayoutmenu = new DrawLayoutMenu(this,drawView,position);
		llInflateView.addView(drawlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}

	void removeDrawLayoutView(){
		setDrawViewState(0);
		llInflateView.removeAllViews();
		drawlayoutmenu = null;
	}
	
	@SuppressLint("WrongConstant")
	void addAdjustmentLayoutView(){
		adjustmentlayoutmenu = new AdjustmentLayoutMenu(this);
		adjustmentlayoutmenu.setProgressVal(iEditInfo.brightness, iEditInfo.contrast, iEditInfo.saturation);
		llInflateView.addView(adjustmentlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}

	void removeAdjustmentLayoutView(){
		llInflateView.removeAllViews();
		adjustmentlayoutmenu = null;
	}
	
	@SuppressLint("WrongConstant")
	void addTextLayoutView(){
		textlayoutmenu = new TextLayoutMenu (this);
		llInflateView.addView(textlayoutmenu.getBottomDrawView());
		llInflateView.setVisibility(View.VISIBLE);
	}

	void removeTextLayoutView(){
		llInflateView.removeAllViews();
		textlayoutmenu = null;
	}

	TextLayoutMenu textlayoutmenu=null;
	@SuppressLint("WrongConstant") @Override
	public void onBackPressed() {
		// Only one menu is closed per press, checked in the order draw, adjustment, text; with
		// none open the screen finishes, returning the current position.
		if(drawlayoutmenu != null){
			mToolbar.setVisibility(View.VISIBLE);
			removeDrawLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
			setDrawPreviewInfo();	
		}else if(adjustmentlayoutmenu != null){
			mToolbar.setVisibility(View.VISIBLE);
			removeAdjustmentLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
			setAdjustPreviewInfo();
		}else if(textlayoutmenu != null){
			mToolbar.setVisibility(View.VISIBLE);
			// A selected text view whose text is empty is removed on close; otherwise it is only
			// deselected.
			if (selectview!=null){
				if (selectview.getTextString().equals("")) {
					flTextManager.removeView(selectview);	
					selectview = null;
				}else {
					selectview.HideBorderView();
					selectview = null;
				}				
			}			
			removeTextLayoutView();
			llEditMenu.setVisibility(View.VISIBLE);
		}else{
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	private void addDrawView(int width, int height) {
		drawView = new DrawingView(PhotoEditorActivity.this ,0, width, height);
		drawView.setDrawingCacheEnabled(true);
		flView.addView(drawView);
		setDrawViewState(0);
	}

	private void setDrawViewState(int viewstate) {
		
		if (drawView != null) {
			drawView.setViewState(viewstate);
		}		
	}
	
	/**
	 * Doubles the factor while both halves of the image, divided by it, still exceed the requested
	 * size. A 4000x3000 image for a 1080 square has halves 2000 and 1500: factor 1 passes, factor
	 * 2 gives 1000 and 750, which stop the loop, so 2 is returned. Images no larger than the
	 * request give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// One finger starts a drag from the current matrix and forgets any earlier two-finger
		// data.
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger enters zoom only when the fingers are more than 10 pixels apart,
			// which also keeps the later division by oldDist away from tiny values.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = MODE_ZOOM;
			}
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			// The starting angle lets each move measure rotation as the total change since the
			// second finger landed.
			startRotation = rotation(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = 0;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move resets to savedMatrix and scales around the pinch midpoint, then rotates
			// by the total angle change. The pivot is the translation plus half the view size
			// times the x scale value. The break skips the drag step below.
			if (mode == MODE_ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null && event.getPointerCount() == 2) {
					newRot = rotation(event);
					float r = newRot - startRotation;
					float[] values = new float[9];
					matrix.getValues(values);
					float tx = values[2];
					float ty = values[5];
					float sx = values[0];
					float xc = (view.getWidth() / 2) * sx;
					float yc = (view.getHeight() / 2) * sx;
					matrix.postRotate(r, tx + xc, ty + yc);
					break;
				}
			}
			// only a move in drag mode drags the image: after a finger lifts (mode 0) the pinch's
			// result stays
			if (mode == MODE_DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()- start.y);
			}
			break;
		}

		// Every event, including a bare down or up, stores a fresh copy in iEditInfo, so the saved
		// transform always matches what is shown.
		view.setImageMatrix(matrix);
		iEditInfo.matrix = new Matrix(matrix);
		return true;
	}
	
	/**
	 * Distance between the first two pointers; callers use it only when at least two are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees of the line from the second pointer to the first, in the range -180 to 180.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * Adds the value to the red, green and blue channels and leaves alpha alone; 30 turns a grey
	 * of 100 into 130.
	 */
	public ColorMatrix setBrightness(int value)
	{
		ColorMatrix cmMatrix = new ColorMatrix(new float[]
		{ 
				1,0,0,0, value, 
				0,1,0,0, value,
				0,0,1,0, value,
				0,0,0,1, 0
		});
		return cmMatrix;
	} 
	
	public ColorMatrix setContrast(int value)
	{
		// Scales each colour channel around mid-grey 127.5. With value 1 the factor is 2 and the
		// offset is -127.5, so 127.5 stays put and 200 becomes 272.5, which is clamped to 255.
		float contrastValue = value + 1f;
		float translate = (-.5f * contrastValue + .5f) * 255f;
		ColorMatrix cmMatrix = new ColorMatrix(new float[] 
		{ 
				contrastValue,0,0,0, translate,
				0,contrastValue,0,0, translate,
				0,0,contrastValue,0, translate,
				0,0,0,1, 0 
		}); 
		return cmMatrix;
	}
	
	public ColorMatrix setSaturation(int value){
		
		// 256 maps to 1.0, which leaves colours unchanged, 0 gives greyscale and 512 doubles
		// saturation.
		float setS = (float)value/256;
		ColorMatrix saturation = new ColorMatrix();
		saturation.setSaturation(setS);
		return saturation;
	} 
	
	private ImageLoader imageLoader;
	private void initImageLoader() {
		// The loader is configured only once for this activity instance; decoded bitmaps use
		// RGB_565 and are cached in memory and on disk.
		if (imageLoader==null) {
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)							
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400))
						.build()).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		}
	}
	
	/*================================================================================
	 *================================TEXT MANAGER==================================*/
	FrameLayout flTextManager;
	/**
	 * The text layer matches the frame size, so text view positions are stored relative to the
	 * square.
	 */
	private void addTextManagerView(int width, int height) {
		flTextManager = new FrameLayout(this);
		flTextManager.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		flView.addView(flTextManager);
	}
	
	/**
	 * The view is added with placeholder text; its addition is reported through onAddViewListener,
	 * which selects it.
	 */
	private void addText(){
		DragTextView tview = new DragTextView(PhotoEditorActivity.this,"Some Text Here...");
		tview.initializeView(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete,R.drawable.border_textview,Utils.dpToPx(24));
		flTextManager.addView(tview);
	}
	
	public void onTextColorChange(int color){
		if (selectview!= null){
			selectview.SetTextColor(color);
		}
	}
	
	public void onTextStyleChange(boolean isbold,boolean isitalic){
		if (selectview!= null){
			selectview.SetTextStyle(isbold,isitalic);
			selectview.SetTextUnderline(isbold);
		}
	}
	
	public void onTextFontChange(Typeface tf,String typeface){
		if (selectview!= null){
			selectview.SetTextFontStyle(tf,typeface);	
		}
	}
	DragTextView selectview=null;
	@SuppressLint("WrongConstant") @Override
	public void onTapListener(View view) {
		// Taps on text are ignored while the draw or adjustment menu is open.
		if(drawlayoutmenu == null && adjustmentlayoutmenu ==null){
			// The tap arrives on a view two levels inside the DragTextView, so the grandparent is
			// the text view itself.
			DragTextView tview = (DragTextView) view.getParent().getParent();
			if (tview != selectview) {
				selectview = tview;
				selectview.ShowBorderView(R.drawable.border_textview);
				// Runs straight away on this thread, hiding the border of every text view except
				// the newly selected one.
				new Runnable(){
					@Override
					public void run() {
						int countlimit = flTextManager.getChildCount();
						for (int i =0; i<countlimit;i++) {
							DragTextView tcview = (DragTextView) flTextManager.getChildAt(i);
							if (tcview!=selectview) {
								tcview.HideBorderView();
							}
						}
					}
				}.run();
			}	
			// Opens the text menu if a tap selects text while no menu is open.
			if (textlayoutmenu == null) {
				llEditMenu.setVisibility(View.GONE);
				addTextLayoutView();
			}
		}
	}	

	@SuppressLint("WrongConstant") @Override
	public void onTextDeleteTapListener() {
		if (selectview!= null) {		
			flTextManager.removeView(selectview);
			selectview = null;
			// Deleting from within the text menu also closes it and brings back the toolbar and
			// edit menu.
			if(textlayoutmenu!=null){
				mToolbar.setVisibility(View.VISIBLE);
				llEditMenu.setVisibility(View.VISIBLE);
				removeTextLayoutView();
			}
		}
	}

	@Override
	public void onSingleTapOnTextView() {
		// Request code 12 is the one onActivityResult checks to apply the edited text to the
		// selected view.
		Intent intent = new Intent(PhotoEditorActivity.this, TEditTextActivity.class);
		String text = "";
		if (selectview != null) {
			text = selectview.getTextString();
		}
		intent.putExtra("stringtext", text);
		startActivityForResult(intent, 12);	
	}

	@Override
	public void onDoubleTapOnTextView() {
	}

	@Override
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams params) {
		if (selectview!= null) {
			selectview.setLayoutParamsExistView(params);	
		}		
	}

	@Override
	public void onAddViewListener(DragTextView view) {
		selectview = view;	
	}

	@Override
	public boolean onSizeLessExceed(boolean isexceed) {
		// Returns false once the selected view's text size is 24 or more, true below that; it
		// needs a selected view.
		if (selectview.getTextSize()>=24) {
			return false;
		}else{
			return true;
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty returned text closes the menu through onBackPressed, which removes the view.
		if (resultCode == RESULT_OK && requestCode == 12 && selectview!= null) {
			selectview.SetTextString(data.getCharSequenceExtra("stringtext").toString(),data.getStringExtra("rectstring"));
			if (selectview.getTextString().equals("")) {
				onBackPressed();
			}
		}
	}
    /**
     * Makes one entry per selected image, with no matrix, so each photo is fitted when it first
     * loads, no strokes, and the filter values that give an identity colour filter.
     */
    public static void prepareEditData() {
	
	Utils.editImageList = new ArrayList<IEditImageInfo>();
	int countlimit = Utils.selectImageList.size();
	for (int i = 0;i<countlimit; i++) {
		IEditImageInfo editobj = new IEditImageInfo();
		editobj.matrix =null;
		editobj.patharr =null;
		editobj.brightness = 0;
		editobj.contrast =0;
		editobj.saturation =256;
		Utils.editImageList.add(editobj);
	}
}
}
