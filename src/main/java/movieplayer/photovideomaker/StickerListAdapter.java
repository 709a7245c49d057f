/*
 * Shows sticker asset URIs in square grid cells and tracks at most one selected position. The
 * activity replaces the list through addAll, which also drops the selection. A tap on a cell's
 * overlay marks that cell and reads its position from the tag set during binding. getSelectedItem
 * then maps that position back to a URI. `selected_iv` remembers which overlay shows the mark, so
 * the next tap can clear it.
 */
package movieplayer.photovideomaker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	CellFeedViewHolder cellFeedViewHolder = null;
	private Context aContext = null;
	ImageLoader imageLoader;
	ArrayList<String> listSticker = new ArrayList<String>();

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
		ImageView ivSticker,ivSelect;
		FrameLayout fl_layout;

		public CellFeedViewHolder(View v) {
			super(v);
		}

	}
	
	ImageView selected_iv = null;
	/**
	 * -1 means no selection.
	 */
	int selected_pos=-1;
	
	public StickerListAdapter(Context mContext,ImageLoader mimageLoader) {
		aContext = mContext;
		imageLoader = mimageLoader;
	}

	public void addAll(ArrayList<String> data) {
		// Cleared because an old position would index into the new list.
		selected_pos = -1;
		listSticker.clear();
		listSticker.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return listSticker.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDefaultFeedItem(position, (CellFeedViewHolder) holder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		default:
			cellFeedViewHolder = null;
			View view = LayoutInflater.from(aContext).inflate(
					R.layout.item_sticker, parent, false);
			cellFeedViewHolder = new CellFeedViewHolder(view);
			cellFeedViewHolder.ivSticker = (ImageView) view
					.findViewById(R.id.iv_sticker);
			cellFeedViewHolder.ivSticker.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			cellFeedViewHolder.ivSelect = (ImageView) view
					.findViewById(R.id.iv_select);
			// Resource id 0 clears the overlay image, so new cells start unmarked.
			cellFeedViewHolder.ivSelect.setImageResource(0);
			cellFeedViewHolder.fl_layout = (FrameLayout) view
					.findViewById(R.id.fl_layout);
			cellFeedViewHolder.ivSelect.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// One third of the screen width gives square cells matching the three-column grid; for
			// example, 1080 px gives 360×360 cells.
			int width = getScreenWidth()/3;
			cellFeedViewHolder.fl_layout.setLayoutParams(new LinearLayout.LayoutParams(
					width,
					width));
			
			cellFeedViewHolder.ivSelect.setOnClickListener(new SelectClickListener());
			return cellFeedViewHolder;
		}
	}
	
	public static int count=0;
	
	class SelectClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Removes the mark from the previously selected overlay before marking the new one.
			if(selected_iv!=null)
			selected_iv.setImageResource(0);
			ImageView image_select = (ImageView)v;
			image_select.setImageResource(R.drawable.select);
			// The tag is the Integer set in bindDefaultFeedItem; appending "" turns it into a
			// string for parseInt.
			selected_pos = Integer.parseInt(v.getTag()+"");
			selected_iv = image_select;
		}
	}
	
	
	public String getSelectedItem(){
			// Returns an empty string when nothing is selected, which the save button treats as a
			// cancel.
			return (selected_pos!=-1)?listSticker.get(selected_pos):"";
	}

	private void bindDefaultFeedItem(int position,
			CellFeedViewHolder cellFeedItem) {

		imageLoader.displayImage(listSticker.get(position),
				cellFeedItem.ivSticker, new DisplayImageOptions.Builder()
						.showImageOnLoading(android.R.color.transparent)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build());
		// A cell bound again, as when the grid scrolls, keeps the mark of the selected sticker.
		if (position == selected_pos)
		selected_iv = cellFeedItem.ivSelect;
		// Recycled holders are set explicitly either way, so a reused cell does not keep another
		// position's mark.
		cellFeedItem.ivSelect.setImageResource(position == selected_pos ? R.drawable.select : 0);
		cellFeedItem.ivSticker.setTag(position);
		// The position stored here is what SelectClickListener reads back on a tap.
		cellFeedItem.ivSelect.setTag(position);
	}
	
	public static int getScreenWidth() {
	    return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getItemViewType(int position) {
		// A single view type, so onCreateViewHolder always takes its default branch.
		return 0;
	}
}
