/*
 * Application subclass that sets up PreferenceManager when the process starts and holds a static
 * list-changed flag that starts false.
 */
package movieplayer.photovideomaker.object;

import android.app.Application;

import movieplayer.photovideomaker.utils.PreferenceManager;

public class MyApplication extends Application {
	
	 public static boolean islistchanged = false;

	 @Override
	 public void onCreate() {
	  super.onCreate();
	  PreferenceManager.init(this);
	 }

}
