/*
 * Stand-in for mehdi.sakout.fancybuttons.FancyButton, which no registry here serves: a plain
 * clickable button that shows its android:text label.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
