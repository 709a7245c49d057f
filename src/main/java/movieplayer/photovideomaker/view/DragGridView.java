/*
 * Makes grid items reorderable by dragging. A long press records the pressed position and tells
 * the DragGridAdapter to hide the dropped item. While a drag is on, every touch goes to the drag
 * logic instead of the grid. Moves shift the item through adapter.update. Lifting or cancelling
 * ends the drag, shows the item again and redraws the grid.
 */
package movieplayer.photovideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import movieplayer.photovideomaker.adapter.DragGridAdapter;

/**
 * A grid whose long-pressed item follows the finger: each slot it crosses takes it, through
 * DragGridAdapter.update, and the release shows it again.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        ((DragGridAdapter) getAdapter()).showDropItem(false);
        // Consuming the long press keeps a click from following it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        DragGridAdapter adapter = (DragGridAdapter) getAdapter();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Dragging from slot 2 over 3 to 4 calls update(2, 3) and then update(3, 4). Staying
            // in one slot or over a gap calls nothing.
            if (position != INVALID_POSITION && position != dragPosition) {
                adapter.update(dragPosition, position);
                dragPosition = position;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
            adapter.showDropItem(true);
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
