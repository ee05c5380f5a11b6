/*
 * List row for one audio album: shows a thumbnail made from the path returned by getRecent, the
 * album name, and a count labelled as audios. update pulls all three from an AlbumItemModel in one
 * call.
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

public class AlbumItemForAudios extends LinearLayout {
    private ImageView ivIndex;
    private ImageView ivAlbum;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItemForAudios(Context context) {
        this(context, null);
    }

    public AlbumItemForAudios(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public AlbumItemForAudios(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void isCheck(boolean checked) {
    }

    public void setAlbumImage(String url, Context context) {
        Bitmap bmThumbnail;

        // Runs synchronously on the calling thread, so each bind decodes a frame from the file;
        // when no frame can be extracted it returns null and the image view is cleared.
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
        // For a count of 5 the label reads "5 Audios".
        tvCount.setText(count + " Audios");
    }
}
