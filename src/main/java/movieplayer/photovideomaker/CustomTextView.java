/*
 * A TextView subclass whose two-argument constructor lets layouts inflate it from XML.
 */
package movieplayer.photovideomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The player's time labels.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
