/*
 * List adapter that binds album entries to AlbumItemForAudios rows, reusing recycled rows and
 * refilling them from the model at each position.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvodex.imageselector.imgmodel.AlbumItemModel;

import java.util.ArrayList;

public class AlbumItemAdapterForAudios extends CustomBaseAdapter<AlbumItemModel> {

    private Context mContext;

    public AlbumItemAdapterForAudios(Context context, ArrayList<AlbumItemModel> models) {
        super(context, models);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemForAudios item = null;

        if (convertView == null) {
            // No layout params are set, so each row keeps the size its inflated layout gives it,
            // unlike the square grid adapters.
            item = new AlbumItemForAudios(context);
            convertView = item;
        } else {
            item = (AlbumItemForAudios) convertView;

        }

        item.update(models.get(position), this.mContext);

        return convertView;
    }
}
