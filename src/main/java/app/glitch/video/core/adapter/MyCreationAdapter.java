/*
 * Binds a list of VideoFile records to rows inflated from item_creation. Each record's stored
 * texts are shown as they are, its path feeds Glide for the thumbnail, and a tap starts
 * VideoPlayActivity with that path. The list is kept by reference, not copied, so the caller must
 * notify the adapter after changing it.
 */
package app.glitch.video.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualano.glitchvideo.glitchvideomaker.activity.VideoPlayActivity;
import com.videoeditorstar.starmaker.video.R;

import java.io.File;
import java.util.ArrayList;

import app.glitch.video.core.model.VideoFile;

/**
 * One item per saved video: thumbnail, name, duration, size and date. A tap opens it in the player.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.Holder> {
    /**
     * context is used only to inflate rows; activity is the Glide lifecycle owner and the one that
     * starts the player.
     */
    public Context context;
    public ArrayList<VideoFile> videos;
    public Activity activity;

    public MyCreationAdapter(Context context, ArrayList<VideoFile> videos, Activity activity) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name, duration, size, date;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            size = itemView.findViewById(R.id.size);
            date = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener keeps this row's record. A recycled holder gets a new
        // listener on each bind, which replaces the one from its previous row.
        final VideoFile video = videos.get(position);
        holder.name.setText(video.name);
        holder.duration.setText(video.duration);
        holder.size.setText(video.size);
        holder.date.setText(video.date);
        // Loading into the view replaces any earlier Glide request for it, so a recycled row does
        // not end up with the previous row's thumbnail.
        Glide.with(activity).load(new File(video.path)).centerCrop().into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                // The same "pathVideo" key that ExportProgressListener uses; VideoPlayActivity
                // must read the path under exactly this key.
                intent.putExtra("pathVideo", video.path);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
