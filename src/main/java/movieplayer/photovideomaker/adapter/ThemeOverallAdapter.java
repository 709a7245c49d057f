/*
 * Shows each drawable resource id in the list as an image loaded by Glide, with the launcher icon
 * as a placeholder. Rows are recycled through a view holder stored as the view's tag.
 */
package movieplayer.photovideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import movieplayer.photovideomaker.R;

public class ThemeOverallAdapter extends BaseAdapter {

	ArrayList<Integer> themeImages;
	int screenWidth;

	/**
	 * Reassigned on every getView call, so it refers to the holder of the row currently being
	 * built.
	 */
	private ViewHolder viewholder;
	Context context;
	private LayoutInflater inflater;

	static class ViewHolder {
		ImageView imageView;
	}

	public ThemeOverallAdapter(Context context, ArrayList<Integer> themes) {
		this.context = context;
		this.themeImages = themes;
	}

	@Override
	public int getCount() {
		return themeImages.size();
	}

	@Override
	public Object getItem(int position) {
		return themeImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// A recycled view already carries its holder as its tag, so inflation and view lookup run
		// only for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.themeoverall_item, parent, false);
			viewholder = new ViewHolder();
			viewholder.imageView = (ImageView) convertView.findViewById(R.id.img_editing);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context).load(themeImages.get(position)).placeholder(R.mipmap.ic_launcher).into(viewholder.imageView);
		System.gc();
		return convertView;
	}

}
