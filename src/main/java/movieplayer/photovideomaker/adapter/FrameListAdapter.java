/*
 * Feeds a RecyclerView with one themeoverall_item per DataList, showing that entry's drawable in
 * img_editing. Each bind sets a fresh click listener that captures the entry's drawable id. A tap
 * therefore passes the drawable on screen to FrameItemClickListener.onframeItemClick.
 */
package movieplayer.photovideomaker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.gettersetter.FrameItemClickListener;

/**
 * The editor's frame list: one image per frame drawable. A tap hands the drawable id to the
 * listener.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given, so the item count and binding follow that list.
     */
    private final ArrayList<DataList> frames;
    private final FrameItemClickListener listener;

    public FrameListAdapter(ArrayList<DataList> frames, FrameItemClickListener listener) {
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.themeoverall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int imgId = frames.get(position).getImg_id();
        holder.image.setImageResource(imgId);
        // The listener is replaced on every bind, since a recycled holder would otherwise report
        // the id of the entry it showed before.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onframeItemClick(imgId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_editing);
        }
    }
}
