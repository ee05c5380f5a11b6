/*
 * Grid cell for one video album: a frame thumbnail from the path returned by getRecent, the album
 * name, and a bare number for the count, all set together by update.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;

public class AlbumItemForVideo extends LinearLayout {
    private ImageView ivIndex;
    private ImageView ivAlbum;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItemForVideo(Context context) {
        this(context, null);
    }

    public AlbumItemForVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this LinearLayout the parent of the inflated views, which the
        // lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public AlbumItemForVideo(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void isCheck(boolean checked) {
    }

    public void setAlbumImage(String url, Context context) {
        Bitmap bmThumbnail;

        // Extracts a mini-size frame on the calling thread each time update runs; a null result,
        // when the file yields no frame, leaves the view empty.
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(url,
                MediaStore.Video.Thumbnails.MINI_KIND);

        ivAlbum.setImageBitmap(bmThumbnail);
    }

    public void update(AlbumItemModel model, Context context) {
        setAlbumImage(model.getRecent(), context);
        setName(model.getName());
        setCount(model.getCount());
        isCheck(model.isCheck());
    }

    public void setName(CharSequence text) {
        tvName.setText(text);
    }

    public void setCount(int count) {
        // Concatenating with "" turns the int into plain text, so 12 shows as "12" with no unit.
        tvCount.setText(count + "");
    }
}
