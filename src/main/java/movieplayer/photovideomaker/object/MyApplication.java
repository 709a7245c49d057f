package movieplayer.photovideomaker.object;

import android.app.Application;

public class MyApplication extends Application {
	
	 /**
	  * Static, so it lasts only as long as the process.
	  */
	 public static boolean islistchanged = false;

	 @Override
	 public void onCreate() {
	  super.onCreate();
	 }

}
