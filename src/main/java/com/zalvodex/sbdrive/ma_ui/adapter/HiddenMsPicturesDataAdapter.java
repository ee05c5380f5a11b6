/*
 * Backs a grid of hidden pictures from a caller-owned list of SecretFileData. Each cell loads,
 * with Glide, the already-decrypted copy under /SecretBox/.temp/Images/, cropped to a square of
 * the item height. It also shows a selection overlay for checked items and an uncheck marker while
 * ApplicationGlobFile.IS_HIDE_IMAGE_EDITING is set. setItemHeight rebuilds one LayoutParams object
 * that every cell's image view shares; the column count is only stored and returned.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

import java.util.ArrayList;

public class HiddenMsPicturesDataAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SecretFileData> mGridImageList;
	/**
	 * Starts at 0, so a constructor call with itemHeight 0 leaves the MATCH_PARENT parameters in
	 * place, because setItemHeight returns early.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	/**
	 * One instance is shared by all image views and is replaced, not mutated, when the height
	 * changes.
	 */
	private RelativeLayout.LayoutParams mImageViewLayoutParams;
	private static final String TAG = "HidenPicturesAdapter";
	private Context mContext;

	public class ViewHolder {
		TextView textviewId;
		ImageView imageviewImage;
		RelativeLayout relativeLayoutSelect;
		ImageView imageviewUncheck;
		ImageView imageCloud;

	}

	public HiddenMsPicturesDataAdapter(Context c,
			ArrayList<SecretFileData> alist, int numColumns, int itemHeight) {
		mContext = c;
		mGridImageList = alist;
		mInflater = LayoutInflater.from(mContext);
		AppLogs.e(TAG, "HidenPicturesAdapter constructor");
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setNumColumns(numColumns);
		setItemHeight(itemHeight);
	}

	public int getCount() {
		return mGridImageList.size();

	}

	public Object getItem(int position) {
		return mGridImageList.get(position);
	}

	/**
	 * The position doubles as the id, unlike the data ids shown in each cell.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.raw_grid_hideen_pictures_item, null);
			holder = new ViewHolder();
			holder.textviewId = (TextView) convertView
					.findViewById(R.id.tV_id);
			holder.imageviewImage = (ImageView) convertView
					.findViewById(R.id.imgV_image);
			holder.relativeLayoutSelect = (RelativeLayout) convertView
					.findViewById(R.id.rel_lay_selectimage);
			holder.imageviewUncheck = (ImageView) convertView
					.findViewById(R.id.imgV_uncheck);
			holder.imageCloud = (ImageView) convertView
					.findViewById(R.id.imgV_cloud);
			// Applied at inflation so a new cell starts with the current height.
			holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			holder.textviewId.setText(""
					+ mGridImageList.get(position).getId());

			// Catches cells inflated before the latest height change: after setItemHeight(200), an
			// older cell still at 150 gets the new parameters on its next bind.
			if (holder.imageviewImage.getLayoutParams().height != this.mItemHeight) {
				holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
			}

			if (ApplicationGlobFile.IS_HIDE_IMAGE_EDITING) {
				holder.imageviewUncheck.setVisibility(View.VISIBLE);
			} else {
				holder.imageviewUncheck.setVisibility(View.GONE);
			}
			// The cloud marker is hidden for every cell.
			holder.imageCloud.setVisibility(View.GONE);
			// Points to the temp copy; no decryption happens here, so a missing file falls through
			// to Glide's error image.
			String temppath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images/" + mGridImageList.get(position)
					.getNewFilename();

			// INVISIBLE keeps the overlay's space while hiding it for unchecked items.
			if (mGridImageList.get(position).isChecked()) {
				holder.relativeLayoutSelect.setVisibility(View.VISIBLE);
			} else {
				holder.relativeLayoutSelect.setVisibility(View.INVISIBLE);
			}
			
			try {
				// The override gives a square of mItemHeight by mItemHeight pixels,
				// center-cropped. The default image shows while loading and if loading fails.
				Glide.with(mContext)
						.load("file:"+temppath)
						.apply(new RequestOptions().override(mItemHeight, mItemHeight).centerCrop()
								.placeholder(R.drawable.ic_default_image)
								.error(R.drawable.ic_default_image))
						.into(holder.imageviewImage);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			// Any failure during binding is printed, and the cell is returned with whatever was
			// set before the failure.
			e.printStackTrace();
		}

		return convertView;
	}



	/**
	 * Skips rebuilding when the height has not changed. A new object is created, so cells bound
	 * earlier keep the old one until the check in getView replaces it.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
	}

	/**
	 * Stored only for getNumColumns; it has no effect on layout here.
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}
}
