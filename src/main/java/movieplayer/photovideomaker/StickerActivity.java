/*
 * Lets the user pick one sticker from image files in the app's asset folders and hands its path
 * back to the screen that started it. onCreate sets up the shared image loader, then the grid
 * adapter, then fills the grid with the first category, and that order matters because each step
 * uses what the previous one built. Each category button reloads `listSticker` from one asset
 * folder and pushes it into the adapter, which clears any selection. Save reads the adapter's
 * selection and finishes with RESULT_OK and a "sticker" extra, or with RESULT_CANCELED when
 * nothing is chosen.
 */
package movieplayer.photovideomaker;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity {

	ArrayList<String> listSticker = new ArrayList<String>();
	RecyclerView recyclerView;
	StickerListAdapter stickAdapter;
	ImageLoader imageLoader;
	ImageView save,ivbtnback;
	ImageButton ivbtn_balloon,ivbtn_cake,ivbtn_heart,ivbtn_flower,ivbtn_text;
	ImageButton btn ;

	View.OnClickListener onclickBack = new CancelClickListener();
	View.OnClickListener onclickBallon = new BalloonClickListener();
	View.OnClickListener onclickCake = new CakeClickListener();
	View.OnClickListener onclickFlower = new FlowerClickListener();
	View.OnClickListener onclickHeart = new HeartClickListener();
	View.OnClickListener onclickLove = new LoveClickListener();

	View.OnClickListener onclickText = new TextClickListener();

	View.OnClickListener onclickNext = new BackPressClickListener();
	
	/**
	 * Asset folder names; each category listener picks its folder by index into this array, so
	 * reordering it changes which button loads which folder.
	 */
	String[] sticker_item = { "balloon", "cake","flower","heart","love", "text","smile"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setupRecyclerFeed, because the adapter keeps the `imageLoader`
		// reference it is given at construction and would otherwise hold null.
		initImageLoader();
		setContentView(R.layout.activity_sticker);

		
		findById();
		setupRecyclerFeed();
		// Runs after setupRecyclerFeed because getAssetStickerNames only pushes into the adapter
		// when `stickAdapter` is non-null; the other order would leave the grid empty.
		getAssetStickerNames(sticker_item[0]);
	}
	  
	
	public void findById() {
		
		ivbtnback = (ImageView) findViewById(R.id.ivBtnBack);
		ivbtnback.setOnClickListener(onclickNext);

		save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = stickAdapter
						.getSelectedItem();
				// getSelectedItem returns an empty string when no cell has been tapped since the
				// list was last loaded.
				if (path.equals("")) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("sticker", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		ivbtn_balloon=(ImageButton)findViewById(R.id.ivbtn_balloon);
		ivbtn_balloon.setOnClickListener(onclickBallon);
		
		ivbtn_cake=(ImageButton)findViewById(R.id.ivbtn_cake);
		ivbtn_cake.setOnClickListener(onclickCake);

		ivbtn_flower=(ImageButton)findViewById(R.id.ivbtn_flower);
		ivbtn_flower.setOnClickListener(onclickFlower);
		
		ivbtn_heart=(ImageButton)findViewById(R.id.ivbtn_heart);
		ivbtn_heart.setOnClickListener(onclickHeart);
		
		ivbtn_text=(ImageButton)findViewById(R.id.ivbtn_text);
		ivbtn_text.setOnClickListener(onclickText);
		
		btn = (ImageButton) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 6 loads the "smile" folder.
				getAssetStickerNames(sticker_item[6]);
				setIvbtnBackground();
				ivbtn_text.setImageResource(R.drawable.text);
				
			}
		});
		
		
	}
	
	/**
	 * Puts every category button back to its default drawable; the listeners call this and then
	 * set the chosen button's image.
	 */
	void setIvbtnBackground(){
		ivbtn_balloon.setImageResource(R.drawable.balloon);
		ivbtn_cake.setImageResource(R.drawable.cake);
		ivbtn_flower.setImageResource(R.drawable.flower1);
		ivbtn_heart.setImageResource(R.drawable.heart);
		ivbtn_text.setImageResource(R.drawable.text);
	}

	private void setupRecyclerFeed() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		stickAdapter = new StickerListAdapter(this, imageLoader);
		recyclerView.setAdapter(stickAdapter);
	}

	private void getAssetStickerNames(String itemselect) {
		AssetManager assetManager = getAssets();
		listSticker.clear();
		String[] assetFiles = null;
		try {
			// AssetManager.list returns bare file names inside the folder, which is why the folder
			// name is prefixed below.
			assetFiles = assetManager.list(itemselect);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String file : assetFiles) {
			listSticker.add("assets://" + itemselect + "/" + file);
		}
		if (stickAdapter != null)
			stickAdapter.addAll(listSticker);
	}

	public void callBackResult(String selected_item) {
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			// Both calls clear the loader's disk cache, one under its older spelling, which is why
			// initImageLoader carries the deprecation suppression.
			imageLoader.clearDiskCache();
			imageLoader.clearDiscCache();
		}
	}

	/**
	 * Configures the process-wide ImageLoader. RGB_565 uses two bytes per pixel, half of
	 * ARGB_8888, the weak memory cache lets the garbage collector reclaim bitmaps, and images fade
	 * in over 400 ms.
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Routes the back arrow through onBackPressed, so it always ends with RESULT_CANCELED.
	 */
	class BackPressClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}

	}

	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			setResult(RESULT_CANCELED);
			finish();

		}

	}


	class TextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[5]);
			setIvbtnBackground();
			ivbtn_text.setImageResource(R.drawable.text);
		}

	}
	
	class LoveClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[4]);
			setIvbtnBackground();	
		}

	}
	
	class HeartClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[3]);
			setIvbtnBackground();
			ivbtn_heart.setImageResource(R.drawable.heart);
		}

	}

	class FlowerClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[2]);
			setIvbtnBackground();
			ivbtn_flower.setImageResource(R.drawable.flower1);
		}

	}

	class CakeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[1]);
			setIvbtnBackground();
			ivbtn_cake.setImageResource(R.drawable.cake);
		}

	}

	class BalloonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			getAssetStickerNames(sticker_item[0]);
			setIvbtnBackground();
			ivbtn_balloon.setImageResource(R.drawable.balloon);
		}

	}
}
