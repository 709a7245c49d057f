/*
 * Drives the video player, the my-videos list and the viewer it opens, with video files made as
 * empty files under SDCARD/PhotoSlideshow/Videos. The player gets a length only when a test calls
 * prepare, which registers that length with Robolectric's media player and hands a prepared player
 * to the VideoView's listener. Touches on the seek bar are dispatched as raw motion events. Clicks
 * that start another screen are followed by next from AppCase, or by reading the next started
 * activity through shadowOf, which is how the tests check where each button or back press leads.
 */
package movieplayer.photovideomaker;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import movieplayer.photovideomaker.Activity.MyVideoActivity;
import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends AppCase {

    /** A video file in the videos folder; Robolectric's player does not read its content. */
    private static File video(String name) throws IOException {
        File file = new File(SDCARD, "PhotoSlideshow/Videos/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    private static VideoViewActivity player(File file) {
        // The player reads the file path from the videourl extra; each player built this way gets
        // fromactivity set to vmaker.
        Intent intent = new Intent().putExtra("videourl", file.getPath()).putExtra("fromactivity", "vmaker");
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    /** Lets the VideoView's player be prepared with a video of that length. */
    private static void prepare(VideoView videoView, int durationMs) throws IOException {
        String path = shadowOf(videoView).getVideoPath();
        // Registers a length for this exact path, so that preparing the shadow player on it gives
        // that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        // The shadow VideoView does not prepare a player itself, so the test calls the activity's
        // prepared listener with one.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mediaPlayer);
    }

    private static void touch(View view, int action, float x) {
        // Down and up times are both now, and y is the view's vertical middle, so only x chooses
        // the spot touched.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void playerShowsTheStillAndLengthThenPlaysPausesAndSeeks() throws IOException {
        VideoViewActivity player = player(video("movie.mp4"));
        VideoView videoView = player.findViewById(R.id.vvScreen);
        prepare(videoView, 75000);
        // Once prepared, the player shows a still 1000 ms in and does not play; 75000 ms is 75 s,
        // shown as 01:15.
        assertEquals(1000, videoView.getCurrentPosition());
        assertFalse(videoView.isPlaying());
        assertEquals("01:15", ((TextView) player.findViewById(R.id.tvSeekRight)).getText().toString());

        View preview = player.findViewById(R.id.ivBtnPreview);
        preview.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, preview.getVisibility());
        // Tapping the screen area while playing pauses and brings the preview button back.
        player.findViewById(R.id.rlScreenView).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, preview.getVisibility());

        SeekBar bar = player.findViewById(R.id.seekVideo);
        // A press and release at the bar's middle must move the progress off zero, seek the video
        // to that same position and show it on the left label.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), videoView.getCurrentPosition());
        assertEquals(VideoViewActivity.formatTimeUnit(bar.getProgress()),
                ((TextView) player.findViewById(R.id.tvSeekLeft)).getText().toString());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() throws IOException {
        File file = video("movie.mp4");
        VideoViewActivity player = player(file);
        player.findViewById(R.id.ivBtnShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVideoAndReturnsToStart() throws IOException {
        File kept = video("kept.mp4");
        VideoViewActivity player = player(kept);
        player.findViewById(R.id.ivBtnDelete).performClick();
        // The negative button keeps the file, and the video is left in the shadow's RESUME state.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work queued by the dialog click before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.exists());
        assertEquals(ShadowVideoView.RESUME, shadowOf((VideoView) player.findViewById(R.id.vvScreen)).getCurrentVideoState());

        File deleted = video("deleted.mp4");
        player = player(deleted);
        player.findViewById(R.id.ivBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(deleted.exists());
        // Nothing is started right after the delete; the return to StartingActivity only comes
        // once two more seconds pass, and the player finishes.
        assertNull(shadowOf(player).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(StartingActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        player = player(kept);
        // Back from the player also leads to StartingActivity.
        player.onBackPressed();
        next(player, StartingActivity.class);
    }

    @Test
    public void myVideosListsTheMp4sAndOpensOneInThePlayer() throws IOException {
        File first = video("first.mp4");
        video("second.mp4");
        // Only the .mp4 files are listed, so these two files leave the count at 2.
        video("notes.txt");
        video("cover.jpg");
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.btnMyVideos).performClick();
        MyVideoActivity myVideos = next(start, MyVideoActivity.class);
        RecyclerView list = myVideos.findViewById(R.id.rvImages);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tvVideoname)).getText().toString();
        // Which video is in the first row is not fixed, so either name is accepted.
        assertTrue(name.equals("first.mp4") || name.equals("second.mp4"));
        row.findViewById(R.id.pl).performClick();
        cration viewer = next(myVideos, cration.class);
        VideoView videoView = viewer.findViewById(R.id.vvScreen);
        // The viewer plays the clicked name from the same folder as the videos.
        assertEquals(new File(first.getParent(), name).getPath(), shadowOf(videoView).getVideoPath());
        prepare(videoView, 5000);
        viewer.findViewById(R.id.ivBtnPreview).performClick();
        assertTrue(videoView.isPlaying());
        // Back from the viewer starts StartingActivity once, with no second start, and finishes
        // the viewer.
        viewer.onBackPressed();
        next(viewer, StartingActivity.class);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertTrue(viewer.isFinishing());

        Toolbar toolbar = myVideos.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which must lead back to StartingActivity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        next(myVideos, StartingActivity.class);
        myVideos.onBackPressed();
        next(myVideos, StartingActivity.class);
    }

    @Test
    public void myVideosSaysSoWhenThereIsNoVideoOrItsFolderCannotBeListed() throws IOException {
        // With no video file, the list says so in a toast.
        Robolectric.buildActivity(MyVideoActivity.class).setup();
        assertEquals("Data Not Found!!!", ShadowToast.getTextOfLatestToast());

        FileUtils.deleteFile(new File(SDCARD, "PhotoSlideshow/Videos"));
        // A plain file now sits where the folder was, so it cannot be listed; resetting toasts
        // first makes the next check see only the new toast.
        new File(SDCARD, "PhotoSlideshow/Videos").createNewFile();
        ShadowToast.reset();
        Robolectric.buildActivity(MyVideoActivity.class).setup();
        assertEquals("Data Not Found!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timesShowMinutesAndSecondsWithoutWrappingTheMinutes() {
        assertEquals("00:00", VideoViewActivity.formatTimeUnit(0));
        // 59999 ms is 59.999 s, and the fraction is dropped, so 00:59; 3725000 ms is 3725 s, that
        // is 62 min 5 s, and the minutes are not carried into hours.
        assertEquals("00:59", VideoViewActivity.formatTimeUnit(59999));
        assertEquals("62:05", VideoViewActivity.formatTimeUnit(3725000));
    }
}
