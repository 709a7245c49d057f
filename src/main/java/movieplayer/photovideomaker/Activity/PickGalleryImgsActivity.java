/*
 * Shows the images of one album in a grid and lets the user toggle each one in or out of a shared,
 * numbered selection. init fills alAllImgs with paths from Utils.albumData, then a background
 * thread posts to InitHandler, which attaches ImageAdapter on the main thread. Each cell reads and
 * writes its picked state in Utils.imageUri at index bucketPos, taking order numbers from the
 * PreferenceManager counter. The camera button saves a capture to a timestamped file whose path is
 * kept in a static field, even across a restart; on return the capture is added to the top of the
 * album. Leaving through back or confirm writes the album's picked count back to Utils.imageUri.
 */
package movieplayer.photovideomaker.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.object.AlbumImages;
import movieplayer.photovideomaker.utils.CacheActivity;
import movieplayer.photovideomaker.utils.FileUtils;
import movieplayer.photovideomaker.utils.PreferenceManager;
import movieplayer.photovideomaker.utils.ProgressWheel;
import movieplayer.photovideomaker.utils.Utils;

@SuppressLint("DefaultLocale")
public class PickGalleryImgsActivity extends CacheActivity implements
		OnClickListener {
	/**
	 * Working copy of the persisted selection counter; it is reloaded from PreferenceManager
	 * before each toggle or capture, so its value only matters within one of those steps.
	 */
	@SuppressWarnings("unused")
	protected int selectedCount;
	private GridView grid;
	private ImageView iv;
	/**
	 * alAllImgs holds file paths in grid order. ImageAdapter reads it and the album's imgUri list
	 * by the same position, so both lists must stay aligned index for index. The other three lists
	 * are filled only by selectImage.
	 */
	private ArrayList<String> alAllImgs, arrayListOfItems, alHeaderName,
			alExtraImgs;

	/**
	 * Start index in alAllImgs of each header in alHeaderName, recorded by selectImage.
	 */
	private ArrayList<Integer> alHeaderPosition;

	/**
	 * Written into each remove button's tag by addCameraPick and read back as an index into
	 * alListOfView.
	 */
	private int index = 0;
	private int animIndex = 0;
	private int bucketPos = 0;
	private ProgressDialog progressDialog;
	private String galleryName;
	private int displayWidth, displayHeight;

	/**
	 * Path segments of a storage root; extenalDefualtFolder comes from splitting SECONDARY_STORAGE
	 * on '/'.
	 */
	private String[] defualtSdcardArray, extenalDefualtFolder;
	/**
	 * Views animated out by RemoveImageClickListener, addressed by the index in each remove
	 * button's tag; init replaces it with an empty list.
	 */
	private static ArrayList<View> alListOfView;

	/**
	 * Read once when the class loads; null when the variable is unset, which makes init turn
	 * useExternalFolder off.
	 */
	static String secondaryStorage = System.getenv("SECONDARY_STORAGE");
	/**
	 * Path of the pending camera capture: getOutputMediaFile sets it before the camera starts,
	 * addCameraPick reads it on return, and onSaveInstanceState keeps it.
	 */
	public static String selectedMediaBitmapPath = null;

	// false when no secondary storage is available
	boolean useExternalFolder = true;

	/**
	 * Must have run before InitHandler calls initControls, which sets the adapter on grid.
	 */
	private void BindView() {
		grid = (GridView) findViewById(R.id.grid);
	}

	int pendingCount = 0;

	private void Listener() {
		findViewById(R.id.ivConfirm).setOnClickListener(this);
		findViewById(R.id.ivTakePicFromCamera).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	/**
	 * Scales dp by the display density and truncates toward zero: at density 1.5, 3 dp gives 4.5
	 * and returns 4; at 2.0, 10 dp returns 20.
	 */
	public static int dpToPx(Context ctx, int dp) {
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}

	/**
	 * Records the full display size, loads one path per entry of Utils.albumData, reads the header
	 * title and album index from the intent, and prepares the progress dialog's texts. The album
	 * index defaults to 0 when the "buckid" extra is absent.
	 */
	@SuppressLint("NewApi")
	private void init() throws Throwable {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getRealSize(size);

			displayWidth = size.x;
			displayHeight = size.y;
		} else {
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
		}

		alAllImgs = new ArrayList<String>();
		galleryName = getIntent().getStringExtra("foldername");
		TextView tvGalleryName = (TextView) findViewById(R.id.tvHeaderGrid);
		tvGalleryName.setText(galleryName);
		Utils.setFont(this, tvGalleryName);
		bucketPos = getIntent().getIntExtra("buckid", 0);
		Iterator<AlbumImages> itr = Utils.albumData.iterator();
		while (itr.hasNext()) {
			AlbumImages allImage = itr.next();
			alAllImgs.add(Utils.getPath(getApplicationContext(),
					allImage.imgUri));
		}

		alListOfView = new ArrayList<View>();
		if (secondaryStorage != null) {
			extenalDefualtFolder = secondaryStorage.split("/");

		} else {
			useExternalFolder = false;
		}

		Utils.setFont(this, R.id.tvHeader);

		progressDialog = new ProgressDialog(this,R.style.dialog);

		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress_dialog);

		TextView tvPdTitle = (TextView) progressDialog
				.findViewById(R.id.tvPdTitle);

		TextView tvPdMessage = (TextView) progressDialog
				.findViewById(R.id.tvPdMessage);

		Utils.setFont(this, tvPdTitle);
		Utils.setFont(this, tvPdMessage);

		ImageView ivDialogIcon = (ImageView) progressDialog
				.findViewById(R.id.ivDialogIcon);

		ivDialogIcon.setImageResource(R.mipmap.ic_launcher);

		@SuppressWarnings("unused")
		ProgressWheel pw = (ProgressWheel) progressDialog
				.findViewById(R.id.progress_wheel);

		tvPdTitle.setText(getString(R.string.fetch_images));
		tvPdMessage.setText(getString(R.string.please_wait));

		Utils.setFont(this, tvPdTitle);
		Utils.setFont(this, tvPdMessage);

		progressDialog.setCancelable(false);
		progressDialog.setProgress(0);

		// The thread only posts message 0. InitHandler runs on the main thread, and only after
		// onCreate returns, so grid is bound by the time initControls uses it.
		new Thread(new MessageRunnable()).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler initHandler = new InitHandler();

	class MessageRunnable implements Runnable {

		public void run() {
			initHandler.sendEmptyMessage(0);
		}
	}

	class InitHandler extends Handler {

		/**
		 * Ignores the message content: any message closes the dialog and attaches the adapter.
		 */
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			initControls();

		}

	}

	private void initControls() {
		mAdapter = new ImageAdapter(this, this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Only logs the tap; picking is done by the click listener that getView sets on each cell.
	 */
	class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View v, int position,
								long arg3) {

			Log.i("PhotoSlide", "Position " + position + " bucketPos "
					+ bucketPos);

		}
	}

	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// After a restart the albums are gone; the album list loads them again.
		if (bucketPos >= Utils.imageUri.size()) {
			finish();
			return;
		}
		int count = 0;
		for (int i = 0; i < Utils.imageUri.get(bucketPos).imgUri.size(); i++) {
			if (Utils.imageUri.get(bucketPos).imgUri.get(i).imgPos >= 0) {
				count = count + 1;
			}
		}
		Utils.imageUri.get(bucketPos).count = count;
		finish();
	}

	private ImageAdapter mAdapter;

	/**
	 * Cell count comes from alAllImgs, while the picked state for the same position comes from
	 * Utils.imageUri at bucketPos. getItem returns null, so callers must work by position.
	 */
	@SuppressLint({ "InflateParams", "ViewHolder" })
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public ImageAdapter(PickGalleryImgsActivity pickGalleryImgsActivity,
				Context c) {
			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return alAllImgs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item, parent,
						false);
			}

			// Overlay that marks a picked cell; the lookup is cached per cell view through
			// ViewHolder.
			final ImageView imageView = (ImageView) ViewHolder.get(convertView,
					R.id.imgOverlay);

			// Decoded as a square of half Utils.width per side; empty_photo shows while loading
			// and on failure.
			Picasso.with(mContext).load("file://" + alAllImgs.get(position))
					.error(R.drawable.empty_photo)
					.placeholder(R.drawable.empty_photo)
					.resize(Utils.width / 2, Utils.width / 2)
					.into((ImageView) ViewHolder.get(convertView, R.id.image));

			// -1 marks a cell as not picked; any other value shows the overlay.
			if (Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos == -1) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}

			// Replaced on every bind, because a recycled cell must act on its new position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("PhotoSlide","onclick Position "+position);
					int state = Utils.imageUri.get(bucketPos).imgUri
							.get(position).imgPos;

					// Tapping a picked cell clears it to -1 without lowering the counter. Tapping
					// an unpicked cell gives it the next number: with the counter at 4 the cell
					// gets 5 and 5 is stored, and the next pick gets 6 even if this one is cleared
					// later.
					selectedCount = PreferenceManager.getCounter();
					if (state >= 0) {
						Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = -1;
						imageView.setVisibility(View.GONE);
					} else {


						imageView.setVisibility(View.VISIBLE);

						Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = ++selectedCount;
						PreferenceManager.setCounter(selectedCount);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches findViewById results in a SparseArray kept as the cell's tag, so each cell searches
	 * its hierarchy once per id. The cast expects the tag to be unset or such an array; any other
	 * tag object would fail the cast.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view
					.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}

	/**
	 * Queries the media store for images under galleryName; when useExternalFolder is on, a second
	 * pass uses the secondary storage root instead. For each path it looks at the segment just
	 * below the root: a folder becomes a header, and mAddImgs adds all of its images; a picture
	 * directly in the root goes to alExtraImgs. Returns the folders found.
	 */
	private File[] selectImage(String galleryName, String[] sdcrad) {
		arrayListOfItems = new ArrayList<String>();
		alHeaderName = new ArrayList<String>();
		alHeaderPosition = new ArrayList<Integer>();
		alAllImgs = new ArrayList<String>();
		alExtraImgs = new ArrayList<String>();
		ArrayList<String> headerList = new ArrayList<String>();
		ArrayList<File> alFile = new ArrayList<File>();

		// Without secondary storage, the second pass repeats the first query; headerList keeps its
		// folders from being added twice.
		for (int k = 0; k < 2; k++) {
			if (k == 1 && useExternalFolder) {
				galleryName = extenalDefualtFolder[extenalDefualtFolder.length - 1];
				sdcrad = extenalDefualtFolder;
			}

			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_data", "_id" }, "_data like ? ",
					new String[] { "%/" + galleryName + "/%" },
					"datetaken DESC");

			for (int i = 0; i < cursor.getCount(); i++) {

				cursor.moveToPosition(i);

				int dataColumnIndex = cursor.getColumnIndex("_data");
				// Skips captures in the folder that getOutputMediaFile writes to.
				if (cursor.getString(dataColumnIndex).contains("AutoChangeLW")) {
					continue;
				}
				arrayListOfItems.add(cursor.getString(dataColumnIndex));

				String temp[] = cursor.getString(dataColumnIndex).split("/");
				defualtSdcardArray = sdcrad;

				String folderName = null;

				// Rejoins the root segments with '/'. A root split from "/storage/sdcard1" gives
				// "", "storage" and "sdcard1", so folderName becomes "//storage/sdcard1". The
				// leading empty segment also shifts indexes, so for "/storage/sdcard1/DCIM/a.jpg"
				// temp[3] is "DCIM".
				for (int g = 0; g < defualtSdcardArray.length; g++) {
					if (g == 0)
						folderName = "/" + defualtSdcardArray[0];
					else
						folderName += "/" + defualtSdcardArray[g];
				}

				// Paths no deeper than the root have no segment below it and are skipped.
				if (defualtSdcardArray.length < temp.length) {

					File temp2 = new File(folderName + "/"
							+ temp[defualtSdcardArray.length]);

					// Skips entries whose file or folder below the root is not on disk.
					if (!temp2.exists()) {
						continue;
					}

					if (!headerList.contains(temp[defualtSdcardArray.length])) {

						// A segment that FileUtils.isPicture accepts is an image directly in the
						// root, such as "b.jpg" in "/storage/sdcard1/b.jpg"; it is kept for the
						// closing "sdcard" group.
						if (FileUtils.isPicture(temp[defualtSdcardArray.length])) {
							alExtraImgs.add(cursor.getString(dataColumnIndex));
						} else {

							headerList.add(temp[defualtSdcardArray.length]);

							alFile.add(temp2);
							alHeaderName.add(temp[defualtSdcardArray.length]);
							// The header points at the index where this folder's images start,
							// before mAddImgs appends them.
							alHeaderPosition.add(alAllImgs.size());

							mAddImgs(temp[defualtSdcardArray.length]);
						}

					}

				}
			}
			cursor.close();

		}

		// Root-level images are appended last under a single "sdcard" header, which is added only
		// when at least one such image exists.
		for (int i = 0; i < alExtraImgs.size(); i++) {

			if (i == 0) {
				alHeaderName.add("sdcard");
				alHeaderPosition.add(alAllImgs.size());
			}
			alAllImgs.add(alExtraImgs.get(i));

		}

		return alFile.toArray(new File[alFile.size()]);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;

		// Confirm runs the same recount as back before finishing.
		case R.id.ivConfirm:
			onBackPressed();
			super.finish();
			break;
		case R.id.ivTakePicFromCamera:
			takePicture();
			break;
		}
	}

	/**
	 * getOutputMediaFile also stores the target path in selectedMediaBitmapPath; request code 2
	 * routes the result to addCameraPick.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mediaFile = getOutputMediaFile(this, "image");
		Uri fileUri = Uri.fromFile(mediaFile); // create a file to save the
		// image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, 2);
	}

	@SuppressLint("InflateParams")
	public void addCameraPick() {
		File fName = new File(selectedMediaBitmapPath);
		Bitmap b = Utils.decodeFile(fName, 100);

		Log.d("tag", "Gridview Call");

		if (b != null) {

			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = layoutInflater.inflate(R.layout.selected_img_inflater,
					null);
			view.setTag(fName.getAbsoluteFile());
			iv = (ImageView) view
					.findViewById(R.id.ivSelectedImgForSelectedImgInflater);
			iv.setImageBitmap(b);

			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.rlSelectedContainerForSelImgInflater);

			ImageView removeImg = (ImageView) view
					.findViewById(R.id.ivRemoveSelectedImgForSelImgInflater);
			removeImg.setTag(index + "");
			removeImg.setOnClickListener(new RemoveImageClickListener());

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					displayWidth / 4, displayWidth / 4);
			rl.setLayoutParams(lp);

			// On a display 1080 pixels wide this is 270.
			selectedWidth = displayWidth / 4;
			selectedSize = (displayWidth / 4);

			view = layoutInflater.inflate(R.layout.animated_img_inflater, null);
			ImageView dragImage = (ImageView) view
					.findViewById(R.id.ivAnimatedImgForAnimatedImgInflater);
			lp = new RelativeLayout.LayoutParams(selectedSize, selectedSize);
			lp.setMargins(cordinat_x, cordinat_y, 0, 0);
			dragImage.setLayoutParams(lp);

			dragImage.setImageBitmap(b);

			dragImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// Doubles the quarter width and subtracts 30, so 270 becomes 510.
			selectedWidth = (selectedWidth * 2) - 30;

			// The photo joins the open album at its top, picked next in the selection order. The
			// media store has indexed the capture by its path; the album is gone after a restart.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_id" }, "_data=?", new String[] { fName.getPath() }, null);
			// Both lists receive the capture at index 0, so the adapter's positions stay aligned;
			// when no media store row matches the exact path, the album is left as it was.
			if (cursor.moveToFirst() && bucketPos < Utils.imageUri.size()) {
				selectedCount = PreferenceManager.getCounter();
				// The new Uri is the images content Uri with the row's _id appended; _id is read
				// both as text and as an int.
				Utils.imageUri.get(bucketPos).imgUri.add(0, new AlbumImages(Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)), cursor.getInt(0), ++selectedCount));
				PreferenceManager.setCounter(selectedCount);
				alAllImgs.add(0, fName.getPath());
				mAdapter.notifyDataSetChanged();
			}
			cursor.close();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public File getOutputMediaFile(Context context, String type) {

		File mediaStorageDir;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
					"AutoChangeLW");
		} else {
			mediaStorageDir = context.getCacheDir();
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type.equalsIgnoreCase("image")) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ timeStamp + ".jpg");
		} else {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ timeStamp + ".mp4");

		}
		selectedMediaBitmapPath = mediaFile.getPath();
		return mediaFile;
	}

	/**
	 * Appends the path of every image that has a folder named galleryName anywhere in its path,
	 * newest first; a folder with the same name elsewhere matches as well. It does not skip
	 * AutoChangeLW paths or check that files exist.
	 */
	public void mAddImgs(String galleryName) {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data", "_id" }, "_data like ? ",
				new String[] { "%/" + galleryName + "/%" }, "datetaken DESC");

		for (int i = 0; i < cursor.getCount(); i++) {

			cursor.moveToPosition(i);

			int dataColumnIndex = cursor.getColumnIndex("_data");
			alAllImgs.add(cursor.getString(dataColumnIndex));
		}
		cursor.close();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				addCameraPick();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_grid);
		// The capture's path outlives a restart of the app while the camera is in front.
		if (bundle != null) {
			selectedMediaBitmapPath = bundle.getString("capture");
		}
		try {
			init();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		BindView();
		Listener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capture", selectedMediaBitmapPath);
	}

	/**
	 * Top-left margins for the animated copy in addCameraPick.
	 */
	int cordinat_x, cordinat_y;
	int selectedWidth;
	int selectedSize;

	/**
	 * Plays gone_anim on the alListOfView entry indexed by the button's tag and hides that entry
	 * when the animation ends. The tag must parse as an int that lies within the list's range.
	 */
	class RemoveImageClickListener implements OnClickListener {

		@Override
		public void onClick(final View view) {

			Log.d("tag", "Tag is  : " + view.getTag().toString());

			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.gone_anim);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					alListOfView.get(Integer.parseInt(view.getTag().toString()))
							.setVisibility(View.GONE);

				}
			});

			alListOfView.get(Integer.parseInt(view.getTag().toString()))
					.startAnimation(anim);
			animIndex--;

		}
	}

}
