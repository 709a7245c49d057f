package movieplayer.photovideomaker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Counters that outlive the process: the next selection index and the selection counter.
 * MyApplication initialises it.
 */
public class PreferenceManager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("photovideomaker", Context.MODE_PRIVATE);
    }

    public static int getIndexId() {
        return preferences.getInt("index_id", 0);
    }

    public static void setIndexId(int indexId) {
        preferences.edit().putInt("index_id", indexId).apply();
    }

    public static int getCounter() {
        return preferences.getInt("counter", 0);
    }

    public static void setCounter(int counter) {
        preferences.edit().putInt("counter", counter).apply();
    }

    /** The colour behind a slide. */
    public static int getBackColor() {
        return preferences.getInt("back_color", Color.BLACK);
    }
}
