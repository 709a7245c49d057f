/*
 * Previews a list of picture paths, held in the static ListPhotoDragDropActivity.list, as a timed
 * slideshow and turns it into a video. The user picks one effect, one overlay frame, a number of
 * seconds per picture and an audio track, and these choices land in fields such as positionFilter,
 * positionFrame, slideSecond and the static musicuri. Tapping done runs saveProcessedImages on the
 * UI thread, which writes one 640x640 picture per source into the app's image folder. Only then
 * does the CreateVideo task start; it hands those files and the chosen audio to Utils for encoding
 * and opens VideoViewActivity with the result. Preview playback runs on two worker threads, one
 * stepping pictures and one filling a progress bar; both post view updates back to the main thread
 * and stop through the shared flag and isprogrss fields or by interrupt.
 */
package movieplayer.photovideomaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import movieplayer.photovideomaker.Model.FilterModel;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.StickerView.StickerView;
import movieplayer.photovideomaker.utils.Utils;
import movieplayer.photovideomaker.VideoViewActivity;
import movieplayer.photovideomaker.adapter.EffectAdapter1;
import movieplayer.photovideomaker.adapter.Effects;
import movieplayer.photovideomaker.adapter.ThemeOverallAdapter;
import movieplayer.photovideomaker.view.HorizontalListView;

/**
 * One activity object serves several roles: click listener for the tab icons and buttons
 * (dispatched by view id in onClick), drag touch listener, listener for the seconds-per-picture
 * segmented group, and item callback for the effect adapter.
 */
public class VideoEditingActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, EffectAdapter1.OnrvEffectItemClick {
    /**
     * Request code that onActivityResult compares against for a picture pick; audio picks use
     * LOAD_AUDIO_GALLARY instead.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    /**
     * Request code passed to requestPermissions when storage read access is asked for before
     * opening the audio picker.
     */
    private static final int MY_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_GALLERY = 1;
    /**
     * File path of the chosen audio, resolved from the picker's content Uri; null means the video
     * is built without music. It is static, so it outlives this instance, and it is set back to
     * null on back, on removal, on a failed load and after the video is built.
     */
    public static String musicuri;
    /**
     * Becomes true once the video task finishes and false when the user cancels the progress
     * dialog.
     */
    public static boolean save;
    /**
     * Position of the last tapped effect, stored before the effect adapter is told to redraw.
     */
    public static int selectedEffect;
    /**
     * Set to true just before VideoViewActivity is opened with the finished video.
     */
    public static boolean set_fragement = false;
    /**
     * Offsets between the finger and the dragged view's top-left margins, stored on ACTION_DOWN
     * and reused on each ACTION_MOVE.
     */
    private int _xDelta, _yDelta;
    public ImageView addimage;
    private TextView audiopathtitle;
    private SeekBar audioplayer;
    private AVLoadingIndicatorView avi;
    public ImageView backPreview;
    private LinearLayout bottombar;
    private ImageView btnAddAudio;
    public ImageView btnplay;
    private boolean checkColor;
    /**
     * These gate the optional steps of saveProcessedImages: checkFilter turns on after any effect
     * tap and checkTheme after a frame is picked, while checksticker gates the sticker layer. All
     * start false in onCreate.
     */
    private boolean checkFilter;
    private boolean checkTheme;
    /**
     * Drawable ids of the overlay frames, rebuilt each time the theme dialog opens; positionFrame
     * indexes into it. checkTheme only turns true after a grid pick, so the list exists whenever
     * saveProcessedImages reads it.
     */
    private ArrayList<Integer> themeList;
    public ImageView closedialog;
    private Dialog customDialog;
    public ImageView done;
    EffectAdapter1 effectAdapter;
    FrameLayout previewFrame; LinearLayout slideImageLayout;
    ArrayList<FilterModel> filterList; HorizontalListView effectList;
    private Thread timerThread; LinearLayout filterLayout;
    ImageView imgFilter;
    RelativeLayout musicSeekBarLayout;
    LinearLayout headerBarPreview;
    /**
     * videoDurationSeconds is recomputed on every slide change and used by togglePlayback, in
     * milliseconds, as the video seek bar's maximum when pausing.
     */
    float videoDurationSeconds; SeekBar audioSeekBar2;
    /**
     * Duration in milliseconds of the track loaded by startMusic(Uri, boolean).
     */
    private int finalTime;
    /**
     * Marks the first pass of saveProcessedImages, where the first picture is written under two
     * indexes.
     */
    private boolean flagforzero;
    public ImageView frame_f1;
    private LinearLayout headerBar;
    public ImageView icback;
    public ImageView imagepreview;
    public ImageView img;
    private ImageView imgMusic;
    private ImageView imgPlayAudio;
    private LinearLayout llImageEdit; RecyclerView rv_effect; private LinearLayout lltheme; LinearLayout lleff;
    private LinearLayout llMusicPlayer; private CreateVideo mTask;
    private ArrayList<View> mViews; InterstitialAd mInterstitialAdMob;
    /**
     * progressStatus and maxval are shared between the UI thread and the progress worker: maxval
     * is the bar's maximum in milliseconds and progressStatus is the amount filled so far.
     * progressStatus must be reset before a new fill starts.
     */
    int progressStatus = 0; int maxval;
    private LinearLayout musicbar;
    /**
     * Latest pending progress-update runnable, kept so onDestroy can remove it from the handler.
     */
    private Runnable notification;
    /**
     * 23 labels handed to the effect adapter. A label's index is the position that
     * OnEffectItemClick and the switch in saveProcessedImages expect, so all three must keep the
     * same order from 0 to 22.
     */
    String[] effectNames = {"None","Flea","HueFilter1","SaturationFilter2","ShadingFilter","Snow","Contrast1",
            "SepiaToningEffect1", "SepiaToningEffect2","SepiaToningEffect3","SepiaToningEffect4",
            "ColorDepth1","ColorDepth3","ColorFilter5","Gama2","Grey","Invert","emboss","engrave",
            "MeanRemoval","Effect1", "Effect2","Effect3"};
    ImageView ovr;
    private SegmentedGroup radioGroup;
    public RadioButton radioButton5; ProgressBar prevideoseek; GridView themeGrid;
    private EditText sec;
    /**
     * count is the index into the picture list shown by the slideshow; the slide worker advances
     * it and the UI thread reads it.
     */
    private int count = 1; private LinearLayout llsticker;
    private TextView tvCancel;
    private TextView tvProgress; public ImageView tmpimg;
    public ImageView setposition;
    ImageView videolastplay;
    private TextView txtDuration;
    public TextView txttheme; boolean isprogrss = true;
    public TextView txtFilter;
    public TextView txtMusic; int cnt = 0;
    public TextView txtposition;
    /**
     * flag stays true while the slideshow should keep stepping; setting it false lets
     * SlideTimerThread leave its loop after the current sleep.
     */
    private Bitmap finalImg = null; private boolean flag = true;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Starts as a fresh, unprepared player and is replaced by each startMusic call, so the field
     * holds a player even before a track is chosen.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer(); private Bitmap original = null;
    private Bitmap original2 = null; final Context context = this;
    private AsyncTask mMyTask; private int startTime = 0;
    /**
     * playingv counts taps on the play button: an odd value after the increment means play, an
     * even value means pause.
     */
    private StickerView mCurrentView; private int playingv =0;
    public ImageView timer; public TextView txttimer;
    private SeekBar videoplayer; private boolean checksticker;
    /**
     * Seconds each picture stays on screen, 2 by default; it feeds setProgressMax, the slide
     * thread's sleep and the video encoder.
     */
    private TextView vDuration; private int slideSecond = 2;
    private Bitmap stickerlay = null; private Bitmap stickerlay2 = null;
    private Bitmap theme = null; private Bitmap theme2 = null;
    /**
     * Request code for the audio picker, matched in onActivityResult.
     */
    private int LOAD_AUDIO_GALLARY = 1;

