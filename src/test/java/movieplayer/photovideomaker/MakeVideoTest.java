/*
 * Drives the video editor through Robolectric as a user would, and checks its preview slideshow,
 * slide-time controls, colour effects, theme frames, music track and the finished video. Each test
 * fills the shared photo list with generated red pictures whose widths grow with their index,
 * opens the editor and clicks its views. The helpers tell which photo the preview shows by its
 * bitmap width, read colour matrices off image views and push sample colours through them.
 * Finished videos are inspected by running the ffprobe and ffmpeg binaries that JavaCPP's Loader
 * unpacks.
 */
package movieplayer.photovideomaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import movieplayer.photovideomaker.Activity.Glob;
import movieplayer.photovideomaker.Activity.ListPhotoDragDropActivity;
import movieplayer.photovideomaker.Activity.VideoEditingActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoEditingActivity: the preview, slide time, effects, themes, music and the video it makes. */
public class MakeVideoTest extends AppCase {
    /**
     * Runs before every test because these fields are static and outlive one editor: without the
     * reset, a track, a slideshow count or photos left by an earlier test would carry into the
     * next.
     */
    @Before
    public void resetEditor() {
        // waitForEnd treats this counter being back at 0 as the slideshow thread having stopped.
        Glob.CountValue = 0;
        VideoEditingActivity.musicuri = null;
        ListPhotoDragDropActivity.list = new ArrayList<>();
    }

    /** The editor as the arranging screen's Save opens it, on pictures of different widths. */
    private VideoEditingActivity open(int count) throws Exception {
        // Photo i is 40 + 10 * i pixels wide and 30 high, so photo 2 is 60 wide; shows() relies on
        // every photo having a different width.
        for (int i = 0; i < count; i++) {
            ListPhotoDragDropActivity.list.add(picture("DCIM/Camera", "photo" + i + ".jpg", 40 + 10 * i, 30, Color.RED).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditingActivity.class)
                .putExtra("videoname", "My Movie");
        // setup() creates, starts and resumes the activity, so the slideshow is already running on
        // return, as the first test sees from the pause icon.
        return Robolectric.buildActivity(VideoEditingActivity.class, intent).setup().get();
    }

    /** Pauses the slideshow that the editor starts, so that it stops with the test. */
    private static VideoEditingActivity paused(VideoEditingActivity editor) {
        // The play button toggles, and since the editor starts playing when it opens, one click
        // here pauses it.
        editor.findViewById(R.id.btnvideoplay).performClick();
        return editor;
    }

    /** Idles until the slideshow has shown its last picture and its thread has stopped. */
    private static void waitForEnd(VideoEditingActivity editor) throws Exception {
        // Waits for both signs: the replay view appears at the last picture, and the counter
        // returning to zero shows the thread is done, so no slideshow keeps running into the next
        // test.
        waitFor(() -> editor.findViewById(R.id.videolastplay).getVisibility() == View.VISIBLE && Glob.CountValue == 0);
    }

    /** Whether the view shows photo i (told by its width). */
    private static boolean shows(ImageView view, int i) {
        // Works only because open gives each photo its own width, for example 50 for photo 1; the
        // cast expects the preview to hold a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40 + 10 * i;
    }

    /**
     * Robolectric records the resource a drawable was built from, which lets the tests tell the
     * play icon from the pause icon.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static float[] matrix(ImageView view) {
        // No filter is how the tests recognise the "no effect" choice at position 0.
        if (view.getColorFilter() == null) {
            return null;
        }
        // Copies the filter's 4 x 5 matrix out into a fresh ColorMatrix and returns its 20 floats
        // row by row, so two views can be compared number for number.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    /** The colour r, g, b (opaque) through the colour matrix m, as the view draws it. */
    private static int[] out(float[] m, int r, int g, int b) {
        int[] out = new int[3];
        for (int row = 0; row < 3; row++) {
            // Row r holds the weights for red, green, blue and alpha, then an offset; alpha is
            // taken as 255 because the colour is opaque. For an inverting matrix (-1 on the
            // diagonal, offset 255), blue (40, 120, 200) comes out as (215, 135, 55).
            float v = m[row * 5] * r + m[row * 5 + 1] * g + m[row * 5 + 2] * b + m[row * 5 + 3] * 255 + m[row * 5 + 4];
            // Rounds and clamps to 0..255, as drawing a pixel would, so offsets past the range do
            // not give impossible channel values.
            out[row] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return out;
    }

    /** The item of the effect list at that position, laid out. */
    private static ImageView effectItem(VideoEditingActivity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.rv_effect);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so later
        // positions are scrolled into view and the main looper idled before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_effectitem);
    }

    /** Answers the audio picker with the song, as the system picker does from the media provider. */
    private static void pick(VideoEditingActivity editor, File song) {
        // Consumes the launch that Add Audio made, so each call must follow exactly one picker
        // start.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        // Finds the song's row in the media store by its file path; the assertion fails the test
        // when no row has that path.
        Cursor cursor = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{song.getPath()}, null);
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(0);
        cursor.close();
        // Hands back a content URI built from the row id, as a real picker does, not a file path.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)));
    }

