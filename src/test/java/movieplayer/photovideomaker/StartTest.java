/*
 * Checks that the launcher intent for this package resolves to StartingActivity, then builds that
 * activity from the same intent and clicks its two buttons in turn. After each click, next from
 * AppCase is given the screen class it should open: the create-video button leads to
 * AlbumListActivity and the my-videos button to MyVideoActivity.
 */
package movieplayer.photovideomaker;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import movieplayer.photovideomaker.Activity.AlbumListActivity;
import movieplayer.photovideomaker.Activity.MyVideoActivity;
import movieplayer.photovideomaker.Extra.StartingActivity;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppCase {

    @Test
    public void launcherOpensStartingActivityWhoseButtonsOpenBothScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Resolving the way a device launcher does proves that the manifest's MAIN/LAUNCHER entry
        // names StartingActivity.
        assertEquals(StartingActivity.class.getName(), info.activityInfo.name);

        StartingActivity start = Robolectric.buildActivity(StartingActivity.class, launcher).setup().get();
        start.findViewById(R.id.btnCreateVideo).performClick();
        next(start, AlbumListActivity.class);
        start.findViewById(R.id.btnMyVideos).performClick();
        next(start, MyVideoActivity.class);
    }
}
