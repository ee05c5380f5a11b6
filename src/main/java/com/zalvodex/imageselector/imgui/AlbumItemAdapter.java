/*
 * Grid adapter that shows album entries as square AlbumItem views, two per row, using the context
 * and models list inherited from CustomBaseAdapter.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;

import java.util.ArrayList;

public class AlbumItemAdapter extends CustomBaseAdapter<AlbumItemModel> {

    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    private PhotoImageItem.onPhotoItemCheckedListener listener;
    private PhotoImageItem.onItemClickListener mCallback;
    private View.OnClickListener cameraListener;

    private int columnCount = 2;

    /**
     * With this constructor, setItemWidth must be called before the first getView so that new
     * items get a size.
     */
    public AlbumItemAdapter(Context context, ArrayList<AlbumItemModel> models) {
        super(context, models);
    }

    public AlbumItemAdapter(Context context, ArrayList<AlbumItemModel> models, int width,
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
     * Splits the full grid width into columnCount squares after removing the gaps between columns:
     * 1080 px wide with 10 px spacing gives (1080 - 10) / 2 = 535 px, with integer division
     * dropping any remainder. Items already created keep their old params.
     */
    public void setItemWidth(int itemWidth) {
        int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        this.itemWidth = (itemWidth - itemSpace * (columnCount - 1)) / columnCount;
        itemLayoutParams = new AbsListView.LayoutParams(this.itemWidth, this.itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItem item = null;

        if (convertView == null) {
            item = new AlbumItem(context);
            item.setLayoutParams(itemLayoutParams);
            convertView = item;
        } else {
            item = (AlbumItem) convertView;

        }

        // Rebinds on every call, because a recycled convertView still shows the model of its
        // previous position.
        item.update(models.get(position));

        return convertView;
    }
}