    private static String run(String... command) throws Exception {
        // Error output is merged in, and all output is read before waitFor, so a process filling
        // its pipe cannot stall the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        // The output is the failure message, so a failing command shows its own log.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** Asserts the streams of the video ("video", "video\naudio") and its duration in seconds. */
    private static void assertVideo(String path, double seconds, String streams) throws Exception {
        // With default=nw=1 ffprobe prints bare lines such as "codec_type=video",
        // "codec_type=audio" and "duration=3.000000".
        String probe = run(Loader.load(ffprobe.class), "-v", "error", "-show_entries",
                "format=duration:stream=codec_type", "-of", "default=nw=1", path);
        // Removing the "codec_type=" prefixes and the whole duration line leaves the stream kinds
        // in order, such as "video\naudio".
        assertEquals(probe, streams, probe.replaceAll("codec_type=|duration=.*", "").trim());
        // (?s) lets .* span line breaks, so everything up to the last "duration=" goes and only
        // the number is left; 0.1 seconds either way is accepted.
        assertEquals(probe, seconds, Double.parseDouble(probe.replaceAll("(?s).*duration=", "").trim()), 0.1);
    }

    @Test
    public void previewPlaysOnePhotoPerSlideTimePausesResumesAndReplays() throws Exception {
        VideoEditingActivity editor = open(3);
        ImageView preview = editor.findViewById(R.id.imagepreview);
        ImageView play = editor.findViewById(R.id.btnvideoplay);
        View replay = editor.findViewById(R.id.videolastplay);
        assertTrue(shows(preview, 0));
        assertEquals(R.drawable.pause, resId(play));
        // The timer opens the slide-time panel and button1 sets one second per photo.
        editor.findViewById(R.id.timer).performClick();
        editor.findViewById(R.id.button1).performClick();
        waitFor(() -> shows(preview, 1));

        play.performClick();
        assertEquals(R.drawable.ic_play, resId(play));
        // Stays paused for 1.5 seconds, longer than the one-second slide time, so a slideshow
        // still running would have moved on to photo 2.
        long pausedUntil = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > pausedUntil);
        assertTrue(shows(preview, 1));

        play.performClick();
        assertEquals(R.drawable.pause, resId(play));
        waitFor(() -> shows(preview, 2));
        // After the end the last photo stays on the preview.
        waitForEnd(editor);
        assertTrue(shows(preview, 2));

        // Replay hides itself and starts again from photo 0.
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        waitFor(() -> shows(preview, 0));
        paused(editor);
    }

    @Test
    public void playingRightAfterAPauseKeepsOneSlideshowAndThePausedBarStill() throws Exception {
        VideoEditingActivity editor = open(3);
        ImageView preview = editor.findViewById(R.id.imagepreview);
        ProgressBar bar = editor.findViewById(R.id.prevideoseek);
        View play = editor.findViewById(R.id.btnvideoplay);
        editor.findViewById(R.id.timer).performClick();
        editor.findViewById(R.id.button1).performClick();
        play.performClick();
        // The bar is sampled 50 ms after the pause and again 500 ms later; equal readings show it
        // has stopped.
        long soon = System.currentTimeMillis() + 50, later = soon + 500;
        waitFor(() -> System.currentTimeMillis() > soon);
        int paused = bar.getProgress();
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(paused, bar.getProgress());

        // Played again while the slide thread started by the editor still sleeps.
        play.performClick();
        waitFor(() -> shows(preview, 1));
        long shown = System.currentTimeMillis();
        waitFor(() -> shows(preview, 2));
        // At one second per photo, more than 800 ms between photos 1 and 2 shows a single
        // slideshow is running; two side by side would switch pictures sooner.
        assertTrue(System.currentTimeMillis() - shown > 800);
        waitForEnd(editor);
    }

