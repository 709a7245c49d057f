/*
 * Hosts a photo editor. onCreate decodes a Base64 picture from the intent extra "image" into
 * mainImageView, wires the toolbar buttons, and fills a horizontal frame list whose taps change
 * the image in ivFrame. The sticker and text tools open other activities for a result.
 * onActivityResult wraps each returned bitmap in a CustomTextView, adds it to frameLayout and
 * tracks it in mViews, and only the overlay held in mCurrentTextView is in edit mode. Saving takes
 * every overlay out of edit mode, snapshots frameLayout into the static bitmap, writes it as a
 * JPEG, sets RESULT_OK, shows the interstitial ad if one has loaded, and finishes.
 */
package movieplayer.photovideomaker.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import movieplayer.photovideomaker.AddTextActivity;
import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.StickerActivity;
import movieplayer.photovideomaker.StickerView.StickerView;
import movieplayer.photovideomaker.utils.Utils;
import movieplayer.photovideomaker.adapter.DataList;
import movieplayer.photovideomaker.adapter.FrameListAdapter;
import movieplayer.photovideomaker.gettersetter.FrameItemClickListener;
import movieplayer.photovideomaker.view.CustomTextView;
import movieplayer.photovideomaker.view.HorizontalListView;

/**
 * Implements FrameItemClickListener so that the FrameListAdapter built in onCreate can report
 * which frame drawable was tapped.
 */
public class ImageEditingActivity extends AppCompatActivity implements FrameItemClickListener {

    private static final int REQUEST_CODE_GALLERY = 1;
    /**
     * Request code for the text tool, which onActivityResult matches. The sticker tool uses the
     * literal 3 instead.
     */
    private static final int REQUEDT_CODE_ADD_TEXT = 7;
    private Context mContext;
    ImageView mainImageView, selectedimage1;
    /**
     * Absolute path of the last JPEG that saveImage tried to write. It is assigned before compress
     * runs, so it is set whether or not the write then succeeds.
     */
    public static String urlForShareImage;
    /**
     * Public and static, so it outlives this instance. onCreate fills it with the drawing cache of
     * selectedimage1, and the save button replaces that with the frameLayout snapshot before
     * writing it to disk.
     */
    public static Bitmap bitmap;
    public static Bitmap textBitmap;
    ImageView saveButton;
    ImageView backButton;
    ImageView textButton;
    private Dialog dialog;
    FrameLayout frameLayout;
    private int mDisplayHeight, mDisplayWidth;
    LinearLayout stickerLayout;
    LinearLayout mainLinearLayout;
    /**
     * Scratch bitmap and canvas for loadBitmapFromView. Because they are static, each call
     * replaces the previous pair, and every instance shares the pair.
     */
    private static Bitmap sourceBitmap;
    public static int selectedEffect;
    private static Canvas viewCanvas;
    /**
     * Overlay that is in edit mode among the CustomTextView overlays, for stickers and text alike.
     * The click listeners below check it for null before clearing it.
     */
    public static CustomTextView mCurrentTextView;
    private ArrayList<View> mStickers;
    /**
     * Overlays added by onActivityResult, in the order they were added. onTop moves an entry to
     * the end, and onDeleteClick removes it.
     */
    private ArrayList<View> mViews;
    /**
     * StickerView in edit mode, changed only through setCurrentEdit. The click listeners treat
     * null as no sticker selected.
     */
    private StickerView mCurrentView;
    InterstitialAd mInterstitialAdMob;
    LinearLayout paintLayout;
    private LinearLayout lyfontlist;
    private boolean flagforeffect = true;
    private boolean flagforsticker = true;
    ImageView paintButton;
    ImageView drawingView;
    InputMethodManager inputMethodManager;
    private int mPickedColor = Color.WHITE;
    private ArrayList<Integer> stickerList = new ArrayList<>();
    private HorizontalListView lvEffects;
    private int selectedIndex = 0;
    private RecyclerView rvFrameList;
    int defaultColor = Color.BLACK;
    private LinearLayoutManager framelayoutManager;
    /**
     * Holds one DataList per entry of img_id. onCreate fills it in img_id order and passes it to
     * FrameListAdapter.
     */
    private ArrayList<DataList> arrayList = new ArrayList<>();
    GridView gridView1;
    GridView gridView2;
    ImageView extraImageView;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView textImageView;
    Typeface typeface;
    private LinearLayout lycolorlist;
    private FrameListAdapter frameListAdapter;
    ImageView ivovr,ivFlip,ivRotate,ivFrame;
    RelativeLayout rlFrame;
    private DataList dataList;
    private EditText edittext;
    private ImageView iv_gravity;
    @Override
    public void onframeItemClick(int frameId) {
        // The adapter passes a drawable resource id, and ivFrame shows that drawable as the
        // current frame.
        ivFrame.setImageResource(frameId);
    }
    /**
     * Frame drawables offered in the frame list, in display order. onCreate wraps each one in a
     * DataList.
     */
    int[] img_id = new int[]{
            R.drawable.o1,R.drawable.o2,R.drawable.o3,R.drawable.o4,R.drawable.o5,
            R.drawable.o6,R.drawable.o7,R.drawable.o8,R.drawable.o9,R.drawable.o10,
            R.drawable.o11,R.drawable.o12,

    };
    /**
     * Creates the interstitial and attaches a listener, but neither loads nor shows it. onCreate
     * calls loadAdmobAd right after storing the result in mInterstitialAdMob.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Requests a new ad as soon as one is closed, so another can be ready for the next
                // show.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return mInterstitialAd;
    }

    /**
     * Uses mInterstitialAdMob, which must already be set. onCreate assigns it just before the
     * first call.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void ShowGoogleInterstitial() {
        // Shows the ad only when it has finished loading. Otherwise the method returns without
        // showing anything, and the save flow goes straight on to finish.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Opens AddTextActivity. Its result arrives in onActivityResult under REQUEDT_CODE_ADD_TEXT,
     * where the text image is read from the static AddTextActivity.textBitmap and not from the
     * result intent.
     */
    private void font() {
        Intent openTextTool = new Intent(ImageEditingActivity.this, AddTextActivity.class);
        startActivityForResult(openTextTool, REQUEDT_CODE_ADD_TEXT);
    }

