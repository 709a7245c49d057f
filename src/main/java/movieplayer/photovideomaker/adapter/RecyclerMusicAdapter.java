/*
 * Lists music tracks and lets the user play one in a modal dialog. Tapping a row stores the
 * track's position, name and path in Utils statics. showMusicPlay then builds a fresh MediaPlayer
 * from Utils.musicPath and starts it, and a Handler runnable keeps the seek bar and elapsed-time
 * label in step every 100 ms. OK and Cancel both stop and release the player and remove the
 * runnable. OK also finishes the host Activity with RESULT_OK, so the Context must be an Activity.
 */
package movieplayer.photovideomaker.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;

import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.object.MusicModel;
import movieplayer.photovideomaker.utils.Utils;

public class RecyclerMusicAdapter extends RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater infalter;
	ArrayList<MusicModel> musicList;
	/**
	 * Shared by the dialog, its runnable and its listeners; it is null whenever no track is
	 * loaded, and the listeners and buttons test for that before using it.
	 */
	MediaPlayer mediaPlayer =null;
	private int seekTime;

	public RecyclerMusicAdapter(Context context, ArrayList<MusicModel> musicList) {
		this.infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.musicList = musicList;
		this.mContext = context;
	}

	private void showMusicPlay() {
		// Clearing the reference means the block below always creates a player for the newly
		// chosen path; the dialog cannot be cancelled, so only OK or Cancel closes it, and both
		// release the old player.
		mediaPlayer = null;
		final Handler handler = new Handler();
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.music_dialog);
		dialog.setCancelable(false);
		dialog.show();

		((TextView) dialog.findViewById(R.id.tvFileName)).setText(Utils.audioName);
		((TextView) dialog.findViewById(R.id.tvTrackDuration)).setText("Duration: " + Utils.audioDuration + "s");

		final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.sbMusic);
		final TextView endTimeText = (TextView) dialog.findViewById(R.id.tvEndVideo);
		final TextView startTimeText = (TextView) dialog.findViewById(R.id.tvStartVideo);

		// Reads the player position and copies it to the bar and the start label. The bar's max is
		// the duration in milliseconds, so progress equals position: 42500 ms shows as progress
		// 42500. It reposts itself until a button removes it.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				long totalDuration = mediaPlayer.getDuration();
				long currentDuration = mediaPlayer.getCurrentPosition();
				// Displaying time completed playing
				startTimeText.setText(Utils.formatTimeUnit(currentDuration));
				// Updating progress bar
				seekBar.setProgress((int)currentDuration);
				// Running this again after 100 milliseconds
				handler.postDelayed(this, 100);
			}
		};

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Shadows the adapter field. onProgressChanged fires for the runnable's updates as
			// well as for drags, so this value follows playback and holds the drop point when the
			// user lets go.
			private int seekTime;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				this.seekTime = progress;

				try {
					startTimeText.setText(Utils.formatTimeUnit(seekTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					// seekTo takes milliseconds, the same scale as the bar, so dropping the thumb
					// at 30000 resumes playback at 30 s.
					mediaPlayer.seekTo(seekTime);
					mediaPlayer.start();
				}
			}
		});

		// prepare() is synchronous. If the file cannot be opened, the player is let go and a toast
		// says so; the dialog stays up with nothing playing and no end time.
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(Utils.musicPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			}

			mediaPlayer.start();
			// Progress is measured in milliseconds, so a three-minute track gives a max of 180000.
			seekBar.setMax(mediaPlayer.getDuration());
			seekBar.setProgress(0);
			seekTime = 0;
			handler.postDelayed(runnable, 100);
			startTimeText.setText("00:00");
			
				try {
					endTimeText.setText(Utils.formatTimeUnit(mediaPlayer.getDuration()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
		} catch (IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(mContext, "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
		}

		// The chosen track is passed back only through the Utils statics set when the row was
		// tapped; the result itself carries no data.
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						handler.removeCallbacks(runnable);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				((Activity) mContext).setResult(Activity.RESULT_OK);
				((Activity) mContext).finish();
			}
		});

		// Closes only the dialog; the Utils selection set by the row tap stays in place.
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						handler.removeCallbacks(runnable);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public int getItemCount() {
		return musicList.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

		viewHolder.title.setText(musicList.get(position).name);
		// Casts the Context, so the adapter must be built with an Activity.
		Utils.setFont((Activity) mContext, viewHolder.title);

		// Recycled rows are reset here, so only the row whose position matches the stored
		// selection shows as checked.
		if (Utils.audioSelected == position) {
			viewHolder.toggleButton.setChecked(true);
		} else {
			viewHolder.toggleButton.setChecked(false);
		}

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this row's toggle is checked now; other rows show the new selection when
				// they are next bound.
				viewHolder.toggleButton.setChecked(true);

				Utils.audioSelected = position;
				Utils.audioName = musicList.get(position).name;
				Utils.musicPath = musicList.get(position).path;

				showMusicPlay();

			}
		});


	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ViewHolder(infalter.inflate(R.layout.media_select_row, null));
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		ToggleButton toggleButton;
		LinearLayout musicPanel;

		public ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.row_title);
			toggleButton = (ToggleButton) itemView.findViewById(R.id.toggleButton1);
			musicPanel = (LinearLayout) itemView.findViewById(R.id.musicPanel);
		}
	}

}
