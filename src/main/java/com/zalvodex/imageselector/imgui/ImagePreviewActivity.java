/*
 * Shows a pageable preview of items. The list either arrives ready-made in the extras or is loaded
 * by album name through PhotoSelDomain. When it is loaded, onPhotoLoaded fills the same fields a
 * direct list would, and both paths end in updatePercent() and bindData().
 */
package com.zalvodex.imageselector.imgui;

import android.os.Bundle;

import com.zalvodex.imageselector.imgdomain.PhotoSelDomain;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.utility.CommonUtils;

import java.util.List;

public class ImagePreviewActivity extends BaseImagePreviewActivity
        implements ImageSelectorActivity.OnLocalReccentListener {


    private PhotoSelDomain photoSelDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must exist before init(), which may start an album load.
        photoSelDomain = new PhotoSelDomain(getApplicationContext());
        init(getIntent().getExtras());
    }

    protected void init(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // "photos" wins when both keys are present. A missing "position" starts at 0.
        if (bundle.containsKey("photos")) {
            photos = (List<PhotoItemModel>) bundle.getSerializable("photos");
            current = bundle.getInt("position", 0);

            updatePercent();

            bindData();
        } else if (bundle.containsKey("album")) {
            String album = bundle.getString("album");
            // The position is stored first so that bindData(), called later from onPhotoLoaded,
            // can open at it.
            current = bundle.getInt("position");

            // The recent album is recognised by its localized name. Any other name, including
            // null, is loaded as a named album.
            if (!CommonUtils.isNull(album) && album.equals(ImageSelectorActivity.RECCENT_PHOTO)) {
                photoSelDomain.getReccent(this);
            } else {
                photoSelDomain.getAlbum(album, this);
            }
        }
    }

    @Override
    public void onPhotoLoaded(List<PhotoItemModel> photos) {
        this.photos = photos;
        updatePercent();
        bindData();
    }
}
