/*
 * Shows two buttons that share this activity as their click listener. onClick switches on the
 * tapped view's id, opening AlbumListActivity to make a new video or MyVideoActivity to list saved
 * ones.
 */
package movieplayer.photovideomaker.Extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import movieplayer.photovideomaker.Activity.AlbumListActivity;
import movieplayer.photovideomaker.Activity.MyVideoActivity;
import movieplayer.photovideomaker.R;

/**
 * The launcher screen: make a new video from the albums, or see the videos made so far.
 */
public class StartingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        // Both buttons must be registered here, or their taps never reach onClick.
        findViewById(R.id.btnCreateVideo).setOnClickListener(this);
        findViewById(R.id.btnMyVideos).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.btnCreateVideo:
                startActivity(new Intent(this, AlbumListActivity.class));
                break;
            case R.id.btnMyVideos:
                startActivity(new Intent(this, MyVideoActivity.class));
                break;
        }
    }
}
