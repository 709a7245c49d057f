/*
 * Exercises the way from the start screen to a set of slides. The album list groups pictures by
 * folder, each album opens a picker where taps mark pictures, and Next writes the marked pictures
 * as slides for the arranging screen. The static helpers here are shared with ArrangeTest: albums
 * opens the list, openAlbum builds a picker from a tile's request, close hands the finished
 * picker's result back, and markTwoAndNext chains them together. Screens share state through the
 * static lists Utils.data, Utils.imageUri and Utils.albumData, which the tests read directly. A
 * picker must be closed before another album is opened or Next is tapped, because close takes the
 * list's pending request.
 */
package movieplayer.photovideomaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import movieplayer.photovideomaker.Activity.AlbumListActivity;
import movieplayer.photovideomaker.Activity.ListPhotoDragDropActivity;
import movieplayer.photovideomaker.Activity.PickGalleryImgsActivity;
import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.object.AlbumImages;
import movieplayer.photovideomaker.utils.BitmapCompression;
import movieplayer.photovideomaker.utils.PreferenceManager;
import movieplayer.photovideomaker.utils.ScalingUtilities;
import movieplayer.photovideomaker.utils.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing photos from the albums, from the start's video button. */
public class ChoosePhotosTest extends AppCase {

    /** From the start's video button to the album list, its albums shown. */
    static AlbumListActivity albums() throws Exception {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.btnCreateVideo).performClick();
        AlbumListActivity albums = next(start, AlbumListActivity.class);
        // Idling lets the list finish laying out its album tiles before callers count them.
        shadowOf(Looper.getMainLooper()).idle();
        return albums;
    }

    static RecyclerView tiles(Activity albums) {
        return (RecyclerView) albums.findViewById(R.id.recycler_view);
    }

    /** Taps the album's tile and shows the picker that it opens, its pictures laid out. */
    static PickGalleryImgsActivity openAlbum(AlbumListActivity albums, int album) throws Exception {
        tiles(albums).getChildAt(album).performClick();
        // The request is only peeked here, which leaves it queued for close to take later.
        Intent intent = shadowOf(albums).peekNextStartedActivityForResult().intent;
        final PickGalleryImgsActivity pick = Robolectric.buildActivity(PickGalleryImgsActivity.class, intent).setup().get();
        // The picker fills its grid after setup, so the test polls until there is one cell for
        // each entry of Utils.albumData.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(pick).getChildCount() == Utils.albumData.size();
            }
        });
        return pick;
    }

    static GridView grid(Activity pick) {
        return (GridView) pick.findViewById(R.id.grid);
    }

    /** Passes the finished picker's result back to the album list, as Android does. */
    static void close(AlbumListActivity albums, PickGalleryImgsActivity pick) {
        // A picker that has not finished has no result to pass on, so this check comes first.
        assertTrue(pick.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(albums).getNextStartedActivityForResult();
        shadowOf(albums).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Marks the first album's first two pictures and taps Next: the screen that it opens. */
    static ListPhotoDragDropActivity markTwoAndNext(AlbumListActivity albums) throws Exception {
        PickGalleryImgsActivity pick = openAlbum(albums, 0);
        grid(pick).getChildAt(0).performClick();
        grid(pick).getChildAt(1).performClick();
        // The picker is left with back rather than the confirm icon, and its marks still reach the
        // list.
        pick.onBackPressed();
        close(albums, pick);
        albums.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(albums, ListPhotoDragDropActivity.class);
    }

    /**
     * The "(n)" count of marked pictures shown on the list.
     */
    static String total(Activity albums) {
        return ((TextView) albums.findViewById(R.id.tvTotal)).getText().toString();
    }

    static String title(AlbumListActivity albums, int album) {
        return ((TextView) tiles(albums).getChildAt(album).findViewById(R.id.tvAlbumTitle)).getText().toString();
    }

    /**
     * Moves the modification time that many seconds into the past, so 20 means 20 000 ms earlier.
     * The long literal keeps the product in long arithmetic. The same file is returned so calls
     * can be chained.
     */
    static File older(File file, int seconds) {
        file.setLastModified(System.currentTimeMillis() - seconds * 1000L);
        return file;
    }

    /**
     * Turns a URI into a file path through the app's own Utils.getPath.
     */
    static String path(Uri uri) {
        return Utils.getPath(RuntimeEnvironment.getApplication(), uri);
    }

    /** Width and height of the picture in the file. */
    static int[] size(String path) {
        // inJustDecodeBounds fills only outWidth and outHeight, so no pixels are loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Writes the EXIF orientation tag into the file in place and returns the same file.
     */
    static File turned(File picture, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return picture;
    }

    /**
     * Three folders give only two tiles, because made.jpg sits in the app's own folder, which is
     * not listed. Titles are upper-cased, and a long folder name is cut and ended with "..". The
     * camera album's cover is b, which is 10 s old against a's 20 s. Nothing is marked yet, so the
     * total reads "(0)".
     */
    @Test
    public void albumListShowsOneTilePerAlbumWithNewestCoverAndShortName() throws Exception {
        older(picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000), 20);
        File newest = older(picture("DCIM/Camera", "b.jpg", 40, 30, 0xff00ff00), 10);
        picture("Pictures/Summer holidays at sea", "c.jpg", 40, 30, 0xff0000ff);
        picture(Utils.AppFolder, "made.jpg", 40, 30, 0xff000000);

        AlbumListActivity albums = albums();

        assertEquals(2, tiles(albums).getChildCount());
        assertEquals("CAMERA", title(albums, 0));
        assertEquals("SUMMER HOLIDAYS..", title(albums, 1));
        assertEquals(newest.getPath(), path(Utils.data.get(0).imgUri));
        assertEquals("(0)", total(albums));
    }

    /**
     * With storage reading denied, the list asks for READ_EXTERNAL_STORAGE and shows no tile. Once
     * the permission is granted, a pause followed by a resume makes it load the one album.
     */
    @Test
    public void albumListAsksToReadStorageAndLoadsTheAlbumsOnceAllowed() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<AlbumListActivity> controller = Robolectric.buildActivity(AlbumListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, tiles(controller.get()).getChildCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tiles(controller.get()).getChildCount());
    }

    /**
     * The picture counter is set to 4, and each new mark takes the next number. Cell 1 gets 5.
     * Cell 2 is marked and then unmarked, so its imgPos returns to -1 and its overlay is gone.
     * Cell 0 then gets 7, so unmarking does not hand its number back. Confirming passes the two
     * marks back, and the total reads "(2)".
     */
    @Test
    public void tappingAnAlbumPicksItsPicturesAndTheTotalShowsTheCount() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        picture("DCIM/Camera", "b.jpg", 40, 30, 0xff00ff00);
        picture("DCIM/Camera", "c.jpg", 40, 30, 0xff0000ff);
        picture("Download", "d.jpg", 40, 30, 0xff0000ff);
        PreferenceManager.setCounter(4);
        AlbumListActivity albums = albums();

        PickGalleryImgsActivity pick = openAlbum(albums, 0);
        assertEquals(3, grid(pick).getChildCount());
        grid(pick).getChildAt(1).performClick();
        grid(pick).getChildAt(2).performClick();
        grid(pick).getChildAt(2).performClick();
        grid(pick).getChildAt(0).performClick();

        assertEquals(View.VISIBLE, grid(pick).getChildAt(1).findViewById(R.id.imgOverlay).getVisibility());
        assertEquals(View.GONE, grid(pick).getChildAt(2).findViewById(R.id.imgOverlay).getVisibility());
        assertEquals(5, Utils.albumData.get(1).imgPos);
        assertEquals(-1, Utils.albumData.get(2).imgPos);
        assertEquals(7, Utils.albumData.get(0).imgPos);
        pick.findViewById(R.id.ivConfirm).performClick();
        close(albums, pick);
        assertEquals("(2)", total(albums));
    }

    /** Taps the camera icon and has the camera write a picture where it is asked to. */
    static ShadowActivity.IntentForResult takePhoto(PickGalleryImgsActivity pick) throws Exception {
        pick.findViewById(R.id.ivTakePicFromCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(path(output), path(output).startsWith(SDCARD.getPath() + "/"));
        File shot = new File(path(output));
        picture(shot.getParentFile().getName(), shot.getName(), 800, 600, 0xff00ff00);
        return capture;
    }

    /**
     * Reads the bitmap shown in the picker's private image view field "iv".
     */
    static Bitmap shown(PickGalleryImgsActivity pick) {
        return ((BitmapDrawable) ((ImageView) ReflectionHelpers.getField(pick, "iv")).getDrawable()).getBitmap();
    }

    /**
     * After the capture result, the preview shows the shot at 200 by 150, a quarter of each side.
     * The grid grows to two cells, and the new shot leads Utils.albumData, already marked.
     */
    @Test
    public void cameraIconAddsThePhotoToTheAlbumPickedAndSurvivesARestartOfTheApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        final PickGalleryImgsActivity pick = openAlbum(albums(), 0);

        ShadowActivity.IntentForResult capture = takePhoto(pick);
        String shot = path((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(pick).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{200, 150}, new int[]{shown(pick).getWidth(), shown(pick).getHeight()});
        waitFor(() -> grid(pick).getChildCount() == 2);
        assertEquals(shot, path(Utils.albumData.get(0).imgUri));
        assertTrue(Utils.albumData.get(0).imgPos >= 0);
        assertEquals(View.VISIBLE, grid(pick).getChildAt(0).findViewById(R.id.imgOverlay).getVisibility());

        // The app's process ends while the camera is in front; the picker comes back from its state.
        capture = takePhoto(pick);
        // The state is saved through the protected callback, then the static path and album lists
        // are cleared, leaving only the bundle and the original intent to recreate the picker
        // from. The new picker must still show the shot 200 px wide when the capture result
        // arrives, and it must close on back.
        Bundle state = new Bundle();
        ReflectionHelpers.callInstanceMethod(pick, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        PickGalleryImgsActivity.selectedMediaBitmapPath = null;
        Utils.imageUri.clear();
        Utils.albumData = new ArrayList<>();
        PickGalleryImgsActivity again = Robolectric.buildActivity(PickGalleryImgsActivity.class, pick.getIntent()).setup(state).get();
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(200, shown(again).getWidth());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /**
     * a is 1600 by 1200, tagged as turned 90 degrees, and made older, so b leads the album and
     * becomes slide 1 at its own 640 by 480. a becomes slide 2 at 600 by 800, upright and halved.
     * The static list holds both slide paths in that order.
     */
    @Test
    public void nextWritesTheMarkedPicturesAsUprightSlidesAndOpensTheArrangement() throws Exception {
        older(turned(picture("DCIM/Camera", "a.jpg", 1600, 1200, 0xffff0000), ExifInterface.ORIENTATION_ROTATE_90), 20);
        picture("DCIM/Camera", "b.jpg", 640, 480, 0xff00ff00);

        markTwoAndNext(albums());

        String first = Utils.project_dir + "/slide_00001.jpg", second = Utils.project_dir + "/slide_00002.jpg";
        assertArrayEquals(new int[]{640, 480}, size(first));
        assertArrayEquals(new int[]{600, 800}, size(second));
        assertEquals(Arrays.asList(first, second), ListPhotoDragDropActivity.list);
    }

    /**
     * Next with nothing marked only shows a toast: no screen starts and the list stays open.
     */
    @Test
    public void nextWithNothingMarkedWarnsAndStays() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        AlbumListActivity albums = albums();

        albums.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(albums).getNextStartedActivity());
        assertFalse(albums.isFinishing());
    }

    /** Has the media store index the pictures taken so far, as it does soon after each shot. */
    static void indexed() {
        // The cursor is closed right away, because nothing is read from it.
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).close();
    }

    /**
     * a and b are indexed one at a time before c and d exist. The list must still form three
     * albums, kept apart by folder even though two folders are both named Camera. Utils.imageUri
     * runs parallel to Utils.data, every picture of an album shares its cover's folder, all four
     * pictures appear, and Download is the third tile.
     */
    @Test
    public void albumsGroupTheirOwnPicturesAlsoInFoldersOfTheSameName() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        indexed();
        picture("Pictures/Camera", "b.jpg", 40, 30, 0xff00ff00);
        indexed();
        picture("DCIM/Camera", "c.jpg", 40, 30, 0xff0000ff);
        picture("Download", "d.jpg", 40, 30, 0xff0000ff);

        AlbumListActivity albums = albums();

        assertEquals(3, Utils.data.size());
        assertEquals(Utils.data.size(), Utils.imageUri.size());
        int pictures = 0;
        for (int i = 0; i < Utils.data.size(); i++) {
            String folder = new File(path(Utils.data.get(i).imgUri)).getParent();
            for (AlbumImages image : Utils.imageUri.get(i).imgUri) {
                assertEquals(folder, new File(path(image.imgUri)).getParent());
                pictures++;
            }
        }
        assertEquals(4, pictures);
        assertEquals("DOWNLOAD", title(albums, 2));
    }

    /**
     * Two pictures are marked in album 0, which is left with the back button, and one in album 1,
     * which is confirmed with the tick. The total adds the marks from both albums to reach "(3)".
     */
    @Test
    public void totalSumsTheCountsOfAllAlbumsAsPicksChange() throws Exception {
        picture("DCIM/Camera", "a.jpg", 40, 30, 0xffff0000);
        picture("DCIM/Camera", "b.jpg", 40, 30, 0xff00ff00);
        picture("Download", "c.jpg", 40, 30, 0xff0000ff);
        AlbumListActivity albums = albums();

        PickGalleryImgsActivity pick = openAlbum(albums, 0);
        grid(pick).getChildAt(0).performClick();
        grid(pick).getChildAt(1).performClick();
        pick.findViewById(R.id.btnBack).performClick();
        close(albums, pick);
        pick = openAlbum(albums, 1);
        grid(pick).getChildAt(0).performClick();
        pick.findViewById(R.id.ivConfirm).performClick();
        close(albums, pick);
        assertEquals("(3)", total(albums));
    }

    /**
     * 4000 by 3000 at a request of 320 gives 8, because 500 by 375 still covers 320 while 16 would
     * give only 250. A 640 square gives 2, which is exactly 320. A width of 300 is already below
     * 320, so the result is 1.
     */
    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtTheRequest() {
        assertEquals(8, sampleSize(4000, 3000, 320));
        assertEquals(2, sampleSize(640, 640, 320));
        assertEquals(1, sampleSize(300, 2000, 320));
    }

    /**
     * Only the bounds fields are set, as a bounds-only decode would leave them, so the calculation
     * runs without any file.
     */
    static int sampleSize(int width, int height, int request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return BitmapCompression.calculateInSampleSize(options, request, request);
    }

    /**
     * Each case holds an orientation, the expected width and the expected height for a 40 by 30
     * picture. Quarter turns swap the sides, while a half turn and the normal orientation keep
     * them. adjustImageOrientationUri reads and replaces the static Utils.bitmap, and only the
     * normal case leaves the same object there. checkBitmap reads the file itself and must give
     * the same upright size.
     */
    @Test
    public void exifOrientationTurnsThePictureUpright() throws Exception {
        int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_90, 30, 40}, {ExifInterface.ORIENTATION_ROTATE_270, 30, 40},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, 30}, {ExifInterface.ORIENTATION_NORMAL, 40, 30}};
        for (int[] c : cases) {
            File file = turned(picture("DCIM", c[0] + ".jpg", 40, 30, 0xffff0000), c[0]);
            Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
            Utils.bitmap = decoded;

            BitmapCompression.adjustImageOrientationUri(RuntimeEnvironment.getApplication(), Uri.fromFile(file));

            assertEquals(c[1], Utils.bitmap.getWidth());
            assertEquals(c[2], Utils.bitmap.getHeight());
            assertEquals(c[0] == ExifInterface.ORIENTATION_NORMAL, Utils.bitmap == decoded);
            Bitmap checked = ScalingUtilities.checkBitmap(file.getPath());
            assertArrayEquals(new int[]{c[1], c[2]}, new int[]{checked.getWidth(), checked.getHeight()});
        }
    }
}
