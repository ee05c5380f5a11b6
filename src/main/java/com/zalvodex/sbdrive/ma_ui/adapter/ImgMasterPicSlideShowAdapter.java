/*
 * Pages through hidden images in a ViewPager, one ScaleImgView per page stretched with FIT_XY.
 * Each page loads its image through SDPicLoader from the temp Images folder and is added to the
 * pager at index 0. The view itself is returned as the page key, which isViewFromObject compares
 * by identity and destroyItem removes from the pager.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.utils.ma_utils.SDPicLoader;
import com.zalvodex.sbdrive.utils.ma_utils.ScaleImgView;

import java.util.ArrayList;

public class ImgMasterPicSlideShowAdapter extends PagerAdapter {

    private static final String TAG = "ImagePicSlideShowAdapter";
    private Context mContext;
    private ArrayList<SecretFileData> mSecretImageList;
    private SDPicLoader imageLoader;

    public ImgMasterPicSlideShowAdapter(Context mContext, ArrayList<SecretFileData> mSecretImageList) {
        this.mContext = mContext;
        this.mSecretImageList = mSecretImageList;
        this.imageLoader = new SDPicLoader(this.mContext, R.drawable.ic_default_image);
    }


    public int getCount() {
        try {
            // Any exception, such as a null list, counts as zero pages.
            return mSecretImageList.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so identity comparison is enough.
        return view == ((ImageView) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        ScaleImgView imageView = new ScaleImgView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The path uses the item's new filename inside the temp Images folder under SDCARD_PATH.
        String imageUrl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images/"
                + mSecretImageList.get(position).getNewFilename();

        try {
            // Load failures are ignored, so the page is still added, just without an image.
            imageLoader.load(imageUrl, imageView, mContext);

        } catch (Exception e) {

        }
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);

    }

    class ViewHolder {
        ScaleImgView imageView;
    }
}
