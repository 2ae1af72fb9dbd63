/*
 * Holds the views of one today_viewholder row for GalleryAdapter: the thumbnail, the selection
 * icon and its overlay layout, the file-name caption and a play icon. The selection icon's
 * drawable is set once here, so binding only switches its visibility.
 */
package com.pribeza.dotech.istatussaver;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

    public ImageView selectIcon;
    TextView fileName;
    public ImageView thumbnail;
    public ImageView playIcon;
    RelativeLayout selectLayout;

    public GalleryViewHolder(View view) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.set_image);
        selectIcon = (ImageView) view.findViewById(R.id.select_img);
        fileName = (TextView) view.findViewById(R.id.item_file_name);
        playIcon = view.findViewById(R.id.videoPlay);
        selectLayout = (RelativeLayout) view.findViewById(R.id.relative_select);
        selectIcon.setImageResource(R.drawable.ic_select);

    }
}
