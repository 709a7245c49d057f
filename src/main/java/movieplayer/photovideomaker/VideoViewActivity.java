/*
 * Plays one video file, whose path comes in the launching intent, inside a square area as wide as
 * the screen, with a play/pause button, a seek bar, elapsed and total time labels, and share and
 * delete actions. The path is kept in the shared Glob.videopath, which initVideoView, the share
 * intent and the delete dialog all read. Once the player is prepared it shows a frame one second
 * in and sets the seek bar's maximum to the duration in milliseconds. While playing, seekrunnable
 * reposts itself every 100 ms to move the bar and the left label. Back and a confirmed delete both
 * lead to StartingActivity.
 */
package movieplayer.photovideomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import movieplayer.photovideomaker.Activity.Glob;
import movieplayer.photovideomaker.Extra.StartingActivity;

public class VideoViewActivity extends Activity implements OnSeekBarChangeListener, OnClickListener {
	/**
	 * A return with this request code sends the user to StartingActivity; 98 marks the share
	 * chooser started by ShareClickListener.
	 */
	private static final int RESULT_FROM_SHARE = 99;
	private static final int RESULT_FROM_SHAREDEFAULT = 98;

	ImageButton ivBtnBack;
	ImageButton ivBtnPreview;
	SeekBar seekVideo;
	VideoView videoview;
	RelativeLayout rlScreenView;
	ProgressDialog pd;
	Context ctx;
	Toolbar mToolBar;
	Context mContext;
	/**
	 * Duration in milliseconds from the prepared player; it is also the seek bar maximum, so bar
	 * progress and seekTo use the same unit.
	 */
	int duration = 0;
	/**
	 * Holds the "fromactivity" extra; onBackPressed suspends the player only when it is not
	 * "vmaker".
	 */
	String fromActivity = "";
	Handler handler = new Handler();

	/**
	 * isVgood is set true on prepare and false on error; ispause records that onPause stopped
	 * running playback, so that onResume restarts it.
	 */
	boolean isVgood = true, ispause = false;
	ImageView ivBtnShare, ivBtnDelete;
	CustomTextView tvSeekLeft, tvSeekRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays awake while this screen is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must be set before initVideoView, which hands this path to the player.
		Glob.videopath = getIntent().getStringExtra("videourl");
		ctx = VideoViewActivity.this;
		fromActivity = getIntent().getStringExtra("fromactivity");
		setContentView(R.layout.activity_view_share);

