package com.zalvodex.imageselector.imgui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.ImgUtility;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;

import java.io.File;
import java.util.List;

/**
 * Shows photos[current] (its picture and name) with "n/total"; tapping the picture shows the next one.
 */
public class BaseImagePreviewActivity extends Activity implements View.OnClickListener {

    protected List<PhotoItemModel> photos;
    protected int current;

    private TextView tvPercent;
    private TextView tvName;
    private ImageView ivPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        tvPercent = (TextView) findViewById(R.id.text_percent_ip);
        tvName = (TextView) findViewById(R.id.text_name_ip);
        ivPreview = (ImageView) findViewById(R.id.img_preview_ip);
        ivPreview.setOnClickListener(this);
    }

    protected void bindData() {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        PhotoItemModel photo = photos.get(current);
        tvName.setText(new File(photo.getOriginalPath()).getName());
        ivPreview.setImageBitmap(photo.getThumbnail() != null ? ImgUtility.StringToBitMap(photo.getThumbnail())
                : BitmapFactory.decodeFile(photo.getOriginalPath()));
    }

    protected void updatePercent() {
        tvPercent.setText(photos == null ? "" : (current + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        if (photos != null && !photos.isEmpty()) {
            current = (current + 1) % photos.size();
            updatePercent();
            bindData();
        }
    }
}