    /**
     * Called by the effect adapter with the tapped position. Each position from 0 to 22 applies
     * the matching Effects method to the preview and stores the same number in positionFilter, so
     * saveProcessedImages later applies that effect to every picture. checkFilter turns true even
     * for position 0, so the save path then runs the "none" effect. Any other position applies
     * nothing but is still recorded as selectedEffect.
     */
    @Override
    public void OnEffectItemClick(int position) {

        checkFilter = true;
        if (position == 0) {
            Log.e("event", ""+position);
            positionFilter = 0;
            Effects.applyEffectNone(imagepreview);

        } else if (position == 1) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 1;
            Effects.applyEffect1(imagepreview);

        }else if (position == 2) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 2;
            Effects.applyEffect2(imagepreview);
        }else if (position == 3) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 3;
            Effects.applyEffect3(imagepreview);
        }else if (position == 4) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 4;
            Effects.applyEffect4(imagepreview);
        }else if (position == 5) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 5;
            Effects.applyEffect5(imagepreview);
        }
        else if (position == 6) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 6;
            Effects.applyEffect6(imagepreview);
        }
        else if (position == 7) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 7;
            Effects.applyEffect7(imagepreview);
        }
        else if (position == 8) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 8;
            Effects.applyEffect8(imagepreview);
        }
        else if (position == 9) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 9;
            Effects.applyEffect9(imagepreview);
        }
        else if (position == 10) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 10;
            Effects.applyEffect10(imagepreview);
        }
        else if (position == 11) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 11;
            Effects.applyEffect11(imagepreview);
        }
        else if (position == 12) {
            Log.e("log", ""+effectNames[position]);
            positionFilter = 12;
            Effects.applyEffect12(imagepreview);
        }
        else if (position == 13) {
            positionFilter = 13;
            Effects.applyEffect13(imagepreview);
        }
        else if (position == 14) {
            positionFilter = 14;
            Effects.applyEffect14(imagepreview);
        }
        else if (position == 15) {
            positionFilter = 15;
            Effects.applyEffect15(imagepreview);
        }
        else if (position == 16) {
            positionFilter = 16;
            Effects.applyEffect16(imagepreview);
        }
        else if (position == 17) {
            positionFilter = 17;
            Effects.applyEffect17(imagepreview);
        }
        else if (position == 18) {
            positionFilter = 18;
            Effects.applyEffect18(imagepreview);
        }
        else if (position == 19) {
            positionFilter = 19;
            Effects.applyEffect19(imagepreview);
        }
        else if (position == 20) {
            positionFilter = 20;
            Effects.applyEffect20(imagepreview);
        }
        else if (position == 21) {
            positionFilter = 21;
            Effects.applyEffect21(imagepreview);
        }
        else if (position == 22) {
            positionFilter = 22;
            Effects.applyEffect22(imagepreview);
        }

        // The position is recorded and the adapter notified on every tap, including a repeat of
        // the same position, so the list redraws its items each time.
        selectedEffect = position;
        effectAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an interstitial for the configured unit id but neither loads nor shows it. Closing a
     * shown ad calls loadAdmobAd, so a fresh ad is loading for the next ShowGoogleInterstitial
     * call. The loaded and opened callbacks only pass through to the base class.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Requests an ad into mInterstitialAdMob, which must already hold the object from
     * showAdmobFullAd; onCreate keeps that order.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only when one has finished loading; otherwise the call does nothing and the
     * caller carries on.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    /**
     * avi is bound only when the done dialog is inflated in onClick, so startAnim and stopAnim
     * must not be called before that.
     */
    void startAnim(){
        avi.show();
    }

    void stopAnim(){
        avi.hide();
    }

    /**
     * Removes the image folder, then creates the app, image and video folders again, so the frame
     * folder starts empty for this session's frames.
     */
    private void createdirectory() {
        Utils.deleteDirectory(new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder));
        Utils.createDir(Utils.AppFolder);
        Utils.createDir(Utils.AppFolder + "/" + Utils.ImageFolder);
        Utils.createDir(Utils.AppFolder + "/" + Utils.VideoFolder);
    }

    /**
     * Returns a new bitmap with the size and config of the first, with the second drawn over it at
     * the origin without scaling. Any part of the second outside the first's bounds is cut off,
     * which is why callers scale both layers to 640x640 first.
     */
    private Bitmap overlay(Bitmap bitmap, Bitmap bitmap2) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(bitmap2, new Matrix(), null);
        return createBitmap;
    }

    /**
     * Touch handler for the audio seek bar. While nothing plays it returns true, consuming the
     * touch so the bar cannot move. While playing it seeks the player to the bar's progress and
     * returns false so the SeekBar still handles the touch.
     */
    private boolean seekChange(View view) {
        if (!mediaPlayer.isPlaying()) {
            return true;
        }
        mediaPlayer.seekTo(((SeekBar) view).getProgress());
        return false;
    }

    /**
     * Drawable ids of the 18 overlay frames in grid order. A saved positionFrame only has meaning
     * against this order, so reordering changes which frame a pick applies.
     */
    private ArrayList<Integer> setThemeArray() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.clear();
        arrayList.add(R.drawable.f24);
        arrayList.add(R.drawable.n_frame_8);
        arrayList.add(R.drawable.f25);
        arrayList.add(R.drawable.n_frame_9);
        arrayList.add(R.drawable.border7);
        arrayList.add(R.drawable.n_frame_16);
        arrayList.add(R.drawable.n_frame_12);
        arrayList.add(R.drawable.n_frame_3);
        arrayList.add(R.drawable.border10);
        arrayList.add(R.drawable.border17);
        arrayList.add(R.drawable.border27);
        arrayList.add(R.drawable.border15);
        arrayList.add(R.drawable.n_frame_1);
        arrayList.add(R.drawable.n_frame_6);
        arrayList.add(R.drawable.fr15);
        arrayList.add(R.drawable.fr16);
        arrayList.add(R.drawable.fr17);
        arrayList.add(R.drawable.n_frame_13);
        return arrayList;
    }

    /**
     * Sets every listed Uri on the preview in turn, so the last picture is left showing; onCreate
     * replaces it with the first right after. With an empty list it only shows a toast.
     */
    private void showMedia() {
        for (String item : ListPhotoDragDropActivity.list) {
            imagepreview.setImageURI(Uri.parse(item));
        }
        if (ListPhotoDragDropActivity.list.size() >= 1) {
            imagepreview.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "select multiple image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up and wires the views, so it must run before any method that touches them. lleff and
     * rv_effect are not bound here but in onCreate.
     */
    public void bindview() {
        videoplayer = (SeekBar) findViewById(R.id.seekvideo);
        // Swallows every touch on the video seek bar, so only code moves it.
        videoplayer.setOnTouchListener(new ConsumeTouchListener());
        vDuration = (TextView) findViewById(R.id.vDuration);

        icback = (ImageView) findViewById(R.id.ic_back);
        backPreview = (ImageView) findViewById(R.id.backPreview);
        done = (ImageView) findViewById(R.id.done);
        btnplay = (ImageView) findViewById(R.id.btnvideoplay);
        imagepreview = (ImageView) findViewById(R.id.imagepreview);
        setposition = (ImageView) findViewById(R.id.setposition);
        setposition.setOnClickListener(this);
        previewFrame = (FrameLayout) findViewById(R.id.frameLayout3);

        headerBar = (LinearLayout) findViewById(R.id.headerBar);

        frame_f1 = (ImageView) findViewById(R.id.frame_f1);
        timer = (ImageView) findViewById(R.id.timer);
        txttimer = (TextView) findViewById(R.id.txttimer);
        txttheme = (TextView) findViewById(R.id.txttheme);
        imgPlayAudio = (ImageView) findViewById(R.id.imgPlayAudio);
        slideImageLayout = (LinearLayout) findViewById(R.id.llSlideImage);
        lltheme = (LinearLayout) findViewById(R.id.lltheme);
        llImageEdit = (LinearLayout) findViewById(R.id.llImageEdit);

        radioGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
        radioButton5 = (RadioButton) findViewById(R.id.button5);

        imgFilter = (ImageView) findViewById(R.id.imgfilter);
        effectList = (HorizontalListView) findViewById(R.id.hvEffect);
        txtFilter = (TextView) findViewById(R.id.txtimgfilter);
        tmpimg = (ImageView) findViewById(R.id.tmp);
        addimage = (ImageView) findViewById(R.id.addimage);
        txtMusic = (TextView) findViewById(R.id.imgMusictxt);
        txtposition = (TextView) findViewById(R.id.txtposition);

        imgMusic = (ImageView) findViewById(R.id.imgMusic);
        llMusicPlayer = (LinearLayout) findViewById(R.id.llMusicPlayer);
        musicbar = (LinearLayout) findViewById(R.id.musicbar);

        musicSeekBarLayout = findViewById(R.id.music_seek_bar);
        headerBarPreview = findViewById(R.id.headerBarPreview);

        bottombar = (LinearLayout) findViewById(R.id.bottomBar);
        btnAddAudio = (ImageView) findViewById(R.id.btnAddAudio);
        img = (ImageView) findViewById(R.id.img);
        filterLayout = findViewById(R.id.llfilter);


        radioGroup.setOnCheckedChangeListener(this);
        imgMusic.setOnClickListener(this);
        frame_f1.setOnClickListener(this);
        timer.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        btnAddAudio.setOnClickListener(this);
        addimage.setOnClickListener(this);

        // Starting state: every tool panel is hidden and only the music bar shows.
        llMusicPlayer.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        musicbar.setVisibility(View.VISIBLE);
        llImageEdit.setVisibility(View.GONE);
        slideImageLayout.setVisibility(View.GONE);
        lltheme.setVisibility(View.GONE);
        backPreview.setOnClickListener(new BackPreviewClickListener());
        imgPlayAudio.setOnClickListener(new PlayToggleClickListener());
        icback.setOnClickListener(this);
        done.setOnClickListener(this);
        btnplay.setOnClickListener(this);
    }

    /**
     * Writes one finished picture per source path through Utils.SaveImage, in list order, after
     * decoding each source and stretching it to 640x640 without filtering, whatever its aspect
     * ratio. With an effect chosen, the picture is decoded again, shown in the off-screen tmpimg
     * and passed through the Effects method for positionFilter. It is then read back from the
     * view's drawing cache and rescaled to 640x640, because the cache has the view's size. A
     * chosen frame and the sticker layer are laid over it with overlay. It touches views, so it
     * must run on the UI thread.
     */
    void saveProcessedImages(){
        flagforzero=true;
        int size=ListPhotoDragDropActivity.list.size();
        for(int k=0;k<size;k++) {
            Log.i("dd---", "processing: " + ListPhotoDragDropActivity.list.get(k));
            File imgFile = new  File(String.valueOf(ListPhotoDragDropActivity.list.get(k)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            original = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);

            original2 = Bitmap.createScaledBitmap(original,
                    640, 640, false);



            if (checkFilter) {
                original = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                tmpimg.setImageBitmap(original2);
                // The cases differ only in the Effects method, and their numbers must stay in step
                // with the positions set in OnEffectItemClick.
                switch (positionFilter) {
                    case 0:
                        tmpimg = Effects.applyEffectNone(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;

                    case 1:
                        tmpimg = Effects.applyEffect1(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 2:
                        tmpimg = Effects.applyEffect2(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 3:
                        tmpimg = Effects.applyEffect3(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 4:
                        tmpimg = Effects.applyEffect4(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 5:
                        tmpimg = Effects.applyEffect5(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 6:
                        tmpimg = Effects.applyEffect6(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 7:
                        tmpimg = Effects.applyEffect7(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 8:
                        tmpimg = Effects.applyEffect8(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 9:
                        tmpimg = Effects.applyEffect9(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 10:
                        tmpimg = Effects.applyEffect10(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 11:
                        tmpimg = Effects.applyEffect11(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 12:
                        tmpimg = Effects.applyEffect12(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 13:
                        tmpimg = Effects.applyEffect13(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 14:
                        tmpimg = Effects.applyEffect14(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 15:
                        tmpimg = Effects.applyEffect15(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 16:
                        tmpimg = Effects.applyEffect16(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 17:
                        tmpimg = Effects.applyEffect17(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 18:
                        tmpimg = Effects.applyEffect18(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 19:
                        tmpimg = Effects.applyEffect19(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 20:
                        tmpimg = Effects.applyEffect20(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 21:
                        tmpimg = Effects.applyEffect21(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                    case 22:
                        tmpimg = Effects.applyEffect22(tmpimg);
                        tmpimg.buildDrawingCache();
                        original = tmpimg.getDrawingCache();
                        original2 = Bitmap.createScaledBitmap(original, 640, 640, false);
                        break;
                }

            }

            // With no frame and no sticker layer, the filtered or plain 640x640 picture is saved
            // as it is.
            finalImg = original2;
            if (checkTheme){
                // Decoded again for every picture, from the frame picked in the theme dialog.
                theme = BitmapFactory.decodeResource(context.getResources(), themeList.get(positionFrame));
                theme2 = Bitmap.createScaledBitmap(theme, 640, 640, false);
                finalImg = overlay(original2, theme2);
            }

            if (checksticker){
                // The sticker layer is taken from the whole previewFrame view as a bitmap and
                // stretched to 640x640 before it is drawn on top.
                stickerlay = Utils.getMainFrameBitmap(previewFrame);
                stickerlay2 = Bitmap.createScaledBitmap(stickerlay, 640, 640, false);
                // When a frame is present, the sticker layer goes over the framed picture;
                // otherwise it goes straight over the picture.
                if (checkTheme){
                    finalImg = overlay(finalImg, stickerlay2);
                }else {
                    finalImg = overlay(original2, stickerlay2);
                }
            }

            // flagforzero is true only on the first pass, so the first picture is saved under
            // index 0 and index 1, and each later picture k under k + 1. For three pictures the
            // indexes are 0, 1, 2 and 3.
            if(flagforzero) {
            Utils.SaveImage(finalImg, k);flagforzero=false;
            }
            Utils.SaveImage(finalImg, k+1);
        }

    }
    /**
     * Shows the music bar when a track path is set and hides it otherwise.
     */
    public void getMusic() {
        if (musicuri != null) {
            musicbar.setVisibility(View.VISIBLE);
        } else {
            musicbar.setVisibility(View.GONE);
        }
    }
    /**
     * Toggles the music panel like a tab. It resets the other tab icons and colours, then either
     * opens the music panel and hides every other panel, or hides them all. Opening also refreshes
     * the music bar from musicuri.
     */
    public void getMusicLayout() {
        txtFilter.setTextColor(getResources().getColor(R.color.balck));
        txttimer.setTextColor(getResources().getColor(R.color.balck));
        imgFilter.setImageResource(R.drawable.ic_filter_unpressed);
        timer.setImageResource(R.drawable.ic_filter_unpressed);
        frame_f1.setImageResource(R.drawable.ic_theme_unpressed);
        setposition.setImageResource(R.drawable.ic_position_unpressed);

        if (llMusicPlayer.getVisibility() == View.GONE) {
            llMusicPlayer.setVisibility(View.VISIBLE);
            txtMusic.setTextColor(getResources().getColor(R.color.colorPrimary));
            imgMusic.setImageResource(R.drawable.ic_music_unpressed);
            llImageEdit.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            lltheme.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            lleff.setVisibility(View.GONE);
            getMusic();
        } else {
            txtMusic.setTextColor(getResources().getColor(R.color.balck));
            imgMusic.setImageResource(R.drawable.ic_music_unpressed);
            llMusicPlayer.setVisibility(View.GONE);
            llImageEdit.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            lltheme.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            lleff.setVisibility(View.GONE);
        }
    }
    /**
     * Resolves a content Uri to a file path by reading the "_data" column of its first row.
     * loadInBackground runs the query on the calling thread, and the cursor must have at least one
     * row for the read to succeed. getColumnIndexOrThrow throws when the column is missing.
     */
    public String getRealPathFromURI(Uri uri) {
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, new String[] { "_data" }, null, null,
                null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }
    /**
     * Toggles the seconds-per-picture panel the same way as the music tab; the early return keeps
     * the closing branch from running after opening.
     */
    public void getSlideTimeLayout() {
        txtFilter.setTextColor(getResources().getColor(R.color.balck));
        txtMusic.setTextColor(getResources().getColor(R.color.balck));
        imgFilter.setImageResource(R.drawable.ic_filter_unpressed);
        imgMusic.setImageResource(R.drawable.ic_music_unpressed);
        frame_f1.setImageResource(R.drawable.ic_theme_unpressed);
        setposition.setImageResource(R.drawable.ic_position_unpressed);
        if (slideImageLayout.getVisibility() == View.GONE) {
            txttimer.setTextColor(getResources().getColor(R.color.colorPrimary));
            timer.setImageResource(R.drawable.ic_time_unpressed);
            slideImageLayout.setVisibility(View.VISIBLE);
            llMusicPlayer.setVisibility(View.GONE);
            llImageEdit.setVisibility(View.GONE);
            lltheme.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            lleff.setVisibility(View.GONE);
            return;
        }
        txttimer.setTextColor(getResources().getColor(R.color.balck));
        timer.setImageResource(R.drawable.ic_time_unpressed);
        slideImageLayout.setVisibility(View.GONE);
        llMusicPlayer.setVisibility(View.GONE);
        llImageEdit.setVisibility(View.GONE);
        lltheme.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        lleff.setVisibility(View.GONE);
    }
    /**
     * Opens the system audio picker and pauses any playing track while the user chooses; the
     * answer comes back to onActivityResult under LOAD_AUDIO_GALLARY. Errors from the player are
     * ignored.
     */
    public void intentMP3() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ), LOAD_AUDIO_GALLARY);
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            // For a picture pick the first listed path is shown; the list is read from
            // ListPhotoDragDropActivity, not from the result intent.
            if (requestCode == INTENT_REQUEST_GET_IMAGES) {
                Uri uri;
                if (ListPhotoDragDropActivity.list != null) {
                    uri = Uri.parse(ListPhotoDragDropActivity.list.get(0));
                    this.imagepreview.setImageURI(uri);
                    System.out.println("DD-" + ListPhotoDragDropActivity.list);
                }
            } else if (requestCode == LOAD_AUDIO_GALLARY) {
                Log.d("Switch Audio Case", "Start");
                // The picker returns a content Uri, which is turned into a file path so the
                // existence check and the encoder can use it.
                Uri data = intent.getData();
                musicuri = getRealPathFromURI(data);
                Log.d("File Audio--" + musicuri, "Select File" + musicuri);
                Log.d("Activity Audio select", "Start");
                // A missing file leaves musicuri set to the path but loads no player.
                if (new File(musicuri).exists()) {
                    startMusic(musicuri);
                } else {
                    Toast.makeText(getApplicationContext(), "Music will be not Exist..",   Toast.LENGTH_SHORT).show();
                }
                musicbar.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Loads the track at path into a new player without starting it and sizes the seekAudio2 bar
     * to its duration in milliseconds. The player is created before the bars are looked up, so a
     * null from MediaPlayer.create fails at getDuration and lands in the catch.
     */
    public void startMusic(String path) {
        try {
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
            this.audioplayer = (SeekBar) findViewById(R.id.seekAudio2);
            this.audiopathtitle = (TextView) findViewById(R.id.audiopathtitle);
            this.txtDuration = (TextView) findViewById(R.id.txtDuration);
            this.audioplayer.setMax(this.mediaPlayer.getDuration());
            this.startTime = this.mediaPlayer.getCurrentPosition();
            this.llMusicPlayer.setVisibility(View.VISIBLE);
            this.audioplayer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    return seekChange(view);
                }
            });
            audiopathtitle.setText(new File(path).getName());
        } catch (Exception e) {
            e.printStackTrace();
            // MediaPlayer.create gives null for a track it cannot play; a fresh player takes the
            // failed one's place.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();

            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();

            musicuri = null;
            this.audiopathtitle.setText("");
        }
    }

    /**
     * super.onBackPressed already finishes the activity. The lines after it clear the music path
     * and pause any playing track, which also resets the video seek bar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        musicuri = null;
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.ic_play);
                videoplayer.setProgress(0);
            }
        } catch (Exception e) {
        }
        finish();

    }

    /**
     * Buttons 1 to 4 set 1 to 4 seconds per picture, resize the progress bar at once and reset the
     * custom button's label. With 4 pictures, button 3 gives maxval 3 * 1000 * 4 = 12000. Button 5
     * opens a dialog where the user types the seconds.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.button1:
                radioButton5.setText(" ? ");
                slideSecond = 1;
                setProgressMax();
                break;
            case R.id.button2:
                radioButton5.setText(" ? ");
                slideSecond = 2;
                setProgressMax();
                break;
            case R.id.button3:
                radioButton5.setText(" ? ");
                slideSecond = 3;
                setProgressMax();
                break;
            case R.id.button4:
                radioButton5.setText(" ? ");
                slideSecond = 4;
                setProgressMax();
                break;
            case R.id.button5:
                CustomDialogForTime customDialogForTime = new CustomDialogForTime(this, this);
                // A transparent window background leaves only the dialog's own layout visible.
                customDialogForTime.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogForTime.show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Pauses music, takes the current sticker out of edit mode, shows a translucent
            // progress dialog, writes all frames and only then starts the video task.
            // saveProcessedImages runs on the UI thread, so the cancel tap cannot be handled until
            // mMyTask is assigned below.
            case R.id.done:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception unused) {
                }

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                customDialog = new Dialog(VideoEditingActivity.this, android.R.style.Theme_Translucent);
                customDialog.setContentView(R.layout.custom_dialog2);

                avi = customDialog.findViewById(R.id.avi);
                TextView tvMsg = customDialog.findViewById(R.id.tvMsg);
                tvProgress = customDialog.findViewById(R.id.tvProgress);
                tvCancel = customDialog.findViewById(R.id.tvCancel);
                customDialog.show();
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopAnim();
                        save = false;
                        customDialog.dismiss();
                        // cancel(true) interrupts the background thread, and a cancelled task runs
                        // onCancelled instead of onPostExecute, so no viewer opens.
                        mMyTask.cancel(true);
                    }
                });
                // The frames must exist on disk before the task starts, because buildVideo passes
                // only their path pattern to the encoder.
                startAnim();
                saveProcessedImages();
                mMyTask = new CreateVideo().execute();
                break;
            // Resets every tab's look, hides the open panels and shows the theme picker, which
            // stores the chosen frame.
            case R.id.frame_f1:
                txtFilter.setTextColor(getResources().getColor(R.color.balck));
                txtMusic.setTextColor(getResources().getColor(R.color.balck));
                txttimer.setTextColor(getResources().getColor(R.color.balck));
                imgFilter.setImageResource(R.drawable.ic_filter_unpressed);
                imgMusic.setImageResource(R.drawable.ic_music_unpressed);
                timer.setImageResource(R.drawable.ic_time_unpressed);
                llMusicPlayer.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                lleff.setVisibility(View.GONE);
                slideImageLayout.setVisibility(View.GONE);
                CustomDialogforTheme customDialogforTheme = new CustomDialogforTheme(this, this);
                customDialogforTheme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogforTheme.show();
                break;
            // onBackPressed finishes the activity; the pause and reset after it repeat its work.
            case R.id.ic_back:
                onBackPressed();
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception ex) {
                }
                musicuri = null;
                break;
            case R.id.btnvideoplay:
                // Play and pause share one button, and togglePlayback decides which applies from
                // the tap count.
                togglePlayback();
                break;
            case R.id.timer:
                getSlideTimeLayout();
                break;
            case R.id.imgMusic:
                count = 0;
                getMusicLayout();
                break;
            case R.id.imgfilter:
                // Opens the effect list and closes the other panels. A second tap hides it again.
                if (lleff.getVisibility() == View.GONE) {
                    rv_effect.setVisibility(View.VISIBLE);
                    lleff.setVisibility(View.VISIBLE);
                    llMusicPlayer.setVisibility(View.GONE);
                    llImageEdit.setVisibility(View.GONE);
                    slideImageLayout.setVisibility(View.GONE);
                    lltheme.setVisibility(View.GONE);

                    filterLayout.setVisibility(View.GONE);

                } else {
                    rv_effect.setVisibility(View.GONE);
                    lleff.setVisibility(View.GONE);
                    llMusicPlayer.setVisibility(View.GONE);
                    llImageEdit.setVisibility(View.GONE);
                    slideImageLayout.setVisibility(View.GONE);
                    lltheme.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                }
                break;
            // With a track set, this button removes it: it pauses, clears musicuri, releases the
            // player and resets the bar and icons. Without a track it opens the picker, first
            // asking for storage read access on Android 6 and later when it is not granted.
            case R.id.btnAddAudio:
                if (musicuri != null) {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            flag = false;
                            imgPlayAudio.setImageResource(R.drawable.ic_play);
                            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
                            mediaPlayer.pause();
                        }
                    } catch (Exception ex) {
                    }
                    // After Delete assign null
                    musicuri = null;

                    try {
                        // After release, the field still holds the released player until
                        // startMusic replaces it.
                        mediaPlayer.release();
                    } catch (Exception ex) {
                    }

                    musicbar.setVisibility(View.VISIBLE);
                    musicSeekBarLayout.setVisibility(View.INVISIBLE);
                    btnplay.setVisibility(View.GONE);
                    btnAddAudio.setImageResource(R.drawable.music_plus);
                    audiopathtitle.setText("");
                    break;
                }
                // Before Android 6 the permission is granted at install, so the picker opens
                // straight away.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    intentMP3();
                    break;
                } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    intentMP3();
                    break;
                } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    break;
                }
                break;
        }
    }

    /**
     * Each tap increments playingv. An odd count starts the slideshow and the progress fill from
     * 0. An even count pauses, because clearing flag and isprogrss lets both workers leave their
     * loops. onCreate's call makes the count 1, so the preview plays on entry; after that, one tap
     * gives 2 and pauses, and the next gives 3 and plays again.
     */
    private void togglePlayback() {
        playingv++;
        if (playingv % 2 == 0) {
            flag = false;
            isprogrss = false;
            btnplay.setImageResource(R.drawable.ic_play);
            // On pause, the video seek bar's maximum becomes the slideshow length in milliseconds;
            // 10 seconds gives 10000.
            videoplayer.setMax(Math.round(videoDurationSeconds * 1000));
        } else {
            flag = true;
            isprogrss = true;
            startTimerThread();
            prevideoseek.setProgress(0);
            progressStatus = 0;
            progresssetup();
            btnplay.setImageResource(R.drawable.pause);
        }
    }

    /**
     * The progress worker, kept so the next progresssetup call can interrupt it.
     */
    Thread thread;

    /**
     * Runs on a worker thread and advances prevideoseek by slideSecond every slideSecond
     * milliseconds until it reaches maxval, so a full run lasts about maxval milliseconds. With 2
     * seconds and 5 pictures, maxval is 10000, which takes 5000 steps of 2 ms, or about 10 s.
     * progressStatus must be reset to 0 before each call, or the loop ends at once. A pause ends
     * the loop, and a new call stops the one before.
     */
    private void progresssetup() {
        Log.e("@@@", "sec=" + slideSecond + "maxval=" + maxval + "size=" + ListPhotoDragDropActivity.list.size() + "getmax=" + prevideoseek.getMax());

        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new Runnable() {
            public void run() {
                while (isprogrss && progressStatus < maxval) {
                    progressStatus += slideSecond;
                    // Update the progress bar on the UI thread
                    handler.post(new Runnable() {
                        public void run() {
                            prevideoseek.setProgress(progressStatus);

                        }
                    });
                    try {
                        Thread.sleep(slideSecond);
                    } catch (InterruptedException e) {
                        // An interrupt from a newer call ends this worker at once.
                        return;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Order matters here. The ad object must exist before it loads, and bindview must run before
     * showMedia and the view work below. prevideoseek must be bound before setProgressMax, and the
     * effect adapter must be ready before playback starts. The picture list must not be empty, as
     * its first entry is read directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editing);
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        bindview();
        showMedia();
        // Clears any frames an earlier session left in the folder before new ones are written.
        createdirectory();

        mViews = new ArrayList<>();
        checkFilter = false;
        imagepreview.setImageURI(Uri.parse(ListPhotoDragDropActivity.list.get(0)));
        checkTheme = false;
        checkColor = false;
        checksticker = false;
        checkFilter = false;
        save = false;
        previewFrame.setOnClickListener(new FrameClickListener());
        prevideoseek = findViewById(R.id.prevideoseek);
        videolastplay = findViewById(R.id.videolastplay);

        setProgressMax();
        ovr = (ImageView) findViewById(R.id.ovr);
        lleff = findViewById(R.id.lleff);
        rv_effect = (RecyclerView) findViewById(R.id.rv_effect);
        // A horizontal list of effect names whose adapter reports taps back through
        // OnEffectItemClick on this activity.
        rv_effect.setHasFixedSize(true);
        rv_effect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new EffectAdapter1(VideoEditingActivity.this, VideoEditingActivity.this, effectNames);
        rv_effect.setAdapter(effectAdapter);
        // Starts the slideshow on entry, making playingv 1.
        togglePlayback();
        // The replay button appears on the last picture; tapping it hides the button and plays
        // again. This works because SlideImageUpdater stepped playingv back, so the toggle lands
        // on an odd count.
        videolastplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videolastplay.setVisibility(View.GONE);
                togglePlayback();
            }
        });
    }

    /**
     * Encodes the saved frames into an MP4 off the UI thread, then opens the viewer and closes
     * this screen.
     */
    private class CreateVideo extends AsyncTask<String, String, String> {
        boolean preExecuted;
        private int secondAudio;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(musicuri!=null) {
            }
            preExecuted = true;
        }

        @Override
        protected String doInBackground(String... params) {
            return buildVideo(params);
        }

        /**
         * Builds a timestamped output name, so each run writes a new file, and a frame path
         * pattern whose %d stands for the frame index. The encoder call blocks this worker thread
         * until it returns, and with a track chosen it also receives the music path.
         */
        protected String buildVideo(String... params) {
            String format = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
            String framePattern = Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder + "/image_%d.jpg";
            String videoPath = Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.VideoFolder + "/movie_maker" + format + ".mp4";
            // Stored in Glob so onPostExecute can pass it to the viewer.
            Glob.videopath = videoPath;
            System.out.println("DD-" + framePattern);
            System.out.println("DD-" + videoPath);
            if (musicuri != null) {
                Utils.CreateVideoImageWithMusic(framePattern, slideSecond, secondAudio, musicuri, videoPath);
            } else {
                Utils.CreateVideoImage(framePattern, slideSecond, videoPath);
            }
            return null;
        }

        /**
         * Runs on the UI thread after encoding. It marks the save done and empties the frame
         * folder so its pictures do not join a later video. It then opens VideoViewActivity with
         * the path and an origin tag, offers an interstitial if one has loaded, and finishes this
         * activity.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            save = true;
            Utils.deleteDirectory(new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.ImageFolder));
            Utils.createDir(Utils.AppFolder + "/" + Utils.ImageFolder);

            Intent intent = new Intent(VideoEditingActivity.this, VideoViewActivity.class);
            intent.putExtra("videourl", Glob.videopath);
            intent.putExtra("fromactivity", "vmaker");
            set_fragement = true;
            startActivity(intent);
            ShowGoogleInterstitial();

            finish();
            customDialog.dismiss();

            musicuri = null;
        }
    }

    /**
     * Closes the progress dialog if it is still showing, since a dialog left open after its
     * activity is destroyed leaks its window, and lets the music player and its updates go.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.customDialog != null && this.customDialog.isShowing()) {
            this.customDialog.cancel();

        }
        // Stops the once-a-second progress chain, which would otherwise keep reading the released
        // player.
        handler.removeCallbacks(notification);
        // Releases the player the field holds at this point.
        mediaPlayer.release();
    }

    @Override
    protected void onResume() {
        // System.gc only asks for a collection, and the runtime may ignore it.
        super.onResume();
        System.gc();
    }

    /**
     * Drags a view by its margins. On ACTION_DOWN it stores the offset between the finger and the
     * view's top-left margin. On ACTION_MOVE it puts the margins back at that offset from the
     * finger. The view must sit in a FrameLayout, or the cast fails.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                this._xDelta = x - lParams.leftMargin;
                this._yDelta = y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = y - this._yDelta;
                layoutParams.leftMargin = x - this._xDelta;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Returning true claims the gesture, so the move events after ACTION_DOWN keep arriving
        // here.
        return true;
    }

    /**
     * Reports every touch as handled, so the view it is set on ignores the user's finger.
     */
    class ConsumeTouchListener implements View.OnTouchListener {
        ConsumeTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Variant taking a Uri. When playNow is true, playback starts at once and the progress
     * updates begin.
     */
    public void startMusic(Uri uri, boolean playNow) {
        try {
            mediaPlayer = MediaPlayer.create(this, uri);
            // This variant sizes the seekAudio bar, while the path variant uses seekAudio2.
            audioplayer = findViewById(R.id.seekAudio);
            audioSeekBar2 = findViewById(R.id.seekAudio2);
            audiopathtitle = findViewById(R.id.audiopathtitle);
            txtDuration = findViewById(R.id.txtDuration);
            audioplayer.setMax(mediaPlayer.getDuration());
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();

            btnAddAudio.setImageResource(R.drawable.music_minus);
            imgMusic.setImageResource(R.drawable.ic_music_unpressed);
            txtMusic.setTextColor(getResources().getColor(R.color.colorPrimary));

            if (playNow) {
                this.mediaPlayer.start();
                startPlayProgressUpdater();
                // After playback starts, the add icon and an empty title are set; the title is set
                // again below from the text after the Uri's last slash.
                btnAddAudio.setImageResource(R.drawable.music_plus);
                audiopathtitle.setText("");
            }

            audioplayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return seekChange(view);
                }
            });

            audiopathtitle.setText(new File(uri.toString()).getName());
            musicbar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();

            // Same recovery as the path variant: a null from MediaPlayer.create fails before
            // reaching here, and the catch swaps in a new idle player and clears the path.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!",
                    Toast.LENGTH_SHORT).show();
            musicuri = null;
            audiopathtitle.setText("");
        }
    }

    /**
     * Toggles music preview. Pausing brings back the edit bars and hides the preview header.
     * Starting hides the edit bars, shows the preview header, restarts the slideshow thread and
     * starts the progress chain.
     */
    class PlayToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mediaPlayer.isPlaying()) {
                headerBar.setVisibility(View.VISIBLE);
                bottombar.setVisibility(View.VISIBLE);
                headerBarPreview.setVisibility(View.GONE);

                flag = false;
                imgPlayAudio.setImageResource(R.drawable.ic_play);
                audioplayer.setProgress(mediaPlayer.getCurrentPosition());
                mediaPlayer.pause();
            } else {
                headerBar.setVisibility(View.INVISIBLE);
                bottombar.setVisibility(View.INVISIBLE);
                headerBarPreview.setVisibility(View.VISIBLE);

                flag = true;
                startTimerThread();
                mediaPlayer.start();
                imgPlayAudio.setImageResource(R.drawable.pause);
                startPlayProgressUpdater();
            }
        }

    }

    /**
     * Leaves the full preview: it restores the edit bars, stops the slideshow at its next check
     * and pauses the track.
     */
    class BackPreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            headerBar.setVisibility(View.VISIBLE);
            bottombar.setVisibility(View.VISIBLE);
            headerBarPreview.setVisibility(View.GONE);

            flag = false;
            imgPlayAudio.setImageResource(R.drawable.ic_play);
            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
            mediaPlayer.pause();
        }

    }


    /**
     * Copies the player's position to the audio seek bar. While the track plays, it posts a
     * runnable for one second later that calls this method again and then writes the position as
     * minutes:seconds. The chain ends on the first run that finds the player stopped, which also
     * pauses it and resets the play icon. Errors from the player are ignored at each step.
     */
    public void startPlayProgressUpdater() {
        try {
            audioplayer.setProgress(mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
        }

        try {
            if (mediaPlayer.isPlaying()) {
                // A new runnable is made on each pass and stored in notification, so onDestroy
                // removes the latest one.
                notification = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater();
                        try {
                            startTime = mediaPlayer.getCurrentPosition();
                            // Whole seconds minus the seconds in whole minutes gives the seconds
                            // within the current minute; 75000 ms gives 1 minute and 15 seconds.
                            long sec = TimeUnit.MILLISECONDS.toSeconds(startTime)
                                    - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS
                                            .toMinutes(startTime));
                            // Below 10 the second is padded by hand, so 65000 ms prints "01:05",
                            // while 75000 ms takes the other branch and prints "01:15".
                            if (sec < 10) {
                                String strDuration = String
                                        .format("%02d:0%d",
                                                TimeUnit.MILLISECONDS
                                                        .toMinutes(startTime),
                                                sec);

                                txtDuration.setText(strDuration);

                            } else {
                                String strDuration = String
                                        .format("%02d:%d",
                                                TimeUnit.MILLISECONDS
                                                        .toMinutes(startTime),
                                                sec);

                                txtDuration.setText(strDuration);
                            }


                        } catch (Exception e) {
                        }
                    }
                };
                handler.postDelayed(notification, 1000);
            } else {
                mediaPlayer.pause();
                imgPlayAudio.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resumes the slideshow at Glob.CountValue, which is the last picture shown, or 0 after a full
     * run, then replaces the slide worker.
     */
    public void startTimerThread() {
        Log.i("TIMER", "START");

        count = Glob.CountValue;
        // Only one slide thread counts: the one before stops in its sleep.
        if (timerThread != null) {
            timerThread.interrupt();
        }
        timerThread = new SlideTimerThread();
        timerThread.start();
    }

    /**
     * Shows one picture per slideSecond seconds while flag stays true. The update is posted to the
     * UI thread before the sleep, so the picture at the current count appears first and count
     * moves on afterwards. When count reaches the list size the loop ends and Glob.CountValue goes
     * back to 0, so the next start begins at the first picture. The next start's interrupt ends it
     * too.
     */
    class SlideTimerThread extends Thread {
        SlideTimerThread() {
        }

        @Override
        public void run() {
            while (flag) {
                runOnUiThread(new SlideImageUpdater());
                try {
                    Log.w("In TRY METHOD", "TRY");
                    // slideSecond is in seconds and Thread.sleep takes milliseconds, so 2 gives
                    // 2000.
                    Thread.sleep(slideSecond * 1000);
                    count++;
                    // After the last picture, count equals the list size, and the loop stops so no
                    // updater is posted for that index.
                    if (count == ListPhotoDragDropActivity.list.size()) {
                        flag = false;
                        Glob.CountValue = 0;
                    }
                    Log.d("Image Change", "value" + count);
                } catch (InterruptedException e) {
                    Log.w("In CATCH METHOD", "CATCH");
                    return;
                }
            }
        }

        /**
         * Runs on the UI thread: it shows the picture at count, stores count in Glob for the next
         * resume and resets the video seek bar.
         */
        class SlideImageUpdater implements Runnable {
            SlideImageUpdater() {
            }

            @Override
            public void run() {
                Log.v("Image Set", "Start");
                imagepreview.setImageURI(Uri.parse(ListPhotoDragDropActivity.list.get(count)));
                Glob.CountValue = count;
                // On the last picture the replay button is shown and playingv is stepped back, so
                // its tap counts as a fresh "play" in togglePlayback.
                if (count + 1 == ListPhotoDragDropActivity.list.size()) {
                    videolastplay.setVisibility(View.VISIBLE);
                    playingv--;
                }
                // Set to the list size times 2, so 5 pictures give 10.
                videoDurationSeconds = ListPhotoDragDropActivity.list.size() * 2;
                // The shown length and the bar's maximum both come from (size - 1) * 30, which
                // gives 120 for 5 pictures.
                vDuration.setText(Utils.formatTimeUnit((ListPhotoDragDropActivity.list.size() - 1) * 30));
                videoplayer.setProgress(0);
                videoplayer.setMax((ListPhotoDragDropActivity.list.size() - 1) * 30);

            }
        }
    }

    /**
     * maxval is the slideshow length in milliseconds: seconds per picture times 1000 times
     * pictures, so 2 seconds and 5 pictures give 10000. Call it after slideSecond changes; it
     * needs prevideoseek bound.
     */
    private void setProgressMax() {
        maxval = slideSecond * 1000 * ListPhotoDragDropActivity.list.size();
        prevideoseek.setMax(maxval);
    }

    /**
     * Dialog for typing a custom number of seconds per picture. It fills the activity's
     * closedialog and sec fields with its own views.
     */
    public class CustomDialogForTime extends Dialog implements android.view.View.OnClickListener {
        public Dialog dialog;
        final VideoEditingActivity editor;
        public Activity ownerActivity;

        public CustomDialogForTime(VideoEditingActivity videoEditorActivity, Activity activity) {
            super(activity);
            this.editor = videoEditorActivity;
            this.ownerActivity = activity;
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // requestWindowFeature must come before setContentView, because the window rejects
            // feature requests once content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dailog_time);
            editor.closedialog = (ImageView) findViewById(R.id.close);
            editor.sec = (EditText) findViewById(R.id.secedt);
            System.out.println("DD-" + ListPhotoDragDropActivity.list);
            System.out.println("DD-" + ListPhotoDragDropActivity.list.size());

            editor.closedialog.setOnClickListener(new TimeDialogCloseListener(this));
        }

        /**
         * Handles the close button. Empty input only shows a hint and leaves the dialog open.
         * Otherwise the number is stored as slideSecond and shown on button 5, and the progress
         * bar is resized before the dialog closes.
         */
        class TimeDialogCloseListener implements DialogInterface.OnClickListener, android.view.View.OnClickListener {
            final CustomDialogForTime dialogRef;

            TimeDialogCloseListener(CustomDialogForTime dialog) {
                this.dialogRef = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(CustomDialogForTime.this.editor, "hello", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick(View view) {
                if (dialogRef.editor.sec.getText().toString().length() == 0) {
                    Toast.makeText(dialogRef.ownerActivity, "Enter Second..", Toast.LENGTH_SHORT).show();
                } else {
                    // The text must parse as an int; with 0, maxval becomes 0 and the progress
                    // fill ends at once.
                    dialogRef.editor.slideSecond = Integer.parseInt(dialogRef.editor.sec.getText().toString());
                    dialogRef.editor.radioButton5.setText(dialogRef.editor.slideSecond + "");
                    // As an inner class, this reaches the outer activity's setProgressMax, which
                    // is the same instance as editor because the dialog is built with this.
                    setProgressMax();
                    dialogRef.dismiss();
                }
            }
        }
    }

    /**
     * Grid of overlay frames. Back presses and outside taps cannot dismiss it, so only the back
     * button or a pick closes it.
     */
    public class CustomDialogforTheme extends Dialog {
        ImageView backButton;
        public Dialog dialog;
        public Button no;
        public Button yes;
        final VideoEditingActivity editor;
        public Activity ownerActivity;

        public CustomDialogforTheme(VideoEditingActivity videoEditorActivity, Activity activity) {
            super(activity);
            this.editor = videoEditorActivity;
            this.ownerActivity = activity;
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dailog_theme);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            editor.frame_f1.setImageResource(R.drawable.ic_theme_unpressed);
            editor.txttheme.setTextColor(editor.getResources().getColor(R.color.colorPrimary));
            backButton = (ImageView) findViewById(R.id.back_dialog_theme);
            editor.themeGrid = (GridView) findViewById(R.id.grid_More_Apps);
            // themeList is rebuilt each time the dialog opens, and the grid adapter gets the same
            // list, so a grid position is a valid index into it.
            editor.themeList = new ArrayList<>();
            editor.themeList.clear();
            editor.themeList = editor.setThemeArray();
            editor.themeGrid.setAdapter(new ThemeOverallAdapter(editor, editor.themeList));
            editor.themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
            backButton.setOnClickListener(new ThemeDialogCancelListener(this));
        }

        /**
         * The view click reuses the dialog-interface handler, which resets the theme tab's look
         * and closes the dialog without changing the chosen frame.
         */
        class ThemeDialogCancelListener implements DialogInterface.OnClickListener, View.OnClickListener {
            final CustomDialogforTheme themeDialog;

            ThemeDialogCancelListener(CustomDialogforTheme dialog) {
                this.themeDialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                themeDialog.editor.frame_f1.setImageResource(R.drawable.ic_theme_unpressed);
                themeDialog.editor.txttheme.setTextColor(themeDialog.editor.getResources().getColor(R.color.balck));
                themeDialog.dismiss();
            }

            @Override
            public void onClick(View view) {
                onClick(themeDialog, 0);
            }
        }


        /**
         * A pick previews the frame in img, stores its position for saveProcessedImages and turns
         * on checkTheme. It then closes the dialog and resets the tab's look.
         */
        class ThemeItemClickListener implements AdapterView.OnItemClickListener {
            final CustomDialogforTheme themeDialog;

            ThemeItemClickListener(CustomDialogforTheme dialog) {
                this.themeDialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                themeDialog.editor.img.setImageResource(themeDialog.editor.themeList.get(position));
                themeDialog.editor.positionFrame=position;

                themeDialog.editor.checkTheme = true;
                themeDialog.dismiss();
                themeDialog.editor.frame_f1.setImageResource(R.drawable.ic_theme_unpressed);
                themeDialog.editor.txttheme.setTextColor(themeDialog.editor.getResources().getColor(R.color.balck));

            }
        }
    }

    /**
     * Effect index 0 to 22 chosen in OnEffectItemClick and read by the switch in
     * saveProcessedImages.
     */
    private int positionFilter;
    /**
     * Index into themeList of the frame picked in the theme dialog.
     */
    private int positionFrame;

    /**
     * Tapping the preview frame takes the current sticker out of edit mode, when one is set.
     */
    class FrameClickListener implements View.OnClickListener {
        FrameClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    }
}
