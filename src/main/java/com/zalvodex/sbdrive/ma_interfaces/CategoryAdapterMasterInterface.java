package com.zalvodex.sbdrive.ma_interfaces;

import android.content.Context;

/**
 * Callback for a category tap, giving its position and new selected state.
 */
public interface CategoryAdapterMasterInterface
{
  public void onCategoryItemClicked(Context context, int position, boolean isSelected);
}