		mContext = VideoViewActivity.this;
		mToolBar = (Toolbar) findViewById(R.id.maintoolbar);
		// FindByID must run first, because setvideoview and initVideoView use the views it finds.
		FindByID();
		setvideoview();
		initVideoView();
	}

	private void FindByID() {
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnShare = (ImageView) findViewById(R.id.ivBtnShare);
		ivBtnShare.setOnClickListener(onclickShare);
		ivBtnDelete = (ImageView) findViewById(R.id.ivBtnDelete);
		ivBtnDelete.setOnClickListener(onclickDelete);
		rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);
		rlScreenView.setOnClickListener(onclickPreview);
		videoview = (VideoView) findViewById(R.id.vvScreen);

		ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);
		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);
	}

	private void initVideoView() {
		// The player reports the outcome of loading this path to PreparedListener or
		// ErrorListener, and the end of playback to CompletionListener.
		videoview.setVideoPath(Glob.videopath);
		videoview.setOnPreparedListener(new PreparedListener());
		videoview.setOnErrorListener(new ErrorListener());
		videoview.setOnCompletionListener(new CompletionListener());
	}

	private void setvideoview() {
		// The square side is the screen width in pixels, so a 1080 px wide screen gives a 1080 x
		// 1080 area.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getScreenWidth(), getScreenWidth());
		rlScreenView.setLayoutParams(ll);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(getScreenWidth(), getScreenWidth());
		RelativeLayout.LayoutParams r2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Aligned to all four parent edges, the video fills the square.
		r2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		r2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		r2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		r2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		videoview.setLayoutParams(r2);
	}

	public static String formatTimeUnit(long millis) throws ParseException {
		// Whole minutes, then the seconds left after them, with sub-second parts dropped: 125000
		// ms gives "02:05". Minutes are not capped at 59, so 3700000 ms gives 61 minutes and 3700
		// - 3660 = 40 seconds, shown as "61:40".
		String strDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		return strDuration;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CLEAR_TOP makes StartingActivity come back with the activities above it removed; a
		// return from the share chooser only produces a toast on RESULT_OK and a log line
		// otherwise.
		if (requestCode == RESULT_FROM_SHARE) {
			Intent in = new Intent(VideoViewActivity.this, StartingActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		} else if (requestCode == RESULT_FROM_SHAREDEFAULT) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(mContext, "Share Successfully", Toast.LENGTH_LONG).show();
			} else {
				Log.i("Share", "Unsccessfully ");
			}
		}

	}

	Runnable runnable = new ReturnToStartRunnable();

	class ReturnToStartRunnable implements Runnable {

		@Override
		public void run() {
			// Drops any other pending post of this runnable, then opens StartingActivity and
			// closes this screen.
			handler.removeCallbacks(runnable);
			Intent in = new Intent(VideoViewActivity.this, StartingActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Stops playback and seek updates before leaving; the player is suspended only when
		// fromActivity is not "vmaker".
		if (videoview != null) {
			if (videoview.isPlaying()) {
				videoview.pause();
				seekVideo.setProgress(0);
			}
		}
		try {
			handler.removeCallbacks(seekrunnable);
		} catch (Exception e) {
		}
		if (!fromActivity.equals("vmaker")) {
			if (videoview != null) {
				videoview.suspend();
			}
		} else if (isVgood) {
		}
		Intent in = new Intent(VideoViewActivity.this, StartingActivity.class);
		startActivity(in);
		finish();
	}

	@Override
	protected void onPause() {
		// Acts only if the video was playing, so a video the user had paused stays paused after
		// onResume.
		super.onPause();
		if (videoview != null) {
			if (videoview.isPlaying()) {
				videoview.pause();
				ispause = true;
				handler.removeCallbacks(seekrunnable);
				ivBtnPreview.setImageResource(R.drawable.video_play);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoview != null) {
			// Mirrors the start branch of PreviewClickListener: the button is hidden and seek
			// updates begin after 100 ms.
			if (ispause) {
				ispause = false;
				videoview.start();
				ivBtnPreview.setImageResource(R.drawable.video_pause);
				ivBtnPreview.setVisibility(View.GONE);
				handler.postDelayed(seekrunnable, 100);
			}
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	OnClickListener onclickBack = new BackClickListener();

	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// onBackPressed also calls finish and then starts StartingActivity.
			finish();
			onBackPressed();
		}
	}

	OnClickListener onclickShare = new ShareClickListener();

	class ShareClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
				}
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri VideoUri = Uri.parse("file://" + Glob.videopath);
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoUri);
			startActivityForResult(Intent.createChooser(sharingIntent, "Share Video"), RESULT_FROM_SHAREDEFAULT);
		}

	}

	OnClickListener onclickDelete = new DeleteClickListener();

	class DeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Playback and seek updates stop, and the player is suspended before the dialog;
			// Cancel resumes it.
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
				}
				handler.removeCallbacks(seekrunnable);
				videoview.suspend();
			}
			final File videoFile = new File(Glob.videopath);
			Builder builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);
			builder.setMessage("Are you sure to delete this video?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (videoFile.exists()) {
						try {
							// Deletes the file, then the MediaStore row whose DATA column equals
							// the path. Exceptions are ignored, and the dialog is dismissed either
							// way, with StartingActivity opening 2000 ms later through runnable.
							videoFile.delete();
							mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?", new String[] { Glob.videopath });
						} catch (Exception e) {
						}
					}
					dialog.dismiss();
					handler.postDelayed(runnable, 2000);
				}
			});

			builder.setNegativeButton("Cancel", new CancelClickListener());

			Dialog dd = builder.create();
			dd.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dd.getWindow().getAttributes());
			// Screens at least 720 px wide get a fixed 320 dp dialog (640 px at density 2.0);
			// narrower screens get a full-width dialog with an 8 dp horizontal margin.
			if (getScreenWidth() >= 720) {
				lp.width = dpToPx(320);
			} else {
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.horizontalMargin = dpToPx(8);
			}
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dd.getWindow().setAttributes(lp);
		}

		class CancelClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The video is kept, so its player comes back.
				videoview.resume();
			}
		}
	}

	OnClickListener onclickPreview = new PreviewClickListener();

	class PreviewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Shared by the screen area and the preview button: a tap pauses with the play icon
			// shown, or starts with the button hidden and seek updates beginning after 100 ms.
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
					ivBtnPreview.setVisibility(View.VISIBLE);
					ivBtnPreview.setImageResource(R.drawable.video_play);
					handler.removeCallbacks(seekrunnable);
				} else {
					videoview.start();
					ivBtnPreview.setImageResource(R.drawable.video_pause);
					ivBtnPreview.setVisibility(View.GONE);
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	}

	public static int dpToPx(int dp) {
		// Uses the system display density and truncates, so 320 dp at density 3.0 gives 960 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getScreenWidth() {
		// Reads the system display metrics, not this activity's window.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	Runnable seekrunnable = new SeekUpdateRunnable();

	class SeekUpdateRunnable implements Runnable {
		@Override
		public void run() {
			// Reposts itself only while the video is playing, so the chain ends on its own once
			// playback stops.
			if (videoview != null && videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvSeekLeft.setText("" + formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	}

	class PreparedListener implements OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Start, seek and pause so that a frame is shown as a preview
			videoview.start();
			videoview.seekTo(1000);
			videoview.pause();
			ivBtnPreview.setImageResource(R.drawable.video_play);
			seekVideo.setProgress(0);
			tvSeekLeft.setText("00:00");
			// Because the bar maximum is the duration in ms, progress equals the playback
			// position; 90000 ms shows "01:30" on the right.
			duration = mp.getDuration();
			seekVideo.setMax(duration);
			try {
				tvSeekRight.setText("" + formatTimeUnit(duration));
			} catch (Exception e) {
			}
			isVgood = true;
		}
	}

	class ErrorListener implements OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			isVgood = false;
			Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_LONG).show();
			try {
				handler.removeCallbacks(seekrunnable);
			} catch (Exception e) {
			}
			return true;
		}
	}

	class CompletionListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets to the same one-second preview frame as PreparedListener, shows the play
			// button and stops seek updates.
			videoview.start();
			videoview.seekTo(1000);
			videoview.pause();
			ivBtnPreview.setVisibility(View.VISIBLE);
			ivBtnPreview.setImageResource(R.drawable.video_play);
			seekVideo.setProgress(0);
			tvSeekLeft.setText("00:00");
			handler.removeCallbacks(seekrunnable);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek the video; the progress set by seekrunnable arrives with fromUser
		// false, so it does not seek back into the player.
		if (fromUser) {
			videoview.seekTo(progress);
			try {
				tvSeekLeft.setText("" + formatTimeUnit(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onClick(View v) {
		// A tap on the screen area while the video plays shows the preview button.
		if (v == rlScreenView) {
			if (videoview.isPlaying()) {
				ivBtnPreview.setVisibility(View.VISIBLE);
			}
		}
	}

}
