/*
 * Lets the user pick audio items from device albums and hands the picked list back to the caller.
 * A grid of albums and a grid of items are filled through AudioSelDomain, whose results come back
 * through the two listener fields. Picking an album loads its items into the item grid. Checking
 * an item adds it to the shared `selected` list. The back button or a camera capture ends the
 * screen through ok(), which returns that list under "audios".
 */
package com.zalvodex.imageselector.imgui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgdomain.AudioSelDomain;
import com.zalvodex.imageselector.imgmodel.AlbumItemModel;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.utility.AnimationUtil;
import com.zalvodex.imageselector.utility.CommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class CustomAudioSelectorActivity extends AppCompatActivity implements PhotoImageItem.onItemClickListener,
        PhotoImageItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the localized name of the recent album, filled in onCreate. Both album picks and item
     * clicks compare album titles against it.
     */
    public static String RECCENT_PHOTO;
    private static final int REQUEST_CAMERA = 1;
    public final static int REQUEST_PHOTO = 0;
    public final static int SINGLE_IMAGE = 1;

    public final static String KEY_MAX = "key_max";

    private AudioSelDomain photoSelectorDomain;

    private TextView tvTitle, tvAlbum, tvPreview;
    private GridView gvPhotos;
    private GridView gvAlbum;

    private CustomAudioSelectorAdapter photoAdapter;
    private AlbumItemAdapterForAudios albumAdapter;

    private ArrayList<PhotoItemModel> selected;
    /**
     * 10 unless the intent gives KEY_MAX; only the capture path below checks it.
     */
    private int MAX_IMAGE = 10;


    /**
     * Replaces the album grid's contents with whatever the domain loads.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {

        @Override
        public void onAlbumLoaded(List<AlbumItemModel> items) {

            albumAdapter.update(items);
        }
    };

    /**
     * Receives the item list for both the recent album and named albums. Items already in
     * `selected` are re-marked as checked by `contains`, which goes through PhotoItemModel
     * equality. The grid is then refilled and scrolled back to the top.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoItemModel> items) {
            for (PhotoItemModel photoItem : items) {
                if (selected.contains(photoItem)) {
                    photoItem.setChecked(true);
                }
            }
            photoAdapter.update(items);
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to be set before any album title is compared with it.
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_selector);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to 10 when the extras lack KEY_MAX.
            MAX_IMAGE = getIntent().getIntExtra(KEY_MAX, 10);
        }
        initImageLoader();

        photoSelectorDomain = new AudioSelDomain(getApplicationContext());
        // `selected`, photoAdapter and albumAdapter are all created before the domain loads start
        // below, because both listeners use them.
        selected = new ArrayList<PhotoItemModel>();

        gvPhotos = (GridView) findViewById(R.id.grid_photos_ar);
        gvAlbum = (GridView) findViewById(R.id.grid_album_ar);
        tvAlbum = (TextView) findViewById(R.id.text_album_ar);
        tvPreview = (TextView) findViewById(R.id.text_preview_ar);

        // gvAlbum must already be looked up here, since album() only changes its visibility.
        album();

        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        photoAdapter = new CustomAudioSelectorAdapter(getApplicationContext(),
                new ArrayList<PhotoItemModel>(), CommonUtils.getWidthPixels(this),
                this, this, this);

        gvPhotos.setAdapter(photoAdapter);
        // The item grid stays hidden until an album is picked in onItemClick(AdapterView...).
        gvPhotos.setVisibility(View.GONE);

        albumAdapter = new AlbumItemAdapterForAudios(getApplicationContext(), new ArrayList<AlbumItemModel>());
        gvAlbum.setAdapter(albumAdapter);

        gvAlbum.setOnItemClickListener(this);

        photoSelectorDomain.getReccentAudios(reccentListener);
        photoSelectorDomain.updateAlbumAudios(albumListener);

    }

    /**
     * Sets up the shared ImageLoader for the thumbnails. Memory-cached images are capped at
     * 400x400, and only one size of each image is kept in memory. LIFO ordering loads the most
     * recently requested images first, which suits fast grid scrolling.
     */
    private void initImageLoader() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration
                .Builder(this)
                .memoryCacheExtraOptions(400, 400)
                .diskCacheExtraOptions(400, 400, null)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }


    /**
     * Routes clicks on the album title, the preview button and the camera button. Views with any
     * other id are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_album_ar) {
            album();
        } else if (v.getId() == R.id.text_preview_ar) {
            preview();
        } else if (v.getId() == R.id.text_camera_vc) {
            catchPicture();
        }
    }


    /**
     * The capture result comes back to onActivityResult under REQUEST_CAMERA.
     */
    private void catchPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CommonUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A capture that comes back with a URI is added to the selection and then ok() returns
        // right away, so it ends this screen; one with no URI is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getData() != null) {

            // The returned content URI is resolved to a file path, and that path becomes the new
            // item.
            String path = CommonUtils.query(getApplicationContext(), data
                    .getData());
            PhotoItemModel photoItem = new PhotoItemModel(path);

            // When the selection is full, a toast shows the limit (for example "10" by default)
            // and the selection stays unchanged.
            if (selected.size() >= MAX_IMAGE) {
                Toast.makeText(this,
                        String.format(
                                getString(R.string.max_img_limit_reached),
                                MAX_IMAGE), Toast.LENGTH_SHORT).show();
                photoItem.setChecked(false);
                photoAdapter.notifyDataSetChanged();
            } else {
                // This keeps a capture equal to an item that is already picked from being added
                // twice.
                if (!selected.contains(photoItem)) {
                    selected.add(photoItem);
                }
            }
            ok();
        }

    }

    /**
     * Ends the screen. An empty selection gives RESULT_CANCELED with no data. Otherwise the whole
     * list is returned in the result intent under "audios". finish() runs in both cases.
     */
    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("audios", selected);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Sends only the current selection under "photos" and no position. ImagePreviewActivity
     * therefore opens at index 0.
     */
    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
    }

    private void album() {
        gvAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * The grid is made visible before the slide-up animation starts, so the animation can be seen.
     */
    private void popAlbum() {
        gvAlbum.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.translate_up_current)
                .setLinearInterpolator().startAnimation(gvAlbum);
    }

    /**
     * The slide-down animation is started, and then the grid is hidden.
     */
    private void hideAlbum() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_down)
                .setLinearInterpolator().startAnimation(gvAlbum);
        gvAlbum.setVisibility(View.GONE);
    }

    /**
     * Empties the selection and disables preview. The title text is left as it is.
     */
    private void reset() {
        selected.clear();
        tvPreview.setEnabled(false);
    }

    /**
     * Opens the preview with a copy of every item in the grid, not just the checked ones.
     */
    @Override
    public void onItemClick(final int position) {
        Bundle bundle = new Bundle();
        // In the recent list the grid index is shifted down by one before being sent to the
        // preview, with the audios shown.
        if (tvAlbum.getText().toString().equals(RECCENT_PHOTO)) {
            bundle.putInt("position", position - 1);
        } else {
            bundle.putInt("position", position);
        }
        bundle.putSerializable("photos", new ArrayList<PhotoItemModel>(photoAdapter.models));
        CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
    }


    /**
     * Keeps `selected` in step with checkbox changes. Re-checking an item that is already selected
     * adds nothing.
     */
    @Override
    public void onCheckedChanged(PhotoItemModel photoModel, boolean isCheck) {
        if (isCheck) {
            if (!selected.contains(photoModel)) {
                selected.add(photoModel);
            }
            tvPreview.setEnabled(true);
        } else {
            selected.remove(photoModel);
        }

        // Once the last item is unchecked, preview is disabled and its label goes back to the
        // plain string.
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            tvPreview.setText(getString(R.string.preview));
        }
    }

    /**
     * Back returns the current selection through ok() instead of a plain cancel.
     */
    @Override
    public void onBackPressed() {
        ok();
    }

    /**
     * Handles a tap in the album grid. Only the tapped album is marked checked. The album grid is
     * hidden, the title becomes the album name and the item grid is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final AlbumItemModel albumItem = (AlbumItemModel) parent
                .getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumItemModel item = (AlbumItemModel) parent.getItemAtPosition(i);
            if (i == position) {
                item.setCheck(true);
            } else {
                item.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        // This title is what onItemClick(int) later compares with RECCENT_PHOTO to decide whether
        // to shift the position.
        tvAlbum.setText(albumItem.getName());
        gvPhotos.setVisibility(View.VISIBLE);

        // Both branches deliver their results to reccentListener, so the item grid is refilled
        // either way.
        if (albumItem.getName().equals(RECCENT_PHOTO)) {
            photoSelectorDomain.getReccentAudios(reccentListener);
        } else {
            photoSelectorDomain.getAlbumAudios(albumItem.getName(),
                    reccentListener, this);
        }
    }

    /**
     * Callback for a loaded item list.
     */
    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoItemModel> photos);
    }

    /**
     * Callback for a loaded album list.
     */
    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumItemModel> albums);
    }

}
