package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;

/** A photo album's cell: its cover picture, name and count. */
public class AlbumItem extends LinearLayout {
    private ImageView ivAlbum;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public void update(AlbumItemModel model) {
        ImageLoader.getInstance().displayImage("file://" + model.getRecent(), ivAlbum);
        tvName.setText(model.getName());
        tvCount.setText(model.getCount() + "");
    }
}
