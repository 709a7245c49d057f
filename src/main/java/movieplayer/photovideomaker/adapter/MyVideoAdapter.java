/*
 * Lists saved videos in a RecyclerView, one row per MyVideoDataList entry, each with a thumbnail
 * and the file name. Tapping a row's play image stores that video's path in the static
 * Glob.videopath and then starts the cration activity. The path therefore reaches that screen
 * through the shared static field, not through the Intent.
 */
package movieplayer.photovideomaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import movieplayer.photovideomaker.Activity.Glob;
import movieplayer.photovideomaker.R;
import movieplayer.photovideomaker.cration;
import movieplayer.photovideomaker.gettersetter.MyVideoDataList;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyViewHolder> {

    private ArrayList<MyVideoDataList> my_video_arrayList = new ArrayList<>();
    private Context context;

    /**
     * The adapter reads the caller's list directly; the empty list from the field initializer is
     * replaced.
     */
    public MyVideoAdapter(ArrayList<MyVideoDataList> my_video_arrayList, Context context) {
        this.my_video_arrayList = my_video_arrayList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myvideo_row, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MyVideoDataList myVideoDataList = my_video_arrayList.get(position);

        // Glide decodes the file as a bitmap, which for a video path yields a still frame used as
        // the thumbnail.
        Glide.with(context).load(myVideoDataList.getPath()).asBitmap().into(holder.ivVideo);
        File vname=new File(myVideoDataList.getPath());
        // Shows only the last path segment; for example, a path ending in /Movies/trip.mp4 shows
        // trip.mp4.
        holder.tvVideoname.setText(vname.getName());
        holder.pl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The path is stored before startActivity, so it is already in place when the new
                // screen starts.
                Glob.videopath = myVideoDataList.getPath();
                Intent it=new Intent(context,cration.class);
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_video_arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvVideoname;
        private ImageView ivVideo;
        private LinearLayout rlMain;
        private ImageView pl;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvVideoname = itemView.findViewById(R.id.tvVideoname);
            ivVideo = itemView.findViewById(R.id.ivVideo);
            pl=itemView.findViewById(R.id.pl);
            rlMain = itemView.findViewById(R.id.rlMain);

        }
    }
}
