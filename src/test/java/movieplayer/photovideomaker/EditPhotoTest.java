package movieplayer.photovideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import movieplayer.photovideomaker.Activity.ImageEditingActivity;
import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.view.CustomTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditPhotoTest extends AppCase {
    private File photo;
    private ImageEditingActivity editor;
    /**
     * The request last taken by opened, which returned reuses to deliver the result.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void openEditor() throws Exception {
        // These statics survive from earlier tests, so they are cleared to keep an old overlay,
        // rendered text or saved path from leaking in.
        ImageEditingActivity.mCurrentTextView = null;
        ImageEditingActivity.urlForShareImage = null;
        AddTextActivity.textBitmap = null;
        photo = picture("DCIM/Camera", "a.jpg", 200, 150, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditingActivity.class)
                .putExtra("image", "file://" + photo.getPath());
        editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
    }

    /** The activity the editor started for a result with this request code, created and shown. */
    private <T extends Activity> T opened(int requestCode, Class<T> type) {
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the finished activity's result back to the editor, then returns its newest overlay. */
    private View returned(Activity from) {
        // A screen that has not finished has no result to hand back, so this is checked first.
        assertTrue(from.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.framelayout);
        // The frame's last child is the overlay added most recently.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // The event uses zero times and is not recycled; true means the view consumed it.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Circles drawn by the view: its delete handle, shown while it is being edited. */
    private static int handlesDrawn(View view) {
        // Drawing onto a new bitmap of the view's size lets the shadow canvas count the circles
        // drawn; a count of 1 means the handle is showing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }

    private void waitForPhoto() throws Exception {
        final ImageView main = (ImageView) editor.findViewById(R.id.selectedimage);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A launcher icon is shown before the photo loads, so a drawable with real width
                // that did not come from that resource means the photo has arrived.
                return main.getDrawable() != null && main.getDrawable().getIntrinsicWidth() > 0
                        && shadowOf(main.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher;
            }
        });
    }

    /**
     * One flip sets rotationY to 180. Two rotations add up to 180, so each one turns 90 degrees.
     * The frame icon hides and then shows the frame layer, and picking the third of the twelve
     * frames shows drawable o3.
     */
    @Test
    public void photoShowsFlipsRotatesAndTakesFrames() throws Exception {
        waitForPhoto();
        ImageView main = (ImageView) editor.findViewById(R.id.selectedimage);
        editor.findViewById(R.id.ivFlip).performClick();
        assertEquals(180f, main.getRotationY(), 0f);
        editor.findViewById(R.id.ivRotate).performClick();
        editor.findViewById(R.id.ivRotate).performClick();
        assertEquals(180f, main.getRotation(), 0f);

        View frameLayer = editor.findViewById(R.id.rlFrame);
        editor.findViewById(R.id.ivovr).performClick();
        assertEquals(View.INVISIBLE, frameLayer.getVisibility());
        editor.findViewById(R.id.ivovr).performClick();
        assertEquals(View.VISIBLE, frameLayer.getVisibility());

        RecyclerView frames = (RecyclerView) editor.findViewById(R.id.rvFrameList);
        assertEquals(12, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_editing).performClick();
        ImageView frame = (ImageView) editor.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.o3, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    /**
     * Saving with nothing picked returns a cancel, and the editor shows a toast for it. The
     * balloon category lists three stickers and the cake category two. The second cake sticker
     * comes back as an asset path and is added as a CustomTextView that shows its handle.
     */
    @Test
    public void stickerIsPickedAddedFramedMovedAndDeleted() {
        editor.findViewById(R.id.ll_sticker).performClick();
        StickerActivity stickers = opened(3, StickerActivity.class);
        stickers.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stickers).getResultCode());
        returned(stickers);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.ll_sticker).performClick();
        stickers = opened(3, StickerActivity.class);
        assertEquals(3, stickers.listSticker.size());
        assertTrue(stickers.listSticker.get(0).startsWith("assets://balloon/"));
        stickers.findViewById(R.id.ivbtn_cake).performClick();
        // Idling lets the new category's list be bound before its cells are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stickers.recyclerView.getChildCount());
        stickers.recyclerView.getChildAt(1).findViewById(R.id.iv_select).performClick();
        stickers.findViewById(R.id.save).performClick();
        assertEquals("assets://cake/cake_2.png", shadowOf(stickers).getResultIntent().getStringExtra("sticker"));

        View sticker = returned(stickers);
        assertTrue(sticker instanceof CustomTextView);
        assertEquals(1, handlesDrawn(sticker));
        // The 64 px sticker sits in the middle, its delete handle on its top-left corner.
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        // Moving by 50, 40 takes the handle from cx - 32, cy - 32 to cx + 18, cy + 8. The old spot
        // no longer takes a touch, and a touch on the new spot removes the sticker from its
        // parent.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, cx, cy));
        touch(sticker, MotionEvent.ACTION_MOVE, cx + 50, cy + 40);
        touch(sticker, MotionEvent.ACTION_UP, cx + 50, cy + 40);
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, cx - 32, cy - 32));
        touch(sticker, MotionEvent.ACTION_DOWN, cx + 18, cy + 8);
        assertNull(sticker.getParent());
    }

    /**
     * Done with an empty field warns and keeps the screen open. The colour row has one child per
     * HSVColors entry, and tapping the fourth child colours the text with palette entry 3. Done
     * then returns OK and leaves the rendered text in the static textBitmap, which the editor adds
     * as an overlay.
     */
    @Test
    public void textIsTypedColouredAndAdded() {
        editor.findViewById(R.id.text).performClick();
        AddTextActivity addText = opened(7, AddTextActivity.class);
        addText.findViewById(R.id.btnDone).performClick();
        assertEquals("Enter Text..", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());

        EditText text = (EditText) addText.findViewById(R.id.edtText);
        text.setText("Hello");
        LinearLayout colors = (LinearLayout) addText.findViewById(R.id.llColors);
        ArrayList palette = ImageEditingActivity.HSVColors();
        assertEquals(palette.size(), colors.getChildCount());
        colors.getChildAt(3).performClick();
        assertEquals(palette.get(3), text.getCurrentTextColor());
        addText.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        assertTrue(AddTextActivity.textBitmap.getWidth() > 0);

        View overlay = returned(addText);
        assertTrue(overlay instanceof CustomTextView);
        assertEquals(1, handlesDrawn(overlay));
    }

    /**
     * A plain file named PhotoSlideshow, sitting where the output folder belongs, makes saving
     * fail with a toast while the editor stays open. Once that file is gone, saving writes one
     * .jpeg there at the frame's size, puts its path in urlForShareImage, broadcasts its file URI,
     * returns OK and finishes. A second editor's back icon then goes to the start screen.
     */
    @Test
    public void saveWritesTheComposedPictureAndBackGoesToTheStart() throws Exception {
        waitForPhoto();
        View frame = editor.findViewById(R.id.framelayout);
        File blocked = new File(SDCARD, "PhotoSlideshow");
        blocked.createNewFile();
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("Image not saved!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        blocked.delete();

        editor.findViewById(R.id.iv_save).performClick();
        File[] saved = new File(SDCARD, "PhotoSlideshow").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        assertEquals(saved[0].getPath(), ImageEditingActivity.urlForShareImage);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals(frame.getWidth(), options.outWidth);
        assertEquals(frame.getHeight(), options.outHeight);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        ImageEditingActivity again = Robolectric.buildActivity(ImageEditingActivity.class, editor.getIntent()).setup().get();
        again.findViewById(R.id.iv_back).performClick();
        next(again, StartingActivity.class);
        assertTrue(again.isFinishing());
    }

    /**
     * Logs each listener call as its kind plus the view's name, so one shared list shows the order
     * of calls across several views.
     */
    private static class Recorder implements CustomTextView.OperationListener {
        final ArrayList<String> calls;
        final String name;

        Recorder(ArrayList<String> calls, String name) {
            this.calls = calls;
            this.name = name;
        }

        public void onDeleteClick() {
            calls.add("delete " + name);
        }

        public void onEdit(CustomTextView view) {
            calls.add("edit " + name);
        }

        public void onTop(CustomTextView view) {
            calls.add("top " + name);
        }
    }

    /**
     * small is added last, so it is tried first. A touch at 100,100 falls in small, 120,100 falls
     * only in big, and 20,20 falls in neither, so no view takes it. 90,90 is on small's corner,
     * but small is not in edit mode, so it is only edited again. Once small is in edit mode,
     * 86,86, just outside its bitmap, hits its delete handle.
     */
    @Test
    public void overlayTakesTouchesOnItsBitmapPassesTheRestDownAndDeletesOnlyWhileEdited() {
        ArrayList<String> calls = new ArrayList<>();
        FrameLayout frame = new FrameLayout(editor);
        CustomTextView big = new CustomTextView(editor);
        big.setBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        big.setOperationListener(new Recorder(calls, "big"));
        CustomTextView small = new CustomTextView(editor);
        small.setBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        small.setOperationListener(new Recorder(calls, "small"));
        frame.addView(big);
        frame.addView(small);
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
        // big covers 70..130, small 90..110, on both axes.

        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frame, MotionEvent.ACTION_DOWN, 120, 100);
        assertFalse(touch(frame, MotionEvent.ACTION_DOWN, 20, 20));
        touch(frame, MotionEvent.ACTION_DOWN, 90, 90);
        small.setInEdit(true);
        touch(frame, MotionEvent.ACTION_DOWN, 86, 86);
        assertEquals(java.util.Arrays.asList("edit small", "top small", "edit big", "top big",
                "edit small", "top small", "delete small"), calls);
    }

    /**
     * An unattached view is measured at its wrapped size, so longer text yields a wider bitmap. A
     * view that is already laid out keeps its own width and height.
     */
    @Test
    public void textIsRenderedAtItsWrappedSizeOrALaidOutViewsSize() {
        TextView hello = new TextView(editor);
        hello.setText("Hello");
        hello.setTextSize(40);
        Bitmap rendered = ImageEditingActivity.loadBitmapFromView(hello);
        assertTrue(rendered.getWidth() > 0 && rendered.getHeight() > 0);
        assertEquals(hello.getMeasuredWidth(), rendered.getWidth());
        assertEquals(hello.getMeasuredHeight(), rendered.getHeight());
        TextView longer = new TextView(editor);
        longer.setText("Hello there");
        longer.setTextSize(40);
        assertTrue(ImageEditingActivity.loadBitmapFromView(longer).getWidth() > rendered.getWidth());

        View frame = editor.findViewById(R.id.framelayout);
        Bitmap shot = ImageEditingActivity.loadBitmapFromView(frame);
        assertEquals(frame.getWidth(), shot.getWidth());
        assertEquals(frame.getHeight(), shot.getHeight());
    }

    /**
     * Tapping the first sticker and then the third leaves only the third marked and selected.
     * Binding a new holder at position 0, as scrolling would, keeps the pick, and binding one at
     * position 2 shows the mark again. Switching to the heart category clears the pick to an empty
     * string.
     */
    @Test
    public void stickerListMarksOnlyTheLastTappedStickerAndForgetsItOnAnotherCategory() {
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView first = (ImageView) stickers.recyclerView.getChildAt(0).findViewById(R.id.iv_select);
        ImageView third = (ImageView) stickers.recyclerView.getChildAt(2).findViewById(R.id.iv_select);
        first.performClick();
        third.performClick();
        assertNull(first.getDrawable());
        assertEquals(R.drawable.select, shadowOf(third.getDrawable()).getCreatedFromResId());
        assertEquals(stickers.listSticker.get(2), stickers.stickAdapter.getSelectedItem());
        // Another cell bound, as when the grid scrolls, leaves the pick and its mark.
        RecyclerView.ViewHolder cell = stickers.stickAdapter.onCreateViewHolder(stickers.recyclerView, 0);
        stickers.stickAdapter.onBindViewHolder(cell, 0);
        assertEquals(stickers.listSticker.get(2), stickers.stickAdapter.getSelectedItem());
        stickers.stickAdapter.onBindViewHolder(cell, 2);
        assertEquals(R.drawable.select, shadowOf(((ImageView) cell.itemView.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());

        stickers.findViewById(R.id.ivbtn_heart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", stickers.stickAdapter.getSelectedItem());
    }
}
