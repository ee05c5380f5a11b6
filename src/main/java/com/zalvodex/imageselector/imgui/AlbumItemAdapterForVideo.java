/*
 * Grid adapter for video albums: square AlbumItemForVideo cells, two per row, each refreshed from
 * its model and passed this adapter's context.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;

import java.util.ArrayList;

public class AlbumItemAdapterForVideo extends CustomBaseAdapter<AlbumItemModel> {

    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    private PhotoImageItem.onPhotoItemCheckedListener listener;
    private PhotoImageItem.onItemClickListener mCallback;
    private View.OnClickListener cameraListener;

    private int columnCount = 2;
    private Context mContext;

    public AlbumItemAdapterForVideo(Context context, ArrayList<AlbumItemModel> models) {
        super(context, models);
        // mContext holds the same context given to the parent, and it is the one passed on to each
        // item's update.
        this.mContext = context;
    }

    /**
     * Sizes items at construction; with the two-argument constructor, setItemWidth has to be
     * called before the first getView.
     */
    public AlbumItemAdapterForVideo(Context context, ArrayList<AlbumItemModel> models, int width,
                             PhotoImageItem.onPhotoItemCheckedListener listener,
                             PhotoImageItem.onItemClickListener callback,
                             View.OnClickListener cameraListener) {
        this(context, models);

        setItemWidth(width);
        this.listener = listener;
        this.mCallback = callback;
        this.cameraListener = cameraListener;
    }

    /**
     * Cell side = (grid width - spacing * (columns - 1)) / columns; for 720 px and 8 px spacing,
     * (720 - 8) / 2 = 356. The new params apply only to cells created afterwards.
     */
    public void setItemWidth(int itemWidth) {
        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        this.itemWidth = (itemWidth - itemSpace * (columnCount - 1)) / columnCount;
        itemLayoutParams = new AbsListView.LayoutParams(this.itemWidth, this.itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemForVideo item = null;

        if (convertView == null) {
            item = new AlbumItemForVideo(context);
            item.setLayoutParams(itemLayoutParams);
            convertView = item;
        } else {
            // The cast relies on the list holding only views made by this adapter.
            item = (AlbumItemForVideo) convertView;
        }

        item.update(models.get(position), this.mContext);

        return convertView;
    }
}