    /**
     * Turns hue in degrees, plus saturation and value from 0 to 1, into an opaque ARGB int by
     * passing alpha 255.
     */
    public static int HSVColor(float h, float s, float v) {
        int alpha = 255;
        float[] hsv = {h, s, v};
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Builds a palette in a fixed order. First come 19 fully saturated hues, then three lighter
     * saturations per hue (57 entries), then two darker values per hue (38 entries), then greys
     * rising from black. For example, the three pastels for hue 20 sit at indexes 22 to 24, right
     * after the 19 pure hues and the three entries for hue 0.
     */
    public static ArrayList HSVColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        int hue = 0;
        // The bound is inclusive, so hues run 0, 20, ..., 360, which gives 19 steps.
        for (int fullHue = 0; fullHue <= 360; fullHue += 20) {
            colors.add(HSVColor(fullHue, 1.0f, 1.0f));
        }
        while (hue <= 360) {
            colors.add(HSVColor(hue, 0.25f, 1.0f));
            colors.add(HSVColor(hue, 0.5f, 1.0f));
            colors.add(HSVColor(hue, 0.75f, 1.0f));
            hue += 20;
        }
        hue = 0;
        while (hue <= 360) {
            colors.add(HSVColor(hue, 1.0f, 0.5f));
            colors.add(HSVColor(hue, 1.0f, 0.75f));
            hue += 20;
        }
        float brightness = 0.0f;
        // The brightness adds up in float steps of 0.1, so the last step may land just above 1.0
        // and be left out of the greys.
        while (brightness <= 1.0f) {
            colors.add(HSVColor(0.0f, 0.0f, brightness));
            brightness += 0.1f;
        }
        return colors;
    }

