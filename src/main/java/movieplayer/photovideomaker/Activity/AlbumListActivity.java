/*
 * Lists the device's image albums, lets the user pick images album by album, then turns each
 * picked image into a square-fitted JPEG slide. Albums come from MediaStore on a background task
 * into the static lists Utils.data (one cover per album) and Utils.imageUri (the images of each
 * album at the same position), which an adapter shows and the picker screen works on. Next chains
 * three tasks, each started from the previous one's onPostExecute: getSelection gathers images
 * whose imgPos is 0 or more into Utils.selectImageList, then prepareImageForSave decodes one image
 * into Utils.bitmap and SaveScaleBitmap writes it, looping on currentIndex. After the last slide,
 * ListPhotoDragDropActivity opens.
 */
package movieplayer.photovideomaker.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleProgressBar;
import com.natasa.progressviews.utils.OnProgressViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.adapter.RecyclerGallaryAlbumAdapter;
import movieplayer.photovideomaker.object.AlbumImages;
import movieplayer.photovideomaker.object.GallaryAlbum;
import movieplayer.photovideomaker.object.ImageSelect;
import movieplayer.photovideomaker.object.SelectBucketImage;
import movieplayer.photovideomaker.utils.BitmapCompression;
import movieplayer.photovideomaker.utils.PreferenceManager;
import movieplayer.photovideomaker.utils.ProgressWheel;
import movieplayer.photovideomaker.utils.Utils;

public class AlbumListActivity extends Activity {
    /**
     * Both are set to the newest instance in onCreate before findById runs, since findById and the
     * tasks read them.
     */
    public static AlbumListActivity act;
    public static Activity mContext;

    private CircleProgressBar circleProgressBar;
    // Storage Permissions variables
    private int STORAGE_PERMISSION_CODE = 23;
    RecyclerGallaryAlbumAdapter galleryAdapter;
    Button backButton;
    Button nextButton;

    RecyclerView.LayoutManager layoutManager;

    /**
     * Set by an accepted Next tap and cleared by ResetClickFlagTask or the next onResume; while it
     * is true, Next starts no new selection run.
     */
    boolean busy;

    /**
     * Size of Utils.selectImageList after a selection pass; SaveScaleBitmap stops looping once
     * currentIndex reaches selectedCount - 1.
     */
    int selectedCount;
    /**
     * Replaced by each showProgressDialog call; onResume reads isShowing to avoid starting a
     * second gallery query while one runs.
     */
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Filled from the display in getSelection.onPostExecute before the first decode; screenWidth
     * is the side of the square every slide is fitted into.
     */
    int screenHeight, screenWidth;
    TextView totalCountText;
    private String galleryName;
    InterstitialAd mInterstitialAdMob;
    private Intent mediaScanIntent;
    /**
     * Position in Utils.imageUri and Utils.data of the album last opened, sent to the picker as
     * "buckid".
     */
    private int bucketPos;
    private ProgressWheel progressWheel;
    /**
     * Working state of getMedia only: images of the bucket being grouped and that bucket's id.
     */
    ArrayList<AlbumImages> currentAlbumImages = null;
    /**
     * Position in Utils.selectImageList of the image being decoded and saved; reset to 0 at the
     * start and end of each run.
     */
    int currentIndex = 0;
    String currentBucketId = "";

    SelectBucketImage selectBucket = null;
    public static int noofphotos;
    /**
     * Field initializers run before onCreate, so both listeners exist when findById attaches them.
     */
    View.OnClickListener backListener = new BackClickListener(this);
    View.OnClickListener nextListener = new NextClickListener(this);

