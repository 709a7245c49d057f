/*
 * Exercises the screen where chosen slides are ordered, renamed and saved as a movie. Each test
 * writes numbered slide pictures and opens ListPhotoDragDropActivity. It then drives the screen
 * with clicks, synthetic touches or direct adapter calls. Finally it compares the static
 * ListPhotoDragDropActivity.list, which both the screen and its DragGridAdapter change, with the
 * slide paths kept in order in the slides field. The main looper is idled after steps so posted
 * layout and callbacks have run before anything is read. Empty video files made by videos occupy
 * names that the default movie name has to skip.
 */
package movieplayer.photovideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import movieplayer.photovideomaker.Activity.AlbumListActivity;
import movieplayer.photovideomaker.Activity.ImageEditingActivity;
import movieplayer.photovideomaker.Activity.ListPhotoDragDropActivity;
import movieplayer.photovideomaker.Activity.VideoEditingActivity;
import movieplayer.photovideomaker.adapter.DragGridAdapter;
import movieplayer.photovideomaker.utils.Utils;
import movieplayer.photovideomaker.view.DragGridView;

import static movieplayer.photovideomaker.ChoosePhotosTest.markTwoAndNext;
import static movieplayer.photovideomaker.ChoosePhotosTest.size;
import static movieplayer.photovideomaker.ChoosePhotosTest.tiles;
import static movieplayer.photovideomaker.ChoosePhotosTest.total;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Arranging the movie's slides on ListPhotoDragDropActivity. */
public class ArrangeTest extends AppCase {
    /**
     * Paths of the slides written so far, in creation order. JUnit builds a new test instance for
     * each test, so the list starts empty each time, but a second arrange call in the same test
     * appends to it again.
     */
    List<String> slides = new ArrayList<>();

    /** Writes that many slides into Utils.project_dir and opens the arranging screen on them. */
    ListPhotoDragDropActivity arrange(int count) throws IOException {
        // Names are zero-padded to five digits, so slide 3 is slide_00003.jpg. Each slide is 40 px
        // wider than the one before it (the third is 120 by 30) and gets its own colour, so the
        // slides can be told apart.
        for (int i = 1; i <= count; i++) {
            slides.add(picture(Utils.AppFolder + "/Project", String.format(Locale.US, "slide_%05d.jpg", i),
                    40 * i, 30, 0xff000000 + i * 40).getPath());
        }
        // setup runs the whole create, start and resume sequence, so the grid is built from the
        // files just written.
        ListPhotoDragDropActivity arrange = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return arrange;
    }

    /**
     * The DragGridView that holds one cell per slide.
     */
    static DragGridView grid(Activity arrange) {
        return (DragGridView) arrange.findViewById(R.id.drag_grid);
    }

    /**
     * The number label on the cell at that grid position; the first cell reads "1".
     */
    static String number(Activity arrange, int position) {
        return ((TextView) grid(arrange).getChildAt(position).findViewById(R.id.listphoto_text)).getText().toString();
    }

    static String name(Activity arrange) {
        return ((EditText) arrange.findViewById(R.id.edtDocName)).getText().toString();
    }

    /**
     * Creates empty files with these names in the video folder, creating the folder first because
     * it may not exist yet, so the screen treats those movie names as taken.
     */
    static void videos(String... names) throws IOException {
        new File(Utils.video_project_dir).mkdirs();
        for (String name : names) {
            new File(Utils.video_project_dir, name).createNewFile();
        }
    }

    /**
     * The event lands at the centre of over, in the grid's own coordinates, because getLeft and
     * getTop are relative to the parent; over must therefore be a direct child of grid. The event
     * is recycled after dispatch, and the looper is idled so the grid has reacted before the
     * caller checks it.
     */
    static void touch(View grid, int action, View over) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, over.getLeft() + over.getWidth() / 2f,
                over.getTop() + over.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With My Movie and My Movie(1) already taken, the name field proposes My Movie(2), and the
     * clear icon empties it.
     */
    @Test
    public void listsTheSlidesNumberedWithAFreeDefaultNameThatTheClearIconEmpties() throws Exception {
        videos("My Movie.mp4", "My Movie(1).mp4");
        ListPhotoDragDropActivity arrange = arrange(3);

        assertEquals(slides, ListPhotoDragDropActivity.list);
        assertEquals(3, grid(arrange).getChildCount());
        assertEquals("1", number(arrange, 0));
        assertEquals("3", number(arrange, 2));
        assertEquals("My Movie(2)", name(arrange));
        arrange.findViewById(R.id.ivClearText).performClick();
        assertEquals("", name(arrange));
    }

