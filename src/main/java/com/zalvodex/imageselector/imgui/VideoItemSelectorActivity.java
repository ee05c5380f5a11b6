/*
 * Lets the user pick videos from local albums and return them to the caller. The screen starts on
 * an album grid. Tapping an album switches to a video grid, which VideoSelDomain fills
 * asynchronously through reccentListener; album data arrives through albumListener. Checking tiles
 * calls onCheckedChanged, which maintains the shared selected list and the count on the action-bar
 * hide button. That button, or a camera result, calls ok(), which hands the list back under the
 * "videos" key. The select_videos flag decides whether back and home return to the album grid or
 * close the screen.
 */
package com.zalvodex.imageselector.imgui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgdomain.VideoSelDomain;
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

public class VideoItemSelectorActivity extends AppCompatActivity implements PhotoImageItem.onItemClickListener,
    PhotoImageItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener,
    View.OnClickListener {

  public static final String KEY_MAX = "key_max";
  /**
   * 10 unless the launching intent gives key_max. It is checked only when a camera result arrives.
   */
  private int MAX_IMAGE = 10;// 最大选择图片数目
  private ActionBar mActionBar;

  private static final int REQUEST_CAMERA = 1;

  private GridView gvPhotos;
  private GridView gvAlbum;

  private TextView tvAlbum;
  private TextView tvPreview;
  private TextView tvTitle;

  private VideoSelectorAdapter photoAdapter;
  private AlbumItemAdapterForVideo albumAdapter;

  /**
   * Filled from resources in onCreate; the album label and album names are compared against it to
   * tell the recent-videos entry apart from real albums.
   */
  public static String RECCENT_PHOTO; // 最近照片
  /**
   * True while the video grid for a chosen album is showing and false on the album grid; back and
   * home use it to choose between returning to the albums and closing.
   */
  private boolean select_videos = false;
  /**
   * Holds the checked items in the order they were checked, with no duplicates by equals; ok()
   * returns this list, and the load listener uses it to restore check marks.
   */
  private ArrayList<PhotoItemModel> selected;

  private VideoSelDomain photoSelectorDomain;

  public static final int REQUEST_PHOTO = 0;
  public static final int SINGLE_IMAGE = 0x01;
  private TextView tv;
  MenuItem itemHide;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RECCENT_PHOTO = this.getResources().getString(R.string.recent_photos);

    setContentView(R.layout.activity_photo_selector);

    mActionBar = getSupportActionBar();
    mActionBar.setTitle(R.string.select_gallery);
    mActionBar.setDisplayHomeAsUpEnabled(true);

    if (getIntent().getExtras() != null) {
      MAX_IMAGE = getIntent().getIntExtra(KEY_MAX, 10);
    }

    initImageLoader();

    photoSelectorDomain = new VideoSelDomain(getApplicationContext());

    selected = new ArrayList<PhotoItemModel>();

    gvPhotos = (GridView) findViewById(R.id.grid_photos_ar);
    gvAlbum = (GridView) findViewById(R.id.grid_album_ar);

    tvAlbum = (TextView) findViewById(R.id.text_album_ar);
    tvPreview = (TextView) findViewById(R.id.text_preview_ar);

    album();

    tvAlbum.setOnClickListener(this);
    tvPreview.setOnClickListener(this);

    // Each adapter gets the full screen width for tile sizing and this activity as check listener,
    // click callback and camera listener; both start empty and are filled by the load listeners.
    photoAdapter = new VideoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoItemModel>(), CommonUtils.getWidthPixels(this), this,
        this, this);

    gvPhotos.setAdapter(photoAdapter);
    gvPhotos.setVisibility(View.GONE);

    albumAdapter = new AlbumItemAdapterForVideo(getApplicationContext(), new ArrayList<AlbumItemModel>(), CommonUtils.getWidthPixels(this), this, this,
            this);

    gvAlbum.setAdapter(albumAdapter);
    gvAlbum.setOnItemClickListener(this);
    // reccentListener and albumListener are field initialisers, so they already exist when these
    // loads start; each result replaces the matching adapter's data.
    photoSelectorDomain.getReccentVideos(reccentListener);
    photoSelectorDomain.updateAlbumVideos(albumListener);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The hide button is a bold TextView used as the action view, so its own click listener calls
    // ok() rather than onOptionsItemSelected; it stays hidden until an album is opened.
    final int menuItemId = R.id.actionBarTextHide;
    tv = new TextView(this);
    tv.setText(getString(R.string.hide));
    tv.setTextColor(getResources().getColor(R.color.white));
    tv.setPadding(0, 0, 25, 0);
    tv.setTypeface(null, Typeface.BOLD);
    tv.setTextSize(18);
    menu.add(0, menuItemId, 1, R.string.hide).setActionView(tv).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS);
    tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ok();
      }
    });
    itemHide = menu.findItem(menuItemId);
    itemHide.setVisible(false);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home acts like back: from the video grid it returns to the album list instead of closing.
    if (item.getItemId() == android.R.id.home) {

      if (select_videos) {
        album();
      } else {
        finish();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  private void initImageLoader() {
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_picture_loading) // resource or drawable
        .showImageOnFail(R.drawable.ic_picture_loadfailed) // resource or drawable
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    // Thumbnails are cached in memory and on disk at up to 400x400 and decoded as RGB_565; LIFO
    // ordering loads the most recently requested tiles first.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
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
        .defaultDisplayImageOptions(defaultOptions)
        .build();
    ImageLoader.getInstance().init(config);
  }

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
   * 照相
   */
  private void catchPicture() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    CommonUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A camera result is turned into a model from the returned URI; one with no URI is ignored.
    // When the limit is reached, for example MAX_IMAGE 10 with 10 already selected, a toast is
    // shown and the model is not added.
    // Either way ok() then returns whatever is selected, or stays open with a toast if nothing is.
    if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getData() != null) {
      PhotoItemModel photoItem = new PhotoItemModel(CommonUtils.query(getApplicationContext(), data.getData()));
      if (selected.size() >= MAX_IMAGE) {
        Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached),
            MAX_IMAGE), Toast.LENGTH_SHORT).show();
        photoItem.setChecked(false);
        photoAdapter.notifyDataSetChanged();
      } else {
        if (!selected.contains(photoItem)) {
          selected.add(photoItem);
        }
      }
      ok();
    }
  }

  private void ok() {
    // With nothing selected the screen stays open and only a toast is shown.
    if (selected.isEmpty()) {
      Toast.makeText(this, getString(R.string.please_select_video_to_hide), Toast.LENGTH_LONG).show();
    } else {
      Intent data = new Intent();
      Bundle bundle = new Bundle();
      // The caller reads the list back from the result extras under the "videos" key.
      bundle.putSerializable("videos", selected);
      data.putExtras(bundle);
      setResult(RESULT_OK, data);
      finish();
    }
  }

  /**
   * 预览
   */
  private void preview() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("photos", selected);
    CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
  }

  /**
   * 显示相册列表
   */
  private void album() {
    gvAlbum.setVisibility(View.VISIBLE);
    select_videos = false;
    mActionBar.setTitle(R.string.select_gallery);
    // tv and itemHide are set together in onCreateOptionsMenu, so checking tv also guards
    // itemHide; onCreate calls this method before the menu exists.
    if (tv != null) {
      itemHide.setVisible(false);
      tv.setVisibility(View.GONE);
    }
  }

  /**
   * 弹出相册列表
   */
  private void popAlbum() {
    gvAlbum.setVisibility(View.VISIBLE);
    // The grid is made visible first so the slide-up animation has something to draw.
    new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setLinearInterpolator().startAnimation(gvAlbum);
  }

  /**
   * 隐藏相册列表
   */
  private void hideAlbum() {
    new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator().startAnimation(gvAlbum);
    gvAlbum.setVisibility(View.GONE);
  }

  /**
   * 重置
   */
  private void reset() {
    selected.clear();
    // tv is used without a null check, so this relies on the options menu having been created.
    tv.setText(getString(R.string.hide) + " (0)");
    tvPreview.setEnabled(false);
  }

  /**
   * 跳转到大图查看界面
   *
   * @param position 位置
   */
  @Override
  public void onItemClick(int position) {
    Bundle bundle = new Bundle();
    // When the label shows the recent entry, the position is shifted down by one before the
    // preview opens, so tile 5 is passed as 4; other albums pass it unchanged, along with the
    // videos shown.
    if (tvAlbum.getText().toString().equals(RECCENT_PHOTO)) {
      bundle.putInt("position", position - 1);
    } else {
      bundle.putInt("position", position);
    }
    bundle.putSerializable("photos", new ArrayList<PhotoItemModel>(photoAdapter.models));
    CommonUtils.launchActivity(this, ImagePreviewActivity.class, bundle);
  }

  /**
   * 选中回调
   *
   * @param checked true 选中 false 取消
   */
  @Override
  public void onCheckedChanged(PhotoItemModel photo, boolean checked) {
    // Checking adds the model only if it is not already present and enables preview; unchecking
    // removes it. The hide label then shows the count, for example "(3)" for three items, or the
    // bare text when the list is empty. An empty list also disables preview.
    if (checked) {
      if (!selected.contains(photo)) {
        selected.add(photo);
      }
      tvPreview.setEnabled(true);
    } else {
      selected.remove(photo);
    }
    if (selected.size() != 0) {
      tv.setText(getString(R.string.hide) + " (" + selected.size() + ")");
    } else {
      tv.setText(getString(R.string.hide));
    }

    if (selected.isEmpty()) {
      tvPreview.setEnabled(false);
      tvPreview.setText(getString(R.string.preview));
    }
  }

  @Override
  public void onBackPressed() {
    // Back from the video grid returns to the album list rather than leaving the screen.
    if (select_videos) {
      album();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * 初始相册数据
   */
  private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
    @Override
    public void onAlbumLoaded(List<AlbumItemModel> albums) {
      albumAdapter.update(albums);
      // 更新相册列表数据。
    }
  };

  /**
   * 初始图片数据
   */
  private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
    @Override
    public void onPhotoLoaded(List<PhotoItemModel> photos) {
      // Check marks are restored from selected, matched by equals, so items chosen in another
      // album or before a reload still show as checked; the grid then scrolls back to the top.
      for (PhotoItemModel photo : photos) {
        if (selected.contains(photo)) {
          photo.setChecked(true);
        }
      }
      photoAdapter.update(photos);
      gvPhotos.smoothScrollToPosition(0);
    }
  };

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Marks only the tapped album as checked and clears the flag on all the others.
    AlbumItemModel album = (AlbumItemModel) parent.getItemAtPosition(position);
    for (int i = 0; i < parent.getCount(); i++) {
      if (i == position) {
        ((AlbumItemModel) parent.getItemAtPosition(i)).setCheck(true);
      } else {
        ((AlbumItemModel) parent.getItemAtPosition(i)).setCheck(false);
      }

    }
    // Switching to video mode shows the hide button and sets select_videos and the title. It then
    // slides the album grid away and labels it with the chosen name.
    itemHide.setVisible(true);
    tv.setVisibility(View.VISIBLE);
    select_videos = true;
    mActionBar.setTitle(R.string.select_videos);

    albumAdapter.notifyDataSetChanged();
    hideAlbum();
    tvAlbum.setText(album.getName());


    gvPhotos.setVisibility(View.VISIBLE);
    // The recent entry reloads recent videos, and any other album loads by its name; both routes
    // deliver through reccentListener into the same photo adapter.
    if (album.getName().equals(RECCENT_PHOTO)) {
      photoSelectorDomain.getReccentVideos(reccentListener);
    } else {
      photoSelectorDomain.getAlbumVideos(album.getName(), reccentListener, this);
    }
  }

  public interface OnLocalAlbumListener {
    void onAlbumLoaded(List<AlbumItemModel> albums);
  }

  public interface OnLocalReccentListener {
    void onPhotoLoaded(List<PhotoItemModel> photos);
  }
}
