/*
 * Binds each Video into the item_video layout through SelectableAdapter's onBindItem. It fills the
 * same name, info and size views that the folder rows use.
 */
package com.rallabex.hdvideoplayer.Adapters;

import android.content.Context;

import com.rallabex.hdvideoplayer.Models.Video;
import com.rallabex.hdvideoplayer.R;

import java.util.List;

public class VideosAdapter extends SelectableAdapter<Video> {

    public VideosAdapter(Context context, List<Video> videos) {
        super(context, videos, R.layout.item_video);
    }

    @Override
    void onBindItem(ViewHolder holder, Video video) {
        holder.name.setText(video.getTitle());
        // The info view shows duration text that Video already formatted at construction, such as
        // 4:07.
        holder.info.setText(video.getDuration());
        holder.size.setText(video.getSizeReadable());
    }
}
