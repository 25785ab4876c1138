/*
 * Binds VideoEntry records to grid cells inflated from item_video: the stored duration text, a
 * centre-cropped thumbnail that Glide loads from the file path, and a tap that starts
 * VideoMainActivity. The list passed in is kept by reference, so changes to it show only after the
 * caller notifies the adapter.
 */
package app.glitch.video.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;
import com.videoeditorstar.starmaker.video.R;

import java.io.File;
import java.util.List;

import app.glitch.video.core.model.VideoEntry;

/**
 * One grid item a device video: its thumbnail and duration. A tap opens it in the editor.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    public Activity activity;
    public List<VideoEntry> videos;

    public VideoListAdapter(Activity activity, List<VideoEntry> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView duration;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            duration = itemView.findViewById(R.id.duration);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener keeps this cell's entry; rebinding a recycled cell replaces
        // its listener.
        final VideoEntry entry = videos.get(position);
        holder.duration.setText(entry.duration);
        Glide.with(activity).load(new File(entry.path)).centerCrop().into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoMainActivity.class);
                // The value is the plain file path string, sent under the key "uri".
                // VideoMainActivity must read it under exactly that key.
                intent.putExtra("uri", entry.path);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
