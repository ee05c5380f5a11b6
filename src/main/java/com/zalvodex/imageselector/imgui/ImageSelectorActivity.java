/*
 * Lets the user pick photos from local albums and return them to the caller, as VideoItemSelectorActivity does
 * for videos. The screen starts on an album grid (recent photos are loaded into the photo grid behind it); tapping
 * an album shows its photos, which PhotoSelDomain loads. Ticked photos stay selected across albums; the
 * action-bar "Hide (n)" button returns them under the "photos" key. Back and home go from the photos to the
 * albums, and from the albums out of the screen with no result.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgdomain.PhotoSelDomain;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.utility.AnimationUtil;
import com.zalvodex.imageselector.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends AppCompatActivity implements PhotoImageItem.onItemClickListener,
        PhotoImageItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /** The recent photos' label, from resources; the preview tells the recent list from an album by it. */
    public static String RECCENT_PHOTO;

    private ActionBar mActionBar;
    private GridView gvPhotos;
    private GridView gvAlbum;
    private TextView tvAlbum;
    private TextView tvPreview;
    private TextView tv;
    private MenuItem itemHide;

    private VideoSelectorAdapter photoAdapter;
    private AlbumItemAdapter albumAdapter;
    private PhotoSelDomain photoSelectorDomain;
    /** True while an album's photos show. */
    private boolean select_photos = false;
    /** The ticked photos in the order they were ticked. */
    private ArrayList<PhotoItemModel> selected = new ArrayList<PhotoItemModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        setContentView(R.layout.activity_photo_selector);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.select_gallery);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loadfailed)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());

        photoSelectorDomain = new PhotoSelDomain(getApplicationContext());

        gvPhotos = (GridView) findViewById(R.id.grid_photos_ar);
        gvAlbum = (GridView) findViewById(R.id.grid_album_ar);
        tvAlbum = (TextView) findViewById(R.id.text_album_ar);
        tvPreview = (TextView) findViewById(R.id.text_preview_ar);

        album();
        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        photoAdapter = new VideoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoItemModel>(),
                CommonUtils.getWidthPixels(this), this, this, this);
        gvPhotos.setAdapter(photoAdapter);
        gvPhotos.setVisibility(View.GONE);

        albumAdapter = new AlbumItemAdapter(getApplicationContext(), new ArrayList<AlbumItemModel>(),
                CommonUtils.getWidthPixels(this), this, this, this);
        gvAlbum.setAdapter(albumAdapter);
        gvAlbum.setOnItemClickListener(this);

        photoSelectorDomain.getReccent(reccentListener);
        photoSelectorDomain.updateAlbum(albumListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        tv = new TextView(this);
        tv.setText(getString(R.string.hide));
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setPadding(0, 0, 25, 0);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(18);
        itemHide = menu.add(0, R.id.actionBarTextHide, 1, R.string.hide).setActionView(tv);
        itemHide.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        itemHide.setVisible(select_photos);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_album_ar) {
            album();
        } else if (v.getId() == R.id.text_preview_ar) {
            preview();
        }
    }

    private void ok() {
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_photo_to_hide), Toast.LENGTH_LONG).show();
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
    }

    /** Shows the album grid. */
    private void album() {
        gvAlbum.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setLinearInterpolator().startAnimation(gvAlbum);
        select_photos = false;
        mActionBar.setTitle(R.string.select_gallery);
        if (itemHide != null) {
            itemHide.setVisible(false);
        }
    }

    /** Opens the preview at the tapped photo of the album shown. */
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("album", tvAlbum.getText().toString());
        CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
    }

    @Override
    public void onCheckedChanged(PhotoItemModel photo, boolean checked) {
        if (checked) {
            if (!selected.contains(photo)) {
                selected.add(photo);
            }
        } else {
            selected.remove(photo);
        }
        tv.setText(selected.isEmpty() ? getString(R.string.hide) : getString(R.string.hide) + " (" + selected.size() + ")");
        tvPreview.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        if (select_photos) {
            album();
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the tapped album: its photos, ticked where selected. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumItemModel album = (AlbumItemModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            ((AlbumItemModel) parent.getItemAtPosition(i)).setCheck(i == position);
        }
        albumAdapter.notifyDataSetChanged();
        itemHide.setVisible(true);
        select_photos = true;
        mActionBar.setTitle(R.string.select_photos);
        new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator().startAnimation(gvAlbum);
        gvAlbum.setVisibility(View.GONE);
        tvAlbum.setText(album.getName());
        gvPhotos.setVisibility(View.VISIBLE);
        photoSelectorDomain.getAlbum(album.getName(), reccentListener);
    }

    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumItemModel> albums) {
            albumAdapter.update(albums);
        }
    };

    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoItemModel> photos) {
            for (PhotoItemModel photo : photos) {
                photo.setChecked(selected.contains(photo));
            }
            photoAdapter.update(photos);
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoItemModel> photos);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumItemModel> albums);
    }
}
