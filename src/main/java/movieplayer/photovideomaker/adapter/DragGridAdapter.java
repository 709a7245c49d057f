/*
 * Backs a reorderable grid of photo file paths. Each cell gets a delete button that records the
 * path in the activity's static idlist and then drops it from the list. It also gets an edit
 * button that passes its position back to the activity. update moves an item and remembers the
 * target slot. From then on getView hides the cell at that slot while showDropItem has not been
 * set to true.
 */
package movieplayer.photovideomaker.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import movieplayer.photovideomaker.Activity.ListPhotoDragDropActivity;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.object.MyApplication;
import movieplayer.photovideomaker.utils.Utils;

@SuppressLint({"ViewHolder", "ClickableViewAccessibility", "InflateParams"})
public class DragGridAdapter extends ArrayAdapter<String> {

	ListPhotoDragDropActivity activity;
	List<String> photoList;
	int displayWidth, displayHeight;

	public DragGridAdapter(ListPhotoDragDropActivity a, List<String> list,
			int displayWidth, int displayHeight) {
		super(a, 0, list);
		activity = a;
		photoList = list;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no tag, listener or
		// visibility from an earlier cell carries over.
		View v = LayoutInflater.from(activity)
				.inflate(R.layout.griditem_drag_drop, null);
		v.setTag(position);
		String path = photoList.get(position);

		ImageView img = v.findViewById(R.id.listphoto_photo);
		img.setOnTouchListener(new DragTouchListener(this));

		TextView txt = v.findViewById(R.id.listphoto_text);
		txt.setText((position + 1) + "");		
		
		v.findViewById(R.id.listphoto_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListPhotoDragDropActivity.idlist.add(photoList.get(position));
				Log.e("del",photoList.get(position));
				// Removes by the position captured when this cell was built; notifyDataSetChanged
				// rebuilds every cell, so later cells get their shifted positions.
				photoList.remove(position);
				notifyDataSetChanged();
			}
		});
		v.findViewById(R.id.listphoto_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.editclick(position);
			}
		});		

		// Loads the local file into a square half of Utils.width wide; empty_photo shows while
		// loading and on failure.
		Picasso.with(activity).load("file://" + path)
				.error(R.drawable.empty_photo)
				.placeholder(R.drawable.empty_photo)
				.resize(Utils.width / 2, Utils.width / 2).into(img);

		if (isChanged && (position == holdPosition) && !ShowItem) {
			v.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	private boolean ShowItem = false;

	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	DragGridAdapter self = this;

	class DragTouchListener implements View.OnTouchListener {
		final DragGridAdapter adapter;

		DragTouchListener(DragGridAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				adapter.touchX = x;
				adapter.touchY = y;
				v.setBackgroundResource(R.drawable.paper_shadow5);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.list_photo_bg);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(x - adapter.touchX) > 20
						|| Math.abs(y - adapter.touchY) > 20) {
					v.setBackgroundResource(R.drawable.list_photo_bg);
				}
			}

			return false;
		}
	}
	// Press point of the current gesture, shared by every cell's listener through the adapter.
	int touchX, touchY;

	private int holdPosition;
	private boolean isChanged = false;

	// Inserts a copy at the target and then removes the original, offsetting for the index shift.
	// For example, [A,B,C,D] moving 1→3 adds at 4, giving [A,B,C,D,B], then removes 1, giving
	// [A,C,D,B]. Moving 3→1 adds at 1, giving [A,D,B,C,D], then removes 4, giving [A,D,B,C].
	public void update(int position, int nextPos) {
		MyApplication.islistchanged = true;
		holdPosition = nextPos;
		String dragItem = photoList.get(position);

		if (position < nextPos) {
			photoList.add(nextPos + 1, dragItem);
			photoList.remove(position);
		} else {
			photoList.add(nextPos, dragItem);
			photoList.remove(position + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	public interface AdapterInterface {
		void buttonPressed();
	}
	public interface Clickevent{
		void editclick(int posi);
	}
}