    /**
     * Idling for twice the long-press timeout lets the long press start the drag before the move.
     * Moving slide 0 over the third cell gives the order 1, 2, 0. The dragged cell stays hidden
     * until the finger lifts, and its label already shows its new place, 3.
     */
    @Test
    public void longPressAndDragMovesThePhotoAndShowsItAgainOnRelease() throws Exception {
        ListPhotoDragDropActivity arrange = arrange(3);
        DragGridView grid = grid(arrange);

        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));

        assertEquals(Arrays.asList(slides.get(1), slides.get(2), slides.get(0)), ListPhotoDragDropActivity.list);
        assertEquals(View.INVISIBLE, grid.getChildAt(2).getVisibility());
        assertEquals("3", number(arrange, 2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
    }

    @Test
    public void deleteIconRemovesThePhotoAndASavedEditReplacesIt() throws Exception {
        ListPhotoDragDropActivity arrange = arrange(3);

        grid(arrange).getChildAt(1).findViewById(R.id.listphoto_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(slides.get(0), slides.get(2)), ListPhotoDragDropActivity.list);
        assertEquals(2, grid(arrange).getChildCount());
        assertEquals("2", number(arrange, 1));

        grid(arrange).getChildAt(1).findViewById(R.id.listphoto_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(ImageEditingActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("file://" + slides.get(2), edit.intent.getStringExtra("image"));
        ImageEditingActivity.urlForShareImage = picture(Utils.AppFolder, "edited.jpg", 40, 40, 0xffffffff).getPath();
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(slides.get(0), ImageEditingActivity.urlForShareImage), ListPhotoDragDropActivity.list);
    }

    /**
     * The add icon closes this screen and reopens the album list tagged as coming from "DragDrop".
     * The list still shows both albums and a total of the two photos marked earlier.
     */
    @Test
    public void addIconGoesBackToTheKeptAlbumsAndTheirTotal() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        picture("DCIM/Camera", "b.jpg", 40, 30, 0xff00ff00);
        picture("Download", "c.jpg", 40, 30, 0xff0000ff);
        ListPhotoDragDropActivity arrange = markTwoAndNext(ChoosePhotosTest.albums());

        arrange.findViewById(R.id.edit_photo_layout2).performClick();
        assertTrue(arrange.isFinishing());
        AlbumListActivity again = next(arrange, AlbumListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DragDrop", again.getIntent().getStringExtra("from"));
        assertEquals(2, tiles(again).getChildCount());
        assertEquals("(2)", total(again));
    }

    /**
     * Rendering ends before the editor is started, so the test polls until a started activity
     * appears. Two slides leave three files numbered 0 to 2 in the temp folder, and each is a
     * square whose side equals the screen width.
     */
    @Test
    public void saveRendersEachPhotoOnASquareAndOpensTheVideoEditor() throws Exception {
        final ListPhotoDragDropActivity arrange = arrange(2);

        arrange.findViewById(R.id.ivSave).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(arrange).peekNextStartedActivity() != null;
            }
        });

        Intent editor = shadowOf(arrange).getNextStartedActivity();
        assertEquals(VideoEditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("My Movie", editor.getStringExtra("videoname"));
        int side = arrange.getResources().getDisplayMetrics().widthPixels;
        File temp = new File(Utils.project_dir, "temp");
        for (int i = 0; i <= 2; i++) {
            assertArrayEquals(new int[]{side, side}, size(temp + String.format(Locale.US, "/slide_%05d.jpg", i)));
        }
        assertEquals(3, temp.list().length);
    }

    /**
     * The first half deletes the only slide and then saves. The second half opens a new screen
     * whose name field is set to the name of an existing video. In both cases only a toast appears
     * and no activity is started.
     */
    @Test
    public void saveWithNoPhotoLeftOrTheNameOfAVideoThatExistsWarns() throws Exception {
        ListPhotoDragDropActivity arrange = arrange(1);
        grid(arrange).getChildAt(0).findViewById(R.id.listphoto_delete).performClick();

        arrange.findViewById(R.id.ivSave).performClick();

        assertEquals(" Select Few images for create your movie !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(arrange).getNextStartedActivity());

        videos("Holiday.mp4");
        arrange = arrange(1);
        ((EditText) arrange.findViewById(R.id.edtDocName)).setText("Holiday");
        arrange.findViewById(R.id.ivSave).performClick();
        assertEquals("Holiday already exist! Please enter differt name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(arrange).getNextStartedActivity());
    }

    /**
     * update(from, to) moves one item to the target index and shifts the items between them.
     * Moving index 1 to 3 in 0 1 2 3 4 gives 0 2 3 1 4, and update(3, 1) restores the original
     * order.
     */
    @Test
    public void updateMovesAnItemForwardAndBack() throws Exception {
        ListPhotoDragDropActivity arrange = arrange(5);
        DragGridAdapter adapter = (DragGridAdapter) grid(arrange).getAdapter();

        adapter.update(1, 3);
        assertEquals(Arrays.asList(slides.get(0), slides.get(2), slides.get(3), slides.get(1), slides.get(4)),
                ListPhotoDragDropActivity.list);
        adapter.update(3, 1);
        assertEquals(slides, ListPhotoDragDropActivity.list);
    }

    /**
     * With no videos the name is plain My Movie. With My Movie and My Movie(2) taken, the lowest
     * free suffix, (1), is chosen even though a higher suffix exists.
     */
    @Test
    public void defaultNameTakesTheFirstFreeSuffix() throws Exception {
        assertEquals("My Movie", name(arrange(1)));
        videos("My Movie.mp4", "My Movie(2).mp4");
        assertEquals("My Movie(1)", name(Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get()));
    }

    /**
     * Blurring with null as the first argument and a radius of 25 returns a bitmap the same 333 by
     * 77 size as its source.
     */
    @Test
    public void blurKeepsTheSize() {
        Bitmap source = Bitmap.createBitmap(333, 77, Bitmap.Config.ARGB_8888);

        Bitmap blurred = Utils.createBitmapBlur(null, source, 25f);

        assertEquals(333, blurred.getWidth());
        assertEquals(77, blurred.getHeight());
    }
}
