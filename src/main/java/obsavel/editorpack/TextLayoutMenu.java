/*
 * Builds the bottom panel for editing text in PhotoEditorActivity. The panel has a font tab with a
 * scrolling font list, a colour tab with a ColorSeekBar, bold and italic toggles, and a done
 * button. Each control forwards its change straight to the activity by casting the stored context,
 * so that context must be a PhotoEditorActivity. getBottomDrawView must run before any listener
 * fires, because it assigns the view fields the listeners use. The bold and italic flags live here
 * and are sent together on every toggle.
 */
package obsavel.editorpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import obsavel.movieeditor.videomaker.R;
import obsavel.utils.PreferenceManager;

public class TextLayoutMenu
{

	Context cContext;
	ImageButton ivbtnColor;
	ImageButton ivbtnFont;
	LinearLayout llBottomInnerView;
        LinearLayout llFontList;
	LayoutInflater inflater;
	RecyclerView rvFontList;
	ColorSeekBar seekbarColor;

	View viewColor;
	View viewFont;
	/**
	 * Both start false and persist for the life of this object, so each toggle sends the combined
	 * style, not just the flag that changed.
	 */
	boolean isbold = false, isitalic = false;
	View.OnClickListener onclickBold = new BoldClickListener();
	View.OnClickListener onclickColor = new ColorClickListener();
	View.OnClickListener onclickDone = new DoneClickListener();
	View.OnClickListener onclickFont = new FontClickListener();
	View.OnClickListener onclickItalic = new ItalicClickListener();

    /**
     * Only stores the context and an inflater; no views exist until getBottomDrawView is called.
     */
    public TextLayoutMenu(Context context)
	{
		cContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates a new panel on each call and reassigns the view fields, so the tab listeners always
	 * act on the most recently built panel.
	 */
	@SuppressLint("WrongConstant")
    public View getBottomDrawView()
	{
		View view = inflater.inflate(R.layout.view_bottom_text, null);
                // Runs first so rvFontList and llFontList are set before the tab listeners can
                // touch them.
                setupRecyclerFeed(view);
		ivbtnFont = (ImageButton) view.findViewById(R.id.ivbtn_font);
		ivbtnFont.setOnClickListener(onclickFont);
		ivbtnColor = (ImageButton) view.findViewById(R.id.ivbtn_color);
		ivbtnColor.setOnClickListener(onclickColor);
		viewFont = view.findViewById(R.id.view_font);
		viewColor = view.findViewById(R.id.view_color);
		// The panel opens on the font tab: its icon is set, the colour indicator is hidden, and
		// further down the colour slider is hidden too.
		ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontblack);
		viewColor.setVisibility(View.GONE);
		llBottomInnerView = (LinearLayout) view.findViewById(R.id.ll_bottom_innerview);
		
		seekbarColor = (ColorSeekBar) view.findViewById(R.id.colorSlider);
		// Sets the bar height to 12.0F.
		seekbarColor.setBarHeight(12.0F);
		seekbarColor.setOnColorChangeListener(new ColorChangeListener());
		seekbarColor.setVisibility(View.GONE);
		((ImageButton) view.findViewById(R.id.ivbtn_done)).setOnClickListener(onclickDone);
		((ImageButton) view.findViewById(R.id.ivbtn_bold)).setOnClickListener(onclickBold);
		((ImageButton) view.findViewById(R.id.ivbtn_italic)).setOnClickListener(onclickItalic);
		return view;
	}
        
        private void setupRecyclerFeed(View view) 
        {

		rvFontList = (RecyclerView) view.findViewById(R.id.rv_fontlist);
		llFontList = (LinearLayout) view.findViewById(R.id.ll_fontlist);

		// Asks the layout manager to lay out 300 extra pixels of rows beyond the visible area, so
		// nearby font rows are already built when the list scrolls.
		LinearLayoutManager llm = new LinearLayoutManager(cContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		};
		rvFontList.setLayoutManager(llm);
		rvFontList.setAdapter(new TFontListAdapter(cContext));

	}

    class ColorChangeListener implements ColorSeekBar.OnColorChangeListener {

        /**
         * Every colour change is sent to the activity at once; there is no separate confirm step.
         */
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            ((PhotoEditorActivity) cContext).onTextColorChange(color);
        }
    }

	class BoldClickListener
		implements View.OnClickListener
	{

		public void onClick(View view)
		{
			// Flips only bold and sends both flags; with bold now on and italic off, for example,
			// the activity receives (true, false).
			isbold = !isbold;
			((PhotoEditorActivity) cContext).onTextStyleChange(isbold, isitalic);
		}
	}

	class ColorClickListener
		implements View.OnClickListener
	{

		@SuppressLint("WrongConstant")
        public void onClick(View view)
		{
			// Clears both tab indicators first, so only the colour indicator is visible
			// afterwards.
			unselectTab();
			viewColor.setVisibility(View.VISIBLE);
			ivbtnColor.setBackgroundResource(R.drawable.ic_photo_colorblack);
                        // In landscape mode the font list's container, llFontList, is hidden.
                        if(PreferenceManager.getImageMode().equals("landscape"))
                        llFontList.setVisibility(View.GONE);
                        else
                        rvFontList.setVisibility(View.GONE);
			// The colour tab swaps the font list for the slider; FontClickListener reverses this
			// swap.
			seekbarColor.setVisibility(View.VISIBLE);
			fadeInAnimation();
		}
	}

	class DoneClickListener
		implements View.OnClickListener
	{

		public void onClick(View view)
		{
			((PhotoEditorActivity) cContext).onTextDoneClick();
		}
	}

	class FontClickListener
		implements View.OnClickListener
	{

		@SuppressLint("WrongConstant")
        public void onClick(View view)
		{
			unselectTab();
			viewFont.setVisibility(View.VISIBLE);
			ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontblack);
			rvFontList.setVisibility(View.VISIBLE);
			// Shows the container too, which the colour tab hides in landscape mode.
			llFontList.setVisibility(View.VISIBLE);
			// Hides the slider so the font list alone fills the inner view.
			seekbarColor.setVisibility(View.GONE);
			fadeInAnimation();
		}
	}

	class ItalicClickListener
		implements View.OnClickListener
	{

		public void onClick(View view)
		{
			isitalic = !isitalic;
			((PhotoEditorActivity) cContext).onTextStyleChange(isbold, isitalic);
		}
	}

	/**
	 * Hides both indicators and resets both icons to the same drawables the tabs set when
	 * selected, so the indicator views alone show which tab is active.
	 */
	@SuppressLint("WrongConstant")
    void unselectTab()
	{
		viewFont.setVisibility(View.GONE);
		viewColor.setVisibility(View.GONE);
		ivbtnFont.setBackgroundResource(R.drawable.ic_photo_fontblack);
		ivbtnColor.setBackgroundResource(R.drawable.ic_photo_colorblack);
	}

	void fadeInAnimation()
	{
		// Alpha is reset to 0 on each call, so every tab switch replays the fade from fully
		// transparent to opaque over 400 ms; setListener(null) clears any listener left on the
		// view's shared animator.
		llBottomInnerView.setAlpha(0.0F);
		llBottomInnerView.animate().alpha(1.0F).setDuration(400L).setListener(null);
	}
}