    /**
     * Snapshots frameLayout with all its child views, overlays included. The drawing cache is
     * copied with createBitmap because destroyDrawingCache then releases the cache bitmap, which
     * the result must not depend on.
     */
    private Bitmap getMainFrameBitmap() {
        frameLayout.postInvalidate();
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        Bitmap b1 = Bitmap.createBitmap(frameLayout.getDrawingCache());
        frameLayout.destroyDrawingCache();
        return b1;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap and keeps it in the static sourceBitmap. A view
     * whose measured height is 0 or less is measured and laid out at the origin first. Otherwise
     * it is drawn at its current width and height.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sourceBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(sourceBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(viewCanvas);
            return sourceBitmap;
        }
        sourceBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        viewCanvas = new Canvas(sourceBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(viewCanvas);
        return sourceBitmap;
    }

    /**
     * Writes the bitmap as a JPEG into Utils.AppFolder on external storage and tells whether that
     * worked; any exception is printed.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File myDir = Environment.getExternalStorageDirectory();
        File file = new File(myDir.getAbsolutePath() + "/" + Utils.AppFolder);
        // The result of mkdirs is not checked. If the folder is missing and cannot be created, the
        // FileOutputStream below throws, and the method returns false.
        file.mkdirs();
        // Names the file after the current time down to the second. Two saves within the same
        // second get the same name, and the later write replaces the earlier file.
        String filename1 = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";

        File file1 = new File(file, filename1);
        file1.renameTo(file1);
        String uri = "file://" + myDir.getAbsolutePath() + "/" + Utils.AppFolder + "/" + filename1;
        urlForShareImage = myDir.getAbsolutePath() + "/" + Utils.AppFolder + "/" + filename1;
        Log.d("cache uri=", uri);
        try {
            OutputStream out = new FileOutputStream(file1);

            try {
                // compress returns false rather than throwing when it cannot encode. Turning that
                // into an IOException sends it to the same false return as other I/O failures.
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Image not written: " + file1);
                }
                out.flush();
            } finally {
                // Closes the stream in finally, so it is released even when compress fails or
                // flush throws.
                out.close();
            }
            // Asks the media scanner to index the new file. This runs only after a successful
            // write and close.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file1)));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps at most one StickerView in edit mode by clearing the previous one before marking the
     * new one. The argument must not be null, because it is dereferenced.
     */
    private void setCurrentEdit(StickerView mCurrentEditTextView) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = mCurrentEditTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Same rule for text and sticker overlays. mCurrentTextView is static, so onDestroy lets it
     * go with this activity instance.
     */
    private void setCurrentEditForText(CustomTextView mCurrentEditTextView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentTextView = mCurrentEditTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Decodes Base64 text into a bitmap and returns null when decoding throws, for example on
     * malformed Base64 or null input. decodeStream itself returns null when the bytes are not an
     * image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(encodeByte));
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    // Crops the bitmap to the bounding box of its non-transparent pixels.
    Bitmap cropToVisibleContent(Bitmap imageToCrop) {
        // The minimums start at the far edges and the maximums at -1, so the first visible pixel
        // sets all four bounds.
        int minX = imageToCrop.getWidth();
        int minY = imageToCrop.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < imageToCrop.getHeight(); y++) {
            for (int x = 0; x < imageToCrop.getWidth(); x++) {
                // Alpha is the top byte of the ARGB int. Any alpha above 0 counts as visible,
                // however faint.
                if (((imageToCrop.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // If no pixel was visible, maxX and maxY are still -1, below the starting minimums.
        if ((maxX < minX) || (maxY < minY)) {
            return null; // no visible pixels in the image
        }
        // The bounds are inclusive, hence the +1. If visible pixels occur only at x 3 and x 7, the
        // width is 7 - 3 + 1 = 5.
        return Bitmap.createBitmap(imageToCrop, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        // The ad must be created before loadAdmobAd runs, because loadAdmobAd loads into
        // mInterstitialAdMob.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        this.mStickers = new ArrayList();
        this.mViews = new ArrayList();
        mainImageView = (ImageView) findViewById(R.id.selectedimage);
        selectedimage1 = (ImageView) findViewById(R.id.selectedimage1);
        this.mContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayHeight = metrics.heightPixels;
        mDisplayWidth = metrics.widthPixels;
        // The extra holds the picture as Base64 text. If the extra is missing, StringToBitMap
        // catches the failure and bmp is null.
        String image = getIntent().getStringExtra("image");
        Bitmap bmp = StringToBitMap(image);
        Glide.with(ImageEditingActivity.this)
                .load(image)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(mainImageView);
        mainImageView.setImageBitmap(bmp);
        // The static bitmap starts as this drawing cache. SaveButtonClickListener later replaces
        // it with the frameLayout snapshot.
        selectedimage1.buildDrawingCache();
        bitmap = selectedimage1.getDrawingCache();
        saveButton = (ImageView) findViewById(R.id.iv_save);
        backButton = (ImageView) findViewById(R.id.iv_back);
        textButton = (ImageView) findViewById(R.id.text);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        mainLinearLayout = (LinearLayout) findViewById(R.id.linerlayout);
        paintLayout = (LinearLayout) findViewById(R.id.ll_paint);
        paintButton = (ImageView) findViewById(R.id.paint);
        drawingView = (ImageView) findViewById(R.id.main_drawing_view);

        // Tapping the canvas, or the drawing view below, only takes the current sticker and text
        // overlay out of edit mode.
        frameLayout.setOnClickListener(new FrameLayoutClickListener(this));

        drawingView.setOnClickListener(new DrawingViewClickListener(this));

        saveButton.setOnClickListener(new SaveButtonClickListener(this));


        stickerLayout.setOnClickListener(new StickerButtonClickListener(this));

        backButton.setOnClickListener(new BackButtonClickListener());

        textButton.setOnClickListener(new FontButtonClickListener(this));

        ivRotate = (ImageView)findViewById(R.id.ivRotate);
        ivovr = (ImageView)findViewById(R.id.ivovr);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        rvFrameList =  (RecyclerView) findViewById(R.id.rvFrameList);
        rlFrame = (RelativeLayout)findViewById(R.id.rlFrame);
        framelayoutManager = new LinearLayoutManager(this);
        rvFrameList.setLayoutManager(framelayoutManager);
        framelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        framelayoutManager.scrollToPosition(0);
        rvFrameList.setHasFixedSize(true);
        // Builds the list entries in img_id order, so the frame list shows the drawables in that
        // order.
        for (int i = 0; i < img_id.length;i++){
            dataList = new DataList();
            dataList.setImg_id(img_id[i]);
            arrayList.add(dataList);

        }
        frameListAdapter =new FrameListAdapter(arrayList,this);
        rvFrameList.setAdapter(frameListAdapter);
        ivFlip = (ImageView) findViewById(R.id.ivFlip);
        ivFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 180 degrees around the Y axis, so taps alternate between mirrored and
                // normal. The stored angle keeps growing (180, 360, 540, ...) rather than
                // wrapping.
                mainImageView.setRotationY(mainImageView.getRotationY()+180);
            }
        });
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates by a further 90 degrees on each tap (0, 90, 180, 270, 360, ...), again
                // without wrapping the value.
                mainImageView.setRotation(mainImageView.getRotation()+90);
            }
        });
        ivovr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles rlFrame between visible and invisible. A GONE state is not INVISIBLE, so
                // the first tap then sets it to INVISIBLE.
                if (rlFrame.getVisibility() == View.INVISIBLE){
                    rlFrame.setVisibility(View.VISIBLE);
                }
                else {
                    rlFrame.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_OK shows the toast, whatever the request code. An OK result with
        // an unhandled request code does nothing.
        if (resultCode == RESULT_OK) {
            // 3 is the request code that StickerButtonClickListener uses for the sticker picker.
            if (requestCode == 3) {
                if (data != null) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapFactory.decodeStream(getAssets().open(data.getStringExtra("sticker").replace("assets://", "")));
                        Log.e("@@2", "onActivityResult: "+bmp.getHeight());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Stickers are CustomTextView overlays too. Stickers and text therefore share
                    // mViews and the single mCurrentTextView edit slot.
                    final CustomTextView stickerTextView = new CustomTextView(this);
                    stickerTextView.setBitmap(bmp);
                    // MATCH_PARENT on both axes, so each overlay view spans the whole frameLayout.
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
                    frameLayout.addView(stickerTextView, lp1);
                    mViews.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    setCurrentEditForText(stickerTextView);
                    stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
                        public void onDeleteClick() {
                            // Removes the overlay from both mViews and the layout, which keeps the
                            // list in step with the views that frameLayout shows.
                            mViews.remove(stickerTextView);
                            frameLayout.removeView(stickerTextView);
                        }

                        // mCurrentTextView is set when each overlay is added and is set back to null
                        // only in onDestroy, so it is non-null here.
                        public void onEdit(CustomTextView stickerTextView) {
                            mCurrentTextView.setInEdit(false);
                            mCurrentTextView = stickerTextView;
                            mCurrentTextView.setInEdit(true);
                        }

                        // Moves the overlay to the end of mViews. With three overlays, the one at
                        // index 0 becomes index 2, and one that is already last is left alone.
                        // Only the order of mViews changes here, not the child order of
                        // frameLayout.
                        public void onTop(CustomTextView stickerTextView) {
                            int position = mViews.indexOf(stickerTextView);
                            if (position != mViews.size() - 1) {
                                // The int argument selects remove(int), so this removes by index
                                // and returns the element that was removed.
                                CustomTextView stickerTemp = (CustomTextView) mViews.remove(position);
                                // Adding at index size() appends the element.
                                mViews.add(mViews.size(), stickerTemp);
                            }
                        }
                    });
                }
            }
            else if (requestCode == REQUEDT_CODE_ADD_TEXT){
                // The text image comes from the static AddTextActivity.textBitmap, not from the
                // data intent, so this branch never reads data.
                final CustomTextView stickerTextView = new CustomTextView(this);
                stickerTextView.setBitmap(AddTextActivity.textBitmap);
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
                frameLayout.addView(stickerTextView, lp1);
                mViews.add(stickerTextView);
                stickerTextView.setInEdit(true);
                setCurrentEditForText(stickerTextView);
                stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
                    public void onDeleteClick() {
                        mViews.remove(stickerTextView);
                        frameLayout.removeView(stickerTextView);
                    }

                    // Follows the same rule as the sticker branch: it clears the previous overlay,
                    // then marks the tapped one.
                    public void onEdit(CustomTextView stickerTextView) {
                        mCurrentTextView.setInEdit(false);
                        mCurrentTextView = stickerTextView;
                        mCurrentTextView.setInEdit(true);
                    }

                    public void onTop(CustomTextView stickerTextView) {
                        int position = mViews.indexOf(stickerTextView);
                        if (position != mViews.size() - 1) {
                            CustomTextView stickerTemp = (CustomTextView) mViews.remove(position);
                            mViews.add(mViews.size(), stickerTemp);
                        }
                    }
                });
            }

        } else {
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCurrentTextView = null;
    }

    class FontButtonClickListener implements View.OnClickListener {
        /**
         * Stores the activity, but onClick calls font() on the enclosing instance directly.
         */
        final ImageEditingActivity outerActivity;

        FontButtonClickListener(ImageEditingActivity imageEditingActivity) {
            this.outerActivity = imageEditingActivity;
        }

        public void onClick(View v) {
            font();
        }
    }

    class FrameLayoutClickListener implements View.OnClickListener {
        final ImageEditingActivity outerActivity;



        FrameLayoutClickListener(ImageEditingActivity imageEditingActivity) {
            this.outerActivity = imageEditingActivity;
        }

        public void onClick(View v) {
            // Both edit slots may be null, so each is checked before edit mode is cleared.
            if (this.outerActivity.mCurrentView != null) {
                this.outerActivity.mCurrentView.setInEdit(false);
            }
            if (ImageEditingActivity.mCurrentTextView != null) {
                ImageEditingActivity.mCurrentTextView.setInEdit(false);
            }

        }
    }

    class SaveButtonClickListener implements View.OnClickListener {
        final ImageEditingActivity outerActivity;
        SaveButtonClickListener(ImageEditingActivity imageEditingActivity) {
                this.outerActivity = imageEditingActivity;
              }

        public void onClick(View v) {
            // Edit mode is cleared before the snapshot, so the saved image shows every overlay out
            // of edit mode.
            if (this.outerActivity.mCurrentView != null) {
                this.outerActivity.mCurrentView.setInEdit(false);
            }
            if (ImageEditingActivity.mCurrentTextView != null) {
                ImageEditingActivity.mCurrentTextView.setInEdit(false);
            }
            ImageEditingActivity.bitmap = this.outerActivity.getMainFrameBitmap();
            if (!this.outerActivity.saveImage(ImageEditingActivity.bitmap)) {
                // On failure, the activity stays open and no result is set for the caller.
                Toast.makeText(this.outerActivity, "Image not saved!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // RESULT_OK goes to whichever activity started this one.
            this.outerActivity.setResult(RESULT_OK);
            // The ad is shown, if loaded, just before finish. With no loaded ad, finish follows
            // immediately.
            ShowGoogleInterstitial();
            this.outerActivity.finish();
        }
    }

    class DrawingViewClickListener implements View.OnClickListener {
        final ImageEditingActivity outerActivity;

        DrawingViewClickListener(ImageEditingActivity imageEditingActivity) {
            this.outerActivity = imageEditingActivity;
        }

        public void onClick(View v) {
            if (this.outerActivity.mCurrentView != null) {
                this.outerActivity.mCurrentView.setInEdit(false);
            }
            if (ImageEditingActivity.mCurrentTextView != null) {
                ImageEditingActivity.mCurrentTextView.setInEdit(false);
            }
        }
    }

    class StickerButtonClickListener implements View.OnClickListener {
        final ImageEditingActivity outerActivity;

        StickerButtonClickListener(ImageEditingActivity imageEditingActivity) {
            this.outerActivity = imageEditingActivity;
        }

        public void onClick(View v) {
            // The sticker result comes back to onActivityResult under request code 3, with the
            // asset path in the "sticker" extra.
            Intent i = new Intent(ImageEditingActivity.this, StickerActivity.class);
            startActivityForResult(i, 3);
        }
    }

    class BackButtonClickListener implements View.OnClickListener {
        BackButtonClickListener() {
        }

        public void onClick(View v) {
            // Starts StartingActivity as a new screen instead of just returning, then finishes
            // without calling setResult. The caller therefore receives the default
            // RESULT_CANCELED.
            startActivity(new Intent(ImageEditingActivity.this, StartingActivity.class));
            finish();
        }
    }



}
