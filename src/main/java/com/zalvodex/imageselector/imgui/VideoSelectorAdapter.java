/*
 * Supplies square video tiles for a three-column grid. It sizes each tile from the screen width
 * passed in and binds each PhotoItemModel to a reused PhotoImageItem with its checked state and
 * click callback.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;

import java.util.ArrayList;

public class VideoSelectorAdapter extends CustomBaseAdapter<PhotoItemModel> {

    private AbsListView.LayoutParams itemLayoutParams;
    private int itemWidth;
    /**
     * Fixed column count used to size the tiles.
     */
    private int columnCount = 3;
    private View.OnClickListener cameraListener;
    private PhotoImageItem.onItemClickListener mCallback;
    private PhotoImageItem.onPhotoItemCheckedListener listener;

    /**
     * Only reached through the public constructor, which adds the sizing and the listeners.
     */
    private VideoSelectorAdapter(Context c, ArrayList<PhotoItemModel> photos) {
        super(c, photos);
    }

    public VideoSelectorAdapter(Context c, ArrayList<PhotoItemModel> photos, int width, PhotoImageItem.onPhotoItemCheckedListener listener, PhotoImageItem.onItemClickListener mCallback, View.OnClickListener cameraListener) {
        this(c, photos);
        setItemWidth(width);
        this.listener = listener;
        this.mCallback = mCallback;
        this.cameraListener = cameraListener;
    }

    /**
     * Splits the width among three columns after removing two gaps, using integer division; for
     * example, width 1080 and spacing 6 give (1080 - 12) / 3 = 356 pixels per square tile.
     */
    public void setItemWidth(int width) {
        int space = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        itemWidth = (width - space * (columnCount - 1)) / columnCount;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a PhotoImageItem; each bind then sets the model,
        // its checked state and the click callback with the current position.
        if (convertView == null || !(convertView instanceof PhotoImageItem)) {
            PhotoImageItem item = new PhotoImageItem(context, listener);
            convertView = item;
            item.setLayoutParams(itemLayoutParams);
        }
        ((PhotoImageItem) convertView).setImageDrawableForVideo(models.get(position));
        ((PhotoImageItem) convertView).setSelected(models.get(position).isChecked());
        ((PhotoImageItem) convertView).setOnClickListener(mCallback, position);
        return convertView;
    }


}
