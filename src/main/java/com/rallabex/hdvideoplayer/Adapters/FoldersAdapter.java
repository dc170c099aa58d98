/*
 * Binds each Folder into the item_folder layout through SelectableAdapter's onBindItem. The rows
 * show the directory name, a video count and the summed size in binary units.
 */
package com.rallabex.hdvideoplayer.Adapters;

import android.content.Context;

import com.rallabex.hdvideoplayer.Models.Folder;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.TheUtility;

import java.util.List;

public class FoldersAdapter extends SelectableAdapter<Folder> {

    public FoldersAdapter(Context context, List<Folder> folders) {
        super(context, folders, R.layout.item_folder);
    }

    @Override
    void onBindItem(ViewHolder holder, Folder folder) {
        holder.name.setText(folder.getName());
        // The word follows the count: 1 gives "1 video", while 0 or 3 give "0 videos" and "3
        // videos".
        holder.info.setText(folder.getTotalVideos() + (folder.getTotalVideos() == 1 ? " video" : " videos"));
        holder.size.setText(TheUtility.humanReadableByteCount(folder.getTotalSize(), false));
    }
}
