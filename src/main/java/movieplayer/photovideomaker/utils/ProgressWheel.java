/*
 * A ProgressBar subclass whose two-argument constructor lets the dialog's layout inflate it from
 * XML.
 */
package movieplayer.photovideomaker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the progress dialog.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
