package com.zalvodex.sbdrive.ma_interfaces;

import android.content.Context;

/**
 * Callback for a category tap, giving its position and new selected state.
 */
public abstract interface CategoryAdapterMasterInterface
{
  public abstract void onCategoryItemClicked(Context context, int position, boolean isSelected);
}