    /**
     * Shows the ad only if it has finished loading; otherwise the end of a slide run shows
     * nothing.
     */
    private void ShowGoogleInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();

        }
    }

    /**
     * The local variable hides the field; the caller must store the returned ad in the field
     * before loadAdmobAd, which reads the field. Closing an ad loads the next one, so a later show
     * has a fresh ad.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdMob.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        return mInterstitialAdMob;
    }

    /**
     * Reads the field, so it needs showAdmobFullAd's result stored first, as onCreate does.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * From API 23 on, read access is a runtime permission, so it toasts when granted and otherwise
     * asks for it; older versions only log.
     */
    private void chackBuldversion() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i("tag", "Marshmallow");
            if (isReadStorageAllowed()) {
                //If permission is already having then showing the toast
                Toast.makeText(this, "You already have the permission", Toast.LENGTH_SHORT).show();
            } else {
                //If the app has not the permission then asking for the permission
                requestStoragePermission();
            }

        } else {
            Log.i("tag", "not Marshmallow");
        }
    }

    /**
     * Empties Utils.project_dir and then its temp subfolder: top-level files are deleted, then the
     * folder. File.delete removes a folder only when it is empty, so a folder that still holds a
     * non-empty subfolder stays. Each cleared folder is followed by a broadcast so the media index
     * drops the removed files. Runs on getSelection's background thread before images are
     * collected.
     */
    private void deleteTempFile() {

        File dir = new File(Utils.project_dir);
        if (dir.exists()) {

            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File deleteFile : listFiles) {
                    deleteFile.delete();
                }
            }

            dir.delete();
            // KitKat and later take a scan request for a single path; earlier versions get a
            // media-mounted broadcast for the folder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(Utils.project_dir);
                Uri contentUri = Uri.fromFile(f);
                scanIntent.setData(contentUri);
                sendBroadcast(scanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Utils.project_dir)));
            }
        }

        dir = new File(Utils.project_dir + "/temp");

        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File deleteFile : listFiles) {
                    deleteFile.delete();
                }

            }

            dir.delete();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // This scan also names Utils.project_dir, the parent, not the temp subfolder.
                File f = new File(Utils.project_dir);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Utils.project_dir)));
            }

        }
    }

    /**
     * Must run after setContentView and after act and mContext are set. Records the screen size in
     * Utils, sets up a two-column grid and resets the shown selection total to "(0)".
     */
    private void findById() {
        TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvHeader.setTypeface(Utils.tf);
        Utils.setFont(act, R.id.tvHeader);


        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        Utils.width = displaymetrics.widthPixels;
        Utils.height = displaymetrics.heightPixels;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        Utils.totalCountSelection = 0;
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextListener);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(backListener);
        totalCountText = (TextView) findViewById(R.id.tvTotal);
        totalCountText.setText("(" + Utils.totalCountSelection + ")");
    }

    /**
     * Queries every external image except those in the bucket named "PhotoSlideshow" and appends
     * to Utils.data and Utils.imageUri, which onResume has just replaced with empty lists. Runs
     * off the main thread through getMediaAsync. With no rows, moveToFirst is false and both lists
     * stay empty.
     */
    private void getMedia() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        ArrayList<String> ids = new ArrayList<>();
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?";
        String[] selectionArgs = {"PhotoSlideshow"};
        String sortedData = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortedData);
        if (cursor.moveToFirst()) {
            int name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int imgId = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            currentBucketId = cursor.getString(bucketId);
            selectBucket = new SelectBucketImage();
            currentAlbumImages = new ArrayList<>();
            selectBucket.bucketid = currentBucketId;


            // Rows arrive sorted by album name, then newest image id first, so each album's first
            // row becomes its cover in Utils.data. Grouping goes by consecutive bucket ids. Two
            // folders of the same name interleave their rows: a row whose bucket was stored
            // already joins that bucket's list, so Utils.data and Utils.imageUri stay index-aligned.
            do {
                GallaryAlbum gallaryAlbum = new GallaryAlbum();
                gallaryAlbum.bucketName = cursor.getString(name);
                gallaryAlbum.bucketId = cursor.getString(bucketId);
                int id = cursor.getInt(imgId);
                Uri uri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
                // Worked case: rows (A,b1,id 9), (A,b1,5), (B,b2,7). Row 1 adds b1 with cover 9;
                // its bucket equals currentBucketId, so nothing is flushed and 9 joins the current
                // list. Row 2 is known and joins it. Row 3 adds b2 with cover 7, flushes [9,5] as
                // Utils.imageUri[0] and starts b2's list with 7. After the loop b2 is flushed as
                // Utils.imageUri[1].
                if (!ids.contains(gallaryAlbum.bucketId)) {
                    ids.add(gallaryAlbum.bucketId);
                    gallaryAlbum.imgUri = uri1;
                    gallaryAlbum.imgId = id;
                    Utils.data.add(gallaryAlbum);
                    // A new bucket starts: store the images collected for the previous one
                    if (!currentBucketId.equals(gallaryAlbum.bucketId)) {
                        selectBucket.bucketid = currentBucketId;
                        selectBucket.imgUri = new ArrayList<>();
                        selectBucket.imgUri.addAll(currentAlbumImages);
                        Utils.imageUri.add(selectBucket);
                        currentBucketId = gallaryAlbum.bucketId;
                        selectBucket = new SelectBucketImage();
                        currentAlbumImages = new ArrayList<>();
                    }
                }
                // The fields are set explicitly after construction. imgPos -1 marks an image as
                // not picked; the selection passes treat any imgPos of 0 or more as picked.
                AlbumImages albumImages = new AlbumImages(gallaryAlbum.imgUri, gallaryAlbum.imgId, bucketId);
                albumImages.imgUri = uri1;
                albumImages.imgId = id;
                albumImages.imgPos = -1;
                if (gallaryAlbum.bucketId.equals(currentBucketId)) {
                    currentAlbumImages.add(albumImages);
                } else {
                    // ids and Utils.imageUri grow in the same order, first sighting then flush, so
                    // a bucket's position in ids finds its stored list.
                    Utils.imageUri.get(ids.indexOf(gallaryAlbum.bucketId)).imgUri.add(albumImages);
                }

            } while (cursor.moveToNext());
            // The last bucket never sees a bucket change inside the loop, so its list is flushed
            // here; without this, Utils.imageUri would be one entry shorter than Utils.data.
            selectBucket.bucketid = currentBucketId;
            selectBucket.imgUri = new ArrayList<>();
            selectBucket.imgUri.addAll(currentAlbumImages);
            Utils.imageUri.add(selectBucket);

        }
        cursor.close();
    }

    /**
     * Maps a content URI to a file path through the DATA column. loadInBackground runs on the
     * calling thread, here prepareImageForSave.onPreExecute on the main thread. Reads the first
     * row only.
     */
    private String getRealPathFromURI(Uri contentUri) {
        CursorLoader loader = new CursorLoader(mContext, contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }


    //We are calling this method to check the permission status
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Request code 0 makes onActivityResult recount the selection when the picker returns.
     */
    private void loadGalleryActivity() {
        Intent in = new Intent(AlbumListActivity.this, PickGalleryImgsActivity.class);
        in.putExtra("foldername", galleryName);
        in.putExtra("buckid", bucketPos);
        startActivityForResult(in, 0);
    }

    // function for check storage permission
    @SuppressLint("InlinedApi")
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        busy = false;

        // Marks a return from the drag-and-drop screen; any other value, or none, takes the
        // loading branch.
        String s = getIntent().getStringExtra("from");

        Log.i("PHOTO", "From " + s);
        if (s != null && s.equals("DragDrop")) {
            // Recomputes the total from each album's count, e.g. counts 2, 0 and 3 show "(5)",
            // then rebinds the grid to the kept Utils.data.
            if (Utils.imageUri != null && Utils.imageUri.size() > 0) {

                int imageUriSize = Utils.imageUri.size();
                Log.i("PHOTO", "ImageUri lenght " + imageUriSize);
                Utils.totalCountSelection = 0;
                if (imageUriSize > 0) {
                    for (int i = 0; i < imageUriSize; i++) {

                        if (Utils.imageUri.get(i).count != 0) {

                            Utils.totalCountSelection = Utils.totalCountSelection + Utils.imageUri.get(i).count;
                            Log.i("PHOTO", "Image Album at " + i + " count " + Utils.imageUri.get(i).count);
                        }
                    }
                }
                totalCountText.setText("(" + Utils.totalCountSelection + ")");
                Log.i("PHOTO", "data lenght " + Utils.data.size());
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                layoutManager = new GridLayoutManager(mContext, 2);
                recyclerView.setLayoutManager(layoutManager);

                galleryAdapter = new RecyclerGallaryAlbumAdapter(mContext, Utils.data);
                recyclerView.setAdapter(galleryAdapter);

            }

        } else {
            // Utils.data and Utils.imageUri are static, so the gallery is queried only when no
            // albums are loaded yet, storage may be read and no query is running. Otherwise the
            // kept list is shown again.
            if ((Utils.data == null || Utils.data.size() < 1) && isReadStorageAllowed()
                    && (progressDialog == null || !progressDialog.isShowing())) {
                // Fresh lists come before the task starts, because getMedia only appends.
                Utils.data = new ArrayList<>();
                Utils.imageUri = new ArrayList<>();


                new getMediaAsync(this).execute();

            } else {
                galleryAdapter = new RecyclerGallaryAlbumAdapter(mContext, Utils.data);
                recyclerView.setAdapter(galleryAdapter);
            }

        }

    }

    /**
     * Writes Utils.bitmap into Utils.project_dir as slide_ plus Utils.imgCount padded to five
     * digits, e.g. 1 gives slide_00001.jpg, then advances the counter. A .nomedia file is created
     * so media scanners skip the folder; failing to create it is only logged.
     */
    private String saveImage() throws IOException {

        File path = new File(Utils.project_dir);

        if (!path.exists())
            path.mkdirs();

        File noMedia;
        try {
            noMedia = new File(path, ".nomedia");
            noMedia.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        File fc;
        fc = new File(path,
                "slide_" + String.format(Locale.US, "%05d", Utils.imgCount) + ".jpg");
        Utils.imgCount++;

        // A failed write throws, so its path is not returned. JPEG quality is 70.
        FileOutputStream stream = new FileOutputStream(fc);
        try {
            if (!Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)) {
                throw new IOException("Slide not written: " + fc);
            }
            stream.flush();
        } finally {
            stream.close();
        }
        return fc.getAbsolutePath();
    }

    /**
     * Not cancelable, so the user cannot close it while albums load or slides are written; whoever
     * finishes the work must dismiss it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(AlbumListActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setTitle("Please Wait......");
        progressDialog.setMessage("Preparing Album...");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * The argument is a position shared by Utils.imageUri and Utils.data. Both lists must have the
     * same length and order.
     */
    public void openAlbum(int bucketPos) {
        // Utils.albumData is given the album's own list, not a copy, so changes made through it
        // show in Utils.imageUri.
        this.bucketPos = bucketPos;
        Utils.albumData = Utils.imageUri.get(bucketPos).imgUri;
        galleryName = Utils.data.get(bucketPos).bucketName;
        loadGalleryActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("PhotoSlide", "onActivityResult Requestcode " + requestCode);
        // Code 0 comes back from the picker and recounts the total from the album counts; code 69
        // comes back from the drag-and-drop screen and only refreshes the grid. Nothing happens
        // before an adapter exists.
        if (galleryAdapter != null && requestCode == 0) {
            int size = Utils.imageUri.size();
            Utils.totalCountSelection = 0;
            if (size > 0) {
                for (int i = 0; i < size; i++) {

                    if (Utils.imageUri.get(i).count != 0) {

                        Utils.totalCountSelection = Utils.totalCountSelection + Utils.imageUri.get(i).count;
                    }
                }

            }
            totalCountText.setText("(" + Utils.totalCountSelection + ")");
            galleryAdapter.notifyDataSetChanged();

        } else if (galleryAdapter != null && requestCode == 69) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Appends an ImageSelect for every image with imgPos of 0 or more to
        // Utils.selectImageList, then passes that list and Utils.selectedImagesUri through a
        // HashSet before finishing. The set collapses only entries that ImageSelect's equals and
        // hashCode treat as equal, and it does not keep order.
        int size = Utils.imageUri.size();
        for (int i = 0; i < size; i++) {

            int imgSize = Utils.imageUri.get(i).imgUri.size();
            for (int j = 0; j < imgSize; j++) {
                int poss = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                if (poss >= 0) {
                    ImageSelect imgSelect = new ImageSelect();
                    {
                        // Takes the stored counter and saves it plus one, so each entry gets a new
                        // id: a counter of 10 with three picked images gives 10, 11 and 12 and
                        // leaves 13.
                        int indexId = PreferenceManager.getIndexId();
                        imgSelect.indexId = indexId;
                        PreferenceManager.setIndexId(indexId + 1);

                        imgSelect.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                        imgSelect.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                        imgSelect.cropIndex = -1;
                        imgSelect.imgPos = poss;
                        Utils.selectImageList.add(imgSelect);
                    }
                }
            }
        }

        // Remove duplicate entries
        Set<ImageSelect> hashSet = new HashSet<>();

        hashSet.addAll(Utils.selectImageList);
        Utils.selectImageList.clear();
        Utils.selectImageList.addAll(hashSet);

        Set<String> hashSetImages = new HashSet<>();

        hashSetImages.addAll(Utils.selectedImagesUri);
        Utils.selectedImagesUri.clear();
        Utils.selectedImagesUri.addAll(hashSetImages);

        selectedCount = Utils.selectImageList.size();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Initializing the views
        setContentView(R.layout.lay_album_list);

        // The ad must be stored in the field before loadAdmobAd reads it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i("tag", "Marshmallow");
            // The albums load in onResume once the user allows reading storage.
            if (!isReadStorageAllowed()) {
                requestStoragePermission();
            }
        } else {
            Log.i("tag", "not Marshmallow");
        }
        // findById reads both, so they are set first.
        act = this;
        mContext = this;
        findById();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    class NextClickListener implements View.OnClickListener {
        final AlbumListActivity activity;

        NextClickListener(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View arg0) {

            // Each tap posts a reset 2 seconds later whether or not it started a run, so busy
            // lasts at most 2 seconds after the tap that set it.
            if (!busy) {


                // Emptying createImageList makes getSelection set Utils.imgCount to 0 + 1 = 1, so
                // numbering restarts at slide_00001.jpg.
                if (Utils.createImageList != null && Utils.createImageList.size() > 0) {
                    Utils.createImageList.clear();
                }
                if (Utils.selectedImagesUri != null && Utils.selectedImagesUri.size() > 0) {
                    Utils.selectedImagesUri.clear();
                }

                // The task shows the dialog, clears the slide folder and collects the picked
                // images; on success it starts the decode and save chain.
                new getSelection(AlbumListActivity.this).execute();

                busy = true;

            }

            new Handler().postDelayed(new ResetClickFlagTask(this), 2000);
        }

        /**
         * Posted through a Handler created on the main thread, so the flag is cleared on the main
         * thread.
         */
        class ResetClickFlagTask implements Runnable {
            final NextClickListener owner;

            ResetClickFlagTask(NextClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                owner.activity.busy = false;
            }
        }
    }

    /**
     * Takes the same path as the system back key: collect the picks, then finish.
     */
    class BackClickListener implements View.OnClickListener {
        final AlbumListActivity activity;

        BackClickListener(AlbumListActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View v) {
            activity.onBackPressed();

        }
    }

    /**
     * Only closes the dialog.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.cancel();
        }
    }

    /**
     * Replaces Utils.data with an empty list, which makes the next onResume query the gallery
     * again.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        AlbumListActivity activity;

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.cancel();
            Utils.data = new ArrayList<GallaryAlbum>();
            activity.finish();
        }
    }

    /**
     * One instance handles one image: onPreExecute, on the main thread, resolves the file path of
     * Utils.selectImageList[currentIndex] and records its URI; the background step decodes it into
     * Utils.bitmap; onPostExecute hands off to SaveScaleBitmap or ends the run.
     */
    class prepareImageForSave extends AsyncTask<Boolean, Void, Boolean> {
        String previousPath = "", filePath;
        final AlbumListActivity activity;
        boolean samePathAsPrevious;
        int scaledWidth, scaledHeight, offsetX, offsetY;

        prepareImageForSave(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Boolean... paramsMain) {
            return decodeAndScale(paramsMain);
        }

        /**
         * Decodes twice: first bounds only, to pick an inSampleSize for a screenWidth square, then
         * the pixels. The previous Utils.bitmap is recycled first, since only one decoded image is
         * kept. A null result is retried once. Any exception, such as a missing file or a null
         * bitmap at getWidth, returns false.
         */
        protected Boolean decodeAndScale(Boolean... paramsMain) {
            if (this.samePathAsPrevious) {
                return false;
            }
            File selectedFile = new File(this.filePath);
            try {
                FileInputStream in = new FileInputStream(selectedFile);
                BitmapFactory.Options optionsForSize = new BitmapFactory.Options();
                optionsForSize.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, optionsForSize);
                in.close();
                optionsForSize.inSampleSize = BitmapCompression.calculateInSampleSize(optionsForSize, this.activity.screenWidth, this.activity.screenWidth);
                optionsForSize.inJustDecodeBounds = false;
                if (Utils.bitmap != null) {
                    Utils.bitmap.recycle();
                    Utils.bitmap = null;
                }
                in = new FileInputStream(selectedFile);
                Utils.bitmap = BitmapFactory.decodeStream(in, null, optionsForSize);
                in.close();
                BitmapCompression.adjustImageOrientationUri(AlbumListActivity.mContext, Uri.parse(Utils.selectImageList.get(this.activity.currentIndex).imgUri));

                if (Utils.bitmap == null) {
                    in = new FileInputStream(selectedFile);
                    Utils.bitmap = BitmapFactory.decodeStream(in, null, optionsForSize);
                    in.close();
                }
                int originalWidth = Utils.bitmap.getWidth();
                int originalHeight = Utils.bitmap.getHeight();
                // Fit the image into a square of screen width, keeping its aspect ratio
                if (originalWidth > originalHeight) {
                    this.scaledWidth = this.activity.screenWidth;
                    this.scaledHeight = (originalHeight * this.activity.screenWidth) / originalWidth;
                    this.offsetX = 0;
                    this.offsetY = (this.activity.screenWidth - this.scaledHeight) / 2;
                } else {
                    this.scaledHeight = this.activity.screenWidth;
                    this.scaledWidth = (originalWidth * this.activity.screenWidth) / originalHeight;
                    this.offsetX = (this.activity.screenWidth - this.scaledWidth) / 2;
                    this.offsetY = 0;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {

            // A failed decode dismisses the dialog, toasts and finishes the activity, ending the
            // whole run.
            if (b) {
                SaveScaleBitmap asyncTask = new SaveScaleBitmap(this.activity);
                asyncTask.execute();
                this.activity.progressDialog.setProgress(100 / this.activity.selectedCount + 1);
            } else {
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(mContext, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
                this.activity.finish();
            }
        }

        @Override
        protected void onPreExecute() {

            this.filePath = this.activity.getRealPathFromURI(Uri.parse(Utils.selectImageList.get(this.activity.currentIndex).imgUri));
            // When the path equals previousPath, the URI is not recorded and decodeAndScale
            // returns false, so the run ends with the error toast.
            if (this.previousPath.equals(this.filePath)) {
                this.samePathAsPrevious = true;
            } else {
                Utils.selectedImagesUri.add(Utils.selectImageList.get(this.activity.currentIndex).imgUri);
                this.samePathAsPrevious = false;
            }
            this.previousPath = this.filePath;
        }
    }

    /**
     * albumCount is read in onPreExecute on the main thread, so the background loop uses the album
     * count from the moment the run starts.
     */
    private class getSelection extends AsyncTask<Void, Void, Boolean> {
        int albumCount;
        final AlbumListActivity activity;

        private getSelection(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return collectSelection(arg0);
        }

        protected Boolean collectSelection(Void... arg0) {
            // Clearing the folder comes before collecting, so a run starts with no slides from a
            // previous run.
            this.activity.deleteTempFile();
            for (int i = 0; i < this.albumCount; i++) {

                int size = Utils.imageUri.get(i).imgUri.size();
                for (int j = 0; j < size; j++) {
                    int poss = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                    if (poss >= 0) {
                        ImageSelect imgSelect = new ImageSelect();
                        {
                            int indexId = PreferenceManager.getIndexId();
                            imgSelect.indexId = indexId;
                            PreferenceManager.setIndexId(indexId + 1);

                            imgSelect.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                            imgSelect.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                            imgSelect.cropIndex = -1;
                            imgSelect.imgPos = poss;
                            Utils.selectImageList.add(imgSelect);

                        }
                    }
                }
            }

            this.activity.selectedCount = Utils.selectImageList.size();
            // With nothing picked it returns false, so onPostExecute dismisses the dialog and asks
            // the user to pick at least one image.
            if (this.activity.selectedCount > 0) {

                return true;

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            if (b) {
                // createImageList was emptied on the Next tap, so this normally yields 1.
                Utils.imgCount = Utils.createImageList.size() + 1;
                if (Utils.imgCount == 0) {
                    Utils.imgCount = 1;
                }
                this.activity.currentIndex = 0;
                // The screen size is read before the first decode, since decodeAndScale sizes the
                // slides from screenWidth.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                this.activity.screenWidth = displaymetrics.widthPixels;
                this.activity.screenHeight = displaymetrics.heightPixels;
                prepareImageForSave asyncTask = new prepareImageForSave(this.activity);
                asyncTask.execute();
            } else {
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            this.activity.showProgressDialog();
            this.albumCount = Utils.imageUri.size();
        }
    }

    /**
     * onPreExecute shows the dialog that onResume checks, getMedia fills the lists off the main
     * thread, and onPostExecute binds the grid, dismisses the dialog and clears any earlier picks
     * in Utils.selectImageList.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {
        AlbumListActivity activity;

        getMediaAsync(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return loadMedia(voids);
        }

        protected String loadMedia(Void... voids) {
            this.activity.getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            this.activity.galleryAdapter = new RecyclerGallaryAlbumAdapter(AlbumListActivity.mContext, Utils.data);
            this.activity.recyclerView.setAdapter(this.activity.galleryAdapter);
            this.activity.progressDialog.dismiss();
            Utils.selectImageList.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.activity.showProgressDialog();
        }
    }

    /**
     * Both progress callbacks take no action.
     */
    class EmptyProgressListener implements OnProgressViewListener {

        @Override
        public void onProgressUpdate(float position) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Writes the slide that prepareImageForSave left in Utils.bitmap and adds its path to
     * Utils.createImageList, so paths are stored in selection order; any exception in the write
     * gives false.
     */
    class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean> {
        final AlbumListActivity activity;

        SaveScaleBitmap(AlbumListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            return saveScaledBitmap(arg0);
        }

        protected Boolean saveScaledBitmap(Void... arg0) {
            try {
                Utils.createImageList.add(this.activity.saveImage());
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            // A slide that could not be written ends the run, as a picture that cannot be read does.
            if (!b) {
                this.activity.progressDialog.dismiss();
                Toast.makeText(mContext, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                return;
            }

            // Continue with the next selected image until all are saved
            if (this.activity.currentIndex < this.activity.selectedCount - 1) {
                this.activity.currentIndex++;
                new prepareImageForSave(this.activity).execute();
                return;
            }
            // End of the run: the index is reset, the dialog closed, the last bitmap recycled and
            // the picks cleared before the drag-and-drop screen opens with code 69, which
            // onActivityResult answers by refreshing the grid.
            this.activity.currentIndex = 0;
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }

            if (Utils.bitmap != null) {
                Utils.bitmap.recycle();
            }
            if (Utils.selectImageList.size() > 0) {
                Utils.selectImageList.clear();
            }
            Intent in = new Intent(this.activity, ListPhotoDragDropActivity.class);
            this.activity.startActivityForResult(in, 69);
            ShowGoogleInterstitial();
        }
    }
}
