/*
 * Lets the user review the project's slide images in a drag-and-drop grid, name the movie, and
 * then renders every slide into a blurred square frame before opening the video editor. One public
 * static list of absolute image paths is the shared state: init and getListOfImages fill it from
 * Utils.project_dir, the adapter displays that same object, edits replace entries in place, and
 * picked images are appended to it. Saving runs save(), then a worker thread that starts
 * ProcessImage, whose completion starts SaveExtraBitmap, which dismisses the dialog and launches
 * VideoEditingActivity. onCreate must call bindView before init, because init writes to
 * edtVideoName, and init before getListOfImages, because that method needs the adapter.
 */
package movieplayer.photovideomaker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import movieplayer.photovideomaker.Extra.StartingActivity;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.adapter.DragGridAdapter;
import movieplayer.photovideomaker.utils.BitmapCompression;
import movieplayer.photovideomaker.utils.FileUtils;
import movieplayer.photovideomaker.utils.PreferenceManager;
import movieplayer.photovideomaker.utils.Utils;
import movieplayer.photovideomaker.view.DragGridView;

@SuppressLint("HandlerLeak")
public class ListPhotoDragDropActivity extends Activity implements
		View.OnClickListener, DragGridAdapter.Clickevent {
	private static final int REQ_EDIT = 135;
	private DragGridView dragView;
	private Context context;
	public static final String INTENT_VIDEO_NAME = "video_name";
	public EditText edtVideoName;
	/**
	 * Public and static, so other classes can reach it; init replaces it with a new list each time
	 * the activity is created, so a reference held from an earlier instance goes stale.
	 */
	public static List<String> list = null;
	public static List<String> idlist;
	public static HashMap<String, Object> hm;
	public static HashMap<String, Object> hm2;
	/**
	 * Handles result codes 0, 1 and 2, as described on SaveResultHandler.
	 */
	Handler handler = new SaveResultHandler(this);
	private int mDisplayWidth;
	private int mDisplayHeight;
	private Context mContext;
	private ProgressDialog progressDialog;
	private DragGridAdapter adapter = null;
	boolean isSaving = false;
	String videoName;
	private ImageView ivClearText, ivSave;
	private File parentFile;
	/**
	 * Added to the file index when naming copied images; it is never reassigned in this class, so
	 * copied names start at the folder's current file count.
	 */
	private int slideOffset = 0;
	/**
	 * When true, save() lets the name match an existing .mp4 file.
	 */
	private boolean isEditingVideo = false;
	InterstitialAd mInterstitialAdMob;
	private static int REQUEST_BACK = 111;
	ProgressDialog progressDialogads;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void init() {
		Utils.setFont(this, R.id.edtDocName);
		mContext = this;
		list = new ArrayList<String>();
		idlist = new ArrayList<String>();
		hm = new HashMap<String, Object>();
		hm2 = new HashMap<String, Object>();
		// Screen size is read once here; the width is used for both sides of the square slide
		// canvas and as the decode target in ProcessImage.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayHeight = dm.heightPixels;
		mDisplayWidth = dm.widthPixels;

		Intent in = getIntent();
		// A caller that passes a video name leaves the name field as it is; otherwise a free
		// default name is generated.
		if (in.hasExtra(INTENT_VIDEO_NAME)) {
			isEditingVideo = true;
		} else {
			int k;

				File slidestemp = new File(Utils.project_dir);
				if (!slidestemp.exists()) {
					slidestemp.mkdirs();
				}
				File folder = new File(Utils.video_project_dir);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				// Example: with "My Movie.mp4" and "My Movie(1).mp4" present, k=1 exists, k=2 does
				// not, so the field gets "My Movie(2)".
				if (new File(Utils.video_project_dir, "My Movie" + ".mp4")
						.exists()) {
					k = 1;
					while (new File(Utils.video_project_dir, "My Movie" + "("
							+ k + ")" + ".mp4").exists()) {
						k++;
					}
					edtVideoName.setText("My Movie" + "(" + (k) + ")");
				} else {
					edtVideoName.setText("My Movie");
				}
		}

		// The list is left unsorted here; onCreate calls getListOfImages right afterwards, which
		// rebuilds and sorts it.
		parentFile = new File(Utils.project_dir);
		if (parentFile.exists()) {
			for (File file : parentFile.listFiles()) {
				if (FileUtils.isPicture(file)) {
					list.add(file.getAbsolutePath());
				}
			}
		} else {
			parentFile.mkdirs();
		}

		// The adapter keeps this same list object, so later add and set calls on list appear after
		// notifyDataSetChanged without building a new adapter.
		adapter = new DragGridAdapter(this, list, mDisplayWidth, mDisplayHeight);

	}

	/**
	 * Needs adapter from init(). Reloads the list from disk when the project folder exists. Only
	 * a movie opened by name is being edited, which makes save() skip its duplicate-name check.
	 */
	private void getListOfImages() {
		parentFile = new File(Utils.project_dir);
		if (parentFile.exists()) {
			// Clearing first keeps the paths already added by init from appearing twice.
			list.clear();
			for (File file : parentFile.listFiles()) {
				if (FileUtils.isPicture(file)) {
					list.add(file.getAbsolutePath());
				}
			}
			// listFiles has no order; the slides' numbered names give the movie's order.
			Collections.sort(list);
			adapter.notifyDataSetChanged();
			isEditingVideo = getIntent().hasExtra(INTENT_VIDEO_NAME);
		} else {
			parentFile.mkdirs();
		}
	}

	private void addListner() {
		ivSave.setOnClickListener(this);
		ivClearText.setOnClickListener(this);
		edtVideoName.addTextChangedListener(new NameTextWatcher());
	}

	private void bindView() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		edtVideoName = (EditText) this.findViewById(R.id.edtDocName);
		dragView = (DragGridView) this.findViewById(R.id.drag_grid);
		findViewById(R.id.edit_photo_layout2).setOnClickListener(this);
		ivSave = (ImageView) findViewById(R.id.ivSave);
		ivClearText = (ImageView) findViewById(R.id.ivClearText);
	}

	private class NameTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Empty text keeps the clear icon's space with INVISIBLE; any text shows it.
			if (s.toString().equals("")) {
				ivClearText.setVisibility(View.INVISIBLE);
			} else {
				ivClearText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	@Override
	public void onClick(View v) {
		// The back arrow, the clear icon, save and the add-photo area are told apart by view id;
		// other ids are ignored.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ivClearText:
			edtVideoName.setText("");
			break;
		case R.id.ivSave:
			save();
			break;
		// Opens the album picker and closes this screen.
		case R.id.edit_photo_layout2:
			pickImageFromGallery();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_photo_dragdrop);
		// The ad object must exist before loadAdmobAd, which calls loadAd on mInterstitialAdMob.
		mInterstitialAdMob = showAdmobFullAd();
		loadAdmobAd();
		context = this;
		bindView();
		init();
		addListner();
		getListOfImages();
		dragView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dragView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The clear icon starts GONE. init sets the default name before addListner attaches the
		// watcher, so the icon stays hidden until the user first edits the text.
		ivClearText.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key finishes this screen directly instead of going through
		// onBackPressed.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	private static int REQUEST_IMAGE_PICK = 144;
	int clickedPosition;

	private void pickImageFromGallery() {
		String fodlername = getIntent().getStringExtra("foldername");
		Intent intent = new Intent(ListPhotoDragDropActivity.this, AlbumListActivity.class);
		// The folder name is read under "foldername" and forwarded under the key "fodlername",
		// together with a "from" marker that identifies this screen.
		intent.putExtra("fodlername", fodlername);
		intent.putExtra("from", "DragDrop");
		startActivity(intent);
		finish();
	}

	@Override
	public void editclick(int position) {
		// The position is stored so onActivityResult knows which slot the edited image replaces.
		clickedPosition = position;

		Intent editPhotoIntent = new Intent(context, ImageEditingActivity.class);
		editPhotoIntent.putExtra("image", "file://" + list.get(position));
		startActivityForResult(editPhotoIntent, REQ_EDIT);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_PICK) {
				final String[] imagePath = data
						.getStringArrayExtra("pickedImagesKey");
				// copy the picked images into the project folder off the UI thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						// New copies are numbered from the number of entries already in the
						// folder, which keeps them from reusing an existing index.
						int i = parentFile.listFiles().length;
						for (String path : imagePath) {
							File src = new File(path);
							File des = new File(parentFile,
									String.format("slide_%5d.jpg", i
											+ slideOffset));
							try {
								Utils.copyFile(src, des);
							} catch (IOException e) {
								e.printStackTrace();
							}
							list.add(des.getAbsolutePath());
							i++;
							// Posting to the UI thread after each copy lets the grid show images
							// as they arrive.
							runOnUiThread(new AdapterRefresher());
						}
					}

					class AdapterRefresher implements Runnable {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}

					}
				}).start();
			}
			if (requestCode == REQ_EDIT) {
				// The edited image's path comes from ImageEditingActivity's static field and
				// replaces the slot recorded in editclick.
				list.set(clickedPosition, ImageEditingActivity.urlForShareImage);
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_CANCELED) {
			// If the user cancels with no slides, the screen closes. Otherwise the list is read
			// again from disk, which also sorts it again.
			if (list.size() <= 0) {
				finish();
			} else {
				getListOfImages();
			}
		}

	}

	private void save() {
		// An empty list only shows a toast. No file is written and no dialog is shown.
		if (list.size() <= 0) {
			Toast.makeText(this, " Select Few images for create your movie !!",
					Toast.LENGTH_SHORT).show();
		} else {
			videoName = edtVideoName.getText().toString();

			// Example: typing "Trip" when "Trip.mp4" already exists in video_project_dir is
			// refused, unless the screen was opened to edit a movie.
			if (new File(Utils.video_project_dir, videoName + ".mp4").exists()
					&& !isEditingVideo) {
				Toast.makeText(this,
						videoName + " already exist! Please enter differt name", Toast.LENGTH_SHORT).show();
			} else if (!isSaving) {
				isSaving = true;
				progressDialog = new ProgressDialog(this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setTitle("Please Wait......");
				progressDialog.setMessage("Preparing preview...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						new ProcessImage(ListPhotoDragDropActivity.this)
								.execute();
					}
				}.start();
			}
		}
	}

	/**
	 * Reads and writes Utils.bitmap: it stretches the bitmap to a square with sides equal to the
	 * display width, blurs that square with radius 25 to make the background, and draws a resized
	 * copy centered on it.
	 */
	private Bitmap createScaledImage(boolean frame, boolean filter) {
		Paint fillPaint = new Paint();
		fillPaint.setColor(PreferenceManager.getBackColor());
		Bitmap myBitmap = Bitmap.createScaledBitmap(Utils.bitmap, mDisplayWidth, mDisplayWidth, true);
		Bitmap resizedBitmap = BitmapCompression.getResizedBitmap(Utils.bitmap);
		myBitmap = Utils.createBitmapBlur(mContext,
				myBitmap, 25f);

		// draw the resized image centered on the blurred square background
		Canvas canvas1 = new Canvas(myBitmap);
		// Example: a 1080-pixel canvas with an 800x600 resized image draws at x = 540 - 400 = 140
		// and y = 540 - 300 = 240.
		canvas1.drawBitmap(resizedBitmap, (canvas1.getWidth() / 2)
				- ((resizedBitmap.getWidth() / 2)),
				(canvas1.getHeight() / 2)
						- ((resizedBitmap.getHeight() / 2)), null);
		return myBitmap;
	}

	private void saveImage(int position, boolean isTemp) {
		File slidestemp;
		// Nothing is written when the project folder is missing. Output always goes into its temp
		// subfolder, which is created on first use.
		if (new File(Utils.project_dir).exists()) {
			if (isTemp) {
				slidestemp = new File(Utils.project_dir + "/temp");
			} else {
				slidestemp = new File(Utils.project_dir + "/temp");
			}
			if (!slidestemp.exists()) {
				slidestemp.mkdir();
			}
			try {
				// Example: position 3 gives "slide_00003.jpg". Locale.US keeps the digits ASCII
				// whatever the device language is.
				FileOutputStream out = new FileOutputStream(new File(
						slidestemp, "slide_"
								+ String.format(Locale.US, "%05d", position)
								+ ".jpg"));
				try {
					// JPEG at quality 100; the stream is closed whether or not the write succeeds.
					Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the slide rendering off the UI thread, then chains to SaveExtraBitmap from
	 * onPostExecute.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {
		final ListPhotoDragDropActivity activity;

		ProcessImage(ListPhotoDragDropActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The size is taken once, so slides added while this runs are not rendered.
			int size = list.size();
			for (int i = 0; i < size; i++) {
				int frameItemPosition = -1;

				// First pass reads only the dimensions, so the sample size can shrink the full
				// decode to about the display width and avoid loading large photos whole.
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(list.get(i), option);
				option.inSampleSize = BitmapCompression.calculateInSampleSize(
						option, mDisplayWidth, mDisplayWidth);
				option.inJustDecodeBounds = false;

				Bitmap compressedBitmap = BitmapFactory.decodeFile(list.get(i),
						option);
				// Utils.bitmap is the shared input to createScaledImage and to saveImage, so
				// decoding, scaling and saving must run in this order for each slide.
				Utils.bitmap = compressedBitmap;
				frameItemPosition = Utils.framePostion;
				if (frameItemPosition > -1 && Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(true, true);
				} else if (frameItemPosition > -1) {
					Utils.bitmap = createScaledImage(true, false);
				} else if (Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(false, true);
				} else {
					Utils.bitmap = createScaledImage(false, false);
				}

				// Slides are written as 1 to n in list order, so the grid's order becomes the
				// numbering.
				saveImage(i + 1, true);
			}
			// The first image is rendered again and saved as slide 0, so slide_00000 and
			// slide_00001 both hold the first picture.
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(list.get(0), option);
			option.inSampleSize = BitmapCompression.calculateInSampleSize(
					option, mDisplayWidth, mDisplayWidth);
			option.inJustDecodeBounds = false;

			Bitmap compressedBitmap = BitmapFactory.decodeFile(list.get(0),
					option);
			Utils.bitmap = compressedBitmap;
			if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(true, true);
			} else if (Utils.framePostion > -1) {
				Utils.bitmap = createScaledImage(true, false);
			} else if (Utils.filterIndex > -1) {
				Utils.bitmap = createScaledImage(false, true);
			} else {
				Utils.bitmap = createScaledImage(false, false);
			}
			saveImage(0, true);

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The next step starts only after every slide file has been written.
			new SaveExtraBitmap(activity).execute();
		}
	}

	/**
	 * Its background step only returns true. Its onPostExecute runs on the UI thread, where it
	 * closes the dialog, clears isSaving and opens the editor.
	 */
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
		final ListPhotoDragDropActivity activity;

		SaveExtraBitmap(ListPhotoDragDropActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			isSaving = false;
			loadVideoMakerActivity();
		}
	}

	private void loadVideoMakerActivity() {
		Intent i = new Intent(this, VideoEditingActivity.class);
		i.putExtra("videoname", videoName + "");
		startActivity(i);
		// The interstitial is shown only if one has loaded; this screen is not finished, so it
		// stays beneath the editor.
		ShowGoogleInterstitial();
	}

	/**
	 * Code 1 rebuilds the adapter with the current screen size. Code 0 reports success, renames
	 * the project folder to the video name and clears idlist. Code 2 reports success and returns
	 * to StartingActivity with FLAG_ACTIVITY_CLEAR_TOP before finishing.
	 */
	@SuppressLint("HandlerLeak")
	class SaveResultHandler extends Handler {
		final ListPhotoDragDropActivity activity;

		SaveResultHandler(ListPhotoDragDropActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				adapter = new DragGridAdapter(activity, list, dm.widthPixels,
						dm.heightPixels);
				dragView.setAdapter(adapter);
				break;
			case 0:
				isSaving = false;
				progressDialog.dismiss();
				Toast.makeText(this.activity, getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();
				parentFile.renameTo(new File(parentFile.getParent(), videoName));
				idlist.clear();
				break;
			case 2:
				isSaving = false;
				progressDialog.dismiss();
				Toast.makeText(this.activity, getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent(activity, StartingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				idlist.clear();
				activity.startActivity(i);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	}

	private InterstitialAd showAdmobFullAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// Loading the next ad as soon as one closes keeps an ad ready for the next save.
				loadAdmobAd();
			}
		});
		return interstitialAd;
	}

	private void loadAdmobAd() {
		AdRequest adReq = new AdRequest.Builder().build();
		mInterstitialAdMob.loadAd(adReq);
	}

	private void ShowGoogleInterstitial() {
		// A call before the ad has loaded does nothing.
		if (mInterstitialAdMob != null) {
			if (mInterstitialAdMob.isLoaded()) {
				mInterstitialAdMob.show();
			}
		}
	}

}
