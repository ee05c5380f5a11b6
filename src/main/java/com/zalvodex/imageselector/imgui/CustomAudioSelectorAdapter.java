/*
 * Backs the item grid, with square cells sized so that three of them and their gaps fill the given
 * width. Each model is bound to a PhotoImageItem that shows it, reflects its checked state and
 * reports clicks by position. Check changes and clicks go to the listeners given to the
 * constructor.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;

import java.util.ArrayList;

public class CustomAudioSelectorAdapter extends CustomBaseAdapter<PhotoItemModel> {

    private int columnCount = 3;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;
    private PhotoImageItem.onItemClickListener mCallback;
    private PhotoImageItem.onPhotoItemCheckedListener checkedListener;
    private View.OnClickListener cameraListener;

    /**
     * This is reachable only through the public constructor, which adds sizing and listeners.
     */
    private CustomAudioSelectorAdapter(Context context, ArrayList<PhotoItemModel> models) {
        super(context, models);

    }

    public CustomAudioSelectorAdapter(Context context, ArrayList<PhotoItemModel> photos, int width,
                                      PhotoImageItem.onPhotoItemCheckedListener checkedListener,
                                      PhotoImageItem.onItemClickListener mCallback, View.OnClickListener cameraListener) {
        this(context, photos);
        setItemWidth(width);
        this.checkedListener = checkedListener;
        this.mCallback = mCallback;
        this.cameraListener = cameraListener;
    }

    /**
     * Cell width = (width − spacing × (columns − 1)) / columns. For example, width 1080 with a
     * spacing of 12 gives (1080 − 24) / 3 = 352. Integer division drops any remainder.
     */
    public void setItemWidth(int width) {
        int horizontalSpace = context.getResources().getDimensionPixelSize(
                R.dimen.sticky_item_horizontalSpacing);
        itemWidth = (width - horizontalSpace * (columnCount - 1))
                / columnCount;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoImageItem item = null;
        // A recycled view is reused only if it is a PhotoImageItem. Layout params are set only on
        // new views, so reused cells keep the width from when they were created.
        if (convertView == null || !(convertView instanceof PhotoImageItem)) {
            item = new PhotoImageItem(context, checkedListener);
            convertView = item;
            convertView.setLayoutParams(itemLayoutParams);
        } else {
            item = (PhotoImageItem) convertView;
        }

        item.setImageDrawableForVideo(models.get(position));
        // The checked state is reapplied on every bind, so a recycled cell does not show another
        // item's selection.
        item.setSelected(models.get(position).isChecked());

        // The position is passed along so the click callback knows which item was tapped.
        item.setOnClickListener(mCallback, position);

        return convertView;
    }
}
