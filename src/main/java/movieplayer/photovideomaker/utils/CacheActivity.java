package movieplayer.photovideomaker.utils;

import android.app.Activity;

/**
 * The base of the picture picker.
 */
public class CacheActivity extends Activity {
}
