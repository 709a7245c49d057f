/*
 * Shows gallery albums as tiles with a thumbnail, an upper-cased title and a count badge, and
 * opens an album on tap through the static AlbumListActivity.act. The adapter keeps its own copy
 * of the album list. Badge visibility is checked against the shared Utils.imageUri list.
 */
package movieplayer.photovideomaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import movieplayer.photovideomaker.Activity.AlbumListActivity;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.object.GallaryAlbum;
import movieplayer.photovideomaker.utils.Utils;

public class RecyclerGallaryAlbumAdapter extends RecyclerView.Adapter<RecyclerGallaryAlbumAdapter.ViewHolder> {
	ArrayList<GallaryAlbum> albums = new ArrayList<>();
	private final Context mContext;

	public RecyclerGallaryAlbumAdapter(Context context, ArrayList<GallaryAlbum> list) {
		this.mContext = context;
		// Copies the entries into the adapter's own list, so later changes to the caller's list
		// are not shown.
		albums.addAll(list);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		FrameLayout countLayout;
		TextView countText;
		ImageView thumb;
		TextView title;

		public ViewHolder(View view) {
			super(view);
			this.title = (TextView) view.findViewById(R.id.tvAlbumTitle);
			this.countLayout = view.findViewById(R.id.flCount);
			this.countText = (TextView) view.findViewById(R.id.tvCount);
			countText.setTypeface(Utils.tf);
			title.setTypeface(Utils.tf);
			this.thumb = view.findViewById(R.id.ivThumb);
			// Fixes the thumbnail height to half of Utils.width, matching the square Picasso
			// resize in onBindViewHolder.
			thumb.setLayoutParams(
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.width / 2));

		}
	}

	@Override
	public int getItemCount() {
		return albums.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		Picasso.with(this.mContext).load(
				albums.get(position).imgUri.toString()).resize(Utils.width / 2, Utils.width / 2).into(holder.thumb);

		// Hides the count badge when any entry in Utils.imageUri has this album's bucket id; with
		// no match, the badge keeps whatever visibility it already had.
		int size = Utils.imageUri.size();
		if (size > 0) {
			for (int l = 0; l < size; l++) {

				if (Utils.imageUri.get(l).bucketid.equals(albums.get(
						position).bucketId)) {
					if (Utils.imageUri.get(l).count == 0) {
						holder.countLayout.setVisibility(View.GONE);
					} else {
						holder.countLayout.setVisibility(View.GONE);
					}
				}
			}
		}

		String title = (albums.get(position).bucketName
				.toUpperCase(Locale.ENGLISH));
		// Titles over 15 characters are cut to 15 plus two dots; for example, SCREEN RECORDINGS
		// (17 characters) becomes SCREEN RECORDIN..
		if (title.length() > 15) {
			title = title.substring(0, 15) + "..";
		}
		holder.title.setText(title);
		// mContext is cast to Activity, so the adapter has to be built with an Activity context.
		Utils.setFont((Activity) mContext, holder.title);
		holder.itemView.setTag(albums);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			RecyclerGallaryAlbumAdapter adapter;

			@Override
			public void onClick(View view) {
				// Passes the bound position straight to openAlbum on the static act instance.
				AlbumListActivity.act.openAlbum(position);
			}
		});
	}

	@Override
	public RecyclerGallaryAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_gallary_list, parent, false));
	}
}
