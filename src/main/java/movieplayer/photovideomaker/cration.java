package movieplayer.photovideomaker;

import android.os.Bundle;

import movieplayer.photovideomaker.Activity.Glob;

/**
 * The viewer of a video from My Videos: VideoViewActivity on the path that MyVideoAdapter left
 * in Glob.videopath.
 */
public class cration extends VideoViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("videourl", Glob.videopath).putExtra("fromactivity", "myvideos");
        super.onCreate(savedInstanceState);
    }
}