    @Test
    public void slideTimeButtonsSetOneToFourSecondsPerPhoto() throws Exception {
        VideoEditingActivity editor = paused(open(2));
        editor.findViewById(R.id.timer).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llSlideImage).getVisibility());
        ProgressBar length = editor.findViewById(R.id.prevideoseek);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        // Counts down from 4 so that every click changes the value and the last leaves one second.
        for (int seconds = 4; seconds >= 1; seconds--) {
            editor.findViewById(buttons[seconds - 1]).performClick();
            // The bar's maximum is the slide time in milliseconds times the photo count: 3 seconds
            // over 2 photos gives 6000.
            assertEquals(seconds * 1000 * 2, length.getMax());
        }
    }

    @Test
    public void slideTimeDialogRefusesAnEmptyFieldAndShowsTheNumberOnItsButton() throws Exception {
        VideoEditingActivity editor = paused(open(2));
        editor.findViewById(R.id.timer).performClick();
        TextView custom = editor.findViewById(R.id.button5);
        custom.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertEquals("Enter Second..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After the refusal the length is unchanged at 2 seconds for each of the 2 photos, 4000 in
        // all.
        assertEquals(2 * 1000 * 2, ((ProgressBar) editor.findViewById(R.id.prevideoseek)).getMax());

        ((EditText) dialog.findViewById(R.id.secedt)).setText("7");
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("7", custom.getText().toString());
        // Seven seconds over two photos gives 14000.
        assertEquals(7 * 1000 * 2, ((ProgressBar) editor.findViewById(R.id.prevideoseek)).getMax());
        editor.findViewById(R.id.button1).performClick();
        // Choosing a preset puts " ? " back on the custom button.
        assertEquals(" ? ", custom.getText().toString());
    }

    @Test
    public void effectListShowsEveryEffectOnTheSampleAndATapPutsItOnThePreview() throws Exception {
        VideoEditingActivity editor = paused(open(2));
        editor.findViewById(R.id.imgfilter).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lleff).getVisibility());
        // 23 entries, the first of which applies no filter.
        assertEquals(23, ((RecyclerView) editor.findViewById(R.id.rv_effect)).getAdapter().getItemCount());
        ImageView preview = editor.findViewById(R.id.imagepreview);
        for (int position = 0; position < 23; position++) {
            ImageView item = effectItem(editor, position);
            assertEquals(R.drawable.photo, resId(item));
            // Every item shows the same sample picture, filtered except at position 0.
            assertEquals(position == 0, item.getColorFilter() == null);
            item.performClick();
            // The tap must copy the item's matrix exactly, with zero tolerance; at position 0 both
            // are null, which assertArrayEquals also accepts.
            assertArrayEquals("effect " + position, matrix(item), matrix(preview), 0);
        }
        // The effect button toggles the list: hidden on this click, shown on the next.
        editor.findViewById(R.id.imgfilter).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rv_effect).getVisibility());
        editor.findViewById(R.id.imgfilter).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rv_effect).getVisibility());
    }

    @Test
    public void eachEffectChangesTheColoursAsItsNameSays() throws Exception {
        VideoEditingActivity editor = paused(open(2));
        ImageView preview = editor.findViewById(R.id.imagepreview);
        // Keeps each effect's red range, white minus black, to compare paired effects after the
        // loop.
        int[] range = new int[23];
        for (int p = 1; p < 23; p++) {
            // Calls the click handler directly, which needs no scrolling in the effect list.
            editor.OnEffectItemClick(p);
            float[] m = matrix(preview);
            int[] grey = out(m, 100, 100, 100), dark = out(m, 64, 64, 64), light = out(m, 192, 192, 192);
            int[] red = out(m, 200, 0, 0), blue = out(m, 40, 120, 200), white = out(m, 255, 255, 255);
            int[] black = out(m, 0, 0, 0);
            range[p] = white[0] - black[0];
            String name = "effect " + p;
            switch (p) {
                case 1: case 14: // Flea, Gama2: brighter
                    assertTrue(name, grey[0] > 100 && grey[1] > 100 && grey[2] > 100);
                    break;
                case 2: // HueFilter1: red turns green
                    assertTrue(name, red[1] > 100 && red[0] < 50 && red[2] < 50);
                    break;
                case 3: // SaturationFilter2: further from grey
                    assertTrue(name, blue[2] - blue[0] > 160);
                    break;
                case 4: // ShadingFilter: darker
                    assertTrue(name, grey[0] < 100 && grey[1] < 100 && grey[2] < 100);
                    break;
                case 5: // Snow: washed towards white
                    // Snow lifts black to at least 100 in red and closes the gap between red's
                    // channels.
                    assertTrue(name, black[0] >= 100 && red[1] >= 100 && red[0] - red[1] < 200);
                    break;
                case 6: case 19: // Contrast1, MeanRemoval: darks darker, lights lighter
                    assertTrue(name, dark[0] < 64 && light[0] > 192);
                    break;
                case 7: // SepiaToning1: brown
                    assertTrue(name, blue[0] > blue[1] && blue[1] > blue[2]);
                    break;
                case 8: // SepiaToning2: green
                    // Green toning puts blue (40, 120, 200) out with green on top and red equal to
                    // blue.
                    assertTrue(name, blue[1] > blue[0] && blue[0] == blue[2]);
                    break;
                case 9: // SepiaToning3: blue
                    assertTrue(name, red[2] > red[1] && red[1] > red[0]);
                    break;
                case 10: // SepiaToning4: red
                    assertTrue(name, blue[0] > blue[1] && blue[1] == blue[2]);
                    break;
                case 11: case 12: // ColorDepth: fewer shades
                    assertTrue(name, black[0] > 0 && white[0] < 255);
                    break;
                case 13: // ColorFilter5: green and blue filtered out
                    assertTrue(name, white[0] == 255 && white[1] < 200 && white[2] < 200);
                    break;
                case 15: // Grey
                    assertTrue(name, blue[0] == blue[1] && blue[1] == blue[2] && blue[0] > 0);
                    break;
                case 16: // Invert
                    // Invert gives 255 minus each channel: (255-40, 255-120, 255-200).
                    assertArrayEquals(name, new int[]{215, 135, 55}, blue);
                    break;
                case 17: case 18: // emboss, engrave: grey reliefs
                    assertTrue(name, red[0] == red[1] && red[1] == red[2]);
                    break;
                case 20: // Effect1: red and blue swapped
                    // The swap turns (40, 120, 200) into (200, 120, 40), green untouched.
                    assertArrayEquals(name, new int[]{200, 120, 40}, blue);
                    break;
                case 21: // Effect2: cool
                    assertTrue(name, white[2] > white[0]);
                    break;
                case 22: // Effect3: warm
                    assertTrue(name, white[0] > white[2]);
                    break;
            }
        }
        // The second colour-depth effect keeps fewer shades of red than the first, and emboss a
        // narrower range than engrave.
        assertTrue(range[12] < range[11]);
        assertTrue(range[17] < range[18]);
        editor.OnEffectItemClick(0);
        assertNull(preview.getColorFilter());
    }

    @Test
    public void themeDialogShowsTheFramesPutsTheTappedOneOverThePreviewAndBackLeavesNone() throws Exception {
        VideoEditingActivity editor = paused(open(2));
        ImageView frame = editor.findViewById(R.id.img);
        editor.findViewById(R.id.frame_f1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid_More_Apps);
        // Collecting the items in a set counts distinct frames only, so duplicates in the adapter
        // would not add up to 18.
        HashSet<Object> frames = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            frames.add(grid.getAdapter().getItem(i));
        }
        assertEquals(18, frames.size());
        dialog.findViewById(R.id.back_dialog_theme).performClick();
        assertFalse(dialog.isShowing());
        // Back closes the dialog without putting any frame on the preview.
        assertNull(frame.getDrawable());

        editor.findViewById(R.id.frame_f1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        grid = dialog.findViewById(R.id.grid_More_Apps);
        // performItemClick needs a row view, so the adapter builds the one for position 5.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        assertFalse(dialog.isShowing());
        // The grid item is compared with the frame's resource id, so items are expected to be
        // boxed resource ids.
        assertEquals(grid.getAdapter().getItem(5), resId(frame));
    }

    @Test
    public void musicAsksForStorageThenIsPickedPlayedPausedRemovedAndMadeTheVideosAudio() throws Exception {
        File song = new File(SDCARD, "Music/song.m4a");
        song.getParentFile().mkdirs();
        // ffmpeg writes a 10-second 440 Hz sine tone as the song file.
        run(Loader.load(ffmpeg.class), "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", song.getPath());
        // The shadow player cannot decode files; registering a 10000 ms duration for this path
        // lets the editor's player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Application app = RuntimeEnvironment.getApplication();
        VideoEditingActivity editor = open(2);
        editor.findViewById(R.id.timer).performClick();
        editor.findViewById(R.id.button1).performClick();
        editor.findViewById(R.id.imgMusic).performClick();
        View add = editor.findViewById(R.id.btnAddAudio);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMusicPlayer).getVisibility());

        // With storage denied, Add Audio asks for the permission instead of opening the picker;
        // the request shows up as a started activity, consumed here so pick later finds the
        // picker.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.performClick();
        pick(editor, song);
        TextView title = editor.findViewById(R.id.audiopathtitle);
        assertEquals("song.m4a", title.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.musicbar).getVisibility());

        // Music is tried only after the slideshow has ended, so the play button below controls the
        // track alone.
        waitForEnd(editor);
        ImageView playMusic = editor.findViewById(R.id.imgPlayAudio);
        // Playing shows the pause icon and the preview header; pausing brings back the play icon
        // and the normal header.
        playMusic.performClick();
        assertEquals(R.drawable.pause, resId(playMusic));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.headerBarPreview).getVisibility());
        playMusic.performClick();
        assertEquals(R.drawable.ic_play, resId(playMusic));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.headerBar).getVisibility());

        // Add Audio with a track loaded removes it rather than opening the picker.
        add.performClick();
        assertNull(VideoEditingActivity.musicuri);
        assertEquals("", title.getText().toString());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.music_seek_bar).getVisibility());

        add.performClick();
        pick(editor, song);
        editor.findViewById(R.id.done).performClick();
        // Two photos at one second give 3 seconds, since the first photo takes two frames; the
        // 10-second track does not lengthen it.
        assertVideo(Glob.videopath, 3, "video\naudio");
    }

    @Test
    public void aTrackThatCannotBePlayedIsRefusedAndTheEditorGoesOn() throws Exception {
        File song = new File(SDCARD, "Music/broken.mp3");
        song.getParentFile().mkdirs();
        // An empty file, and the shadow player throws for this path, so loading the track fails.
        song.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("no audio"));
        VideoEditingActivity editor = paused(open(2));
        editor.findViewById(R.id.imgMusic).performClick();
        editor.findViewById(R.id.btnAddAudio).performClick();
        pick(editor, song);
        assertEquals("Music load failed...Try Agian !!", ShadowToast.getTextOfLatestToast());
        // After the failure no track is kept and the title stays empty.
        assertNull(VideoEditingActivity.musicuri);
        assertEquals("", ((TextView) editor.findViewById(R.id.audiopathtitle)).getText().toString());
    }

    @Test
    public void doneMakesTheVideoOfAllPhotosAtTheSlideTimeWithEffectAndFrameAndOpensIt() throws Exception {
        File frames = new File(SDCARD, "PhotoSlideshow/Frames");
        // Six stale frames are placed beforehand; afterwards the folder must hold exactly the four
        // new ones, so image_4 and image_5 must not survive.
        for (int i = 0; i < 6; i++) {
            picture("PhotoSlideshow/Frames", "image_" + i + ".jpg", 64, 64, Color.GRAY);
        }
        VideoEditingActivity editor = open(3);
        editor.findViewById(R.id.timer).performClick();
        editor.findViewById(R.id.button1).performClick();
        editor.findViewById(R.id.imgfilter).performClick();
        // Effect 7 is the brown toning, so the tmp view below must carry a real filter.
        effectItem(editor, 7).performClick();
        editor.findViewById(R.id.frame_f1).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_More_Apps);
        // A null view is enough here; position 3 picks the fourth frame.
        grid.performItemClick(null, 3, 3);
        waitForEnd(editor);

        editor.findViewById(R.id.done).performClick();
        // The first photo makes frames 0 and 1, the others follow: 4 frames of 640 x 640.
        String[] written = frames.list();
        Arrays.sort(written);
        assertArrayEquals(new String[]{"image_0.jpg", "image_1.jpg", "image_2.jpg", "image_3.jpg"}, written);
        for (File file : frames.listFiles()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            assertEquals(640, options.outWidth);
            assertEquals(640, options.outHeight);
        }
        // The frames are drawn through the hidden view, with the effect of the preview.
        assertNotNull(matrix(editor.findViewById(R.id.tmp)));
        assertArrayEquals(matrix(editor.findViewById(R.id.imagepreview)), matrix(editor.findViewById(R.id.tmp)), 0);
        File video = new File(Glob.videopath);
        assertEquals(new File(SDCARD, "PhotoSlideshow/Videos"), video.getParentFile());
        // Three photos at one second make 4 seconds, with no audio stream since no track was
        // picked.
        assertVideo(video.getPath(), 4, "video");

        // Idling runs whatever the editor posted, so the viewer's launch is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(video.getPath(), viewer.getStringExtra("videourl"));
        // Opening the viewer finishes the editor and leaves the frames folder empty.
        assertTrue(editor.isFinishing());
        assertEquals(0, frames.list().length);
    }
}
